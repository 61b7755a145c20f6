/*
 * Runs the save and load screen as a fade transition. onFadeStart clears register views and resets
 * the loop state, and onShow loads the three text windows, the crystal animation and the clear.png
 * cursor quad, then passes them to the SaveSlotScreen through a ConfigData. onFadeMiddle runs a
 * frame loop whose state machine goes from 0 to 2. On the way it passes two menu stages, each
 * ending when menu.update() returns nonzero, and the second stage stores the menu's result code.
 * onFadeEnd rebuilds fonts from save data when the menu is ready, and unlinkPalette tears
 * everything down through onHide.
 */
package unnamed;

public class SaveLoadScene extends JobSelection implements ThresholdTable, SaveLoadCallback, MeshOwner {

    protected short state;
    protected int done;
    protected int subState;
    protected SequenceEffectPlayer anim;
    /**
     * One-slot array shared with the menu through ConfigData. A sound-effect id that the menu
     * writes during a frame is read back and played by onFadeMiddle.
     */
    protected int[] keyBuffer;
    protected TextRenderer[] windows;
    protected CommandEventHandler windowFont;
    protected SaveSlotScreen menu;
    protected SpriteSlot[] cursorSprites;
    private Animator sound;
    protected TexturedQuad sprite;
    protected TitleLogo clearImage;

    protected int counter;
    protected short index;
    protected short slot;
    protected short result;
    protected int syncHandle;
    protected short mode;
    protected short initialized;


    public SaveLoadScene(short mode) {
        int i;
        keyBuffer = new int[1];
        windows = new TextRenderer[3];
        for (i = 0; i < windows.length; i++) {
            windows[i] = new TextRenderer();
        }
        windowFont = new CommandEventHandler();
        menu = new SaveSlotScreen();
        clearImage = new TitleLogo();
        sprite = new TexturedQuad();
        cursorSprites = new SpriteSlot[3];
        for (i = 0; i < cursorSprites.length; i++) {
            cursorSprites[i] = new SpriteSlot();
        }
        sound = new Animator();
        if (mode >= 5) {
            Assert.check(false, "CFF1_LOAD::CFF1_SAVE_LOAD() mode val over");
        }
        counter = 0;
        index = 0;
        this.slot = 0;
        this.result = 0;
        this.syncHandle = 0;
        this.mode = mode;
        initialized = 1;

    }

    @Override
    public void unlinkPalette() {
        super.unlinkPalette();
        onHide();
        // Removes the 14 sprite entries that onUpdate lays out; this runs after onHide has run
        // releaseTextures and unloadJobs.
        spriteList.removeRange(0, 14);
        menu.release();
        sound.flushAll();
    }


    @Override
    protected void onShow() {
        String[] cCmdTextFileName = new String[]{
                "camp_cmd.msg",
                "save_load.msg",
                "place_name.msg",
        };


        // The font pack files depend on the level, for example fm_save_loadUS.pck at level 2,
        // while the other two windows use fixed files.
        if (!DoubleBufferUtils.loadLocalizedFont(windows[0],
                "fm_save_load", cCmdTextFileName, (short) cCmdTextFileName.length)) {
            Assert.check(false, "cExtraDJMenu::Init() failed LoadFontData()");
        }


        windows[0].setFontFace(windowFont);

        String[] cNameTextFileName = new String[]{
                "name_select.msg",
        };


        if (!(windows[1]).loadResources(3, "fm_name_sel.pck",
                "fm_name_sel.png", "fm_name_sel.fif", cNameTextFileName, (short) cNameTextFileName.length)) {
            Assert.check(false, "CFF1_SAVE_LOAD::InitAddData() failed load file AC_SV_NAME_SEL");
        }

        String[] cNameLargeTextFileName = new String[]{
                "name_select.msg",
        };


        if (!(windows[2]).loadResources(3, "fm_name_large.pck",
                "fm_name_large.png", "fm_name_large.fif", cNameLargeTextFileName, (short) cNameLargeTextFileName.length)) {
            Assert.check(false, "CFF1_SAVE_LOAD::InitAddData() failed load file AC_SV_NAME_SEL_LARGE");
        }

        // Lays out the 14 sprites after the fonts load and before the menu is configured with
        // spriteList.
        onUpdate();
        anim = null;
        syncHandle = Engine.getInstance().loadResource(3, "mu_clystal.pck");
        if (syncHandle == 0) {
            Assert.check(false, "CFF1_CAMP::InitAddData() failed LoadSync");
        }
        int[] infoBuffer = new int[1];
        StridedByteBuffer mappedCut = Engine.getInstance().loadBitmapWithSize(syncHandle, "clyst_rt.ana", infoBuffer, null);
        anim = new SequenceEffectPlayer(mappedCut, infoBuffer[0], 3, 1);
        if (anim == null) {
            Assert.check(false, "failed new");
        }
        int[] crypt1 = new int[]{0, 0, 0, 0, 1, 2, 3, 4};
        anim.spawn(8, crypt1, 11, 3, 1);


        clearImage.packHandle = Engine.getInstance().loadResource(3, "clear.pck");
        if (clearImage.packHandle == 0) {
            Assert.check(false, "CFF1_CAMP::InitAddData() failed LoadSync");
        }
        clearImage.texture = Engine.getInstance().loadTexture(clearImage.packHandle, "clear.png");
        sprite.load(clearImage.texture, 0, 0, 3, 1);


        // All three cursor sprites draw the same clear.png quad, each showing a 32 by 16 area from
        // its top-left corner.
        for (int i = 0; i < 3; i++) {
            cursorSprites[i].setTarget(Engine.getInstance().getRenderer());
            cursorSprites[i].setIndex(8);
            cursorSprites[i].setSprite(sprite);
            cursorSprites[i].setUvRect(0, 0, 32, 16);
        }

        short[] eakClmTbl = new short[]{0, 4, 8, 12, 10, 11};
        short[] eakSpTbl = new short[]{0, 1, 2};

        // The menu receives the shared keyBuffer, sprite list, windows, animation and cursor
        // sprites. This scene still closes the windows and releases the animation in onHide.
        ConfigData config = new ConfigData(mode, sound, spriteList, tasks, eakClmTbl, windows, windowFont,
                eakSpTbl, keyBuffer,
                playerSprites,
                cursorSprites, anim);
        menu.loadConfig(config);
        menu.initSaveSlot(1024, 2, (short) 0);
    }

    @Override
    protected void onHide() {
        releaseTextures();
        unloadJobs();

        for (int i = 0; i < 3; i++) {
            windows[i].close();
        }
        if (MusicPlayer.isInitialized()) {
            MusicPlayer.getInstance().clearState();
            MusicPlayer.getInstance().resetPlayers();
        }


        menu.dispose();

        // The anim release and the unlock run only while syncHandle is set, and syncHandle is
        // zeroed afterwards, so a second onHide skips them.
        if (syncHandle != 0) {
            if (anim != null) {
                anim.release();
                anim = null;
            }
            Engine.getInstance().setResourceLocked(syncHandle, false);
            syncHandle = 0;
        }

        // Runs only when clear.png was loaded, so a scene whose onShow never loaded it skips this
        // release.
        if (clearImage.texture != null) {
            sprite.release();
            Engine.getInstance().setResourceLocked(clearImage.packHandle, false);
            clearImage = new TitleLogo();
        }
    }


    @Override
    public void onFadeStart() {
        DiagnosticLog.log("SaveLoad");
        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA8(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA10(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA12(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA14(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA72(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA80(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA82(), 0, 16);
        MemoryFill.writeView(GpuRegisterViews.getView84(), 0, 16);

        // Only mode 3 stops system sound effect 1 before the screen opens.
        if (mode == 3) {
            int sound = 1;
            SeManager.stopSystemSe(sound);
        }
        // done is reset, and initDisplay sets state to 0 before onShow, so each run starts the
        // loop from the first state.
        resetLoadState();
        initDisplay();
        sound.setWindowSize((short) 0, 7939);
        onShow();
        // flushQueue enters the menu. The first flush and activate then show the opening frame
        // before the A0 view is written.
        flushQueue(0);
        spriteList.flush(tasks);
        activate(true);
        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 4416, 16);
    }

    protected DrawState getSprite(int index) {
        return spriteList.getCommand(index);
    }

    @Override
    public void onFadeMiddle() {

        while (done == 0) {


            ButtonStateTracker.update();
            BitUtil.reset();
            sound.reset();

            // 255 marks "no sound effect requested" for this frame
            keyBuffer[0] = 255;

            windows[0].isLoaded();

            // The first frame moves state from 0 to 1. Frames in state 1 run updateSubState until
            // it sets 2, and the frame after that sets done, so the loop exits after one more
            // flush and activate.
            switch (state) {
                case 0:
                    subState = 0;
                    state = 1;
                    break;
                case 1:
                    updateSubState();
                    break;
                case 2:
                    done = 1;
                    break;
            }


            // The menu may overwrite the slot during updateSubState. A changed value is played
            // once and then cleared, so it does not repeat on the next frame.
            if (keyBuffer[0] != 255) {
                SeManager.resumeSystemSe(keyBuffer[0]);
                keyBuffer[0] = 255;
            }

            spriteList.flush(tasks);
            activate(true);
        }


        // After the loop, 256 bytes read through a view over SharedBuffers.lookup fill palette
        // entries 256 to 511, each byte widened to a short.
        ShortView wsPtr = new ShortView(new StridedByteBuffer(SharedBuffers.lookup, 0x200));
        for (int i = 0; i < 256; i++) {
            palette[i + 256] = (short) wsPtr.getByte(i);
        }

        // A result of 1 starts a sound fade; any other result leaves the sound as it is.
        if (result == 1) {
            Engine.getInstance().setSoundFade(-1, 1.0f, false);

        }
    }


    @Override
    public void onFadeEnd() {
        // The bound is inclusive, so sprites 0 to 3, four in all, get full opacity.
        for (int i = 0; i <= 3; i++) {
            getSprite(0 + i).setFullOpacity();
        }



        if(menu.isReady()) {
            // resetAll runs while the common pack is unloaded. Fonts are reloaded only after that.
            Engine.getInstance().unloadCommonPck();
            MusicPlayer.getInstance().resetAll();
            Engine.getInstance().reloadCommonPck();
            MusicPlayer.getInstance().loadFonts();


            // Four rows of seven, matching the 4 and 7 passed to createFontAt. Each member's size
            // must lie in 0 to 3.
            int[][] fontSizes = new int[4][7];
            // Each state's counts go to the row that its size selects. Two states with the same
            // size therefore target one row, and a row that no state selects keeps Java's zero
            // fill.
            for (int i = 0; i < 4; i++) {
                Assert.copyInto(fontSizes[GameState4.getGame().saveData.states[i].size], GameState4.getGame().saveData.states[i].counts);
            }
            // Both name windows get the same size table; only the last argument differs, 0 for
            // windows[1] and 1 for windows[2].
            MusicPlayer.getInstance().createFontAt(windows[1], fontSizes, 4, 7, 0);
            MusicPlayer.getInstance().createFontAt(windows[2], fontSizes, 4, 7, 1);
        }
    }


    /**
     * The argument is ignored; this only enters the menu.
     */
    protected void flushQueue(int unused) {
        menu.onEnter();
    }

    protected void resetLoadState() {
        done = 0;
    }

    @Override
    protected void onUpdate() {


        // Entries 0 to 7 form two columns of four at x 24 and y 20, 64, 104 and 144, the two
        // columns differing only in the third value. Entries 8 to 13 all share (168, 14, 0).
        ParticleSpawn[] spTbl = new ParticleSpawn[14];

        spTbl[0] = new ParticleSpawn(24, 20, 1);
        spTbl[1] = new ParticleSpawn(24, 64, 1);
        spTbl[2] = new ParticleSpawn(24, 104, 1);
        spTbl[3] = new ParticleSpawn(24, 144, 1);
        spTbl[4] = new ParticleSpawn(24, 20, 2);
        spTbl[5] = new ParticleSpawn(24, 64, 2);
        spTbl[6] = new ParticleSpawn(24, 104, 2);
        spTbl[7] = new ParticleSpawn(24, 144, 2);
        spTbl[8] = new ParticleSpawn(168, 14, 0);
        spTbl[9] = new ParticleSpawn(168, 14, 0);
        spTbl[10] = new ParticleSpawn(168, 14, 0);
        spTbl[11] = new ParticleSpawn(168, 14, 0);
        spTbl[12] = new ParticleSpawn(168, 14, 0);
        spTbl[13] = new ParticleSpawn(168, 14, 0);

        loadTextures();
        short maxIndex = 12;

        // defTbl is the identity list 0 to 11, one index for each job slot loaded.
        short[] defTbl = new short[maxIndex];
        for (int i = 0; i < maxIndex; i++) {
            defTbl[i] = (short) i;
        }

        loadJobs((short) 2, maxIndex, defTbl);
        layoutSprites(spTbl, (short) 0, (short) 4, spriteList);

        // Sprites 8 and 9 take 20 as their last value.
        for (int i = 8; i <= 9; i++) {
            spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, spTbl[i], i, 20);
            getSprite(i).setTexture(textureCache.renderer);
            getSprite(i).setClip(textureCache.firstStream);
            getSprite(i).setBounds(textureCache.secondStream);
        }


        // ((i - 10) << 1) + 3 gives 3 for sprite 10 and 5 for sprite 11.
        for (int i = 10; i <= 11; i++) {
            spriteList.addSprite(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, spTbl[i], i,
                    ((i - 10) << 1) + 3);
            getSprite(i).setTexture(textureCache.renderer);
            getSprite(i).setClip(textureCache.firstStream);
            getSprite(i).setBounds(textureCache.secondStream);
        }

        // Sprites 12 and 13 are added as frames with i - 12 + 6, which gives 6 and 7, and they
        // draw in additive mode.
        for (int i = 12; i <= 13; i++)
        {
            spriteList.addFrame(textureCache.renderer, textureCache.firstStream, textureCache.secondStream, spTbl[i],
                    i, i - 12 + 6);
            getSprite(i).useAdditiveMode();
            getSprite(i).markUpdated();
        }

        // Uses the same count of 14 that unlinkPalette later removes.
        clearSprites(14);

    }

    /**
     * Clears view C0 and the palette, sets flags on sound windows 0 to 3, and puts state at 0 so
     * that onFadeMiddle starts from its first case.
     */
    protected void initDisplay() {
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 0x18000, 16);
        MemoryFill.fillShortsScaled(3, 0, palette, 0x400, 16);

        sound.resetWindow();
        sound.setFlags((short) 0, (short) 1);
        sound.setFlags((short) 1, (short) 1);
        sound.setFlags((short) 2, (short) 10);
        sound.setFlags((short) 3, (short) 10);

        clearSprites(14);
        state = 0;
    }

    /**
     * Each of the two stages waits for menu.update() to return nonzero. Only the second stage
     * reads the result code and moves state to 2, which ends the loop.
     */
    protected void updateSubState() {
        switch (subState) {
            case 0:
                if (menu.update() != 0) {
                    subState = 1;
                }
                break;
            case 1:
                if (menu.update() != 0) {
                    result = (short) menu.getResultCode();
                    state = 2;
                }
                break;
        }
    }

    /**
     * Stays at the 0 set by the constructor until the second menu stage completes.
     */
    public short getResult() {
        return result;
    }
}
