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

	/** 0 shakes x, 1 y, 2 both. */
	public int getAxis() {
		return slots[2];
	}

	public int getAmplitude() {
		return slots[3];
	}

	/** Calls between two toggles, less one. */
	public int getInterval() {
		return slots[4];
	}

	/** Back-and-forth moves before the position is restored. */
	public int getRepeatCount() {
		return slots[5];
	}
}
