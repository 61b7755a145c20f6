/*
 * Base for widgets that draw spritesheet pieces. load puts the image into the DecoSprite batch and
 * copies the frame's bounds, UV rect and mode into it, and subclasses build quads from frame in
 * draw. A widget becomes visible only after a successful load or setVisible(true).
 */
package unnamed;

/**
 * Base class for UI sprite widgets.
 * Wraps a DecoSprite batch + LineParams spritesheet region for rendering.
 */
public abstract class SpriteWidget2 implements Releasable {
    protected boolean visible;
    protected DecoSprite sprite;
    protected LineParams frame;

    public SpriteWidget2() {
        sprite = new DecoSprite();
        frame = new LineParams();
    }

    public void clearBatch() {
        sprite.release();
    }

    public abstract void draw(int x, int y);

    public void load(StridedByteBuffer data, LineParams frame, int imageWidth, int imageHeight) {
        // On failure, frame and visible keep their previous values.
        if (!sprite.load(data, 0, 0, imageWidth, imageHeight)) {
            Assert.check(false, "failed load picture file");
            return;
        }
        this.frame = frame;
        sprite.setBounds(frame.left, frame.top, frame.width, frame.height);
        sprite.setUvRect(frame.u0, frame.v0, frame.u1, frame.v1);
        // As an int this literal is -1, with all bits set.
        sprite.setTextureId(0xFFFFFFFF);
        sprite.setMode(frame.mode);
        visible = true;
    }

    /** A widget that takes a parameter (PanelSprite's depth) overrides this. */
    public void setParam(int param) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isSame(Releasable other) {
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void dispose() {}

    public LineParams getFrame() {
        return frame;
    }
}
