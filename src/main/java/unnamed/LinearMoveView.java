/*
 * View over a 12-word int array through one reused instance; index 11 can be set with setSlot11
 * and then counted down, and index 3 can also be written.
 */
package unnamed;

public class LinearMoveView extends RecordBase {
	private static LinearMoveView instance;

	private LinearMoveView() {
	}

	public static int getSize() {
		return 48;
	}

	public void setSlot3(int value) {
		slots[3] = value;
	}

	public int getSlot2() {
		return slots[2];
	}

	public void setSlot11(int slot11_) {
		slots[11] = slot11_;
	}

	public int getSlot3() {
		return slots[3];
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot5() {
		return slots[5];
	}

	public int getSlot6() {
		return slots[6];
	}

	public int getSlot7() {
		return slots[7];
	}

	public int getSlot8() {
		return slots[8];
	}

	public int getSlot9() {
		return slots[9];
	}

	public int getSlot10() {
		return slots[10];
	}

	public int getSlot11() {
		return slots[11];
	}

	public void decrementSlot11() {
		// Lowers the same word that setSlot11 writes; it goes negative past zero and wraps from
		// Integer.MIN_VALUE to Integer.MAX_VALUE.
		--slots[11];
	}

	public static LinearMoveView wrap(int[] slots_) {
		if (instance == null) instance = new LinearMoveView();
		instance.slots = slots_;
		return instance;
	}
}
