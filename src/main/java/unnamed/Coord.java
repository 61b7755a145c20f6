/*
 * A mutable pair of shorts; the int constructor keeps only the low 16 bits of each argument, so
 * 70000 becomes 4464.
 */
package unnamed;

public class Coord {
    public short first;
    public short second;

    public Coord() {
    }

    public Coord(int firstValue, int secondValue) {
        this.first = (short) firstValue;
        this.second = (short) secondValue;
    }

    public void copyFrom(Coord other) {
        this.first = other.first;
        this.second = other.second;
    }
}
