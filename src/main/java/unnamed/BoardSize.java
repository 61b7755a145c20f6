package unnamed;

/**
 * Mutable two-value container used by the constants table.
 */
public class BoardSize {
    /**
     * Public and mutable, so changing a shared table entry affects every reader.
     */
    public Vec2F size;

    public BoardSize() {
        size = new Vec2F();
    }

    public BoardSize(float width, float height) {
        size = new Vec2F(width, height);
    }
}
