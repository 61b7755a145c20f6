package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The magic and item commands as the player gives them in a battle run by BattleController.runBattle:
 * a tap on the command, two on a list's entry (the first marks it, the second confirms it) and one
 * on the target; the round casts the spell or uses the item.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleListTest extends GameThreadTest {
  /** The battle is left running: its thread ends before GameThreadTest.stop clears the frame request it may still make. */
  @After
  @SuppressWarnings("deprecation")
  public void resetRows() throws Exception {
    thread.stop();
    thread.join(5000);
    Roster.formations[7] = new short[] { 0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1] = new Stats();
    ButtonStateTracker.reset();
    ScoreTableData.tableE[33] = new int[10];
    ScoreTableData.tableE[65] = new int[10];
    CostTableData.coefTableB[33] = new int[6];
    CostTableData.coefTableB[65] = new int[6];
  }

  /**
   * Formation 7's two monsters (50 hp, slow: the player acts first) against the first member
   * alone (hp, max hp, mp, spell 33 in its first slot) with two potions in the bag; the command
   * menu opens.
   */
  BoardScreen battle(int hp, int maxHp, int mp) throws Exception {
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 50;
    StatsRegistry.presets[1].spd = -100;
    start(BattleStartTest.battlePacks(), () -> {
      GameState4.getGame().addItem(1, 1, 2); // two potions
      EncoderState[] party = GameState4.getGame().saveData.states;
      for (EncoderState member : party)
        member.limitX = 0;
      party[0].limitX = (short) hp;
      party[0].limitY = (short) maxHp;
      party[0].offsetX = (short) mp;
      party[0].grid[0][0] = 33;
      BattleController.runBattle(0, 7, 0);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene2 && ((BattleScene2) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene2) Scene.getCurrent()).board.levelsA[3] == 2);
    return ((BattleScene2) Scene.getCurrent()).board;
  }

  /** Magic, the first spell of the list (an attack on one enemy for 20, 5 mp), then the first enemy. */
  @Test
  public void aSpellPickedFromTheListIsCastOnTheTappedEnemy() throws Exception {
    ScoreTableData.tableE[33] = new int[] { 0, 2, 20, 0, 1, 0, 148, 0, 5, 0 };
    CostTableData.coefTableB[33][3] = 2; // usable in battle
    BoardScreen board = battle(30, 30, 9);
    tap(84, 245); // Magic
    tap(79, 85); // the first entry: marked
    tap(79, 85); // confirmed
    assertEquals(33, board.playerUnits[0].moveIndex);
    Enemy enemy = board.enemyUnits[0];
    tap(enemy.x + 8, enemy.y + 8);
    until(() -> board.levelsA[2] == 2 && board.levelsA[3] == 2); // the next round
    assertEquals(4, board.playerUnits[0].mp);
    assertEquals(50 - 20, enemy.currentHp);
    System.out.println("battle list: the spell cost 5 mp and took 20 hp");
  }

  /** Item, the potion (the bag's first item: heals one ally for 30), then the player itself. */
  @Test
  public void aPotionPickedFromTheBagHealsAndIsUsedUp() throws Exception {
    ScoreTableData.tableE[65] = new int[] { 0, 16, 30, 0, 19, 0, 1, 0, 0, 0 };
    CostTableData.coefTableB[65][3] = 2;
    BoardScreen board = battle(10, 50, 0);
    GameState4 game = GameState4.getGame();
    int held = game.getAmount(1, 1);
    tap(180, 245); // Item
    tap(75, 85); // the first entry of the bag
    tap(75, 85);
    assertEquals(65, board.playerUnits[0].moveIndex);
    DrawState sprite = board.getPlayerLayer(0);
    tap(sprite.getSourceX(), sprite.getSourceY());
    until(() -> game.getAmount(1, 1) < held);
    assertEquals(held - 1, game.getAmount(1, 1));
    assertEquals(40, board.playerUnits[0].currentHp);
    System.out.println("battle list: the potion healed 30 and left the bag");
  }
}
