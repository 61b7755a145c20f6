/*
 * Pairs an int array with a separate count, storing both exactly as given.
 */
package unnamed;

public class CountedArray {

	int[] value;
	int count;

	public CountedArray(int[] value, int count) {
		this.value = value;
		this.count = count;
	}

}
