package unnamed;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A battle's command lists and its end as BattleController.runBattle runs them (BattleListTest's battle). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleEndTest {
  private final BattleListTest battle = new BattleListTest();

  @After
  public void stopBattle() throws Exception {
    battle.resetRows();
    battle.stop();
  }

  /** The magic and item lists, opened and left by their back buttons, hide none of the party's sprites and shadows. */
  @Test
  public void leavingTheListsHidesNoSprite() throws Exception {
    BoardScreen board = battle.battle(30, 30, 9);
    Vec4 back = BattleUiData.cellRects[0].rect;
    for (int command : new int[] { 84, 180 }) { // Magic, Item
      battle.tap(command, 245);
      battle.tap((int) (back.first + back.third / 2), (int) (back.second + back.fourth / 2));
    }
    for (int i = 0; i < 8; i++)
      assertTrue("sprite " + i, board.getDrawQueue().getCommand(i).isVisible());
  }
}
