package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Screen and effect values that one member writes and another reads: the colour levels a fade
 * restores when it ends, the effect layers an alpha change acts
 * on, the layers a monster's picture shows on. The engine is EffectPlayerTest's (with the battle's
 * packs).
 */
@RunWith(RobolectricTestRunner.class)
public class BattleScreenValuesTest {
    final EffectPlayerTest setUp = new EffectPlayerTest();
    BoardScreen board;

    @Before
    public void startEngine() throws Exception {
        setUp.startEngine();
        board = new BoardScreen();
    }

    private EffectPlayer player() {
        EffectPlayer effects = new EffectPlayer(board);
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
        return effects;
    }

    @After
    public void stopFrames() {
        setUp.stopFrames();
    }

    /**
     * A layer fade (opcode 30) that reaches full level puts the red, green and blue levels back at
     * 128, the levels the next colour fade (opcode 15) starts from, before the script goes on (a
     * delay of opcode 26 holds it).
     */
    @Test
    public void aFadeThatEndsRestoresTheColourLevels() {
        TypeEntry[] scripts = BlockRegistry.typeTables[0];
        TypeEntry saved = scripts[1];
        scripts[1] = new TypeEntry(0, new int[] {30, 0, 0, 1, 1, 0, 26, 3, 0, 1, 0, 0});
        try {
            EffectPlayer effects = player();
            assertTrue(effects.begin(1, (short) 0, (short) 0, 0));
            effects.fadeLevel2 = effects.fadeGreenTarget = effects.fadeBlue = 40;
            effects.processScript();
            assertTrue(effects.getState() != 0);
            assertEquals(128, effects.fadeLevel2);
            assertEquals(128, effects.fadeGreenTarget);
            assertEquals(128, effects.fadeBlue);
        } finally {
            scripts[1] = saved;
        }
    }
    /**
     * An alpha change (opcode 49, start 16, end 16, no length) sets the alpha of the effect layer
     * a sprite effect shows (layerA), at once: 256 clamped to 255.
     */
    @Test
    public void anAlphaChangeActsOnTheShownEffectLayer() {
        TypeEntry[] scripts = BlockRegistry.typeTables[0];
        TypeEntry saved = scripts[1];
        scripts[1] = new TypeEntry(0, new int[] {49, 0, 16, 16, 0, 0, 1, 0, 0});
        try {
            EffectPlayer effects = player();
            assertTrue(effects.begin(1, (short) 0, (short) 0, 0));
            float[] alpha = {-1};
            effects.layerA.setTexture(new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4) {
                @Override
                public void setAlpha(int a) {
                    alpha[0] = a;
                    super.setAlpha(a);
                }
            });
            effects.processScript();
            assertEquals(0, effects.getState());
            assertEquals(255f, alpha[0], 0f);
        } finally {
            scripts[1] = saved;
        }
    }
    /**
     * A monster's picture (opcode 29, kind 15: formation 7's ms_01 and its shadow ms_01_s) shows on
     * layers B and C, which the layer release (opcode 13) hides when the picture is done.
     */
    @Test
    public void aMonsterPictureShowsOnTheLayersTheReleaseHides() throws Exception {
        TypeEntry[] scripts = BlockRegistry.typeTables[0];
        TypeEntry saved = scripts[1];
        scripts[1] = new TypeEntry(0, new int[] {29, 0, 15, 1, 0, 13, 0, 1, 0, 0});
        try {
            board.lastEventCode = 7;
            board.enemyUnits[0].index = 1;
            board.enemyFlagsA[0].attach(new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4), 8);
            EffectPlayer effects = player();
            assertTrue(effects.begin(1, (short) 4, (short) 0, 0));
            effects.processScript();
            assertTrue(effects.layerB.isVisible());
            assertTrue(effects.layerC.isVisible());
            for (int updates = 0; effects.getState() != 0; updates++) {
                assertTrue(updates < 100);
                effects.processScript();
            }
            assertFalse(effects.layerB.isVisible());
            assertFalse(effects.layerC.isVisible());
        } finally {
            scripts[1] = saved;
        }
    }
}
