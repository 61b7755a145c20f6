package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import msf.lib.MActivityGL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A battle as its caller starts it, BattleController.runBattle(background, formation, flags), on the
 * started game (past the licence gate), with the packs and files the scene opens made by the test: the
 * formation's monsters are placed, tapped targets are attacked and the victory ends it with the result
 * runBattle gives.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class BattleStartTest extends GameThreadTest {
  volatile int result = -1;

  /** A 1x1 true-colour picture (TGA: an 18-byte header, then one BGRA pixel). */
  static byte[] tga() {
    byte[] t = new byte[22];
    t[2] = 2; // uncompressed true colour
    t[12] = t[14] = 1; // 1 x 1
    t[16] = 32;
    t[17] = 8;
    t[18] = t[21] = (byte) 255; // blue, opaque
    return t;
  }

  /** The packs and files the battle scene opens (the language's battle font is the US one). */
  static Map<String, byte[]> battlePacks() throws Exception {
    Map<String, byte[]> packs = NewGameJobTest.startPacks();
    byte[] png = NewGameJobTest.png(), oti = NewGameJobTest.oti(), aob = NewGameJobTest.aob();
    packs.put("font_battleUS.pck", NewGameJobTest.pack("font_battleUS.png", NewGameJobTest.shipped("fm_extern18US.pck", "fm_extern18US.png"),
        "font_battleUS.fif", NewGameJobTest.shipped("fm_extern18US.pck", "fm_extern18US.fif"), "battle_msg.msg", NewGameJobTest.texts("Battle"),
        "battle_command.msg", NewGameJobTest.texts("Command"), "battle_status.msg", NewGameJobTest.texts("Status"),
        "monster_name.msg", NewGameJobTest.texts("Monster"), "monster_attack.msg", NewGameJobTest.texts("Attack")));
    // Each effect's entry, in the pack its row picks, with no data (an inflated size of 0: no effect to play),
    // but the weapon rows 105-165: the weapons' script (group 2, script 1, opcode 43) starts a voice of the
    // row's animation, anaFiles[row + 3], which the entry holds.
    List<List<Object>> effects = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    for (int row = 0; row < ResourceFileNames.pckFiles.length; row++)
      effects.get(row <= 32 ? 0 : row <= 58 ? (row >= 35 ? 1 : 0) : row <= 85 ? 2 : row >= 90 ? 3 : 0)
          .addAll(List.of(ResourceFileNames.pckFiles[row], row < 105 || row > 165 ? new byte[8]
              : FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[row + 3], EffectScriptRunTest.animations(1)))));
    String[] effectPacks = { "effect01.pck", "effect02.pck", "effect03.pck", "weapon.pck" };
    for (int i = 0; i < 4; i++)
      packs.put(effectPacks[i], NewGameJobTest.pack(effects.get(i).toArray()));
    packs.put("bg_00.pck", NewGameJobTest.pack("bg_00.png", png));
    packs.put("Job_Normal.pck", NewGameJobTest.pack("Job.oti", oti, "Job.aob", aob, "JOB00.png", png, "JOB00_s.png", png));
    // The battle's window frames and button icons come from the common pack.
    packs.put("common.pck", NewGameJobTest.pack("button.png", png, "button.oti", oti, "window.png", png, "ButtonIcon.png", png));
    packs.put("BattleIcon.pck", NewGameJobTest.pack("BattleIcon_Eng.png", png, "BattleIcon.oti", oti, "BattleIcon.aob", aob));
    packs.put("JobMagic.pck", NewGameJobTest.pack("kuro0001.png", png, "kuro0001.oti", oti, "kuro0001.aob", aob,
        "siro0001.png", png, "siro0001.oti", oti, "siro0001.aob", aob));
    packs.put("ms2_007.pck", NewGameJobTest.pack("ms_01.png", png, "ms_01_s.png", png)); // formation 7's monster pictures
    // The touch widgets: the aura animation (its one picture) and sprites, and the command icons.
    packs.put("batlle_oura_ao.ana", FieldWalkTest.animation(tga()));
    packs.put("batlle_oura_aka.png", png);
    packs.put("batlle_oura_midori.png", png);
    packs.put("BattleIcon_ff1.png", png);
    packs.put("BattleBack.png", png);
    return packs;
  }

  @After
  public void resetTables() {
    Roster.formations[7] = new short[] { 0, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 0;
    ButtonStateTracker.reset();
  }

  /**
   * Formation 7's two monsters stand on the board; for each player a tap on Fight and a tap on an
   * enemy's picture (only a finger lifted on it) confirm its target, the round runs, the party wins
   * and runBattle gives 2.
   */
  @Test
  public void aTappedTargetIsAttackedAndTheVictoryEndsTheBattle() throws Exception {
    // Two of monster 1, with 1 hp; the formation's flag 1 keeps them from running.
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    StatsRegistry.presets[1].maxHp = 1;
    start(battlePacks(), () -> {
      for (EncoderState member : GameState4.getGame().saveData.states) {
        member.limitX = 30; // the party's hp
        member.kind = 1; // level 1, as a new game makes the party
      }
      result = BattleController.runBattle(0, 7, 0);
    });
    until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[2] > 0);
    BoardScreen board = ((BattleScene) Scene.getCurrent()).board;
    assertEquals(2, board.layerText); // two monsters placed
    for (int i = 0; i < 9; i++)
      assertEquals(i < 2 ? 1 : 255, board.enemyUnits[i].index);
    System.out.println("battle: formation 7 on the board (" + board.layerText + " of monster 1), the party's commands open");
    // A press on the second enemy's picture moves the first player's choice onto it (unit 5);
    // lifted off the picture the finger confirms nothing.
    until(() -> board.levelsA[2] == 2 && board.levelsA[3] == 2);
    Enemy second = board.enemyUnits[1];
    touch(MotionEvent.ACTION_DOWN, second.x + 8, second.y + 8);
    assertEquals(5, board.playerUnits[0].radius);
    touch(MotionEvent.ACTION_MOVE, 240, 150);
    touch(MotionEvent.ACTION_UP, 240, 150);
    assertEquals(0, board.getCurrentUnit());
    while (!done) {
      until(() -> done || board.levelsA[1] == 1 || board.levelsA[2] == 2 && board.levelsA[3] == 2); // a player's target picker is open
      int k = board.isEnemyActive(0) ? 0 : 1;
      if (board.levelsA[1] == 1)
        tap(240, 160); // the victory's messages go on by a tap
      else if (!done) {
        tap(38, 245); // Fight
        tap(board.enemyUnits[k].x + 8, board.enemyUnits[k].y + 8); // the enemy's 16x16 picture
      }
    }
    assertEquals(0, board.enemyUnits[0].currentHp + board.enemyUnits[1].currentHp);
    assertEquals(2, result);
    System.out.println("battle: both monsters fell, runBattle gave " + result);
  }

  /** A party with no hp (a new game's save) loses at once; a tap on the loss message ends it and runBattle gives 0. */
  @Test
  public void aFallenPartyLosesAndRunBattleGivesZero() throws Exception {
    Roster.formations[7] = new short[] { 0, 1, 0, 1, 2, 2, 255, 0, 0, 255, 0, 0, 255, 0, 0 };
    start(battlePacks(), () -> result = BattleController.runBattle(0, 7, 0));
    until(() -> Scene.getCurrent() instanceof BattleScene && ((BattleScene) Scene.getCurrent()).board.levelsA[1] == 2
        && ((BattleScene) Scene.getCurrent()).board.levelsA[2] == 2); // the loss message waits
    tap(240, 160);
    until(() -> done);
    assertEquals(0, result);
    System.out.println("battle: the fallen party lost, runBattle gave " + result);
  }

  void touch(int action, int x, int y) {
    long t = SystemClock.uptimeMillis();
    MActivityGL.getCanvas().onTouchEvent(MotionEvent.obtain(t, t, action, x * 2, y * 2, 0));
    frames(6);
  }
}
