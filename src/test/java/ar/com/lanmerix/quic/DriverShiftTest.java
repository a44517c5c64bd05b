/*
 * Each test signs a driver in through App, taps the screens and waits on StubBackend for the
 * asynchronous calls. It then checks the next started screen, the dialog text, stored preferences
 * and the backend's journal, whose lines end with the request's fields and status. The static
 * helpers chain together: toVehicleSelection signs in and starts the shift, reserve picks a
 * vehicle by its number and follows to the next screen, and type presses one keypad button per
 * character.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import ar.com.lanmerix.quic.beans.questions.EvaluationBean;
import ar.com.lanmerix.quic.beans.vehicles.VehicleBean;
import ar.com.lanmerix.quic.common.AppPreferences;
import ar.com.lanmerix.quic.ui.commons.Check2Activity;
import ar.com.lanmerix.quic.ui.commons.HorometerActivity;
import ar.com.lanmerix.quic.ui.commons.VehicleSelectionActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A driver's jobs before the checklist: starting the shift, reserving a vehicle, the horometer,
 * and ending the shift without a report.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverShiftTest {

	/**
	 * JUnit finds a rule only through a public field, and each test instance gets a new backend.
	 */
	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	public void startingAShiftOpensVehicleSelection() throws Exception {
		Activity welcome = App.signInAndFollow("camion@quic.test");
		welcome.findViewById(R.id.btn_start_shift).performClick();
		StubBackend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);

		assertTrue(App.follow(welcome) instanceof VehicleSelectionActivity);
		// Journal lines end with the response status, so this checks the latest /startShift was
		// accepted.
		assertTrue(last(backend.journal(), "/startShift").endsWith("\"status\": 200}"));
	}

	@Test
	public void aRefusedStartShowsTheRefusalAndOpensNothing() throws Exception {
		// The driver left a second start screen open, e.g. on another device.
		Activity first = App.signInAndFollow("camion@quic.test");
		// Both screens belong to the same account.
		Activity second = App.signInAndFollow("camion@quic.test");
		first.findViewById(R.id.btn_start_shift).performClick();
		// getNextStartedActivity consumes the started intent, so the first screen's start is known
		// to be accepted before the second tries.
		StubBackend.waitFor(() -> shadowOf(first).getNextStartedActivity() != null);

		second.findViewById(R.id.btn_start_shift).performClick();
		StubBackend.waitFor(() -> App.dialogMessage() != null);

		// The server's 412 reaches the driver as its message prefixed with "Error - ".
		assertEquals("Error - El usuario ya tiene un turno activo.", App.dialogMessage());
		assertNull(shadowOf(second).peekNextStartedActivity());
		assertTrue(last(backend.journal(), "/startShift").endsWith("\"status\": 412}"));

		// A start the server refuses otherwise (here it lost the session) is no start either.
		backend.restart();
		// Dismissing the earlier refusal lets the dialog checked next be the new one.
		ShadowDialog.getLatestDialog().dismiss();
		second.findViewById(R.id.btn_start_shift).performClick();
		StubBackend.waitFor(() -> App.dialogMessage() != null);

		assertEquals("No se pudo iniciar el turno. Intente nuevamente.", App.dialogMessage());
		assertNull(shadowOf(second).peekNextStartedActivity());
	}

	@Test
	public void theChosenVehicleIsReservedAndTheHorometerOpens() throws Exception {
		Activity selection = toVehicleSelection("camion@quic.test");
		GridView grid = selection.findViewById(R.id.gv_vehicles);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			shown.add(((TextView) row.findViewById(R.id.tv_number)).getText() + " " + ((TextView) row.findViewById(R.id.tv_name)).getText());
		}
		// The order is the adapter's order, one entry per vehicle.
		assertEquals("[CA-01 Camión 01, CA-02 Camión 02, CA-03 Camión 03, CA-04 Camión 04]", shown.toString());

		Activity horometer = reserve(selection, "CA-02");

		assertTrue(horometer instanceof HorometerActivity);
		// The vehicle's id, 2, is sent rather than its number CA-02.
		assertTrue(last(backend.journal(), "/reserveVehicle").endsWith("\"fields\": {\"vehicle\": \"2\"}, \"status\": 200}"));
		// The hint shows the vehicle's horometer, which is the floor checked in the refusal test.
		assertEquals("8120.0", ((TextView) horometer.findViewById(R.id.et_hour)).getHint().toString());
	}

	@Test
	public void aVehicleReservedByAnotherDriverIsRefused() throws Exception {
		Activity selection = toVehicleSelection("camion@quic.test");
		// Meanwhile another driver takes CA-01.
		String token = StubBackend.login("pala@quic.test");
		StubBackend.call("POST", "/startShift", token);
		// Vehicle 1 is CA-01, so the driver's pick below collides with this reservation.
		StubBackend.call("POST", "/reserveVehicle", token, "vehicle", "1");

		pick(selection, "CA-01");
		selection.findViewById(R.id.btn_next).performClick();
		StubBackend.waitFor(() -> App.dialogMessage() != null);

		assertEquals("El vehículo elegido ya se encuentra reservado.", App.dialogMessage());
		assertNull(shadowOf(selection).peekNextStartedActivity());
	}

	@Test
	public void theHorometerTypedOnTheKeypadIsSavedAndOpensTheChecklist() throws Exception {
		Activity horometer = reserve(toVehicleSelection("camion@quic.test"), "CA-02");
		type(horometer, "8125.57");
		horometer.findViewById(R.id.btn_delete).performClick();
		// Delete drops the last typed character: 8125.57 becomes 8125.5.
		assertEquals("8125.5", ((TextView) horometer.findViewById(R.id.et_hour)).getText().toString());

		horometer.findViewById(R.id.btn_next).performClick();
		// The horometer's confirmation dialog is accepted through its btn_modal button.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_modal).performClick();

		assertTrue(App.follow(horometer) instanceof Check2Activity);
		EvaluationBean evaluation = AppPreferences.getInstance().getEvaluation();
		assertEquals(8125.5, evaluation.getHorometer(), 0);
		assertEquals(2, evaluation.getVehicleId());
	}

	@Test
	public void aHorometerBelowTheVehiclesIsRefused() throws Exception {
		Activity horometer = reserve(toVehicleSelection("camion@quic.test"), "CA-02");
		// 8119.9 is below the vehicle's 8120.0.
		type(horometer, "8119.9");
		horometer.findViewById(R.id.btn_next).performClick();

		assertEquals("El horómetro no puede tener un valor menor a 8120.0 horas.", App.dialogMessage());
		assertNull(shadowOf(horometer).peekNextStartedActivity());
		// The refused value is not stored; the evaluation keeps the vehicle's 8120.
		assertEquals(8120, AppPreferences.getInstance().getEvaluation().getHorometer(), 0);
	}

	@Test
	public void endingTheShiftSendsItAndTheNextShiftStartsWithTheVehicleList() throws Exception {
		// The shovel driver's id, 2, is also the id of the second shift.
		Activity welcome = endShift(toVehicleSelection("pala@quic.test"), R.id.btn_back);
		reserve(startShift(welcome), "PA-01");
		// Signed in again while PA-01 is reserved, the driver is led to its horometer.
		Activity horometer = App.signInAndFollow("pala@quic.test");
		assertTrue(horometer instanceof HorometerActivity);
		// The second shift is ended from the horometer's close button.
		welcome = endShift(horometer, R.id.iv_close);

		// With the earlier shifts ended, a new start opens the vehicle list again.
		assertTrue(startShift(welcome) instanceof VehicleSelectionActivity);
		// Both ends were sent with no loads, no delays and zero mileage.
		assertEquals(2, backend.journal().stream().filter(l -> l.contains("\"path\": \"/endShift\"")
				&& l.endsWith("{\"loads\": \"[]\", \"delays\": \"[]\", \"mileage\": \"0\"}, \"status\": 200}")).count());
	}

	/** Confirms ending the shift from the screen, waits until it is sent and returns the welcome screen it opens. */
	private Activity endShift(Activity screen, int exit) throws Exception {
		// Counted beforehand so the wait below detects a new /endShift rather than an old one.
		int sent = count("/endShift");
		screen.findViewById(exit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		Activity welcome = App.follow(screen);
		assertTrue(welcome instanceof WelcomeActivity);
		StubBackend.waitFor(() -> count("/endShift") > sent);
		return welcome;
	}

	private int count(String path) throws Exception {
		// Matches the path with its key and quotes, so a path is not counted inside another field.
		return (int) backend.journal().stream().filter(l -> l.contains("\"path\": \"" + path + "\"")).count();
	}

	/** Signs in, starts the shift and returns the vehicle selection it opens. */
	static Activity toVehicleSelection(String email) throws Exception {
		return startShift(App.signInAndFollow(email));
	}

	/** Starts the shift on the welcome screen and returns the screen it opens. */
	static Activity startShift(Activity welcome) throws Exception {
		welcome.findViewById(R.id.btn_start_shift).performClick();
		StubBackend.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		return App.follow(welcome);
	}

	/** Picks the vehicle, taps next and opens the screen that follows. */
	static Activity reserve(Activity selection, String number) throws Exception {
		pick(selection, number);
		selection.findViewById(R.id.btn_next).performClick();
		// Waits for either outcome, a started screen or a dialog.
		StubBackend.waitFor(() -> shadowOf(selection).peekNextStartedActivity() != null || App.dialogMessage() != null);
		return App.follow(selection);
	}

	/** Taps the vehicle whose number is shown. */
	static void pick(Activity selection, String number) {
		GridView grid = selection.findViewById(R.id.gv_vehicles);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (number.equals(((VehicleBean) grid.getAdapter().getItem(i)).getDisplayNameId())) {
				// The click uses a fresh row view from the adapter at the matching position.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
				return;
			}
		}
		throw new AssertionError("No vehicle " + number);
	}

	/** Types on the horometer's keypad. */
	static void type(Activity horometer, String value) {
		for (char c : value.toCharArray()) {
			// A point maps to btn_point, and a digit to btn_0 to btn_9 looked up by name at run
			// time.
			int id = c == '.' ? R.id.btn_point : horometer.getResources().getIdentifier("btn_" + c, "id", horometer.getPackageName());
			horometer.findViewById(id).performClick();
		}
	}

	/**
	 * Returns the last journal line on that path, or null when there is none.
	 */
	static String last(List<String> journal, String path) {
		String found = null;
		for (String line : journal) {
			if (line.contains("\"path\": \"" + path + "\"")) {
				found = line;
			}
		}
		return found;
	}
}
