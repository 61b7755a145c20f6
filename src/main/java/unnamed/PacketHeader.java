/*
 * Static accessors for a header record: little-endian ints at bytes 0 and 4, a float at 8 and
 * shorts at 12 and 14. Only the first int can be written.
 */
package unnamed;

public class PacketHeader {
	
	public static int getFirstInt(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(0);	
	}
	public static void setFirstInt(StridedByteBuffer pBufer, int i) {
		pBufer.setInt(0, i);
	}

	public static int getSecondInt(StridedByteBuffer pBufer) {
		return pBufer.getIntLE(4);	
	}

	public static float getFloat(StridedByteBuffer pBufer) {
		return pBufer.getFloat(8);
	}
	
	public static int getIntAt12(StridedByteBuffer pBufer) {
		return pBufer.getShort(12);	
	}

	public static int getShortAt14(StridedByteBuffer pBufer) {
		return pBufer.getShort(14);
	}
}
