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
 * The run command as the player gives it, through BattleController.runBattle (set up as
 * BattleStartTest's battle): each player taps Run (the command menu's sixth slot); the party's
 * records (agility, luck, intelligence) give the turn order and the run roll.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleRunTest extends GameThreadTest {
  volatile int result = -1;

  @After
  public void resetTables() {
    new BattleStartTest().resetTables();
  }

  /**
   * Formation 7 (two of monster 1, flags 0: the party may run, and a monster whose morale fails flees on its turn)
   * against a party whose records hold the given agility, luck and intelligence; every player taps
   * Run while the command menu opens. Gives runBattle's result.
   */
  int runFromFormation7(int value) throws Exception {
    Roster.formations[7] = new short[] { 0, 0, 10, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 1;
    start(BattleStartTest.battlePacks(), () -> {
      for (EncoderState member : GameState4.getGame().saveData.states) {
        member.limitX = 30;
        member.flagN = member.flagQ = member.flagO = (byte) value;
      }
      RandomCore.setSeed(1); // the surprise roll (it reads player 0 before the records fill it) gives stage 0
      result = BattleController.runBattle(0, 7, 0);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene);
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    while (!done) {
      until(() -> done || board.levelsA[1] == 1 || board.levelsA[1] == 0 && board.levelsA[2] == 2 && board.levelsA[3] == 2); // a player's turn waits
      if (!done)
        tap(board.levelsA[1] == 1 ? 240 : 268, board.levelsA[1] == 1 ? 160 : 245); // Run, or on through the victory's messages
    }
    return result;
  }

  /**
   * Agility 99 puts the players before the monsters, and with luck and intelligence 99 the first
   * run roll escapes: runBattle gives 1, which the field takes for no defeat.
   */
  @Test
  public void aTapOnRunEscapesAndRunBattleGivesOne() throws Exception {
    assertEquals(1, runFromFormation7(99));
    System.out.println("battle: the party ran, runBattle gave " + result);
  }

  /**
   * runBattle's flags bit 128 (a battle the party may not leave) disables Run: its tap leaves the
   * player's turn open, and the party fights its way out (BattleStartTest's battle, result 2).
   */
  @Test
  public void flag128DisablesRun() throws Exception {
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 1;
    start(BattleStartTest.battlePacks(), () -> {
      for (EncoderState member : GameState4.getGame().saveData.states)
        member.limitX = 30;
      result = BattleController.runBattle(0, 7, 128);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene);
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    while (!done) {
      until(() -> done || board.levelsA[1] == 1 || board.levelsA[1] == 0 && board.levelsA[2] == 2 && board.levelsA[3] == 2);
      if (done)
        break;
      if (board.levelsA[1] == 1) {
        tap(240, 160); // the victory's messages
        continue;
      }
      int unit = board.getCurrentUnit();
      tap(268, 245); // Run
      assertEquals(unit, board.getCurrentUnit());
      int k = board.isEnemyActive(0) ? 0 : 1;
      tap(38, 245); // Fight
      tap(board.enemyUnits[k].x + 8, board.enemyUnits[k].y + 8);
    }
    assertEquals(2, result);
  }

  /** With no agility, luck or intelligence in the records every run roll fails: the monsters, whose morale fails, flee instead (2). */
  @Test
  public void aPartyWithoutSpeedOrLuckCannotRun() throws Exception {
    assertEquals(2, runFromFormation7(0));
  }
}
