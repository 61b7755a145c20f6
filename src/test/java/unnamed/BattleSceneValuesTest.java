package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Battle scene values the agent reads before anything has set them under the name it reads, joined
 * to their source. The board is BattleSequenceTest's, as BattleScene makes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleSceneValuesTest {
    final BattleSequenceTest setUp = new BattleSequenceTest();
    BoardScreen board;

    @Before
    public void startEngine() {
        setUp.startEngine();
        board = setUp.board;
    }

    @After
    public void stopFrames() {
        setUp.stopFrames();
    }

    /**
     * The surprise roll (BattleAgent.start, run as the scene starts, before the players' sprites
     * and values load) takes the leader's agility and luck from its record: at 99 each the roll is
     * 24, so the party is never surprised (stage 2 needs a score of at most 10).
     */
    @Test
    public void anAgileLeaderIsNeverSurprised() {
        EncoderState leader = board.units[0];
        byte agility = leader.flagN, luck = leader.flagQ;
        leader.flagN = leader.flagQ = 99;
        try {
            RandomCore.setSeed(3);
            BattleAgent agent = new BattleAgent(board);
            EffectPlayer effects = new EffectPlayer(board);
            for (int i = 0; i < 60; i++) {
                agent.start(effects);
                assertTrue("surprised on start " + i, board.stage != 2);
            }
        } finally {
            leader.flagN = agility;
            leader.flagQ = luck;
        }
    }

    /**
     * A player with a bought weapon (its record's group past the new game's 0 to 3, here 41, one
     * that acts) takes its place as the battle's sprites load: its values are read from the weapon
     * tables, and the weapon is the one its turns play and act with.
     */
    @Test
    public void aPlayerTakesItsPlaceWithABoughtWeapon() {
        EncoderState record = board.units[0];
        byte weapon = record.group;
        record.group = 41;
        try {
            new BattleScreen(board).applyEnemyTemplate(0, 120, 60);
            assertEquals(41, board.playerUnits[0].jobId);
        } finally {
            record.group = weapon;
        }
    }
}
