/*
 * Checks where BootActivity routes. It sends the user to ResourceDownloadActivity while the OBB
 * file or the res-info file is missing, and to MainActivity once both exist.
 */
package com.valvirio.android_googleplay.finalfantasy2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ObbDownloadManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BootActivityTest {

	@Test
	public void routesToDownloadUntilBothResourceFilesExist() throws Exception {
		assertEquals(ResourceDownloadActivity.class.getName(), routeOf(Robolectric.buildActivity(BootActivity.class).setup().get()));

		// Built but not set up, this activity only supplies a Context for the two resource paths.
		Activity boot = Robolectric.buildActivity(BootActivity.class).get();
		File obb = new File(ObbDownloadManager.getObbFilePath(boot));
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		assertEquals(ResourceDownloadActivity.class.getName(), routeOf(Robolectric.buildActivity(BootActivity.class).setup().get()));
		new File(ObbDownloadManager.getResInfoPath(boot)).createNewFile();
		assertEquals(MainActivity.class.getName(), routeOf(Robolectric.buildActivity(BootActivity.class).setup().get()));
	}

	/**
	 * Fails unless the boot activity finished itself, then names the class of the activity it
	 * started.
	 */
	private static String routeOf(Activity boot) {
		assertEquals(true, boot.isFinishing());
		return shadowOf(boot).getNextStartedActivity().getComponent().getClassName();
	}
}
