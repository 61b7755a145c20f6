/*
 * Packs three coordinates into one int, and offsets the C0 register view by whole blocks: 16384
 * per unit for the large form and 2048 for the small.
 */
package unnamed;

public class BufferUtil {
    public static int packCoords(int x, int y, int z) {
        // Each field takes five bits, so (3, 2, 1) gives 3 | 64 | 1024 = 1091; values above 31
        // spill into the next field.
        return (x | (y << 5)) | (z << 10);
    }

    public static StridedByteBuffer createLargeBuffer(int size) {
        StridedByteBuffer buffer = GpuRegisterViews.getViewC0();
        buffer.advance(size * 16384);
        return buffer;
    }

    public static StridedByteBuffer createSmallBuffer(int size)
    {
        StridedByteBuffer tmp = GpuRegisterViews.getViewC0();

        tmp.advance(size * 0x0800);

        return (tmp);
    }
}
