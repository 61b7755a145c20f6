package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The victory's rewards sequence (SequenceMachine.stepReset, as BattleScene.handleEndState steps it), on BattleSequenceTest's board. */
@RunWith(RobolectricTestRunner.class)
public class BattleRewardsTest {
    private final BattleSequenceTest battle = new BattleSequenceTest();

    @Before
    public void startEngine() {
        battle.startEngine();
    }

    @After
    public void stopFrames() {
        battle.stopFrames();
        LevelGains.growth = new int[12][6];
    }

    /**
     * The survivors' shares (10 among three: 3 each) go into their records; a level 1 member 3 short
     * of level 2 (14 in ThresholdTable) reaches it, with its job's row of max hp and stats (levelMap lists them
     * for the messages); the fallen member gains nothing; the gil and the drop follow.
     */
    @Test
    public void survivorsReachTheirLevelWithTheirJobsGains() {
        BoardScreen board = battle.board;
        GameState4 game = GameState4.getGame();
        EncoderState[] members = board.units;
        for (EncoderState m : members) {
            m.kind = 1;
            m.total = 0;
        }
        EncoderState first = members[0];
        first.total = 11;
        int hp = first.limitY, strength = first.flagL, gil = game.saveData.table.countB;
        LevelGains.growth[first.mode] = new int[] {20, 1, 0, 0, 0, 2};
        board.score = 10;
        board.lines = 50;
        board.slots[0].category = 4;
        board.slots[0].itemIndex = 7;
        int held = game.getAmount(4, 7);
        ButtonStateTracker.triggered = 1;
        int steps = 0;
        while (!battle.sequence.stepReset()) assertTrue(++steps < 200);

        assertEquals(2, first.kind);
        assertEquals(14, first.total);
        assertEquals(hp + 20, first.limitY);
        assertEquals(strength + 1, first.flagL);
        assertEquals(1, members[1].kind);
        assertEquals(0, members[1].total);
        assertEquals(gil + 50, game.saveData.table.countB);
        assertEquals(held + 1, game.getAmount(4, 7));
    }
}
