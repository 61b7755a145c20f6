/*
 * Runs one battle as a fade-driven scene over a single shared BoardScreen. onFadeStart loads
 * assets and copies saved unit data in, onFadeMiddle loops frames until the board is paused, and
 * onFadeEnd writes HP, MP and stats back. Each frame, updateTurn runs sub-steps that dispatch on
 * board.levelsA[1]; state 0 drives runBattleStep, a state machine kept in levelsA[2]. The end
 * handlers set paused and result, which ends the frame loop. unlinkPalette releases the components
 * and pops the menu controller the constructor pushed.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class BattleScene extends FadeTransition implements MeshOwner {
    /**
     * Shared by every component the constructor creates; unlinkPalette disposes it last and then
     * nulls it.
     */
    public BoardScreen board;
    private BattleScreen screen;
    private BattleAgent agent;
    private SequenceMachine sequence;
    private Scene sceneLink;
    private MenuController slotBoard;
    private EffectPlayer effects;
    private PaletteCopyTask paletteTask;
    private Animator animator;
    public boolean finished;
    private int eventArg;
    private int eventCode;
    /**
     * Starts at 0 and is set to 2, 0 or 1 by handleEndState, handleRetreat and handleDefeat when
     * the battle ends.
     */
    public int result;
    /**
     * Copied into board.flags in onFadeStart.
     */
    public int initialFlags;
    private static int[] soundIds;
    private static boolean[] soundFlags;
    /**
     * Nineteen GPU register views with starting values, handed to paletteTask as its colors list
     * in onFadeStart; views A20 to A30 here are also the ones onExit writes board pan and offset
     * values into.
     */
    static final BufferSlot[] bufferSlots;

    static {
        bufferSlots = new BufferSlot[] {
            new BufferSlot(GpuRegisterViews.getViewA8()   , 7680),
            new BufferSlot(GpuRegisterViews.getViewA10()   , 7429),
            new BufferSlot(GpuRegisterViews.getViewA12()   , 7174),
            new BufferSlot(GpuRegisterViews.getViewA14()   , 6923),
            new BufferSlot(GpuRegisterViews.getViewA16(), 0),
            new BufferSlot(GpuRegisterViews.getViewA18(), 0),
            new BufferSlot(GpuRegisterViews.getViewA20() , 0),
            new BufferSlot(GpuRegisterViews.getViewA22() , 0),
            new BufferSlot(GpuRegisterViews.getViewA24()  , 0),
            new BufferSlot(GpuRegisterViews.getViewA26()  , 0),
            new BufferSlot(GpuRegisterViews.getViewA28() , 8),
            new BufferSlot(GpuRegisterViews.getViewA30() , 8),
            new BufferSlot(GpuRegisterViews.getViewA0() , 32576),
            new BufferSlot(GpuRegisterViews.getViewA72() , 63),
            new BufferSlot(GpuRegisterViews.getViewA74() , 16141),
            new BufferSlot(GpuRegisterViews.getViewA80() , 0),
            new BufferSlot(GpuRegisterViews.getViewA82() , 0),
            new BufferSlot(GpuRegisterViews.getView84() , 0),
            new BufferSlot(GpuRegisterViews.getViewA76() , 0)
        };
    }

    /**
     * The components are built after board because each one takes it. The menu controller pushed
     * onto ButtonStateTracker here is popped in unlinkPalette, so the two calls stay paired.
     */
    public BattleScene(final int eventArg, final int eventCode, final int initialFlags) {
        super();
        this.board = new BoardScreen();
        this.screen = new BattleScreen(this.board);
        this.agent = new BattleAgent(this.board);
        this.sequence = new SequenceMachine(this.board);
        this.slotBoard = new MenuController(this);
        this.effects = new EffectPlayer(this.board);
        this.paletteTask = new PaletteCopyTask();
        this.animator = new Animator();
        this.eventArg = eventArg;
        this.eventCode = eventCode;
        this.result = 0;
        this.initialFlags = initialFlags;
        ButtonStateTracker.push(this.slotBoard);
        this.board.setCursor(this.slotBoard);
    }

    /**
     * Runs TimeScale.scale sub-steps per frame, dispatching on levelsA[1]: 0 is the battle step, 1
     * the end state, 2 fall, 3 escape. If scale is 0 or less, no step runs, but commit still
     * happens. pushPause and popPause must stay paired.
     */
    private void updateTurn() {
        // When pressed equals 768 the board is locked; this method never unlocks it.
        if (ButtonStateTracker.pressed == 768) {
            this.board.locked = true;
        }
        // The count is read once, before pushPause, so the number of sub-steps is fixed for this
        // frame.
        final int scale = TimeScale.scale;
        TimeScale.pushPause();
        this.effects.markStartTime();
        int n = 0;
        while (n < scale) {
            // The state can change mid-frame, so a later sub-step in the same call may run a
            // different handler; for example, runBattleStep setting levelsA[1] to 1 sends the next
            // sub-step to handleEndState.
            switch (this.board.levelsA[1]) {
                case 0: {
                    this.runBattleStep();
                    break;
                }
                case 1: {
                    this.handleEndState();
                    break;
                }
                case 2: {
                    this.handleRetreat();
                    break;
                }
                case 3: {
                    this.handleDefeat();
                    break;
                }
            }
            // Flag 2 is cleared in onFadeStart and set in onFadeEnd, so the engine ticks and
            // commits only between those two calls.
            if (!TimeScale.isFlagSet(2)) {
                Engine.getInstance().tick();
            }
            ButtonStateTracker.refresh();
            ++n;
        }
        if (!TimeScale.isFlagSet(2)) {
            Engine.getInstance().commit();
        }
        TimeScale.popPause();
    }

    /**
     * Builds a new ShortRect from the four fields of hitRects[1]; slotRect0 does the same for
     * hitRects[0]. loadBattleAssets uses both to place its two sprites.
     */
    private static ShortRect slotRect1() {
        return new ShortRect(BattleUiData.hitRects[1].rect.first, BattleUiData.hitRects[1].rect.second, BattleUiData.hitRects[1].rect.third, BattleUiData.hitRects[1].rect.fourth);
    }

    private static ShortRect slotRect0() {
        return new ShortRect(BattleUiData.hitRects[0].rect.first, BattleUiData.hitRects[0].rect.second, BattleUiData.hitRects[0].rect.third, BattleUiData.hitRects[0].rect.fourth);
    }

    /**
     * Each component is released only if still set and is then nulled, so a second call skips it;
     * the board goes last, after the components built on it. ButtonStateTracker.pop runs on every
     * call.
     */
    @Override
    public void unlinkPalette() {
        ButtonStateTracker.pop();
        if (this.screen != null) {
            this.screen.Init();
            this.screen = null;
        }
        if (this.agent != null) {
            this.agent.release();
            this.agent = null;
        }
        if (this.slotBoard != null) {
            this.slotBoard.dispose();
            this.slotBoard = null;
        }
        if (this.sequence != null) {
            this.sequence.release();
            this.sequence = null;
        }
        if (this.effects != null) {
            this.effects.clearTrackQueue();
            this.effects = null;
        }
        if (this.paletteTask != null) {
            this.paletteTask.unlink();
            this.paletteTask = null;
        }
        if (this.animator != null) {
            this.animator.dispose();
            this.animator = null;
        }
        if (this.board != null) {
            this.board.dispose();
            this.board = null;
        }
        this.sceneLink = null;
        main.collectGarbage();
    }

    /**
     * Must run before loadBattleAssets, which uses the animator bound here. The effect player's five fade
     * levels all restart at 128, with a zero step.
     */
    void resetState() {
        this.finished = false;
        // Binds the animator and the inherited task list to the board before the agent, sequence
        // and effects restart.
        this.board.bind(this.animator, this.tasks);
        this.agent.start(this.effects);
        this.sequence.init();
        this.effects.reset();
        this.effects.fadeRed = 128;
        this.effects.fadeBlue = 128L;
        this.effects.fadeLevel2 = 128L;
        this.effects.fadeGreenTarget = 128L;
        this.effects.fadeSpeed = 0;
    }

    void loadBattleAssets() {
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304, 16);
        MemoryFill.fillShortsDivided(0, palette, 1024, 16);
        BattleController.applyBgmVolume(31);
        BattleController.applyBgmVolume(30);
        BattleController.applySeVolume(29);
        BattleController.applySeVolume(28);
        // Four animator windows are created, then a frame is set for each of windows 0 to 3.
        this.animator.initWindows((short)4);
        this.animator.setFrame((short)0, (short)21);
        this.animator.setFrame((short)1, (short)21);
        this.animator.setFrame((short)2, (short)23);
        this.animator.setFrame((short)3, (short)24);
        // Despite its name, slotRect2 holds the copy of hitRects[0]: the sprite placed at 0 uses
        // hitRects[1], and the one at 21 uses hitRects[0].
        final ShortRect slotRect1 = slotRect1();
        final ShortRect slotRect2 = slotRect0();
        this.animator.placeSprite((short)0, (short)0, GameState4.getGame().saveData.header.counts, 4, slotRect1, false, false);
        this.animator.placeSprite((short)0, (short)21, GameState4.getGame().saveData.header.counts, 4, slotRect2, false, false);
        // The same five message files load with each language's font set.
        final String[] array = {            "battle_msg.msg",            "battle_command.msg",            "battle_status.msg",            "monster_name.msg",            "monster_attack.msg"        };
        DiagnosticLog.log("[Load Battle Font]---------------");
        boolean b = false;
        Label_0419: {
            // Levels 0 to 5 each choose a font set. Any other level leaves b false and reaches the
            // failed Assert.check below, as a failed load does.
            switch (LevelState.getLevel()) {
                default: {
                    b = false;
                    break Label_0419;
                }
                case 0: {
                    b = this.board.drawCommands.loadResources(4, "font_battleJ1.pck", "font_battleJ1.png", "font_battleJ1.fif", array, 5);
                    break Label_0419;
                }
                case 1: {
                    b = this.board.drawCommands.loadResources(4, "font_battleJ2.pck", "font_battleJ2.png", "font_battleJ2.fif", array, 5);
                    break Label_0419;
                }
                case 2: {
                    b = this.board.drawCommands.loadResources(4, "font_battleUS.pck", "font_battleUS.png", "font_battleUS.fif", array, 5);
                    break Label_0419;
                }
                case 3: {
                    b = this.board.drawCommands.loadResources(4, "font_battleFr.pck", "font_battleFr.png", "font_battleFr.fif", array, 5);
                    break Label_0419;
                }
                case 4: {
                    b = this.board.drawCommands.loadResources(4, "font_battleKt.pck", "font_battleKt.png", "font_battleKt.fif", array, 5);
                    break Label_0419;
                }
                case 5: {
                    b = this.board.drawCommands.loadResources(4, "font_battleHt.pck", "font_battleHt.png", "font_battleHt.fif", array, 5);
                    break Label_0419;
                }
            }
        }
        if (!b) {
            Assert.check(false, "バトルフォントデータ作成失敗");
        }
        DiagnosticLog.log("--------------------------------");
        this.board.drawCommands.isLoaded();
        // Page 0 is selected and the font face is set from a uiFrame with left and right zeroed,
        // before the screen attaches the effect player and the menu board initializes.
        this.board.drawCommands.selectPage(0);
        this.board.uiFrame.left = 0;
        this.board.uiFrame.right = 0;
        this.board.drawCommands.setFontFace(this.board.uiFrame);
        this.screen.attachStage(this.effects);
        this.slotBoard.initializeBoard();
    }

    /**
     * Advances the sub-state in levelsA[2] by a step or two per call: 0 waits on the countdown, 1
     * ticks timers and sorts, 2 updates the sequence phase, 3 plans actions, 4 opens the next
     * action, 5 plays it, 6 and 7 finish, and 8 checks for the end. Every path calls
     * agent.tickTimer exactly once, either before an early return or at the bottom.
     */
    void runBattleStep() {
        final int n = this.board.levelsA[2];
        int n2 = 0;
        switch (n) {
            case 0: {
                if (this.sequence.tickCountdown()) {
                    this.board.levelsA[2] = 1;
                    break;
                }
                break;
            }
            case 1: {
                this.board.addTicks(1);
                this.board.addHoldTimer(-1);
                // The hold timer drops by one each pass; if it reaches 0 while the weapon class is
                // 8, the board flags are cleared. For example, a timer of 3 clears them on the
                // third pass.
                if (this.board.getHoldTimer() == 0 && this.board.getWeaponClass() == 8) {
                    this.board.flags = 0;
                }
                for (int i = 0; i < 4; ++i) {
                    // Only units whose fxFlags bit 0 is set and whose label layer is visible are
                    // relinked in the draw queue under their layer id.
                    if ((this.board.getUnitState(i).fxFlags & 0x1) != 0x0 && this.board.getLabelLayer(i).isVisible()) {
                        this.board.getDrawQueue().relink(i, this.board.layerIds[i], false);
                    }
                }
                this.agent.sortByPriority();
                // When no sequence starts, state 2 is skipped and state 3 runs on the next
                // sub-step.
                if (this.sequence.startSequence()) {
                    this.board.levelsA[2] = 2;
                    break;
                }
                this.board.levelsA[2] = 3;
                break;
            }
            case 2: {
                // There is no break once updatePhase returns true, so control falls into case 3
                // and planning runs in the same sub-step.
                if (!this.sequence.updatePhase()) {
                    break;
                }
            }
            case 3: {
                this.agent.planActions();
                this.board.levelsA[2] = 4;
                this.board.getEffectLayer().clear();
                this.board.getCountLayer().clear();
                this.board.getSoundFx().setActive(false);
                // The cursor is reset and put on slot 0 before state 4 opens the first action.
                this.board.getCursor().resetState();
                this.board.getCursor().selectSlot(0);
                break;
            }
            case 4: {
                this.board.openWindowB();
                // When advanceToNext has nothing to open, the machine goes straight to finishing
                // in state 6.
                if (this.agent.advanceToNext()) {
                    this.board.levelsA[2] = 5;
                    break;
                }
                this.board.levelsA[2] = 6;
                break;
            }
            case 5: {
                // The state stays 5 until update reports true. Then the effects clear, and each of
                // the four units gets chooseUnitAction, whichever next state was picked.
                if (this.agent.update()) {
                    this.effects.clearEffects();
                    if (this.agent.isActive()) {
                        this.board.levelsA[2] = 8;
                    }
                    else {
                        this.board.levelsA[2] = 6;
                    }
                    while (n2 < 4) {
                        this.board.chooseUnitAction(n2);
                        ++n2;
                    }
                    break;
                }
                break;
            }
            case 6: {
                if (this.agent.stepFinish()) {
                    this.board.levelsA[2] = 7;
                    break;
                }
                break;
            }
            case 7: {
                // There is no break: after cooldowns and window A, case 8 runs in this same
                // sub-step.
                this.board.updateCooldowns();
                this.board.openWindowA();
                this.board.levelsA[2] = 8;
            }
            case 8: {
                // Waits here until allEnemiesDefeated returns true; only then is the queue built
                // and the sides counted.
                if (!this.board.allEnemiesDefeated()) {
                    break;
                }
                this.board.buildQueue();
                final int aliveSides = this.agent.countAliveSides();
                // Reset to 0 first, so any count other than 0, 1 or 2 restarts the cycle at the
                // countdown. A count of 0 returns to 4 while the agent is active, or to 1 with
                // stage 0. Counts 1 and 2 switch levelsA[1] to 1 or 2, then clear the three action
                // layers and hide the enemies.
                this.board.levelsA[2] = 0;
                switch (aliveSides) {
                    default: {
                        this.agent.tickTimer();
                        return;
                    }
                    case 0: {
                        if (this.agent.isActive()) {
                            this.board.levelsA[2] = 4;
                            this.agent.tickTimer();
                            return;
                        }
                        this.board.levelsA[2] = 1;
                        this.board.stage = 0;
                        this.agent.tickTimer();
                        return;
                    }
                    case 1: {
                        this.board.levelsA[1] = 1;
                        break;
                    }
                    case 2: {
                        this.board.levelsA[1] = 2;
                        break;
                    }
                }
                this.board.getActionLayer(0).clear();
                this.board.getActionLayer(1).clear();
                this.board.getActionLayer(2).clear();
                this.board.hideAllEnemies();
                break;
            }
        }
        this.agent.tickTimer();
    }

    @Override
    public void onFadeStart() {
        super.onFadeStart();
        DiagnosticLog.log("cBattle");
        TimeScale.clearFlag(2);
        Engine.getInstance().setEffectParam(6);
        // The loop stops two short of the nine ids, so 101 and 102, the last two, are not enabled
        // here; they are the ones played below according to weapon class.
        for (int i = 0; i < MathUtils.lengthOf(BattleScene.soundIds) - 2; ++i) {
            Engine.getInstance().setSoundEnabled(BattleScene.soundIds[i], BattleScene.soundFlags[i]);
        }
        // The palette task gets all nineteen buffer slots and joins the inherited task list.
        this.paletteTask.colorCount = MathUtils.lengthOf(this.paletteTask.colors = BattleScene.bufferSlots);
        this.tasks.add(this.paletteTask);
        // The event code, argument and flags go onto the board before resetState and
        // loadBattleAssets run.
        this.board.lastEventCode = this.eventCode;
        this.board.lastEventArg = this.eventArg;
        this.board.flags = this.initialFlags;
        this.resetState();
        this.loadBattleAssets();
        // Each of the four units gets its status as a board flag before the units are shown and
        // the command list, turn order, HP bars and MP bars are drawn.
        for (int j = 0; j < 4; ++j) {
            this.board.setUnitFlag(j, this.board.playerUnits[j].status);
        }
        this.board.showAllUnits();
        this.screen.updateBattlers();
        this.board.flushLayers();
        this.board.runScript();
        this.board.drawCommandList();
        this.board.drawTurnOrder();
        this.board.drawHpBars();
        this.board.drawMpBars();
        this.activate(true);
        // Zeroing the three levels makes the first updateTurn enter runBattleStep at its countdown
        // state.
        this.board.levelsA[1] = 0;
        this.board.levelsA[2] = 0;
        this.board.levelsA[3] = 0;
        // Class 0 plays 101; classes 1 to 5, 7 and 8 play 102; class 6 and any other value play
        // nothing.
        switch (this.board.getWeaponClass()) {
            case 0: {
                Engine.getInstance().playSound(101);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8: {
                Engine.getInstance().playSound(102);
                break;
            }
        }
        // When the mid bit of the header total is set, five byte quads per unit are copied into
        // the stats rectangles: third byte to right, first to left, second to top and fourth to
        // bottom. statsD's third byte also seeds step, and onFadeEnd writes step back in that
        // byte's place.
        if (CostEstimator.hasMidBit(GameState4.getGame().saveData.header.total)) {
            for (int k = 0; k < 4; ++k) {
                final int c = k;
                final EnemyUnit unitState = this.board.playerUnits[k];
                final IntRect2 statsD = unitState.statsD;
                final ByteQuad entryV = GameState4.getGame().getEntryV(c);
                statsD.right = entryV.thirdByte;
                statsD.left = entryV.firstByte;
                statsD.top = entryV.secondByte;
                statsD.bottom = entryV.fourthByte;
                unitState.step = entryV.thirdByte;
                final IntRect2 statsA = unitState.statsA;
                final ByteQuad entryW = GameState4.getGame().getEntryW(c);
                statsA.right = entryW.thirdByte;
                statsA.left = entryW.firstByte;
                statsA.top = entryW.secondByte;
                statsA.bottom = entryW.fourthByte;
                final IntRect2 statsB = unitState.statsB;
                final ByteQuad entryX = GameState4.getGame().getEntryX(c);
                statsB.right = entryX.thirdByte;
                statsB.left = entryX.firstByte;
                statsB.top = entryX.secondByte;
                statsB.bottom = entryX.fourthByte;
                final IntRect2 statsE = unitState.statsE;
                final ByteQuad entryY = GameState4.getGame().getEntryY(c);
                statsE.right = entryY.thirdByte;
                statsE.left = entryY.firstByte;
                statsE.top = entryY.secondByte;
                statsE.bottom = entryY.fourthByte;
                final IntRect2 statsC = unitState.statsC;
                final ByteQuad entryZ = GameState4.getGame().getEntryZ(c);
                statsC.right = entryZ.thirdByte;
                statsC.left = entryZ.firstByte;
                statsC.top = entryZ.secondByte;
                statsC.bottom = entryZ.fourthByte;
            }
        }
        if (!this.board.spriteSheetA.loadPcks()) {
            Assert.check(false, "エフェクトデータ読み込み失敗");
        }
        final ParticleSystem instance = ParticleSystem.getInstance();
        // Sets the pool size, then the renderer's view and projection matrices.
        instance.initPool(12616);
        instance.setViewMatrix(Engine.getInstance().getRenderer().getViewMatrix());
        instance.setProjectionMatrix(Engine.getInstance().getRenderer().getTransform());
        this.board.fontAtlas.setPckIds(this.board.spriteSheetA.getPckIds());
        // Sounds 18 and 20, the ones handleEndState and handleRetreat fade in, are preloaded here;
        // their handles are kept so onFadeMiddle can release them once the battle pauses.
        this.board.lastSelection[0] = Engine.getInstance().preload(18);
        this.board.lastSelection[1] = Engine.getInstance().preload(20);
    }

    /**
     * Runs frames inside this one call until board.paused becomes true. Any Throwable ends the
     * loop and is only printed, leaving result with whatever value it held.
     */
    @Override
    public void onFadeMiddle() {
        try {
            do {
                ButtonStateTracker.update();
                BitUtil.reset();
                this.animator.flush();
                this.board.tickFade();
                this.updateTurn();
                this.screen.updateBattlers();
                this.board.runScript();
                this.board.flushLayers();
                if (this.board.paused) {
                    for (int i = 0; i < MathUtils.lengthOf(this.board.lastSelection); ++i) {
                        // A handle set to -1 after release is skipped on later passes, so each
                        // preloaded sound is released at most once.
                        if (this.board.lastSelection[i] >= 0) {
                            Engine.getInstance().release(this.board.lastSelection[i]);
                            this.board.lastSelection[i] = -1;
                        }
                    }
                }
                this.activate(true);
                final BoardScreen board = this.board;
                // gold grows by one per frame pass.
                ++board.gold;
            } while (!this.board.paused);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onFadeEnd() {
        final EncoderState[] units = this.board.units;
        final EnemyUnit[] playerUnits = this.board.playerUnits;
        // Setting flag 2 first makes any later updateTurn skip engine ticks and commits.
        TimeScale.setFlag(2);
        Engine.getInstance().setEffectParam(7);
        for (int i = 0; i < 4; ++i) {
            this.board.getPlayerLayer(i).markUpdated();
            this.board.getPlayerLayer(i).getTexture().setAlpha(255);
            this.effects.stopVoice((short)i);
            // The lasting statuses the battle left (the low three bits of the battle flags, as
            // the start put the saved ones in) are kept, so level is 0 to 7.
            units[i].level = (byte)(playerUnits[i].flags & 0x7);
            // HP and MP carried out of battle are capped at the unit's scaled maxima. With
            // currentHp 250 and scaledMaxHeight 200, limitX becomes 200; with 150 it stays 150. MP
            // goes into offsetX the same way.
            final int scaledMaxHeight = CostEstimator.scaledMaxHeight(units[i]);
            final int scaledMaxWidth = CostEstimator.scaledMaxWidth(units[i]);
            if (playerUnits[i].currentHp > scaledMaxHeight) {
                units[i].limitX = (short)scaledMaxHeight;
            }
            else {
                units[i].limitX = (short)playerUnits[i].currentHp;
            }
            if (playerUnits[i].mp > scaledMaxWidth) {
                units[i].offsetX = (short)scaledMaxWidth;
            }
            else {
                units[i].offsetX = (short)playerUnits[i].mp;
            }
        }
        this.animator.flushAll();
        this.board.drawCommands.close();
        MusicPlayer.getInstance().clearState();
        MusicPlayer.getInstance().resetPlayers();
        this.board.spriteSheetA.releasePcks();
        // Unlike the enable loop in onFadeStart, this pauses all nine ids, including 101 and 102.
        for (int j = 0; j < MathUtils.lengthOf(BattleScene.soundIds); ++j) {
            Engine.getInstance().pauseSound(BattleScene.soundIds[j]);
        }
        // Writes back the five stats rectangles under the same mid-bit test used at load, passing
        // step where the load read statsD's third byte.
        if (CostEstimator.hasMidBit(GameState4.getGame().saveData.header.total)) {
            for (int k = 0; k < 4; ++k) {
                final int c = k;
                final EnemyUnit unitState = this.board.playerUnits[k];
                final IntRect2 statsD = unitState.statsD;
                GameState4.getGame().setEntryV(c, unitState.step, statsD.left, statsD.top, statsD.bottom);
                final IntRect2 statsA = unitState.statsA;
                GameState4.getGame().setEntryW(c, statsA.right, statsA.left, statsA.top, statsA.bottom);
                final IntRect2 statsB = unitState.statsB;
                GameState4.getGame().setEntryX(c, statsB.right, statsB.left, statsB.top, statsB.bottom);
                final IntRect2 statsE = unitState.statsE;
                GameState4.getGame().setEntryY(c, statsE.right, statsE.left, statsE.top, statsE.bottom);
                final IntRect2 statsC = unitState.statsC;
                GameState4.getGame().setEntryZ(c, statsC.right, statsC.left, statsC.top, statsC.bottom);
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // OR-ing in 0x2 sets that bit of the control word and leaves its other bits unchanged.
        final StridedByteBuffer control = GpuRegisterViews.getViewA0();
        control.setInt(0, (control.getIntLE(0) | 0x2));
        // Tasks, including the palette task, are cleared only while the scene is active.
        if (this.active) {
            this.tasks.clear();
        }
        // Board pan, offset and limit values go into views A20 to A30, which bufferSlots lists
        // with starting values 0 and 8.
        GpuRegisterViews.getViewA20().setInt(0, this.board.panX);
        GpuRegisterViews.getViewA22().setInt(0, this.board.panY);
        GpuRegisterViews.getViewA24().setInt(0, this.board.offsetX);
        GpuRegisterViews.getViewA26().setInt(0, this.board.offsetY);
        GpuRegisterViews.getViewA28().setInt(0, this.board.maxPanX);
        GpuRegisterViews.getViewA30().setInt(0, this.board.maxPanY);
        GameState4.getGame().updateClock();
    }

    void handleEndState() {
        // Weapon class 0 ends at once with result 2, with no sound and no score change; other
        // classes wait for stepReset.
        if (this.board.getWeaponClass() == 0) {
            this.board.paused = true;
            this.result = 2;
            return;
        }
        if (this.sequence.stepReset()) {
            this.board.paused = true;
            this.result = 2;
            // score rises by one per completed end state only while it is below 500, so this path
            // never moves it past 500.
            if (GameState4.getInstance().inventory.header.mode > 211 && GameState4.getInstance().player.score < 500) {
                final Profile position = GameState4.getInstance().player;
                ++position.score;
            }
            // Sound 18 was preloaded in onFadeStart.
            Engine.getInstance().playWithFade(18, 2.0f);
        }
    }

    /**
     * Result 0 (the party fell), once the sequence's stepFinish reports true.
     */
    void handleRetreat() {
        if (this.sequence.stepFinish()) {
            this.board.paused = true;
            this.result = 0;
            Engine.getInstance().playWithFade(20, 2.0f);
        }
    }

    /**
     * Result 1 (the party ran: BattleAgent's run sets state 3), on the first sub-step in this
     * state, with no wait.
     */
    void handleDefeat() {
        this.board.paused = true;
        this.result = 1;
        // Sound 17 is not among the sounds preloaded in onFadeStart.
        Engine.getInstance().playWithFade(17, 2.0f);
    }

    static {
        // Nine ids, paired by index with soundFlags; the last two flags are false, and the enable
        // loop in onFadeStart never reads them.
        BattleScene.soundIds = new int[] {   100, 103, 104, 105, 106, 107, 108, 101, 102  };
        BattleScene.soundFlags = new boolean[] {   true, true, true, true, true, true, true, false, false  };
    }
}
