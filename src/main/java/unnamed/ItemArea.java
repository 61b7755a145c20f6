package unnamed;

/**
 * An enemy's touch area: the rectangle its picture is drawn in (the picture's offset is its
 * top-left corner, the image its size), so the area follows the enemy. Its own scale is 1.
 */
public class ItemArea {
    private ParticleEffectRenderer content;
    private Vec2 position = new Vec2();
    private Bounds size = new Bounds();

    public void setContent(ParticleEffectRenderer picture) {
        content = picture;
    }

    /**
     * The picture's top-left corner on the screen.
     */
    public Vec2 getPosition() {
        position.x = content == null ? 0.0F : content.getPosition().x;
        position.y = content == null ? 0.0F : content.getPosition().y;
        return position;
    }

    /**
     * The picture's size; an area with no picture has none.
     */
    public Bounds getSize() {
        Renderer3 image = content == null ? null : content.getTarget();
        size.width = image == null ? 0 : image.getWidth();
        size.height = image == null ? 0 : image.getHeight();
        return size;
    }

    /**
     * Right and bottom edges are outside.
     */
    public boolean contains(int x, int y) {
        Vec2 corner = getPosition();
        Bounds bounds = getSize();
        return x >= corner.x && x < corner.x + bounds.width && y >= corner.y && y < corner.y + bounds.height;
    }

    public float getScale() {
        return 1.0F;
    }

    public void dispose() {
        content = null;
    }
}
