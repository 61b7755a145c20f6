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
 * Battle effect scripts (EffectPlayer over the BoardScreen hub) on the started engine, driven as
 * BattleScene2 drives them: reset once, begin a script from BlockRegistry's tables, then one
 * processScript per update until the player is idle again.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectPlayerTest {
    private volatile boolean glRunning = true;
    private EffectPlayer effects;

    @Before
    public void startEngine() {
        JavaSaveLoadTest.startEngine(() -> glRunning);
        // The battle's sound pack that holds SE 187, as BattleScene2 loads its packs.
        Engine.getInstance().setSoundEnabled(103, true);
        effects = new EffectPlayer(new BoardScreen());
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
    }

    @After
    public void stopFrames() {
        glRunning = false;
    }

    /**
     * Primary script 34: a colour fade the script waits on, then the music muted and SE 187, a
     * block repeated for each standing unit (none stands on this board, so it is skipped), the
     * fade back, the music restored and the end. Each update runs one step of the running
     * commands; the sound waits for the fade before it, and the end leaves the player idle.
     */
    @Test
    public void aScriptRunsFromItsTableToItsEndWithItsSound() {
        assertTrue(effects.begin(34, (short) 0, (short) 0, 0));
        assertFalse(effects.begin(34, (short) 0, (short) 0, 0));
        int updates = 0;
        int soundAt = 0;
        while (effects.getState() != 0) {
            effects.processScript();
            ++updates;
            if (soundAt == 0 && Engine.getInstance().isSoundPlaying(187)) soundAt = updates;
            assertTrue(updates < 100);
        }
        assertTrue(soundAt > 1);
        assertEquals(31, updates);
        assertTrue(effects.begin(34, (short) 0, (short) 0, 0));
    }
}
