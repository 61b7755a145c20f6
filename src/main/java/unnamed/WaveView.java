/*
 * Reads int slots 2 to 7 of a wrapped array and lowers slot 4, through one shared view object that
 * wrap re-points at each caller's array.
 */
package unnamed;

public class WaveView extends RecordBase {
	private static WaveView instance;

	private WaveView() {
	}

	/**
	 * 32 = 8 int slots (0..7) × 4 bytes.
	 */
	public static int getSize() {
		return 32;
	}

	public int getSlot7() {
		return slots[7];
	}

	public int getSlot6() {
		return slots[6];
	}

	public int getSlot5() {
		return slots[5];
	}

	public static WaveView wrap(int[] slots_) {
		// Every call returns the same object, so a view kept from an earlier call reads the latest
		// array.
		if (instance == null) instance = new WaveView();
		instance.slots = slots_;
		return instance;
	}

	/**
	 * Mutates the wrapped array in place with no lower bound.
	 */
	public void decrementSlot4() {
		--slots[4];
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot3() {
		return slots[3];
	}

	public int getSlot2() {
		return slots[2];
	}
}
