package unnamed;

/**
 * A width and height.
 */
public class Bounds {
    public float width;
    public float height;
}
