/*
 * Reads a frame's little-endian tag int at byte 0 and its payload size at byte 20.
 */
package unnamed;

public class FrameTagReader {
    public static int readTag(final StridedByteBuffer frame) {
        return frame.getIntLE(0);
    }

    public static int readPayloadSize(final StridedByteBuffer frame) {
        return frame.getIntLE(20);
    }
}
