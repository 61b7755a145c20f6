package unnamed;

/**
 * One of SpriteManager's eight slots: the data of a tile layer that a TileMapLayer channel finds by
 * code. sprites are the layer's renderers by palette index (0 to 3) and altSprites those of its
 * two sprite passes. The slot is free while sprites[0] is null.
 */
public class LayerData {
	public Renderer3[] sprites = new Renderer3[4];
	public Renderer3[] altSprites = new Renderer3[2];
	public int code;
	public SlotMode mode;
	public StridedByteBuffer data;
	public StridedByteBuffer data2;
	public int x;
	public int y;
	public StridedByteBuffer extra;
	public int priority;
	public BufferReader reader;
	public ListEntry[] list;
	public SlotParams params;
	public int[] values = new int[4];
	public VertexSet[][] table;

	// What TileMapLayer draws: the map (width x height tile ids), the 4 x 256 drawn-tile flags, the
	// tile entry index, the overlay flag, the cell layers, the sprite bank and the edge markers.
	public StridedByteBuffer spriteData;
	public int width;
	public int height;
	public StridedByteBuffer tileData;
	public StridedByteBuffer lookupData;
	public int overlayFlag;
	public CellLayer[] cellLayers;
	public SpriteBank spriteBank;
	public EdgeSet edgeSet;

	public static class CellLayer {
		public int paletteOffset;
	}

	public static class SpriteBank {
		public BankSprite[] sprites;
	}

	/**
	 * Edge markers: a renderer and two maps (dataA for layer type 2, dataB otherwise) for each of
	 * the two palette sides.
	 */
	public static class EdgeSet {
		public Renderer3[] renderers = new Renderer3[2];
		public StridedByteBuffer[] dataA = new StridedByteBuffer[2];
		public StridedByteBuffer[] dataB = new StridedByteBuffer[2];
	}
}
