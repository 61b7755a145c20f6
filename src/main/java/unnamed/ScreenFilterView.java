/*
 * Reads the int slots of a 36-byte record through one reusable view: wrap points the shared
 * instance at the caller's array, and each getter indexes that array directly.
 */
package unnamed;

public class ScreenFilterView extends RecordBase {
	private static ScreenFilterView instance;

	private ScreenFilterView() {
	}

	/**
	 * 36 = 9 int slots (0..8) × 4 bytes.
	 */
	public static int getSize() {
		return 36;
	}

	/**
	 * getSlot8 reads index 8, so the wrapped array must hold at least nine entries.
	 */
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
	public static ScreenFilterView wrap(int[] slots_) {
		if (instance == null) instance = new ScreenFilterView();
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
