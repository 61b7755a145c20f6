/*
 * Static readers over a StridedByteBuffer record: a little-endian int kind at byte 0, then three
 * floats at bytes 4, 8 and 12.
 */
package unnamed;

public class ColorAccessor {
	public static int getKind(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(0);
	}
	public static float getComponent1(StridedByteBuffer pBufer) {
		return pBufer.getFloat(4);
	}
	public static float getComponent2(StridedByteBuffer pBufer) {
		return pBufer.getFloat(8);
	}
	public static float getComponent3(StridedByteBuffer pBufer) {
		return pBufer.getFloat(12);
	}
}
