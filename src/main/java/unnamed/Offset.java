/*
 * Two byte offsets; the constructor casts ints, so values outside -128..127 wrap.
 */
package unnamed;

public class Offset {
    public byte dx;
    public byte dy;

    public Offset(int dx, int dy) {
        this.dx = (byte)dx;
        this.dy = (byte)dy;
    }
}
