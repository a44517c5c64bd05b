/*
 * Drives the supervisor and maintenance flows end to end under Robolectric against the stub
 * backend held by the rule. driversChecklist posts a driver's checklist straight over HTTP.
 * startShiftAs and openFirstPending then walk the UI to the screen that judges it, and
 * acceptDialog confirms the verdict. Results are checked on screen, in the backend journal through
 * last, and on the driver's status screen through assertStatusScreenOffersTheShift. Two tests
 * stand apart: one covers a push message, the other the boot broadcast that sets the sending
 * queue's alarm.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import ar.com.lanmerix.quic.beans.shifts.LoadBean;
import ar.com.lanmerix.quic.controllers.LoadController;
import ar.com.lanmerix.quic.controllers.ShiftController;
import ar.com.lanmerix.quic.services.FirebaseMessagingService;
import ar.com.lanmerix.quic.support.IdGenerator;
import ar.com.lanmerix.quic.ui.anim_shifts.truck.ShiftTruckAnimActivity;
import ar.com.lanmerix.quic.ui.checker.CheckerActivity;
import ar.com.lanmerix.quic.ui.commons.EvaluationStatusActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;
import ar.com.lanmerix.quic.ui.manteinance.MaintenanceActivity;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supervisor's and the maintainer's jobs, push notifications and the boot alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	/** A 3x2 PNG, the photo of the driver's checklist. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGP4z8AAQQxwFgBB0gX7h/C5SAAAAABJRU5ErkJggg==";

	/**
	 * The rule brings up the stub backend the app talks to. Its journal() lines are what last
	 * searches, and its static helpers post requests for other users.
	 */
	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	public void aSupervisorApprovesADriversChecklist() throws Exception {
		// The supervisor starts with no pending evaluations, so tab 0 must be empty before the
		// checklist exists; the later count of 1 shows the refresh picked it up.
		Activity checker = startShiftAs("supervisor@quic.test");
		assertEquals(0, list(checker, 0).getAdapter().getItemCount());
		long id = driversChecklist();
		// The screen signs in again every 10 s and refreshes its tabs.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// The refresh answer arrives off the main thread, hence the poll. The 300 ms idle after it
		// lets the tab lay out a row so getChildAt(0) has one.
		StubBackend.waitFor(() -> list(checker, 0).getAdapter().getItemCount() == 1);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// The title pads the id to six digits, so an id of 42 must read "Checklist #000042".
		Activity detail = openFirstPending(checker, "Checklist #" + String.format("%06d", id));

		RecyclerView answers = detail.findViewById(R.id.rv_details);
		// Row 0 is answer 101 from driversChecklist, the only answer with a comment and the
		// uploaded picture.
		View row = answers.getChildAt(0);
		assertEquals("Cinturón de seguridad", text(row, R.id.tv_title));
		assertEquals("OK", text(row, R.id.tv_status));
		assertEquals("Cinturón gastado", text(row, R.id.tv_comment_value));
		ImageView photo = row.findViewById(R.id.iv_photo);
		// Picasso hands its results over in batches, 200 ms apart on the device's clock.
		StubBackend.waitFor(() -> {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			// A height of 2 matches the uploaded 3x2 image, so a drawable of any other size does
			// not pass.
			return photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight() == 2;
		});
		// Three answers were posted, ids 101 to 103.
		assertEquals(3, answers.getAdapter().getItemCount());

		detail.findViewById(R.id.btn_approve).performClick();
		// Approving opens a closing form. The comment typed there must later show on the driver's
		// status screen, which ties it to the last assertion.
		Activity end = App.follow(detail);
		((TextView) end.findViewById(R.id.et_comment)).setText("Todo en orden");
		end.findViewById(R.id.btAprobar).performClick();
		// acceptDialog returns the Intent the accepted dialog started, and App.open launches it so
		// the supervisor's lists can be checked again.
		Activity again = App.open(acceptDialog(end));

		assertTrue(again instanceof CheckerActivity);
		waitForLists(again);
		// After approval the evaluation leaves pending tab 0 and appears in tab 1.
		assertEquals(0, list(again, 0).getAdapter().getItemCount());
		assertEquals(1, list(again, 1).getAdapter().getItemCount());
		assertStatusScreenOffersTheShift(id, "Todo en orden");
	}

	@Test
	public void maintenanceRepairsAChecklistSentToIt() throws Exception {
		// The checklist is posted before the supervisor signs in, so it must already be pending on
		// the first load, without the 10 s refresh.
		long id = driversChecklist();
		Activity checker = startShiftAs("supervisor@quic.test");
		Activity detail = openFirstPending(checker, null);
		// Sending to maintenance instead of approving; the accepted dialog must lead back to
		// CheckerActivity.
		detail.findViewById(R.id.btn_maintenance).performClick();
		Activity end = App.follow(detail);
		((TextView) end.findViewById(R.id.et_comment)).setText("Revisar frenos");
		end.findViewById(R.id.btMantenimiento).performClick();
		assertEquals(CheckerActivity.class.getName(), acceptDialog(end).getComponent().getClassName());

		// A maintenance user who starts a shift lands on MaintenanceActivity and finds the same
		// evaluation pending under its padded id.
		Activity maintenance = startShiftAs("mantenimiento@quic.test");
		assertTrue(maintenance instanceof MaintenanceActivity);
		Activity form = openFirstPending(maintenance, "Checklist #" + String.format("%06d", id));
		// Group 0 holds items counted with a plus button: two taps on the first one must show "2
		// lts".
		ViewGroup litres = group(form, 0);
		assertEquals("Aceite de motor", text(litres.getChildAt(0), R.id.tvTitle));
		litres.getChildAt(0).findViewById(R.id.ivPlus).performClick();
		litres.getChildAt(0).findViewById(R.id.ivPlus).performClick();
		assertEquals("2 lts", text(litres.getChildAt(0), R.id.tvContent));
		((CheckBox) group(form, 1).getChildAt(0).findViewById(R.id.cbCheck)).setChecked(true);

		// The check action opens a comment dialog. Its OK sends the verdict, and a second dialog
		// with an accept button appears only once the reply is in, hence the wait before clicking
		// it.
		shadowOf(form).clickMenuItem(R.id.action_check);
		Dialog confirm = ShadowDialog.getLatestDialog();
		((TextView) confirm.findViewById(R.id.et_comment)).setText("Frenos ajustados");
		confirm.findViewById(R.id.btn_modal_ok).performClick();
		StubBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal_accept) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal_accept).performClick();
		assertTrue(form.isFinishing());

		// The answers travel as a JSON string inside a form field, so their quotes appear escaped
		// in the journal line. The request must name the maintainer and carry the comment, answer
		// "2" from the two taps, "1" from the ticked box, and "0" for item 2002.
		String sent = last(backend, "PATCH /changeEvaluationStatus");
		assertTrue(sent, sent.contains("mantenimiento@quic.test") && sent.contains("Frenos ajustados")
				&& sent.contains("{\\\"id\\\":2001,\\\"answer\\\":\\\"2\\\"}") && sent.contains("{\\\"id\\\":2101,\\\"answer\\\":\\\"1\\\"}")
				&& sent.contains("{\\\"id\\\":2002,\\\"answer\\\":\\\"0\\\"}"));
		// The driver must see the maintainer's comment here.
		assertStatusScreenOffersTheShift(id, "Frenos ajustados");
	}

	@Test
	public void theTabsStillRefreshAfterTheScreenIsRecreated() throws Exception {
		// Unlike startShiftAs, each screen is built through an ActivityController so recreate()
		// can rebuild it in place, as a configuration change would.
		long id = driversChecklist();
		// The supervisor rejects the checklist, which sends it to maintenance; maintenance closes it.
		for (String[] verdict : new String[][] {{"supervisor@quic.test", "Rejected"}, {"mantenimiento@quic.test", ""}}) {
			Activity welcome = App.signInAndFollow(verdict[0]);
			welcome.findViewById(R.id.btn_start_shift).performClick();
			// peek leaves the started intent in place; getNextStartedActivity then consumes it.
			StubBackend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
			Intent intent = shadowOf(welcome).getNextStartedActivity();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			waitForLists(screen.get());
			// The rebuilt instance must still load the pending list and keep its periodic refresh,
			// which the status change and the 10 s idle below test.
			screen.recreate();
			waitForLists(screen.get());
			assertEquals(1, list(screen.get(), 0).getAdapter().getItemCount());
			// The verdict is posted over HTTP, not through the screen, so only the periodic
			// refresh can empty the pending tab.
			StubBackend.call("PATCH", "/changeEvaluationStatus", StubBackend.login(verdict[0]), "evaluationStatus", verdict[1],
					"supervisor_comments", "", "maintenance_answers", "", "id", String.valueOf(id));
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
			StubBackend.waitFor(() -> list(screen.get(), 0).getAdapter().getItemCount() == 0);
		}
	}

	@Test
	public void supervisorAndMaintenanceEndTheirShift() throws Exception {
		for (String email : new String[] {"supervisor@quic.test", "mantenimiento@quic.test"}) {
			Activity screen = startShiftAs(email);
			// Ending the shift goes through a confirmation AlertDialog, and its positive button
			// carries it out.
			shadowOf(screen).clickMenuItem(R.id.action_endshift);
			((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();

			assertEquals(WelcomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.isFinishing());
			// The end of shift is queued locally first. An empty getsEnded() means it went out,
			// after which the journal must hold a POST /endShift naming this user.
			StubBackend.waitFor(() -> new ShiftController().getsEnded().isEmpty());
			assertTrue(last(backend, "POST /endShift").contains(email));
			// Signing in again lands on Welcome, so no shift is left open.
			assertTrue(App.signInAndFollow(email) instanceof WelcomeActivity);
		}
	}

	@Test
	public void aPushIsShownToASupervisorOnly() throws Exception {
		// Tapped right after the start, before the supervisor's screen has opened.
		Activity welcome = App.signInAndFollow("supervisor@quic.test");
		welcome.findViewById(R.id.btn_start_shift).performClick();
		// Only the start is awaited here, not the screen it opens.
		StubBackend.waitFor(() -> shadowOf(welcome).getNextStartedActivity() != null);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
		// The payload carries only a title, which becomes the notification's content text.
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Nuevo checklist pendiente")));

		// 2312 is the id the service posts under; the channel and text must match.
		Notification notification = shadowOf(notifications).getNotification(2312);
		assertEquals("Quick_channel", notification.getChannelId());
		assertEquals("Nuevo checklist pendiente", shadowOf(notification).getContentText());
		// Sending the content intent must open CheckerActivity for a supervisor.
		notification.contentIntent.send();
		assertEquals(CheckerActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		notifications.cancelAll();
		// With the truck driver signed in, the same message must post nothing under that id.
		App.signIn("camion@quic.test", StubBackend.PASSWORD);
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Nuevo checklist pendiente")));
		assertNull(shadowOf(notifications).getNotification(2312));
	}

	@Test
	public void aBootSetsTheAlarmThatSendsUnsyncedLoads() throws Exception {
		Activity welcome = App.signInAndFollow("camion@quic.test");
		welcome.findViewById(R.id.btn_start_shift).performClick();
		StubBackend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		// The load is saved locally without being sent, so existsNoSync() must report it until the
		// alarm runs the sync.
		LoadBean load = new LoadBean();
		load.setId(IdGenerator.newID());
		load.setLoad(true);
		load.setSectorId(1);
		load.setFrontId(1);
		load.setTonsLoaded(42);
		load.setStartTime(new Date());
		load.setEndTime(new Date());
		new LoadController().save(load);

		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The app's start set the alarm; a reboot drops it.
		assertNotNull(alarms.getNextScheduledAlarm());
		// getNextScheduledAlarm removes the alarm from the shadow, so the peek returning null
		// models the state after a reboot.
		assertNull(alarms.peekNextScheduledAlarm());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertNotNull(alarm);
		// The repeat interval must be 5 * 60 * 1000 = 300000 ms.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		assertTrue(new LoadController().existsNoSync());

		// Firing the alarm runs the sync. The wait ends once no unsynced load remains, and the
		// last POST /createLoad must carry 42 tons, serialized as 42.0 with escaped quotes.
		alarms.fireAlarm(alarm);
		StubBackend.waitFor(() -> !new LoadController().existsNoSync());
		assertTrue(last(backend, "POST /createLoad").contains("\\\"tons_loaded\\\":42.0"));
	}

	/** Signs in a user without a shift, starts one on Welcome and opens the screen it leads to, its lists shown. */
	private static Activity startShiftAs(String email) throws Exception {
		Activity welcome = App.signInAndFollow(email);
		welcome.findViewById(R.id.btn_start_shift).performClick();
		// peek keeps the started intent so App.follow can consume and launch it.
		StubBackend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Activity screen = App.follow(welcome);
		waitForLists(screen);
		return screen;
	}

	/** Waits for the first answer of the screen's lists and lets the tabs draw them. */
	private static void waitForLists(Activity screen) throws Exception {
		ViewPager pager = screen.findViewById(R.id.viewpager);
		// The pager gets an adapter only after the first server answer, so a non-null adapter
		// marks the lists as loaded. The 300 ms idle on the screen's own looper lets the tab
		// fragments lay out their rows.
		StubBackend.waitFor(() -> pager.getAdapter() != null);
		shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static RecyclerView list(Activity screen, int tab) {
		ViewPager pager = screen.findViewById(R.id.viewpager);
		// Returns the RecyclerView with id rv from the tab fragment's view. Tab 0 is the pending
		// list; tab 1 is the list checked after a verdict.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.rv);
	}

	/** Taps the first pending evaluation and opens the screen that follows. */
	private static Activity openFirstPending(Activity screen, String title) throws Exception {
		RecyclerView pending = list(screen, 0);
		// Exactly one pending evaluation is expected; a null title skips the title check.
		assertEquals(1, pending.getAdapter().getItemCount());
		if (title != null) {
			assertEquals(title, text(pending.getChildAt(0), R.id.tvTitle));
		}
		pending.getChildAt(0).performClick();
		// The tap may start the next screen asynchronously, hence the poll before following it.
		StubBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Activity next = App.follow(screen);
		shadowOf(next.getMainLooper()).idleFor(Duration.ofMillis(300));
		return next;
	}

	/** Waits for the verdict's dialog, accepts it and returns the screen it starts. */
	private static Intent acceptDialog(Activity screen) throws Exception {
		// The dialog can be showing before its accept button exists, so all three conditions are
		// polled together.
		StubBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal_accept) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal_accept).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The driver, signed in again, opens the status screen of the evaluation: it offers starting the shift. */
	private static void assertStatusScreenOffersTheShift(long id, String comment) throws Exception {
		App.signIn("camion@quic.test", StubBackend.PASSWORD);
		// The status screen is opened directly, with the evaluation id as extra "evaluation_id".
		Activity status = App.open(new Intent(RuntimeEnvironment.getApplication(), EvaluationStatusActivity.class).putExtra("evaluation_id", id));
		// The start button turns visible only once the status has loaded, so its visibility is the
		// wait condition.
		StubBackend.waitFor(() -> status.findViewById(R.id.btn_start_turn).getVisibility() == View.VISIBLE);
		assertEquals(comment, text(status, R.id.tv_approver_comment_value));
		status.findViewById(R.id.btn_start_turn).performClick();
		assertEquals(ShiftTruckAnimActivity.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());
	}

	private static ViewGroup group(Activity form, int index) {
		ViewGroup groups = form.findViewById(R.id.lyAnswers);
		// Each child of lyAnswers is a question group whose items sit in its lyContent. The
		// maintenance test uses group 0 for counted items and group 1 for check boxes.
		return groups.getChildAt(index).findViewById(R.id.lyContent);
	}

	private static String text(Object parent, int id) {
		// Accepts an Activity or a View as the root to search. String.valueOf turns null text into
		// "null" rather than failing.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return String.valueOf(((TextView) view).getText());
	}

	private static String last(StubBackend backend, String request) throws Exception {
		String found = null;
		for (String line : backend.journal()) {
			// Journal lines hold method and path as separate JSON fields, so "POST /endShift" is
			// rewritten to "POST", "path": "/endShift" with its quotes before matching. Every line
			// is scanned, and the last match is kept.
			if (line.contains("\"" + request.replace(" ", "\", \"path\": \"") + "\"")) {
				found = line;
			}
		}
		assertNotNull(request + " not received", found);
		// The matched request must have been answered with status 200, the last field of the line.
		assertTrue(found, found.endsWith("\"status\": 200}"));
		return found;
	}

	/** A driver's checklist, sent over HTTP as the driver's app sends it (shift, vehicle, photo, answers); returns its id. */
	private static long driversChecklist() throws Exception {
		String token = StubBackend.login("camion@quic.test");
		// The driver must start a shift and reserve vehicle 1 before an evaluation can be created
		// for it.
		StubBackend.call("POST", "/startShift", token);
		StubBackend.call("POST", "/reserveVehicle", token, "vehicle", "1");
		// The upload's response body is the picture reference stored in the first answer.
		String picture = StubBackend.call("POST", "/uploadImage", token, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("image", "/sdcard/foto.png",
				RequestBody.create(MediaType.parse("multipart/form-data"), Base64.getDecoder().decode(PNG))).build());
		// Of the three answers, 101 to 103, only 101 has a comment and a picture, which is what
		// the supervisor test inspects in row 0.
		String answers = "[{\"id\":101,\"answer\":\"OK\",\"comment\":\"Cinturón gastado\",\"picture\":\"" + picture + "\"},"
				+ "{\"id\":102,\"answer\":\"R\",\"comment\":\"\",\"picture\":\"\"},{\"id\":103,\"answer\":\"OK\",\"comment\":\"\",\"picture\":\"\"}]";
		// The response body is the new evaluation's id.
		return Long.parseLong(StubBackend.call("POST", "/createEvaluation", token, "horometer", "10260.0", "vehicle_id", "1", "answers", answers));
	}
}
