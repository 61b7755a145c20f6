package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's frame loop on the game thread, answered by the GL thread's frames: each frame
 * runs as many 60 Hz logic ticks as its length took (at least 2, at most 7), one step at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FramePacingTest extends GameThreadTest {

  private static int ticks() {
    return ReflectionHelpers.<Integer>getField(Engine.getExistingInstance(), "currentFrameSkip");
  }

  @Test
  public void slowFramesRunMoreTicksEachAndQuickFramesTwo() throws Exception {
    start(Collections.emptyMap(), () -> {
      while (true) {
        GameLoop.pause();
        GameLoop.waitWhilePaused();
      }
    });
    frames(10);
    assertEquals(2, ticks());
    // Frames 70 ms apart take 4.2 ticks of 60 Hz each.
    for (int i = 0; i < 4; i++) {
      Thread.sleep(70);
      frames(1);
    }
    assertTrue("ticks " + ticks(), ticks() >= 4);
    frames(20);
    assertEquals(2, ticks());
  }
}
