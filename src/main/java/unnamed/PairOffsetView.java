/*
 * Reads words offset+1 and offset+2 of a caller's int array through one instance whose array and
 * offset wrap replaces.
 */
package unnamed;

public class PairOffsetView extends RecordBase {
	private static PairOffsetView instance;

	public static int getSize() {
		// Three words, offsets 0 to 2.
		return 12;
	}

	private int offset;

	public int getSlotAtOffset1() {
		return slots[offset + 1];
	}

	public static PairOffsetView wrap(int[] slots_, int offset_) {
		if (instance == null) instance = new PairOffsetView();
		instance.slots = slots_;
		instance.offset = offset_;
		return instance;
	}

	public int getSlotAtOffset2() {
		return slots[offset + 2];
	}
}
