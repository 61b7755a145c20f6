package unnamed;

/**
 * One sprite as a touch node (SpriteNode2) sees it: centre, size, type, index (255 for an empty
 * slot), flags (bits 0 and 1 hide it) and visibility.
 */
public class SpriteData {
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    public int type;
    public int index;
    public int flags;
    public int visibility;
}
