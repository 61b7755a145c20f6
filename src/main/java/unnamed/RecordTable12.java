/*
 * Writes fields of 12-byte records through BufferCursor. Record n starts at n * 12, with floats at
 * 0 and 4 and shorts at 8 and 10, so record 2's second short lands at 34.
 */
package unnamed;

public class RecordTable12 extends BufferCursor {
    public RecordTable12() {
        super(12);
    }

    public RecordTable12(BufferCursor other) {
        super(other);
    }

    public void setFloat0(int stride, float value) {
        super.putFloat(stride * 12 + 0, value);
    }

    public void setShort8(int stride, short value) {
        super.putShort(stride * 12 + 8, value);
    }

    public void setFloat4(int stride, float f) {
        super.putFloat(stride * 12 + 4, f);
    }

    public void setShort10(int stride, short value) {
        super.putShort(stride * 12 + 10, value);
    }
}
