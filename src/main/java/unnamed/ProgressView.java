/*
 * View over a six-word int array that reads indices 3 to 5 and writes index 5, through one
 * instance that wrap rebinds.
 */
package unnamed;

public class ProgressView extends RecordBase {
	private static ProgressView instance;

	private ProgressView() {
	}

	public static int getSize() {
		return 24;
	}

	public void setSlot5(int value) {
		// The write lands in the caller's array.
		slots[5] = value;
	}

	public int getSlot3() {
		return slots[3];
	}

	public int getSlot5() {
		return slots[5];
	}

	public static ProgressView wrap(int[] slots_) {
		if (instance == null) instance = new ProgressView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot4() {
		return slots[4];
	}
}
