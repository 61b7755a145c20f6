/*
 * Shared-instance view whose renamed accessors only read and decrement the base counter at index
 * 1; the size of 8 spans two words.
 */
package unnamed;

public class TickView extends RecordBase {
	private static TickView instance;

	private TickView() {
	}

	public static int getSize() {
		return 8;
	}

	public int getCounter2() {
		return getCounter();
	}

	public void decrementCounter2() {
		decrementCounter();
	}

	public static TickView wrap(int[] slots_) {
		if (instance == null) instance = new TickView();
		instance.slots = slots_;
		return instance;
	}
}
