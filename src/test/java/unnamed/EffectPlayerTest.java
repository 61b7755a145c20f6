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
 * BattleScene drives them: reset once, begin a script from BlockRegistry's tables, then one
 * processScript per update until the player is idle again.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectPlayerTest {
    private volatile boolean glRunning = true;
    private EffectPlayer effects;

    @Before
    public void startEngine() throws Exception {
        // The battle's effect packs (BattleStartTest's), read by an engine made after them; the
        // monster's hit (effect03's row 59, animation 70) has a picture: one sequence 10 long.
        java.util.Map<String, byte[]> packs = BattleStartTest.battlePacks();
        packs.put("effect03.pck", NewGameJobTest.pack(ResourceFileNames.pckFiles[59], FieldWalkTest.spritePack(NewGameJobTest.pack(
            ResourceFileNames.anaFiles[70], CampMenuTest.animation())), ResourceFileNames.pckFiles[64], new byte[8]));
        NewGameJobTest.writePacks(JavaSaveLoadTest.startEngine(() -> glRunning), packs);
        GameThreadTest.setStatic(Engine.class, "instance", null);
        GameThreadTest.setStatic(SoundManager3.class, "nextId", 0);
        AgbBootstrap.initializeAgb();
        // The battle's sound pack that holds SE 187, as BattleScene loads its packs.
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

    /**
     * A round's two turns as the battle scene runs them (the agent's update, then the board's
     * frame and the engine's tick, until the turn ends): the monster's hit plays the script its
     * preset's weapon names (secondary script 1: SE 165, then the hit picture, waited on for its
     * 8 updates), the player's fight its job's script (job 0: 21 updates, SE 180 among them); each
     * target's hp falls only after its script's end. The picture's voice is linked in the battle's
     * draw queue after the party's sprites and drawn as an object entry on each frame.
     */
    @Test
    public void aBattleTurnPlaysItsScriptToItsEndBeforeTheDamage() {
        BattleSequenceTest battle = new BattleSequenceTest();
        battle.startEngine();
        BoardScreen board = battle.board;
        Engine.getInstance().setSoundEnabled(100, true); // the pack of SE 165 and 180
        Engine.getInstance().setMaxFrameSkip(2); // 2 ticks a frame, however long the machine takes to draw it
        StatsRegistry.presets[1].weapon = 1;
        try {
            assertTrue(board.spriteSheetA.loadPcks());
            BattleScreen screen = new BattleScreen(board);
            screen.loadJobIcons(); // the party's sprites, before the voices in the draw queue
            DrawList queue = board.getDrawQueue(); // and the digit layers buildUi adds after the battle's fixed sprites
            board.flushedSprites = queue.getCount();
            for (int i = 0; i < 65; ++i)
                queue.getCommand(queue.addSprite(queue.getCommand(0).getTexture(), queue.getCommand(0).getClipCopy(),
                        queue.getCommand(0).getBoundsCopy(), new ParticleSpawn(0, 0, 1), 0, 0)).clearVisible();
            screen.applyUnitTemplate(0, 1);
            Enemy enemy = board.enemyUnits[0];
            enemy.hp = enemy.currentHp = 500;
            enemy.morale = 200; // it stands and fights
            for (int i = 1; i < 4; ++i) board.playerUnits[i].currentHp = 0;
            board.playerUnits[0].hp = board.playerUnits[0].currentHp = 99;
            board.playerUnits[0].command = 0; // fight, on the monster
            board.playerUnits[0].radius = 4;
            board.bind(null, new TaskList());
            MemoryFill.writeView(GpuRegisterViews.getViewA0(), 5952, 16); // objects shown, as the field leaves it
            effects = new EffectPlayer(board);
            BattleAgent agent = new BattleAgent(board);
            agent.start(effects);
            effects.reset();
            board.stage = 0; // no side strikes first
            agent.planActions();
            agent.sortByPriority();
            int turns = 0;
            while (agent.advanceToNext()) {
                int unit = board.getCurrentUnit();
                Unit target = board.getUnitState(unit == 0 ? 4 : 0);
                int hp = target.currentHp, running = 0, updates = 0;
                boolean sound = false;
                while (!agent.update()) {
                    board.runScript();
                    board.flushLayers();
                    GameLoop.pause(); // the frame: its tasks (TimeScale flag 2 is set) and its objects
                    GameLoop.waitWhilePaused(); // and its update (the frame skip), as the game thread waits for it
                    if (effects.getState() != 0) {
                        ++running;
                        assertEquals(hp, target.currentHp);
                    }
                    sound |= Engine.getInstance().isSoundPlaying(unit == 0 ? 180 : 165);
                    assertTrue(++updates < 200);
                }
                assertTrue("unit " + unit, sound);
                assertEquals(unit == 0 ? 21 : 8, running);
                assertTrue(target.currentHp < hp);
                ++turns;
            }
            assertEquals(2, turns);
        } finally {
            StatsRegistry.presets[1] = new Stats();
            MemoryFill.writeView(GpuRegisterViews.getViewA0(), 0, 16);
            battle.stopFrames();
        }
    }

    /**
     * BattleStartTest's battle with its monsters faster than the party and their list's move 5
     * (action 70, aimed at itself): each monster's turn shows the move's name (monster_attack.msg)
     * and plays primary script 70 to its end through the agent, and the battle goes on to its end.
     */
    @Test
    public void aMonstersMovePlaysItsScriptAndTheBattleGoesOn() throws Exception {
        glRunning = false;
        BattleStartTest battle = new BattleStartTest();
        Preset list = Roster.packedTables[0];
        Roster.packedTables[0] = new Preset(new short[][] {{0, 128}, {0, 255, 255, 255, 255, 255, 255, 255, 255}, {5, 255, 255, 255, 255}});
        ScoreTableData.tableE[70][1] = 4;
        StatsRegistry.presets[1].spd = 255;
        try {
            battle.aTappedTargetIsAttackedAndTheVictoryEndsTheBattle();
        } finally {
            Roster.packedTables[0] = list;
            ScoreTableData.tableE[70][1] = 0;
            StatsRegistry.presets[1] = new Stats();
            battle.resetTables();
            battle.stop();
        }
    }
}
