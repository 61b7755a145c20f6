package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
  public void resetRows() throws Exception {
    stopGameThread();
    Roster.formations[7] = new short[] { 0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1] = new Stats();
    ButtonStateTracker.reset();
    ScoreTableData.tableE[33] = new int[10];
    ScoreTableData.tableE[65] = new int[10];
    CostTableData.coefTableB[33] = new int[6];
    CostTableData.coefTableB[65] = new int[6];
    CostTableData.coefTableA[1][1][0] = 0;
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
    // The resident font's names: magic_name.msg's message 3, item_name.msg's message 5, value.msg's 2.
    Map<String, byte[]> packs = withFont(Map.of("magic_name", NewGameJobTest.msg(3, "FIRE"), "item_name", NewGameJobTest.msg(5, "POTION"),
        "value", NewGameJobTest.msg(2, "2")));
    start(packs, () -> {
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
    until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[2] == 2
        && ((BattleScene) Scene.getCurrent()).board.levelsA[3] == 2);
    return ((BattleScene) Scene.getCurrent()).board;
  }

  /** The battle's packs with the resident font, whose message files are empty but those given by name. */
  static Map<String, byte[]> withFont(Map<String, byte[]> texts) throws Exception {
    Map<String, byte[]> packs = BattleStartTest.battlePacks();
    List<Object> font = new ArrayList<>(List.of("fm_extern12US.fif", NewGameJobTest.shipped("fm_extern12US.pck", "fm_extern12US.fif"),
        "fm_extern12US.png", NewGameJobTest.shipped("fm_extern12US.pck", "fm_extern12US.png")));
    for (String m : new String[] { "key_name", "item_name", "weapon_name", "armor_name", "item_exp", "weapon_exp", "armor_exp", "magic_name", "magic_exp", "value" })
      font.addAll(List.of(m + ".msg", texts.getOrDefault(m, NewGameJobTest.msg(0, ""))));
    packs.put("fm_extern12US.pck", NewGameJobTest.pack(font.toArray()));
    return packs;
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
    assertTrue("hp " + enemy.currentHp, enemy.currentHp <= 50 - 20); // at least the spell's power
    System.out.println("battle list: the spell cost 5 mp and took " + (50 - enemy.currentHp) + " hp");
  }

  /**
   * The lists as the player sees them: Magic shows the spell's name (the message its row names)
   * and its mp; the Item tab then shows the potion's name (item 1's message) and the count held.
   */
  @Test
  public void theListsShowTheirEntriesNamesAndFigures() throws Exception {
    ScoreTableData.tableE[33] = new int[] { 3, 2, 20, 0, 1, 0, 148, 0, 2, 0 };
    CostTableData.coefTableA[1][1][0] = 5;
    battle(30, 30, 9);
    tap(84, 245); // Magic
    assertEquals(List.of("FIRE", "2"), shown(thread, 0));
    tap(168, 30); // the Item tab
    assertEquals(List.of("POTION", "2"), shown(thread, 0));
    System.out.println("battle list: magic showed FIRE 2, items POTION 2");
  }

  /** The texts the resident font draws in its draw list, read while the game thread waits for its frame. */
  static List<String> shown(Thread thread, int list) {
    while (!GameLoop.paused && thread.isAlive())
      Thread.yield();
    List<String> texts = new ArrayList<>();
    FontDrawer font = MusicPlayer.getInstance().getPlayer(0).core;
    for (ListNode2<BlockDecoder> n = font.drawLists[list].first(); n != font.drawLists[list].getSentinel(); n = n.getNext()) {
      PlainDrawer text = (PlainDrawer) n.getValue();
      text.getCursor().selectMessage(text.message, text.getDepth());
      StringBuilder s = new StringBuilder();
      for (int i = text.getCursor().getLength(); i > 0; i--)
        s.appendCodePoint(text.getCursor().readChar(true));
      texts.add(s.toString());
    }
    return texts;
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
    tap(sprite.getSourceX() * 2, sprite.getSourceY() * 2); // the sprite on the screen
    until(() -> game.getAmount(1, 1) < held);
    assertEquals(held - 1, game.getAmount(1, 1));
    assertEquals(40, board.playerUnits[0].currentHp);
    System.out.println("battle list: the potion healed 30 and left the bag");
  }
}
