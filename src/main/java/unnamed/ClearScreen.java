/*
 * Runs a two-button choice scene: load builds the fonts, sprite 0, a panel, a choice list and two
 * button tracks, and unload releases them. enter loads, draws the first page, waits one frame and
 * queues the second page. loop then runs once per frame until exitFlag is non-zero. Each frame the
 * phase selects either input handling or one fade step; applyPendingAction then redraws any queued
 * page, a queued sound plays, and a set confirmPending hands control to SaveLoadLauncher through
 * confirmChoice.
 */
package unnamed;

/**
 * Screen shown after clearing the game that offers to save.
 */
public class ClearScreen extends SceneBase implements ClearScreenIds, MeshOwner {
    /**
     * Static, so it is shared by every ClearScreen; each page setup calls setupAt right before the
     * updateState calls that receive it, so those pairs must stay together and in that order.
     */
    private static Dispatcher renderState = new Dispatcher();
    /** Exit control flag: 0 while running, non-zero to stop the main loop. */
    private int exitFlag;
    /**
     * Set by handleRetryStart once the fade is idle; loop then calls confirmChoice in that same
     * frame and clears the flag.
     */
    private boolean confirmPending;
    /**
     * Only ever compared with zero: 0 means the current fade has not started yet, and each fade
     * handler resets it to 0 once the fade is idle.
     */
    private int stepCounter;
    /**
     * applyPendingAction moves sprite 0 right by 78 for each step; load resets it to 0, so sprite
     * 0 starts at spawnId.
     */
    private short cursorOffset;
    /** Zero no action, 1=first routine, 2=second routine. */
    private int pendingAction;
    /**
     * textHandle carries the second page's text and textHandle2 the first page's; load binds each
     * to its own FontFace.
     */
    private TextRenderer textHandle = new TextRenderer();
    private FontFace textLayout = new FontFace();
    private TextRenderer textHandle2 = new TextRenderer();
    private FontFace textLayout2 = new FontFace();
    /**
     * setupFirstPage builds its window from the save header counts, and setupSecondPage hides
     * window 1.
     */
    private Animator panel = new Animator();
    /**
     * Anchored to the engine renderer and loaded from layout 19 in load; handleInput polls it
     * every frame.
     */
    private WidgetList choices = new WidgetList();
    private FrameTrackBuilder trackBuilder = new FrameTrackBuilder();
    /** Animations of the two choice buttons. */
    private StretchSprite[] buttons = new StretchSprite[2];
    /** 0 and 1 wait for a choice, 2 starts the save, 3 returns to the choice. */
    private int phase = 0;
    private int focusIndex = 0;
    /**
     * 255 means no sound is queued; loop plays any other value once and resets it, so only the
     * last value set during a frame is played.
     */
    private int lastSound = 255;

    /**
     * mode is ignored; all setup happens in load.
     */
    public ClearScreen(int mode) {}

    private void clearExitFlag() {
        exitFlag = 0;
    }

    private void clearScreens() {
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304, 16);
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewD0(), 1024, 16);
    }

    /**
     * Runs every frame and re-places and re-shows sprite 0 even when nothing is pending; clearing
     * pendingAction afterwards keeps a page from being rebuilt on the next frame.
     */
    private void applyPendingAction() {
        switch (pendingAction) {
            case 1:
                setupFirstPage();
                break;
            case 2:
                setupSecondPage();
                break;
            default:
                break;
        }
        pendingAction = 0;
        spriteList.getCommand(0).setSourceX(spawnId + cursorOffset * 78);
        spriteList.getCommand(0).setSourceY(spriteId);
        spriteList.getCommand(0).markVisible();
    }

    /**
     * Draws texts 0 and 1 on textHandle2 at x 162 and 318 (both at y 135), after building a panel
     * window from the save header's counts.
     */
    private void setupFirstPage() {
        SubState slot = GameState4.getGame().saveData.header;
        panel.createWindowSimple((short) 0, (short) 17, slot.counts, 4, false, false);
        renderState.setupAt(65, 22, 1);
        textHandle2.removeByCode(0, 1);
        textHandle2.isLoaded();
        textHandle2.selectPage(0);
        textHandle2.updateState(162, 135, Assert.getText(0), renderState);
        textHandle2.updateState(318, 135, Assert.getText(1), renderState);
    }

    private void setupSecondPage() {
        textHandle.removeByCode(0, 1);
        panel.setVisible(1, false);
        // Shows text 1 when phase is 0 and text 3 otherwise; handleInput sets phase 1 before
        // queuing this page, so pressing 49 at phase 0 shows text 3 and pressing it again shows
        // text 1.
        int fontId = phase == 0 ? 1 : 3;
        renderState.setupAt(2, 10, 1);
        textHandle.updateState(12, 256, Assert.getText(fontId), renderState);
        renderState.setupAt(65, 22, 1);
        textHandle.updateState(240, 12, Assert.getText(0), renderState);
    }

    private void handleInput() {
        Widget result = choices.updateSelection();
        // When getSelected returns 16777216, both buttons reset their frames; a result whose owner
        // id is 16777216 is ignored.
        if (choices.getSelected() == 16777216) {
            buttons[0].resetFrames();
            buttons[1].resetFrames();
        }
        if (result == null) {
            return;
        }
        int state = result.getFlags();
        int id = result.getOwnerId();
        if (id == 16777216) {
            return;
        }
        StretchSprite button;
        // Bit 32 is tested first, so a result that has both 32 and 128 set only animates a button
        // and never activates it. Sound 100 is queued before the id check, so it plays even for
        // ids other than 48 and 49.
        if ((state & 32) != 0) {
            lastSound = 100;
            switch (id) {
                case 48:
                    button = buttons[0];
                    break;
                case 49:
                    button = buttons[1];
                    break;
                default:
                    return;
            }
            button.useEndFrames();
        } else if ((state & 128) != 0) {
            // Id 48 at phase 0 moves to phase 2, and the next frame starts the fade and save; at
            // phase 1 it sets exitFlag instead. In both cases both buttons are deactivated. Id 49
            // toggles between phase 0 and phase 1 and queues the second page.
            switch (id) {
                case 48:
                    if (phase == 0) {
                        lastSound = 101;
                        phase = 2;
                    } else {
                        exitFlag = 1;
                        lastSound = 101;
                    }
                    buttons[0].setActive(false);
                    buttons[1].setActive(false);
                    break;

                case 49:
                    if (phase == 0) {
                        pendingAction = 2;
                        phase = 1;
                        lastSound = 111;
                    } else {
                        pendingAction = 2;
                        phase = 0;
                    }
                    break;
            }
        }
    }

    private void handleRetryStart() {
        // The first call starts the fade-out, and later calls poll until the overlay fade is idle;
        // confirmPending then makes this same frame's loop call confirmChoice.
        if (stepCounter++ == 0) {
            Engine.getExistingInstance().startOverlayFadeOut(8);
        } else if (Engine.getExistingInstance().isOverlayFadeIdle()) {
            confirmPending = true;
            phase = 2;
            stepCounter = 0;
        } else {
            stepCounter++;
        }
    }

    private void handleBack() {
        if (stepCounter++ == 0) {
            // pendingAction 1 rebuilds the first page, which confirmChoice's unload tore down,
            // while the fade-in runs; once the fade is idle, phase 0 restores input and the second
            // page is queued.
            pendingAction = 1;
            Engine.getExistingInstance().startOverlayFadeIn(8);
        } else if (Engine.getExistingInstance().isOverlayFadeIdle()) {
            phase = 0;
            pendingAction = 2;
            stepCounter = 0;
        } else {
            stepCounter++;
        }
    }

    private boolean confirmChoice() {
        // Everything is unloaded before SaveLoadLauncher runs with 2 and reloaded only on a zero
        // result; phase 3 then fades back in through handleBack.
        unload();
        short result = SaveLoadLauncher.runSaveLoad((short) 2);
        if (result != 0) {
            exitFlag = 1;
            return true;
        } else {
            load();
            phase = 3;
            return false;
        }
    }

    @Override
    public void run() {
        super.run();
        // Releases everything load built once super.run returns.
        unload();
    }

    @Override
    protected void load() {
        // pendingAction 1 makes the next applyPendingAction build the first page.
        pendingAction = 1;
        cursorOffset = 0;
        stepCounter = 0;
        confirmPending = false;

        String[] fnt = new String[]{"clear_save.msg"};
        // A failed font load is reported through Assert.check with false, and the code then goes
        // on to bind the FontFace.
        if (!DoubleBufferUtils.loadLocalizedFont(textHandle, "fm_clear_save", fnt, (short) 1)) {
            Assert.check(false, "CFF1_CLEAR::Init() failed LoadFontData()");
        }
        textHandle.setFontFace(textLayout);

        fnt = new String[]{"clear_save10.msg"};
        if (!DoubleBufferUtils.loadLocalizedFont(textHandle2, "fm_clear_save10", fnt, (short) 1)) {
            Assert.check(false, "CFF1_CLEAR::Init() failed LoadFontData()");
        }
        textHandle2.setFontFace(textLayout2);

        loadTextures();

        // Sprite 0 starts at spawnId, spriteId; applyPendingAction later sets its X to spawnId
        // plus cursorOffset*78.
        ParticleSpawn params = new ParticleSpawn(spawnId, spriteId, 0);
        spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, params, 0, 20);
        spriteList.getCommand(0).markVisible();

        panel.resetWindow();
        panel.setFlags((short) 0, (short) 1);
        panel.setFlags((short) 1, (short) 1);
        panel.setFlags((short) 2, (short) 1);
        panel.setFlags((short) 3, (short) 1);
        RenderQueue engine = Engine.getExistingInstance().getRenderer();
        choices.setAnchor(engine, 3);
        choices.loadLayout(19);

        StridedByteBuffer buttonResource = Engine.getExistingInstance().loadCommonBitmap(UiAssets.buttonImages[0].fileName, null, null);
        trackBuilder.layout(buttonResource, 1, 0);
        RenderQueue renderer = Engine.getExistingInstance().getRenderer();
        for (int i = 0; i < 2; ++i) {
            // Only null slots get a new track from trackBuilder, so calling load twice without
            // unload keeps and reconfigures the first buttons.
            if (buttons[i] == null)
                buttons[i] = trackBuilder.buildTrack();
            buttons[i].setZOrder(22);
            buttons[i].setListener(renderer);
            buttons[i].setVisible(true);
            buttons[i].setActive(true);
        }
        buttons[0].setPosition(130f, 130f);
        buttons[0].setTotalWidth(64f);

        buttons[1].setPosition(286f, 130f);
        buttons[1].setTotalWidth(64f);
    }

    @Override
    protected void unload() {
        spriteList.removeRange(0, 1);
        textHandle.close();
        textHandle2.close();
        panel.clearWindows();
        choices.clear();

        // Slots are set to null after dispose so that the next load builds fresh tracks.
        for (int i = 0; i < 2; ++i) {
            if (buttons[i] != null) {
                buttons[i].dispose();
                buttons[i] = null;
            }
        }

        trackBuilder.releaseFrames();
        trackBuilder.release();
    }

    @Override
    protected void enter() {
        DiagnosticLog.log("Clear");
        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA8(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA10(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA12(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA14(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA72(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA80(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA82(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getView84(), 0, 16);
        clearExitFlag();
        clearScreens();
        load();
        // Builds the first page, because load set pendingAction to 1, before waiting a frame.
        applyPendingAction();
        waitFrame(true);
        // Queued only after waitFrame, so the first loop iteration draws the second page.
        pendingAction = 2;
        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 4416, 16);
    }

    @Override
    protected void loop() {
        // Once exitFlag is set during a frame, the rest of that frame still runs, including
        // waitFrame, before the loop ends.
        while (exitFlag == 0) {
            ButtonStateTracker.update();
            BitUtil.reset();
            panel.reset();
            textHandle.isLoaded();
            textHandle.selectPage(0);

            // Phases 0 and 1 both fall through to handleInput.
            switch (phase) {
                case 2:
                    handleRetryStart();
                    break;
                case 3:
                    handleBack();
                    break;
                default:
                    handleInput();
                    break;
            }
            applyPendingAction();
            if (lastSound != 255) {
                SeManager.resumeSystemSe(lastSound);
                lastSound = 255;
            }
            if (confirmPending) {
                confirmChoice();
                confirmPending = false;
            }

            waitFrame(true);
        }
    }

    @Override
    protected void leave() {
    }
}
