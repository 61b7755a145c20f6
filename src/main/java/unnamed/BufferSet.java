/*
 * Groups a count, a dirty flag and two initially null buffer slots.
 */
package unnamed;

public class BufferSet {
    int count;
    boolean dirty;
    StridedByteBuffer[] buffers = new StridedByteBuffer[2];

    public BufferSet() {
    }
}
