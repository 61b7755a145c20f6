/*
 * Exposes only the inherited counter at index 1; the size of 8 is two words.
 */
package unnamed;

public class NoopView extends RecordBase {
	private static NoopView instance;

	private NoopView() {
	}

	public static int getSize() {
		return 8;
	}

	public static NoopView wrap(int[] slots_) {
		if (instance == null) instance = new NoopView();
		instance.slots = slots_;
		return instance;
	}
}
