package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * BoardScreen's members as the effect scripts use them, and BattleScreen's set-up of the party's
 * sprites, on EffectScriptRunTest's battle board (its party on their places, an enemy in slot 4).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardScreenValuesTest {
    private final EffectScriptRunTest run = new EffectScriptRunTest();

    @After
    public void stopFrames() {
        run.stopFrames();
    }

    private static EffectPlayer begin(BoardScreen board, int script, int actor, int target) {
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(script, (short) actor, (short) target, 0));
        return effects;
    }

    private static void finish(BoardScreen board, EffectPlayer effects) {
        for (int updates = 0; effects.getState() != 0; updates++) {
            effects.processScript();
            board.runScript();
            assertTrue(updates < 500);
        }
    }

    /**
     * An enemy's attack (primary script 3, position mode 5: the target's computeX/computeY layout
     * 0) flies at the player it targets: its object reaches player 0's sprite on the screen (to a pixel) (the
     * scripts' half units doubled and centred), not a command button's place.
     */
    @Test
    public void anEnemysAttackFliesAtThePlayersSprite() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        EffectPlayer effects = begin(board, 3, 4, 0);
        DrawState sprite = board.getPlayerLayer(0);
        boolean reached = false;
        for (int updates = 0; updates < 200 && !reached; updates++) {
            effects.processScript();
            Vec2F at = effects.findVoiceNode(0) == null ? null : effects.getVoiceState(0);
            reached = at != null && Math.abs(at.posX - (sprite.getSourceX() * 2 - 240)) + Math.abs(at.posY - (sprite.getSourceY() * 2 - 160)) <= 2;
        }
        assertTrue(reached);
    }

    /**
     * syncUnitPosition: primary script 6's slide (opcode 21) shakes the party's sprites and
     * shadows about their places and, at its end, stands them on their places again; script 57's
     * opcode 10 stands its target back, here a standing enemy, and the script runs to its end.
     */
    @Test
    public void movedUnitsStandOnTheirPlacesAgain() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        EffectPlayer effects = begin(board, 6, 4, 0);
        boolean moved = false;
        for (int updates = 0; effects.getState() != 0; updates++) {
            effects.processScript();
            board.runScript();
            moved |= board.getEnemyLayer(1).getSourceX() != board.playerUnits[1].x;
            assertTrue(updates < 500);
        }
        assertTrue(moved);
        for (int i = 0; i < 4; i++) {
            assertEquals(board.playerUnits[i].x, board.getPlayerLayer(i).getSourceX());
            assertEquals(board.playerUnits[i].y, board.getEnemyLayer(i).getSourceY());
        }
        board.enemyUnits[0].currentHp = 10;
        finish(board, begin(board, 57, 0, 4));
    }

    /**
     * The party's shadows (BattleScreen.loadJobIcons) draw the cells of their sheet their sprites
     * draw: a draw command's offsetY shifts the cells it takes (stepEffect gives sprite and shadow
     * the same), and the set-up gives both 0, no longer a shadow its row's offset (-70 to -45).
     */
    @Test
    public void theShadowsDrawTheirSpritesCells() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        for (int i = 0; i < 4; i++)
            assertEquals(board.getPlayerLayer(i).getOffsetY(), board.getEnemyLayer(i).getOffsetY());
    }
}
