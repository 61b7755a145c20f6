package unnamed;

/**
 * A player's touch area and the sprite it holds (the player's picture on the board). Its bounds
 * count from the sprite's position (centred on it), so the area follows the player.
 */
public class TabArea {
    private Vec2 offset = new Vec2();
    private Vec2 position = new Vec2();
    private Bounds size = new Bounds();
    private DrawState content;

    public void setBounds(int x, int y, int width, int height) {
        offset.x = x;
        offset.y = y;
        size.width = width;
        size.height = height;
    }

    /**
     * The area's top-left corner on the screen, where the sprite's point stands doubled.
     */
    public Vec2 getPosition() {
        position.x = offset.x + (content == null ? 0.0F : 2 * content.getSourceX());
        position.y = offset.y + (content == null ? 0.0F : 2 * content.getSourceY());
        return position;
    }

    /**
     * Right and bottom edges are outside.
     */
    public boolean contains(int x, int y) {
        Vec2 corner = getPosition();
        return x >= corner.x && x < corner.x + size.width && y >= corner.y && y < corner.y + size.height;
    }

    public void setContent(DrawState picture) {
        content = picture;
    }

    public Bounds getSize() {
        return size;
    }

    public void dispose() {
        content = null;
    }
}
