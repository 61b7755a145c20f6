package unnamed;

public class GridView extends RecordBase {
	private static GridView instance;

	private GridView() {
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

	public int getSlot2() {
		return slots[2];
	}

	/**
	 * Shared instance, so a later call repoints earlier references.
	 */
	public static GridView wrap(int[] slots_) {
		if (instance == null) instance = new GridView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot3() {
		return slots[3];
	}
}
