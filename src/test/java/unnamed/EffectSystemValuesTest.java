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
        BoardScreen board = scripts.startWith(EffectScriptRunTest.effectPack("weapon.pck", 105, 108, EffectScriptRunTest.animations(1)));
        board.actionStates[0].targetIndex = 2;
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(1, (short) 0, (short) 0, 2));
        effects.processScript();
        SpriteFrame[] slots = ReflectionHelpers.getField(effects, "slots");
        ListNode[] nodes = ReflectionHelpers.getField(board.getDrawQueue(), "nodes");
        assertEquals(slots[effects.findVoiceNode(1).payload.slot].handle, nodes[1].next);
    }

    /**
     * Secondary script 52 cycles its voice's palette (opcode 42, mode 0): each step copies a window
     * of the saved palette over entries 0 to 15 and leaves entry 0 clear, though the picture's
     * colour map is opaque throughout.
     */
    @Test
    public void aPaletteCycleLeavesEntryZeroClear() throws Exception {
        byte[] opaque = EffectScriptRunTest.pictured();
        java.util.Arrays.fill(opaque, 208 + 18, 208 + 18 + 1024, (byte) -1); // the TGA's colour map
        BoardScreen board = scripts.startWith(Map.of("effect01.pck", NewGameJobTest.pack(ResourceFileNames.pckFiles[31],
            FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[65], opaque)),
            ResourceFileNames.pckFiles[0], FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[0], EffectScriptRunTest.animations(1))))));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(52, (short) 4, (short) 0, 1));
        for (int updates = 0; effects.findVoiceNode(1) == null; updates++) {
            effects.processScript();
            assertTrue(updates < 50);
        }
        StridedByteBuffer palette = effects.findVoiceNode(1).payload.getQuad(0).getLevelBuffer(0);
        assertEquals(0, palette.getUnsignedByte(3));
        assertEquals(255, palette.getUnsignedByte(7));
    }

    /**
     * Primary script 14 dives an object at each player (opcode 37, move type 25, parameters 0 to
     * 3); the one at the player an action slot hits (2) plays its hit there on arrival: the hit's
     * voice (row 74, anaFiles[177], position mode 5, 8 to the side) stands at player 2, no longer at
     * the unit the script was begun on (0).
     */
    @Test
    public void aDiveHitsThePlayerItDivesAt() throws Exception {
        BoardScreen board = scripts.startWith(EffectScriptRunTest.effectPack("effect03.pck", 74, 177, EffectScriptRunTest.animations(10)));
        board.actionStates[0].targetIndex = 2;
        board.actionStates[0].flags |= 4;
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(14, (short) 4, (short) 0, 0));
        for (int updates = 0; effects.findVoiceNode(5) == null; updates++) { // voice 1, then the four divers
            effects.processScript();
            EffectScriptRunTest.drawFrame(board);
            assertTrue(updates < 200);
        }
        Vec2F hit = effects.getVoiceState(5);
        assertEquals(16, Math.abs(hit.posX - (board.computeX(2, 0) * 2 - 240)), 0f);
        assertEquals(board.computeY(2, 0) * 2 - 160, hit.posY, 0f);
    }

    /**
     * Primary script 47's curves (opcode 34) that give no tick count (slot 12's low half 0) run for
     * their voice's sequence (a test one, 10 long) and fall by their velocity (102 down, in 1/128
     * pixel a tick), no longer ending on their first tick where they start.
     */
    @Test
    public void aCurveWithNoCountRunsForItsVoicesSequence() throws Exception {
        BoardScreen board = scripts.startWith(EffectScriptRunTest.effectPack("effect01.pck", 10, 32, EffectScriptRunTest.animations(8)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(47, (short) 0, (short) 4, 0));
        TimeScale.clearFlag(0); // one step per frame: the voice stays its sequence's 10 frames
        EffectCommand[] commands = ReflectionHelpers.getField(effects, "commands");
        int voice = 0;
        float first = 0, fallen = 0;
        for (int updates = 0; updates < 200; updates++) {
            effects.processScript();
            for (int i = 0; voice == 0 && i < 32; i++)
                if (commands[i].data != null && commands[i].data[0] == 34 && commands[i].phase == 1) {
                    voice = commands[i].data[3]; // the slot the curve's voice id went in
                    first = effects.getVoiceState(voice).posY;
                }
            if (voice != 0 && effects.findVoiceNode(voice) != null)
                fallen = Math.max(fallen, effects.getVoiceState(voice).posY - first);
            EffectScriptRunTest.drawFrame(board);
        }
        assertTrue(voice != 0);
        assertTrue(fallen >= 6);
    }
}
