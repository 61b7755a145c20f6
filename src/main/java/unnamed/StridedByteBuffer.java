/*
 * View onto a byte array from a start offset that reads and writes bytes, shorts and ints, mostly
 * little-endian, plus one big-endian int read. Each index becomes the byte position offset + index
 * * getStride(); getStride is 1 here, so indexes count bytes. A position past the array end throws
 * ArrayIndexOutOfBoundsException. Views made through setFrom share the same array.
 */
package unnamed;

public class StridedByteBuffer {
    private byte[] data;
    private int offset;
    private int length;

    /**
     * Moves the start by n elements and returns the new offset, so later indexes count from there;
     * with offset 4, advance(3) returns 7.
     */
    public int advance(int n) {
        this.offset += (n * this.getStride());
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getStride() {
        return 1;
    }

    public StridedByteBuffer() {
    }

    public StridedByteBuffer(StridedByteBuffer source) {
        this.setFrom(source);
    }

    /**
     * Shares source's array and starts n elements past its offset.
     */
    public StridedByteBuffer(StridedByteBuffer source, int n) {
        this.setFrom(source);
        this.advance(n);
    }

    public StridedByteBuffer(byte[] data, int offset) {
        this.wrap(data, offset);
    }

    public StridedByteBuffer(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Masking with 255 gives 0 to 255; a stored 0xFF reads as 255 here and as -1 through getByte.
     */
    public int getUnsignedByte(int index) {
        return this.data[this.offset + index * this.getStride()] & 255;
    }

    public void putByte(int index, int value) {
        this.data[this.offset + index * this.getStride()] = (byte)value;
    }

    /**
     * Low byte first: bytes 0x34, 0x12 give 0x1234, which is 4660.
     */
    public int getUnsignedShort(int index) {
        int i1 = this.offset + index * this.getStride();
        byte[] d = this.data;
        return ((d[i1 + 1] & 0xFF) << 8) | (d[i1 + 0] & 0xFF);
    }

    public long getUnsignedInt(int index) {
        int i1 = this.offset + index * this.getStride();
        byte[] d = this.data;
        // The final mask keeps the value in 0 to 4294967295, so bytes FF FF FF FF read as
        // 4294967295 rather than -1.
        return (long)(((d[i1 + 3] & 0xFF) << 24) | ((d[i1 + 2] & 0xFF) << 16) | ((d[i1 + 1] & 0xFF) << 8) | (d[i1 + 0] & 0xFF)) & 0xFFFFFFFFL;
    }

    /**
     * Same byte order as getUnsignedShort but sign-extended: FF FF gives -1 instead of 65535.
     */
    public short getShort(int index) {
        int i1 = this.offset + index * this.getStride();
        byte[] d = this.data;
        return (short)(((d[i1 + 1] & 0xFF) << 8) | (d[i1 + 0] & 0xFF));
    }

    /**
     * Writes only the low 16 bits of value, low byte first.
     */
    public void setShort(int index, int value) {
        int i = this.offset + index * this.getStride();
        byte[] d = this.data;
        d[i + 1] = (byte) ((value >> 8) & 0xFF);
        d[i + 0] = (byte) ((value) & 0xFF);
    }

    public int getIntLE(int index) {
        int i1 = this.offset + index * this.getStride();
        byte[] d = this.data;
        return ((d[i1 + 3] & 0xFF) << 24) | ((d[i1 + 2] & 0xFF) << 16) | ((d[i1 + 1] & 0xFF) << 8) | (d[i1 + 0] & 0xFF);
    }

    public void setInt(int index, int value) {
        int i = this.offset + index * this.getStride();
        byte[] d = this.data;
        d[i + 3] = (byte) ((value >> 24) & 0xFF);
        d[i + 2] = (byte) ((value >> 16) & 0xFF);
        d[i + 1] = (byte) ((value >> 8) & 0xFF);
        d[i + 0] = (byte) ((value) & 0xFF);
    }

    /**
     * Stores the IEEE 754 bit pattern low byte first, which getFloat reads back.
     */
    public void setFloat(int index, float value) {
        int bits = Float.floatToIntBits(value);
        int pos = this.offset + index * this.getStride();
        byte[] d = this.data;
        d[pos + 3] = (byte)(bits >> 24 & 255);
        d[pos + 2] = (byte)(bits >> 16 & 255);
        d[pos + 1] = (byte)(bits >> 8 & 255);
        d[pos + 0] = (byte)(bits & 255);
    }

    public float getFloat(int index) {
        return Float.intBitsToFloat(this.getIntLE(index));
    }

    /**
     * High byte first, the reverse of getIntLE: bytes 12 34 56 78 give 0x12345678 here and
     * 0x78563412 from getIntLE.
     */
    public int getIntBE(int index) {
        int pos = this.offset + index * this.getStride();
        byte[] d = this.data;
        return (d[pos] & 255) << 24 | (d[pos + 1] & 255) << 16 | (d[pos + 2] & 255) << 8 | d[pos + 3] & 255;
    }

    public void setByte(int index, int value) {
        this.data[this.offset + index * this.getStride()] = (byte)value;
    }

    /**
     * A null source leaves this view unchanged.
     */
    public void setFrom(StridedByteBuffer source) {
        if (source != null) {
            this.data = source.data;
            this.offset = source.offset;
            this.length = source.length;
        }

    }

    /**
     * length becomes the whole array length, whatever the offset.
     */
    public void wrap(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
        this.length = data.length;
    }

    public byte[] getData() {
        return this.data;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getLength() {
        return this.length;
    }

    public int getByte(int index) {
        return this.data[this.offset + index * this.getStride()];
    }
}
