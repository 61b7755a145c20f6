package unnamed;

/**
 * A touch area of the menu and the picture it holds. Its bounds count from the picture's
 * position (centred on it for the tabs), so the area follows the picture.
 */
public class TabArea {
    private Vec2 offset = new Vec2();
    private Vec2 position = new Vec2();
    private Bounds size = new Bounds();
    protected IconSprite content;

    public void setBounds(int x, int y, int width, int height) {
        offset.x = x;
        offset.y = y;
        size.width = width;
        size.height = height;
    }

    /**
     * The area's top-left corner on the screen.
     */
    public Vec2 getPosition() {
        position.x = offset.x + (content == null ? 0.0F : content.x);
        position.y = offset.y + (content == null ? 0.0F : content.y);
        return position;
    }

    /**
     * Right and bottom edges are outside.
     */
    public boolean contains(int x, int y) {
        Vec2 corner = getPosition();
        return x >= corner.x && x < corner.x + size.width && y >= corner.y && y < corner.y + size.height;
    }

    public void setContent(IconSprite picture) {
        content = picture;
    }

    public Bounds getSize() {
        return size;
    }

    public void dispose() {
        content = null;
    }
}
