package com.valvirio.android_googleplay.finalfantasy.ff1.src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import msf.lib.MActivityGL;
import msf.lib.disp.MCanvasGL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Engine;
import unnamed.GameLoop;
import unnamed.KeyStateTracker;
import unnamed.ResourceFileServer;
import unnamed.Scene;
import unnamed.TitleScreen;

/**
 * Starts the Java-engine game's activity main (its launcher's market session stops at a hidden
 * path here, see MarketSdkTest) and plays the GL thread: each frame the game thread asks for is
 * drawn, with a GL that has no device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = JavaEngineGameStartTest.FrameRequests.class)
public class JavaEngineGameStartTest {
  /** The canvas's render requests, which the test's GL thread answers. */
  @Implements(GLSurfaceView.class)
  public static class FrameRequests extends ShadowGLSurfaceView {
    static final Semaphore requests = new Semaphore(0);

    @Implementation
    protected void requestRender() {
      requests.release();
    }
  }

  private main game;
  private MCanvasGL canvas;
  private GL10 gl;
  private Thread gameThread;

  /** Creates main and its surface; returns the game thread that onSurfaceCreated started. */
  private Thread startGame() {
    FrameRequests.requests.drainPermits();
    game = Robolectric.buildActivity(main.class).setup().get();
    canvas = MActivityGL.getCanvas();
    // A call does nothing and answers zero, but texture names are handed out.
    int[] names = { 0 };
    gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, m, args) -> {
      if (m.getName().equals("glGenTextures") && args[1] instanceof int[])
        for (int i = 0; i < (Integer) args[0]; i++)
          ((int[]) args[1])[(Integer) args[2] + i] = ++names[0];
      return m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null;
    });
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    canvas.onSurfaceCreated(gl, null);
    canvas.onSurfaceChanged(gl, 960, 640);
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t instanceof MCanvasGL.RenderThread && !before.contains(t))
        return t;
    throw new AssertionError("no game thread");
  }

  /**
   * Leaves the game's statics as a new process finds them (main.onDestroy ends the process), for
   * the tests that come after in this class loader, and finds them so (a class before may have left
   * its engine's sound ids counted on).
   */
  @Before
  @After
  public void tearDown() throws Exception {
    for (Object[] f : new Object[][] { { Engine.class, "instance", null }, { main.class, "gameStarted", false },
        { GameLoop.class, "paused", false }, { MCanvasGL.class, "paused", false },
        { KeyStateTracker.class, "keyMask", new int[3] }, { Scene.class, "current", null },
        { unnamed.DownloadScene.class, "instance", null }, { unnamed.ButtonStateTracker.class, "depth", 0 },
        { unnamed.SoundManager3.class, "nextId", 0 } }) {
      Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
      field.setAccessible(true);
      field.set(null, f[2]);
    }
  }

  @SuppressWarnings("deprecation") // Thread.stop: the game thread never returns by itself
  private static void stop(Thread gameThread, ResourceFileServer server) throws InterruptedException {
    for (int i = 0; i < 20 && gameThread.isAlive(); i++) {
      // Stopped where it waits for its frame, not inside the engine's (native) drawing, which a stop
      // can crash the JVM in.
      waitForFrame:
      for (long end = System.currentTimeMillis() + 10000; gameThread.isAlive() && System.currentTimeMillis() < end; Thread.yield())
        for (StackTraceElement e : gameThread.getStackTrace())
          if (e.getMethodName().equals("waitWhilePaused"))
            break waitForFrame;
      gameThread.stop();
      gameThread.join(100);
    }
    server.stop();
    System.clearProperty("resource.zip.url");
  }

  /** Draws the next frame the game thread asks for; false if none came in time. */
  private boolean drawFrame() throws InterruptedException {
    if (!FrameRequests.requests.tryAcquire(30, TimeUnit.SECONDS))
      return false;
    canvas.onDrawFrame(gl);
    return true;
  }

  /** Draws frames until the title waits for a touch (state 4); returns the scenes passed. */
  private String untilTitle() throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    StringBuilder scenes = new StringBuilder("LicenseScreen");
    Scene scene = null;
    // The title's states 0-3 bring in its logo; at 4 it shows the logo and waits for a touch.
    while (!(scene instanceof TitleScreen && ((TitleScreen) scene).state >= 4) && System.currentTimeMillis() < end
        && drawFrame())
      if (Scene.getCurrent() != scene && (scene = Scene.getCurrent()) != null)
        scenes.append(" -> ").append(scene.getClass().getSimpleName());
    return scenes.toString();
  }

  /** A touch at (x, y) of the 480x320 screen (the surface is 960x640), held for a few frames. */
  private void tap(int x, int y) throws InterruptedException {
    long now = android.os.SystemClock.uptimeMillis();
    canvas.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x * 2, y * 2, 0));
    for (int i = 0; i < 5; i++)
      drawFrame();
    canvas.onTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x * 2, y * 2, 0));
  }

  private static byte[] png(int color) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Bitmap.createBitmap(new int[] { color, color, color, color }, 2, 2, Bitmap.Config.ARGB_8888)
        .compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  @Test
  public void startsPastTheLicenceGateAndReachesTheTitle() throws Exception {
    ResourceFileServer server = new ResourceFileServer();
    server.put("wepon_ff1.png", png(0xFF808080));
    server.put("item1_ff1.png", png(0xFF40A040));
    server.put("magic.png", png(0xFFA040A0));
    System.setProperty("resource.zip.url", server.start("ff1res.zip"));
    Thread gameThread = startGame();
    try {
      // The licensing stand-in refuses, and its answer waits on the main looper: while the game
      // thread shows LicenseScreen, the test sets the state past the gate.
      assertTrue(drawFrame());
      assertEquals(-1, game.licenseStatus);
      game.licenseStatus = 0;
      String scenes = untilTitle();
      Scene scene = Scene.getCurrent();
      System.out.println("Java-engine game: " + scenes + "; downloaded into files/res: "
          + Arrays.toString(new File(game.getFilesDir(), "res").list()) + ", files: " + Arrays.toString(game.getFilesDir().list()));
      assertTrue(scene instanceof TitleScreen);
      TitleScreen title = (TitleScreen) scene;
      System.out.println("title screen: state " + title.state + ", " + title.menuCount + " menu entries, continue "
          + (title.continueEnabled ? "shown" : "not shown"));
      assertEquals(4, title.state);
      assertEquals(1, server.getRequests());
      // The zip unpacked into files/res, and res_info.json names it with its size.
      assertEquals(Arrays.asList("item1_ff1.png", "magic.png", "wepon_ff1.png"),
          Arrays.asList(new File(game.getFilesDir(), "res").list()).stream().sorted().collect(java.util.stream.Collectors.toList()));
      org.json.JSONObject info = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
          new File(game.getFilesDir(), "res_info.json").toPath()))).getJSONArray("resZipFile").getJSONObject(0);
      assertEquals("ff1res20141113_01.zip", info.getString("fileName"));
      assertTrue(info.getLong("fileSize") > 0);
      assertTrue(new File(game.getFilesDir(), "SAVE.BIN").exists());
    } finally {
      stop(gameThread, server);
    }
  }

  @Test
  public void refusedLicenceShowsTheUnlicensedDialog() throws Exception {
    Thread gameThread = startGame();
    assertTrue(drawFrame());
    // The stand-in's "not licensed" arrives; the game thread leaves the gate and asks for the dialog.
    shadowOf(Looper.getMainLooper()).idle();
    for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && gameThread.isAlive();)
      if (FrameRequests.requests.tryAcquire(25, TimeUnit.MILLISECONDS))
        canvas.onDrawFrame(gl);
    assertFalse(gameThread.isAlive());
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, game.licenseStatus);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(game.getString(unnamed.AppResources.StringIds.unlicensed_dialog_title),
        shadowOf(dialog).getTitle().toString());
  }

  /** The dialog the game thread asks for on a refusal (onGameLoop: showDialog(licenseStatus)). */
  private AlertDialog unlicensedDialog(ActivityController<main> controller) {
    game = controller.get();
    game.showDialog(1);
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void buyOpensTheStoreAndClosesQuitCloses() {
    ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
    unlicensedDialog(controller).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Intent store = shadowOf(game).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals(game.getString(unnamed.AppResources.StringIds.market_uri_base) + game.getPackageName(),
        store.getData().toString());
    assertFalse(game.isFinishing());
    // The store covers the game: it closes.
    controller.pause().stop();
    assertTrue(game.isFinishing());

    unlicensedDialog(Robolectric.buildActivity(main.class).setup()).getButton(AlertDialog.BUTTON_NEGATIVE)
        .performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(game.isFinishing());
    assertEquals(null, shadowOf(game).getNextStartedActivity());
  }

  @Test
  public void pauseAndResumeReachTheEngineAndKeysTheKeyTracker() {
    ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
    game = controller.get();
    unnamed.SoundManager3.init(game); // as onGlInit does
    Object sounds = ReflectionHelpers.getField(Engine.getInstance(), "soundPlayer");
    Object[] requests = ReflectionHelpers.getField(sounds, "requests");
    // Pause: the canvas stops asking for frames and the engine's sounds get a pause request (3).
    controller.pause();
    assertTrue(ReflectionHelpers.<Boolean>getStaticField(MCanvasGL.class, "paused"));
    assertEquals(3, ReflectionHelpers.<Integer>getField(requests[0], "state").intValue());
    // Resume: Engine.resumeGame queues its request (2) and the canvas runs again.
    controller.resume();
    assertFalse(ReflectionHelpers.<Boolean>getStaticField(MCanvasGL.class, "paused"));
    assertEquals(2, ReflectionHelpers.<Integer>getField(requests[1], "state").intValue());

    // main.onKey leaves the d-pad to KeyStateTracker; a key it does not know goes on to Activity.
    assertTrue(game.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
    assertTrue(game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
    assertEquals(1 | 64, ReflectionHelpers.<int[]>getStaticField(KeyStateTracker.class, "keyMask")[0]);
    assertFalse(game.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
  }

  /** Draws frames until the download scene's dialog has faded in after the server's n-th answer. */
  private unnamed.DownloadScene untilDownloadDialog(ResourceFileServer server, int n) throws InterruptedException {
    unnamed.DownloadScene scene = null;
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end && !((scene = unnamed.DownloadScene.getInstance()) != null && server.getRequests() == n
        && ReflectionHelpers.<Integer>getField(scene, "state") == -1
        && ReflectionHelpers.<Integer>getField(scene, "fadeState") == -1))
      assertTrue(drawFrame());
    assertEquals(n, server.getRequests());
    return scene;
  }

  @Test
  public void aFailedDownloadOffersRetryAndFinish() throws Exception {
    ResourceFileServer server = new ResourceFileServer();
    System.setProperty("resource.zip.url", server.start("ff1res.zip") + ".missing");
    Thread gameThread = startGame();
    try {
      assertTrue(drawFrame());
      game.licenseStatus = 0;
      // The server answers 404: the download scene waits on its dialog, retry left, finish right.
      assertEquals(-1, ReflectionHelpers.<Integer>getField(untilDownloadDialog(server, 1), "subState").intValue());
      tap(310, 216);
      untilDownloadDialog(server, 2);
      assertFalse(game.isFinishing());
      tap(170, 216);
      for (int i = 0; i < 20 && !game.isFinishing(); i++) {
        drawFrame();
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertTrue(game.isFinishing());
    } finally {
      stop(gameThread, server);
    }
  }

  @Test
  public void theDownloadsBarGrowsWithTheBytesReceived() throws Exception {
    ResourceFileServer server = new ResourceFileServer();
    byte[] data = new byte[6 << 20];
    new java.util.Random(1).nextBytes(data);
    server.put("data.bin", data);
    System.setProperty("resource.zip.url", server.start("ff1res.zip"));
    Thread gameThread = startGame();
    try {
      assertTrue(drawFrame());
      game.licenseStatus = 0;
      // The bar's fill (298 px when full) at each frame until the download has been unpacked.
      java.util.List<Integer> widths = new java.util.ArrayList<>();
      long end = System.currentTimeMillis() + 30000;
      while (!new File(game.getFilesDir(), "res_info.json").exists() && System.currentTimeMillis() < end) {
        assertTrue(drawFrame());
        Object fill = unnamed.DownloadScene.getInstance() == null ? null
            : ReflectionHelpers.getField(unnamed.DownloadScene.getInstance(), "barFillSprite");
        if (fill != null)
          widths.add(ReflectionHelpers.<Integer>getField(fill, "width"));
      }
      System.out.println("download bar: " + widths.stream().distinct().count() + " widths over " + widths.size()
          + " frames, up to " + widths.stream().max(Integer::compare).get() + " of 298 px");
      assertTrue(widths.stream().anyMatch(w -> w > 0 && w < 298));
      // From the download's start (an empty bar) the fill only grows.
      for (int i = widths.indexOf(0) + 1; i < widths.size(); i++)
        assertTrue(widths.get(i) >= widths.get(i - 1));
      assertEquals(data.length, new File(game.getFilesDir(), "res/data.bin").length());
    } finally {
      stop(gameThread, server);
    }
  }

  @Test
  public void presentResourcesSkipTheDownload() throws Exception {
    ResourceFileServer server = new ResourceFileServer();
    System.setProperty("resource.zip.url", server.start("ff1res.zip"));
    Thread gameThread = startGame();
    try {
      new File(game.getFilesDir(), "res_info.json").createNewFile();
      assertTrue(drawFrame());
      game.licenseStatus = 0;
      System.out.println("with resources present: " + untilTitle());
      assertTrue(Scene.getCurrent() instanceof TitleScreen);
      assertEquals(0, server.getRequests());
    } finally {
      stop(gameThread, server);
    }
  }

  /** The drawers list 0 of a text renderer's font holds: each stays queued for drawing until it leaves. */
  private static int drawers(unnamed.TextRenderer text) {
    unnamed.IntrusiveList<?>[] lists = ReflectionHelpers.getField(ReflectionHelpers.getField(text, "core"), "drawLists");
    int n = 0;
    for (unnamed.ListNode2<?> node = lists[0].first(); node != lists[0].getSentinel(); node = node.getNext())
      n++;
    return n;
  }

  /**
   * Taps the title's prompt until its menu opens, then the menu entry at row until the title ends;
   * returns the scene that follows it.
   */
  private Scene choose(TitleScreen title, int row) throws InterruptedException {
    // A tap that lands while the title still fades in is not taken, so the test taps until the
    // title moves on.
    for (int i = 0; i < 10 && title.state == 4; i++) {
      tap(240, 100);
      for (int f = 0; f < 4; f++)
        assertTrue(drawFrame());
    }
    for (int i = 0; i < 200 && title.state != 7; i++)
      assertTrue(drawFrame());
    assertEquals(7, title.state);
    // The menu's texts, drawn as it opened, still stand frames later.
    for (int f = 0; f < 4; f++)
      assertTrue(drawFrame());
    assertEquals(title.menuCount, drawers(title.uiLayout));
    // The entries (TitleLayout.buttonBounds) are 108x26 at x 186, from y 166, 36 apart.
    for (int i = 0; i < 10 && title.state == 7; i++) {
      tap(240, 179 + 36 * row);
      for (int f = 0; f < 4; f++)
        assertTrue(drawFrame());
    }
    // (A choice that loads a game first runs between scenes.)
    for (int i = 0; i < 400 && (Scene.getCurrent() == title || Scene.getCurrent() == null); i++)
      assertTrue(drawFrame());
    System.out.println("title: " + title.menuCount + " entries, continue " + (title.continueEnabled ? "shown" : "not shown")
        + ", entry " + row + " chosen: cursor " + title.getCursor() + ", scene "
        + (Scene.getCurrent() == null ? null : Scene.getCurrent().getClass().getSimpleName()));
    return Scene.getCurrent();
  }

  /** Starts the game past the gate, with its resources present, up to the title's prompt. */
  private TitleScreen startAtTheTitle(ResourceFileServer server) throws Exception {
    System.setProperty("resource.zip.url", server.start("ff1res.zip"));
    gameThread = startGame();
    new File(game.getFilesDir(), "res_info.json").createNewFile();
    assertTrue(drawFrame());
    game.licenseStatus = 0;
    untilTitle();
    return (TitleScreen) Scene.getCurrent();
  }

  @Test
  public void aTouchAtTheTitlePromptOpensTheMenuAndNewGameStartsOne() throws Exception {
    ResourceFileServer server = new ResourceFileServer();
    try {
      TitleScreen title = startAtTheTitle(server);
      // With no save, the menu holds New Game alone.
      assertTrue(choose(title, 0) instanceof unnamed.NewGameScene);
      assertEquals(0, title.getCursor());
    } finally {
      stop(gameThread, server);
    }
  }

  /** A silent WAV (8 kHz, 8-bit mono, 8 samples): the plainest sound MediaPlayer plays. */
  private static byte[] silence() {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(52).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(44).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
        .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8);
    Arrays.fill(b.array(), 44, 52, (byte) 128);
    return b.array();
  }

  @Test
  public void theTitlePlaysItsMusicAndSoundFromFilesResAndAMissingSoundIsOnlyLogged() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    ResourceFileServer server = new ResourceFileServer();
    try {
      System.setProperty("resource.zip.url", server.start("ff1res.zip"));
      gameThread = startGame();
      new File(game.getFilesDir(), "res_info.json").createNewFile();
      // The title's music (BGM 1) and its confirm sound (SE 101: pack 0, sound 1); its cursor
      // sound (SE 100, se_000_se00.ogg) is missing.
      File res = new File(game.getFilesDir(), "res");
      res.mkdirs();
      for (String name : new String[] { "bgm_001.ogg", "se_000_se01.ogg" })
        java.nio.file.Files.write(new File(res, name).toPath(), silence());
      assertTrue(drawFrame());
      game.licenseStatus = 0;
      untilTitle();
      // BGM 1 plays, looping, on the first music track's channel (0).
      MediaPlayer[] channels = ReflectionHelpers.getStaticField(unnamed.SoundManager3.class, "players");
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(channels[0]).getState());
      assertTrue(channels[0].isLooping());
      // The touch at the prompt plays SE 101 on the first SE channel (2); the press on New Game
      // asks for SE 100, whose file is missing: that is logged and the game goes on.
      assertTrue(choose((TitleScreen) Scene.getCurrent(), 0) instanceof unnamed.NewGameScene);
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(channels[2]).getState());
      java.util.List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("media load");
      System.out.println("sound: BGM 1 on channel 0 " + shadowOf(channels[0]).getState() + ", SE 101 on channel 2 "
          + shadowOf(channels[2]).getState() + "; logged: " + errors.get(0).msg);
      assertEquals(1, errors.size());
      assertTrue(errors.get(0).msg.contains("res/se_000_se00.ogg"));
    } finally {
      stop(gameThread, server);
    }
  }
}
