/*
 * Shared-instance view over a 16-word int array: getters read indices 2 through 15, setSlot3 and
 * setSlot15 write, and decrementSlot15 counts index 15 down in place.
 */
package unnamed;

public class BuffView extends RecordBase {
	private static BuffView instance;

	private BuffView() {
	}

	public static int getSize() {
		// 64 is four times 16, matching indices 0 through 15.
		return 64;
	}

	public void setSlot3(int value) {
		slots[3] = value;
	}

	public int getSlot2() {
		return slots[2];
	}

	public void setSlot15(int slot15_) {
		slots[15] = slot15_;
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

	public int getSlot13() {
		return slots[13];
	}

	public int getSlot14() {
		return slots[14];
	}

	public int getSlot15() {
		return slots[15];
	}

	public void decrementSlot15() {
		// Lowers the same word that setSlot15 writes; nothing stops it at zero, so a caller that
		// counts down must test getSlot15 itself.
		--slots[15];
	}

	public static BuffView wrap(int[] slots_) {
		if (instance == null) instance = new BuffView();
		instance.slots = slots_;
		return instance;
	}
}
