/*
 * Read-only view over a caller's int array, reached through a single instance that each wrap call
 * points at the new array.
 */
package unnamed;

public class CombatView extends RecordBase {
	private static CombatView instance;

	private CombatView() {
	}

	public static int getSize() {
		return 40;
	}

	public int getSlot8() {
		return slots[8];
	}

	public static CombatView wrap(int[] slots_) {
		if (instance == null) instance = new CombatView();
		// wrap rebinds rather than copies, so references from earlier calls see this array too.
		instance.slots = slots_;
		return instance;
	}

	public int getSlot9() {
		return slots[9];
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

	public int getSlot2() {
		return slots[2];
	}
}
