package unnamed;

/**
 * Three shorts that start at zero; Avatar and Cursor2 each own one.
 */
public class ShortTriple {
    public short vx;
    public short vy;
    public short vz;
}
