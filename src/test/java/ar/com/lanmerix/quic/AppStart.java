/*
 * Runs as a single Robolectric test with StubBackend as a rule. It sets up SigninActivity in
 * landscape, draws the window's decor view into a bitmap, saves it as a PNG and prints the
 * activity class and the file path.
 */
package ar.com.lanmerix.quic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ar.com.lanmerix.quic.ui.commons.SigninActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in and the launcher activity under
 * Robolectric, prints the activity shown and writes a picture of its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w820dp-h480dp-land")
public class AppStart {

	/**
	 * JUnit starts StubBackend before the test and stops it after.
	 */
	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	public void start() throws Exception {
		Activity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The view is only drawn after setup() has laid it out, so its size follows the
		// w820dp-h480dp-land qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The folder comes from the buildDir system property and falls back to "target", relative
		// to the working directory.
		File file = new File(System.getProperty("buildDir", "target"), "screen-signin.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Activity shown: " + activity.getClass().getName());
		System.out.println("Screen: " + file.getPath());
	}
}
