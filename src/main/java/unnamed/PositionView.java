/*
 * Read-only view of indices 2 through 6 in a caller's int array, bound by wrap to a single shared
 * instance.
 */
package unnamed;

public class PositionView extends RecordBase {
	private static PositionView instance;

	private PositionView() {
	}

	public static int getSize() {
		// 28 is four times seven.
		return 28;
	}

	public int getSlot6() {
		return slots[6];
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

	public static PositionView wrap(int[] slots_) {
		if (instance == null) instance = new PositionView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}
}
