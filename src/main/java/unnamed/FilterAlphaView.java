/*
 * Shared-instance view that reads indices 2 to 5 of a caller's int array and counts index 5 down
 * in place.
 */
package unnamed;

public class FilterAlphaView extends RecordBase {
	private static FilterAlphaView instance;

	private FilterAlphaView() {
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

	public void decrementSlot5() {
		// The count can pass below zero, so callers test getSlot5 themselves.
		--slots[5];
	}

	public static FilterAlphaView wrap(int[] slots_) {
		if (instance == null) instance = new FilterAlphaView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}
}
