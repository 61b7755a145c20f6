/*
 * Writes two shorts per 4-byte record through BufferCursor, at n * 4 and n * 4 + 2, so record 5
 * uses bytes 20 to 23.
 */
package unnamed;

public class RecordTable4 extends BufferCursor {
    public RecordTable4() {
        super(4);
    }

    public RecordTable4(BufferCursor other) {
        super(other);
    }

    public void setShort0(int stride, short value) {
        super.putShort(stride * 4 + 0, value);
    }

    public void setShort2(int stride, short value) {
        super.putShort(stride * 4 + 2, value);
    }
}
