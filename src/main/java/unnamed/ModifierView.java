/*
 * Read access to a 12-word int array at indices 2 through 11, both as numbered getters and as
 * named getters over the same words, with setSlot3 as the one write; wrap binds a single shared
 * instance.
 */
package unnamed;

public class ModifierView extends RecordBase {
	private static ModifierView instance;

	private ModifierView() {
	}

	public static int getSize() {
		// 48 is four times 12, indices 0 through 11.
		return 48;
	}

	public void setSlot3(int slot3_) {
		slots[3] = slot3_;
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

	public static ModifierView wrap(int[] slots_) {
		if (instance == null) instance = new ModifierView();
		instance.slots = slots_;
		return instance;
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

	// The object-effect command: the same operands in the same order as the screen effect
	// (InventoryView), with the move type and the move parameter after them.
	public int getResourceId() {
		return slots[2];
	}

	/**
	 * Same word as getSlot3, so a value stored with setSlot3 is read back here.
	 */
	public int getObjectId() {
		return slots[3];
	}

	public int getFrame() {
		return slots[4];
	}

	public int getPriority() {
		return slots[5];
	}

	public int getLayer() {
		return slots[6];
	}

	public int getPackedOffset() {
		return slots[7];
	}

	public int getAttribute() {
		return slots[8];
	}

	public int getPalette() {
		return slots[9];
	}

	/**
	 * Reads index 11, one past the move type at index 10.
	 */
	public int getParam() {
		return slots[11];
	}

	public int getMoveType() {
		return slots[10];
	}
}
