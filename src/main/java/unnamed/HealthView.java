/*
 * Reads indices 2 through 12 of a caller's int array and writes index 3, through one instance that
 * wrap points at each new array.
 */
package unnamed;

public class HealthView extends RecordBase {
	private static HealthView instance;

	private HealthView() {
	}

	public static int getSize() {
		// Four times 13 words, indices 0 through 12.
		return 52;
	}

	public void setSlot3(int slot3_) {
		slots[3] = slot3_;
	}

	public static HealthView wrap(int[] slots_) {
		if (instance == null) instance = new HealthView();
		// A reference kept from an earlier wrap now reads this array.
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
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

	public int getSlot12() {
		return slots[12];
	}
}
