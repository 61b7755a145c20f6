/*
 * Runs a full-screen mini map with a scrolling list of places. The constructor sets the starting
 * zoom from a save-header bit. onFadeStart builds the list, loads textures, fonts and widgets, and
 * centres the view on the party. onFadeMiddle then runs one frame per pass until the close
 * command, and onFadeEnd and unlinkPalette release everything. Each frame, updateInput reads the
 * menu widget and the touch, may call handleSlotCommand to retarget or toggle zoom, and always
 * ends in drawOverlay. drawOverlay places sprites, redraws labels when dirty and splits the zoomed
 * map into panes, using the state in flags, currentOffset, targetOffset, scrollIndex and slotIds.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class MiniMapScreen extends FadeTransition implements Updatable,
        InputListener, SceneHandler, MeshOwner, ResourceConstants {
    /**
     * Touch read on the previous handleTouch call. It is static, so every instance shares it and
     * it survives between screens. handleTouch subtracts the new touch from it to get the drag
     * distance, so when it is null the first call applies no drag.
     */
    private static TouchPoint lastTouch;
    /**
     * Widget returned by menuCursor.updateSelection at the start of each frame. updateInput reads
     * its owner id and flags; null means no item is under input this frame.
     */
    private Widget pendingInput;
    /**
     * Command id that drawOverlay uses to place highlight sprite 3: 156 for zoom, 157 to 163 for a
     * list row, 166 for close. updateInput sets 0 or -1 to hide it.
     */
    private int lastCommand;
    /**
     * Row on screen, 0 to 6, last touched in the list. The list entry it stands for is
     * slotIds[selectedSlot + scrollIndex], so the same row means a different entry after
     * scrolling.
     */
    private short selectedSlot;

    /**
     * Text draw state shared by every fontRenderer.updateState call. Each call site sets it up
     * first with setupAt or setupWithFrame.
     */
    private static Dispatcher drawState = new Dispatcher();

    private TextRenderer fontRenderer;
    private FontFace textStyle;
    /**
     * Renderer and texture from Engine.fillButtonArrays, used by sprite commands 0 to 6.
     */
    private Renderer3 mapSprite;
    private StridedByteBuffer mapTexture;
    /**
     * Built from minico.png; sprite commands 7 to 9 draw its frames 0 to 2 as the three map
     * markers.
     */
    private Renderer3 iconSprite;
    /**
     * Map image: mini256.png when not zoomed, mini512.png when zoomed. loadMapTexture releases it
     * and builds a new one on every zoom change.
     */
    private Renderer3 miniSprite;
    private StridedByteBuffer iconTexture;
    private StridedByteBuffer iconAobData;
    /**
     * List entries, 33 in all. 8191, 12287 and 16383 are the three position entries, 0 to 28 are
     * flag-based places, and 65535 marks an unused entry that drawSlotLabels skips. At most 32 are
     * filled, so at least one 65535 always follows the filled entries.
     */
    private int[] slotIds;
    /**
     * Touch menu with items 156 to 166. updateInput and loadResources set the flags of items 164
     * and 165 together with the active state of the arrow sprites.
     */
    private WidgetList menuCursor;
    private Animator soundPlayer;
    /**
     * Scroll bar whose position mirrors scrollIndex. updateInput copies a dragged position into
     * scrollIndex, and steps the bar when an arrow item is pressed.
     */
    private TouchSlider scrollList;
    private SpriteGroup listPanelSet;
    /**
     * Two arrow animations: index 0 placed at y 82 goes with item 164 (scroll up), index 1 at y
     * 300 with item 165 (scroll down).
     */
    private AnimationBase[] listItems;
    /**
     * Set to 1 by the close command 166; onFadeMiddle's loop stops at the end of that frame.
     */
    private int loopExit;
    /**
     * System sound id to play once after this frame's input; 65535 means none. updateInput sets
     * 100 when an item is highlighted and 101 when a command runs.
     */
    private int pendingAction;
    /**
     * Index of the slotIds entry shown in row 0. It stays between 0 and max(slotCount - 7, 0).
     */
    private short scrollIndex;
    /**
     * Number of filled entries at the front of slotIds, set by updateOffsets. It is between 1 and
     * 32, since entry 0 is always present.
     */
    private int slotCount;
    private short flags;// bit 0: zoomed in, bit 1: scrolling to target, bit 2: view settled
    /**
     * Counts 0 to 59, one step per pass of onFadeMiddle.
     */
    private int frameCounter;
    /**
     * Handle of miniMap.pck, or -1 until loaded; unlinkPalette unlocks the resource only when it
     * is 0 or more.
     */
    private int mapId;
    /**
     * Three positions as [entry][x or y] in map units, which are world positions divided by 16.
     * Entry 0 is the party, 1 and 2 come from inventory.primary and inventory.secondary.
     */
    private int[][] mapOffsets;
    /**
     * Map point the zoomed view is centred on. easeOffset moves it toward targetOffset one unit
     * per frame, and handleTouch moves it by dragging and wraps it into 0 to 255.
     */
    private short[] currentOffset;

    /**
     * Bit 0 means the slot labels must be redrawn by the next drawOverlay. Only 0 or 1 are ever
     * stored, so drawOverlay's decrement clears it.
     */
    private short dirtyFlags;
    /**
     * Handle of the world pack chosen in loadResources; loadMapTexture reads mini256.png or
     * mini512.png from it.
     */
    private int miniMapId;
    /**
     * Number of rows drawSlotLabels draws; loadMapTexture sets it to 7.
     */
    private int visibleSlotCount;
    /**
     * Point the view should end on. When not zoomed, drawOverlay also places sprite 4 from it.
     */
    private short[] targetOffset;
    /**
     * Holds the ten sprite commands, 0 to 9, that loadResources builds.
     */
    private DrawList spriteBatch;
    private RegionSprite[] scrollPanes;
    /**
     * Two buffer slots that updateOffsets points at views A8 and A10, each put alone into one
     * layerGroups entry.
     */
    private BufferSlot[] cameraLayers;
    private PaletteCopyTask[] layerGroups;

    /**
     * Only creates objects and fills defaults; textures and fonts are loaded later in onFadeStart.
     * The null pushed onto ButtonStateTracker at the end is popped again in unlinkPalette.
     */
    public MiniMapScreen() {
        spriteBatch = new DrawList();
        cameraLayers = new BufferSlot[2];
        for(int i=0;i<cameraLayers.length;i++) {
            cameraLayers[i]=new BufferSlot();
        }
        layerGroups = new PaletteCopyTask[2];
        for(int i=0;i<layerGroups.length;i++) {
            layerGroups[i]=new PaletteCopyTask();
        }
        this.fontRenderer = new TextRenderer();
        this.textStyle = new FontFace();
        scrollPanes = new RegionSprite[4];
        for(int i=0;i<scrollPanes.length;i++) {
            scrollPanes[i]=new RegionSprite();
        }
        this.mapOffsets = new int[3][2];
        this.slotIds = new int[32 + 1];
        this.targetOffset = new short[2];
        this.currentOffset = new short[2];
        soundPlayer = new Animator();
        menuCursor = new WidgetList();
        scrollList = new TouchSlider();
        listPanelSet = new SpriteGroup();
        listItems = new AnimationBase[2];

        loopExit = 0;
        selectedSlot = 0;
        scrollIndex = 0;
        slotCount = 0;
        currentOffset[1]=currentOffset[0] = 0;
        // Marks every entry unused, so rows past slotCount draw nothing.
        for (int i = 0; i < this.slotIds.length; i++)
            this.slotIds[i] = 65535;
        // The zoom bit is read from save-header bit 0x20, the same bit handleSlotCommand flips, so
        // the zoom choice persists in the save data.
        this.flags = (short) (CostEstimator
                .hasBit5(GameState4.getGame().saveData.header.total) ? 1
                : 0);

        // -1 marks both packs as not loaded, so unlinkPalette skips unlocking them if loading
        // never ran.
        this.mapId = -1;
        this.iconSprite = null;
        this.miniMapId = -1;
        this.miniSprite = null;
        for (int i = 0; i < scrollPanes.length; i++) {
            scrollPanes[i].bindTexture(1);
        }
        ButtonStateTracker.push(null);
    }


    /**
     * Acts on one list entry id. 4095 toggles zoom and reloads the map texture. Any other id
     * copies a position into targetOffset, and only in zoomed mode starts the scroll that
     * easeOffset runs one step per frame.
     */
    private void handleSlotCommand(int slotId) {
        switch (slotId) {
            case 4095:// toggle zoom
                // Plays the pending sound now and sets it to 65535, so onFadeMiddle does not play
                // it a second time.
                SeManager.resumeSystemSe(this.pendingAction);
                pendingAction = 65535;
                // Saves the enabled layers and shows only the sprite layer (mask 16) in mode 1
                // while the texture is swapped. Both are restored after drawOverlay.
                int lastMask = getLayerMask();
                setLayerMask(16);
                setLayerMode(1);
                // Flips the saved bit. When going from unzoomed to zoomed, currentOffset takes the
                // target, so the zoomed view opens on the chosen point without scrolling.
                if ((flags & 1) == 1)// zoomed in
                {
                    GameState4.getGame().saveData.header.total &= ~0x20;
                } else {
                    GameState4.getGame().saveData.header.total |= 32;
                    currentOffset[0] = targetOffset[0];
                    currentOffset[1] = targetOffset[1];
                }
                // Clears bit 0 and reloads it from the save bit, so the flag and the save data
                // always agree.
                flags &= -2;
                flags |= (CostEstimator.hasBit5(GameState4.getGame().saveData.header.total) ? 1 : 0);

                // Must come after the flag update, because loadMapTexture picks the texture and
                // pane setup from bit 0.
                loadMapTexture();
                this.drawOverlay();
                setLayerMode(0);
                setLayerMask(lastMask);
                break;

            // The three position entries read mapOffsets rows 0, 1 and 2. When not zoomed, only
            // targetOffset changes, and drawOverlay moves sprite 4 there.
            case 8191:
                targetOffset[0] = (short) mapOffsets[0][0];
                targetOffset[1] = (short) mapOffsets[0][1];
                if ((flags & 1) == 1)// zoomed in
                {
                    flags |= 2;// start scrolling to target
                    menuCursor.setActive(true);
                }
                break;
            case 12287:
                targetOffset[0] = (short) mapOffsets[1][0];
                targetOffset[1] = (short) mapOffsets[1][1];
                if ((flags & 1) == 1)// zoomed in
                {
                    flags |= 2;// start scrolling to target
                    menuCursor.setActive(true);
                }
                break;
            case 16383:
                targetOffset[0] = (short) mapOffsets[2][0];
                targetOffset[1] = (short) mapOffsets[2][1];
                if ((flags & 1) == 1)// zoomed in
                {
                    flags |= 2;// start scrolling to target
                    menuCursor.setActive(true);
                }
                break;
            default:
                // A flag-based id n reads the pair at n*2 and n*2+1; for id 3 that is entries 6
                // and 7.
                targetOffset[0] = mapSlotOffsets[slotId * 2 + 0];
                targetOffset[1] = mapSlotOffsets[slotId * 2 + 1];
                if ((flags & 1) == 1)// zoomed in
                {
                    flags |= 2;// start scrolling to target
                    menuCursor.setActive(true);
                }
                break;
        }
    }

    /**
     * The display layers that are on: bits 8-12 of the display control register (view A0), so
     * BG0-BG3 are 1, 2, 4 and 8 and the sprites 16.
     */
    private int getLayerMask() {
        return (GpuRegisterViews.getViewA0().getUnsignedShort(0) >> 8) & 31;
    }

    /**
     * Clears bits 8 to 12 and writes the low five bits of mask there; mask 16 gives 0x1000, and
     * all other bits keep their value.
     */
    private void setLayerMask(int mask) {
        StridedByteBuffer control = GpuRegisterViews.getViewA0();
        control.setShort(0, (control.getUnsignedShort(0) & ~0x1F00) | ((mask & 31) << 8));
    }

    /** The display mode: bits 0-2 of the display control register. */
    private void setLayerMode(int mode) {
        // Same read-modify-write as setLayerMask, keeping bits 3 to 15.
        StridedByteBuffer control = GpuRegisterViews.getViewA0();
        control.setShort(0, (control.getUnsignedShort(0) & ~7) | (mode & 7));
    }

    /**
     * Moves sprite command index and marks it visible. updateSprites hides all ten every frame, so
     * a sprite is drawn only in frames where this is called for it.
     */
    private void setSpriteAt(int index, int x, int y) {
        spriteBatch.getCommand(index).setSourceX(x);
        spriteBatch.getCommand(index).setSourceY(y);
        spriteBatch.getCommand(index)
                .markVisible();
    }

    /**
     * Static; reads inventory.header.mode as a 1-based index into itemFlags, where 0 means none.
     * If that entry has bit 128 set, it sets flag 100 plus the entry's low seven bits.
     */
    public static void applyItemBonus() {
        int leader = GameState4.getGame().inventory.header.mode;
        Assert.check(260 > leader);
        if (leader != 0) {
            leader--;
            // An index past the end of itemFlags sets no flag.
            if (leader < itemFlags.length) {
                short flags = itemFlags[leader];
                if ((flags & 128) != 0) {
                    // updateOffsets lists flags 100 to 128 as entries 0 to 28. For example, an
                    // itemFlags value of 133 (128 + 5) sets flag 105, listed as entry id 5.
                    StateHelper.setFlag((short) (flags & 127) + 100, true);
                }
            }
        }
    }

    /**
     * Fills mapOffsets and slotIds from the game state, sets slotCount, wires the two layer groups
     * and marks the labels dirty. onFadeStart runs it before loadResources, which sizes the menu
     * and scroll bar from slotCount.
     */
    private void updateOffsets() {
        if ((short) GameState4.getGame().inventory.header.mode == 0) {
            // Integer division by 16 turns a world position into map units: 1000 becomes 62.
            this.mapOffsets[0][0] = GameState4.getGame().inventory.header.stats.pos.first / 16;
            this.mapOffsets[0][1] = GameState4.getGame().inventory.header.stats.pos.second / 16;
        } else {
            this.mapOffsets[0][0] = GameState4.getGame().inventory.items.slots[0].stats.pos.first / 16;
            this.mapOffsets[0][1] = GameState4.getGame().inventory.items.slots[0].stats.pos.second / 16;
        }

        // With version 2, entry 1 copies the party position; with version 3, entry 2 does.
        // drawMarkers skips the matching marker in the same cases.
        if (GameState4.getGame().inventory.version != 2) {
            this.mapOffsets[1][0] = GameState4.getGame().inventory.primary.pos.first / 16;
            this.mapOffsets[1][1] = GameState4.getGame().inventory.primary.pos.second / 16;
        } else {
            this.mapOffsets[1][0] = this.mapOffsets[0][0];
            this.mapOffsets[1][1] = this.mapOffsets[0][1];
        }

        if (GameState4.getGame().inventory.version != 3) {
            this.mapOffsets[2][0] = GameState4.getGame().inventory.secondary.pos.first / 16;
            this.mapOffsets[2][1] = GameState4.getGame().inventory.secondary.pos.second / 16;
        } else {
            this.mapOffsets[2][0] = this.mapOffsets[0][0];
            this.mapOffsets[2][1] = this.mapOffsets[0][1];
        }

        // Entry 0 is always the first party position. The other two are listed only when their
        // key bit 32 is set.
        this.slotIds[0] = 8191;
        // Next free index; starts after the party entry.
        int slot = (short) 1;
        if ((GameState4.getGame().inventory.key[0] & 32) != 0) {
            this.slotIds[slot] = 12287;
            slot++;
        }
        if ((GameState4.getGame().inventory.key[2] & 32) != 0) {
            this.slotIds[slot] = 16383;
            slot++;
        }
        // Flags 100 to 128 each add entry id 0 to 28. For example, key[0] bit set, key[2] not, and
        // flags 103 and 110 set gives {8191, 12287, 3, 10, 65535, ...} with slotCount 4.
        for (int i = 0; i < 29; i++) {
            if (StateHelper.isFlagSet(i + 100)) {
                if (i < 25) {
                    this.slotIds[slot] = i;
                } else
                    this.slotIds[slot] = i;
                slot++;
            }
        }

        slotCount = slot;

        cameraLayers[0].data = GpuRegisterViews.getViewA8();
        BufferSlot[] layers0 = new BufferSlot[1];
        layers0[0] = cameraLayers[0];
        layerGroups[0].colors = layers0;
        layerGroups[0].colorCount = 1;
        cameraLayers[1].data = GpuRegisterViews.getViewA10();
        BufferSlot[] layers1 = new BufferSlot[1];
        layers1[0] = cameraLayers[1];
        layerGroups[1].colors = layers1;
        layerGroups[1].colorCount = 1;

        // Labels are drawn on the next drawOverlay. In unzoomed mode the view counts as settled at
        // once, because nothing scrolls there.
        dirtyFlags = 1;
        if ((flags & 1) == 0)// not zoomed
        {
            flags |= 4;
        }
    }

    /**
     * Loads the world pack, map texture, sprite commands, marker icons and font, then sets up the
     * menu, scroll bar and arrows. It reads slotCount, so updateOffsets must run first, and it
     * ends by hiding every sprite until drawOverlay places them.
     */
    private void loadResources() {
        ParticleSpawn[] placements =
                {
                        new ParticleSpawn(0, 0, 0),
                        new ParticleSpawn(0, 0, 0),
                        new ParticleSpawn(0, 0, 0),
                        new ParticleSpawn(0, 0, 0),
                        new ParticleSpawn(0, 0, 1),
                        new ParticleSpawn(0, 0, 0),
                        new ParticleSpawn(0, 0, 0),
                        new ParticleSpawn(0, 0, 3),
                        new ParticleSpawn(0, 0, 3),
                        new ParticleSpawn(0, 0, 3)};

        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304,
                16);
        MemoryFill.fillShortsScaled(3, 0, palette, 1024, 16);
        soundPlayer.resetWindow();
        int worldIndex;
        // key[1] bit 8 takes precedence over key[0] bit 8 when choosing among the
        // three world packs.
        worldIndex = (GameState4.getGame().inventory.key[0] & 8) != 0 ? 1 : 0;
        worldIndex = (GameState4.getGame().inventory.key[1] & 8) != 0 ? 2 : worldIndex;
        String[] mapNames = {"miniMap0.pck", "miniMap1.pck", "miniMap2.pck"};

        // miniMapId must be set before loadMapTexture, which loads from this pack.
        miniMapId = Engine.getInstance().loadResource(3,
                mapNames[worldIndex]);
        loadMapTexture();

        Engine.getInstance().setClearColor(-16777216);
        Renderer3[] pal = new Renderer3[1];
        StridedByteBuffer[] tex = new StridedByteBuffer[1];
        Engine.getInstance().fillButtonArrays(pal, tex);
        mapSprite = pal[0];
        mapTexture = tex[0];
        short[] layers = {3, 5, 8};
        // Commands 0 to 2 use layers 3, 5 and 8; command 2 also gets pose Y 1.
        for (int i = 0; i <= 2; i++) {
            spriteBatch.addSprite(mapSprite, mapTexture,
                    new StridedByteBuffer(resourceBytes, 0), placements[i],
                    i, layers[i]);
            spriteBatch.getCommand(i).setTexture(mapSprite);
            spriteBatch.getCommand(i)
                    .setClip(mapTexture);
            spriteBatch.getCommand(i)
                    .setBounds(new StridedByteBuffer(resourceBytes, 0));
            if (i == 2) {
                spriteBatch.getCommand(i).setPoseY(1);
            }
        }
        // Commands 3 and 4 sit on layer 20; drawOverlay uses 3 as the highlight and 4 as the view
        // marker.
        for (int i = 3; i <= 4; i++) {
            spriteBatch.addSprite(mapSprite, mapTexture,
                    new StridedByteBuffer(resourceBytes, 0), placements[i],
                    i, 20);
            spriteBatch.getCommand(i).setTexture(mapSprite);
            spriteBatch.getCommand(i)
                    .setClip(mapTexture);
            spriteBatch.getCommand(i)
                    .setBounds(new StridedByteBuffer(resourceBytes, 0));
        }
        // Commands 5 and 6 get layers 12 and 14 (12 + j * 2 for j 0 and 1).
        for (int i = 5, j = 0; i <= 6; i++, j++) {
            spriteBatch.addSprite(mapSprite, mapTexture,
                    new StridedByteBuffer(resourceBytes, 0), placements[i],
                    i, 12 + j * 2);
            spriteBatch.getCommand(i).setTexture(mapSprite);
            spriteBatch.getCommand(i)
                    .setClip(mapTexture);
            spriteBatch.getCommand(i)
                    .setBounds(new StridedByteBuffer(resourceBytes, 0));
        }


        int[] texturePtr = new int[1];

        mapId = Engine.getInstance().loadResource(3, "miniMap.pck");
        StridedByteBuffer miniPck = Engine.getInstance().loadBitmapWithSize(mapId,
                "minico.png",
                texturePtr, null);
        this.iconSprite = new Renderer3(
                miniPck,
                texturePtr[0],
                3, 1, 3);

        iconTexture = Engine.getInstance().loadTexture(mapId, "minico.oti");
        iconAobData = Engine.getInstance().loadTexture(mapId, "minico_aob.bin");

        // Commands 7 to 9 show icon frames 0 to 2. drawMarkers places 7 for the party, 9 for entry
        // 1 and 8 for entry 2.
        for (int i = 7; i <= 9; i++) {
            this.spriteBatch
                    .addFrame(iconSprite, iconTexture, iconAobData,
                            placements[i], 0, i - 7);
            spriteBatch.getCommand(i).setDefaults();
            spriteBatch.getCommand(i).setTexture(this.iconSprite);
            spriteBatch.getCommand(i)
                    .setClip(this.iconTexture);
            spriteBatch.getCommand(i)
                    .setBounds(this.iconAobData);
        }
        boolean loaded = false;
        // font pack depends on the selected language
        switch (LevelState.getLevel())
        {
            case 0:
                loaded = fontRenderer.loadResources(
                        3,
                        "fm_miniMapJ1.pck",
                        "fm_miniMapJ1.png",
                        "fm_miniMapJ1.fif",
                        new String[]{"miniMap.msg"}, 1);
                break;
            case 1:
                loaded = fontRenderer.loadResources(
                        3,
                        "fm_miniMapJ2.pck",
                        "fm_miniMapJ2.png",
                        "fm_miniMapJ2.fif",
                        new String[]{"miniMap.msg"}, 1);
                break;
            case 2:
                loaded = fontRenderer.loadResources(
                        3,
                        "fm_miniMapUS.pck",
                        "fm_miniMapUS.png",
                        "fm_miniMapUS.fif",
                        new String[]{"miniMap.msg"}, 1);
                break;
            case 3:
                loaded = fontRenderer.loadResources(
                        3,
                        "fm_miniMapFr.pck",
                        "fm_miniMapFr.png",
                        "fm_miniMapFr.fif",
                        new String[]{"miniMap.msg"}, 1);
                break;
            case 4:
                loaded = fontRenderer.loadResources(
                        3,
                        "fm_miniMapKt.pck",
                        "fm_miniMapKt.png",
                        "fm_miniMapKt.fif",
                        new String[]{"miniMap.msg"}, 1);
                break;
            case 5:
                loaded = fontRenderer.loadResources(
                        3,
                        "fm_miniMapHt.pck",
                        "fm_miniMapHt.png",
                        "fm_miniMapHt.fif",
                        new String[]{"miniMap.msg"}, 1);
                break;
        }
        // On failure the method returns here, so the menu, scroll bar and arrows are never set up.
        if (!loaded) {
            Assert.check(false, "cannot read miniMap font data");
            return;
        }
        fontRenderer.isLoaded();
        fontRenderer.selectPage(0);
        fontRenderer.setFontFace(textStyle);
        this.soundPlayer.setFlags((short) 0, (short) 3);
        this.soundPlayer.setFlags((short) 1, (short) 3);
        this.soundPlayer.setFlags((short) 2, (short) 3);
        this.soundPlayer.setFlags((short) 3, (short) 3);
        this.soundPlayer.createWindowSimple((short) 0, (short) 37, GameState4.getGame().saveData.header.counts, 4, false, false);
        drawState.setupAt(1,7,0);
        // Draws text 0 at (282, 10).
        fontRenderer.updateState(282,10, Assert.getText(0), drawState);
        RenderQueue track = Engine.getInstance()
                .getRenderer();
        this.menuCursor.loadLayout(32);
        this.menuCursor.setAnchor(track, 3);
        this.menuCursor.setActive(false);
        // Sets the flags of items 157 + i for i from 7 down to slotCount; with slotCount 4 that is
        // 164, 163, 162 and 161.
        for (int i = 7; i >= slotCount; i--) {
            this.menuCursor.setItemFlag(157 + i, true);
        }
        this.scrollList.setup(0, 0);
        this.scrollList.setFrame(7);
        this.scrollList.setListener(track);
        this.scrollList.notifyPressedAt();
        this.scrollList.setPosition(450.0F, 94.0F);
        this.scrollList.setSpacing(214.0F);
        this.scrollList.setHitBox(0, 0, 20, 214);
        // The second value is the number of scroll positions; slotCount 10 gives 4 (indices 0 to
        // 3), and any count of 7 or less gives 1.
        this.scrollList.setSelectionOrigin(0,
                ((slotCount - 7 < 0) ? 0 : (slotCount - 7)) + 1);
        this.scrollList.scrollToStart();
        this.scrollList.setActive(true);
        StridedByteBuffer lpane = Engine.getInstance()
                .loadBitmapInCommon(
                        UiAssets.buttonImages[1].fileName,
                        null,
                        null);
        this.listPanelSet.resize(lpane, 1, 0);
        for (int i = 0; i < 2; i++) {
            this.listItems[i] = this.listPanelSet
                    .createAnimation(i);
            this.listItems[i].setFrame(7);
            this.listItems[i].setListener(track);
            this.listItems[i].notifyPressed();
            this.listItems[i].notifyPressedAt();
            this.listItems[i].setTarget(0);
            this.listItems[i].start();
            this.listItems[i].setActive(true);
            this.listItems[i].setActive(true);
        }
        this.listItems[0].setPosition(424.0F, 82.0F);
        this.listItems[1].setPosition(424.0F, 300.0F);
        // With fewer than seven entries the list cannot scroll, so both arrows are inactive and
        // both arrow items flagged.
        if (slotCount < 7) {
            this.listItems[0].setActive(false);
            this.listItems[1].setActive(false);
            this.menuCursor.setItemFlag(164, true);
            this.menuCursor.setItemFlag(165, true);
        }
        updateSprites();
    }

    /**
     * Handles one frame of input. While zoomed and scrolling it only advances easeOffset.
     * Otherwise it reads the scroll bar, then the map drag, then the menu item, and can run a
     * command or only highlight it. It then refreshes the arrow state when the scroll position
     * changed, and always ends with drawOverlay.
     */
    private void updateInput() {
        boolean updateSlots = false;
        // Bit 1 is set only by handleSlotCommand in zoomed mode, so in unzoomed mode this never
        // runs.
        if ((flags & 1) == 1 && (flags & 2) != 0)// zoomed in and scrolling to target
        {
            easeOffset();
        }
        // While the view scrolls to its target, touches and menu items are ignored; only
        // drawOverlay runs.
        if ((flags & 2) == 0)// not scrolling to target
        {
            TouchPoint touch = PointerInput.getInstance().getTouch(0, 0);
            // A drag on the scroll bar to a new position moves the list, marks labels dirty and
            // hides the highlight.
            if (scrollList.handleTouch((int) touch.posX, (int) touch.posY, touch.state) != 0 && scrollList.getSelected() != (int) this.scrollIndex)// list position changed
            {
                this.scrollIndex = (short) this.scrollList.getSelected();
                dirtyFlags |= 1;
                lastCommand = 0;
                updateSlots = true;
            }
            // While the map consumes the touch, items are only highlighted (flag bit 32) and no
            // command runs.
            if (this.handleTouch()) {
                if (pendingInput != null) {
                    int cmd = pendingInput.getOwnerId();

                    // 16777216 is treated as no item, both here and in getSelected.
                    if (cmd != 16777216) {
                        if ((pendingInput.getFlags() & 32) != 0) {
                            pendingAction = 100;
                            lastCommand = cmd;

                            switch (cmd) {
                                case 157://Slot0-6
                                case 158:
                                case 159:
                                case 160:
                                case 161:
                                case 162:
                                case 163:

                                    cmd -= 157;
                                    selectedSlot = (short) cmd;
                                    break;
                            }
                        }
                    }
                }
            } else if (!updateSlots) {
                // With no selected item, -1 hides the highlight.
                if (menuCursor.getSelected() == 16777216) {
                    lastCommand = -1;
                }

                if (pendingInput != null) {
                    int cmd = pendingInput.getOwnerId();

                    if (cmd != 16777216) {
                        int flag = pendingInput.getFlags();
                        // A command runs only when flag bit 32 is clear and bit 128 is set; with
                        // bit 32 set, the item is only highlighted.
                        if ((flag & 32) == 0) {
                            if ((flag & 128) != 0) {
                                switch (cmd) {
                                    case 157://Slot0-6
                                    case 158:
                                    case 159:
                                    case 160:
                                    case 161:
                                    case 162:
                                    case 163:

                                        cmd -= 157;
                                        selectedSlot = (short) cmd;
                                        pendingAction = 101;
                                        // Row plus scrollIndex gives the entry: row 2 with
                                        // scrollIndex 3 acts on slotIds[5].
                                        handleSlotCommand(slotIds[selectedSlot + scrollIndex]);
                                        break;

                                    // scrollUp
                                    case 164: {
                                        // Clamped at 0, so pressing up at the top keeps the list
                                        // still.
                                        this.scrollIndex--;
                                        if (this.scrollIndex < 0) {
                                            this.scrollIndex = 0;
                                        }

                                        scrollList.stepBackward();
                                        dirtyFlags |= 1;
                                        pendingAction = 100;

                                        updateSlots = true;
                                        break;
                                    }

                                    // scrollDown
                                    case 165: {
                                        // The top limit is max(slotCount - 7, 0): with slotCount
                                        // 10 it is 3, and with slotCount 5 it is 0.
                                        this.scrollIndex++;
                                        if (this.scrollIndex > slotCount - 7) {
                                            this.scrollIndex = (short) ((slotCount - 7 < 0) ? 0 : (slotCount - 7));
                                        }

                                        this.scrollList.stepForward();
                                        dirtyFlags |= 1;
                                        pendingAction = 100;

                                        updateSlots = true;
                                        break;
                                    }
                                    case 166:// close
                                        loopExit = 1;
                                        break;
                                    case 156:// toggle zoom
                                        // The highlight is hidden, since the texture reload
                                        // redraws the screen.
                                        lastCommand = 0;
                                        pendingAction = 101;
                                        handleSlotCommand(4095);
                                        break;
                                }
                            }
                        } else {
                            // Highlight only: records the item for drawOverlay and plays sound
                            // 100.
                            pendingAction = 100;
                            lastCommand = cmd;
                            switch (cmd) {
                                case 157://Slot0-6
                                case 158:
                                case 159:
                                case 160:
                                case 161:
                                case 162:
                                case 163:
                                    cmd -= 157;
                                    selectedSlot = (short) cmd;
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // Matches the arrows to the position. Under seven entries both are off. At the top only
        // down is on, at the bottom only up, and in between both; the flags of items 164 and 165
        // are set to the opposite of each arrow's active state.
        if (updateSlots) {
            if (slotCount - 7 < 0) {
                this.listItems[0].setActive(false);
                this.listItems[1].setActive(false);
                this.menuCursor.setItemFlag(164, true);
                this.menuCursor.setItemFlag(165, true);
            } else if (scrollIndex <= 0) {
                this.listItems[0].setActive(false);
                this.listItems[1].setActive(true);
                this.menuCursor.setItemFlag(164, true);
                this.menuCursor.setItemFlag(165, false);
            } else if (scrollIndex >= slotCount - 7) {
                this.listItems[0].setActive(true);
                this.listItems[1].setActive(false);
                this.menuCursor.setItemFlag(164, false);
                this.menuCursor.setItemFlag(165, true);
            } else {
                this.listItems[0].setActive(true);
                this.listItems[1].setActive(true);
                this.menuCursor.setItemFlag(164, false);
                this.menuCursor.setItemFlag(165, false);
            }
        }

        drawOverlay();
    }

    // moves the view one step towards the target offset on each axis
    private void easeOffset() {
        // Differences are cast to short before the sign test. The view is done only when both
        // differences are already zero at the start of the call. For example, current (3,5) and
        // target (5,5) step x to 4 and then 5, and the third call finds both zero and finishes.
        short distanceX = (short) (targetOffset[0] - currentOffset[0]);
        short distanceY = (short) (targetOffset[1] - currentOffset[1]);
        boolean done = false;
        if (distanceX != 0) {
            if (distanceX < 0) {
                currentOffset[0]--;
            } else {
                currentOffset[0]++;
            }
        } else {
            done = true;
        }
        if (distanceY != 0) {
            if (distanceY < 0) {
                currentOffset[1]--;
            } else {
                currentOffset[1]++;
            }
            done = false;
        }

        // Finishing clears the scroll bit, marks the view settled, turns the menu off and flags
        // rows past slotCount again, as loadResources did.
        if (done == true) {
            flags &= -3;// stop scrolling
            flags |= 4;// view settled
            this.menuCursor.setActive(false);
            for (short i = 7; i >= slotCount; i--) {
                this.menuCursor.setItemFlag(157 + i, true);
            }
        } else {
            // While moving, the view is not settled, so in zoomed mode drawOverlay leaves sprite 4
            // hidden.
            flags &= -5;
        }
    }

    /**
     * Places the view marker, the highlight and the position markers, and redraws labels when bit
     * 0 of dirtyFlags is set. In zoomed mode it cuts a 256 by 256 window around currentOffset out
     * of the 512 by 512 map and fills the wrap gaps with panes 1 to 3. It then flushes the sprite
     * batch.
     */
    private void drawOverlay() {

        if ((flags & 1) == 0)// not zoomed
        {
            // The marker follows targetOffset wrapped to 0 to 255; target 100 gives screen x 107 +
            // 8 - 32 = 83.
            setSpriteAt(4, Assert.screenX(
                    ((targetOffset[0] + 7) & 255) + 8 - 32),
                    Assert.screenY(targetOffset[1]));
        } else if (((flags & 2) == 0) && ((flags & 4) != 0))// not scrolling and view settled
        {
            // In zoomed mode the view is centred, so a settled marker sits at a fixed point.
            setSpriteAt(4,Assert.screenX(111),Assert.screenY(128));
        }

        // lastCommand picks where sprite 3 goes. Other values such as 0 and -1 leave it hidden this frame.
        switch (lastCommand) {
            case 156:// toggle zoom
                setSpriteAt(3, zoomButtonX, zoomButtonY);
                break;
            case 157://Slot0-6
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
                setSpriteAt(3,Assert.screenX(274), Assert.screenY(106 + (selectedSlot * 30) - 2));
                break;
            case 166:// close
                setSpriteAt(3, closeButtonX, closeButtonY);
                break;
        }
        drawMarkers();

        // redraw slot labels
        if ((dirtyFlags & 1) != 0)
        {
            drawSlotLabels();
            dirtyFlags--;
        }

        if ((flags & 1) != 0)// zoomed in: split the wrapping 512px texture into up to four panes
        {
            // Window origin in 512-pixel map space, two pixels per map unit, centred on the
            // offset: offset 20 gives (27 * 2) - 128 = -74.
            int regionX = (currentOffset[0] + 7) * 2 - 128;
            int regionY = (currentOffset[1]) * 2 - 128;
            int selectionWidth = 256, selectionHeight = 256;

            // Pane 0 draws at screen (x1, y1) from map (sx, sy). With regionX -74, it starts at
            // screen x 82 with width 182, from map x 0.
            int x1 = 8, y1 = 8;
            int sx = regionX, sy = regionY;
            if (regionX < 0)
            {
                x1 = -regionX + 8;
                selectionWidth = regionX + 256;
                sx = 0;
            } else if ((regionX + 256) > 512)
            {
                selectionWidth = 512 - regionX;
            }
            if (regionY < 0)
            {
                y1 = -regionY + 8;
                selectionHeight = regionY + 256;
                sy = 0;
            } else if ((regionY + 256) > 512)
            {
                selectionHeight = 512 - regionY;
            }


            scrollPanes[0].setRegionClipped(x1,
                    y1,
                    sx,
                    sy,
                    selectionWidth,
                    selectionHeight);
            scrollPanes[0].setPlaying(true);

            // pane filling the horizontal gap
            int prx = -1, pw = -1, paneSrcX = -1;
            // Left gap: with regionX -74, pane 1 covers screen x 8 to 81 (74 pixels) from map x
            // 438, the right edge that wraps around.
            if (x1 != 8)
            {
                pw = x1 - 8;
                paneSrcX = 512 - pw;

                scrollPanes[1].setRegionClipped(8,//x
                        y1,//y
                        paneSrcX,//xOff
                        sy,//yOff
                        pw,//w
                        selectionHeight);
                scrollPanes[1].setPlaying(true);
                prx =
                        8;
            } else if (selectionWidth < 256) {
                prx = x1 + selectionWidth;
                pw = 256 - selectionWidth;
                paneSrcX = 0;

                scrollPanes[1].setRegionClipped(prx,//x
                        y1,//y
                        0,//xOff
                        sy,//yOff
                        pw,//w
                        selectionHeight);
                scrollPanes[1].setPlaying(true);
            }
            else {
                scrollPanes[1].setPlaying(false);
            }
            // pane filling the vertical gap
            int pry = -1, ph = -1, paneSrcY = -1;
            // Same split on the vertical axis: the top gap comes from the bottom of the map, and
            // the bottom gap from map y 0.
            if (y1 != 8)
            {
                ph = y1 - 8;
                paneSrcY = 512 - ph;
                scrollPanes[2].setRegionClipped(x1,//x
                        8,//y
                        sx,//xOff
                        paneSrcY,//yOff
                        selectionWidth,//w
                        ph);
                scrollPanes[2].setPlaying(true);
                pry = 8;
            } else if (selectionHeight < 256) {
                pry = y1 + selectionHeight;
                ph = 256 - selectionHeight;
                paneSrcY = 0;

                scrollPanes[2].setRegionClipped(x1,//x
                        pry,//y
                        sx,//xOff
                        0,//yOff
                        selectionWidth,//w
                        ph);

                scrollPanes[2].setPlaying(true);
            }
            else {
                scrollPanes[2].setPlaying(false);
            }

            // When both axes wrap, pane 3 fills the corner using the x values of pane 1 and the y
            // values of pane 2.
            if (prx >= 0 && pry >= 0)// corner pane when both axes wrap
            {
                scrollPanes[3].setRegionClipped(prx,
                        pry,
                        paneSrcX,
                        paneSrcY,
                        pw,
                        ph);

                scrollPanes[3].setPlaying(true);
            } else {
                scrollPanes[3].setPlaying(false);
            }
        }
        spriteBatch.flush(tasks);

    }

    /**
     * Frees the current map renderer and builds a new one for the zoom state. When not zoomed,
     * only pane 0 shows mini256.png. When zoomed, all four panes get mini512.png but stay stopped
     * until drawOverlay gives them regions. It then clears 16 palette entries and redraws the
     * labels.
     */
    private void loadMapTexture() {
        if (miniSprite != null) {
            miniSprite.release();
        }
        miniSprite = null;
        if ((this.flags & 1) == 0)// not zoomed
        {
            int[] texturePtr = new int[1];
            StridedByteBuffer miniPck = Engine.getInstance()
                    .loadBitmapWithSize(this.miniMapId,

                            "mini256.png",
                            texturePtr, null);
            this.miniSprite = new Renderer3(
                    miniPck,
                    texturePtr[0],
                    3, 1, 3);
            scrollPanes[0].setRenderer(miniSprite);
            scrollPanes[0].setRegion(8, 8,
                    0, 0);
            scrollPanes[0].setPlaying(true);

            for (int i = 1; i < scrollPanes.length; i++) {
                scrollPanes[i].setPlaying(false);
            }
        } else {
            int[] texturePtr = new int[1];
            StridedByteBuffer miniPck = Engine.getInstance()
                    .loadBitmapWithSize(this.miniMapId,
                            "mini512.png",
                            texturePtr, null);
            miniSprite = new Renderer3(
                    miniPck,
                    texturePtr[0],
                    3, 1, 3);
            for (int i = 0; i < scrollPanes.length; i++) {
                scrollPanes[i].setRenderer(miniSprite);
                scrollPanes[i].setRegionClipped(8, 8,
                        0, 0, 256, 256);
                scrollPanes[i].setPlaying(false);
            }
        }

        visibleSlotCount = 7;
        // Zeroes palette entries 224 to 239.
        for (int i = 0; i < 16; i++) {
            this.palette[224 + i] = 0;
        }
        drawSlotLabels();
    }

    /**
     * Places marker sprites 7, 8 and 9 for the three positions. Entries 1 and 2 are drawn only if
     * updateOffsets put them in slotIds and the version does not make them copy the party.
     */
    private void drawMarkers() {
        int x, y;
        if ((flags & 1) == 0)// not zoomed
        {
            // Wraps x into 0 to 255 after the same +7 used for sprite 4; map x 252 gives (259 %
            // 256) + 8 = 11.
            x = (mapOffsets[0][0] + 7) % 256 + 8;
            y = mapOffsets[0][1] + 8;
            this.setSpriteAt(7,Assert.screenX(x), Assert.screenY(y));
            if (this.slotIds[1] == 12287) {
                if (GameState4.getGame().inventory.version != 2) {
                    x = (mapOffsets[1][0] + 7) % 256 + 8;
                    y = mapOffsets[1][1] + 8;
                    this.setSpriteAt(9,Assert.screenX(x), Assert.screenY(y));
                }
            }
            if (this.slotIds[1] == 16383 || this.slotIds[2] == 16383) {
                if (GameState4.getGame().inventory.version != 3) {
                    x = (mapOffsets[2][0] + 7) % 256 + 8;
                    y = mapOffsets[2][1] + 8;
                    this.setSpriteAt(8, Assert.screenX(x), Assert.screenY(y));
                }
            }
        } else // zoomed in
        {
            // Screen distance from the view centre, two pixels per unit, plus 128 and wrapped to
            // 512. Marker 30 with view 20 gives 148 (shown at x 156); marker 200 with view 20
            // gives 488 and is left hidden.
            int dx = ((((mapOffsets[0][0] - currentOffset[0]) * 2) + 128) + 512) % 512;
            int dy = ((((mapOffsets[0][1] - currentOffset[1]) * 2) + 128) + 512) % 512;

            if ((dx >= 0 && dx <= 255)
                    && (dy >= 0 && dy <= 255)) {
                this.setSpriteAt(7,
                        Assert.screenX(dx + 8), Assert.screenY(dy + 8));
            }

            if (this.slotIds[1] == 12287) {
                if (GameState4.getGame().inventory.version != 2) {
                    dx = ((((mapOffsets[1][0] - currentOffset[0]) * 2) + 128) + 512) % 512;
                    dy = ((((mapOffsets[1][1] - currentOffset[1]) * 2) + 128) + 512) % 512;

                    if ((dx >= 0 && dx <= 255)
                            && (dy >= 0 && dy <= 255)) {
                        this.setSpriteAt(9,Assert.screenX(dx + 8), Assert.screenY(dy + 8));
                    }
                }
            }

            if (this.slotIds[1] == 16383 || this.slotIds[2] == 16383) {
                if (GameState4.getGame().inventory.version != 3) {

                    dx = ((((mapOffsets[2][0] - currentOffset[0]) * 2) + 128) + 512) % 512;
                    dy = ((((mapOffsets[2][1] - currentOffset[1]) * 2) + 128) + 512) % 512;

                    if ((dx >= 0 && dx <= 255)
                            && (dy >= 0 && dy <= 255)) {
                        this.setSpriteAt(8, Assert.screenX(dx + 8), Assert.screenY(dy + 8));
                    }
                }
            }
        }
    }

    /**
     * Redraws the text list: text 39 at (136, 290), a heading (text 2 when zoomed, text 1
     * otherwise), and up to visibleSlotCount rows starting at scrollIndex. Row i sits at y 106 +
     * 30 i, the same spacing drawOverlay uses for the highlight.
     */
    private void drawSlotLabels() {
        fontRenderer.eraseCurrentList(1);
        drawState.setupAt(65,7,1);
        fontRenderer.updateState(136, 290, Assert.getText(39), drawState);
        drawState.setupWithFrame(65,7,1,-16711681);

        if ((flags & 1) == 1) {
            fontRenderer.updateState(380, 56, Assert.getText(2), drawState);
        } else {
            fontRenderer.updateState(380, 56, Assert.getText(1), drawState);
        }
        drawState.setupAt(1,7,1);

        // Rows past the filled entries read 65535 and draw nothing, because slotIds is larger than
        // the list can fill.
        for (int i = 0; i < visibleSlotCount; i++) {
            switch (this.slotIds[this.scrollIndex + i]) {
                case 8191: {
                    fontRenderer.updateState(306, 106 + (i * 30),Assert.getText(3),drawState);
                    break;
                }
                case 12287: {
                    fontRenderer.updateState(306,106 + (i * 30),Assert.getText(4),drawState);
                    break;
                }
                case 16383: {
                    fontRenderer.updateState(306,106 + (i * 30),Assert.getText(5),drawState);
                    break;
                }
                case 4095:
                case 65535:// empty slot
                    break;
                default: {
                    // A flag-based id n shows text n + 6: id 3 shows text 9.
                    fontRenderer.updateState(306,106 + (i * 30),Assert.getText(this.slotIds[this.scrollIndex + i] + 6),drawState);
                    break;
                }
            }
        }
    }

    private void updateSprites() {
        // Hides all ten sprite entries built by loadResources; drawOverlay shows those it places.
        for (int i = 0; i < 10; i++) {
            spriteBatch.getCommand(i).clearVisible();
        }
    }

    // drags the zoomed map; returns true while the touch is consumed by the map
    private boolean handleTouch() {
        // Touches inside the 256-pixel map area starting at (8, 8) drag the view only when zoomed
        // and bit 2 of the touch state is set.
        int c = 0;
        TouchPoint touch = PointerInput.getInstance().getTouch(c, 0);
        TouchPoint last = lastTouch;
        lastTouch = touch;
        if (touch != null && last != null) {
            if (touch.posX >= 8 && touch.posX <= 8 + 256
                    && touch.posY >= 8 && touch.posY <= 8 + 256) {

                if ((flags & 1) != 0 && (touch.state & 2) != 0) {
                    if (touch.posX - last.posX != 0) {
                        // The view moves by half the finger movement, the opposite way, then wraps
                        // into 0 to 255. View 10 with the finger moving from x 100 to 130 gives 10
                        // - 15 = -5, which becomes 251.
                        currentOffset[0] = (short) (currentOffset[0] + (last.posX - touch.posX) / 2.0F);
                        if (currentOffset[0] < 0) {
                            currentOffset[0] += 256;
                        } else {
                            currentOffset[0] %= 256;
                        }
                    }
                    if (touch.posY - last.posY != 0) {
                        currentOffset[1] = (short) (currentOffset[1] + (last.posY - touch.posY) / 2.0F);
                        if (currentOffset[1] < 0) {
                            currentOffset[1] += 256;
                        } else {
                            currentOffset[1] %= 256;
                        }
                    }
                    // A drag unsettles the view and clears lastCommand, so drawOverlay stops
                    // showing sprite 3.
                    flags &= -5;
                    lastCommand = 0;
                    return true;
                }
            } else if ((flags & 1) == 1) {
                if ((touch.state & 2) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Releases the font, windows, sprites, resource locks and layer groups, and pops the null that
     * the constructor pushed. Each field is checked for null first, so a second call finds nothing
     * to release.
     */
    @Override
    public void unlinkPalette() {
        ManagerAccess.getManager().unloadAll();
        ButtonStateTracker.reset();
        // Pops the null the constructor pushed, so the opener's handler reads the buttons again.
        ButtonStateTracker.pop();
        if (this.fontRenderer != null) {
            this.fontRenderer.close();
            this.fontRenderer = null;
        }
        if (this.soundPlayer != null) {
            this.soundPlayer.select((short) 0);
            this.soundPlayer.clearWindows();
            this.soundPlayer = null;
        }
        if (this.mapSprite != null) {
            this.mapSprite = null;
        }

        if (iconSprite != null) {
            this.iconSprite.release();
            this.iconSprite = null;
        }

        if (this.mapId >= 0) {
            Engine.getInstance()
                    .setResourceLocked(this.mapId, false);
        }

        if (this.miniSprite != null) {
            this.miniSprite.release();
            this.miniSprite = null;
        }
        if (this.miniMapId >= 0) {
            Engine.getInstance()
                    .setResourceLocked(this.miniMapId, false);
        }
        // Each layer group's step is called before it is dropped.
        if (this.layerGroups != null) {
            for (int i = 0; i < this.layerGroups.length; i++) {
                if (this.layerGroups[i] != null) {
                    this.layerGroups[i].step();
                    this.layerGroups[i] = null;
                }
            }
            this.layerGroups = null;
        }
        main.collectGarbage();
    }


    /**
     * Sets up the screen in a fixed order. updateOffsets fills the list, loadResources uses it,
     * handleSlotCommand(8191) targets the party, and currentOffset copies the target so no scroll
     * is needed. Even in zoomed mode, where 8191 sets the scroll bit, the first easeOffset call
     * finds zero distance and settles at once.
     */
    @Override
    protected void onFadeStart() {
        // Zeroed for this screen; onFadeEnd sets it again from setting 3.
        ButtonStateTracker.clickCount = 0;
        this.soundPlayer.setWindowSize((short) 0, 3073);
        MemoryFill.writeView(GpuRegisterViews.getViewA8(), 3330, 16);
        MemoryFill.writeView(GpuRegisterViews.getViewA10(), 3595,
                16);
        this.updateOffsets();
        this.loadResources();
        this.waitFrame(true);
        this.handleSlotCommand(8191);
        currentOffset[0] = targetOffset[0];
        currentOffset[1] = targetOffset[1];
        this.drawOverlay();
        this.waitFrame(true);
        MemoryFill.writeView(GpuRegisterViews.getViewA0(), 5952,
                16);
    }


    /**
     * One pass per frame: updates timers and buttons, reads the menu into pendingInput, hides all
     * sprites, then runs updateInput, which shows those it places again.
     */
    @Override
    protected void onFadeMiddle() {
        // main loop until the close button is pressed
        while (loopExit == 0) {

            GameState4.getGame().updateClock();
            ButtonStateTracker.update();
            BitUtil.reset();
            soundPlayer.reset();
            pendingInput = menuCursor.updateSelection();
            menuCursor.tickItems();
            updateSprites();
            // Reset before input, so a sound id set by updateInput plays exactly once this frame.
            pendingAction = 65535;
            this.updateInput();
            if (pendingAction != 65535) {
                SeManager.resumeSystemSe(pendingAction);
                pendingAction = 65535;
            }
            frameCounter++;
            if (frameCounter > 59) {
                frameCounter = 0;
            }
            this.waitFrame(true);
        }
    }

    /**
     * Deactivates and frees the menu, scroll bar, arrows, sprite batch and scroll panes, nulling
     * each one so later code finds them gone.
     */
    @Override
    protected void onFadeEnd() {

        if (menuCursor != null) {
            menuCursor.setActive(false);
            menuCursor.clear();
            menuCursor = null;
        }
        if (scrollList != null) {
            scrollList.notifyReleasedAt();
            scrollList.dispose();
            scrollList = null;
        }
        if (listItems != null) {
            for (short i = 0; i < 2; i++) {
                if (listItems[i] != null) {
                    listItems[i].prepare();
                    listItems[i] = null;
                }
            }
        }
        if (listPanelSet != null) {
            listPanelSet.detach();
            listPanelSet.reset();
            listPanelSet = null;
        }
        if (spriteBatch != null) {
            spriteBatch.removeRange(7, 3);
            spriteBatch.clear();
            spriteBatch = null;
        }
        // Restores clickCount from setting 3 after onFadeStart set it to 0.
        ButtonStateTracker.clickCount = GameState4.getInstance().getSetting(3) == 0 ? 0 : 1;
        if (this.scrollPanes != null) {
            for (int i = 0; i < this.scrollPanes.length; i++) {
                if (this.scrollPanes[i] != null) {
                    this.scrollPanes[i].release();
                    this.scrollPanes[i] = null;
                }
            }
            this.scrollPanes = null;
        }
    }

}
