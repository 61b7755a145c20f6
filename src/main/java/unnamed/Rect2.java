package unnamed;

/**
 * Plain mutable rectangle; the fields are public and not validated.
 */
public class Rect2 {
    public int x;
    public int y;
    public int width;
    public int height;
}
