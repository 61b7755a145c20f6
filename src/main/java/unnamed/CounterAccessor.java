/*
 * Reads and writes the one int held at byte 0 of a StridedByteBuffer.
 */
package unnamed;

public class CounterAccessor {
	public static int getIndex(StridedByteBuffer buffer) {
		return buffer.getIntLE(0);
	}

	public static void setIndex(StridedByteBuffer buffer, int value) {
		buffer.setInt(0, value);
	}
}
