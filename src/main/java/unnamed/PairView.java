/*
 * Read-only view of indices 2 and 3 in a four-word int array, bound through one reused instance.
 */
package unnamed;

public class PairView extends RecordBase {
	private static PairView instance;

	private PairView() {
	}

	public static int getSize() {
		return 16;
	}

	public static PairView wrap(int[] slots_) {
		if (instance == null) instance = new PairView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}

	public int getSlot3() {
		return slots[3];
	}
}
