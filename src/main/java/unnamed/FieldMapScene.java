package unnamed;

/**
 * The field scene that FieldScene.stepField runs once per field pass: it loads the map the save
 * header names (MapRegistry's row for it, its cells, attributes and marks from the map's pack),
 * walks the party leader a cell at a time in the direction the touch pad gives where the map's
 * walls allow, and ends the pass with FieldState action 1 when the leader steps on an exit. Event
 * marks start their event (EventActivity), the menu button opens the camp menu and an A press
 * facing a shop counter opens the shop.
 */
public class FieldMapScene extends FadeTransition implements Tables, ActorRegistry
{
    /**
     * The field's controls and state that TouchInputHandler reads: phase 0 walks, 2 runs an event
     * (sceneState), 9 waits for a tap; the camera shows the map; examineMark is the examine mark,
     * menuButton the menu button, fieldMenu the direction ring and layerUnits the party button (sizes
     * are placeholders: the art is not in the code base).
     */
    public int phase;
    public Camera camera = Camera.getInstance();
    public FieldWidget examineMark = new FieldWidget(32, 32);
    public FieldWidget menuButton = new FieldWidget(64, 48);
    public FieldWidget fieldMenu = new FieldWidget(128, 128);
    public FieldWidget layerUnits = new FieldWidget(188, 60);
    public FieldSceneState sceneState = new FieldSceneState();

    /** Mark kinds (extent.vx): an exit to map vz, kind 2 the examine mark TouchInputHandler tests, an event, a shop. */
    static final int MARK_EXIT = 1, MARK_EVENT = 3, MARK_SHOP = 4;
    /** Frames a one-cell step takes. */
    private static final int STEP_FRAMES = 8;

    private int id;
    private int destination;
    private MapSpriteTable sprites;
    /** The field's touch input; the game's pause (main.onPauseGame) makes its suspend save (beginSuspendSave). */
    public TouchInputHandler input = new TouchInputHandler(this);
    private Walker walker = new Walker();
    private boolean moving;
    /** The map's marks: cell (width, height) and kind, type and id (extent), with an exit's arrival in leads. */
    private MapMark[] marks = new MapMark[0];
    private Item[] leads = new Item[0];
    private int action = -1;
    private Item params = new Item();
    /**
     * The map's layer (SpriteManager slot, code 0, -1 while not shown): its tile picture over its
     * cells, every cell number drawn; the leader's sprite (definition 0) and draw list.
     */
    private int layerSlot = -1;
    private Renderer3 tiles;
    private StridedByteBuffer cells;
    private byte[] drawn = new byte[4 * 256];
    private ItemState leaderSprite = new ItemState();
    private DrawList people = new DrawList();

    /** id is the pass's entry (0 once the field re-enters), destination the map the party came from. */
    public FieldMapScene(SaveData state, int id, int destination)
    {
        this.id = id;
        this.destination = destination;
    }

    public void init()
    {
        runTransition();
    }

    /**
     * Loads the map of the save header: MapRegistry's row for the map number (none for a map no
     * row names: the map is empty) names the map's files and its pack (the row's second pack name,
     * else its first, as MapSpriteTable names the packs without underscores and a trailing "00"; a
     * row naming none is the world map's pack).
     * The map's _amd.bin holds its marks: a little-endian int count, then per mark eight
     * little-endian shorts: cell x, y, kind, type, id and, for an exit, the arrival cell x, y and
     * facing on map id. The pack's picture named after the map (map_00.png: 32x32 cells, 16 a
     * row, by cell number) becomes the engine's layer of code 0 over the map's cells, every cell
     * number drawn; the leader's sprite is definition 0 of the field's sprite table (the game's
     * own definition of it is not in the code base).
     */
    @Override
    protected void onFadeStart()
    {
        GameState4 game = GameState4.getInstance();
        int mapId = game.inventory.header.mode;
        ActorDef row = rowOf(mapId);
        MapEntry entry = row == null ? null : actorStates[row.maxHp];
        this.sprites = new MapSpriteTable();
        this.sprites.reset(0, 0, 0, 0);
        this.sprites.loadMap(row == null ? 111 : packOf(row), false);
        int pck = this.sprites.getPckHandle();
        Engine engine = Engine.getInstance();
        this.cells = pck < 0 ? null : engine.loadTexture(pck, entry.ascFile);
        this.camera.setMap(mapId, this.cells, pck < 0 ? null : engine.loadTexture(pck, entry.attFile));
        if (this.cells != null) {
            int[] size = new int[1];
            this.tiles = new Renderer3(engine.loadBitmap(pck, entry.name + ".png", size), size[0], 3, 1, 3);
            java.util.Arrays.fill(this.drawn, (byte) 1);
            this.sprites.acquire(null, 0, null);
            this.sprites.fillSpriteInfo(this.leaderSprite, 0);
        }
        StridedByteBuffer amd = pck < 0 ? null : engine.loadTexture(pck, row.name);
        int count = amd == null ? 0 : amd.getIntLE(0);
        this.marks = new MapMark[count];
        this.leads = new Item[count];
        for (int i = 0; i < count; i++) {
            int at = 4 + i * 16;
            MapMark mark = new MapMark();
            mark.cellX = amd.getShort(at);
            mark.cellY = amd.getShort(at + 2);
            mark.extent.vx = amd.getShort(at + 4);
            mark.extent.vy = amd.getShort(at + 6);
            mark.extent.vz = amd.getShort(at + 8);
            this.marks[i] = mark;
            this.leads[i] = new Item(mark.extent.vz, 0, TileUtil.tileCenterPixel(amd.getShort(at + 10)),
                TileUtil.tileCenterPixel(amd.getShort(at + 12)), amd.getShort(at + 14));
        }
        DiagnosticLog.log("FF1Field map " + mapId + " (" + (entry == null ? "none" : entry.name) + ", pack " + pck + ", "
            + count + " marks, entry " + this.id + ", from " + this.destination + ")");
        this.input.refreshBoard();
        ButtonStateTracker.push(this.input);
        Coord at = new Coord(game.inventory.header.stats.pos.first, game.inventory.header.stats.pos.second);
        this.walker.startAt(at, game.inventory.header.stats.count, this.camera);
    }

    /** The field's frames, until a step ends the pass. */
    @Override
    protected void onFadeMiddle()
    {
        while (this.action < 0)
            stepFrame();
    }

    @Override
    protected void onFadeEnd()
    {
        this.sprites.unloadMap(false, false);
        hideMap();
        if (this.tiles != null)
            this.tiles.release();
    }

    /** The map's layer leaves the engine's slots once a frame is drawn, so the scenes the field opens do not show it. */
    private void hideMap()
    {
        if (this.layerSlot >= 0)
            Engine.getInstance().getSpriteManager().clearSlot(this.layerSlot);
        this.layerSlot = -1;
    }

    /** The fades draw the field too. */
    @Override
    protected void renderFrame(short[] palette, int mode, int frame)
    {
        render();
    }

    @Override
    public void unlinkPalette()
    {
        super.unlinkPalette();
        ButtonStateTracker.pop();
    }

    /**
     * One frame: a step under way moves on (the view follows the leader, who is back on the map as
     * it repeats once the step ends); otherwise a pad direction turns the leader and starts a step
     * where the walls allow, the menu button opens the camp menu and A (a tap) acts on the faced
     * cell.
     */
    private void stepFrame()
    {
        ButtonStateTracker.update();
        int pad = ButtonStateTracker.previousState;
        Box2 leader = GameState4.getInstance().inventory.header.stats;
        if (this.moving) {
            this.moving = this.walker.moveTo(new Coord(leader.pos.first, leader.pos.second), this.camera, this.sprites);
            leader.pos.first += this.walker.pos.first;
            leader.pos.second += this.walker.pos.second;
            this.walker.update();
            if (!this.moving)
                this.camera.wrap(leader.pos);
            this.camera.lookAt(leader.pos.first - 120, leader.pos.second - 80);
            if (!this.moving)
                arrive(leader.pos.first / 16, leader.pos.second / 16);
        } else {
            int dir = (pad & 128) != 0 ? 0 : (pad & 64) != 0 ? 1 : (pad & 16) != 0 ? 2 : (pad & 32) != 0 ? 3 : -1;
            if (dir >= 0) {
                if (leader.count != dir) {
                    leader.count = dir;
                    this.walker.timer.select(dir, 3);
                }
                if (canStep(leader.pos.first / 16, leader.pos.second / 16, dir)) {
                    this.walker.mover.start(new Coord(leader.pos.first, leader.pos.second), dir, STEP_FRAMES, 1, this.camera);
                    this.moving = true;
                }
            } else if (this.menuButton.isPressed()) {
                // The camp menu's result 2 (a spell took the party away) is not acted on: where it
                // takes the party is not in the code base.
                this.menuButton.clearPressed();
                MainMenuPanel.open();
            } else if ((ButtonStateTracker.pressed & 1) != 0) {
                MapMark shop = findMark(leader.pos.first / 16 + offsets[leader.count].first,
                    leader.pos.second / 16 + offsets[leader.count].second, MARK_SHOP);
                if (shop != null)
                    ShopScreen2.open(shop.extent.vz, this);
            }
        }
        render();
        this.activate(true);
        hideMap();
    }

    /**
     * On foot, a wall on the side of cell (x, y) facing dir (maskTableA) keeps the leader in, unless
     * the cell is an exception, and a wall on the target's near side (maskTableB) keeps the
     * leader out, as TouchInputHandler tests the faced cell.
     */
    boolean canStep(int x, int y, int dir)
    {
        if (GameState4.getInstance().inventory.version != 0)
            return true;
        int from = this.camera.getAttributes(this.camera.getCell(x, y));
        int to = this.camera.getAttributes(this.camera.getCell(x + offsets[dir].first, y + offsets[dir].second));
        if ((maskTableA[dir] & from) != 0 && !isExceptionTile(x, y, true))
            return false;
        return (maskTableB[dir] & to) == 0;
    }

    /**
     * The leader reached cell (x, y): an exit ends the pass with action 1, an event mark starts its
     * event, then an encounter may start a battle.
     */
    private void arrive(int x, int y)
    {
        for (int i = 0; i < this.marks.length; i++) {
            MapMark mark = this.marks[i];
            if (mark.cellX != x || mark.cellY != y)
                continue;
            if (mark.extent.vx == MARK_EXIT) {
                this.params.copyFrom(this.leads[i]);
                this.action = 1;
                return;
            }
            if (mark.extent.vx == MARK_EVENT)
                EventActivity.launch(mark.extent.vz);
        }
        encounter(GameState4.getInstance().inventory.header.mode);
    }

    /**
     * After a step that takes no exit, the map's pair in encounterArray (by map number; none past
     * its end) may start a battle: its formation (major) is met when a draw below 100 falls under
     * its chance (minor). The maps name no battle background: the battle is fought on bg_00. A
     * defeat (runBattle gives 0) ends the pass with action 0, which returns to the title; after a
     * victory or an escape the field goes on.
     */
    private void encounter(int mapId)
    {
        ShortBytePair pair = mapId < TableConstants.encounterArray.length ? TableConstants.encounterArray[mapId] : null;
        if (pair == null || (RandomCore.nextInt() & Integer.MAX_VALUE) % 100 >= pair.minor)
            return;
        if (BattleController.runBattle(0, pair.major, 0) == 0)
            this.action = 0;
    }

    /**
     * One frame of the field, which scenes over it (the shop) also draw: the display shows
     * background 0 (the map's layer, code 0, priority 3: the back) and objects; the map scrolls with the view,
     * and the leader stands on its cell, its frame by facing (down, up, right, left) and walking
     * cell (two a facing).
     */
    public void render()
    {
        SpriteManager layers = Engine.getInstance().getSpriteManager();
        if (this.cells != null && this.layerSlot < 0) {
            this.layerSlot = layers.addSprite(this.tiles, 0);
            LayerData layer = layers.findSlotByCode(0);
            layer.spriteData = new StridedByteBuffer(this.cells, 4);
            layer.width = this.cells.getUnsignedShort(0);
            layer.height = this.cells.getUnsignedShort(2);
            layer.tileData = new StridedByteBuffer(this.drawn, 0);
        }
        GpuRegisterViews.getViewA0().setShort(0, 0x1100);
        GpuRegisterViews.getViewA8().setShort(0, 3);
        Coord view = new Coord(-this.camera.toScreenX(0), -this.camera.toScreenY(0));
        this.camera.wrap(view);
        layers.setConfig(view.first, view.second, false);
        if (this.leaderSprite.data == null)
            return;
        Box2 leader = GameState4.getInstance().inventory.header.stats;
        this.people.removeRange(0, this.people.getCount());
        this.people.addSprite(this.leaderSprite.data, this.leaderSprite.preview, this.leaderSprite.icon,
            new ParticleSpawn(this.camera.toScreenX(leader.pos.first), this.camera.toScreenY(leader.pos.second), 0), 0,
            leader.count * 2 + this.walker.timer.tile.getIndex());
        this.people.getCommand(0).setLayerValue(2); // the render group over the map's (1), under the scenes over the field
        this.people.flush(this.tasks);
        this.tasks.step(); // now: a scene over the field runs its own tasks, not the field's
    }

    /** The pass's end: action 1 with the exit's map, place and facing, for runField. */
    public void fillStatus(FieldState fstate)
    {
        fstate.action = this.action;
        fstate.params.copyFrom(this.params);
    }

    /**
     * MapSpriteTable calls these once it has loaded the light mask of maps 82 and 105 (zoom: true
     * on a first load, false on a reload). The mask's use is the field's drawing, which is not in
     * the code base; these change nothing.
     */
    public static void applySoundSetting()
    {
    }

    public static void updateZoom(boolean firstLoad)
    {
    }

    /** MapRegistry's row for a map number (rows skip maps 212 to 240), or null. */
    static ActorDef rowOf(int mapId)
    {
        for (ActorDef row : actorDefs)
            if (row.defense == mapId)
                return row;
        return null;
    }

    /**
     * The pack of a MapRegistry row: MapSpriteTable's pack whose name without underscores is the
     * row's pack name, or that name with "00"; 111 (no pack) when none is.
     */
    static int packOf(ActorDef row)
    {
        String name = row.sprites[1] != null ? row.sprites[1] : row.sprites[0] != null ? row.sprites[0] : "00";
        for (int i = 0; i < MapSpriteTable.mapNames.length; i++) {
            String pack = MapSpriteTable.mapNames[i].replace("_", "");
            if (pack.equals(name) || pack.equals(name + "00"))
                return i;
        }
        return 111;
    }

    /** The map's people: none are placed (their placement is not read from the map's data). */
    public Avatar findActor(int x, int y)
    {
        return null;
    }

    /** The mark of a kind on cell (x, y), or null. */
    public MapMark findMark(int x, int y, int kind)
    {
        for (MapMark mark : this.marks)
            if (mark.cellX == x && mark.cellY == y && mark.extent.vx == kind)
                return mark;
        return null;
    }

    /** The door of the map's row on cell (x, y) (MapRegistry's door points), or null. */
    public DoorPoint findEntry(int x, int y)
    {
        ActorDef row = rowOf(this.camera.getMapId());
        AnimList doors = row == null ? null : row.items;
        for (int i = 0; doors != null && i < doors.animCount; i++)
            if (doors.anims[i].x == x && doors.anims[i].y == y)
                return doors.anims[i];
        return null;
    }

    /** The map's default index at a cell: the maps hold none (-1). */
    public int getDefaultIndex(int x, int y)
    {
        return -1;
    }

    /** No cell is an exception to its walls. */
    public boolean isExceptionTile(int x, int y, boolean leaving)
    {
        return false;
    }

    /** Three halves of value, rounded down: 160 gives 240 and 5 gives 7. */
    public static int scaleThreeHalves(int value)
    {
        return value * 3 / 2;
    }

    /** Three halves of value, rounded up, for the small entries: 5 gives 8 and 2 gives 3. */
    public static int scaleThreeHalvesAlt(int value)
    {
        return (value * 3 + 1) / 2;
    }
}
