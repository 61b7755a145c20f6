package unnamed;

public class RotationView extends RecordBase {
	private static RotationView instance;

	private RotationView() {
	}

	/**
	 * 36 = 9 int slots (0..8) × 4 bytes.
	 */
	public static int getSize() {
		return 36;
	}

	public int getSlot8() {
		return slots[8];
	}

	public int getSlot7() {
		return slots[7];
	}

	public int getSlot6() {
		return slots[6];
	}

	public int getSlot4() {
		return slots[4];
	}

	/**
	 * Rebinds the one shared instance each call, so earlier references follow.
	 */
	public static RotationView wrap(int[] slots_) {
		if (instance == null) instance = new RotationView();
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
