/*
 * Drives the game's start from BootActivity through the download screen to MainActivity under
 * Robolectric. A temporary directory is served by a ResourceFileServer, and the ff2.resource.host
 * system property points the app at it. BootActivity's next intent builds the download screen,
 * whose view runs without help from the test until its state reaches 100. The downloaded file is
 * then checked, and the download screen's next intent builds MainActivity, whose GL callbacks are
 * called by hand. JniProxy.takeCalls returns the engine calls noted so far, so it is called once
 * at the start to drop old notes and once at the end to compare them.
 */
package com.valvirio.android_googleplay.finalfantasy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ObbDownloadManager;

/**
 * Starts the game from BootActivity: no resources yet, so the download screen fetches the archive from the
 * stand-in file server, then the game screen starts and its renderer is driven for a few frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeGameStartTest {

	@Test
	public void startsFromBootActivity() throws Exception {
		// drop the download manager and engine notes an earlier test left behind
		ObbDownloadManager.getInstance(RuntimeEnvironment.getApplication()).cancelDownload();
		JniProxy.takeCalls();
		File root = Files.createTempDirectory("ff2res").toFile();
		// This path under root is where the download asks for the archive;
		// ResourceDownloadActivityTest.serveArchive writes the same path.
		File obb = new File(root, "ff2/Android/20150916/ff2res20150916.obb");
		obb.getParentFile().mkdirs();
		// One 16-byte entry named data000.bin is enough to make a complete archive.
		Files.write(obb.toPath(), TestArchive.archive(Collections.singletonMap("data000.bin", new byte[16])));
		ResourceFileServer server = new ResourceFileServer(root);
		System.setProperty("ff2.resource.host", server.host());
		try {
			BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
			Intent next = shadowOf(boot).getNextStartedActivity();
			System.out.println("BootActivity -> " + next.getComponent().getShortClassName());

			ResourceDownloadActivity download = Robolectric.buildActivity(ResourceDownloadActivity.class, next).setup().get();
			ResourceDownloadActivity.RenderView view = (ResourceDownloadActivity.RenderView)
					((ViewGroup) download.findViewById(android.R.id.content)).getChildAt(0);
			// The surface callbacks are called directly to give the view a 960x640 size; after
			// them the view's state moves on without the test calling update, so the loop below
			// only sleeps.
			view.surfaceCreated(view.getHolder());
			view.surfaceChanged(view.getHolder(), 0, 960, 640);
			// Polls at most 200 times, 50 ms apart (about 10 s); nothing asserts the state here,
			// but a failed download fails the length check below.
			for (int i = 0; i < 200 && view.state != 100; i++) {
				Thread.sleep(50);
			}
			System.out.println("download screen: \"" + view.loadingText + "\" " + String.format("%.2f", view.progress * 100) + "%");
			Bitmap shot = Bitmap.createBitmap(960, 640, Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(shot));
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/NativeGameStartTest.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot of the download screen: target/NativeGameStartTest.png");
			// The file at the app's OBB path must be as long as the archive written under root.
			assertEquals(obb.length(), new File(ObbDownloadManager.getObbFilePath(download)).length());

			next = shadowOf(download).getNextStartedActivity();
			assertNotNull(next);
			System.out.println("ResourceDownloadActivity -> " + next.getComponent().getShortClassName());
			MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			// MainActivity's renderer callbacks are called directly with null GL arguments, then
			// with a 1920x1080 surface size.
			game.onSurfaceCreated(null, null);
			game.onSurfaceChanged(null, 1920, 1080);
			for (int i = 0; i < 3; i++) {
				game.onDrawFrame(null);
			}
			System.out.println("game screen: view " + MainActivity.getViewWidth() + "x" + MainActivity.getViewHeight()
					+ " at (" + MainActivity.getViewOfsX() + "," + MainActivity.getViewOfsY() + "), scale " + MainActivity.getScale()
					+ ", on a 1920x1080 surface; the engine stand-in renders nothing");
			String calls = JniProxy.takeCalls();
			System.out.println("engine calls: " + calls.trim().replace('\n', ' '));
			// The exact string allows one init followed by one render per onDrawFrame call; any
			// other engine call made during start-up fails the comparison.
			assertEquals("init\nrender\nrender\nrender\n", calls);
		} finally {
			// Runs even when an assertion fails, so no later test inherits the server or the host
			// property.
			server.stop();
			System.clearProperty("ff2.resource.host");
		}
	}
}
