/*
 * Pairs a strided byte buffer with a length, both set directly.
 */
package unnamed;

public class BufferSlot {

    public StridedByteBuffer data;
    public int length;

    public BufferSlot() {
    }

    public BufferSlot(StridedByteBuffer data, int length) {
        this.data = data;
        this.length = length;
    }

}
