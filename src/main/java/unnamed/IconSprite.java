package unnamed;

/**
 * An icon drawn at a scale, stepping through the frames of its state.
 */
public class IconSprite extends StateWidget {
    private float scale = 1.0F;

    public void setScale(float value) {
        scale = value;
    }

    public float getScale() {
        return scale;
    }

    public void setFrame(int value) {
        frame = value;
    }

    /**
     * The scaled icon is centred vertically on its position, as the areas place it.
     */
    @Override
    public boolean contains(int px, int py) {
        return px >= x && px < x + width * scale && py >= y - height * scale / 2.0F && py < y + height * scale / 2.0F;
    }
}
