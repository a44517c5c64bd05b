/*
 * Drives the truck, shovel and drill shift screens step by step under Robolectric. It clicks views
 * of the current step fragment and of the latest dialog, then checks what reached the backend by
 * reading its journal. shiftScreen prepares an approved evaluation over HTTP, so signing in leads
 * straight to the shift screen. The helpers step, select, click and arrive each idle the main
 * looper so the next step or dialog is in place. The sending queue delivers records
 * asynchronously, so settle polls its running flag before the journal is read. One test replaces
 * the in-process backend with a Python server process whose state survives a restart.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ar.com.lanmerix.quic.services.SendingQueue;
import ar.com.lanmerix.quic.ui.anim_shifts.driller.FragmentDrillStep1;
import ar.com.lanmerix.quic.ui.anim_shifts.driller.FragmentDrillStep2;
import ar.com.lanmerix.quic.ui.anim_shifts.shovel.FragmentShovelStep1;
import ar.com.lanmerix.quic.ui.anim_shifts.truck.FragmentTruckStep2;
import ar.com.lanmerix.quic.ui.anim_shifts.truck.ShiftTruckAnimActivity;
import ar.com.lanmerix.quic.ui.commons.SigninActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;
import ar.com.lanmerix.quic.ui.reports.all.TruckShiftReportActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shift screens of truck, shovel and drill drivers, their stops, the sending queue, the distance and the report. */
@RunWith(RobolectricTestRunner.class)
public class ShiftTest {

	@Rule
	public StubBackend backend = new StubBackend();

	/**
	 * Kills the Python server started by startServer, if any, so its port is free for the next
	 * test.
	 */
	@After
	public void stopOwnServer() {
		if (server != null) {
			server.destroy();
		}
	}

	@Test
	public void aTruckDriverRunsTwoCyclesAndAFuelStopThenSeesTheReport() throws Exception {
		// The truck user takes vehicle 1 here; the shovel tests use 5 and the drill tests 7.
		FragmentActivity shift = shiftScreen("camion@quic.test", 1);
		// Two cycles of 35.5 and 40 tons, which the report must sum to 75.5 for the front.
		truckCycle(shift, "35.5");
		truckCycle(shift, "40");
		step(shift, R.id.btn_stop);
		Dialog stop = dialog();
		// Cause position 6 is the one the report later lists as fuel loading, and it is the one
		// that asks for litres.
		select(stop, R.id.spn_stop_cause, 6);
		type(stop, R.id.et_stop_fuel, "120");
		click(stop, R.id.btn_modal_shutdown);
		// Recorded times have one-second resolution, so the sleep keeps the stop's start and end
		// apart.
		Thread.sleep(1000);
		click(dialog(), R.id.btn_modal_shutdown_time);

		Activity report = endShift(shift);

		JSONObject delay = records("/createDelay", "delays").getJSONObject(0);
		assertEquals(120, delay.getInt("gas"));
		// The expected duration comes from the recorded times, so the report row and the total
		// delay must show that same hh:mm:ss text.
		String stopTime = hms(delay.getString("start_time"), delay.getString("end_time"));
		String shown = texts(report.findViewById(R.id.lyItems));
		assertTrue(shown, shown.contains("Cantera Norte|Frente Norte 2|Toneladas|75.5|"));
		// The pattern ties both the load side and the unload side of the report to two cycles and
		// to the material Mineral.
		assertTrue(shown, shown.matches(".*Frente Norte 2\\|.*Ciclos\\|2\\|.*Acopio de mineral\\|.*Material\\|Mineral\\|.*Ciclos\\|2\\|.*"));
		assertEquals("Mantenimiento|Carga de combustible|" + stopTime + "|", texts(report.findViewById(R.id.rvParos)));
		assertEquals(stopTime, ((TextView) report.findViewById(R.id.tvTotalDelay)).getText().toString());

		report.findViewById(R.id.iv_close).performClick();
		assertEquals(WelcomeActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
		report.findViewById(R.id.btn_end_turn).performClick();
		assertEquals(SigninActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFuelStopNeedsLitresAndALoadNeedsTons() throws Exception {
		FragmentActivity shift = shiftScreen("camion@quic.test", 1);
		step(shift, R.id.btn_stop);
		Dialog stop = dialog();
		select(stop, R.id.spn_stop_cause, 6);
		// An empty field and 0 are each refused with their own message, and the stop dialog stays
		// open.
		for (String[] refused : new String[][] {{"", "Cargue la cantidad de litros."}, {"0", "La cantidad de litros debe ser mayor a cero."}}) {
			type(stop, R.id.et_stop_fuel, refused[0]);
			click(stop, R.id.btn_modal_shutdown);
			assertEquals(refused[1], App.dialogMessage());
			assertTrue(stop.isShowing());
		}
		type(stop, R.id.et_stop_fuel, "50");
		click(stop, R.id.btn_modal_shutdown);
		click(dialog(), R.id.btn_modal_shutdown_time);
		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		Dialog tons = dialog();
		// A non-numeric tonnage is refused the same way, and the dialog stays open.
		type(tons, R.id.tv_tons_value, "mucho");
		click(tons, R.id.btn_modal_set_tons);
		assertEquals("Por favor, indicá las toneladas de material cargadas.", App.dialogMessage());
		assertTrue(tons.isShowing());
		type(tons, R.id.tv_tons_value, "12");
		click(tons, R.id.btn_modal_set_tons);
		settle();

		JSONArray delays = records("/createDelay", "delays");
		JSONArray loads = records("/createLoad", "loads");
		// One delay with 50 litres and one load of 12 tons, joined into one string so a mismatch
		// shows all four values.
		assertEquals("1 50 1 12.0", delays.length() + " " + delays.getJSONObject(0).getInt("gas") + " " + loads.length()
				+ " " + loads.getJSONObject(0).getDouble("tons_loaded"));
	}

	@Test
	public void leavingTheAppRightAfterArrivingAtTheLoadFrontKeepsTheShiftGoing() throws Exception {
		FragmentActivity shift = shiftScreen("camion@quic.test", 1);
		step(shift, R.id.rl_btn_center);
		click(dialog(), R.id.btn_modal_arrival);
		Instrumentation device = InstrumentationRegistry.getInstrumentation();
		// Pause and stop come right after arrival, while its 3 s pause is still pending, so that
		// pause elapses with the screen stopped.
		device.callActivityOnPause(shift);
		device.callActivityOnStop(shift);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		device.callActivityOnRestart(shift);
		device.callActivityOnStart(shift);
		device.callActivityOnResume(shift);

		// On return the screen must be on the second truck step, not back at the first.
		assertEquals(FragmentTruckStep2.class, shift.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
	}

	@Test
	public void aShovelDriverRecordsALoadForATruckAndADelay() throws Exception {
		FragmentActivity shift = shiftScreen("pala@quic.test", 5);
		step(shift, R.id.rl_btn_center);
		Dialog front = dialog();
		// Sector position 1 is what yields sector 2 and front 21 in the load checked below.
		select(front, R.id.spn_load_sector, 1);
		arrive(front, R.id.btn_modal_arrival);
		((View) byText(current(shift), "Camión 03").getParent()).performClick();
		ShadowLooper.idleMainLooper();
		step(shift, R.id.rl_record_delay);
		// The delay lasts at least 3 s of real time between its start and the tap on its end
		// button.
		Thread.sleep(3000);
		click(dialog(), R.id.btn_modal_delay_time);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		type(dialog(), R.id.tv_tons_value, "28");
		click(dialog(), R.id.btn_modal_set_tons);
		settle();

		JSONObject load = records("/createLoad", "loads").getJSONObject(0);
		assertEquals("load 2 21 28.0", load.getString("type") + " " + load.getInt("sector") + " " + load.getInt("front") + " " + load.getDouble("tons_loaded"));
		// The stop before the start tap is not part of the load.
		assertTrue(hms(load.getString("start_time"), load.getString("end_time")).compareTo("00:00:03") < 0);
		JSONObject delay = records("/createDelay", "delays").getJSONObject(0);
		// A delay recorded this way has neither a type nor a cause in the journal.
		assertEquals("", delay.optString("type", "") + delay.optString("cause", ""));
		assertTrue(hms(delay.getString("start_time"), delay.getString("end_time")).compareTo("00:00:01") >= 0);
		// After the load, the shovel screen is back at its first step.
		assertEquals(FragmentShovelStep1.class, shift.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
	}

	@Test
	public void aShovelLoadNeedsTons() throws Exception {
		FragmentActivity shift = shiftScreen("pala@quic.test", 5);
		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		((View) byText(current(shift), "Camión 03").getParent()).performClick();
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		Dialog tons = dialog();
		click(tons, R.id.btn_modal_set_tons);

		assertEquals("Por favor, indicá las toneladas de material cargadas.", App.dialogMessage());
		assertTrue(tons.isShowing());
	}

	@Test
	public void aDrillDriverRecordsLoadsAndContinueOrChangeGoBack() throws Exception {
		FragmentActivity shift = shiftScreen("perforadora@quic.test", 7);
		step(shift, R.id.btn_stop);
		Dialog stop = dialog();
		select(stop, R.id.spn_stop_type, 1);
		click(stop, R.id.btn_modal_shutdown);
		click(dialog(), R.id.btn_modal_shutdown_time);
		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		// Round 0 continues at the same hole and must go to step 2; round 1 changes quarry and
		// must return to step 1.
		int[] buttons = {R.id.btn_modal_continuarpozo, R.id.btn_modal_cambiocantera};
		Class<?>[] next = {FragmentDrillStep2.class, FragmentDrillStep1.class};
		for (int i = 0; i < 2; i++) {
			step(shift, R.id.rl_btn_center);
			Dialog front = dialog();
			select(front, R.id.spn_load_front, 1);
			arrive(front, R.id.btn_modal_arrival);
			step(shift, R.id.rl_btn_center);
			type(dialog(), R.id.tv_tons_value, "3.5");
			click(dialog(), R.id.btn_modal_set_tons);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			step(shift, R.id.rl_btn_center);
			step(shift, R.id.rl_btn_center);
			// The meters typed are 12 - 4 * i, so 12 in round 0 and 8 in round 1.
			type(dialog(), R.id.tv_tons_value, String.valueOf(12 - 4 * i));
			click(dialog(), buttons[i]);
			assertEquals(next[i], shift.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
		}
		settle();

		JSONArray loads = records("/createLoad", "loads");
		assertEquals(2, loads.length());
		for (int i = 0; i < 2; i++) {
			JSONObject load = loads.getJSONObject(i);
			// Both loads share sector 1, quarry 1, front 12 and blasting 3.5; meters are 12.0,
			// then 8.0.
			assertEquals("1 1 12 3.5 " + (12.0 - 4 * i), load.getInt("sector") + " " + load.getInt("quarry") + " " + load.getInt("front")
					+ " " + load.getDouble("blasting") + " " + load.getDouble("meters"));
		}
		JSONObject delay = records("/createDelay", "delays").getJSONObject(0);
		// The stop picked by type position 1 is recorded as type Operativo, cause Voladura, with
		// no fuel.
		assertEquals("Operativo Voladura 0", delay.getString("type") + " " + delay.getString("cause") + " " + delay.getInt("gas"));
	}

	@Test
	public void aDrillDriverWhoChangesTheSectorAfterTheFrontChoosesTheFrontAgain() throws Exception {
		FragmentActivity shift = shiftScreen("perforadora@quic.test", 7);
		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		step(shift, R.id.rl_btn_center);
		click(dialog(), R.id.btn_modal_arrival);
		// The sector is changed after a front was already chosen, and the screen must return to
		// step 2, where the front is picked again.
		step(shift, R.id.iv_exchange_load);
		Dialog sector = dialog();
		select(sector, R.id.spn_load_sector, 1);
		arrive(sector, R.id.btn_modal_arrival);

		assertEquals(FragmentDrillStep2.class, shift.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
	}

	@Test
	public void theDrillingTimeStartsAtTheStartTap() throws Exception {
		FragmentActivity shift = shiftScreen("perforadora@quic.test", 7);
		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		step(shift, R.id.rl_btn_center);
		type(dialog(), R.id.tv_tons_value, "3.5");
		click(dialog(), R.id.btn_modal_set_tons);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The driller waits on the screen before starting.
		Thread.sleep(2000);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		type(dialog(), R.id.tv_tons_value, "12");
		click(dialog(), R.id.btn_modal_cambiocantera);
		settle();

		JSONObject load = records("/createLoad", "loads").getJSONObject(0);
		// The 2 s wait before the start tap must not count, so the load lasts under 2 s.
		assertTrue(hms(load.getString("start_time"), load.getString("end_time")).compareTo("00:00:02") < 0);
	}

	@Test
	public void fedLocationsAddToTheMileageAndMarkTheLoads() throws Exception {
		ShiftTruckAnimActivity earlier = (ShiftTruckAnimActivity) shiftScreen("camion@quic.test", 1);
		// Signing in again opens a second shift screen for the same user, and the locations fed
		// below must reach this one.
		FragmentActivity shift = (FragmentActivity) App.signInAndFollow("camion@quic.test");
		// The collector may finalize an earlier shift screen's presenter at any time.
		earlier.presenter.finalize();
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (int i = 0; i < 3; i++) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			// Three fixes 0.001 degrees of latitude apart, at -31.4, -31.399 and -31.398, with 10
			// s of looper time after each.
			fix.setLatitude(-31.4 + 0.001 * i);
			fix.setLongitude(-64.2);
			fix.setAccuracy(10);
			fix.setSpeed(8);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).simulateLocation(fix);
			ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		}
		truckCycle(shift, "30");
		endShift(shift);

		// The load carries the last fix: -31.4 + 0.002 = -31.398.
		assertEquals(-31.398, records("/createLoad", "loads").getJSONObject(0).getDouble("latitude"), 1e-9);
		// Two steps of 0.001 degrees of latitude, about 111.19 m each.
		assertEquals("222", sent("/endShift").get(0).getString("mileage"));
	}

	@Test
	public void whatIsRecordedWhileTheBackendIsDownGoesOnceItIsBackAndTheShiftEndsLast() throws Exception {
		// The rule's backend is stopped so the Python server can take its port.
		backend.stop();
		File dir = Files.createTempDirectory("stand-in").toFile();
		startServer(dir);
		FragmentActivity shift = shiftScreen("camion@quic.test", 1);
		// The server is killed and awaited, so everything below is recorded while the backend is
		// unreachable.
		server.destroy();
		server.waitFor();

		step(shift, R.id.rl_btn_center);
		arrive(dialog(), R.id.btn_modal_arrival);
		step(shift, R.id.rl_record_delay);
		click(dialog(), R.id.btn_modal_delay_time);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		type(dialog(), R.id.tv_tons_value, "33");
		click(dialog(), R.id.btn_modal_set_tons);
		settle();
		endShiftConfirmed(shift);
		settle();
		Activity report = App.follow(shift);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The report keeps retrying behind a sync dialog, and shift details must not be requested
		// while the end of shift is unsent.
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Intentando sincronizar turno de trabajo..."));
		assertTrue(sent("/getShiftDetails").isEmpty());

		// Restarting with the same folder reloads the server's saved state.
		startServer(dir);
		// The queue's alarm, set when the app started, fires every five minutes.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		// The alarm is fired twice, with a settle after each, before the report is shown.
		for (int i = 0; i < 2; i++) {
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			settle();
		}
		showReport(report);

		List<String> paths = new ArrayList<>();
		for (String line : journal()) {
			paths.add(new JSONObject(line).getString("path"));
		}
		// The last four requests must be, in order, the load, the delay, the end of shift and the
		// shift details.
		assertEquals("[/createLoad, /createDelay, /endShift, /getShiftDetails]", paths.subList(paths.size() - 4, paths.size()).toString());
		// Exactly one load arrived, so the retries did not send it twice.
		assertEquals(1, records("/createLoad", "loads").length());
		assertTrue(texts(report.findViewById(R.id.lyItems)).contains("Frente Norte 1|Toneladas|33|"));
	}

	// --- the way through the screens ---

	private Process server;
	/**
	 * serverJournal stays null until startServer runs, and while it is null, journal() reads the
	 * rule's backend. server holds that process for stopOwnServer.
	 */
	private File serverJournal;

	/** Prepares the stand-in as the other users would (the driver starts a shift, reserves, sends a checklist; the supervisor approves it), then signs in on the screen. */
	private FragmentActivity shiftScreen(String email, int vehicle) throws Exception {
		String token = StubBackend.login(email);
		StubBackend.call("POST", "/startShift", token);
		StubBackend.call("POST", "/reserveVehicle", token, "vehicle", String.valueOf(vehicle));
		// The evaluation is created with no answers and approved by the supervisor at once, so the
		// sign-in below goes straight to the shift screen.
		String evaluation = StubBackend.call("POST", "/createEvaluation", token, "horometer", "1", "vehicle_id", String.valueOf(vehicle), "answers", "[]");
		StubBackend.call("PATCH", "/changeEvaluationStatus", StubBackend.login("supervisor@quic.test"), "evaluationStatus", "Approved",
				"supervisor_comments", "", "maintenance_answers", "", "id", evaluation);
		return (FragmentActivity) App.signInAndFollow(email);
	}

	/** One truck cycle: load front (second front of the first sector, first shovel), load with tons, unload at the second unload front with the first material, leave. */
	private static void truckCycle(FragmentActivity shift, String tons) throws Exception {
		// Each bare center tap advances one step; only the taps followed by dialog() open a form
		// to fill.
		step(shift, R.id.rl_btn_center);
		Dialog load = dialog();
		select(load, R.id.spn_load_front, 1);
		arrive(load, R.id.btn_modal_arrival);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		type(dialog(), R.id.tv_tons_value, tons);
		click(dialog(), R.id.btn_modal_set_tons);
		step(shift, R.id.rl_btn_center);
		Dialog unload = dialog();
		select(unload, R.id.spn_download_sector, 1);
		arrive(unload, R.id.btn_modal_download);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
		step(shift, R.id.rl_btn_center);
	}

	/** Ends the shift from the menu and returns the report, once it shows what the stand-in computed. */
	private Activity endShift(FragmentActivity shift) throws Exception {
		endShiftConfirmed(shift);
		// The report must be the truck report. settle lets queued records go out before showReport
		// waits for the report's content.
		Activity report = App.follow(shift);
		assertTrue(report instanceof TruckShiftReportActivity);
		settle();
		showReport(report);
		return report;
	}

	private static void endShiftConfirmed(Activity shift) {
		// Idling first puts the "Terminar turno" entry in the window. It is found by its label,
		// clicked through its parent, and confirmed with the AlertDialog's positive button.
		ShadowLooper.idleMainLooper();
		((View) byText(shift.getWindow().getDecorView(), "Terminar turno").getParent()).performClick();
		((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Lets the report's one-second retry run and waits for its answer. */
	private static void showReport(Activity report) throws Exception {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		StubBackend.waitFor(() -> ((ViewGroup) report.findViewById(R.id.lyItems)).getChildCount() > 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Waits until the sending queue has finished its runs. */
	private static void settle() throws Exception {
		// Reads the private running flag of the SendingQueue singleton by reflection; the wait
		// ends when the flag is false.
		StubBackend.waitFor(() -> !(Boolean) getField(SendingQueue.getInstance(), "running"));
	}

	private static View current(FragmentActivity activity) {
		// Idling first commits pending fragment changes, so the step shown now is the one
		// returned.
		ShadowLooper.idleMainLooper();
		Fragment step = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		return step.getView();
	}

	/** Clicks a view of the step shown now. */
	private static void step(FragmentActivity activity, int id) {
		current(activity).findViewById(id).performClick();
		// Idles so any dialog or step change caused by the click is in place before the next
		// helper call.
		ShadowLooper.idleMainLooper();
	}

	private static Dialog dialog() {
		// Returns the most recently shown dialog; callers call it right after the click that opens
		// it.
		return ShadowDialog.getLatestDialog();
	}

	private static void select(Dialog dialog, int spinner, int position) {
		((Spinner) dialog.findViewById(spinner)).setSelection(position);
		// Idles so the selection's listener runs before the next input.
		ShadowLooper.idleMainLooper();
	}

	private static void type(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	private static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Confirms an arrival dialog and lets the summary's pause pass. */
	private static void arrive(Dialog dialog, int button) {
		click(dialog, button);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	private static TextView byText(View view, String text) {
		// Depth-first search that returns the first TextView whose text equals the target, or null
		// when none does.
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = byText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts shown under a view, in layout order, each followed by "|". */
	private static String texts(View view) {
		// Views that are INVISIBLE or GONE add nothing, so hidden rows stay out of the asserted
		// text.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			// For labels "Toneladas" and "75.5" in layout order, the result is "Toneladas|75.5|".
			return ((TextView) view).getText() + "|";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	// --- what the stand-in received ---

	private List<String> journal() throws Exception {
		// Reads the Python server's journal file once startServer has run, and the rule's journal
		// otherwise.
		return serverJournal != null ? Files.readAllLines(serverJournal.toPath()) : backend.journal();
	}

	/** The form fields of each request to a path, in order. */
	private List<JSONObject> sent(String path) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (String line : journal()) {
			// Each journal line is one JSON object with a path and a fields object.
			JSONObject request = new JSONObject(line);
			if (request.getString("path").equals(path)) {
				out.add(request.getJSONObject("fields"));
			}
		}
		return out;
	}

	/** The records sent to a path in a JSON list field, all requests together. */
	private JSONArray records(String path, String field) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject fields : sent(path)) {
			// A list field holds a JSON array as a string, so it is parsed again; the records of
			// all requests to the path are joined in order.
			JSONArray items = new JSONArray(fields.getString(field));
			for (int i = 0; i < items.length(); i++) {
				out.put(items.getJSONObject(i));
			}
		}
		return out;
	}

	private static String hms(String start, String end) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Times are parsed at second resolution, so a difference of 65 s gives "00:01:05". The
		// fixed-width result lets callers compare durations as strings.
		long seconds = (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Starts the stand-in keeping its state in the folder across restarts, as a backend that went down and came back. */
	private void startServer(File dir) throws Exception {
		serverJournal = new File(dir, "journal.jsonl");
		// The script path is resolved from the basedir system property, or from the working
		// directory, and output goes to server.log in the same folder.
		server = new ProcessBuilder("python3", new File(System.getProperty("basedir", "."), "stubs/server/server.py").getPath(),
				"--port", String.valueOf(StubBackend.PORT), "--journal", serverJournal.getPath(), "--state", new File(dir, "state.json").getPath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "server.log"))).start();
		// Polls the port every 50 ms for up to 10 s and fails early if the process has exited.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try (Socket ignored = new Socket("127.0.0.1", StubBackend.PORT)) {
				return;
			} catch (Exception e) {
				assertTrue("The stand-in did not start", System.currentTimeMillis() < end && server.isAlive());
				Thread.sleep(50);
			}
		}
	}

	private static Object getField(Object target, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, not at its superclasses.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
