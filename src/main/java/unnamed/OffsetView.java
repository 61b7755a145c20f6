/*
 * Reads words offset+1 to offset+3 of a larger int array; wrap sets the array and the offset
 * together on one shared instance.
 */
package unnamed;

public class OffsetView extends RecordBase {
	private static OffsetView instance;

	public static int getSize() {
		return 16;
	}

	/**
	 * The getCounter inherited from the base ignores this offset and reads absolute index 1.
	 */
	private int offset;

	public int getSlotAtOffset3() {
		return slots[offset + 3];
	}

	public int getSlotAtOffset1() {
		return slots[offset + 1];
	}

	public int getSlotAtOffset2() {
		return slots[offset + 2];
	}

	public static OffsetView wrap(int[] slots_, int offset_) {
		if (instance == null) instance = new OffsetView();
		instance.slots = slots_;
		instance.offset = offset_;
		return instance;
	}
}
