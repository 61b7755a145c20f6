/*
 * Fixed-index view over a 15-word int array, bound by wrap to a single reused instance; getters
 * cover indices 2 to 14, setSlot3 writes index 3 and decrementSlot14 counts index 14 down.
 */
package unnamed;

public class EffectView extends RecordBase {
	private static EffectView instance;

	private EffectView() {
	}

	public static int getSize() {
		// 60 is four times 15, indices 0 through 14.
		return 60;
	}

	public void setSlot3(int value) {
		slots[3] = value;
	}

	public int getSlot2() {
		return slots[2];
	}

	public static EffectView wrap(int[] slots_) {
		if (instance == null) instance = new EffectView();
		instance.slots = slots_;
		return instance;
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

	public void decrementSlot14() {
		// There is no floor at zero, and the new value shows through getSlot14 at once.
		--slots[14];
	}
}
