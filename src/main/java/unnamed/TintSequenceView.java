/*
 * Gives int access to a seven-slot record held in a caller's int array, through one reused view
 * that wrap points at each new array, so getters and setSlot6 read and write that array directly.
 */
package unnamed;

public class TintSequenceView extends RecordBase {
	private static TintSequenceView instance;

	private TintSequenceView() {
	}

	/**
	 * 28 = 7 int slots (0..6) × 4 bytes.
	 */
	public static int getSize() {
		return 28;
	}

	public void setSlot6(int slot6_) {
		// Writes through to the wrapped array, so any holder of that array sees the change.
		slots[6] = slot6_;
	}

	public int getSlot6() {
		return slots[6];
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot5() {
		return slots[5];
	}

	public int getSlot3() {
		return slots[3];
	}

	public int getSlot2() {
		return slots[2];
	}

	/**
	 * Shared instance, so a later call repoints earlier references.
	 */
	public static TintSequenceView wrap(int[] slots_) {
		// Created lazily on the first wrap; later calls only swap the array reference.
		if (instance == null) instance = new TintSequenceView();
		instance.slots = slots_;
		return instance;
	}
}
