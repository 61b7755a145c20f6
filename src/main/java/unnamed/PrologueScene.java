/*
 * Plays a prologue: text lines scroll up over two crossfaded background layers with animated
 * birds, the screen fades out, and a title image is shown before the scene ends. launch() builds
 * the scene and runs the transition. onFadeStart saves the current fade settings, fills the
 * register tracks, loads the font, bitmaps and bird data, and advances the phase. onFadeMiddle
 * then runs frames, and in each frame it steps the phase state machine TimeScale.scale times until
 * phase 5 is reached. onFadeEnd restores the saved fade settings and frees the assets, while
 * renderFrame animates the birds only after ready is set.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class PrologueScene extends FadeTransition implements MeshOwner {
    /**
     * Register views paired with values and handed to paletteTask as its color list. Setup fills
     * every slot, updateScroll rewrites slot 4 on each step, and onFadeMiddle sets a bit in slot
     * 6.
     */
    private BufferSlot[] animTracks = new BufferSlot[13];
    private CurveAnimator renderer;
    private SpriteEncoder sceneHelper;
    private SavedState savedState;
    private TextRenderer drawList;
    private TexturedQuad[] backgrounds;
    private SpriteSlot[] sprites;
    private DrawList birds;
    private SpriteAsset birdAsset;
    private RgbaColor[] tiles;
    private ItemCheckLabelAlt renderState;
    /**
     * Step of onFadeMiddle's state machine: 1 is the intro wait, 2 scrolls text, 3 fades out, 4
     * shows the title and 5 ends the loop.
     */
    private short phase;
    /**
     * Stays false until onFadeMiddle's loop finishes, so renderFrame does no bird work while that
     * loop drives frames itself.
     */
    private boolean ready;
    private int packId;
    private int tick;
    /**
     * Index of the newest text line; 65535 is the value meaning that no line has been added yet.
     */
    private int currentLine;
    private int lineCount;
    private int bgPhase;
    /**
     * Per-step scroll advance in 16.16 fixed point; scrollPos accumulates it.
     */
    private int scrollStep;
    private int scrollPos;
    /**
     * Frames a line takes to fade fully in or out, matched to the time one 22-pixel line takes to
     * scroll.
     */
    private int fadeFrames;
    private float bgAlpha;
    /**
     * Pixels the text has scrolled; each 22 pixels brings the next line in.
     */
    private float scrollOffset;
    private float scrollSpeed;
    private float fadeInAlpha;
    private float fadeOutAlpha;

    @Override
    protected void renderFrame(short[] buffer, int offset, int length) {
        ButtonStateTracker.update();
        BitUtil.reset();
        // Bird commands are marked dirty each frame so the animator re-evaluates all 10 of them
        // before they are flushed together with the palette task.
        if(this.ready) {
            ++this.tick;

            int index;
            for(index = 0; index < 10; ++index) {
                this.birds.getCommand(index).markDirty();
            }

            this.renderer.update(this.birds);
            this.tasks.add(this.paletteTask);
            this.birds.flush(this.tasks);
        }

    }

    /**
     * Removes the given line from text slot 0 once it has fully faded out.
     */
    private void setLineRange(int line) {
        this.drawList.removeByCode(0, line);
    }

    private void addLine(int x, int y, int line) {
        // Lines past 27 are never added. Counts above 28 include the seven padding lines added in
        // loadAssets().
        if(line <= 27) {
            // Line index is passed as the entry code, which lets setLineRange later remove the
            // line by that same index.
            Dispatcher state = new Dispatcher(1, 10, line, 16777215);
            this.drawList.updateState(x, y, Assert.getText(line), state);
        }

    }

    /**
     * Writes the line's color into color[0] with its alpha byte replaced by the shared fade value.
     * Each call moves fadeInAlpha or fadeOutAlpha by 255 / fadeFrames, so the caller must call it
     * once per step for the newest line and once for the line six behind it.
     */
    private void updateLineColor(int slot, int line, boolean fadingOut, int[] color) {
        DrawerUpdate[] updates = new DrawerUpdate[1];
        updates[0] = new DrawerUpdate();
        this.drawList.fillDrawerInfo(slot, line, updates);
        color[0] = updates[0].color;
        if(fadingOut) {
            if(this.fadeOutAlpha >= 0.0F) {
                // With fadeFrames 217, alpha falls by about 1.175 per call, going from 255 to
                // below 0 in about 217 calls.
                this.fadeOutAlpha -= 255.0F / (float)this.fadeFrames;
                if((int)this.fadeOutAlpha < 0) {
                    // Once alpha drops below 0 the color becomes white with alpha 0, which makes
                    // the line invisible.
                    color[0] = 16777215;
                } else {
                    color[0] = color[0] & 16777215 | (int)this.fadeOutAlpha << 24;
                }
            }

            // The scroll has passed into the next line slot, so the faded line is dropped from the
            // text list.
            if((int)this.scrollOffset / 22 != this.currentLine) {
                this.setLineRange(line);
            }
        } else if(this.fadeInAlpha <= 255.0F) {
            this.fadeInAlpha += 255.0F / (float)this.fadeFrames;
            if((int)this.fadeInAlpha > 255) {
                // Past 255 the color is set to opaque white rather than wrapping the alpha byte.
                color[0] = -1;
            } else {
                color[0] = color[0] & 16777215 | (int)this.fadeInAlpha << 24;
            }
        }

    }

    public static void launch() {
        PrologueScene scene = new PrologueScene();
        scene.runTransition();
        // Pops the state pushed in the constructor before main.collectGarbage() runs.
        scene.unlinkPalette();
        main.collectGarbage();
    }

    /**
     * Only allocates holders and pushes renderState onto ButtonStateTracker; bitmaps and text are
     * loaded later in onFadeStart.
     */
    public PrologueScene() {
        int index;
        for(index = 0; index < this.animTracks.length; ++index) {
            this.animTracks[index] = new BufferSlot();
        }

        this.renderer = new CurveAnimator();
        this.sceneHelper = new SpriteEncoder();
        this.savedState = new SavedState();
        this.drawList = new TextRenderer();
        this.backgrounds = new TexturedQuad[3];

        for(index = 0; index < this.backgrounds.length; ++index) {
            this.backgrounds[index] = new TexturedQuad();
        }

        this.sprites = new SpriteSlot[2];

        for(index = 0; index < this.sprites.length; ++index) {
            this.sprites[index] = new SpriteSlot();
        }

        this.birds = new DrawList();
        this.birdAsset = new SpriteAsset();
        this.tiles = new RgbaColor[256];

        for(index = 0; index < this.tiles.length; ++index) {
            this.tiles[index] = new RgbaColor();
        }

        this.renderState = new ItemCheckLabelAlt();
        this.phase = 0;
        ButtonStateTracker.push(this.renderState);
    }

    /**
     * Loads the prologue font and text, both background bitmaps, the title image and the bird
     * model, and sets the scroll rates for the current language. Each failed load is reported
     * through Assert.check.
     */
    private void loadAssets() {
        String[] msgFiles = new String[]{"prologue.msg"};
        if(!DoubleBufferUtils.loadLocalizedFont(this.drawList, "fm_prologue", msgFiles, (short)1)) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed LoadFontData()");
        }

        this.packId = Engine.getInstance().loadResourceSized(3, "prologue.pck", 0);
        int[] size = new int[1];
        StridedByteBuffer image = Engine.getInstance().loadBitmap(this.packId, "odbg.png", size);
        if(image == null) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed open PRLG_BG_GIM_NAME");
        }

        this.backgrounds[0].load(image, size[0], 0, 3, 1);
        // Reset before each loadBitmap so a stale size is not passed to load().
        size[0] = 0;
        image = Engine.getInstance().loadBitmap(this.packId, "odbg_af.png", size);
        if(image == null) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed open PRLG_BG_AF_GIM_NAME");
        }

        this.backgrounds[1].load(image, size[0], 0, 3, 1);

        int index;
        // Both background sprites cover the whole 480x320 screen with opaque white tint; they are
        // stacked so that their alpha values can crossfade.
        for(index = 1; index >= 0; --index) {
            this.sprites[index].setTarget(Engine.getInstance().getRenderer());
            this.sprites[index].setIndex(1);
            this.sprites[index].setBounds((short)0, (short)0, (short)480, (short)320);
            this.sprites[index].setUvRect(0, 0, 480, 320);
            this.sprites[index].setTextureId(-1);
            this.sprites[index].activate();
        }

        this.sprites[0].setSprite(this.backgrounds[0]);
        this.sprites[1].setSprite(this.backgrounds[1]);
        this.bgAlpha = 255.0F;
        size[0] = 0;
        // Levels 0 and 1 use title.png; every other level uses title_us.png.
        switch(LevelState.getLevel()) {
            case 0:
            case 1:
                image = Engine.getInstance().loadBitmap(this.packId, "title.png", size);
                break;
            default:
                image = Engine.getInstance().loadBitmap(this.packId, "title_us.png", size);
        }

        if(image == null) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed open PRLG_LOGO_GIM_NAME");
        }

        this.backgrounds[2].load(image, size[0], 0, 3, 1);
        size[0] = 0;
        image = Engine.getInstance().loadBitmap(this.packId, "tori.png", size);
        this.birdAsset.renderer = new Renderer3(image, size[0], 3, 1, 3);
        if(this.birdAsset.renderer == null) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed open gim PRLG_BIRD_NAME");
        }

        this.birdAsset.firstStream = Engine.getInstance().loadBitmap(this.packId, "tori.oti", (int[])null);
        if(this.birdAsset.firstStream == null) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed open oti PRLG_BIRD_NAME");
        }

        this.birdAsset.secondStream = Engine.getInstance().loadBitmap(this.packId, "tori.aob", (int[])null);
        if(this.birdAsset.secondStream == null) {
            Assert.check(false, "CFF1Prologue::InitAddData() failed open aob PRLG_BIRD_NAME");
        }

        ParticleSpawn origin = new ParticleSpawn((short)0, (short)0, (short)0);

        // Ten bird draw commands share one texture, clip and bounds source, each starting at tile
        // 0 and layer 0.
        for(index = 0; index < 10; ++index) {
            this.birds.addFrame(this.birdAsset.renderer, this.birdAsset.firstStream, this.birdAsset.secondStream, origin, index, 0);
            this.birds.getCommand(index).setTexture(this.birdAsset.renderer);
            this.birds.getCommand(index).setClip(this.birdAsset.firstStream);
            this.birds.getCommand(index).setBounds(this.birdAsset.secondStream);
            this.birds.getCommand(index).setDefaults();
            this.birds.getCommand(index).setEnabled(true);
            this.birds.getCommand(index).setTile(0);
            this.birds.getCommand(index).setLayerValue((short)0);
        }

        this.renderer.reset(this.birds, 0);
        int language = LevelState.getLevel();
        // Text line count per language; a level outside 0..5 throws
        // ArrayIndexOutOfBoundsException. Seven padding lines are then added so the last real line
        // scrolls fully off.
        this.lineCount = new int[]{23, 27, 19, 18, 23, 23}[language];
        this.lineCount += 7;
        this.scrollOffset = 0.0F;
        // Pixels scrolled per step. For level 0, lineCount is 30, so the speed is 30 * 16 / 4750,
        // about 0.101, and fadeFrames is (int)(22 / 0.101) = 217.
        this.scrollSpeed = (float)this.lineCount * 16.0F / 4750.0F;
        this.fadeFrames = (int)(22.0F / this.scrollSpeed);
        // scroll step as 16.16 fixed point
        this.scrollStep = this.lineCount << 4;
        // For level 0: 30 << 4 = 480, and (480 << 16) / 4750 = 6622, about 0.101 pixel in 16.16,
        // which matches scrollSpeed.
        this.scrollStep = (this.scrollStep << 16) / 4750;
        this.fadeOutAlpha = 0.0F;
        this.fadeInAlpha = 0.0F;
        this.ready = false;
    }

    /**
     * Frees the text, both sprites and all three background quads, and nulls each slot so a
     * repeated call skips what is already gone. The bird data is only dropped, and the prologue
     * pack is then marked locked in the engine.
     */
    private void releaseAssets() {
        this.drawList.close();
        int index;
        if(this.sprites != null) {
            for(index = 0; index < 2; ++index) {
                if(this.sprites[index] != null) {
                    this.sprites[index].dispose();
                    this.sprites[index] = null;
                }
            }

            this.sprites = null;
        }

        if(this.backgrounds != null) {
            for(index = 0; index < 3; ++index) {
                if(this.backgrounds[index] != null) {
                    this.backgrounds[index].release();
                    this.backgrounds[index] = null;
                }
            }

            this.backgrounds = null;
        }

        if(this.birdAsset.renderer != null) {
            this.birdAsset.renderer = null;
            this.birdAsset.firstStream = null;
            this.birdAsset.secondStream = null;
        }

        Engine.getInstance().setResourceLocked(this.packId, true);
    }

    /**
     * Keeps frames running with input updates and activate(true) while no scene logic runs; zero
     * or negative frames returns at once.
     */
    private void waitFrames(int frames) {
        int frame = 0;

        while(true) {
            if(frame >= frames) {
                return;
            }

            ButtonStateTracker.update();
            BitUtil.reset();
            this.activate(true);
            ++frame;
        }
    }

    private void MoveTownCenter() {
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304, 32);
    }

    /**
     * Binds each track to a register view with a starting value, then resets the scroll and line
     * counters to starting values that loadAssets overwrites.
     */
    private void Setup() {
        this.animTracks[0].data = GpuRegisterViews.getViewA12();
        this.animTracks[1].data = GpuRegisterViews.getViewA14();
        this.animTracks[2].data = GpuRegisterViews.getViewA24();
        this.animTracks[4].data = GpuRegisterViews.getViewA26();
        this.animTracks[3].data = GpuRegisterViews.getViewA28();
        this.animTracks[5].data = GpuRegisterViews.getViewA30();
        this.animTracks[6].data = GpuRegisterViews.getViewA0();
        this.animTracks[7].data = GpuRegisterViews.getViewA72();
        this.animTracks[8].data = GpuRegisterViews.getViewA74();
        this.animTracks[9].data = GpuRegisterViews.getViewA64();
        this.animTracks[10].data = GpuRegisterViews.getViewA68();
        this.animTracks[11].data = GpuRegisterViews.getViewA76();
        this.animTracks[12].data = GpuRegisterViews.getViewA82();
        this.animTracks[0].length = 15362;
        this.animTracks[1].length = 7691;
        this.animTracks[2].length = -16;
        this.animTracks[4].length = 0;
        this.animTracks[3].length = 0;
        this.animTracks[5].length = 0;
        this.animTracks[6].length = 15424;
        this.animTracks[7].length = 28;
        this.animTracks[8].length = 24;
        this.animTracks[9].length = 255;
        this.animTracks[10].length = 8356;
        this.animTracks[11].length = 0;
        this.animTracks[12].length = 0;
        this.tick = 0;
        this.currentLine = 65535;
        this.bgPhase = 0;
        this.scrollStep = 0;
        this.scrollPos = 0;
        this.lineCount = 1;
    }

    private void updateIntro() {
        ++this.tick;
        // The intro lasts 421 steps (tick 1 through 421) before scrolling starts.
        if(this.tick > 420) {
            this.tick = 0;
            ++this.phase;
        }

    }

    private void updateScroll() {
        ++this.tick;
        this.scrollPos += this.scrollStep;
        // Low 9 bits of the integer scroll position, shifted down by 186 (164 + 22), are written
        // into track 4.
        this.animTracks[4].length = (this.scrollPos >> 16 & 511) - 164 - 22;
        this.scrollOffset += this.scrollSpeed;
        if(this.currentLine != 65535) {
            // Up to seven lines are drawn: the newest one and the six before it.
            int line = (short)(this.currentLine - 6);
            if(line < 0) {
                line = 0;
            }

            int[] color = new int[1];

            for(; line <= this.currentLine; ++line) {
                color[0] = -1;
                int flags = 1;
                if(line == this.currentLine) {
                    // The newest line is drawn with flag 4 set and fades in.
                    flags = 5;
                    this.updateLineColor(0, line, false, color);
                }

                // The line six behind the newest gets flag 4 and fades out. Because both fades
                // share the alpha fields, each takes one line's time.
                if(this.currentLine >= 6 && this.currentLine - line == 6) {
                    flags |= 4;
                    this.updateLineColor(0, line, true, color);
                }

                int lineY = line * 22 + 164 - (int)this.scrollOffset;
                DrawerUpdate update = new DrawerUpdate(16, (short)lineY, (short)0, 0, color[0], flags);
                this.drawList.drawAt(0, line, update);
            }
        }

        // Moves forward by at most one line per step when the scroll reaches a new 22-pixel slot.
        // Both fade values are reset so the new line starts transparent and the oldest visible one
        // starts opaque.
        int reachedLine = (int)this.scrollOffset / 22;
        if(reachedLine != this.currentLine) {
            ++this.currentLine;
            // Folds the 65535 no-line value into the valid index range when the first line is
            // added.
            this.currentLine = DataUtil.wrapIndex(this.currentLine, '\uffff');
            this.fadeInAlpha = 0.0F;
            this.fadeOutAlpha = 255.0F;
            // Once every line, padding included, has scrolled in, the scene pauses 120 frames and
            // moves on to the fade-out phase.
            if(this.currentLine >= this.lineCount) {
                this.waitFrames(120);
                this.tick = 0;
                ++this.phase;
            } else {
                this.addLine(16, 164, this.currentLine);
            }
        }

    }

    private void updateBackground() {
        this.bgPhase += 1766;
        short phaseStep = (short)(this.bgPhase >> 16);
        // The two background layers get alpha values that always sum to 255: bgAlpha 255 gives
        // layer 0 as opaque white (-1) and layer 1 as 0x00FFFFFF.
        this.sprites[0].setTextureId((short)(int)this.bgAlpha << 24 | 16777215);
        this.sprites[1].setTextureId(255 - (short)(int)this.bgAlpha << 24 | 16777215);
        if(this.bgAlpha - 0.0F >= 0.0F) {
            this.bgAlpha -= 0.0F;
        }

    }

    /**
     * Does its work on a single call: the title goes into sprite 0 only when tick is 0, then the
     * call fades, waits 60 frames and advances the phase.
     */
    private void showTitle() {
        if(this.tick++ == 0) {
            this.sprites[0].dispose();
            this.sprites[1].dispose();
            this.sprites[0].setSprite(this.backgrounds[2]);
            this.sprites[0].setBounds((short)0, (short)0, (short)480, (short)320);
            this.sprites[0].setUvRect(0, 0, 480, 320);
            this.sprites[0].setTextureId(-1);
            // The vertical offset is (320 - width) >> 1, because the shift binds after the
            // subtraction.
            this.sprites[0].setPosition((short)0, (short)(320 - this.backgrounds[2].getWidth() >> 1));
            this.sprites[0].activate();
        }

        this.drawList.clear();
        this.setFadeStep(128);
        this.runFade(0);
        this.waitFrames(60);
        Engine.getInstance().setSoundPitch(1, 15.0F);
        this.setFadeStep(180);
        this.tick = 0;
        ++this.phase;
    }

    @Override
    public void unlinkPalette() {
        super.unlinkPalette();
        ButtonStateTracker.pop();
    }

    @Override
    public void onFadeStart() {
        DiagnosticLog.log("Prologue");
        // The fade step, color and mode are stored here so that onFadeEnd can put them back after
        // the prologue has changed them.
        this.savedState.savedX = this.getFadeStep();
        this.savedState.savedY = this.getFadeColor();
        this.savedState.savedZ = this.getFadeMode();
        this.MoveTownCenter();
        // Setup must run before loadAssets(). Setup sets lineCount to 1 and scrollStep to 0, and
        // loadAssets() then sets the real values for the language.
        this.Setup();
        this.sceneHelper.clear();
        this.loadAssets();
        // The register tracks become the palette task's colors, and onFadeMiddle and renderFrame
        // queue that task again each frame.
        this.paletteTask.colors = this.animTracks;
        this.paletteTask.colorCount = this.animTracks.length;
        this.tasks.add(this.paletteTask);
        Engine.getInstance().resetInput();
        this.setFadeMode(0);
        this.setFadeColor(32767);
        this.setFadeStep(256);
        SeManager.stopSystemSe(2);
        ++this.phase;
    }

    @Override
    public void onFadeMiddle() {
        // Sets bit 4096 in track 6 before the frame loop starts.
        this.animTracks[6].length |= 4096;
        boolean running = true;

        while(running) {
            boolean keepRunning = true;
            ButtonStateTracker.update();
            BitUtil.reset();
            // Number of logic steps this frame, so the speed of scroll and fades follows
            // TimeScale.
            int steps = TimeScale.scale;
            TimeScale.pushPause();

            for(int step = 0; step < steps; ++step) {
                switch(this.phase) {
                    case 0:
                        // Falls through to case 1; onFadeStart advances the phase, so the same
                        // step also runs the first intro tick.
                        this.onFadeStart();
                    case 1:
                        this.updateIntro();
                        break;
                    case 2:
                        this.updateScroll();
                        this.updateBackground();
                        break;
                    case 3:
                        this.setFadeMode(0);
                        this.setFadeStep(128);
                        this.runFade(1);
                        ++this.phase;
                        break;
                    case 4:
                        this.showTitle();
                        break;
                    case 5:
                        keepRunning = false;
                }

                // Birds animate inside the step loop only during the intro; after that,
                // renderFrame drives them once ready is set.
                if(this.phase == 1) {
                    this.renderer.update(this.birds);
                }

                // Reaching phase 5 skips the rest of this frame's steps and ends the outer loop
                // after this frame is presented.
                if(!keepRunning) {
                    break;
                }
            }

            TimeScale.popPause();
            this.tasks.add(this.paletteTask);
            this.birds.flush(this.tasks);
            this.activate(true);
            running = keepRunning;
        }

        this.ready = true;
    }

    @Override
    public void onFadeEnd() {
        // Puts back the fade settings saved in onFadeStart before the assets are released.
        this.setFadeStep(this.savedState.savedX);
        this.setFadeColor(this.savedState.savedY);
        this.setFadeMode(this.savedState.savedZ);
        this.releaseAssets();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Refreshes the game clock after the base exit handling.
        GameState4.getInstance().updateClock();
    }

    /**
     * Holder for the fade step (savedX), fade color (savedY) and fade mode (savedZ) captured in
     * onFadeStart.
     */
    public class SavedState {
        public int savedX;
        public int savedY;
        public int savedZ;
    }
}
