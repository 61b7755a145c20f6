/*
 * Reads width and height as unsigned 16-bit values at positions 4 and 6 of the wrapped buffer, so
 * each lies in 0 to 65535.
 */
package unnamed;

public class ResourceHeader extends StridedByteBuffer {
    public ResourceHeader(StridedByteBuffer cByteStream) {
        super(cByteStream);
    }

    public int getWidth() {
        return super.getUnsignedShort(4);
    }

    public int getHeight() {
        return super.getUnsignedShort(6);
    }
}
