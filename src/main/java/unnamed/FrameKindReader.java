/*
 * Reads a frame's little-endian int at byte 0 as its kind and at byte 4 as its size.
 */
package unnamed;

public class FrameKindReader {
    public static int readKind(final StridedByteBuffer frame) {
        return frame.getIntLE(0);
    }

    public static int readSize(final StridedByteBuffer frame) {
        return frame.getIntLE(4);
    }
}
