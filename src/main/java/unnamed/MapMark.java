package unnamed;

public class MapMark {
    public short cellX;
    public short cellY;
    public ShortTriple extent;

    /**
     * Owns the extent triple created here; cellX and cellY start at 0.
     */
    public MapMark() {
        this.extent = new ShortTriple();
    }
}
