/*
 * Reads and writes words of a caller's int array at fixed indices through one shared instance that
 * wrap rebinds; setSlot3 is the only write.
 */
package unnamed;

public class AbilityView extends RecordBase {
	private static AbilityView instance;

	private AbilityView() {
	}

	public static int getSize() {
		// 52 is four times 13, the number of words from index 0 through slot 12.
		return 52;
	}

	public void setSlot3(int value) {
		slots[3] = value;
	}

	public int getSlot2() {
		return slots[2];
	}

	public int getSlot3() {
		return slots[3];
	}

	public static AbilityView wrap(int[] slots_) {
		if (instance == null) instance = new AbilityView();
		// wrap neither copies nor checks length, so an array that is too short throws on the first
		// access past its end.
		instance.slots = slots_;
		return instance;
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
