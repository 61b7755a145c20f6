/*
 * Reads and writes 16-byte records through BufferCursor. Record n starts at n * 16, with floats at
 * 0 and 4, an int at 8 and shorts at 12 and 14. The no-argument constructor passes 16 to the base,
 * and copyRecord and clear build on the same layout.
 */
package unnamed;

public class RecordTable16 extends BufferCursor {
    public RecordTable16() {
        super(16);
    }

    public RecordTable16(int index) {
        super(index);
    }

    public RecordTable16(BufferCursor other) {
        super(other);
    }

    /**
     * Zeroes every record from the base offset (advance(0) returns it unmoved) to the end of the
     * buffer, so a window's vertices start from zero before they are filled again.
     */
    public void clear() {
        java.nio.ByteBuffer buffer = getBuffer();
        for (int i = advance(0); i < buffer.capacity(); i++) {
            buffer.put(i, (byte) 0);
        }
    }

    public float getFloat0(int stride) {
        return super.getFloat(stride * 16 + 0);
    }

    public void setFloat0(int stride, float value) {
        super.putFloat(stride * 16 + 0, value);
    }

    public void setInt8(int stride, int value) {
        super.putInt(stride * 16 + 8, value);
    }

    /**
     * Copies the five fields of src's record 0, and never another record, into record destIndex
     * here; destIndex 3 fills bytes 48 to 63. The fields tile offsets 0 to 15, so all 16 bytes of
     * the record are covered.
     */
    public void copyRecord(int destIndex, RecordTable16 src) {
        setFloat0(destIndex, src.getFloat0(0));
        setFloat4(destIndex, src.getFloat4(0));
        setInt8(destIndex, src.getInt8(0));
        setShort12(destIndex, src.getShort12(0));
        setShort14(destIndex, src.getShort14(0));
    }

    public void setShort12(int stride, short value) {
        super.putShort(stride * 16 + 12, value);
    }

    public float getFloat4(int stride) {
        return super.getFloat(stride * 16 + 4);
    }

    public void setFloat4(int stride, float f) {
        super.putFloat(stride * 16 + 4, f);
    }

    public void setShort14(int stride, short value) {
        super.putShort(stride * 16 + 14, value);
    }

    public int getInt8(int stride) {
        return super.getInt(stride * 16 + 8);
    }

    public short getShort12(int stride) {
        return super.getShort(stride * 16 + 12);
    }

    public short getShort14(int stride) {
        return super.getShort(stride * 16 + 14);
    }
}
