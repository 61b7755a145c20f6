/*
 * Tests MainActivity over an OBB archive the test writes: named files, detch entries and a
 * seekable file, view fitting and touch normalising, tablet edge touches, pause and resume, the
 * quit dialog, and the save and language files. JniProxy records each engine call as a text line.
 * Each takeCalls returns the lines since the previous take, so every assertion sees only calls
 * made after it.
 */
package com.valvirio.android_googleplay.finalfantasy2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.MotionEvent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ObbDownloadManager;
import unnamed.Resources2;

/** The game screen over an archive the test builds, with the engine stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

	static final byte[] SE = "se01 sample".getBytes();
	static final byte[] MAP1 = "map one".getBytes();
	static final byte[] MAP2 = "the second map".getBytes();
	static final byte[] ARCSV = TestArchive.arcsvTable(new int[] {4096, 8192}, new String[] {"map01", "map02"});

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/** Writes the resources as a finished download leaves them, then starts the game screen. */
	public static ActivityController<MainActivity> startGame(Map<String, byte[]> extra) throws Exception {
		// The fixed files are put after the extras, so an extra under one of their names is
		// replaced.
		Map<String, byte[]> files = new HashMap<>(extra);
		files.put("sound/se01.ogg", SE);
		files.put("data000.bin", TestArchive.detchTable(new String[] {"map01", "map02"}, new int[] {1, 1}, new int[] {0, 1}));
		files.put("data001.bin", TestArchive.container(MAP1, MAP2));
		files.put("ff2_data.bin", ARCSV);
		Application app = RuntimeEnvironment.getApplication();
		File obb = new File(ObbDownloadManager.getObbFilePath(app));
		obb.getParentFile().mkdirs();
		Files.write(obb.toPath(), TestArchive.archive(files));
		// Drops calls left from earlier tests, so the next take holds only this screen's calls.
		JniProxy.takeCalls();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Before
	public void setUp() throws Exception {
		controller = startGame(new HashMap<>());
		activity = controller.get();
		// A null GL is enough here, and after both surface calls the engine has only been asked to
		// init.
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, 1920, 1080);
		assertEquals("init\n", JniProxy.takeCalls());
	}

	@Test
	public void readsFilesTablesAndEntriesFromTheArchive() throws Exception {
		assertArrayEquals(SE, MainActivity.loadFile("sound/se01.ogg"));
		// A name matches only in full: neither a prefix nor a longer name finds anything.
		assertNull(MainActivity.loadFile("sound/se0"));
		assertNull(MainActivity.loadFile("sound/se01.ogg2"));
		assertArrayEquals(MAP2, MainActivity.loadDetchFileEntry("map02"));
		assertArrayEquals(MAP1, MainActivity.loadDetchFileEntry("map01"));
		assertNull(MainActivity.loadDetchFileEntry("map03"));

		MainActivity.openFile("ff2_data.bin");
		assertEquals(ARCSV.length, MainActivity.getFileSize());
		byte[] head = MainActivity.loadFile(64);
		assertArrayEquals(java.util.Arrays.copyOf(ARCSV, 64), head);
		// Origin 0 sets an absolute position, and origin 1 with offset 0 reports the current one,
		// 8196 after the read.
		MainActivity.seekFile(8192, 0);
		assertArrayEquals(MAP2, MainActivity.loadFile(4));
		assertEquals(8196, MainActivity.seekFile(0, 1));
		assertNull(MainActivity.loadFile(4));
		MainActivity.closeFile();

		File plain = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.bin");
		Files.write(plain.toPath(), "0123456789".getBytes());
		MainActivity.openFile(plain.getPath());
		// Origin 2 counts from the end: a 10-byte file with offset -3 gives 7. Files outside the
		// archive open by their own path.
		assertEquals(7, MainActivity.seekFile(-3, 2));
		MainActivity.seekFile(2, 0);
		assertArrayEquals("234".getBytes(), MainActivity.loadFile(3));
	}

	@Test
	public void viewFitsTheSurfaceAndTouchesReachTheEngineNormalised() {
		// At 1920x1080 the 1608x1072 view is centred: (1920-1608)/2 = 156 and (1080-1072)/2 = 4. A
		// touch at offset 804,268 inside it becomes 804/1608 = 0.5 and 268/1072 = 0.25.
		assertView(1608, 1072, 156, 4, 2);
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 156 + 804, 4 + 268, 0));
		assertEquals("touch 0 1 0.5000 0.2500 0.0000 0.0000\n", JniProxy.takeCalls());
		activity.onSurfaceChanged(null, 800, 480);
		assertView(720, 480, 40, 0, 1);
		activity.onSurfaceChanged(null, 400, 300);
		// A surface smaller than the view still centres it, so the offsets go negative:
		// (400-480)/2 = -40.
		assertView(480, 320, -40, -10, 0);
	}

	@Test
	public void tabletSwallowsTouchesStartingAtTheEdgeUntilRelease() {
		// A touch that goes down 10 px below the view's top is swallowed on a tablet, with its
		// move and up. The next touch goes through.
		RuntimeEnvironment.setQualifiers("sw600dp");
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 960, 4 + 10, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 960, 540, 0));
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 960, 540, 0));
		assertEquals("", JniProxy.takeCalls());
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 960, 540, 0));
		assertTrue(JniProxy.takeCalls().startsWith("touch 0 1 0.5000"));
	}

	@Test
	public void pauseHoldsTheEngineUntilTheNextFrame() {
		// Pause reaches the engine at once, but resume is held until the next drawn frame, where
		// it comes before render.
		controller.pause();
		assertEquals("pause\n", JniProxy.takeCalls());
		controller.resume();
		assertEquals("", JniProxy.takeCalls());
		activity.onDrawFrame(null);
		assertEquals("resume\nrender\n", JniProxy.takeCalls());
	}

	/** Back ends in finish() on a device (Robolectric's Back skips it, so finish() is called here). */
	@Test
	public void finishAsksBeforeEnding() {
		// Finishing first asks for confirmation. The negative button keeps the game running, and
		// the positive one ends it with a quit call, after which frames reach the engine no more.
		activity.finish();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(activity.isFinishing());
		activity.finish();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals("quit\n", JniProxy.takeCalls());
		activity.onDrawFrame(null);
		assertEquals("", JniProxy.takeCalls());
	}

	@Test
	public void saveFileAndLanguage() throws Exception {
		MainActivity.createSaveFile(128);
		File save = new File(RuntimeEnvironment.getApplication().getFilesDir(), "finalfantasy2/SAVEDATA.SAV");
		assertArrayEquals(new byte[128], Files.readAllBytes(save.toPath()));
		try (InputStream in = activity.getResources().openRawResource(Resources2.LanguageRes.language)) {
			// The language is the first byte of the raw language resource.
			assertEquals(in.read(), MainActivity.getLanguage());
		}
	}

	/**
	 * Compares one joined string, so a failure shows all five values together.
	 */
	private static void assertView(int w, int h, int x, int y, int scale) {
		assertEquals(w + "x" + h + " at " + x + "," + y + " scale " + scale, MainActivity.getViewWidth() + "x" + MainActivity.getViewHeight()
				+ " at " + MainActivity.getViewOfsX() + "," + MainActivity.getViewOfsY() + " scale " + MainActivity.getScale());
	}
}
