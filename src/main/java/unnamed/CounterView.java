/*
 * Shared view over a 12-word int array with reads of indices 2 through 11, a write to index 3 and
 * an in-place countdown of index 11.
 */
package unnamed;

public class CounterView extends RecordBase {
	private static CounterView instance;

	private CounterView() {
	}

	public static int getSize() {
		// 48 is four times 12.
		return 48;
	}

	public void decrementSlot11() {
		// Changes the caller's array directly; at Integer.MIN_VALUE it wraps around to
		// Integer.MAX_VALUE.
		--slots[11];
	}

	public int getSlot11() {
		return slots[11];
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

	public void setSlot3(int slot3_) {
		slots[3] = slot3_;
	}

	public int getSlot3() {
		return slots[3];
	}

	public static CounterView wrap(int[] slots_) {
		if (instance == null) instance = new CounterView();
		instance.slots = slots_;
		return instance;
	}
}
