/*
 * Hands out StridedByteBuffer views onto the buffers inherited from SharedBuffers (palette,
 * lookup, texture and table), each starting at a fixed byte offset. Every method constructs a new
 * view on each call, so callers get a fresh view object rather than a cached one. For the palette
 * views the number in the method name is the offset in decimal: getViewA10 uses 0xA, which is 10,
 * and getView186 uses 0xBA, which is 186.
 */
package unnamed;

public class GpuRegisterViews extends SharedBuffers {

	/**
	 * Palette view at 0x54, which is 84 bytes in.
	 */
	public static StridedByteBuffer getView84() {
		return new StridedByteBuffer(palette, 0x54);
	}

	public static StridedByteBuffer getView176() {
		return new StridedByteBuffer(palette, 0xB0);
	}

	public static StridedByteBuffer getView186() {
		return new StridedByteBuffer(palette, 0xBA);
	}

	/**
	 * Palette view at 0x200, which is 512 bytes in; getViewBank512 uses the same offset on lookup
	 * instead.
	 */
	public static StridedByteBuffer getView512() {
		return new StridedByteBuffer(palette, 0x200);
	}


	/**
	 * The lookup buffer gets two views: one from its start and one 0x200 bytes in.
	 */
	public static StridedByteBuffer getViewBase0() {
		return new StridedByteBuffer(lookup, 0x0);
	}

	public static StridedByteBuffer getViewBank512() {
		return new StridedByteBuffer(lookup, 0x200);
	}

	/**
	 * The texture and table buffers each get a single view from offset 0.
	 */
	public static StridedByteBuffer getViewC0() {
		return new StridedByteBuffer(texture, 0x0);
	}



	public static StridedByteBuffer getViewD0() {
		return new StridedByteBuffer(table, 0x0);
	}

	/**
	 * From here the palette views step through even offsets: 0x0, then 0x8 to 0x20 in steps of 2,
	 * then 0x40 to 0x52.
	 */
	public static StridedByteBuffer getViewA0() {
		return new StridedByteBuffer(palette, 0x0);
	}

	public static StridedByteBuffer getViewA8() {
		return new StridedByteBuffer(palette, 0x8);
	}

	public static StridedByteBuffer getViewA10() {
		return new StridedByteBuffer(palette, 0xA);
	}

	public static StridedByteBuffer getViewA12() {
		return new StridedByteBuffer(palette, 0xC);
	}

	public static StridedByteBuffer getViewA14() {
		return new StridedByteBuffer(palette, 0xE);
	}

	public static StridedByteBuffer getViewA16() {
		return new StridedByteBuffer(palette, 0x10);
	}

	public static StridedByteBuffer getViewA18() {
		return new StridedByteBuffer(palette, 0x12);
	}

	public static StridedByteBuffer getViewA20() {
		return new StridedByteBuffer(palette, 0x14);
	}

	public static StridedByteBuffer getViewA22() {
		return new StridedByteBuffer(palette, 0x16);
	}

	public static StridedByteBuffer getViewA24() {
		return new StridedByteBuffer(palette, 0x18);
	}

	public static StridedByteBuffer getViewA26() {
		return new StridedByteBuffer(palette, 0x1A);
	}

	public static StridedByteBuffer getViewA28() {
		return new StridedByteBuffer(palette, 0x1C);
	}

	public static StridedByteBuffer getViewA30() {
		return new StridedByteBuffer(palette, 0x1E);
	}

	public static StridedByteBuffer getViewA32() {
		return new StridedByteBuffer(palette, 0x20);
	}

	/**
	 * 0x40 is 64, matching the A64 in the name; the 2-byte steps resume from here.
	 */
	public static StridedByteBuffer getViewA64() {
		return new StridedByteBuffer(palette, 0x40);
	}

	public static StridedByteBuffer getViewA66() {
		return new StridedByteBuffer(palette, 0x42);
	}

	public static StridedByteBuffer getViewA68() {
		return new StridedByteBuffer(palette, 0x44);
	}

	public static StridedByteBuffer getViewA70() {
		return new StridedByteBuffer(palette, 0x46);
	}

	public static StridedByteBuffer getViewA72() {
		return new StridedByteBuffer(palette, 0x48);
	}

	public static StridedByteBuffer getViewA74() {
		return new StridedByteBuffer(palette, 0x4A);
	}

	public static StridedByteBuffer getViewA76() {
		return new StridedByteBuffer(palette, 0x4C);
	}

	public static StridedByteBuffer getViewA80() {
		return new StridedByteBuffer(palette, 0x50);
	}

	public static StridedByteBuffer getViewA82() {
		return new StridedByteBuffer(palette, 0x52);
	}
}
