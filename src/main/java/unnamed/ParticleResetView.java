/*
 * Reads a three-int record through a single shared view, which each wrap call repoints at the
 * caller's array.
 */
package unnamed;

public class ParticleResetView extends RecordBase {
	private static ParticleResetView instance;

	private ParticleResetView() {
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
	public static ParticleResetView wrap(int[] slots_) {
		if (instance == null) instance = new ParticleResetView();
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		// Throws if the wrapped array holds fewer than three ints.
		return slots[2];
	}
}
