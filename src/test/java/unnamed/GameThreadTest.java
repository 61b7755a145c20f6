package unnamed;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import msf.lib.MActivityGL;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Java-engine game past the licence gate with a scene on its game thread, and the frames and taps its tests give it. */
abstract class GameThreadTest {
  ActivityController<main> controller;
  main game;
  GL10 gl;
  Thread thread;
  volatile Throwable failure;
  volatile boolean done;
  /** Sees each GL call the game makes before it answers (a test that records them sets it before start). */
  java.lang.reflect.InvocationHandler glDevice = (proxy, m, args) -> null;

  static void setStatic(Class<?> c, String name, Object value) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** Starts the game past the licence gate with the packs and runs scene on its game thread. */
  void start(Map<String, byte[]> packs, Runnable scene) throws Exception {
    if (game == null)
      game = (controller = Robolectric.buildActivity(main.class).setup()).get();
    NewGameJobTest.writePacks(game, packs);
    for (Class<?> single : new Class<?>[] { Engine.class, GameState4.class, PointerInput.class })
      setStatic(single, "instance", null);
    setStatic(main.class, "gameStarted", true);
    setStatic(LevelState.class, "level", 0); // the language level is set as a new process sets it
    setStatic(SoundManager3.class, "nextId", 0); // each engine's sound ids count from 0, as in a new process
    FadeTransition.setFadeMode(0); // the scenes' fades as a new process starts them (the title leaves them skipped)
    FadeTransition.setFadeStep(8);
    FadeTransition.setFadeColor(0);
    gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL11.class },
        (proxy, m, args) -> glDevice.invoke(proxy, m, args) != null ? null
            : m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null);
    failure = null; // a game thread stopped before (a game started again)
    done = false;
    game.onGlInit(game, gl);
    game.onGlSurfaceChanged(gl, 960, 640);
    thread = new Thread(() -> {
      try {
        Engine.getInstance();
        AgbBootstrap.initializeAgb();
        scene.run();
        done = true;
      } catch (Throwable e) {
        failure = e;
      }
    });
    thread.start();
  }

  @After
  public void stop() throws Exception {
    stopGameThread(); // a scene that waits for input never returns
    setStatic(main.class, "gameStarted", false);
    setStatic(GameLoop.class, "paused", false); // a stopped game thread leaves its frame request
    setStatic(Scene.class, "current", null);
    setStatic(ButtonStateTracker.class, "depth", 0);
    ScoreTableData.tableP[1][6] = ScoreTableData.tableP[1][7] = 0;
  }

  /**
   * Stops the game thread where it waits for its frame, not inside the engine's (native) drawing, which
   * a stop can crash the JVM in. A scene may catch the stop and go on (the battle's loop catches
   * Throwable): stopped again until it has ended, so that it no longer runs when the statics are reset.
   */
  @SuppressWarnings("deprecation") // Thread.stop
  void stopGameThread() throws InterruptedException {
    for (int i = 0; thread != null && thread.isAlive() && i < 50; i++) {
      untilInFrameWait(thread);
      thread.stop();
      thread.join(100);
    }
  }

  /** Waits (10 s at most) until the thread waits in GameLoop.waitWhilePaused. */
  static void untilInFrameWait(Thread t) {
    for (long end = System.currentTimeMillis() + 10000; t.isAlive() && System.currentTimeMillis() < end; Thread.yield())
      for (StackTraceElement e : t.getStackTrace())
        if (e.getMethodName().equals("waitWhilePaused"))
          return;
  }

  /**
   * Draws the frames the game thread asks for (a loaded machine may take seconds over one), then waits
   * until the thread has run the last one's update, so that a test reads no state it is writing.
   */
  void frames(int count) {
    for (int i = 0; i <= count && thread.isAlive(); i++) {
      long end = System.currentTimeMillis() + 30000;
      while (!GameLoop.paused && thread.isAlive() && System.currentTimeMillis() < end)
        Thread.yield();
      if (GameLoop.paused && i < count)
        game.onDrawFrame(gl);
    }
    if (failure != null)
      throw new AssertionError(failure);
  }

  void until(BooleanSupplier condition) {
    for (int i = 0; i < 2000 && thread.isAlive() && !condition.getAsBoolean(); i++)
      frames(1);
    if (failure != null)
      throw new AssertionError(failure);
    assertTrue(condition.getAsBoolean());
  }

  /** A tap on the 480x320 screen (the view is 960x640). */
  void tap(int x, int y) {
    long t = SystemClock.uptimeMillis();
    MActivityGL.getCanvas().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * 2, y * 2, 0));
    frames(4);
    MActivityGL.getCanvas().onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x * 2, y * 2, 0));
    frames(6);
  }

  /** Waits until the screen has faded in (its overlay idle and clear), then gives the frames that fade took. */
  int fadeInFrames() {
    FadeOverlay overlay = org.robolectric.util.ReflectionHelpers.getField(Engine.getExistingInstance(), "overlayFade");
    until(() -> overlay.isIdle() && !overlay.fillColorIfActive(new Rect3()));
    return org.robolectric.util.ReflectionHelpers.getField(overlay, "elapsedFrames");
  }

  /** A drag from the middle of the screen by (dx, dy), lifted at once: one step's pad direction on the field. */
  void drag(int dx, int dy) {
    touch(MotionEvent.ACTION_DOWN, 200, 160);
    touch(MotionEvent.ACTION_MOVE, 200 + dx, 160 + dy);
    touch(MotionEvent.ACTION_UP, 200 + dx, 160 + dy);
    frames(10);
  }

  void touch(int action, int x, int y) {
    long t = SystemClock.uptimeMillis();
    MActivityGL.getCanvas().onTouchEvent(MotionEvent.obtain(t, t, action, x * 2, y * 2, 0));
    frames(3);
  }

  void tapId(int id) {
    Rect2 r = UiLayout.getButton(id).rect;
    tap(r.x + r.width / 2, r.y + r.height / 2);
  }

}
