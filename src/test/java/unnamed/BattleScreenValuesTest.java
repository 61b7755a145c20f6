package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Screen and effect values the first commit writes under one name and reads under another,
 * joined: the colour levels a fade restores when it ends, the effect layers an alpha change acts
 * on. The board is BattleSequenceTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleScreenValuesTest {
    final BattleSequenceTest setUp = new BattleSequenceTest();

    @Before
    public void startEngine() {
        setUp.startEngine();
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
            EffectPlayer effects = new EffectPlayer(setUp.board);
            effects.reset();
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
            EffectPlayer effects = new EffectPlayer(setUp.board);
            effects.reset();
            assertTrue(effects.begin(1, (short) 0, (short) 0, 0));
            float[] alpha = {-1};
            effects.layerA.setTexture(new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4) {
                @Override
                public void setAlpha(float a) {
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
}
