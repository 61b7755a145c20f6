package unnamed;

public class ShortView extends RecordBase {
	private static ShortView instance;

	private ShortView() {
	}

	/**
	 * 12 = 3 int slots (0..2) × 4 bytes.
	 */
	public static int getSize() {
		return 12;
	}

	/**
	 * Rebinds the shared instance.
	 */
	public static ShortView wrap(int[] slots_) {
		if (instance == null) instance = new ShortView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}
}
