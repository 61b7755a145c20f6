/*
 * Mutable holder of three public short values, with no behavior.
 */
package unnamed;

public class ShortTriple2 {
	public short first;
	public short second;
	public short third;
}
