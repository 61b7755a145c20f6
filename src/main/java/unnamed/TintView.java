/*
 * Gives int access to a six-slot record in a caller's int array, through one view that wrap reuses
 * for every array.
 */
package unnamed;

public class TintView extends RecordBase {
	private static TintView instance;

	private TintView() {
	}

	/**
	 * 24 = 6 int slots (0..5) × 4 bytes.
	 */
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

	/**
	 * Mutates the wrapped array in place with no floor.
	 */
	public void decrementSlot5() {
		--slots[5];
	}

	public static TintView wrap(int[] slots_) {
		// Built once; each wrap rebinds the same object, so earlier results now read the new
		// array.
		if (instance == null) instance = new TintView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}
}
