package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    final BattleSequenceTest battle = new BattleSequenceTest();

    /** EffectPlayerTest's engine, then one made again over its packs with these entries added. */
    BoardScreen startWith(Map<String, byte[]> extra) throws Exception {
        base.startEngine();
        Map<String, byte[]> packs = BattleStartTest.battlePacks();
        packs.putAll(extra);
        NewGameJobTest.writePacks(JavaSaveLoadTest.startEngine(() -> glRunning), packs);
        GameThreadTest.setStatic(Engine.class, "instance", null);
        GameThreadTest.setStatic(SoundManager3.class, "nextId", 0);
        AgbBootstrap.initializeAgb();
        // The battle's board with its party and formation 0, as EffectPlayerTest's battle turn.
        battle.startEngine();
        BoardScreen board = battle.board;
        assertTrue(board.spriteSheetA.loadPcks());
        BattleScreen screen = new BattleScreen(board);
        screen.loadJobIcons();
        screen.applyUnitTemplate(0, 1);
        board.bind(null, new TaskList());
        return board;
    }

    /** An effect pack (file) whose row holds a sprite pack of the animation archive ani with data. */
    static Map<String, byte[]> effectPack(String file, int row, int ani, byte[] data) throws Exception {
        return Map.of(file, NewGameJobTest.pack(ResourceFileNames.pckFiles[row],
            FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[ani], data))));
    }

    /** An animation archive of n animations (ids 0 to n-1), each CampMenuTest's one sequence 10 long. */
    static byte[] animations(int n) {
        byte[] one = CampMenuTest.animation();
        int at = 48 + 24 * n + 15 & ~15;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(at + 112 * n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, 0x414E4140).putInt(4, 16).putInt(8, 32).putInt(32, n);
        for (int i = 0; i < n; i++) {
            b.putInt(48 + 24 * i, at + 112 * i).putInt(48 + 24 * i + 20, i);
            System.arraycopy(one, 80, b.array(), at + 112 * i, 112);
        }
        return b.array();
    }

    /**
     * CampMenuTest's animation whose one layer shows picture 0, a 1 x 1 TGA with a colour map of 256
     * entries of 32 bits (the palette the colour opcodes cycle).
     */
    static byte[] pictured() {
        byte[] one = CampMenuTest.animation(), tga = new byte[18 + 1024 + 1];
        tga[1] = tga[2] = 1;
        tga[6] = 1; // 256 entries
        tga[7] = 32;
        tga[12] = tga[14] = 1;
        tga[16] = 8;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(208 + tga.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, 0x414E4140).putInt(4, 16).putInt(8, 48); // the picture table at 16, the index at 48
        b.putInt(16, 1).putInt(32, 208).putInt(36, tga.length).putInt(48, 1).putInt(64, 96); // one picture, one entry
        b.putInt(96, 1).put(112, one, 96, 96).putInt(116, 1); // the entry's picture list (picture 0), its sheet
        return b.put(208, tga).array();
    }

    /**
     * A particle archive (EffArc: "EFA" magic, version 0x110) with no pictures and one item, key 0:
     * an emitter with no generators.
     */
    static byte[] particles() {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(0x70).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putInt(0, 0x414645).putInt(4, 0x20).putInt(8, 0x30).putInt(0x14, 0x110).putInt(0x30, 1).putInt(0x40, 0x60);
        return b.array();
    }

    /** The board's sprites move and draw, and the game thread's update runs, one frame. */
    static void drawFrame(BoardScreen board) {
        board.runScript();
        board.flushLayers();
        GameLoop.pause();
        GameLoop.waitWhilePaused(); // and its update, as the game thread waits for it
    }

    @After
    public void stopFrames() {
        glRunning = false;
        TimeScale.setFlag(0);
        base.stopFrames();
        battle.stopFrames();
    }

    /**
     * Primary script 24 starts with a sprite effect (opcode 11): its picture is anaFiles[25] in the
     * entry of row 24 (effect01.pck), inflated into a buffer of the size the entry's head gives and
     * shown on the base layer.
     */
    @Test
    public void aSpriteEffectInflatesItsEntryAtTheSizeItsHeadGives() throws Exception {
        BoardScreen board = startWith(effectPack("effect01.pck", 24, 25, NewGameJobTest.png()));
        EffectPlayer effects = new EffectPlayer(board);
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
        assertTrue(effects.begin(24, (short) 0, (short) 4, 0));
        effects.processScript();
        assertNotNull(effects.primarySprite);
        assertSame(effects.primarySprite, effects.layerA.getTexture());
    }

    /**
     * Primary script 44 branches to sequence 23 or 24, whose object commands (opcode 37) each
     * start a voice (animation 49 of row 49, in effect02.pck) and move it by the move type in
     * their slot 10 (19, the hop) with the parameter in slot 11 (its 4 to 37); the script then
     * runs to its end.
     */
    @Test
    public void anObjectCommandMovesByItsMoveTypeAndTheScriptEnds() throws Exception {
        BoardScreen board = startWith(effectPack("effect02.pck", 49, 49, animations(3)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
        assertTrue(effects.begin(44, (short) 0, (short) 4, 0));
        int updates = 0;
        while (effects.getState() != 0) {
            effects.processScript();
            drawFrame(board);
            assertTrue(++updates < 500);
        }
    }

    /**
     * Primary script 13, an enemy's, places its sprites (opcode 35, archive 73, animation 176) by
     * position mode 7: at the unit that acts, the enemy in slot 4 that begin was handed (its type
     * has no offset of its own, so at its base anchor), no longer at unit 0 (enemyUnits[-4]).
     */
    @Test
    public void modeSevenPlacesAtTheActingEnemy() throws Exception {
        BoardScreen board = startWith(effectPack("effect03.pck", 73, 176, animations(3)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
        assertTrue(effects.begin(13, (short) 4, (short) 0, 0));
        for (int updates = 0; effects.findVoiceNode(1) == null; updates++) {
            effects.processScript();
            assertTrue(updates < 50);
        }
        Vec2F at = effects.getVoiceState(1);
        assertEquals(board.computeX(4, 0) * 2 - 240, at.posX, 0f);
        assertEquals(board.computeY(4, 0) * 2 - 160, at.posY, 0f);
    }

    /**
     * Primary script 65 starts an emitter (opcode 45: atlas entry 1 from anaFiles[206] of row 81, in
     * effect03.pck) on a marker that draws the emitter itself, releases it 84 updates later (opcode 46) and
     * runs to its end.
     */
    @Test
    public void aParticleScriptDrawsItsEmitterAndReleasesIt() throws Exception {
        BoardScreen board = startWith(effectPack("effect03.pck", 81, 206, particles()));
        board.fontAtlas.setPckIds(board.spriteSheetA.getPckIds());
        EffectPlayer effects = new EffectPlayer(board);
        effects.markStartTime();
        effects.clearTrackQueue();
        effects.reset();
        assertTrue(effects.begin(65, (short) 0, (short) 0, 0));
        boolean drawn = false;
        for (int updates = 0; effects.getState() != 0; updates++) {
            effects.processScript();
            ChainNode emitter = board.fontAtlas.findById(1);
            for (int k = 0; emitter != null && k < board.getDrawQueue().getCount(); k++)
                drawn |= board.getDrawQueue().getCommand(k).getShader() == emitter.data; // the marker draws the emitter
            drawFrame(board);
            assertTrue(updates < 500);
        }
        assertTrue(drawn);
        assertNull(board.fontAtlas.findById(1));
    }

    /**
     * An object's move acts on the unit its command targets. Primary script 64, an enemy's,
     * launches its object (opcode 37, move type 29) at the player it targets: the object passes
     * that player's point of the launch table (target 2: 184, 68, to a half unit), not player 0's.
     */
    @Test
    public void aLaunchFliesAtThePlayerItsCommandTargets() throws Exception {
        BoardScreen board = startWith(effectPack("effect03.pck", 72, 175, animations(4)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(64, (short) 4, (short) 2, 0));
        boolean passed = false;
        for (int updates = 0; updates < 60 && !passed; updates++) {
            effects.processScript();
            Vec2F at = effects.findVoiceNode(1) == null ? null : effects.getVoiceState(1);
            passed = at != null && Math.max(Math.abs(at.posX - (184 * 2 - 240)), Math.abs(at.posY - (68 * 2 - 160))) <= 2;
        }
        assertTrue(passed);
    }

    /** Script 45's spins (move type 20) on an enemy hold 64 to its right, then dash left at it. */
    @Test
    public void aSpinOnAnEnemyDashesLeft() throws Exception {
        BoardScreen board = startWith(effectPack("effect02.pck", 51, 50, animations(4)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(45, (short) 0, (short) 4, 0));
        float held = Float.NaN, last = Float.NaN;
        for (int updates = 0; updates < 140; updates++) {
            effects.processScript();
            last = effects.findVoiceNode(2) == null ? last : effects.getVoiceState(2).posX;
            if (updates == 110)
                held = last;
        }
        assertEquals(board.computeX(4, 0) * 2 - 240 + 64, held, 0f);
        assertTrue(last < held);
    }

    /**
     * Primary script 22's eight objects (opcode 37, move type 3) stay for the 158 frames their
     * move gives them (the delay a voice counts down), though their animation is 10 frames long.
     */
    @Test
    public void aMoveKeepsItsObjectForTheFramesItGivesIt() throws Exception {
        BoardScreen board = startWith(effectPack("effect02.pck", 47, 16, animations(1)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(22, (short) 0, (short) 4, 0));
        TimeScale.clearFlag(0); // one step per frame
        for (int updates = 0; updates < 60; updates++) {
            effects.processScript();
            drawFrame(board);
        }
        for (int voice = 1; voice <= 8; voice++)
            assertNotNull(effects.findVoiceNode(voice));
    }

    /**
     * Secondary script 52 (a monster's hit) cycles the palette of its voice's picture (opcode 42:
     * anaFiles[65] of row 31, in effect01.pck), starts a second (anaFiles[0] of row 0) and runs to its
     * end.
     */
    @Test
    public void aPaletteCycleRunsOnItsVoicesPicture() throws Exception {
        BoardScreen board = startWith(Map.of("effect01.pck", NewGameJobTest.pack(ResourceFileNames.pckFiles[31],
            FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[65], pictured())),
            ResourceFileNames.pckFiles[0], FieldWalkTest.spritePack(NewGameJobTest.pack(ResourceFileNames.anaFiles[0], animations(1))))));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(52, (short) 4, (short) 0, 1));
        TimeScale.clearFlag(0); // one step per frame: the voice stays its 80 frames, past the ramp at 64
        for (int updates = 0; effects.getState() != 0; updates++) {
            effects.processScript();
            drawFrame(board);
            assertTrue(updates < 500);
        }
    }

    /**
     * Primary script 26's first turn (opcode 38: its voice from angle 0 to 180 degrees, radius 128
     * to 0, over 32 steps) turns towards its end angle: eight steps on, 45 degrees at radius 96.
     */
    @Test
    public void aTurnGoesTowardsItsEndAngle() throws Exception {
        BoardScreen board = startWith(effectPack("effect01.pck", 17, 27, animations(1)));
        EffectPlayer effects = new EffectPlayer(board);
        effects.reset();
        assertTrue(effects.begin(26, (short) 0, (short) 4, 0));
        for (int updates = 0; effects.findVoiceNode(1) == null; updates++) {
            effects.processScript();
            assertTrue(updates < 50);
        }
        Vec2F start = effects.getVoiceState(1);
        for (int step = 0; step < 8; step++)
            effects.processScript();
        Vec2F at = effects.getVoiceState(1);
        assertEquals(start.posX - 128 + (TrigTable.cos(32) * 96 >> 8), at.posX, 0f);
        assertEquals(start.posY + (TrigTable.sin(32) * 96 >> 8), at.posY, 0f);
    }
}
