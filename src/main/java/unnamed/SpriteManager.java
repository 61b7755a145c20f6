/*
 * Keeps four tile-map channels and eight layer slots, and pushes register state into the channels
 * on each update. update reads the control register for the bank and per-channel visibility, then
 * reads each channel's control word and two scroll words to prepare, scroll and attach that layer.
 * A slot counts as taken while sprites[0] is non-null. The add methods claim the first free slot,
 * findSlotByCode searches only taken slots, and clearSlot frees one. Scale, offset, angle and
 * palette are held here for other code to read through the getters.
 */
package unnamed;

public class SpriteManager implements ActorRegistry, Disposable {
	private TileMapLayer[] channels;
	private LayerData[] slots;
	private TileCursor config;
	/**
	 * All entries start true; a false entry hides its channel at the next update, whatever the
	 * register bit says.
	 */
	private boolean[] channelEnabled;
	/**
	 * Read only by update: prepareLayer gets true while state is 2, and any nonzero state becomes
	 * 1 after an update.
	 */
	private int state;
	private int bank;
	private Fader timing;
	private RenderQueue listener;
	private short[] palette;
	private short[] spriteRemap;
	private Scale scale;
	private float offsetX;
	private float offsetY;
	// The map's tilt toward the viewer (radians, -20 degrees flat on) and how far the view leans
	// with it; transformed sprites follow both.
	private float angle = -0.349066f;
	private float intensity;

	public SpriteManager () {
		scale = new Scale();
		channels = new TileMapLayer[4];
		for (int i = 0; i < 4; i++)
			channels[i] = new TileMapLayer();
		slots = new LayerData[8];
		for (int i = 0; i < 8; i++)
			slots[i] = new LayerData();
		config = new TileCursor();
		channelEnabled = new boolean[4];
		state = 0;
		bank = -1;
		timing = null;
		listener = null;
		for (int i = 0; i < MathUtils.lengthOf(slots); i++)
			for (int j = 0; j < 4; j++)
				slots[i].sprites[j] = null;
		// z is set only here; setScale changes x and y alone.
		scale.z = 1.0f;
		scale.y = 1.0f;
		scale.x = 1.0f;
		offsetX = 0;
		offsetY = 0;
		for (int i = 0; i < MathUtils.lengthOf(channelEnabled); i++)
			channelEnabled[i] = true;
	}

	/**
	 * Returns the lowest slot whose first sprite is renderer, or -1 if none matches. Passing null
	 * finds the first free slot.
	 */
	private int findSlot (Renderer3 renderer) {
		for (int i = 0; i < MathUtils.lengthOf(slots); i++)
			if (slots[i].sprites[0] == renderer)
				return i;
		return -1;
	}

	public int addSprite (Renderer3 renderer, int code) {
		// With all eight slots taken, index is -1 and the next line throws
		// ArrayIndexOutOfBoundsException. A null renderer leaves the slot looking free, so it can
		// be handed out again.
		int index = findSlot(null);
		LayerData layer = slots[index];
		layer.sprites[0] = renderer;
		layer.sprites[3] = layer.sprites[2] = layer.sprites[1] = null;
		layer.altSprites[1] = layer.altSprites[0] = null;
		layer.code = code;
		// Unlike addSpriteFull, this leaves x, y, values and table as the previous occupant set
		// them.
		layer.mode = null;
		layer.data = null;
		layer.data2 = null;
		layer.extra = null;
		layer.priority = 0;
		layer.reader = null;
		layer.list = null;
		layer.params = null;
		return index;
	}

	public int addSpriteFull (Renderer3[] sprites, Renderer3[] altSprites,
			StridedByteBuffer data, StridedByteBuffer data2,
			int x, int y, StridedByteBuffer extra, int priority,
			BufferReader reader, int code, SlotParams params) {
		int index = findSlot(null);
		LayerData layer = slots[index];
		// sprites must have at least as many entries as layer.sprites, and altSprites as many as
		// layer.altSprites. The slot counts as taken only if sprites[0] is non-null.
		for (int i = 0; i < MathUtils.lengthOf(layer.sprites); i++)
			layer.sprites[i] = sprites[i];
		for (int i = 0; i < MathUtils.lengthOf(layer.altSprites); i++)
			layer.altSprites[i] = altSprites[i];
		layer.code = code;
		layer.mode = null;
		layer.data = data;
		layer.data2 = data2;
		layer.x = x;
		layer.y = y;
		layer.extra = extra;
		layer.priority = priority;
		layer.reader = reader;
		layer.list = null;
		layer.params = params;
		for (int i = 0; i < layer.values.length; i++)
			layer.values[i] = 0;
		layer.table = null;
		return index;
	}

	public TileMapLayer getChannel (int channel) {
		return channels[channel];
	}

	public void update () {
		// Parse control register
		PackedBits16 c = new PackedBits16(GpuRegisterViews.getViewA0().getShort(0));

		// bank is 0 to 7 and indexes layerAddrBase, which has rows for banks 0 to 2.
		bank = c.low3;

		// A channel shows only when its register bit (8 to 11) is set and the channel is enabled.
		channels[0].setVisible(c.bit8 != 0 && channelEnabled[0]);
		channels[1].setVisible(c.bit9 != 0 && channelEnabled[1]);
		channels[2].setVisible(c.bit10 != 0 && channelEnabled[2]);
		channels[3].setVisible(c.bit11 != 0 && channelEnabled[3]);

		// Passed to every prepareLayer call with all entries false.
		boolean[] winEnabled = new boolean[16];
		for (int i = 0; i < MathUtils.lengthOf(winEnabled); i++)
			winEnabled[i] = false;

		// Per-bank value for each layer
		int[][] layerAddrBase = {
			{ 1, 1, 1, 1 },
			{ 1, 1, 2, 0 },
			{ 0, 0, 2, 2 },
		};
		StridedByteBuffer[] layerCtrl = {
			GpuRegisterViews.getViewA8(), GpuRegisterViews.getViewA10(), GpuRegisterViews.getViewA12(), GpuRegisterViews.getViewA14(),
		};
		StridedByteBuffer[][] layerScroll = {
			{ GpuRegisterViews.getViewA16(), GpuRegisterViews.getViewA18() },
			{ GpuRegisterViews.getViewA20(), GpuRegisterViews.getViewA22() },
			{ GpuRegisterViews.getViewA24(), GpuRegisterViews.getViewA26() },
			{ GpuRegisterViews.getViewA28(), GpuRegisterViews.getViewA30() },
		};
		int[] layerRows = { 10, 8, 3, 1 };

		for (int i = 0; i < MathUtils.lengthOf(channels); i++) {
			LayerFlags lc = new LayerFlags(layerCtrl[i].getShort(0));
			channels[i].prepareLayer(i, layerAddrBase[bank][i], lc, winEnabled, false, timing, state == 2);
			// Each scroll value keeps the low 9 bits of its unsigned word, giving 0 to 511; a raw
			// 517 becomes 5.
			channels[i].setScroll(
				layerScroll[i][0].getUnsignedShort(0) & 511,
				layerScroll[i][1].getUnsignedShort(0) & 511);
			// The channel's variant, which must be 0 to 3, picks its row count: 10, 8, 3 or 1.
			channels[i].attach(layerRows[channels[i].getVariant()], listener);
		}

		if (state != 0)
			state = 1;
	}

	public void setScale (float value) {
		scale.y = value;
		scale.x = value;
	}

	public void setOffset (float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void setSlotPriority (int slot, int priority) {
		slots[slot].priority = priority;
	}

	/**
	 * Stores value at index in the slot's values and picks a table by x and y. Negative x or y
	 * pass the checks and then fail in the array lookup.
	 */
	public void setSlotTable (int slot, int index, int value, int x, int y) {
		LayerData layer = slots[slot];
		layer.values[index] = value;
		// Bounds for LookupTables.fullTables: x indexes 60 rows, y indexes 2 columns.
		Assert.check(x < 60);
		Assert.check(y < 2);
		layer.table = LookupTables.fullTables[x][y];
	}

	/**
	 * Stores a new StridedByteBuffer built from data, not data itself.
	 */
	public void setSlotPosition (int slot, int x, int y, StridedByteBuffer data) {
		slots[slot].x = x;
		slots[slot].y = y;
		slots[slot].extra = new StridedByteBuffer(data);
	}

	/**
	 * The visible argument is stored in config.flipped.
	 */
	public void setConfig (int x, int y, boolean visible) {
		config.posX = x;
		config.posY = y;
		config.flipped = visible;
	}

	public void setSlotMode (int slot, SlotMode mode) {
		slots[slot].mode = mode;
	}

	public void setChannelEnabled (int channel, boolean enabled) {
		channelEnabled[channel] = enabled;
	}

	public void setSlotList (int slot, ListEntry[] list) {
		slots[slot].list = list;
	}

	public void setListener (RenderQueue listener) {
		this.listener = listener;
	}

	public void setTiming (Fader timing) {
		this.timing = timing;
	}

	public void setEffects (ClipWindow[] fx) {
	}

	public void setPalette (short[] palette) {
		this.palette = palette;
	}

	public TileCursor getConfig () {
		return config;
	}

	/**
	 * Returns the lowest-index taken slot with this code. Free slots are skipped even when their
	 * code matches.
	 */
	public LayerData findSlotByCode (int code) {
		for (int i = 0; i < MathUtils.lengthOf(slots); i++)
			if (slots[i].sprites[0] != null && slots[i].code == code)
				return slots[i];
		return null;
	}

	/**
	 * Only sprites[0] is cleared; the other fields stay until an add method reuses the slot.
	 */
	public void clearSlot (int slot) {
		slots[slot].sprites[0] = null;
	}

	public short[] getPalette () {
		return palette;
	}

	/**
	 * The map's tilt as a view matrix: a rotation by angle about the x axis.
	 */
	public Mat4 getViewMatrix () {
		Mat4 m = new Mat4();
		MathUtil2.identity(m);
		MathUtil2.rotateX(m, m, angle);
		return m;
	}

	/**
	 * Tile id replacements for the layers, or null when tiles draw as stored.
	 */
	public short[] getSpriteRemap () {
		return spriteRemap;
	}

	public Scale getScale () {
		return scale;
	}

	public float getOffsetX () {
		return offsetX;
	}

	public float getOffsetY () {
		return offsetY;
	}

	public float getAngle () {
		return angle;
	}

	public float getIntensity () {
		return intensity;
	}
}
