/*
 * Fills and copies byte views, short arrays, int arrays and object arrays. Three width switches
 * cover 8, 16 and 32-bit elements: fillViewBits, writeView and the ratio bits / 8. Counts given in
 * bytes turn into element counts through that ratio. Writes through a StridedByteBuffer index by
 * byte offset relative to the view, while plain arrays index by element.
 */
package unnamed;

import java.util.Arrays;

public class MemoryFill {
	/**
	 * Delegates to fillViewBits with the same value, count and width.
	 */
	public static void fillViewValue(int target, int value, StridedByteBuffer dest, int count, int bits) {
		fillViewBits(value, dest, count, bits);
	}

	/**
	 * Fills count / per leading elements; for example count 8 and per 2 set the first 4 shorts.
	 */
	public static void fillShortsScaled(int target, int value, short[] as, int count, int per) {
		Arrays.fill(as, 0, count / per, (short)value);
	}

	/**
	 * Writes one int at each 4-byte step below count; count 10 writes at offsets 0, 4 and 8, so
	 * bytes 8 to 11 are set.
	 */
	public static void fillWords(int value, StridedByteBuffer dest, int count) {
		for (int i = 0; i < count; i += 4) {
			dest.setInt(i, value);
		}
	}

	public static void fillViewBits(int value, StridedByteBuffer dest, int count, int bits){
		if(bits == 8) {
			// The byte path writes straight into the backing array, starting at the view's offset
			// and running for count bytes.
			Arrays.fill(dest.getData(), dest.getOffset(), dest.getOffset() + count, (byte) value);
		} else if (bits == 16) {
			short shortVal = (short) value;
			// With span 2, i is a byte offset into the view, so count 6 writes three shorts at 0,
			// 2 and 4.
			int span = (bits / 8);
			for (int i = 0; i < count; i += span) {
				dest.setShort(i, shortVal);
			}

		} else if (bits == 32) {
			int span = (bits / 8);
			for (int i = 0; i < count; i += span) {
				dest.setInt(i, value);
			}
		} else {
			// Any width other than 8, 16 or 32 writes nothing and goes to Assert.check with false.
			Assert.check(false, "Can't CpuClear " + bits);
		}
	}

	public static void copyViewValue(int target, StridedByteBuffer src, StridedByteBuffer dst, int count, int stride) {
		copyView(src, dst, count, stride);
	}

	public static void copyObjects(int target, Object src, Object dst, int count, int bits) {
		// count is an element count here, and System.arraycopy requires src and dst to be arrays
		// of compatible types.
		System.arraycopy(src, 0, dst, 0, count);
	}

	public static void fillBytes(int value, byte[] dst, int count) {
		// Fills the whole of dst up to dst.length.
		Arrays.fill(dst, 0, dst.length, (byte)value);
	}

	public static void fillInts(int value, int[] dst, int count) {
		Arrays.fill(dst, 0, dst.length, value);
	}

	public static void fill(int[] dst, int value) {
		Arrays.fill(dst, value);
	}

	/**
	 * Copies src into dst, as many values as dst holds.
	 */
	public static void copyInto(int[] dst, int[] src) {
		// System.arraycopy throws IndexOutOfBoundsException if src is shorter than dst.
		System.arraycopy(src, 0, dst, 0, dst.length);
	}

	public static void fillShorts(int value, short[] dst) {
		Arrays.fill(dst, 0, dst.length, (short)value);
	}

	public static void fillShortsAll(int value, short[] dst, int count) {
		Arrays.fill(dst, 0, dst.length, (short)value);
	}

	public static void fillShortsDivided(int value, short[] dst, int count, int bits) {
		// Converts a byte count into shorts; count 8 with bits 16 gives 4 elements, and bits below
		// 8 make the divisor zero, which throws ArithmeticException.
		Arrays.fill(dst, 0, count / (bits / 8), (short)value);
	}

	public static void writeView(StridedByteBuffer view, int value, int bits) {
		if(bits == 8) {
			view.putByte(0, value);
		} else if (bits == 16) {
			view.setShort(0, (short)value);
		} else if (bits == 32) {
			view.setInt(0, value);
		} else {
			Assert.check(false, "Can't DataWrite " + bits);
		}
	}

	public static void copyView(StridedByteBuffer src, StridedByteBuffer dst, int count, int dstStride) {
		// Copies count bytes from the source view's offset to the destination view's offset in
		// their backing arrays.
		System.arraycopy(src.getData(), src.getOffset(), dst.getData(), dst.getOffset(), count);
	}

	public static void copyObjectsScaled(Object src, Object dst, int count, int bits){
		// Element count is count / (bits / 8); for example 12 bytes at 32 bits copies 3 elements.
		System.arraycopy(src, 0, dst, 0, count / (bits / 8));
	}

	public static void copyShorts(short[] src, short[] dst, int count) {
		System.arraycopy(src, 0, dst, 0, count);
	}

	/**
	 * Reads count halfwords of a memory view (such as palette memory) into dst.
	 */
	public static void readShorts(StridedByteBuffer src, short[] dst, int count) {
		for (int i = 0; i < count; i++)
			dst[i] = src.getShort(2 * i);
	}

	/**
	 * Fills count halfwords with the low and high halves of value in turn.
	 */
	public static void fillPairs(int value, short[] dst, int count) {
		for (int i = 0; i < count; i++)
			dst[i] = (short) ((i & 1) == 0 ? value : value >> 16);
	}
}
