/*
 * Fixed-index view over an int array, bound through wrap to one shared instance; it can set slot 3
 * and count slot 5 down.
 */
package unnamed;

public class AccelView extends RecordBase {
	private static AccelView instance;

	private AccelView() {
	}

	public static int getSize() {
		return 24;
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

	public int getSlot4() {
		return slots[4];
	}

	public int getSlot5() {
		return slots[5];
	}

	public void decrementSlot5() {
		// There is no floor, so repeated calls go below zero.
		--slots[5];
	}

	public static AccelView wrap(int[] slots_) {
		if (instance == null) instance = new AccelView();
		instance.slots = slots_;
		return instance;
	}
}
