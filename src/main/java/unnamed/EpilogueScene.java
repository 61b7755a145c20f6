/*
 * Plays a scrolling text epilogue over a background picture, then runs an animated draw list and a
 * closing fade. start() builds the scene and runs its transition. onFadeMiddle drives a stage
 * counter through the steps: 0 does the setup in onFadeStart, 1 scrolls text rows up in
 * updateScroll until rowCount rows have passed, 2 runs the draw list for 240 frames, 3 sets the
 * closing fade and 4 leaves the loop. The constructor pushes commandQueue onto ButtonStateTracker,
 * and unlinkPalette pops it and frees what initAddData loaded.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class EpilogueScene
extends FadeTransition
implements Disposable {
    /**
     * Static, so every EpilogueScene shares it; drawRow sets it up again before each text row it
     * adds.
     */
    private static Dispatcher spriteCache = new Dispatcher();
    private float fadeAlpha;
    /**
     * How many steps one row takes to scroll its 22 pixels; the fades in drawColumn spread 255
     * alpha over this many steps.
     */
    private int fadeStep4;
    private int frameCount;
    /**
     * Index of the newest text row; 65535 means no row is shown yet, and updateScroll skips its
     * redraw loop while it holds that value.
     */
    private int currentRow;
    private int rowCount;
    private int scrollSpeedFixed;
    private int scrollPos;
    private int resourceId;
    private float scrollOffset;
    private float scrollStep;
    private float fadeInAlpha;
    private BufferSlot[] sprites = new BufferSlot[13];
    private CurveAnimator spriteList;
    private SpriteEncoder background;
    private BlitTask32 layerA;
    private BlitTask32 layerB;
    private byte[] imageData;
    private ScrollState state;
    private TextRenderer renderer;
    private TexturedQuad tileLayer;
    private SpriteSlot spriteRenderer;
    private DrawList birdRenderer;
    private SpriteAsset birdSprites;
    private LeftStateIndicator commandQueue;
    /**
     * 0 setup, 1 scroll, 2 draw-list animation, 3 closing fade, 4 done, as onFadeMiddle's switch
     * reads it.
     */
    private short stage;

    public EpilogueScene() {
        for (int idx = 0; idx < this.sprites.length; ++idx) {
            this.sprites[idx] = new BufferSlot();
        }
        this.spriteList = new CurveAnimator();
        this.background = new SpriteEncoder();
        this.layerA = new BlitTask32();
        this.layerB = new BlitTask32();
        this.imageData = new byte[4096];
        this.state = new ScrollState();
        this.renderer = new TextRenderer();
        this.tileLayer = new TexturedQuad();
        this.spriteRenderer = new SpriteSlot();
        this.birdRenderer = new DrawList();
        this.birdSprites = new SpriteAsset();
        this.commandQueue = new LeftStateIndicator();
        this.stage = 0;
        // Matched by the pop in unlinkPalette.
        ButtonStateTracker.push(this.commandQueue);
    }

    private void resetLayer(int dir) {
        // Removes the text drawn under code 0 for the given row.
        this.renderer.removeByCode(0, dir);
    }

    private void drawRow(int dir, int base, int row) {
        // Rows above 164 add no text but still count toward rowCount.
        if (row <= 164) {
            spriteCache.setupWithFrame(1, 10, row, 0xFFFFFF);
            this.renderer.updateState(dir, base, Assert.getText(row), spriteCache);
        }
    }

    /**
     * Puts the row's drawer colour into buffer[0] with a new alpha in the top byte. With flag set,
     * the row fades out: fadeAlpha falls from 255 by 255/fadeStep4 each call, and below 0 the
     * colour becomes 0xFFFFFF, alpha 0. Without flag, fadeInAlpha rises from 0, and past 255 the
     * colour becomes -1 (0xFFFFFFFF).
     */
    private void drawColumn(int dir, int col, boolean flag, int[] buffer) {
        DrawerUpdate drawer = new DrawerUpdate();
        DrawerUpdate[] writers = new DrawerUpdate[]{drawer};
        this.renderer.fillDrawerInfo(dir, col, writers);
        buffer[0] = drawer.color;
        if (flag) {
            if (this.fadeAlpha >= 0.0f) {
                this.fadeAlpha = this.fadeAlpha - 255.0f / (float)this.fadeStep4;
                if ((int)this.fadeAlpha < 0) {
                    buffer[0] = 16777215;
                } else {
                    buffer[0] = buffer[0] & 0xFFFFFF;
                    buffer[0] = buffer[0] | (int)this.fadeAlpha << 24;
                }
            }
            // Once the scroll reaches the next row, the faded row's text is removed.
            if ((int)this.scrollOffset / 22 != this.currentRow) {
                this.resetLayer(col);
            }
        } else if (this.fadeInAlpha <= 255.0f) {
            this.fadeInAlpha = this.fadeInAlpha + 255.0f / (float)this.fadeStep4;
            if ((int)this.fadeInAlpha > 255) {
                buffer[0] = -1;
            } else {
                buffer[0] = buffer[0] & 0xFFFFFF;
                buffer[0] = buffer[0] | (int)this.fadeInAlpha << 24;
            }
        }
    }

    public static void start() {
        // The clear colour is 0xFF000000.
        Engine.getExistingInstance().setClearColor(-16777216);
        EpilogueScene transition = new EpilogueScene();
        transition.runTransition();
        // Runs after the transition returns, releasing resources and popping the button handler.
        transition.unlinkPalette();
        main.collectGarbage();
    }

    private void initAddData() {
        String[] ext = new String[]{"epilogue.msg"};
        // Each Assert.check(false, ...) below reports a failed load.
        if (!DoubleBufferUtils.loadLocalizedFont(this.renderer, "fm_epilogue", ext, (short)1)) {
            Assert.check(false, "CFF1Epilogue::InitAddData() failed LoadFontData()");
        }
        this.resourceId = Engine.getExistingInstance().loadResourceSized(3, "epilogue.pck", 0);
        int[] size = new int[1];
        StridedByteBuffer bg = Engine.getExistingInstance().loadBitmap(this.resourceId, "epilogue.png", size);
        if (bg == null) {
            Assert.check(false, "CFF1Epilogue::InitAddData() failed open PRLG_BG_GIM_NAME");
        }
        // The background fills the 480x320 screen through spriteRenderer.
        this.tileLayer.load(bg, size[0], 0, 3, 1);
        this.spriteRenderer.setTarget(Engine.getExistingInstance().getRenderer());
        this.spriteRenderer.setIndex(1);
        this.spriteRenderer.setSprite(this.tileLayer);
        this.spriteRenderer.setBounds(0, 0, 480, 320);
        this.spriteRenderer.setUvRect(0, 0, 480, 320);
        this.spriteRenderer.setTextureId(-1);
        this.spriteRenderer.activate();
        size[0] = 0;
        StridedByteBuffer image = Engine.getExistingInstance().loadBitmap(this.resourceId, "tori.png", size);
        this.birdSprites.renderer = new Renderer3(image, size[0], 3, 1, 3);
        if (this.birdSprites.renderer == null) {
            Assert.check(false, "CFF1Epilogue::InitAddData() failed open gim PRLG_BIRD_NAME");
        }
        this.birdSprites.firstStream = Engine.getExistingInstance().loadBitmap(this.resourceId, "", null);
        if (this.birdSprites.firstStream == null) {
            Assert.check(false, "CFF1Epilogue::InitAddData() failed open oti PRLG_BIRD_NAME");
        }
        this.birdSprites.secondStream = Engine.getExistingInstance().loadBitmap(this.resourceId, "", null);
        if (this.birdSprites.secondStream == null) {
            Assert.check(false, "CFF1Epilogue::InitAddData() failed open aob PRLG_BIRD_NAME");
        }
        ParticleSpawn pos = new ParticleSpawn(Assert.screenX(240), Assert.screenY(136), 1);
        // Sets up ten frames of the draw list, all at one screen position, each with the same
        // texture, clip and bounds.
        for (int idx = 0; idx < 10; ++idx) {
            this.birdRenderer.addFrame(this.birdSprites.renderer, this.birdSprites.firstStream, this.birdSprites.secondStream, pos, idx, 0);
            this.birdRenderer.getCommand(idx).setTexture(this.birdSprites.renderer);
            this.birdRenderer.getCommand(idx).setClip(this.birdSprites.firstStream);
            this.birdRenderer.getCommand(idx).setBounds(this.birdSprites.secondStream);
            this.birdRenderer.getCommand(idx).setDefaults();
            this.birdRenderer.getCommand(idx).setEnabled(true);
        }
        this.spriteList.reset(this.birdRenderer, 4096);
        int level = LevelState.getLevel();
        this.rowCount = new int[]{}[level] + 3;
        this.scrollOffset = 0.0f;
        // The scroll speed in pixels per step, so all rows pass in 18000 steps. For rowCount 10:
        // 160/18000 ≈ 0.00889, which gives fadeStep4 = 22/0.00889 ≈ 2475 steps per row.
        this.scrollStep = (float)this.rowCount * 16.0f / 18000.0f;
        this.fadeStep4 = (int)(22.0f / this.scrollStep);
        // The same speed in 16.16 fixed point. For rowCount 10: (160 << 16) / 18000 = 582.
        this.scrollSpeedFixed = this.rowCount << 4;
        this.scrollSpeedFixed = (this.scrollSpeedFixed << 16) / 18000;
        this.fadeAlpha = 0.0f;
        this.fadeInAlpha = 0.0f;
    }

    private void releaseResources() {
        this.renderer.close();
        this.spriteRenderer.dispose();
        this.tileLayer.release();
        if (this.birdSprites.renderer != null) {
            this.birdSprites.renderer = null;
            this.birdSprites.firstStream = null;
            this.birdSprites.secondStream = null;
        }
        Engine.getExistingInstance().setResourceLocked(this.resourceId, true);
    }

    private void waitFrames(int frames) {
        // Each frame polls buttons, resets BitUtil and runs one activate pass, so 60 frames keep
        // the picture up for 60 passes.
        for (int idx = 0; idx < frames; ++idx) {
            ButtonStateTracker.update();
            BitUtil.reset();
            this.activate(true);
        }
    }

    private void setupDisplay() {
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304, 32);
    }

    /**
     * Gives the 13 slots the views and lengths that the palette task, set up in onFadeStart, reads
     * as its colours. It also resets the scroll state. It must run before initAddData, because
     * initAddData overwrites the rowCount of 1 and the zero speed set here.
     */
    private void initSprites() {
        this.sprites[0].data = GpuRegisterViews.getViewA12();
        this.sprites[1].data = GpuRegisterViews.getViewA14();
        this.sprites[2].data = GpuRegisterViews.getViewA24();
        this.sprites[4].data = GpuRegisterViews.getViewA26();
        this.sprites[3].data = GpuRegisterViews.getViewA28();
        this.sprites[5].data = GpuRegisterViews.getViewA30();
        this.sprites[6].data = GpuRegisterViews.getViewA0();
        this.sprites[7].data = GpuRegisterViews.getViewA72();
        this.sprites[8].data = GpuRegisterViews.getViewA74();
        this.sprites[9].data = GpuRegisterViews.getViewA64();
        this.sprites[10].data = GpuRegisterViews.getViewA68();
        this.sprites[11].data = GpuRegisterViews.getViewA76();
        this.sprites[12].data = GpuRegisterViews.getViewA82();
        this.sprites[0].length = 15362;
        this.sprites[1].length = 7691;
        this.sprites[2].length = -16;
        this.sprites[4].length = 0;
        this.sprites[3].length = 0;
        this.sprites[5].length = 0;
        this.sprites[6].length = 15424;
        this.sprites[7].length = 28;
        this.sprites[8].length = 24;
        this.sprites[9].length = 255;
        this.sprites[10].length = 6256;
        this.sprites[11].length = 0;
        this.sprites[12].length = 0;
        this.frameCount = 0;
        this.currentRow = 65535;
        this.scrollSpeedFixed = 0;
        this.scrollPos = 0;
        this.rowCount = 1;
    }

    /**
     * Called once per step while stage is 1. It advances the scroll and redraws the newest row and
     * up to four rows above it.
     */
    private void updateScroll() {
        ++this.frameCount;
        this.scrollPos += this.scrollSpeedFixed;
        this.scrollOffset += this.scrollStep;
        if (this.currentRow != 65535) {
            int scrollInt = (int)this.scrollOffset;
            // redraw the current row and up to four rows above it
            int startRow = (short)(this.currentRow - 4);
            if (startRow < 0) {
                startRow = 0;
            }
            // Each row's y is row*22 + 112 - scroll. A row is added when the scroll reaches
            // row*22, so it starts at y 112 and rises 22 pixels per row, to 24 when it is four
            // rows old. For example, row 3 at scroll 70 is at 66 + 112 - 70 = 108.
            for (int row = startRow; row <= this.currentRow; ++row) {
                int dist = this.currentRow - row;
                int[] cbuf = new int[]{-1};
                int mode = 1;
                // The newest row fades in; mode 5 sets both the origin (0x1) and the colour (0x4).
                if (row == this.currentRow) {
                    this.drawColumn(0, row, false, cbuf);
                    mode = 5;
                }
                // The row four above the newest fades out and takes only a colour change on top of
                // its origin.
                if (this.currentRow >= 4 && dist == 4) {
                    this.drawColumn(0, row, true, cbuf);
                    mode |= 4;
                }
                short yPos = (short)(
                        row * 22
                        + 112
                        - scrollInt
                );
                DrawerUpdate drawer = new DrawerUpdate(16, yPos, 0, 0, cbuf[0], mode);
                this.renderer.drawAt(0, row, drawer);
            }
        }
        // On reaching a new row, both fades restart. Once currentRow reaches rowCount, the stage
        // moves on to the draw-list animation instead of adding text.
        if ((int)this.scrollOffset / 22 != this.currentRow) {
            ++this.currentRow;
            this.currentRow = DataUtil.wrapIndex(this.currentRow, 65535);
            this.fadeInAlpha = 0.0f;
            this.fadeAlpha = 255.0f;
            if (this.currentRow >= this.rowCount) {
                this.frameCount = 0;
                ++this.stage;
            } else {
                this.drawRow(16, 112, this.currentRow);
            }
        }
    }

    @Override
    public void unlinkPalette() {
        // Runs the base unlink first, then frees this scene's loads and the handler pushed in the
        // constructor.
        super.unlinkPalette();
        this.releaseResources();
        ButtonStateTracker.pop();
        this.layerA.unlink();
        this.layerB.unlink();
    }

    /**
     * Saves the transition's fade step, colour and mode in state, so onFadeEnd can put them back.
     */
    @Override
    public void onFadeStart() {
        DiagnosticLog.log("Epilogue");
        this.state.posX = this.getFadeStep();
        this.state.posY = this.getFadeColor();
        this.state.frame = this.getFadeMode();
        this.setupDisplay();
        this.initSprites();
        this.initAddData();
        this.background.clear();
        // Queues three tasks: layerA copies the cleared background buffer to view D0, the palette
        // task takes the 13 slots, and layerB copies 2048 bytes of imageData.
        this.layerA.dest = GpuRegisterViews.getViewD0();
        this.layerA.src = this.background.buffer;
        this.layerA.count = this.background.flush();
        this.tasks.add(this.layerA);
        this.paletteTask.colors = this.sprites;
        this.paletteTask.colorCount = this.sprites.length;
        this.tasks.add(this.paletteTask);
        this.layerB.dest = BufferUtil.createSmallBuffer(28);
        this.layerB.src = new StridedByteBuffer(this.imageData, 0);
        this.layerB.count = 2048;
        this.tasks.add(this.layerB);
        // Holds for 60 frames, stops system sound 19, holds for 600 more, then sets the fade for
        // the next stage. The ++stage at the end makes a stage-0 entry fall straight into
        // scrolling.
        this.waitFrames(60);
        SeManager.stopSystemSe(19);
        this.waitFrames(600);
        this.setFadeMode(0);
        this.setFadeColor(32767);
        this.setFadeStep(120);
        ++this.stage;
    }

    @Override
    public void onFadeMiddle() {
        this.sprites[6].length |= 0x1000;
        int repeat = 1;
        // Each pass runs TimeScale.scale stage steps under a pushed pause, then queues the palette
        // task, flushes the draw list and presents a frame. When stage 4 clears repeat, the inner
        // loop breaks, and the pass still draws one last frame before the outer loop ends.
        while (repeat != 0) {
            ButtonStateTracker.update();
            BitUtil.reset();
            int steps = TimeScale.scale;
            TimeScale.pushPause();
            for (int iter = 0; iter < steps; ++iter) {
                // stages fall through: setup -> scroll, fade-out -> done
                switch (this.stage) {
                    case 0: {
                        this.onFadeStart();
                    }
                    case 1: {
                        this.updateScroll();
                        break;
                    }
                    case 2: {
                        ++this.frameCount;
                        for (int idx = 0; idx < 10; ++idx) {
                            this.birdRenderer.getCommand(idx).markDirty();
                        }
                        this.spriteList.update(this.birdRenderer);
                        // After scrolling ends, the draw list animates for exactly 240 frames;
                        // frameCount was reset to 0 when the last row passed.
                        if (this.frameCount != 240) break;
                        this.stage = 3;
                        break;
                    }
                    case 3: {
                        // Sets the pitch of sound 19 and a 240-step fade, then falls through so
                        // the loop ends on this same step.
                        Engine.getExistingInstance().setSoundPitch(19, 20.0f);
                        this.setFadeMode(0);
                        this.setFadeColor(32767);
                        this.setFadeStep(240);
                        ++this.stage;
                    }
                    case 4: {
                        repeat = 0;
                    }
                }
                if (repeat == 0) break;
            }
            TimeScale.popPause();
            this.tasks.add(this.paletteTask);
            this.birdRenderer.flush(this.tasks);
            this.activate(true);
        }
    }

    @Override
    public void onFadeEnd() {
        // Puts back the fade values saved in onFadeStart.
        this.setFadeStep(this.state.posX);
        this.setFadeColor(this.state.posY);
        this.setFadeMode(this.state.frame);
    }

    @Override
    public void onExit() {
        super.onExit();
        // Runs after the base exit.
        GameState4.getInstance().updateClock();
    }

    /**
     * Despite its field names, it only holds the fade step, colour and mode saved in onFadeStart.
     */
    public class ScrollState {
        public int posX;
        public int posY;
        public int frame;
    }
}
