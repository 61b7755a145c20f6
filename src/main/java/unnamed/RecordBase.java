package unnamed;

/**
 * Every view reads its counter from slots[1], and decrementing it has no floor.
 */
public abstract class RecordBase {
	// Backing record data; subclasses expose fixed positions within it.
	protected int[] slots;

	public int getCounter() {
		return slots[1];
	}

	public void decrementCounter() {
		--slots[1];
	}
}
