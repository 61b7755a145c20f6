/*
 * View over a five-word int array that reads indices 2 to 4 and counts index 4 down in place.
 */
package unnamed;

public class JumpView extends RecordBase {
	private static JumpView instance;

	private JumpView() {
	}

	public static int getSize() {
		return 20;
	}

	public int getSlot4() {
		return slots[4];
	}

	public void decrementSlot4() {
		// The count has no lower bound.
		--slots[4];
	}

	public int getSlot2() {
		return slots[2];
	}

	public int getSlot3() {
		return slots[3];
	}

	public static JumpView wrap(int[] slots_) {
		if (instance == null) instance = new JumpView();
		instance.slots = slots_;
		return instance;
	}
}
