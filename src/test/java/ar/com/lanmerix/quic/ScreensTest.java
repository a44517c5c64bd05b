/*
 * Opens each activity the package manager lists for the app, with a signed-in user and a Bundle
 * holding every extra the screens read. Each one runs through setup, pause, stop and destroy, and
 * failures are collected instead of stopping the loop.
 */
package ar.com.lanmerix.quic;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ar.com.lanmerix.quic.beans.ChecklistBean;
import ar.com.lanmerix.quic.beans.checker_evals.CheckerEvalBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Every activity the manifest registers opens for a signed-in user, given the extras its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public StubBackend backend = new StubBackend();

	@Test
	public void everyRegisteredScreenOpens() throws Exception {
		App.signIn("camion@quic.test", StubBackend.PASSWORD);
		CheckerEvalBean eval = new CheckerEvalBean();
		eval.setId(1);

		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(BuildConfigPackage.NAME, PackageManager.GET_ACTIVITIES).activities;
		List<String> failures = new ArrayList<>();
		for (ActivityInfo info : activities) {
			Bundle extras = new Bundle();
			// A fresh Bundle for each screen keeps one activity's changes to its extras from
			// reaching the next.
			extras.putLong("evaluation_id", 1);
			extras.putLong("shift_id", 1);
			extras.putString("voso_number", "1");
			extras.putString("type", "General");
			extras.putString("result", "A");
			extras.putSerializable("eval", eval);
			extras.putSerializable("Checklist", new ChecklistBean());
			try {
				Class<? extends android.app.Activity> type = Class.forName(info.name).asSubclass(android.app.Activity.class);
				Robolectric.buildActivity(type, new Intent().putExtras(extras)).setup().pause().stop().destroy();
			} catch (Throwable e) {
				failures.add(info.name + ": " + e);
			}
		}
		// The manifest must register exactly 26 activities; adding or removing a screen changes
		// this count.
		assertEquals(26, activities.length);
		// Comparing against an empty list makes a failure print every collected message.
		assertEquals(new ArrayList<String>(), failures);
	}

	private static class BuildConfigPackage {
		static final String NAME = "ar.com.lanmerix.quic";
	}
}
