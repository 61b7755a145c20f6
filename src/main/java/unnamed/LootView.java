/*
 * Reads only indices 2 and 5 of a caller's int array through one shared instance; the size of 24
 * spans six words.
 */
package unnamed;

public class LootView extends RecordBase {
	private static LootView instance;

	private LootView() {
	}

	public static int getSize() {
		return 24;
	}

	public int getSlot2() {
		return slots[2];
	}

	public int getSlot5() {
		return slots[5];
	}

	public static LootView wrap(int[] slots_) {
		if (instance == null) instance = new LootView();
		instance.slots = slots_;
		return instance;
	}
}
