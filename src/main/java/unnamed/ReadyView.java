package unnamed;

public class ReadyView extends RecordBase {
	private static ReadyView instance;

	private ReadyView() {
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
	public static ReadyView wrap(int[] slots_) {
		if (instance == null) instance = new ReadyView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}

	/** The effect command's kind, the same word as getSlot2. */
	public int getEffectType() {
		return slots[2];
	}
}
