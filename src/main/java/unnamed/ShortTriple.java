package unnamed;

/**
 * Three shorts that start at zero; Avatar and MapMark each own one.
 */
public class ShortTriple {
    public short vx;
    public short vy;
    public short vz;
}
