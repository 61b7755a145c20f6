package unnamed;

/**
 * The field camera the tile layers ask for the code of the map it shows (code 0x2f hides edge
 * tile 1). Nothing in the tree sets the code yet, so it stays 0.
 */
public class Camera {
	private static final Camera instance = new Camera();
	private int deviceCode;
	private int viewX;
	private int viewY;

	public static Camera getInstance() {
		return instance;
	}

	public int getDeviceCode() {
		return deviceCode;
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
