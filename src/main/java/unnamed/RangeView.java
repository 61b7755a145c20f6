/*
 * Read-only view of indices 2 through 5 in a six-word int array, reached through one instance that
 * wrap rebinds.
 */
package unnamed;

public class RangeView extends RecordBase {
	private static RangeView instance;

	private RangeView() {
	}

	public static int getSize() {
		return 24;
	}

	public int getSlot5() {
		return slots[5];
	}

	public static RangeView wrap(int[] slots_) {
		if (instance == null) instance = new RangeView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot3() {
		return slots[3];
	}

	public int getSlot2() {
		return slots[2];
	}
}
