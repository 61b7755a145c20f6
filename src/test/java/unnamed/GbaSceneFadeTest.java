package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import msf.lib.disp.MCanvasGL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A scene's fades as FadeTransition runs them on the game thread (the logo, LogoScene.launch):
 * the screen comes in from the fade colour, stays clear while the scene runs, and goes back to
 * the colour; each frame the scene's palette is copied into palette memory. The engine's
 * background layers follow their scroll and priority registers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GbaSceneFadeTest {

  private static Object get(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  private static void set(Class<?> c, String name, Object value) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  @After
  public void tearDown() throws Exception {
    set(Engine.class, "instance", null);
    set(main.class, "gameStarted", false);
    set(GameLoop.class, "paused", false);
    set(MCanvasGL.class, "paused", false);
    set(Scene.class, "current", null);
    set(ButtonStateTracker.class, "depth", 0);
    FadeTransition.setFadeMode(0);
    FadeTransition.setFadeStep(8);
  }

  private main game;
  private GL10 gl;

  /** The game's activity with a GL that draws nothing, and no engine yet. */
  private void startGame() throws Exception {
    game = Robolectric.buildActivity(main.class).setup().get();
    set(Engine.class, "instance", null);
    set(main.class, "gameStarted", false);
    FadeTransition.setFadeMode(0);
    gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL11.class },
        (proxy, m, args) -> m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null);
    game.onGlInit(game, gl);
    game.onGlSurfaceChanged(gl, 960, 640);
  }

  @Test
  public void backgroundLayersScrollAndStackByPriority() throws Exception {
    startGame();
    // Display control: BG0 and BG1 on; BG0 at priority 0 scrolled (0x205, 7), BG1 at priority 3.
    GpuRegisterViews.getViewA0().setShort(0, 0x0300);
    GpuRegisterViews.getViewA8().setShort(0, 0);
    GpuRegisterViews.getViewA10().setShort(0, 3);
    GpuRegisterViews.getViewA16().setShort(0, 0x0205);
    GpuRegisterViews.getViewA18().setShort(0, 7);
    GpuRegisterViews.getViewA20().setShort(0, 300);
    SpriteManager layers = Engine.getInstance().getSpriteManager();
    layers.update();
    TileMapLayer bg0 = layers.getChannel(0);
    TileMapLayer bg1 = layers.getChannel(1);
    assertEquals(5, get(bg0, "scrollX"));
    assertEquals(7, get(bg0, "scrollY"));
    assertEquals(300, get(bg1, "scrollX"));
    // Render groups draw from low to high: the priority-3 layer under the priority-0 one.
    assertEquals(10, get(bg0, "slotIndex"));
    assertEquals(1, get(bg1, "slotIndex"));
    GpuRegisterViews.getViewA16().setShort(0, 16);
    layers.update();
    assertEquals(16, get(bg0, "scrollX"));
  }

  @Test
  @SuppressWarnings("deprecation") // Thread.stop: a failed run leaves the game thread waiting
  public void theLogoFadesInFromBlackAndOutAgain() throws Exception {
    startGame();
    GpuRegisterViews.getViewBase0().setShort(0, 0x7FFF);
    Thread thread = new Thread(() -> {
      Engine.getInstance();
      AgbBootstrap.initializeAgb();
      GpuRegisterViews.getViewBase0().setShort(0, 0x7FFF);
      LogoScene.launch();
    });
    thread.start();
    // The overlay's alpha (the share of the fade colour on screen) after each frame.
    List<Float> alpha = new ArrayList<>();
    long end = System.currentTimeMillis() + 30000;
    while (thread.isAlive() && System.currentTimeMillis() < end) {
      if (!GameLoop.paused) {
        Thread.yield();
        continue;
      }
      game.onDrawFrame(gl);
      Engine engine = Engine.getExistingInstance();
      if (engine != null && Scene.getCurrent() instanceof LogoScene)
        alpha.add(((Rect3) get(get(engine, "overlayFade"), "color")).bottom);
    }
    try {
      assertTrue("the logo ended", !thread.isAlive());
      System.out.println("logo: " + alpha.size() + " frames, overlay alpha " + alpha.get(0) + " -> "
          + alpha.get(alpha.size() / 2) + " -> " + alpha.get(alpha.size() - 1));
      // Fade step 60: in from black over 60 frames, 90 frames of logo, out over 60 frames.
      assertTrue(alpha.get(0) > 0.9f);
      assertEquals(0f, alpha.get(75), 0f);
      assertEquals(0f, alpha.get(alpha.size() - 62), 0f);
      assertEquals(1f, alpha.get(alpha.size() - 1), 0f);
      assertTrue(alpha.size() >= 210);
      // The scene's palette (all black for the logo) replaced what palette memory held.
      assertEquals(0, GpuRegisterViews.getViewBase0().getUnsignedShort(0));
    } finally {
      thread.stop();
    }
  }

  /** A layer's picture brightened or darkened by the blend modes 2 and 3 gets its colours back after. */
  @Test
  public void aPictureDarkenedByABrightnessFadeGetsItsColoursBack() {
    TextureCache.init();
    TextureCache.getInstance().allocate(1 << 16);
    // 1 x 1, colour-mapped: one 32-bit palette entry (blue 100, opaque) and pixel 0.
    byte[] tga = { 0, 1, 1, 0, 0, 1, 0, 32, 0, 0, 0, 0, 1, 0, 1, 0, 8, 8, 100, 0, 0, (byte) 255, 0 };
    Renderer3 picture = new Renderer3(new StridedByteBuffer(tga, 0), 0, 3, 1, 0);
    picture.setEffect(3, 8);
    assertEquals(50, picture.getLevelBuffer(0).getUnsignedByte(0));
    picture.setEffect(0, 8);
    assertEquals(100, picture.getLevelBuffer(0).getUnsignedByte(0));
  }
}
