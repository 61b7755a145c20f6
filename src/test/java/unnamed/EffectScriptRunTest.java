package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle's effect scripts run from their tables on EffectPlayerTest's started engine, with the
 * effect packs holding the entries a script reads (each pack entry as the effect packs keep it: an
 * 8-byte head with the inflated size, little-endian, at byte 4, then the deflated archive).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectScriptRunTest {
    private volatile boolean glRunning = true;
    private final EffectPlayerTest base = new EffectPlayerTest();

    /** EffectPlayerTest's engine, then one made again over its packs with these entries added. */
    private BoardScreen startWith(Map<String, byte[]> extra) throws Exception {
        base.startEngine();
        Map<String, byte[]> packs = BattleStartTest.battlePacks();
        packs.putAll(extra);
        NewGameJobTest.writePacks(JavaSaveLoadTest.startEngine(() -> glRunning), packs);
        GameThreadTest.setStatic(Engine.class, "instance", null);
        AgbBootstrap.initializeAgb();
        BoardScreen board = new BoardScreen();
        assertTrue(board.spriteSheetA.loadPcks());
        return board;
    }

    @After
    public void stopFrames() {
        glRunning = false;
        base.stopFrames();
    }

    /**
     * Primary script 24 starts with a sprite effect (opcode 11): its picture is anaFiles[25] in the
     * entry of row 24 (effect01.pck), inflated into a buffer of the size the entry's head gives and
     * shown on the base layer.
     */
    @Test
    public void aSpriteEffectInflatesItsEntryAtTheSizeItsHeadGives() throws Exception {
        BoardScreen board = startWith(Map.of("effect01.pck", NewGameJobTest.pack(ResourceFileNames.pckFiles[24],
            FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[25], NewGameJobTest.png())))));
        EffectPlayer effects = new EffectPlayer(board);
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
        assertTrue(effects.begin(24, (short) 0, (short) 4, 0));
        effects.processScript();
        assertNotNull(effects.primarySprite);
        assertSame(effects.primarySprite, effects.layerA.getTexture());
    }
}
