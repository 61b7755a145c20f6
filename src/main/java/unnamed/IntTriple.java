package unnamed;

/**
 * Simple 3-int value carrier.
 */
public class IntTriple {
	/**
	 * Public fields start at 0, with no validation.
	 */
	public int first;
	public int second;
	public int third;
}
