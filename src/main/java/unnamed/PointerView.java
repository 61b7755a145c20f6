/*
 * Reads indices 2 and 3 of a caller's int array through one shared instance that each wrap points
 * elsewhere.
 */
package unnamed;

public class PointerView extends RecordBase {
	private static PointerView instance;

	private PointerView() {
	}

	public static int getSize() {
		return 16;
	}

	public static PointerView wrap(int[] slots_) {
		if (instance == null) instance = new PointerView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot3() {
		return slots[3];
	}

	public int getSlot2() {
		return slots[2];
	}
}
