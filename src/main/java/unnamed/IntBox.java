package unnamed;

/**
 * Mutable wrapper around a single int.
 */
public class IntBox {
	/**
	 * Public and mutable, so a callee can write an int back through it.
	 */
	public int value;

	public IntBox(int value) {
		this.value = value;
	}
}
