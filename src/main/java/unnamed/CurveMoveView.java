/*
 * Shared-instance view over a 13-word int array; it reads indices 2 through 12 and writes index 3
 * and index 12, the last word of the record.
 */
package unnamed;

public class CurveMoveView extends RecordBase {
	private static CurveMoveView instance;

	private CurveMoveView() {
	}

	public static int getSize() {
		// 52 is four times 13, indices 0 through 12.
		return 52;
	}

	public void setSlot3(int value) {
		slots[3] = value;
	}

	public int getSlot2() {
		return slots[2];
	}

	public void setSlot12(int slot12_) {
		slots[12] = slot12_;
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

	public static CurveMoveView wrap(int[] slots_) {
		if (instance == null) instance = new CurveMoveView();
		// Each call replaces the bound array, so a view kept from an earlier wrap reads this
		// record.
		instance.slots = slots_;
		return instance;
	}
}
