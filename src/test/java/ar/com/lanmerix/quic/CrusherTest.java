/*
 * Drives the crusher operator's screens under Robolectric against a StubBackend rule. The tests
 * cover truck loads per material on two crusher panels, stops, ending the shift with its report,
 * and a VOSO checklist that is posted and mailed as a PDF. Each test starts with startShift, then
 * taps views and idles the main looper so posted work runs before it checks dialogs, toasts, views
 * and the backend's journal. Journal lines are JSON objects with a path and a map of form fields,
 * which sent and lastUpload parse. ShadowPdfDocument supplies PdfDocument's native calls, so the
 * mailed attachment holds real PDF bytes.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.presenters.CrusherEvaluationPresenter;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;
import ar.com.lanmerix.quic.ui.crusher.evaluation.CrusherEvaluationActivity;
import ar.com.lanmerix.quic.ui.crusher.shift.ShiftCrusherActivity;
import ar.com.lanmerix.quic.ui.reports.crushers.CrusherShiftReportActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.BodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unless a test overrides them, every test runs on a landscape 820x480 dp screen, with the PDF
 * shadow in place of the platform's native calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h480dp-land", shadows = CrusherTest.ShadowPdfDocument.class)
public class CrusherTest {

	/**
	 * A JUnit rule must be a public field. Because the field is initialised per test instance,
	 * each test gets a new backend.
	 */
	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	@Config(qualifiers = "w820dp-h600dp-land") // The report's crushers leave room for one stop on this screen.
	public void crushesOnBothCrushersAndStopsReachTheReport() throws Exception {
		ShiftCrusherActivity shift = startShift();
		View left = shift.findViewById(R.id.lyLeft), right = shift.findViewById(R.id.lyRight);

		// A truck needs a material first; a chosen material locks the grid until "Material".
		tap(left, R.id.rvCamiones, "Camión 01");
		// With no material chosen, the truck tap only raises this dialog, so no load is recorded
		// and the crush list checked below has no extra entry.
		assertEquals("Primero debe seleccionar un material.", App.dialogMessage());
		tap(left, R.id.rvMaterial, "Mineral");
		// Choosing a material shows lyBlock over the panel's materials. The later tap on
		// btMaterial lifts it so Caliza can be picked.
		assertEquals(View.VISIBLE, left.findViewById(R.id.lyBlock).getVisibility());
		tap(left, R.id.rvCamiones, "Camión 01");
		assertEquals("Carga registrada.", ShadowToast.getTextOfLatestToast());
		// Trace to the crush list below: on the left, Mineral with trucks 01 and 02 gives 1/1/1
		// and 1/1/2 and Caliza with truck 03 gives 1/3/3. On the right, Estéril with truck 04
		// gives 2/2/4. So the crusher id follows the panel, and the material ids are Mineral 1,
		// Estéril 2 and Caliza 3.
		tap(left, R.id.rvCamiones, "Camión 02");
		left.findViewById(R.id.btMaterial).performClick();
		tap(left, R.id.rvMaterial, "Caliza");
		tap(left, R.id.rvCamiones, "Camión 03");
		tap(right, R.id.rvMaterial, "Estéril");
		tap(right, R.id.rvCamiones, "Camión 04");

		// A stop on crusher 1, ended, then one on crusher 2: type "Iddle Time", cause "Silo lleno".
		openStop(left, 1, 1);
		// Ending the left stop here leaves only the right one open when the shift end is tried.
		left.findViewById(R.id.btn_modal_shutdown_time).performClick();
		openStop(right, 2, 3);
		// ly4 shows on the right panel once its stop is open.
		assertEquals(View.VISIBLE, right.findViewById(R.id.ly4).getVisibility());

		// The shift can't end while the stop is open.
		endShift(shift);
		assertEquals("Antes de cerrar el turno debe finalizar los paros abiertos.", App.dialogMessage());
		// A refused end starts no report screen.
		assertNull(shadowOf(shift).peekNextStartedActivity());

		// A real sleep of just over a second makes the open stop last at least one second, so its
		// duration on the report is not 00:00:00.
		Thread.sleep(1100);
		right.findViewById(R.id.btn_modal_shutdown_time).performClick();
		endShift(shift);
		CrusherShiftReportActivity report = (CrusherShiftReportActivity) App.follow(shift);
		ViewGroup items = report.findViewById(R.id.lyItems);
		// The report retries each second until the queue has closed the shift on the server.
		StubBackend.waitFor(() -> backend.journal().toString().contains("\"/endShift\""));
		// Advancing the looper by one second fires the report's next retry, now that /endShift has
		// reached the backend.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// One card per crusher, so two children once the report has loaded.
		StubBackend.waitFor(() -> items.getChildCount() == 2);

		List<String> crushes = new ArrayList<>();
		for (JsonElement crush : sent("/createCrushes", "crushes")) {
			JsonObject c = crush.getAsJsonObject();
			crushes.add(c.get("crusher_id") + "/" + c.get("material") + "/" + c.get("truck_id"));
		}
		// Entries are crusher/material/truck, gathered over every /createCrushes request in
		// journal order.
		assertEquals("[1/1/1, 1/1/2, 1/3/3, 2/2/4]", crushes.toString());
		// Index 1 is the second delay sent overall, which is the right panel's stop because the
		// left one was opened first.
		JsonObject delay = sent("/createDelay", "delays").get(1).getAsJsonObject();
		assertEquals("Iddle Time/Silo lleno", delay.get("type").getAsString() + "/" + delay.get("cause").getAsString());

		assertEquals("Trituradora 1", ((TextView) items.getChildAt(0).findViewById(R.id.tvCrusherName)).getText().toString());
		// Each material name is followed by its count of loads: Mineral had trucks 01 and 02, and
		// Caliza had 03.
		assertEquals("[Mineral, 2, Caliza, 1]", texts(items.getChildAt(0).findViewById(R.id.rvItems)).toString());
		assertEquals("Trituradora 2", ((TextView) items.getChildAt(1).findViewById(R.id.tvCrusherName)).getText().toString());
		assertEquals("[Estéril, 1]", texts(items.getChildAt(1).findViewById(R.id.rvItems)).toString());
		// Every stop is shown.
		List<String> stops = texts(report.findViewById(R.id.rvParos));
		// Each stop row gives three texts, type, cause and duration, so two stops make six, and
		// indices 3 to 5 are the right panel's stop.
		assertEquals(stops.toString(), 6, stops.size());
		assertEquals("Iddle Time", stops.get(3));
		assertEquals("Silo lleno", stops.get(4));
		assertFalse("00:00:00".equals(stops.get(5)));
	}

	@Test
	public void aReportThatCannotBeFetchedSaysSo() throws Exception {
		ShiftCrusherActivity shift = startShift();
		endShift(shift);
		// The shift is closed on the server, then the server is out of reach for the report.
		StubBackend.waitFor(() -> new ShiftController().gets(false).isEmpty());
		backend.stop();
		CrusherShiftReportActivity report = (CrusherShiftReportActivity) App.follow(shift);

		StubBackend.waitFor(() -> App.dialogMessage() != null);
		assertEquals(report.getString(R.string.ServiceConnectionError), App.dialogMessage());
		// After the failure, no progress dialog may be left showing behind the error.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	@Test
	public void aClosedReportStopsRetrying() throws Exception {
		ShiftCrusherActivity shift = startShift();
		// Out of reach, the shift stays to be synced and the report retries each second.
		backend.stop();
		endShift(shift);
		// The report is built from the intent by hand so the test holds its controller and can run
		// pause, stop and destroy on it.
		ActivityController<CrusherShiftReportActivity> report = Robolectric.buildActivity(CrusherShiftReportActivity.class,
				shadowOf(shift).getNextStartedActivity()).setup();
		report.get().findViewById(R.id.iv_close).performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(report.get()).getNextStartedActivity().getComponent().getClassName());
		// Taking the report through to destroy is what must cancel its pending retry.
		report.pause().stop().destroy();

		// A retry left running would give up after 10 s and open Welcome again.
		ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
		// Nothing is started after the eleven seconds of looper time, so no retry outlived the
		// screen.
		assertNull(shadowOf(report.get()).getNextStartedActivity());
	}

	@Test
	public void aCompleteVosoIsSentAndMailedAsPdf() throws Exception {
		// Integer.getInteger returns null when the system property quic.mail.port is not set, and
		// unboxing it for the port then throws. The property must therefore be set for this test.
		GreenMail mail = new GreenMail(new ServerSetup(Integer.getInteger("quic.mail.port"), "localhost", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		// The finally block stops the mail server even when an assertion fails, so the port is
		// freed.
		try {
			ShiftCrusherActivity shift = startShift();
			CrusherEvaluationActivity voso = openVoso(shift, R.id.lyLeft);
			RecyclerView rv = voso.findViewById(R.id.rv);
			assertEquals(3, rv.getChildCount());
			for (int i = 0; i < 3; i++) {
				// Row 1 gets Repair and the others OK, which gives the answers OK, R and OK in the
				// JSON checked below.
				rv.getChildAt(i).findViewById(i == 1 ? R.id.btRepair : R.id.btOk).performClick();
			}
			// Leaving keeps the answers in VOSO1; the panel's button opens them again.
			voso.onBackPressed();
			// Keeps the first screen so its presenter can be finalized by hand further down.
			CrusherEvaluationActivity firstVisit = voso;
			voso = openVoso(shift, R.id.lyLeft);
			rv = voso.findViewById(R.id.rv);

			rv.getChildAt(1).findViewById(R.id.iv_comment).performClick();
			AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) comment.findViewById(R.id.et_comment)).setText("Derrame en la cola ");
			comment.findViewById(R.id.btn_modal_ok).performClick();
			// The photo goes on row 0, so only answer 1001 carries a picture URL.
			takePhoto(voso, rv.getChildAt(0));

			View torch = voso.findViewById(R.id.tv_flashlight);
			((View) torch.getParent()).performClick();
			// Tapping the torch's parent turns the torch label's text colorRed3.
			assertEquals(ContextCompat.getColor(voso, R.color.colorRed3), ((TextView) torch).getCurrentTextColor());

			voso.findViewById(R.id.btEnviar).performClick();
			// Gives the send 200 ms of looper time before polling for either outcome. A dialog's
			// text becomes the failure message of the next assertion.
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			CrusherEvaluationActivity sending = voso;
			StubBackend.waitFor(() -> sending.isFinishing() || App.dialogMessage() != null);
			assertTrue(App.dialogMessage(), voso.isFinishing());

			JsonArray answers = sent("/createEvaluation", "answers");
			// The picture URL is the backend's address plus /uploads/1_ followed by the file name
			// of the last /uploadImage request.
			assertEquals("[{\"id\":1001,\"answer\":\"OK\",\"comment\":\"\",\"picture\":\"http://127.0.0.1:" + StubBackend.PORT
					+ "/uploads/1_" + lastUpload() + "\"},{\"id\":1002,\"answer\":\"R\",\"comment\":\"Derrame en la cola\",\"picture\":\"\"},"
					+ "{\"id\":1003,\"answer\":\"OK\",\"comment\":\"\",\"picture\":\"\"}]", answers.toString());
			assertTrue(backend.journal().toString().contains("\"vehicle_id\": \"9\""));
			// The collector may finalize the first visit's presenter at any later time.
			((CrusherEvaluationPresenter) ReflectionHelpers.getField(firstVisit, "presenter")).finalize();
			// Once sent, the stored VOSO1 stays null even after the first presenter is finalized.
			assertNull(AppPreferences.getInstance().getVoso1());

			MimeMessage[] received = mail.getReceivedMessages();
			assertEquals(1, received.length);
			long shiftId = AppPreferences.getInstance().getUserBean().getActiveShiftId();
			assertEquals("Turno: " + shiftId + " | VOSO: 1", received[0].getSubject());
			// getRawInputStream gives the undecoded body. ByteArrayDataSource pairs it with the
			// message's content type so that MimeMultipart can split the parts, and index 1 is the
			// second part, the attachment.
			BodyPart pdf = new MimeMultipart(new ByteArrayDataSource(received[0].getRawInputStream(), received[0].getContentType())).getBodyPart(1);
			assertEquals("VOSO1_" + shiftId + ".pdf", pdf.getFileName());
			assertTrue(pdf.getContentType().startsWith("application/pdf"));
			byte[] bytes = pdf.getInputStream().readAllBytes();
			assertTrue(new String(bytes, 0, 8, StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
			// ShadowPdfDocument writes the page count as /Count, so this means exactly one page.
			assertTrue(new String(bytes, StandardCharsets.ISO_8859_1).contains("/Count 1"));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void anIncompleteVosoIsRefused() throws Exception {
		ShiftCrusherActivity shift = startShift();
		CrusherEvaluationActivity voso = openVoso(shift, R.id.lyRight);
		RecyclerView rv = voso.findViewById(R.id.rv);
		// These are the titles of the rows laid out for the right panel's checklist.
		assertEquals("[Guardas de protección colocadas, Zaranda sin obstrucciones, Tirón de emergencia operativo]",
				String.valueOf(questions(rv)));
		rv.getChildAt(0).findViewById(R.id.btOk).performClick();
		// Row 1 is left unanswered, which is what makes the evaluation incomplete.
		rv.getChildAt(2).findViewById(R.id.btOk).performClick();

		voso.findViewById(R.id.btEnviar).performClick();
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

		assertEquals("La evaluación no está completa.", App.dialogMessage());
		assertEquals(View.VISIBLE, voso.findViewById(R.id.btEnviar).getVisibility());
		assertFalse(voso.isFinishing());
		// The refusal happens before any request, so the journal has no evaluation post.
		assertFalse(backend.journal().toString().contains("/createEvaluation"));
	}

	/** Signs the crusher user in, starts the shift on Welcome and opens the crusher screen. */
	private static ShiftCrusherActivity startShift() throws Exception {
		Activity welcome = App.signInAndFollow("trituradora@quic.test");
		welcome.findViewById(R.id.btn_start_shift).performClick();
		// Starting the shift goes through the backend, so the helper polls until Welcome has
		// started its next screen.
		StubBackend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return (ShiftCrusherActivity) App.follow(welcome);
	}

	/**
	 * Opens the panel's stop dialog, picks the type and cause by spinner position and confirms it.
	 */
	private static void openStop(View panel, int type, int cause) {
		panel.findViewById(R.id.btDowntime).performClick();
		((Spinner) panel.findViewById(R.id.spn_stop_type)).setSelection(type);
		// Idling after each setSelection lets any posted selection callback run before the next
		// step.
		ShadowLooper.idleMainLooper();
		((Spinner) panel.findViewById(R.id.spn_stop_cause)).setSelection(cause);
		ShadowLooper.idleMainLooper();
		panel.findViewById(R.id.btn_modal_shutdown).performClick();
	}

	private static CrusherEvaluationActivity openVoso(Activity shift, int panel) {
		shift.findViewById(panel).findViewById(R.id.btVoso).performClick();
		CrusherEvaluationActivity voso = (CrusherEvaluationActivity) App.follow(shift);
		// Idling lets the evaluation screen finish work it posted while starting.
		ShadowLooper.idleMainLooper();
		return voso;
	}

	/** Confirms the end of the shift in its dialog. */
	private static void endShift(Activity shift) {
		// The back press raises the end-of-shift dialog, and idling lets it show before it is
		// looked up.
		shift.onBackPressed();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Takes a picture with the camera for a question's row: the camera app writes it where asked. */
	private static void takePhoto(Activity screen, View row) throws IOException {
		row.findViewById(R.id.iv_camera).performClick();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Robolectric records the camera intent instead of launching it, so the test plays the
		// camera's part.
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
			// A blank 640x480 JPEG is written to the URI the app passed in EXTRA_OUTPUT, as a
			// camera app would.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries no data intent, so the app has to read the picture from its own
		// output URI.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the item of a panel's grid that shows the given name. */
	private static void tap(View panel, int grid, String name) {
		// Idles first so pending updates to the grid are laid out before its children are
		// searched.
		ShadowLooper.idleMainLooper();
		RecyclerView rv = panel.findViewById(grid);
		for (int i = 0; i < rv.getChildCount(); i++) {
			View item = rv.getChildAt(i);
			if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
				// The click goes to contentPanel inside the item, not to the item's root view.
				item.findViewById(R.id.contentPanel).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Only laid-out children are searched, so an item scrolled out of view also ends here.
		throw new AssertionError(name + " not shown");
	}

	private static List<String> questions(RecyclerView rv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rv.getChildCount(); i++) {
			// Reads each laid-out row's tv_title, in row order.
			out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
		}
		return out;
	}

	/** The texts a view shows, in order. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A depth-first walk: any TextView subclass, buttons included, is taken as a leaf, and its
		// children are not visited.
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The items of a JSON list field, over every request the stand-in took on that path. */
	private JsonArray sent(String path, String field) throws Exception {
		JsonArray all = new JsonArray();
		for (String line : backend.journal()) {
			JsonObject request = new Gson().fromJson(line, JsonObject.class);
			if (path.equals(request.get("path").getAsString())) {
				// Each field's value is itself a JSON string holding an array, so it is parsed a
				// second time. A request on the path without that field throws here.
				all.addAll(new Gson().fromJson(request.getAsJsonObject("fields").get(field).getAsString(), JsonArray.class));
			}
		}
		return all;
	}

	/** The file name of the last picture uploaded. */
	private String lastUpload() throws Exception {
		String name = null;
		for (String line : backend.journal()) {
			JsonObject request = new Gson().fromJson(line, JsonObject.class);
			if ("/uploadImage".equals(request.get("path").getAsString())) {
				// Keeps overwriting, so the result comes from the last /uploadImage line. If there
				// is none, name stays null and the substring call throws.
				name = request.getAsJsonObject("fields").get("image").getAsString();
			}
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * The native half of PdfDocument, which the JVM lacks: a page is drawn into a bitmap, and the
	 * document is written as a PDF with one image of those pixels per page.
	 */
	@Implements(PdfDocument.class)
	public static class ShadowPdfDocument {

		/**
		 * A document's handle is its position in this list plus one, so the first is 1, and
		 * nativeStartPage maps it back with document - 1.
		 */
		private static final List<ShadowPdfDocument> DOCUMENTS = new ArrayList<>();

		/**
		 * Bitmaps of this document's pages, in the order they were started.
		 */
		private final List<Bitmap> pages = new ArrayList<>();

		@Implementation
		protected long nativeCreateDocument() {
			DOCUMENTS.add(this);
			return DOCUMENTS.size();
		}

		@Implementation
		protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
			Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			DOCUMENTS.get((int) document - 1).pages.add(page);
			// A raster canvas of its own, which the page's canvas frees when the page ends.
			return ReflectionHelpers.callStaticMethod(Canvas.class, "nInitRaster",
					ReflectionHelpers.ClassParameter.from(long.class, page.getNativeInstance()));
		}

		@Implementation
		protected void nativeFinishPage(long document) {
		}

		@Implementation
		protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			List<Integer> offsets = new ArrayList<>();
			int count = pages.size();
			StringBuilder kids = new StringBuilder();
			for (int i = 0; i < count; i++) {
				kids.append(3 + 3 * i).append(" 0 R ");
			}
			write(pdf, "%PDF-1.4\n");
			object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
			object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>", null);
			for (int i = 0; i < count; i++) {
				Bitmap page = pages.get(i);
				int w = page.getWidth(), h = page.getHeight(), image = 4 + 3 * i;
				int[] argb = new int[w * h];
				page.getPixels(argb, 0, w, 0, 0, w, h);
				byte[] rgb = new byte[w * h * 3];
				for (int p = 0; p < argb.length; p++) {
					// Alpha is dropped and red, green and blue are kept as three bytes: 0xFF336699
					// becomes 0x33, 0x66, 0x99.
					rgb[3 * p] = (byte) (argb[p] >> 16);
					rgb[3 * p + 1] = (byte) (argb[p] >> 8);
					rgb[3 * p + 2] = (byte) argb[p];
				}
				ByteArrayOutputStream pixels = new ByteArrayOutputStream();
				// Closing the deflater finishes the compressed stream before pixels.size() is read
				// for /Length, which matches the /FlateDecode filter.
				try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
					deflate.write(rgb);
				}
				// The cm matrix scales the unit-square image to w by h at the origin, so it fills
				// the MediaBox.
				byte[] draw = ("q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q").getBytes(StandardCharsets.ISO_8859_1);
				// object numbers each entry by its call order, so these three calls must stay in
				// this order to match image and image + 1.
				object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im "
						+ image + " 0 R >> >> /Contents " + (image + 1) + " 0 R >>", null);
				object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB"
						+ " /BitsPerComponent 8 /Filter /FlateDecode /Length " + pixels.size() + " >>", pixels.toByteArray());
				object(pdf, offsets, "<< /Length " + draw.length + " >>", draw);
			}
			int xref = pdf.size();
			// Entry 0 is the free head with generation 65535, so the size is the object count plus
			// one. Every entry, like "%010d 00000 n \n", is exactly 20 bytes.
			StringBuilder tail = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
			for (int offset : offsets) {
				tail.append(String.format("%010d 00000 n \n", offset));
			}
			tail.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
			write(pdf, tail.toString());
			pdf.writeTo(out);
		}

		@Implementation
		protected void nativeClose(long document) {
			// Only the bitmaps are dropped; the document stays in DOCUMENTS, so the handles of
			// later documents keep their positions.
			pages.clear();
		}

		private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
			// The offset is taken before the header is written, and the object number is the
			// list's new size, so numbering starts at 1.
			offsets.add(pdf.size());
			write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
			if (stream != null) {
				write(pdf, "stream\n");
				pdf.write(stream);
				write(pdf, "\nendstream\n");
			}
			write(pdf, "endobj\n");
		}

		private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
			// ISO-8859-1 writes one byte per character, so the sizes used for offsets and lengths
			// equal the character counts.
			pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
		}
	}
}
