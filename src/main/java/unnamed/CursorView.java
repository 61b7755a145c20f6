/*
 * Read-only view of indices 3 to 5 in a caller's int array, bound through one reused instance; the
 * size of 24 covers six words.
 */
package unnamed;

public class CursorView extends RecordBase {
	private static CursorView instance;

	private CursorView() {
	}

	public static int getSize() {
		return 24;
	}

	public int getSlot5() {
		return slots[5];
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot3() {
		return slots[3];
	}

	public static CursorView wrap(int[] slots_) {
		if (instance == null) instance = new CursorView();
		instance.slots = slots_;
		return instance;
	}
}
