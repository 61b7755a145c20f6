package unnamed;

/**
 * Base class for UI sprite widgets.
 * Wraps a DecoSprite batch + Frame3 spritesheet region for rendering.
 */
public abstract class SpriteWidget2 implements Releasable {
    protected boolean visible;
    protected DecoSprite sprite;
    protected Frame3 frame;

    public SpriteWidget2() {
        sprite = new DecoSprite();
        frame = new Frame3();
    }

    public void clearBatch() {
        sprite.reset();
    }

    public abstract void draw(int x, int y);

    public void load(StridedByteBuffer data, Frame3 frame, int imageWidth, int imageHeight) {
        // On failure the old frame and visibility are left as they were.
        if (!sprite.loadImage(data, 0, 0, imageWidth, imageHeight)) {
            Assert.check(false, "failed load picture file");
            return;
        }
        this.frame = frame;
        sprite.setRegion(frame.x, frame.y, frame.height, frame.width);
        sprite.setUvRegion(frame.u, frame.v, frame.u2, frame.v2);
        // 0xFFFFFFFF is -1 as an int, the same id BorderSprite passes.
        sprite.setTextureId(0xFFFFFFFF);
        sprite.setMode(frame.flags);
        // A widget only becomes visible through a successful load or setVisible.
        visible = true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isSameAs(Releasable other) {
        // Always false, so no widget matches another, not even itself.
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void release() {}

    public Frame3 getFrame() {
        return frame;
    }
}
