package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The equipment command as the player gives it in a battle run by BattleController.runBattle, tapped
 * as BattleListTest taps its lists: the command, a slot of the player's five (tapped twice), then an
 * item of the bag that fits it (tapped twice).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleEquipTest extends GameThreadTest {
  @After
  public void resetRows() throws Exception {
    stopGameThread();
    Roster.formations[7] = new short[] { 0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1] = new Stats();
    ButtonStateTracker.reset();
    CostTableData.intraCostTable[1] = new int[17];
    CostTableData.intraCostTable[2] = new int[17];
  }

  /**
   * Formation 7's two slow monsters against the first member alone, who wields weapon 1 (attack 5)
   * with weapon 2 (attack 20) in the bag, both for every job; the command menu opens.
   */
  BoardScreen battle() throws Exception {
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 50;
    StatsRegistry.presets[1].spd = -100;
    CostTableData.intraCostTable[1][1] = CostTableData.intraCostTable[2][1] = 0x3f3f;
    CostTableData.intraCostTable[1][2] = 5;
    CostTableData.intraCostTable[2][2] = 20;
    start(BattleStartTest.battlePacks(), () -> {
      GameState4.getGame().addItem(2, 2, 1);
      EncoderState[] party = GameState4.getGame().saveData.states;
      for (EncoderState member : party) {
        member.limitX = 0;
        member.group = 0;
      }
      party[0].limitX = 30;
      party[0].group = 1;
      BattleController.runBattle(0, 7, 0);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene2 && ((BattleScene2) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene2) Scene.getCurrent()).board.levelsA[3] == 2);
    BoardScreen board = ((BattleScene2) Scene.getCurrent()).board;
    tap(222, 245); // Equipment
    tap(85, 141); // the weapon slot: marked
    tap(85, 141); // confirmed: the bag's weapons
    assertEquals(1, board.entryCount);
    return board;
  }

  /** How many of weapon id the bag holds. */
  static int inBag(int id) {
    int n = 0;
    for (Record r : GameState4.getGame().saveData.table.entries)
      n += r.first == 2 && r.second == id ? r.flag : 0;
    return n;
  }

  @Test
  public void aWeaponPickedFromTheBagIsWornAndTheOldOneGoesBack() throws Exception {
    BoardScreen board = battle();
    GameState4 game = GameState4.getGame();
    int attack = board.playerUnits[0].attack;
    tap(75, 141); // the bag's weapon
    tap(75, 141);
    assertEquals(2, game.saveData.states[0].group);
    assertEquals(1, inBag(1)); // the old weapon
    assertEquals(0, inBag(2));
    assertEquals(attack + 15, board.playerUnits[0].attack);
    System.out.println("battle equipment: weapon 2 worn, weapon 1 in the bag, attack " + attack + " -> " + board.playerUnits[0].attack);
  }

  /** The back button of the bag list brings the slot list back, as it was; nothing is worn. */
  @Test
  public void backFromTheBagShowsTheSlotsAgain() throws Exception {
    BoardScreen board = battle();
    tap(90, 299); // back
    assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, board.cells);
    assertEquals(0, board.playerUnits[0].statsC.left);
    assertEquals(1, GameState4.getGame().saveData.states[0].group);
    tap(85, 141); // the weapon slot opens its list again
    tap(85, 141);
    assertEquals(1, board.entryCount);
  }
}
