package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The amounts a round's hits show (BattleAgent.resetTurnOrder, drawDigits, updateAnimators) on the
 * battle BattleStartTest starts: each stands on its own five digit layers after the battle's fixed
 * sprites, and the players' sprites stay where they stand while the numbers run and end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleDigitsTest extends GameThreadTest {
  @After
  public void resetTables() {
    new BattleStartTest().resetTables();
  }

  /** A live number of slot t (past its delay, not a miss) shows its amount, least significant digit first. */
  static boolean numberRuns(BoardScreen board, int t) {
    return board.animations[t].minX != 0 && board.animations[t].count >= 0 && (board.actionStates[t].flags & 16) == 0;
  }

  @Test
  public void aHitShowsItsAmountOnTheSlotsDigitLayersAndThePlayersStay() throws Exception {
    // Two of monster 1 with 50 hp against the first member alone (30 hp): both sides hit.
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 50;
    start(BattleStartTest.battlePacks(), () -> {
      for (EncoderState member : GameState4.getGame().saveData.states)
        member.limitX = 0;
      GameState4.getGame().saveData.states[0].limitX = 30;
      BattleController.runBattle(0, 7, 0);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene) Scene.getCurrent()).board.levelsA[3] == 2);
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    DrawState[] units = { board.getPlayerLayer(0), board.getEnemyLayer(0) }; // the member's sprite and shadow
    int[] ys = { units[0].getSourceY(), units[1].getSourceY() };
    assertTrue(board.flushedSprites > board.layerTitle && board.flushedSprites + 65 <= 128);
    int shown = 0, running = 0;
    for (int frame = 0; frame < 3000 && (shown != 3 || running != 0) && !done; frame++) {
      if (board.levelsA[2] == 2 && board.levelsA[3] == 2) { // a player's target picker is open
        tap(38, 245); // Fight
        tap(board.enemyUnits[0].x + 8, board.enemyUnits[0].y + 8);
      }
      frames(1);
      for (int i = 0; i < 2; i++) {
        assertTrue(units[i].isVisible());
        assertEquals(ys[i], units[i].getSourceY());
      }
      running = 0;
      for (int t = 0; t < 13; t++) {
        running += board.animations[t].minX;
        if (!numberRuns(board, t))
          continue;
        int amount = board.animations[t].maxX;
        for (int k = 0, a = amount; k < 5 && (k == 0 || a != 0); k++, a /= 10) {
          DrawState layer = board.getDrawQueue().getCommand(board.flushedSprites + t * 5 + k);
          assertTrue(layer.isVisible());
          assertEquals(a % 10, layer.getOffsetX());
        }
        shown |= t < 4 ? 2 : 1;
      }
    }
    System.out.println("battle digits: numbers shown (1 on enemies, 2 on players): " + shown);
    assertEquals(3, shown);
  }
}
