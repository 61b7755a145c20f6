/*
 * A StridedByteBuffer whose getLength reports the unsigned byte at offset 0.
 */
package unnamed;

public class PackedBuffer extends StridedByteBuffer {
    private PackedBuffer() {
        super((byte[]) null, 0);
    }

    @Override
    public int getLength() {
        return super.getUnsignedByte(0);
    }
}
