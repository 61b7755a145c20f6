/*
 * View over a 12-word int array through one instance that wrap rebinds; it reads indices 2 to 11,
 * sets index 3 and counts index 11 down.
 */
package unnamed;

public class DebuffView extends RecordBase {
	private static DebuffView instance;

	private DebuffView() {
	}

	public static int getSize() {
		return 48;
	}

	public void decrementSlot11() {
		// Writes straight into the wrapped array with no lower bound, so the word goes negative
		// once it passes zero.
		--slots[11];
	}

	public int getSlot11() {
		return slots[11];
	}

	public static DebuffView wrap(int[] slots_) {
		if (instance == null) instance = new DebuffView();
		instance.slots = slots_;
		return instance;
	}

	public void setSlot3(int value) {
		slots[3] = value;
	}

	public int getSlot10() {
		return slots[10];
	}

	public int getSlot9() {
		return slots[9];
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

	public int getSlot5() {
		return slots[5];
	}

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot2() {
		return slots[2];
	}

	public int getSlot3() {
		return slots[3];
	}
}
