/*
 * Read-only view of indices 2 and 3 in a four-word int array, through one instance that wrap
 * rebinds.
 */
package unnamed;

public class MotionView extends RecordBase {
	private static MotionView instance;

	private MotionView() {
	}

	public static int getSize() {
		return 16;
	}

	public int getSlot3() {
		return slots[3];
	}

	public static MotionView wrap(int[] slots_) {
		if (instance == null) instance = new MotionView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}
}
