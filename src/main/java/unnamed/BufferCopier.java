/*
 * Declares one static copy entry point between strided byte buffers; its empty body changes
 * nothing.
 */
package unnamed;

public class BufferCopier {
    public static void copyRegion(StridedByteBuffer src, int srcOffset, StridedByteBuffer dst, int dstOffset, int count, int stride, PackedBuffer scratch) {}
}
