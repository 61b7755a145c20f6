/*
 * Holds copies of an array's first four ints taken once in the constructor; a shorter array throws
 * there.
 */
package unnamed;

public class Vector4ViewB extends RecordBase {
	public int first;
	public int second;
	public int third;
	public int fourth;

	public Vector4ViewB(int[] buffer) {
		this.first = buffer[0];
		this.second = buffer[1];
		this.third = buffer[2];
		this.fourth = buffer[3];
	}

	public static int getSize() {
		return 16;
	}
}
