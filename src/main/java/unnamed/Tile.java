package unnamed;

/**
 * Fields start at Java defaults: zero, or null for the references.
 */
public class Tile {
    public int index;
    public ByteStream icon;
    public Renderer3 data;
    public ByteStream label;
    public ByteStream hover;
    public int column;
    public int row;
    public int flags;
}
