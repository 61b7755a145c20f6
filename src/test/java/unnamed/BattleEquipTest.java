package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.List;
import java.util.Map;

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
    CostTableData.intraCostTable[1] = new int[18];
    CostTableData.intraCostTable[2] = new int[18];
    CostTableData.interCostTable[63] = new int[16];
    CostTableData.coefTableA[2][1][0] = 0;
    CostTableData.coefTableA[3][63][0] = 0;
  }

  /** The battle's weapon slot tapped twice: the bag's weapons. */
  BoardScreen battle() throws Exception {
    BoardScreen board = equipment(BattleStartTest.battlePacks());
    tap(85, 141); // the weapon slot: marked
    tap(85, 141); // confirmed: the bag's weapons
    assertEquals(1, board.entryCount);
    return board;
  }

  /**
   * Formation 7's two slow monsters against the first member alone, who wields weapon 1 (attack 5)
   * with weapon 2 (attack 20) and armour 63 (slot 4) in the bag, the weapons for every job; the
   * command menu opens and its Equipment command shows the slot list.
   */
  BoardScreen equipment(Map<String, byte[]> packs) throws Exception {
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 50;
    StatsRegistry.presets[1].spd = -100;
    CostTableData.intraCostTable[1][1] = CostTableData.intraCostTable[2][1] = 0x3f3f;
    CostTableData.intraCostTable[1][2] = 5;
    CostTableData.intraCostTable[2][2] = 20;
    start(packs, () -> {
      GameState4.getGame().addItem(2, 2, 1);
      GameState4.getGame().addItem(3, 63, 1);
      EncoderState[] party = GameState4.getGame().saveData.states;
      for (EncoderState member : party) {
        member.limitX = 0;
        member.group = 0;
      }
      party[0].limitX = 30;
      party[0].group = 1;
      BattleController.runBattle(0, 7, 0);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene) Scene.getCurrent()).board.levelsA[3] == 2);
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    tap(222, 245); // Equipment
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

  /**
   * The lists show their entries' names: the slot list the weapon worn (weapon_name.msg's message 3),
   * the bag list of slot 4 the armour it holds there (armor_name.msg's message 4) and its count
   * (value.msg's message 1); back, the slot list shows again.
   */
  @Test
  public void theListsShowTheWornItemAndTheBagsItems() throws Exception {
    CostTableData.coefTableA[2][1][0] = 3;
    CostTableData.coefTableA[3][63][0] = 4;
    CostTableData.interCostTable[63][1] = 0x3f3f;
    equipment(BattleListTest.withFont(Map.of("weapon_name", NewGameJobTest.msg(3, "DAGGER"), "armor_name", NewGameJobTest.msg(4, "RING"),
        "value", NewGameJobTest.msg(1, "1"))));
    assertEquals(List.of("DAGGER"), BattleListTest.shown(thread, 1));
    tap(365, 141); // slot 4: marked
    tap(365, 141); // confirmed: the bag's armour of slot 4
    assertEquals(List.of("RING", "1"), BattleListTest.shown(thread, 1));
    tap(90, 299); // back
    assertEquals(List.of("DAGGER"), BattleListTest.shown(thread, 1));
    System.out.println("battle equipment: the slot list showed DAGGER, the bag list of slot 4 RING 1");
  }
}
