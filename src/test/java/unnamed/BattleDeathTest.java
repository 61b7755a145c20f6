package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enemies leaving the board: their death effects (BattleScreen.stepSlotAnimation) and the battle's class. */
@RunWith(RobolectricTestRunner.class)
public class BattleDeathTest {

    /**
     * A monster fallen in the agent's turn (spawnReserves) pays its rewards once, stays on the board
     * through its death effect, one tick a frame as BattleScreen steps the enemy slots, while the
     * battle waits on it (allEnemiesDefeated), and its end empties the slot: class 6 takes half its
     * picture's height (64: 32 frames), class 1 its scripted 582.
     */
    @Test
    public void aFallenMonstersDeathEffectRunsToItsEndWhileTheBattleWaits() {
        BattleSequenceTest battle = new BattleSequenceTest();
        battle.startEngine();
        BoardScreen board = battle.board;
        StatsRegistry.presets[1].expReward = 12;
        try {
            BattleAgent agent = new BattleAgent(board);
            BattleScreen screen = new BattleScreen(board);
            Enemy enemy = board.enemyUnits[0];
            for (int weaponClass : new int[] {6, 1}) {
                board.weaponClass = weaponClass;
                board.score = 0;
                enemy.index = 1;
                enemy.height = 64;
                board.enemyFlagsA[0].setActive(true);
                agent.spawnReserves();
                int frames = 0;
                while (!board.allEnemiesDefeated()) {
                    assertEquals(1, enemy.index);
                    assertTrue(board.enemyFlagsA[0].isActive());
                    screen.stepSlotAnimation(4);
                    assertTrue(++frames < 1000);
                }
                assertEquals(weaponClass == 6 ? 32 : 582, frames);
                assertEquals(255, enemy.index);
                assertFalse(board.enemyFlagsA[0].isActive());
                agent.spawnReserves();
                assertEquals(12, board.score);
            }
        } finally {
            StatsRegistry.presets[1] = new Stats();
            battle.stopFrames();
        }
    }

    /**
     * A battle as BattleController.runBattle starts it (BattleStartTest's) is won with its rewards
     * sequence: the two monsters' 56 experience is shared among the four standing players, and 14
     * takes each from level 1 to 2, as ThresholdTable sets level 2 at 14.
     */
    @Test
    public void aWonBattleSharesItsExperience() throws Exception {
        BattleStartTest battle = new BattleStartTest();
        StatsRegistry.presets[1].expReward = 28;
        try {
            battle.aTappedTargetIsAttackedAndTheVictoryEndsTheBattle();
            for (EncoderState member : GameState4.getGame().saveData.states) {
                assertEquals(14, member.total);
                assertEquals(2, member.kind);
            }
        } finally {
            StatsRegistry.presets[1] = new Stats();
            battle.resetTables();
            battle.stop();
        }
    }
}
