/*
 * A plain pair of bounds, low and high, with no checks.
 */
package unnamed;

public class IntRange {
	public int low;
	public int high;
}
