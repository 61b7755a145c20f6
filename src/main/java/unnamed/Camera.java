package unnamed;

/**
 * The field camera the tile layers ask for the id of the map it shows (map 0x2f hides edge tile
 * 1). Nothing in the tree sets the id yet (the field scene is a stand-in), so it stays 0.
 */
public class Camera {
	private static final Camera instance = new Camera();
	private int mapId;
	private int viewX;
	private int viewY;

	public static Camera getInstance() {
		return instance;
	}

	public int getMapId() {
		return mapId;
	}

	/**
	 * The cell number at cell (x, y) of the map shown. The field's map data is read by the field
	 * scene, whose logic is not in the code base, so no map has cells: -1.
	 */
	public int getCell(int x, int y) {
		return -1;
	}

	/** A cell number's passability bits (one per direction, Tables.maskTableA); no cell has any. */
	public int getAttributes(int cell) {
		return 0;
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
