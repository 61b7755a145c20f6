package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The effect player's values as its later commands read them, on EffectScriptRunTest's battle board. */
@RunWith(RobolectricTestRunner.class)
public class EffectSystemValuesTest {
    private final EffectScriptRunTest scripts = new EffectScriptRunTest();

    @After
    public void stopFrames() {
        scripts.stopFrames();
    }

    /**
     * A weapon's script (group 2, script 1: opcode 43, weapon row 105) draws the weapon's own
     * sprite right after the unit the first action slot aims at (2: after draw node 1), no longer
     * moving draw command 0 there.
     */
    @Test
    public void anAimedMoveRelinksItsOwnSprite() throws Exception {
        BoardScreen board = scripts.startWith(Map.of("weapon.pck", NewGameJobTest.pack(ResourceFileNames.pckFiles[105],
            FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[108], EffectScriptRunTest.animations(1))))));
        board.actionStates[0].targetIndex = 2;
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(1, (short) 0, (short) 0, 2));
        effects.processScript();
        SpriteFrame[] slots = ReflectionHelpers.getField(effects, "slots");
        ListNode[] nodes = ReflectionHelpers.getField(board.getDrawQueue(), "nodes");
        assertEquals(slots[effects.findVoiceNode(1).payload.slot].handle, nodes[1].next);
    }
}
