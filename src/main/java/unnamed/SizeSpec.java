package unnamed;

/**
 * Mutable two-value specification used by the constants table.
 */
public class SizeSpec {
    /**
     * Public and mutable, so changing a shared table entry affects every reader.
     */
    public Vec2F size;

    public SizeSpec() {
        size = new Vec2F();
    }

    public SizeSpec(float width, float height) {
        size = new Vec2F(width, height);
    }
}
