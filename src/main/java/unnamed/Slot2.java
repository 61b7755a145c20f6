package unnamed;

/**
 * The no-arg constructor leaves state at 0. loadGridLayout sets state to 1 for every grid cell.
 */
public class Slot2 {
	/**
	 * Bounding box for this slot.
	 */
	public Rect2 rect;

	/**
	 * Creates an empty slot definition.
	 */
	public Slot2() {
		rect = new Rect2();
	}

	/**
	 * Creates a slot definition with the provided bounds and state.
	 *
	 * @param x0
	 *            left edge in pixels.
	 * @param y0
	 *            top edge in pixels.
	 * @param x1
	 *            width in pixels.
	 * @param y1
	 *            height in pixels.
	 * @param state
	 *            initial state.
	 */
	public Slot2(int x0, int y0, int x1, int y1, int state) {
		// Per the parameter notes, x1 and y1 are width and height, not corners.
		rect = new Rect2(x0, y0, x1, y1);
		this.state = state;
	}

	/**
	 * State of the slot.
	 */
	public int state;
}
