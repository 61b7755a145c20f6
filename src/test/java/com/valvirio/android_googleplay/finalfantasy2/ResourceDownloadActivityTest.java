/*
 * Exercises the download screen's state machine by calling its view's update from the test thread,
 * raising updateCount before each call. setUp serves an empty temporary directory, points
 * ff2.resource.host at it and reaches the screen through BootActivity's next intent. Each test
 * then puts the archive in place, shortens or refuses the server's answers, or takes the network
 * away. It then reads the view's state, errorType, fadeAlpha and currentLines. Retry and Exit are
 * tapped on the panel. A state of 100 is followed by progress 1, the archive and its info file on
 * disk, and MainActivity started.
 */
package com.valvirio.android_googleplay.finalfantasy2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ObbDownloadManager;

/** The download screen's state machine, driven update by update as its render thread does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceDownloadActivityTest {

	/**
	 * The temporary directory the server serves; it stays empty until serveArchive writes into it.
	 */
	private File root;
	private ResourceFileServer server;
	private ActivityController<ResourceDownloadActivity> controller;
	private ResourceDownloadActivity activity;
	/**
	 * The first child of the activity's content view, cast to the screen's render view.
	 */
	private ResourceDownloadActivity.RenderView view;

	@Before
	public void setUp() throws Exception {
		// drop the manager an earlier test left behind
		ObbDownloadManager.getInstance(RuntimeEnvironment.getApplication()).cancelDownload();
		root = Files.createTempDirectory("ff2res").toFile();
		server = new ResourceFileServer(root);
		System.setProperty("ff2.resource.host", server.host());
		// as a user starts the game: no resources yet, so BootActivity opens the download screen
		controller = Robolectric.buildActivity(ResourceDownloadActivity.class,
				shadowOf(Robolectric.buildActivity(BootActivity.class).setup().get()).getNextStartedActivity()).setup();
		activity = controller.get();
		view = (ResourceDownloadActivity.RenderView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// 960x640 is twice the 480x320 design space, which is why tap doubles its coordinates.
		view.surfaceChanged(view.getHolder(), 0, 960, 640);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("ff2.resource.host");
	}

	@Test
	public void serverErrorShowsPanelThenRetryDownloadsAndStartsGame() throws Exception {
		// No archive is served yet, so the download fails; the test waits for fadeAlpha 255 before
		// reading the panel.
		runUntil(() -> view.fadeAlpha == 255);
		assertEquals(-1, view.state);
		assertArrayEquals(view.errorLines, view.currentLines);

		byte[] obb = serveArchive();
		// Retry is at (310, 216) in design space, dispatched as (620, 432).
		tap(310, 216); // Retry
		runUntil(() -> view.state == 100);

		assertEquals(1f, view.progress, 0f);
		assertArrayEquals(obb, Files.readAllBytes(new File(ObbDownloadManager.getObbFilePath(activity)).toPath()));
		// The info file is JSON whose resFile[0].fileSize must equal the archive's length in
		// bytes.
		JSONObject info = new JSONObject(new String(Files.readAllBytes(new File(ObbDownloadManager.getResInfoPath(activity)).toPath())));
		assertEquals(obb.length, info.getJSONArray("resFile").getJSONObject(0).getInt("fileSize"));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The download screen finishes itself once it has started the game.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aHalfDownloadedArchiveIsResumedFromItsEnd() throws Exception {
		byte[] obb = serveArchive();
		File part = new File(ObbDownloadManager.getObbFilePath(activity));
		part.getParentFile().mkdirs();
		// The first half of the archive (integer division) is written where the download saves it,
		// as if an earlier download had stopped there.
		Files.write(part.toPath(), Arrays.copyOf(obb, obb.length / 2));
		runUntil(() -> view.state == 100);

		// the rest only (206), appended to the part on disk
		assertEquals(Collections.singletonList(206), server.getCodes());
		assertArrayEquals(obb, Files.readAllBytes(part.toPath()));
	}

	@Test
	public void aDownloadTheHostClosesEarlyShowsThePanelThenRetryResumesIt() throws Exception {
		byte[] obb = serveArchive();
		// The server cuts the transfer off after half the archive's bytes, so the download fails
		// partway with the part kept on disk.
		server.setCloseAfter(obb.length / 2);
		runUntil(() -> view.fadeAlpha == 255);
		assertEquals(-1, view.state);
		assertArrayEquals(view.errorLines, view.currentLines);

		// With -1 the whole file is sent again, so the retry can complete.
		server.setCloseAfter(-1);
		tap(310, 216); // Retry
		runUntil(() -> view.state == 100);

		// the rest appended to the part kept on disk; then the game starts
		assertArrayEquals(obb, Files.readAllBytes(new File(ObbDownloadManager.getObbFilePath(activity)).toPath()));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noNetworkAndRefusedConnectionShowConnectionErrorThenExitEnds() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored; setting null makes the screen see no
		// connection, which gives errorType -2.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		runUntil(() -> view.fadeAlpha == 255);
		assertEquals(-2, view.errorType);
		assertArrayEquals(view.connectionErrorLines, view.currentLines);

		shadowOf(cm).setActiveNetworkInfo(network);
		// The socket takes a free port and is closed at once, so connections to that port are
		// refused and the retry gets errorType -3.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("ff2.resource.host", "127.0.0.1:" + closed.getLocalPort());
		}
		tap(310, 216); // Retry
		// State 3 shows the tap left the first panel; only then is the second error awaited, with
		// errorType -3 telling it apart from the earlier -2.
		runUntil(() -> view.state == 3);
		runUntil(() -> view.errorType == -3 && view.fadeAlpha == 255);
		assertArrayEquals(view.connectionErrorLines, view.currentLines);

		// Exit is at (170, 216); it finishes the activity without starting any other.
		tap(170, 216); // Exit
		runUntil(activity::isFinishing);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backAsksBeforeEnding() {
		activity.onBackPressed();
		// Idling the main looper runs the posted work that shows the confirmation dialog.
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(unnamed.Resources2.StringRes.DIG_MESSAGE), shadowOf(dialog).getMessage());
		assertTrue(!activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Only the dialog's positive button ends the activity; the back press alone left it
		// running.
		assertTrue(activity.isFinishing());
	}

	/** Puts a resource archive on the stand-in, where the download asks for it. */
	private byte[] serveArchive() throws Exception {
		// The same layout and path as in NativeGameStartTest: one 16-byte data000.bin entry.
		byte[] obb = TestArchive.archive(Collections.singletonMap("data000.bin", new byte[16]));
		File file = new File(root, "ff2/Android/20150916/ff2res20150916.obb");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), obb);
		return obb;
	}

	/** A press and release at a point of the 480x320 design space (the view scales it by 2 here), given to the window. */
	private void tap(float x, float y) {
		// Both events carry zero down and event times and are dispatched to the root view, so the
		// window's own touch routing reaches the render view.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * 2, y * 2, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * 2, y * 2, 0));
	}

	private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 6000 updates, each followed by a 5 ms sleep, so a condition never met costs at
		// least 30 s.
		for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
			// updateCount is raised before each update, in the same order the render thread uses.
			view.updateCount++;
			view.update();
			Thread.sleep(5);
		}
		// Checked again after the loop, so running out of updates fails the test.
		assertTrue(done.getAsBoolean());
	}
}
