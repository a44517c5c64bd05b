/*
 * Drives a driver from sign-in through vehicle selection and the horometer entry to
 * Check2Activity's three question groups, and then to EvaluationStatusActivity. The tests check
 * the requests found in StubBackend's journal, the screen's text and the dialogs. Supervisor
 * verdicts go straight to the backend through StubBackend.call, and the status screen picks them
 * up on its next poll once the main looper is advanced. The helpers chain: toChecklist reaches the
 * checklist, answer and row tap rows, and openStatus follows the sent checklist to the status
 * screen.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ar.com.lanmerix.quic.ui.anim_shifts.driller.ShiftDrillAnimActivity;
import ar.com.lanmerix.quic.ui.commons.Check2Activity;
import ar.com.lanmerix.quic.ui.commons.EvaluationStatusActivity;
import ar.com.lanmerix.quic.ui.commons.VehicleSelectionActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pre-shift checklist and the supervisor's verdict on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

	/**
	 * Each test gets its own StubBackend. Its journal() lists the requests received as JSON lines
	 * that hold a path and a fields object.
	 */
	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	public void theChecklistIsWalkedAndSentWithCommentPhotoAndTorch() throws Exception {
		Activity check = toChecklist("camion@quic.test", "CA-02", "8125.5");
		assertEquals("Seguridad", title(check));
		// Each argument is the status icon tapped in the row at that position. Here rows 0 and 2
		// get OK and row 1 gets repair.
		answer(check, R.id.iv_ok, R.id.iv_repair, R.id.iv_ok);
		row(check, 1).findViewById(R.id.iv_comment).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.et_comment)).setText(" Alarma débil ");
		comment.findViewById(R.id.btn_modal_ok).performClick();
		takePhoto(check, 1);
		// The click is made on the parent of iv_flashlight, which is the view that toggles the
		// torch.
		View torch = (View) check.getWindow().getDecorView().findViewById(R.id.iv_flashlight).getParent();
		torch.performClick();
		assertEquals("torch", flashMode());

		check.findViewById(R.id.btn_next).performClick();
		assertEquals("Motor y fluidos", title(check));
		// Back on the second group returns to the first group, and the activity stays open.
		check.onBackPressed();
		assertEquals("Seguridad", title(check));
		check.findViewById(R.id.btn_next).performClick();
		answer(check, R.id.iv_ok, R.id.iv_clean);
		check.findViewById(R.id.btn_next).performClick();
		assertEquals("Estructura y rodado", title(check));
		// Only on the last group does the next button read as the send label.
		assertEquals("Enviar a aprobación", ((TextView) check.findViewById(R.id.btn_next)).getText().toString());
		answer(check, R.id.iv_change, R.id.iv_missing);
		check.findViewById(R.id.btn_next).performClick();
		Activity status = openStatus(check);

		// Sending the checklist leaves the torch off again.
		assertEquals("off", flashMode());
		StubBackend.waitFor(() -> state(status).equals("Pendiente"));
		assertEquals("Control diario #1", text(status, R.id.tv_evaluation_value));
		// DriverShiftTest.last gives the last journal line for the path, or null when none was
		// sent, as the refusal test asserts.
		JsonObject sent = fields(DriverShiftTest.last(backend.journal(), "/createEvaluation"));
		assertEquals("8125.5", sent.get("horometer").getAsString());
		assertEquals("2", sent.get("vehicle_id").getAsString());
		// The expected URL joins StubBackend.PORT, "/uploads/1_" and the file name of the image
		// field sent to /uploadImage.
		String picture = "http://127.0.0.1:" + StubBackend.PORT + "/uploads/1_"
				+ new File(fields(DriverShiftTest.last(backend.journal(), "/uploadImage")).get("image").getAsString()).getName();
		// Icons map to codes as iv_ok 'OK', iv_repair 'R', iv_clean 'L', iv_change 'C' and
		// iv_missing 'F'. Ids 101 to 103, 201 to 202 and 301 to 302 are the three groups in order.
		// Double quotes are turned into single ones so the literal can be written without escapes.
		assertEquals("[{'id':101,'answer':'OK','comment':'','picture':''},"
				+ "{'id':102,'answer':'R','comment':'Alarma débil','picture':'" + picture + "'},"
				+ "{'id':103,'answer':'OK','comment':'','picture':''},{'id':201,'answer':'OK','comment':'','picture':''},"
				+ "{'id':202,'answer':'L','comment':'','picture':''},{'id':301,'answer':'C','comment':'','picture':''},"
				+ "{'id':302,'answer':'F','comment':'','picture':''}]", sent.get("answers").getAsString().replace('"', '\''));
		// The photo went up compressed to at most 1024 px.
		BufferedImage uploaded = ImageIO.read(new URL(picture));
		// takePhoto writes a 1600x1200 picture. Scaled so its longest side is 1024 and keeping
		// 4:3, it becomes 1024x768.
		assertEquals(1024, uploaded.getWidth());
		assertEquals(768, uploaded.getHeight());
	}

	@Test
	public void aGroupLeftUnansweredIsRefused() throws Exception {
		Activity check = toChecklist("camion@quic.test", "CA-02", "8120");
		// The 0 leaves row 1 unanswered, so the group is refused and the screen stays on it.
		answer(check, R.id.iv_ok, 0, R.id.iv_ok);
		check.findViewById(R.id.btn_next).performClick();

		assertEquals("Complete el estado de todos los check points.", App.dialogMessage());
		assertEquals("Seguridad", title(check));

		// Only row 1 is tapped now, which shows that the earlier taps on the group were kept.
		answer(check, 0, R.id.iv_ok);
		check.findViewById(R.id.btn_next).performClick();
		answer(check, R.id.iv_ok, R.id.iv_ok);
		check.findViewById(R.id.btn_next).performClick();
		// Only the first of the two rows is answered, so the last group is incomplete.
		answer(check, R.id.iv_ok);
		// The first refusal's alert is dismissed so that App.dialogMessage below reads the new
		// refusal and not that earlier alert.
		ShadowDialog.getLatestDialog().dismiss();
		check.findViewById(R.id.btn_next).performClick();

		assertEquals("Complete el estado de todos los check points.", App.dialogMessage());
		assertEquals("Estructura y rodado", title(check));
		// No /createEvaluation request went out, so an incomplete group never reaches the server.
		assertNull(DriverShiftTest.last(backend.journal(), "/createEvaluation"));
	}

	@Test
	public void aChecklistTheServerRefusesLeavesTheScreenUsable() throws Exception {
		Activity check = toChecklist("camion@quic.test", "CA-02", "8120");
		// The shift is closed from another device, so the server refuses the checklist.
		StubBackend.call("POST", "/endShift", StubBackend.login("camion@quic.test"));
		answer(check, R.id.iv_ok, R.id.iv_ok, R.id.iv_ok);
		check.findViewById(R.id.btn_next).performClick();
		answer(check, R.id.iv_ok, R.id.iv_ok);
		check.findViewById(R.id.btn_next).performClick();
		answer(check, R.id.iv_ok, R.id.iv_ok);
		check.findViewById(R.id.btn_next).performClick();

		StubBackend.waitFor(() -> App.dialogMessage() != null);
		assertEquals("Error al guardar la evaluación. Intente nuevamente.", App.dialogMessage());
		// The refusal must also take down the progress dialog so the screen can be used again.
		assertFalse(progressShowing());
	}

	@Test
	public void anApprovedChecklistLetsTheDriverStartTheShift() throws Exception {
		Activity status = sendChecklist("perforadora@quic.test", "PE-01", "6320");
		StubBackend.waitFor(() -> state(status).equals("Pendiente"));
		// While pending, only the button back to the vehicles shows, and the start button stays
		// hidden.
		assertEquals(View.VISIBLE, status.findViewById(R.id.btn_go_truck).getVisibility());
		assertEquals(View.GONE, status.findViewById(R.id.btn_start_turn).getVisibility());

		verdict(status, "Approved", "Todo en orden");

		StubBackend.waitFor(() -> state(status).equals("Aprobado"));
		assertEquals("Ana Rodríguez", text(status, R.id.tv_approver_value));
		assertEquals("Todo en orden", text(status, R.id.tv_approver_comment_value));
		status.findViewById(R.id.btn_start_turn).performClick();
		// For this user, starting the turn leads to ShiftDrillAnimActivity.
		assertEquals(ShiftDrillAnimActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRejectedChecklistShowsTheCommentAndLeadsBackToTheSameVehicle() throws Exception {
		Activity status = sendChecklist("camion@quic.test", "CA-02", "8120");
		// The id is kept to check that the second reservation opens this same evaluation, and the
		// 0 default would make a missing extra fail that check.
		long evaluationId = status.getIntent().getLongExtra("evaluation_id", 0);

		verdict(status, "Rejected", "Pérdida de aceite");

		StubBackend.waitFor(() -> state(status).equals("Rechazado"));
		assertEquals("Ana Rodríguez", text(status, R.id.tv_approver_value));
		assertEquals("Pérdida de aceite", text(status, R.id.tv_approver_comment_value));
		assertEquals(View.GONE, status.findViewById(R.id.btn_start_turn).getVisibility());
		status.findViewById(R.id.btn_go_truck).performClick();
		Activity selection = App.follow(status);
		assertTrue(selection instanceof VehicleSelectionActivity);

		// The checklisted vehicle leads back to its evaluation, without a new reservation.
		Activity again = DriverShiftTest.reserve(selection, "CA-02");
		assertTrue(again instanceof EvaluationStatusActivity);
		assertEquals(evaluationId, again.getIntent().getLongExtra("evaluation_id", 0));
		StubBackend.waitFor(() -> state(again).equals("Rechazado"));
		// Exactly one /reserveVehicle request was made, the first one, so choosing the vehicle
		// again did not reserve it again.
		assertEquals(1, backend.journal().stream().filter(l -> l.contains("\"path\": \"/reserveVehicle\"")).count());
	}

	@Test
	public void closingTheStatusScreenStopsItsPolling() throws Exception {
		Activity status = sendChecklist("camion@quic.test", "CA-02", "8120");
		StubBackend.waitFor(() -> state(status).equals("Pendiente"));
		status.findViewById(R.id.iv_close).performClick();
		assertEquals(VehicleSelectionActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
		// The status polls are counted after closing, so any poll that goes out later would raise
		// this count.
		long polls = backend.journal().stream().filter(l -> l.contains("/checkEvaluationStatus")).count();

		// The next poll would go out 10 s later.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// The sleep lets a request started by a leftover poll reach the backend before the count
		// is compared.
		Thread.sleep(500);
		assertEquals(polls, backend.journal().stream().filter(l -> l.contains("/checkEvaluationStatus")).count());
	}

	/** The supervisor decides on the evaluation shown; the screen sees it at its next poll. */
	private static void verdict(Activity status, String decision, String comment) throws Exception {
		// Waiting for Pendiente first makes sure the evaluation exists before its status is
		// changed.
		StubBackend.waitFor(() -> state(status).equals("Pendiente"));
		String token = StubBackend.login("supervisor@quic.test");
		// After the token come field name and value pairs. The evaluation id is read from the
		// status screen's intent.
		StubBackend.call("PATCH", "/changeEvaluationStatus", token, "evaluationStatus", decision,
				"supervisor_comments", comment, "maintenance_answers", "",
				"id", String.valueOf(status.getIntent().getLongExtra("evaluation_id", 0)));
		// Advancing the main looper by 10 s runs the screen's next poll, which fetches the new
		// status.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
	}

	/** Answers every question OK and sends the checklist, returning the status screen. */
	private static Activity sendChecklist(String email, String vehicle, String horometerValue) throws Exception {
		Activity check = toChecklist(email, vehicle, horometerValue);
		RecyclerView rows = check.findViewById(R.id.rv_control_check_list);
		// Three rounds, one for each question group, and the last next click sends the checklist.
		for (int group = 0; group < 3; group++) {
			// The row count is read again each round because each group has its own number of
			// questions.
			for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
				row(check, i).findViewById(R.id.iv_ok).performClick();
			}
			check.findViewById(R.id.btn_next).performClick();
		}
		return openStatus(check);
	}

	private static String state(Activity status) {
		return text(status, R.id.tv_state_value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JsonObject fields(String journalLine) {
		// Gives the fields object of a journal line, which holds the request's parameters.
		return new JsonParser().parse(journalLine).getAsJsonObject().getAsJsonObject("fields");
	}

	/** The flash mode the camera's torch was left in. */
	private static String flashMode() {
		// The asserts rely on a newly opened camera reporting the flash mode the screen set. The
		// camera is released straight away.
		Camera camera = Camera.open();
		String mode = camera.getParameters().getFlashMode();
		camera.release();
		return mode;
	}

	/** Drives the screens from sign-in to the checklist. */
	static Activity toChecklist(String email, String vehicle, String horometerValue) throws Exception {
		Activity horometer = DriverShiftTest.reserve(DriverShiftTest.toVehicleSelection(email), vehicle);
		DriverShiftTest.type(horometer, horometerValue);
		horometer.findViewById(R.id.btn_next).performClick();
		// btn_modal on the latest dialog confirms the horometer value before the checklist opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal).performClick();
		Activity check = App.follow(horometer);
		assertTrue(check instanceof Check2Activity);
		return check;
	}

	/** Waits for the sent checklist's dialog and opens the status screen it leads to. */
	static Activity openStatus(Activity check) throws Exception {
		// The wait ends once the latest dialog has btn_modal, the dialog shown after the checklist
		// is sent, and by then the progress dialog must be gone.
		StubBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal) != null);
		assertFalse(progressShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal).performClick();
		Activity status = App.follow(check);
		assertTrue(status instanceof EvaluationStatusActivity);
		return status;
	}

	private static boolean progressShowing() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** Taps one status per row of the group shown; 0 leaves the row as it is. */
	static void answer(Activity check, int... statuses) {
		for (int i = 0; i < statuses.length; i++) {
			// 0 works as the skip marker because Android resource ids are never 0.
			if (statuses[i] != 0) {
				row(check, i).findViewById(statuses[i]).performClick();
			}
		}
	}

	static View row(Activity check, int position) {
		// Idling first lets the RecyclerView lay out and bind its rows. A position with no holder
		// yet returns null, and the itemView access then throws.
		ShadowLooper.idleMainLooper();
		return ((RecyclerView) check.findViewById(R.id.rv_control_check_list)).findViewHolderForAdapterPosition(position).itemView;
	}

	static String title(Activity check) {
		return ((TextView) check.findViewById(R.id.tv_control_title)).getText().toString();
	}

	/** Takes a photo for the row with the camera, which writes a picture where it is told to. */
	private static void takePhoto(Activity check, int position) throws Exception {
		row(check, position).findViewById(R.id.iv_camera).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The screen starts an ACTION_IMAGE_CAPTURE intent for a result, and its EXTRA_OUTPUT URI
		// is where a camera app would write the picture.
		Intent camera = shadowOf(check).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result carries null data, so the screen must read the picture from the URI it gave
		// and not from the result intent.
		shadowOf(check).receiveResult(camera, Activity.RESULT_OK, null);
	}
}
