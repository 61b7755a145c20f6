/*
 * Builds and drives the game runtime as a lazily created singleton. The constructor wires one
 * RenderQueue with 27 groups to the sprite and object writers, two fade overlays and an input
 * toggle, sound, texture caches and loaders, then picks the static frame skip from the sound
 * session. Each frame, updateFrame adjusts timing and input, renderFrame runs logic and swaps
 * buffers, and drawFrame draws. Packs are loaded by id through SlotManager, with -1 meaning not
 * loaded; a blocking load sets the static running flag, which makes renderFrame skip scene updates
 * and drawFrame show the loading sprite. Sound and fade methods are thin adapters onto SeManager
 * and the two FadeOverlays.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class Engine extends GameLoop implements MeshOwner
{
    /**
     * Created on the first getInstance call; getExistingInstance returns it as is, so it stays
     * null until then.
     */
    private static Engine instance;
    /**
     * Built when the class loads, apart from the singleton, and handed out by getCore.
     */
    private static final RenderCore core = new RenderCore();

    public boolean debugMode = false;

    /**
     * Read only in the constructor, where it places the camera at z = 50 and feeds pixelScale.
     */
    private float cameraDistance = 50.0F;

    /**
     * Read only in the constructor, for the view's field of view and for pixelScale.
     */
    private float fovDegrees = 60.0F;

    private InterruptionSaveManager interruptionSaveManager = new InterruptionSaveManager();

    private SeManager soundPlayer;
    private UncompressWorker resourceBank;
    /**
     * Pack ids from loadResource, where -1 means not loaded. Each load method returns early while
     * its id is 0 or more, so repeat calls do not reload; only the common pack has an unload that
     * puts -1 back.
     */
    private int iconPckId;
    private int commonPckId;
    private int mevPckId;

    /**
     * While 0, updateScene steps the clip windows, fader and both writers, and renderFrame pumps
     * the file loader and resource cache. The constructor sets it to 0.
     */
    private int loadPhase;
    private Renderer3 buttonSprite;
    private StridedByteBuffer buttonImage;
    private Renderer3 iconSprite;
    /**
     * ARGB clear color used when the overlay fade is inactive. The default -16777216 is
     * 0xFF000000: full alpha with zero color channels.
     */
    private int clearColor;
    private int effectParam;
    /**
     * When true, renderFrame still runs logic but skips swapBuffers and skipStep.
     */
    private boolean skipRender;
    /**
     * At most one screen at a time; renderFrame calls its update each frame while it is non-null.
     */
    private ByteDataSource currentScreen;
    private int loaderDetail;

    private SaveManager saveManager;

    private CountedSource menuState;
    private EventHandler eventHandler;
    /**
     * Updaters that runTasks ticks in list order, either from updateScene when TimeScale flag 2 is
     * set or from tick.
     */
    private IntrusiveList<ValueHolder<Updater>> taskList;
    /**
     * Upper bound for updateFrameSkip: 7 by default, changed by setMaxFrameSkip. setFrameSkip
     * keeps currentFrameSkip equal to TimeScale.scale.
     */
    protected int maxFrameSkip;
    protected int currentFrameSkip;
    private FileLoader fileLoader;
    private RenderQueue renderer;
    private Fader fader;
    private ClipWindow[] clipWindows;
    private SpriteManager spriteManager;
    private ObjWriter objWriter;
    private SlotManager resourceCache;
    private FadeOverlay overlayFade;
    private FadeOverlay hudFade;
    private ToggleState inputController;
    /**
     * World-space height of the view at the camera distance, about 57.74 with the defaults (see
     * the constructor).
     */
    private float pixelScale;
    private PointerInput spriteBatch;
    private PageCacheManager textureCache;
    private LoadingSprite debugOverlay;

    private Engine()
    {
        // Seeds the shared random source from the wall clock, so each launch produces a different
        // sequence.
        RandomSeed.setSeed(System.currentTimeMillis());
        SoundSession.startSession();
        this.soundPlayer = null;
        this.resourceBank = null;
        this.iconPckId = -1;
        this.commonPckId = -1;
        this.mevPckId = -1;
        this.loadPhase = 0;
        this.buttonSprite = null;
        this.buttonImage = null;
        this.iconSprite = null;
        this.clearColor = -16777216;
        this.skipRender = false;
        this.currentScreen = null;
        this.eventHandler = new EventHandler();
        this.taskList = new IntrusiveList();
        BitUtil.setSharedValue(0);
        this.maxFrameSkip = 7;
        this.currentFrameSkip = 1;
        this.fileLoader = new FileLoader();
        this.fileLoader.load();
        this.initExtras();
        VirtualPad.updatePad();
        VirtualPad.setMode(1);
        VirtualPad.onKeyPress(1);
        GlRenderer.initBuffers();
        GlRenderer.setRotation(0.0F);
        main.setTouchRotation(0.0F);
        GlRenderer.setLabel((String)null);

        // The 480 by 320 size is the logical screen that LicenseScreen centers text in and that
        // the 320 in setScale below divides by.
        FrameBuffers.setFormatAndSize(6408, 480, 320);
        FrameTimer.getInstance().setFps(60.0F);
        FrameTimer.getInstance().tick();
        FrameBuffers.setFormat(0);

        // attachRenderer below targets slots 26, 20 and 0, all within the groups 0 to 26 added
        // here.
        this.renderer = new RenderQueue();
        this.renderer.addGroup(0);
        this.renderer.addGroup(1);
        this.renderer.addGroup(2);
        this.renderer.addGroup(3);
        this.renderer.addGroup(4);
        this.renderer.addGroup(5);
        this.renderer.addGroup(6);
        this.renderer.addGroup(7);
        this.renderer.addGroup(8);
        this.renderer.addGroup(9);
        this.renderer.addGroup(10);
        this.renderer.addGroup(11);
        this.renderer.addGroup(12);
        this.renderer.addGroup(13);
        this.renderer.addGroup(14);
        this.renderer.addGroup(15);
        this.renderer.addGroup(16);
        this.renderer.addGroup(17);
        this.renderer.addGroup(18);
        this.renderer.addGroup(19);
        this.renderer.addGroup(20);
        this.renderer.addGroup(21);
        this.renderer.addGroup(22);
        this.renderer.addGroup(23);
        this.renderer.addGroup(24);
        this.renderer.addGroup(25);
        this.renderer.addGroup(26);
        this.fader = new Fader();
        this.clipWindows = new ClipWindow[2];
        this.clipWindows[0] = new ClipWindow();
        this.clipWindows[1] = new ClipWindow();
        this.clipWindows[0].setIndex(0);
        this.clipWindows[1].setIndex(1);
        this.spriteManager = new SpriteManager();
        this.objWriter = new ObjWriter();
        // Both writers share the same render queue as listener, the same fader for timing and the
        // same two clip windows. updateScene steps the fader and clip windows before the writers
        // each frame.
        this.spriteManager.setListener(this.renderer);
        this.objWriter.setListener(this.renderer);
        this.spriteManager.setTiming(this.fader);
        this.objWriter.setTiming(this.fader);
        this.spriteManager.setEffects(this.clipWindows);
        this.objWriter.setEffects(this.clipWindows);
        // The camera sits on the Z axis at cameraDistance (50), with the view's Z axis set to
        // point back toward the origin.
        Scale ambient = new Scale(0.0F, 0.0F, 0.0F);
        ambient.z = this.cameraDistance;
        this.renderer.getView().setPosition(ambient);
        Scale direction = new Scale(0.0F, 0.0F, -1.0F);
        this.renderer.getView().setZAxis(direction);
        this.renderer.getView().setFieldOfView(this.fovDegrees);
        this.resourceCache = new SlotManager();

        this.overlayFade = new FadeOverlay();

        // Each overlay registers its updatables with the queue and attaches its draw listeners to
        // one group: the overlay fade to 26, the HUD fade to 20 and the input toggle to 0.
        this.renderer.addUpdater(this.overlayFade.getUpdatables());
        this.renderer.attachRenderer(26, this.overlayFade.getListeners());

        this.hudFade = new FadeOverlay();

        this.renderer.addUpdater(this.hudFade.getUpdatables());
        this.renderer.attachRenderer(20, this.hudFade.getListeners());

        this.inputController = new ToggleState();

        this.renderer.addUpdater(this.inputController.getUpdatables());
        this.renderer.attachRenderer(0, this.inputController.getListeners());

        // Height of the view at the camera distance for the vertical field of view.
        double a = Math.tan(MathUtils.toRadians(this.fovDegrees) / 2.0F) * (double)this.cameraDistance * 2.0D;
        // With 60 degrees and distance 50: tan(30°) ≈ 0.5774, times 50 times 2 ≈ 57.74. So
        // setScale gets 57.74 / 320 ≈ 0.1804 world units per pixel of the 320-pixel screen height.
        this.pixelScale  = (float)a;
        this.spriteManager.setScale(this.pixelScale / 320.0F);
        this.resourceBank = new UncompressWorker();
        IntBox intBox = new IntBox(0);
        this.soundPlayer = new SeManager(intBox);

        TextureCache.init();
        // Reserves 1048576 (2^20) in the texture cache; SharedBytePool at the end of the
        // constructor gets the same figure.
        TextureCache.getInstance().allocate(1048576);
        this.inputController.updateState();
        this.spriteBatch = PointerInput.getInstance();
        this.spriteBatch.init(2);
        this.spriteBatch.setPosition(5, 5);
        this.textureCache = PageCacheManager.getInstance();
        this.textureCache.initialize();
        this.debugOverlay = new LoadingSprite();
        this.debugOverlay.loadTexture();
        this.debugOverlay.setAnimating(false);

        int sessionId = SoundSession.getSessionId();

        // Session ids map to a frame skip: 0 gives 0, 1 gives 2, 2 gives 3, 101 gives 5, 102 gives
        // 4, and anything else gives 2. This writes the static GameLoop.frameSkip, not the
        // instance field currentFrameSkip.
        switch (sessionId)
        {
            case 0:
            Engine.frameSkip = 0;
            break;

            case 1:
            Engine.frameSkip = 2;
            break;

            case 2:
            Engine.frameSkip = 3;
            break;

            default:
            switch (sessionId)
            {
                case 101: Engine.frameSkip = 5; break;
                case 102: Engine.frameSkip = 4; break;
                default: Engine.frameSkip = 2; break;
            }
        }

        this.menuState = new CountedSource();

        this.saveManager = new SaveManager();
        SharedBytePool.getInstance().initialize(1048576);
    }

    public int getMaxFrameSkip()
    {
        return this.maxFrameSkip;
    }

    public int getFrameSkipValue()
    {
        return this.currentFrameSkip;
    }

    private void initExtras() {}

    public LoadingSprite getDebugOverlay()
    {
        return this.debugOverlay;
    }

    // Moves the frame skip one step toward the measured frame count, clamped to [2, maxFrameSkip].
    private void updateFrameSkip()
    {
        // A zero time skips the division and gives a target of 0, which the clamp below lifts to
        // 2.
        double time = TimeScale.getTime();
        double value;

        if (time == 0.0D)
        {
            value = 0.0D;
        }
        else
        {
            // Divides 0.06 by the measured time and adds the fraction carried from the last call.
            // The fractional part goes back into TimeScale.timeDelta for the next call. For
            // example, a time of 0.025 with no carry gives about 2.4 and carries about 0.4.
            value = (double)0.06F / time + (double)TimeScale.timeDelta;
            double integerPart = (int)value;
            TimeScale.timeDelta = value - integerPart;
        }

        int calculated = toFrameCount(value);

        // With maxFrameSkip 7, a target of 9 becomes 7, and a target of 0 becomes 2 below.
        if (calculated > this.maxFrameSkip)
        {
            calculated = this.maxFrameSkip;
        }

        if (calculated < 2)
        {
            calculated = 2;
        }

        // Moves at most one step per call, so going from 5 to a target of 2 takes three frames.
        if (this.currentFrameSkip > (int)calculated)
        {
            this.setFrameSkip(this.currentFrameSkip - 1);
        }
        else if (this.currentFrameSkip < (int)calculated)
        {
            this.setFrameSkip(this.currentFrameSkip + 1);
        }

        // With TimeScale flag 0 clear, the skip is forced to 1 after the step, which is below the
        // clamp floor of 2.
        if (!TimeScale.isFlagSet(0))
        {
            this.setFrameSkip(1);
        }
    }

    /**
     * Reads from the common pack (commonPckId), so it must run after that id is set, as in
     * loadCommonPck. sizes1[0] receives the info value readData writes for button.png and is
     * passed to Renderer3.
     */
    private void loadButton()
    {
        int[] sizes1 = new int[1];
        StridedByteBuffer bitmapData = this.loadCommonBitmap(
            "button.png", sizes1, (int[])null);
        this.buttonSprite = new Renderer3(
            bitmapData, sizes1[0], 0, 0, 3);
        this.buttonImage = this.loadCommonBitmap(
            "button.oti", (int[])null, (int[])null);
    }

    /**
     * Releases the sprite and nulls it, so a second call leaves it alone; the image buffer is only
     * dropped.
     */
    private void releaseButton()
    {
        if (this.buttonSprite != null)
        {
            this.buttonSprite.release();
            this.buttonSprite = null;
        }

        this.buttonImage = null;
    }

    /**
     * Truncates toward zero, then rounds away from zero only when the dropped fraction exceeds
     * 0.8: 2.85 gives 3, 2.5 gives 2, -2.9 gives -3, and exactly 0 returns 0.
     */
    private int toFrameCount(double value)
    {
        if (value == 0.0D)
        {
            return 0;
        }
        else
        {
            int whole = (int)value;

            if ((double)Math.abs(value - (double)whole) > 0.8D)
            {
                if (whole > 0)
                {
                    ++whole;
                }
                else
                {
                    --whole;
                }
            }

            return whole;
        }
    }

    private void flushSound()
    {
        VirtualPad.processState();
    }

    /**
     * Steps the clip windows, fader and writers only in load phase 0, then the render queue
     * always, then the task list only when TimeScale flag 2 is set. Last, it picks the frame clear
     * color.
     */
    private void updateScene()
    {
        if (this.loadPhase == 0)
        {
            this.clipWindows[0].update();
            this.clipWindows[1].update();
            this.fader.decode();
            this.spriteManager.update();
            this.objWriter.render();
        }

        this.renderer.update();

        if (TimeScale.isFlagSet(2))
        {
            this.runTasks();
        }

        Rect3 box = new Rect3();
        // fillColorIfActive writes the fade color into box and reports whether the fade is active.
        // When it is not, the stored clearColor is used.
        int color = this.overlayFade.fillColorIfActive(box) ? MathUtil2.toArgb(box) : this.clearColor;
        GlRenderer.setFrameClearColor(color);
    }

    /**
     * The first call runs the whole constructor, which seeds randomness, loads files and allocates
     * caches; this must happen before anything relies on getExistingInstance.
     */
    public static Engine getInstance()
    {
        if (instance == null)
        {
            instance = new Engine();
        }

        return instance;
    }

    /**
     * Never creates the engine. GameLoop.pause checks the result for null and does nothing before
     * startup, while resume calls through it directly.
     */
    public static Engine getExistingInstance()
    {
        return instance;
    }

    /** The engine, as the battle screen names it (getInstance). */
    public static Engine instance()
    {
        return getInstance();
    }

    public static RenderCore getCore()
    {
        return core;
    }

    /**
     * Floors the count at 1 and writes it to both TimeScale.scale and currentFrameSkip, so the two
     * stay equal.
     */
    private void setFrameSkip(int count)
    {
        if (count < 1)
        {
            count = 1;
        }

        TimeScale.scale = count;
        this.currentFrameSkip = count;
    }

    public void updateResources()
    {
        this.resourceBank.flush();
    }

    /**
     * Loads mev_cmn.pck as type 5 with the default size, blocking until loaded. Later calls do
     * nothing while mevPckId holds a loaded id.
     */
    public void loadMevPck()
    {
        if (this.mevPckId < 0)
        {
            this.mevPckId = this.loadResource(5, "mev_cmn.pck");
        }
    }

    /**
     * iconPckId is assigned before loadBitmapInCommon runs, because that method reads from
     * iconPckId. The FO_SDW.png bitmap becomes iconSprite, and then objWriter builds its drawers.
     */
    public void loadIconPck()
    {
        if (this.iconPckId < 0)
        {
            this.iconPckId = this.loadResource(5, "icommon.pck");
            int[] sizes1 = new int[1];
            StridedByteBuffer bitmapData = new StridedByteBuffer(this.loadBitmapInCommon(
                "FO_SDW.png", sizes1, (int[])null));
            this.iconSprite = new Renderer3(
                bitmapData, sizes1[0], 0, 0, 3);
            this.objWriter.initDrawers();
        }
    }

    public void loadCommonPck()
    {
        if (this.commonPckId < 0)
        {
            GameState4 state = GameState4.getInstance();
            String[] names = new String[]{"common.pck", "common2.pck"};
            // Chooses common2.pck when GameState4 is enabled and common.pck otherwise; loadButton
            // then reads from the id just stored.
            int choice = state.isEnabled() ? 1 : 0;
            String name = names[choice];
            this.commonPckId = this.loadResource(5, name);
            this.loadButton();
        }
    }

    public void unloadCommonPck()
    {
        if (this.commonPckId >= 0)
        {
            this.releaseButton();
            // Passes the id to setResourceLocked with true before forgetting it. The reset to -1
            // is what lets the next loadCommonPck load again.
            this.setResourceLocked(this.commonPckId, true);
            this.commonPckId = -1;
        }
    }

    /**
     * Unloads, then loads, so a change in GameState4 switches between common.pck and common2.pck.
     * If nothing was loaded, it just loads.
     */
    public void reloadCommonPck()
    {
        this.unloadCommonPck();
        this.loadCommonPck();
    }

    public Renderer3 getIconSprite()
    {
        return this.iconSprite;
    }

    public CountedSource getMenuState()
    {
        return this.menuState;
    }

    public ByteDataSource getCurrentScreen()
    {
        return this.currentScreen;
    }

    /**
     * Each openScreen method drops the current screen through clearScreen and installs a new one.
     * From the next renderFrame on, only the new screen is updated.
     */
    public void openScreenA()
    {
        this.clearScreen();
        this.currentScreen = new BufferChunkC();
    }

    public void openScreenB()
    {
        this.clearScreen();
        this.currentScreen = new BufferChunkSource();
    }

    public void openScreenC()
    {
        this.clearScreen();
        this.currentScreen = new BufferChunkA();
    }

    public void openScreenD()
    {
        this.clearScreen();
        this.currentScreen = new BufferChunkB();
    }

    /**
     * Keeps the detail code the save utility ended with (0: no error).
     */
    public void applyLoaderResult(int detail)
    {
        this.loaderDetail = detail;
    }

    public void clearScreen()
    {
        if (this.currentScreen != null)
        {
            this.currentScreen = null;
        }
    }

    public SaveManager getSaveManager()
    {
        return this.saveManager;
    }

    public InterruptionSaveManager getInterruptionSaveManager()
    {
        return this.interruptionSaveManager;
    }

    public void drawFrame()
    {
        // Textures are made and filled here, on the GL thread, whose context is current.
        TextureCache.getInstance().flush();
        GlRenderer.beginFrame();
        GlRenderer.clearState();
        GlRenderer.disable(2929);
        GlRenderer.setTexEnv(8448, 6408);
        GlRenderer.setTexWrap(33071, 33071);

        // running is true only inside loadResourceWait's loop. Then, unless setLoadingFlag(true)
        // was called, the animated loading sprite replaces the render queue for the frame.
        if (running && !this.loading)
        {
            this.debugOverlay.advanceFrame();
            this.debugOverlay.drawFrame();
        }
        else
        {
            this.renderer.render();
        }

        GlRenderer.endFrame();
    }

    public void clearTasks()
    {
        this.taskList.clear();
    }

    /**
     * Walks the task list from its first node up to the sentinel, unwrapping each ValueHolder and
     * calling tick on its Updater in order. A null first node only logs.
     */
    public void runTasks()
    {
        ListNode2 first = this.taskList.first();
        ListNode2 sentinel = this.taskList.getSentinel();

        if (first == null)
        {
            DiagnosticLog.log("ipxUpdaterExecute(): [it] is null.");
        }
        else
        {
            for (ListNode2 node = first; node != sentinel; node = node.getNext())
            {
                ValueHolder holder = (ValueHolder)node.getValue();
                Updater task = (Updater)holder.getValue();
                task.tick();
            }
        }
    }

    /**
     * One logic step of a scene that runs the engine's tasks itself (TimeScale flag 2 clear, as
     * in battle): the queued tasks run.
     */
    public void tick()
    {
        this.runTasks();
    }

    /** After a frame's logic steps: the input change they queued applies. */
    public void commit()
    {
        this.flushPending();
    }

    /**
     * A blocking load with a default size of 1024 and no info output.
     */
    public int loadResource(int type, String name)
    {
        return this.loadResourceWait(type, name, 1024, null);
    }

    public int loadResourceSized(int type, String name, int size)
    {
        return this.loadResourceWait(type, name, size, (int[])null);
    }

    // Blocks, rendering frames, until the requested resource has finished loading.
    public int loadResourceWait(int type, String name, int size, int[] outInfo)
    {
        int id = this.loadResourceFull(type, name, false, size, outInfo);

        // Each pass sets running, so renderFrame skips updateScene and drawFrame shows the loading
        // sprite. Then pause renders one frame, and waitWhilePaused spins until resume clears
        // paused.
        while (this.resourceCache.isLoaded(id))
        {
            running = true;
            GameLoop.pause();
            GameLoop.waitWhilePaused();
        }

        // Cleared on exit, so the next renderFrame and drawFrame return to normal scene work.
        running = false;
        return id;
    }

    /**
     * Unlike loadResourceWait, drives no frames and returns the id straight from SlotManager.load.
     */
    public int loadResourceAsync(int type, String name, boolean async, int size)
    {
        return this.loadResourceFull(type, name, async, size, (int[])null);
    }

    public int loadResourceFull(int type, String name, boolean async, int size, int[] outInfo)
    {
        return this.resourceCache.load(type, name, async, size, outInfo);
    }

    public int blendTextures(StridedByteBuffer source, StridedByteBuffer target)
    {
        return this.resourceBank.submit(source, target);
    }

    public int loadFileInto(String path, StridedByteBuffer target, int size)
    {
        return this.fileLoader.addRequest(path, target, size);
    }

    /**
     * scratch takes the first output of queryEntry and is discarded; only outSize reaches the
     * caller.
     */
    public int loadFileSize(String path, int[] outSize)
    {
        int[] scratch = new int[1];
        return this.fileLoader.queryEntry(path, scratch, outSize);
    }

    public StridedByteBuffer loadBitmap(int pckId, String name, int[] outSize)
    {
        return this.resourceCache.readData(pckId, name, (int[])null, outSize);
    }

    public StridedByteBuffer loadBitmapInCommon(String name, int[] outInfo, int[] outSize)
    {
        return this.loadBitmapWithSize(this.iconPckId, name, outInfo, outSize);
    }

    public StridedByteBuffer loadBitmapWithSize(int pckId, String name, int[] outInfo, int[] outSize)
    {
        return this.resourceCache.readData(pckId, name, outInfo, outSize);
    }

    /**
     * Delegates to fileLoader.release for an id from loadFileInto.
     */
    public boolean isResourceLoaded(int id)
    {
        return this.fileLoader.release(id);
    }

    /**
     * Called by GameLoop.resume before it clears paused, so it runs once per frame that pause
     * rendered.
     */
    public void updateFrame()
    {
        ButtonStateTracker.arm();
        this.updateFrameSkip();
        TimeScale.resetPauseDepth();
        this.spriteBatch.pollBuffers();
        this.flushSound();
    }

    /**
     * Takes an id returned by blendTextures and delegates to resourceBank.release.
     */
    public boolean isFileReady(int id)
    {
        return this.resourceBank.release(id);
    }

    /**
     * Per-frame order: sound; scene update unless a blocking load is in progress; file and cache
     * pumping in load phase 0; the suspend save's phase step; timer tick; buffer
     * swap unless skipRender; then sound fades and director callbacks.
     */
    public void renderFrame()
    {
        FrameTimer timer = FrameTimer.getInstance();
        this.soundPlayer.update();

        // During a blocking load, running is true, so the scene is not stepped and only
        // TimeScale's time is reset.
        if (!running)
        {
            this.updateScene();
        }
        else
        {
            TimeScale.resetTime();
        }

        if (this.loadPhase == 0)
        {
            this.fileLoader.update();
            this.resourceCache.flushAll();
        }

        GlRenderer.resetDrawCount();
        this.menuState.update();

        if (this.currentScreen != null)
        {
            this.currentScreen.update();
        }
        this.interruptionSaveManager.updateSave();

        timer.tick();

        if (!this.skipRender)
        {
            FrameBuffers.swapBuffers();
            GlRenderer.skipStep();
        }

        SoundManager3.updateFades();
        main.getDirector().endFrame();
        TimeScale.time = main.getDirector().getFrameRate();
    }

    /**
     * Applies the value from the latest setInputEnabled once; several calls before a flush keep
     * only the last value.
     */
    public void flushPending()
    {
        if (this.inputPending)
        {
            this.inputController.setEnabled(this.inputValue);
            this.inputController.setDirty(true);
            this.inputPending = false;
        }
    }

    /**
     * Queues an input change; flushPending applies it once.
     */
    public void setInputEnabled(boolean value)
    {
        this.inputValue = value;
        this.inputPending = true;
    }

    public void resetInput()
    {
        this.inputController.resetState();
    }

    public void addTask(ValueHolder<Updater> task)
    {
        this.taskList.add(task);
    }

    /**
     * Removal happens only while TimeScale flag 2 is set; otherwise the call is ignored and the
     * task stays listed.
     */
    public void removeTask(ValueHolder<Updater> task)
    {
        if (TimeScale.isFlagSet(2))
        {
            this.taskList.remove(task);
        }
    }

    public void setEventHandler(EventHandler handler)
    {
        this.eventHandler = handler;
    }

    /**
     * A pending input change, filled by setInputEnabled and consumed by flushPending.
     */
    private boolean inputPending;
    private boolean inputValue;
    /**
     * Set through setLoadingFlag. While it is true, drawFrame renders the queue even during a
     * blocking load.
     */
    private boolean loading;

    public void setLoadingFlag(boolean loading)
    {
        this.loading = loading;
    }

    public void setMaxFrameSkip(int value)
    {
        this.maxFrameSkip = value;
    }

    /**
     * Writes only index 0 of each array, so both need a length of 1 or more. Both values are null
     * before loadCommonPck and after unloadCommonPck.
     */
    public void fillButtonArrays(Renderer3[] sprites, StridedByteBuffer[] images)
    {
        sprites[0] = this.buttonSprite;
        images[0] = this.buttonImage;
    }

    public StridedByteBuffer loadTexture(int pckId, String name)
    {
        return this.resourceCache.readData(pckId, name, (int[])null, (int[])null);
    }

    /**
     * Despite the name, reads from the icon pack id, as do loadBitmapInCommon and
     * loadTextureByName. loadCommonBitmap and loadTextureInCommon read from commonPckId.
     */
    public StridedByteBuffer loadCommonFile(String name, int[] outSize)
    {
        return this.loadBitmapWithSize(this.iconPckId, name, (int[])null, outSize);
    }

    public StridedByteBuffer loadCommonBitmap(String name, int[] outInfo, int[] outSize)
    {
        return this.loadBitmapWithSize(this.commonPckId, name, outInfo, outSize);
    }

    public StridedByteBuffer loadTextureByName(String name)
    {
        return this.loadBitmapInCommon(name, (int[])null, (int[])null);
    }

    public StridedByteBuffer loadTextureInCommon(String name)
    {
        return this.loadCommonBitmap(name, (int[])null, (int[])null);
    }

    public void setResourceLocked(int id, boolean flag)
    {
        this.resourceCache.setPinned(id, flag);
    }

    public void playSound(int id)
    {
        this.soundPlayer.playSe(id);
    }

    /** Loads sound id ahead of its play; the handle (the id) goes to release. */
    public int preload(int id)
    {
        this.soundPlayer.loadSe(id, false);
        return id;
    }

    public void release(int handle)
    {
        this.soundPlayer.unloadSe(handle);
    }

    /** The music playing fades out over the given seconds, then sound id plays. */
    public void playWithFade(int id, float seconds)
    {
        this.setSoundFade(-1, seconds, false);
        this.playSound(id);
    }

    public void muteSound(int id)
    {
        this.setSoundEnabled(id, false);
    }

    public void pauseSound(int id)
    {
        this.soundPlayer.unloadSe(id);
    }

    public void stopSound(int id)
    {
        this.soundPlayer.onSeFinished(id);
    }

    public boolean isSoundPlaying(int id)
    {
        return this.soundPlayer.isPlaying(id);
    }

    public int getSoundVolume(int id)
    {
        return this.soundPlayer.getVoiceState(id);
    }

    public void releaseSound(int id)
    {
        this.soundPlayer.stopSe(id);
    }

    public void stopAllSound()
    {
        this.soundPlayer.loadDefaultSes();
    }

    /** The music's volume, 0 to 1, as a battle effect lowers and restores it. */
    public void setVolume(float volume)
    {
        this.soundPlayer.setMusicVolume(volume);
    }

    /**
     * 0 and 1 are the two ends of the range setVolume takes.
     */
    public void muteVolume()
    {
        this.setVolume(0.0F);
    }

    public void restoreVolume()
    {
        this.setVolume(1.0F);
    }

    public void setSoundMuted(boolean muted)
    {
        this.soundPlayer.stopAll(muted);
    }

    public void resumeGame()
    {
        this.setSoundMuted(false);
    }

    public boolean isSoundBusy()
    {
        return this.soundPlayer.isIdle();
    }

    public void setSkipRender(boolean skip)
    {
        this.skipRender = skip;
    }

    public int getMevPckId()
    {
        return this.mevPckId;
    }

    public void updateFpsCalculation() {}

    public RenderQueue getRenderer()
    {
        return this.renderer;
    }

    public SpriteManager getSpriteManager()
    {
        return this.spriteManager;
    }

    public ObjWriter getObjWriter()
    {
        return this.objWriter;
    }

    public boolean isOverlayFadeIdle()
    {
        return this.overlayFade.isIdle();
    }

    public void showOverlay()
    {
        this.overlayFade.reset();
    }

    public boolean isHudFadeIdle()
    {
        return this.hudFade.isIdle();
    }

    public void showHud()
    {
        this.hudFade.reset();
    }

    public void startOverlayFadeIn(int value)
    {
        this.overlayFade.startFadeIn(value);
    }

    public void startHudFadeIn(int value)
    {
        this.hudFade.startFadeIn(value);
    }

    public void startOverlayFadeOut(int value)
    {
        this.overlayFade.startFadeOut(value);
    }

    public void startHudFadeOut(int value)
    {
        this.hudFade.startFadeOut(value);
    }

    public void setOverlayFadeThreshold(float value)
    {
        this.overlayFade.setThreshold(value);
    }

    public void setHudFadeThreshold(float value)
    {
        this.hudFade.setThreshold(value);
    }

    public void setOverlayFadeColor(float red, float green, float blue)
    {
        this.overlayFade.setColor(red, green, blue);
    }

    public void setHudFadeColor(float red, float green, float blue)
    {
        this.hudFade.setColor(red, green, blue);
    }

    /**
     * Ends in setSoundPan(-1, 0.55, 1.0) through setIconPosition.
     */
    public void setDefaultCameraZoom()
    {
        this.setIconPosition(0.55F, 1.0F);
    }

    public void setIconPosition(float left, float right)
    {
        this.setSoundPan(-1, left, right);
    }

    public void setIconPositionX(float left)
    {
        this.setIconPosition(left, 1.0F);
    }

    /**
     * Pans resource -1 with left fixed at 1 and right set to value; resetGlobalPan restores right
     * to 1.
     */
    public void setGlobalPan(float value)
    {
        this.setSoundPan(-1, 1.0F, value);
    }

    public void resetGlobalPan()
    {
        this.setGlobalPan(1.0F);
    }

    public void setClearColor(int color)
    {
        this.clearColor = color;
    }

    /** The parameter a menu effect script last handed on (MenuEffectPlayer). */
    public void setEffectParam(int value)
    {
        this.effectParam = value;
    }

    /**
     * Scales by 16/60 before passing on: 60 becomes 16, and 30 becomes 8.
     */
    public void setSoundVolume(int index, float volume)
    {
        this.soundPlayer.setSeVolume(index, volume * 16.0F / 60.0F);
    }

    public void setSoundPan(int resourceId, float panL, float panR)
    {
        this.soundPlayer.setSeVolumeAndPan(resourceId, panL, panR);
    }

    /**
     * Sets left to pan and right to 0.
     */
    public void setSoundPosition(int resourceId, float pan)
    {
        this.setSoundPan(resourceId, pan, 0.0F);
    }

    /**
     * Multiplies the duration by 30 for stopSeWithFade: 1.5 becomes 45, and 2 becomes 60.
     */
    public void setSoundFade(int id, float duration, boolean flag)
    {
        this.soundPlayer.stopSeWithFade(id, (float)((double)duration * 30.0D), flag);
    }

    public void setSoundPitch(int id, float value)
    {
        this.setSoundFade(id, value, false);
    }

    public void setSoundEnabled(int id, boolean flag)
    {
        this.soundPlayer.loadSe(id, flag);
    }

    /**
     * Runs AgbBootstrap.runMain, then returns 1 whatever it does.
     */
    public int getSceneCount()
    {
        AgbBootstrap.runMain();
        return 1;
    }

    public void setPaused(boolean flag)
    {
        this.inputController.setDirty(flag);
    }
}
