package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The effect player's values, on EffectScriptRunTest's battle board. */
@RunWith(RobolectricTestRunner.class)
public class EffectPlayerValuesTest {
    private final EffectScriptRunTest run = new EffectScriptRunTest();

    @After
    public void stopFrames() {
        run.stopFrames();
    }

    /** The draw command drawn after command k in the board's draw order. */
    private static int next(BoardScreen board, int k) throws Exception {
        java.lang.reflect.Field nodes = DrawList.class.getDeclaredField("nodes");
        nodes.setAccessible(true);
        return ((ListNode[]) nodes.get(board.getDrawQueue()))[k].next;
    }

    /**
     * Primary script 6 shakes the screen (opcode 21); on a monster (here the one in slot 5, unit 9)
     * it moves every shown monster by the step of that monster's sprite (enemyFlagsA[5]), not of
     * enemyFlagsA[9], and puts them back at the end.
     */
    @Test
    public void aShakeOnAMonsterMovesTheMonstersByItsOwnSprite() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        board.enemyFlagsA[5].attach(new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4), 8);
        board.enemyFlagsA[5].setOffset(100, 50);
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(6, (short) 0, (short) 9, 0));
        boolean moved = false;
        for (int updates = 0; effects.getState() != 0; updates++) {
            assertTrue(updates < 500);
            effects.processScript();
            moved |= board.enemyFlagsA[5].getPosition().x != 100 || board.enemyFlagsA[5].getPosition().y != 50;
        }
        assertTrue(moved);
        assertEquals(100, board.enemyFlagsA[5].getPosition().x, 0f);
        assertEquals(50, board.enemyFlagsA[5].getPosition().y, 0f);
    }

    /**
     * A particle's marker (opcode 45) is the slot started last, so the next started one chains
     * after it in the draw order, as after a beam's marker or a voice.
     */
    @Test
    public void theNextMarkerChainsAfterAParticlesMarker() throws Exception {
        BoardScreen board = run.startWith(EffectScriptRunTest.effectPack("effect03.pck", 81, 206, EffectScriptRunTest.particles()));
        board.fontAtlas.setPckIds(board.spriteSheetA.getPckIds());
        TypeEntry[] scripts = BlockRegistry.typeTables[0];
        TypeEntry saved = scripts[1];
        // two particles (ids 1 and 2), then a wait of 5 updates
        scripts[1] = new TypeEntry(2, new int[] {45, 0, 81, 206, 0, 0, 0, 10, 1, 0, 45, 0, 81, 206, 0, 0, 0, 10, 2, 0, 7, 5, 1, -1, 0});
        try {
            EffectPlayer effects = new EffectPlayer(board);
            effects.reset();
            assertTrue(effects.begin(1, (short) 0, (short) 0, 0));
            effects.processScript();
            int first = -1, second = -1;
            for (int k = 0; k < board.getDrawQueue().getCount(); k++) {
                ObjTransform shader = board.getDrawQueue().getCommand(k).getShader();
                if (shader != null && shader == board.fontAtlas.findById(1).data) first = k;
                if (shader != null && shader == board.fontAtlas.findById(2).data) second = k;
            }
            assertEquals(second, next(board, first));
        } finally {
            scripts[1] = saved;
        }
    }

    /**
     * Secondary script 50 (a monster's hit, weapon 50) opens with a tint (opcode 18), which pauses
     * the board's animations: the hit's action slot (its target and hit count, read when the script
     * ends) stays, no longer emptied as by resetActionStates.
     */
    @Test
    public void aTintKeepsTheActionSlots() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        board.actionStates[0].targetIndex = 0;
        board.actionStates[0].hits = 2;
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(50, (short) 4, (short) 0, 1));
        effects.processScript(); // the tint's first step
        assertEquals(0, board.actionStates[0].targetIndex);
        assertEquals(2, board.actionStates[0].hits);
    }

    /**
     * Primary script 7, when a target was hit (an action slot with flag 4), goes on to sequence 0,
     * whose label phase (opcode 29, kind 14) draws each standing player's label right after that
     * player's sprite (label n, layerStatusB + n, as the one-unit label does), not label 0 after each.
     */
    @Test
    public void theLabelPhaseDrawsEachLabelAfterItsPlayer() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        board.actionStates[0].flags = 4;
        for (int n = 0; n < 4; n++)
            board.playerUnits[n].currentHp = 10; // standing
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(7, (short) 0, (short) 4, 0));
        for (int updates = 0; !board.getLabelLayer(0).isVisible() && !board.getLabelLayer(1).isVisible(); updates++) {
            assertTrue(updates < 500);
            effects.processScript();
        }
        for (int n = 0; n < 4; n++)
            if (board.getLabelLayer(n).isVisible())
                assertEquals(board.layerStatusB + n, next(board, n));
    }

    /**
     * Primary script 66, a monster's own move (ids from 65 are the monsters'), acting on player 0:
     * its picture move (opcode 29, kind 15) shows the acting monster's picture (slot 4, begin's
     * actor) from that monster's place, not the picture of unit 0 - 4, and the script ends.
     */
    @Test
    public void aMonstersMoveShowsTheActingMonstersPicture() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        board.lastEventCode = 7;
        board.enemyUnits[0].index = 1;
        board.enemyFlagsA[0].attach(new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4), 8);
        board.enemyFlagsA[0].setOffset(100, 50);
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(66, (short) 4, (short) 0, 0));
        boolean shown = false;
        for (int updates = 0; effects.getState() != 0; updates++) {
            assertTrue(updates < 500);
            effects.processScript();
            shown |= effects.layerB.isVisible() && effects.layerB.getFront().x == 100 && effects.layerB.getFront().y == 50;
        }
        assertTrue(shown);
    }
    /** A tint (opcode 18) on its target (mode 6), player 0, adds slot 2 as red, as on everyone (mode 1). */
    @Test
    public void aTintOnAPlayerAddsItsRedAsOnEveryone() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        TypeEntry[] scripts = BlockRegistry.typeTables[0];
        TypeEntry saved = scripts[1];
        scripts[1] = new TypeEntry(2, new int[] {18, 0, 16, 0, 0, 6, 1, 1, -1, 0});
        try {
            EffectPlayer effects = new EffectPlayer(board);
            effects.reset();
            assertTrue(effects.begin(1, (short) 4, (short) 0, 0));
            effects.processScript();
            Renderer3 sprite = board.getPlayerLayer(0).getSprite();
            assertEquals(128, (int) org.robolectric.util.ReflectionHelpers.getField(sprite, "addRed"));
            assertEquals(0, (int) org.robolectric.util.ReflectionHelpers.getField(sprite, "addBlue"));
        } finally {
            scripts[1] = saved;
        }
    }

    /** The leap (opcode 29, kind 1) parks each player's layers with its sprite, above its own place. */
    @Test
    public void theLeapParksEachUnitsLayersAtItsOwnPlace() throws Exception {
        BoardScreen board = run.startWith(Map.of());
        TypeEntry[] scripts = BlockRegistry.typeTables[0];
        TypeEntry saved = scripts[1];
        scripts[1] = new TypeEntry(2, new int[] {29, 0, 1, 1, -1, 0});
        try {
            EffectPlayer effects = new EffectPlayer(board);
            effects.reset();
            assertTrue(effects.begin(1, (short) 0, (short) 0, 0));
            for (int updates = 0; effects.getState() != 0; updates++) {
                assertTrue(updates < 500);
                effects.processScript();
            }
            assertEquals(board.playerUnits[3].x, board.getEnemyLayer(3).getX());
            assertEquals(board.playerUnits[3].y - 152, board.getEnemyLayer(3).getY());
        } finally {
            scripts[1] = saved;
        }
    }
}
