package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Text on screen stays until it is erased: a font's flush only makes it current, and a scene that
 * leaves erases the resident fonts' text (MusicPlayer.clearState, as NewGameScene.onHide calls it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class GbaTextLifecycleTest extends GameThreadTest {

  private static int drawers(TextRenderer text) {
    int n = 0;
    for (IntrusiveList<BlockDecoder> list : text.core.drawLists)
      for (ListNode2<BlockDecoder> node = list.first(); node != list.getSentinel(); node = node.getNext())
        n++;
    return n;
  }

  @Test
  public void windowNumbersStandUntilTheSceneLeaves() throws Exception {
    int[] shown = new int[2];
    start(NewGameJobTest.startPacks(), () -> {
      // A window's numbers go to the first resident font, as the save screen's record list draws them.
      Animator window = new Animator();
      TextRenderer resident = MusicPlayer.getInstance().getPlayer(0);
      window.drawNumber(12, 50, 126, -1, (short) 2, (short) 9, true);
      resident.makeCurrent(); // the makeCurrent before the next text, as the scenes run it
      window.drawNumber(34, 50, 136, -1, (short) 2, (short) 9, true);
      shown[0] = drawers(resident);
      MusicPlayer.getInstance().clearState();
      shown[1] = drawers(resident);
    });
    until(() -> done);
    assertEquals(2, shown[0]);
    assertEquals(0, shown[1]);
  }
}
