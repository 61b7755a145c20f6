/*
 * A mutable vertex record of float position, int color, and short width and height, which writeTo
 * writes out as a 16-byte block.
 */
package unnamed;

public class VertexData {
    public float x;
    public float y;
    public int color;
    public short width;
    public short height;

    public VertexData() {}

    public VertexData(float x, float y, int color, short width, short height) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    public void assign(float x, float y, int color, short width, short height) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.width = width;
        this.height = height;
    }

    /**
     * Fields sit at field+0, +4, +8, +12 and +14; for field 32, x goes to 32, y to 36, color to
     * 40, width to 44 and height to 46.
     */
    public void writeTo(BufferCursor cursor, int field) {
        cursor.putFloat(field + 0, this.x);
        cursor.putFloat(field + 4, this.y);
        cursor.putInt(field + 8, this.color);
        cursor.putShort(field + 12, this.width);
        cursor.putShort(field + 14, this.height);
    }

    /**
     * other must be non-null.
     */
    public void copyFrom(VertexData other) {
        this.x = other.x;
        this.y = other.y;
        this.color = other.color;
        this.width = other.width;
        this.height = other.height;
    }
}
