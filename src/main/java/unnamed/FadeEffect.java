/*
 * Fades a rectangle's color alpha over a timeline. setTarget stores the current alpha and rewinds
 * the position. While running and not halted, advance steps the timeline and moves alpha toward 0
 * for target 0 or toward 255 for target 1, in proportion to position over limit, keeping the RGB
 * bits. draw fills the node's bounds with that color as a blended untextured quad unless alpha is
 * 0.
 */
package unnamed;

public class FadeEffect extends Timeline {
    /**
     * Start alpha captured by setTarget; advance interpolates from it, not from the current color.
     */
    private short alpha = 0;

    public FadeEffect() {
        super(1);
    }

    @Override
    public void advance(int i) {
        int target = getTarget();
        // A target of -1 returns before super.advance, so the position does not move.
        if (target == -1) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        if (isHalted()) {
            return;
        }
        super.advance(i);
        if (target == 0) {
            int rgb = getColor() & 16777215;
            float progress = 0.0f;
            if (limit > position) {
                progress = ((float) position) / ((float) limit);
            }
            // Example: start alpha 200, position 50, limit 100 gives progress 0.5 and alpha 100.
            int newAlpha = (int) (((float) alpha) - (((float) (alpha - 0)) * progress));
            if (newAlpha < 0) {
                newAlpha = 0;
            }
            setColor(rgb | (newAlpha << 24));
        } else if (target == 1) {
            int rgb = getColor() & 16777215;
            float progress = 1.0f;
            if (limit > position) {
                progress = ((float) position) / ((float) limit);
            }
            // Example: start alpha 55 at half the limit gives 55 + 200 * 0.5 = 155; at or past the
            // limit progress is 1 and alpha 255.
            int newAlpha = (int) (((float) alpha) + (((float) (255 - alpha)) * progress));
            if (newAlpha > 255) {
                newAlpha = 255;
            }
            setColor(rgb | (newAlpha << 24));
        }
    }

    @Override
    public void setTarget(int i) {
        // Negative targets are ignored entirely, including the position reset.
        if (i < 0) {
            return;
        }
        super.setTarget(i);
        if (i == 0 || i == 1) {
            alpha = (short) ((getColor() & -16777216) >>> 24);
        }
        setPosition(0);
    }

    public void setDuration(int i) {
        // A limit of 0 or less never exceeds position, so progress keeps its default.
        limit = i;
    }

    @Override
    public void draw() {
        if (isActive()) {
            int value = getColor();
            if (((value & -16777216) >>> 24) > 0) {
                RecordTable4 vertices = new RecordTable4(GlRenderer.allocateBuffer(16));
                GlRenderer.enable(3042);
                GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
                GlRenderer.disable(2929);
                GlRenderer.disable(3553);
                GlRenderer.setDepthWrite(false);
                GlRenderer.setColorInt(value);
                Offset4 position = getPosition();
                Rect6 bounds = getBounds();
                float x = position.x;
                float y = position.y;
                float width = bounds.width;
                float height = bounds.height;
                // Corners go top-left, top-right, bottom-left, bottom-right, truncated to short.
                vertices.setShort0(0, (short) x);
                vertices.setShort2(0, (short) y);
                vertices.setShort0(1, (short) (x + width));
                vertices.setShort2(1, (short) y);
                vertices.setShort0(2, (short) x);
                vertices.setShort2(2, (short) (y + height));
                vertices.setShort0(3, (short) (x + width));
                vertices.setShort2(3, (short) (y + height));
                GlRenderer.drawArrays(5, 10486016, 4, vertices);
            }
        }
    }
}
