/*
 * Robolectric tests of where signing in leads, each run against the StubBackend rule's fresh seed
 * data, so the shift started in one test is not there in the next.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;

import ar.com.lanmerix.quic.ui.checker.CheckerActivity;
import ar.com.lanmerix.quic.ui.commons.SigninActivity;
import ar.com.lanmerix.quic.ui.commons.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SigninTest {

	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	public void aUserWithoutShiftGoesToWelcome() throws Exception {
		assertTrue(App.signInAndFollow("camion@quic.test") instanceof WelcomeActivity);
	}

	@Test
	public void aSupervisorWithAnActiveShiftGoesToTheChecker() throws Exception {
		Activity welcome = App.signInAndFollow("supervisor@quic.test");
		welcome.findViewById(R.id.btn_start_shift).performClick();
		// The shift starts through HTTP answered on the main looper; waitFor idles it until the
		// welcome screen launches its next activity, so the second sign-in sees the active shift.
		StubBackend.waitFor(() -> org.robolectric.Shadows.shadowOf(welcome).peekNextStartedActivity() != null);

		assertTrue(App.signInAndFollow("supervisor@quic.test") instanceof CheckerActivity);
	}

	@Test
	public void aWrongOrEmptyPasswordIsRefused() throws Exception {
		for (String password : new String[] {"wrong", ""}) {
			SigninActivity signin = App.signIn("camion@quic.test", password);

			assertEquals("Usuario o contraseña incorrectos.", App.dialogMessage());
			// After the refusal the form stays enabled for another try.
			assertTrue(signin.findViewById(R.id.et_user).isEnabled());
			assertTrue(signin.findViewById(R.id.btn_login).isEnabled());
		}
	}
}
