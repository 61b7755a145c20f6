/*
 * Read-only view of indices 2 through 6 in a seven-word int array, bound by wrap to one reused
 * instance.
 */
package unnamed;

public class MeterView extends RecordBase {
	private static MeterView instance;

	private MeterView() {
	}

	public static int getSize() {
		// 28 is four times seven.
		return 28;
	}

	public static MeterView wrap(int[] slots_) {
		if (instance == null) instance = new MeterView();
		instance.slots = slots_;
		return instance;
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

	public int getSlot2() {
		return slots[2];
	}
}
