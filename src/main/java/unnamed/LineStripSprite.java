/*
 * Draws a rectangle taken from a Renderer3 at a screen position, either as one rectangle or as a
 * stack of one-pixel rows that are each shifted sideways by an entry of lineOffsets. setRenderer
 * sets the source size to the whole renderer, and setBounds can then move the source origin or
 * narrow the size. bindTexture attaches this object's listeners to one engine render group at a
 * time, and unbind detaches them. release both detaches and removes the updatables from the engine
 * renderer. render draws nothing unless playing is set, a renderer is present and both sizes are
 * positive.
 */
package unnamed;

public class LineStripSprite extends EventSource {

    private Renderer3 renderer;    // sprite source
    private int texture;               // current render group (-1 if none)
    private boolean playing;           // drawing enabled
    /**
     * Passed to GlRenderer.setColorInt on each render; only the constructor assigns it, to -1.
     */
    private int glTexture;             // draw color
    private float posX;                // screen X position
    private float posY;                // screen Y position
    private float scrollX;             // source X
    private float scrollY;             // source Y
    private float width;               // width
    private float height;              // height
    /**
     * Indexed once per drawn row, so it needs at least as many entries as rows, e.g. 3 for a
     * height of 2.5, or render throws ArrayIndexOutOfBoundsException.
     */
    private float[] lineOffsets;       // per-scanline X offsets

    public LineStripSprite() {
        renderer = null;
        texture = -1;
        playing = false;
        glTexture = -1;
        posX = 0.0f;
        posY = 0.0f;
        scrollX = 0.0f;
        scrollY = 0.0f;
        width = 0.0f;
        height = 0.0f;
        lineOffsets = null;
    }

    /**
     * Detaches from the current render group, then calls submit, which removes this object's
     * updatables from the engine renderer.
     */
    public void release() {
        unbind();
        submit();
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    /**
     * The source origin is always replaced, but a non-positive w or h keeps the previous width or
     * height, so setBounds(x, y, 0, 0) only scrolls.
     */
    public void setBounds(float sx, float sy, float w, float h) {
        scrollX = sx;
        scrollY = sy;
        if (w > 0.0f) {
            width = w;
        }
        if (h > 0.0f) {
            height = h;
        }
    }

    /**
     * Rebinding to the same group is a no-op; otherwise the old group is detached first, so the
     * listeners sit in one group only.
     */
    public void bindTexture(int tex) {
        if (tex != texture) {
            unbind();

            texture = tex;
            Engine.getInstance().getRenderer().attachRenderer(tex, getListeners());
        }
    }

    /**
     * Dereferences sprite, so it must be non-null; it also overwrites any earlier setBounds
     * values, so call it before setBounds.
     */
    public void setRenderer(Renderer3 sprite) {
        renderer = sprite;
        scrollX = 0.0f;
        scrollY = 0.0f;
        width = renderer.getWidth();
        height = renderer.getHeight();
    }

    public void setPlaying(boolean flag) {
        playing = flag;
    }

    public void setLineOffsets(float[] offsets) {
        lineOffsets = offsets;
    }

    @Override
    public void update() {
    }

    public void unbind() {
        if (texture >= 0) {
            Engine.getInstance().getRenderer().detachRenderer(texture, getListeners());
        }
        texture = -1;
    }

    public void submit() {
        Engine.getInstance().getRenderer().removeUpdater(getUpdatables());
    }

    @Override
    public void render() {
        if (playing && renderer != null && !(width <= 0.0f) && !(height <= 0.0f)) {
            GlUtils.setupStates();
            GlRenderer.setColorInt(glTexture);
            renderer.invalidate();

            if (lineOffsets != null) {
                float y = posY;
                float sy = scrollY;
                int li = 0;
                float bottom = y + height;

                // one scanline per step, each shifted by its own offset
                while (y < bottom) {
                    // lx is the row's left edge, e.g. posX 10 with offset 3 gives 13.
                    float lx = posX + lineOffsets[li];
                    float sx = scrollX;
                    // A left edge past 0 is clamped to 0, and the source X becomes the clipped
                    // amount rather than scrollX plus it, e.g. lx -5 gives sx 5.
                    if (lx < 0.0f) {
                        sx = -lx;
                        lx = 0.0f;
                    }

                    // Each row reaches from lx to x = 480, whatever the sprite width is.
                    float rx = 480.0f - lx;
                    float next = y + 1.0f;
                    // Rows are one pixel tall except the last, which takes the fractional
                    // remainder, e.g. height 2.5 gives rows of 1, 1 and 0.5.
                    float segY = next > bottom ? bottom - y : 1.0f;

                    renderer.drawRect(lx, y, sx, sy, rx, segY);
                    y = next;
                    sy += 1.0f;
                    li++;
                }
            } else {
                renderer.drawRect(posX, posY, scrollX, scrollY, width, height);
            }
        }
    }
}
