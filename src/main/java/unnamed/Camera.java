package unnamed;

/**
 * The field camera: the id of the map the field shows (map 0x2f hides edge tile 1), that map's
 * cells and their passability, and the view's corner.
 */
public class Camera {
	private static final Camera instance = new Camera();
	private int mapId;
	private int viewX;
	private int viewY;
	// The map's _asc.bin (width and height as two little-endian shorts, then a little-endian
	// short cell number per cell, row by row) and _att.bin (a little-endian short of attribute
	// bits per cell number); null while the map has none.
	private StridedByteBuffer cells;
	private StridedByteBuffer attributes;

	public static Camera getInstance() {
		return instance;
	}

	public int getMapId() {
		return mapId;
	}

	/** Shows map id with the cells and attributes the field read from its pack (either may be null). */
	public void setMap(int id, StridedByteBuffer cells, StridedByteBuffer attributes) {
		this.mapId = id;
		this.cells = cells;
		this.attributes = attributes;
	}

	/**
	 * The cell number at cell (x, y) of the map shown, -1 when the map has no cells. The map
	 * repeats beyond its edges as TileMapLayer draws it: on a 40-cell wide map, x -4 reads x 36.
	 */
	public int getCell(int x, int y) {
		if (cells == null)
			return -1;
		int width = cells.getUnsignedShort(0);
		int height = cells.getUnsignedShort(2);
		if (width == 0 || height == 0)
			return -1;
		x = (x % width + width) % width;
		y = (y % height + height) % height;
		return cells.getUnsignedShort(4 + (y * width + x) * 2);
	}

	/** Brings a world point (in units of 16 a cell) back onto the map as it repeats: x -8 on a 40-cell map is 632. */
	public void wrap(Coord point) {
		if (cells == null || cells.getUnsignedShort(0) == 0 || cells.getUnsignedShort(2) == 0)
			return;
		int width = cells.getUnsignedShort(0) * 16;
		int height = cells.getUnsignedShort(2) * 16;
		point.first = (short) ((point.first % width + width) % width);
		point.second = (short) ((point.second % height + height) % height);
	}

	/**
	 * A cell number's passability bits, one per side the cell is walled on (Tables.maskTableA by
	 * direction); 0 for no cell.
	 */
	public int getAttributes(int cell) {
		if (attributes == null || cell < 0)
			return 0;
		return attributes.getUnsignedShort(cell * 2);
	}

	/** Puts the view's top-left corner at the world point (x, y). */
	public void lookAt(int x, int y) {
		viewX = x;
		viewY = y;
	}

	public int toScreenX(int x) {
		return x - viewX;
	}

	public int toScreenY(int y) {
		return y - viewY;
	}
}
