package unnamed;

public class MapMark {
    public short width;
    public short height;
    public ShortTriple extent;

    /**
     * Owns the extent triple created here; width and height start at 0.
     */
    public MapMark() {
        ShortTriple extent = new ShortTriple();
        this.extent = extent;
    }
}
