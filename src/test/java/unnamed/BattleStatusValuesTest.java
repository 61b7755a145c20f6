package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent's values on BattleSequenceTest's board (its party, no enemy standing). */
@RunWith(RobolectricTestRunner.class)
public class BattleStatusValuesTest {
    private final BattleSequenceTest battle = new BattleSequenceTest();

    @After
    public void stopFrames() {
        battle.stopFrames();
    }

    /**
     * A spell's circle (the badge below move 33, the extra layer from 33 on) stands on the
     * caster's sprite, a draw command at the sprites' scale, not at half its place.
     */
    @Test
    public void theMagicCircleStandsOnTheCastersSprite() {
        battle.startEngine();
        BoardScreen board = battle.board;
        StridedByteBuffer frames = new StridedByteBuffer(new byte[170], 0);
        board.layerIcon = board.getDrawQueue().addFrame(null, null, frames, new ParticleSpawn(0, 0, 0), 0, 0);
        board.layerBadge = board.getDrawQueue().addFrame(null, null, frames, new ParticleSpawn(0, 0, 0), 0, 0);
        board.getExtraLayer().clearVisible();
        board.getBadgeLayer().clearVisible();
        DrawState caster = board.getPlayerLayer(0);
        caster.setSourceX(400);
        caster.setSourceY(150);
        for (int move : new int[] {1, 33}) {
            DrawState circle = move < 33 ? board.getBadgeLayer() : board.getExtraLayer();
            BattleAgent agent = new BattleAgent(board);
            board.playerUnits[0].actionId = move;
            agent.startUnit(0);
            for (int updates = 0; !circle.isVisible(); updates++) {
                agent.stepMove();
                board.runScript();
                assertTrue(updates < 500);
            }
            assertEquals(caster.getSourceX(), circle.getSourceX(), 1);
            assertEquals(caster.getSourceY(), circle.getSourceY(), 1);
        }
    }
}
