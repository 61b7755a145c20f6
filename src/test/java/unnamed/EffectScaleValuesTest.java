package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The effect player's channels, targets, angles and alphas, and its emitters' clock, layer and flag, on EffectScriptRunTest's battle board. */
@RunWith(RobolectricTestRunner.class)
public class EffectScaleValuesTest {
    private final EffectScriptRunTest scripts = new EffectScriptRunTest();

    @After
    public void stopFrames() {
        scripts.stopFrames();
    }

    /**
     * Primary script 44's voices (opcode 37) take sprite slots whose channel state is the slot's
     * active mark: the player counts them as running channels while they play, and the script
     * still runs to its end.
     */
    @Test
    public void aPlayingVoiceCountsAsARunningChannel() throws Exception {
        BoardScreen board = scripts.startWith(EffectScriptRunTest.effectPack("effect02.pck", 49, 49, EffectScriptRunTest.animations(3)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(44, (short) 0, (short) 4, 0));
        int running = 0;
        for (int updates = 0; effects.getState() != 0; updates++) {
            effects.processScript();
            EffectScriptRunTest.drawFrame(board);
            running = Math.max(running, (short) ReflectionHelpers.getField(effects, "activeChannels"));
            assertTrue(updates < 500);
        }
        assertTrue(running >= 1);
    }

    /**
     * A block repeated for each player (opcode 5) that fades one unit (opcode 30, mode 6, over 16
     * ticks) fades each repeat's own unit: after the first tick every player is at level 2 of 32
     * (brightness 15), no longer player 0 alone.
     */
    @Test
    public void aOneUnitFadeInARepeatedBlockFadesEachRepeatsUnit() throws Exception {
        BoardScreen board = scripts.startWith(Map.of());
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(26, (short) 0, (short) 0, 0));
        ReflectionHelpers.setField(effects, "script", new int[] {5, 0, 0, 1, 30, 0, 6, 16, 1, -1, 0});
        effects.processScript();
        for (int i = 0; i < 4; i++)
            assertEquals(15, (int) ReflectionHelpers.getField(board.getPlayerLayer(i).getTexture(), "brightness"));
    }

    /**
     * Primary script 26's orbits (opcode 38, row 17, animation 27) turn from 0 to 180 degrees over
     * their 32 ticks while closing in from 128 pixels: the voice swings well off its centre's row
     * (at a quarter turn, 64 pixels), no longer held at one angle within a few pixels of it.
     */
    @Test
    public void anOrbitTurnsThroughItsAngles() throws Exception {
        BoardScreen board = scripts.startWith(EffectScriptRunTest.effectPack("effect01.pck", 17, 27, EffectScriptRunTest.animations(2)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(26, (short) 0, (short) 0, 0));
        EffectCommand[] commands = ReflectionHelpers.getField(effects, "commands");
        EffectCommand orbit = null;
        float off = 0;
        for (int updates = 0; updates < 120; updates++) {
            effects.processScript();
            for (int i = 0; orbit == null && i < 32; i++)
                if (commands[i].data != null && commands[i].data[0] == 38 && commands[i].phase == 1)
                    orbit = commands[i];
            if (orbit != null && orbit.data != null && orbit.data[0] == 38 && effects.findVoiceNode(orbit.data[3]) != null)
                off = Math.max(off, Math.abs(effects.getVoiceState(orbit.data[3]).posY - orbit.values[1]));
            EffectScriptRunTest.drawFrame(board);
        }
        assertTrue(orbit != null);
        assertTrue(off > 32);
    }

    /**
     * Primary script 65's emitter (opcode 45, atlas entry 1 from anaFiles[206] of row 81) starts at
     * time 0 with its clock at the normal rate, no longer stopped (time scale 0: its generators
     * never emit).
     */
    @Test
    public void aScriptsEmitterRunsItsClock() throws Exception {
        assertEquals(1f, (float) ReflectionHelpers.getField(scriptEmitter(), "timeScale"), 0f);
    }

    /**
     * Script 65's emitter (opcode 45: layer 10, flag 1) takes its render layer and flag 1, and keeps
     * its loaded colour factor (0.75), no longer black (the flag read as a packed RGB tint).
     */
    @Test
    public void aScriptsEmitterTakesItsLayerAndFlag() throws Exception {
        BlendState emitter = scriptEmitter();
        assertEquals(10, (int) ReflectionHelpers.getField(emitter, "slot"));
        assertEquals(1, emitter.getFlags());
        assertEquals(0.75f, ((Rect3) ReflectionHelpers.getField(emitter, "colorScale")).left, 0f);
    }

    /** Primary script 65's emitter (atlas entry 1), once its opcode 45 has made it. */
    private BlendState scriptEmitter() throws Exception {
        BoardScreen board = scripts.startWith(EffectScriptRunTest.effectPack("effect03.pck", 81, 206, EffectScriptRunTest.particles()));
        board.fontAtlas.setPckIds(board.spriteSheetA.getPckIds());
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(65, (short) 0, (short) 0, 0));
        for (int updates = 0; board.fontAtlas.findById(1) == null; updates++) {
            effects.processScript();
            EffectScriptRunTest.drawFrame(board);
            assertTrue(updates < 100);
        }
        return board.fontAtlas.findById(1).data;
    }

    /**
     * An alpha change (opcode 49, 8 to 8 at once) gives the effect layer's picture alpha 128 of
     * 255, no longer a full white overlay (128 taken as a fade of 0 to 1 and clamped).
     */
    @Test
    public void anAlphaChangeGivesThePictureThatAlpha() throws Exception {
        EffectPlayer effects = new EffectPlayer(scripts.startWith(Map.of()));
        effects.reset();
        assertTrue(effects.begin(26, (short) 0, (short) 0, 0));
        Renderer3 picture = new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4);
        effects.layerA.setTexture(picture);
        ReflectionHelpers.setField(effects, "script", new int[] {49, 0, 8, 8, 0, 0, 1, -1, 0});
        effects.processScript();
        assertEquals(128, (int) ReflectionHelpers.getField(picture, "brightness"));
        assertEquals(0f, (float) ReflectionHelpers.getField(picture, "fadeAlpha"), 0f);
    }

    /**
     * A picture at brightness 200 of 255 (a fading label's, an alpha change's) draws with alpha
     * 200/255, no longer 55/255 (while 255 and 0 both drew it whole).
     */
    @Test
    public void aPictureDrawsWithItsBrightnessAsAlpha() throws Exception {
        scripts.startWith(Map.of());
        Renderer3 picture = new Renderer3(new StridedByteBuffer(BattleStartTest.tga(), 0), 0, 3, 1, 4);
        picture.setBrightness(200);
        List<Float> alphas = new ArrayList<>();
        GL10 saved = ReflectionHelpers.getStaticField(GlRenderer.class, "gl");
        GlRenderer.setGl((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL11.class}, (proxy, m, args) -> {
            if (m.getName().equals("glColor4f"))
                alphas.add((Float) args[3]);
            return m.getReturnType() == int.class ? (Object) 0 : m.getReturnType() == boolean.class ? (Object) false : null;
        }));
        try {
            picture.drawRect(0, 0, 0, 0, 1, 1);
        } finally {
            GlRenderer.setGl(saved);
        }
        assertTrue(alphas.toString(), alphas.contains(200 / 255f));
    }

    /**
     * A fade of every unit (opcode 30, mode 1, in one tick) that ends on a player with status bit 2
     * leaves its picture at full (fadeTo(1), as the battle sets it up), no longer under a full
     * overlay (fade 1).
     */
    @Test
    public void aFadeEndsAFlaggedPlayerAtFull() throws Exception {
        BoardScreen board = scripts.startWith(Map.of());
        board.getUnitState(0).flags = 2;
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(26, (short) 0, (short) 0, 0));
        ReflectionHelpers.setField(effects, "script", new int[] {30, 0, 1, 1, 1, -1, 0});
        effects.processScript();
        Renderer3 picture = board.getPlayerLayer(0).getTexture();
        assertEquals(0f, (float) ReflectionHelpers.getField(picture, "fadeAlpha"), 0f);
        assertEquals(255, (int) ReflectionHelpers.getField(picture, "brightness"));
    }
}
