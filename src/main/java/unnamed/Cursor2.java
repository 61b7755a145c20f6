package unnamed;

public class Cursor2 {
    public short width;
    public short height;
    public ShortTriple extent;

    /**
     * Owns the extent triple created here; width and height start at 0.
     */
    public Cursor2() {
        ShortTriple extent = new ShortTriple();
        this.extent = extent;
    }
}
