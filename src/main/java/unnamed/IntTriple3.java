/*
 * Plain holder for three public ints, each zero until assigned.
 */
package unnamed;

public class IntTriple3
{
	public int first;
	public int second;
	public int third;
}
