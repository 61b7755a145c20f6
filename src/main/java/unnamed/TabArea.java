package unnamed;

/**
 * A touch area of the menu (x, y is its top-left corner) and the picture it holds.
 */
public class TabArea {
    private Vec2 position = new Vec2();
    private Bounds size = new Bounds();
    protected IconSprite content;

    public void setBounds(int x, int y, int width, int height) {
        position.x = x;
        position.y = y;
        size.width = width;
        size.height = height;
    }

    /**
     * Right and bottom edges are outside.
     */
    public boolean contains(int x, int y) {
        return x >= position.x && x < position.x + size.width && y >= position.y && y < position.y + size.height;
    }

    public void setContent(IconSprite picture) {
        content = picture;
    }

    public Vec2 getPosition() {
        return position;
    }

    public Bounds getSize() {
        return size;
    }

    public void dispose() {
        content = null;
    }
}
