/*
 * One cell of a frame; the constructor narrows x, y and index to short.
 */
package unnamed;

public class SpritePart {

    public short x, y;
    public boolean flipped;
    public short index;

    public SpritePart(int _x, int _y, boolean _flipped, int _index) {
        x = (short) _x;
        y = (short) _y;
        flipped = _flipped;
        index = (short) _index;
    }
}
