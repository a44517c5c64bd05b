package ar.com.lanmerix.quic;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import ar.com.lanmerix.quic.ui.commons.SigninActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: the device's grants, the sign-in screen, the screens it opens.
 */
public class App {

	/** A device with the GPS on and the permissions the app asks for granted. */
	public static void prepareDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** Signs in on the sign-in screen and returns the screen, once it has started the next one or shown a message. */
	public static SigninActivity signIn(String email, String password) throws Exception {
		prepareDevice();
		final SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
		((TextView) signin.findViewById(R.id.et_user)).setText(email);
		((TextView) signin.findViewById(R.id.et_hour)).setText(password);
		signin.findViewById(R.id.btn_login).performClick();
		StubBackend.waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null || dialogMessage() != null);
		return signin;
	}

	/** Signs in with the seed password and opens the screen sign-in routes to. */
	public static Activity signInAndFollow(String email) throws Exception {
		return follow(signIn(email, StubBackend.PASSWORD));
	}

	/** Opens the screen that the given one started last. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen; message: " + dialogMessage());
		}
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The message of the alert showing last, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? null : String.valueOf(message.getText());
	}
}
