/*
 * Read-only view of indices 2 through 10 in an 11-word int array, bound through one shared
 * instance.
 */
package unnamed;

public class InventoryView extends RecordBase {
	private static InventoryView instance;

	private InventoryView() {
	}

	public static int getSize() {
		// 44 is four times 11.
		return 44;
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

	public int getSlot3() {
		return slots[3];
	}

	public static InventoryView wrap(int[] slots_) {
		if (instance == null) instance = new InventoryView();
		// Rebinds without copying or checking length; an array shorter than 11 words throws on the
		// high getters.
		instance.slots = slots_;
		return instance;
	}

	public int getSlot2() {
		return slots[2];
	}
}
