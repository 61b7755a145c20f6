/*
 * Draws a scaled rectangle from a Renderer3 so that a chosen source point lands at a chosen screen
 * offset, with an optional blend mode and a cycling palette. setRenderer must come before
 * startAnimation, since both that and update call renderer.loadPalette. update steps the palette
 * frame every frameDelay ticks and wraps from the last frame back to the first. submit and
 * unsubmit add and remove this object's updatables on the engine renderer. bindTexture and unbind
 * move the listeners between render groups, and release does unbind and then unsubmit.
 */
package unnamed;

public class PaletteCycleSprite extends EventSource {

    private Renderer3 renderer;    // sprite source
    private int texture;               // current render group (-1 if none)
    private boolean playing;           // drawing enabled
    private int color;                 // draw color
    private int srcX;                  // source anchor X
    private int srcY;                  // source anchor Y
    /**
     * Multiplies both the drawn size and the anchor's distance from the scroll origin.
     */
    private float scale;               // scale factor
    private int width;                 // source width
    private int height;                // source height
    /**
     * offsetX and offsetY give the screen point where the source point (srcX, srcY) is drawn.
     */
    private int offsetX;               // draw X offset
    private int offsetY;               // draw Y offset
    private int scrollX;               // source rect X
    private int scrollY;               // source rect Y
    private int blendMode;             // blend mode (0 = additive, 1 = reverse subtract, other = unchanged)
    private int frame;                 // current frame index
    private int frameFirst;            // first animation frame index
    private int frameLast;             // last animation frame index
    private int frameDelay;            // ticks between animation steps
    private int frameCounter;          // tick counter
    private boolean animated;          // animation enabled

    /**
     * blendMode starts at 2, which keeps the default blend state in render.
     */
    public PaletteCycleSprite() {
        renderer = null;
        texture = -1;
        playing = false;
        color = -1;
        srcX = 0;
        srcY = 0;
        scale = 1.0f;
        width = 0;
        height = 0;
        frame = 0;
        frameDelay = 1;
        frameCounter = 0;
        animated = false;
        blendMode = 2;
    }

    /**
     * Detaches from the render group, then removes the updatables added by submit.
     */
    public void release() {
        unbind();
        unsubmit();
    }

    public void setScale(float s) {
        scale = s;
    }

    public void setColor(int argb) {
        color = argb;
    }

    public void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    /**
     * Needs a renderer already set; the first palette loads at once, and later ones load in
     * update.
     */
    public void startAnimation(int delay, int first, int last) {
        frameFirst = first;
        frameLast = last;
        // A negative last frame falls back to 15.
        if (frameLast < 0) {
            frameLast = 15;
        }

        // A delay of 0 or 1 advances on every update, because the check is counter >= delay.
        frame = frameFirst;
        frameDelay = delay;
        frameCounter = 0;
        renderer.loadPalette(frame);
        animated = true;
    }

    /**
     * Dereferences sprite, so it must be non-null; resets the scroll and takes the whole renderer
     * size as the source.
     */
    public void setRenderer(Renderer3 sprite) {
        renderer = sprite;
        scrollX = 0;
        scrollY = 0;
        width = renderer.getWidth();
        height = renderer.getHeight();
    }

    public void setPlaying(boolean flag) {
        playing = flag;
    }

    @Override
    public void update() {
        // With delay 3, first 2 and last 4, palettes 2, 3, 4 and 2 load at ticks 0, 3, 6 and 9.
        if (animated) {
            frameCounter++;
            if (frameCounter >= frameDelay) {
                frameCounter = 0;
                frame++;
                if (frame > frameLast) {
                    frame = frameFirst;
                }

                renderer.loadPalette(frame);
            }

        }
    }

    public void unbind() {
        if (texture >= 0) {
            Engine.getInstance().getRenderer().detachRenderer(texture, getListeners());
        }
        texture = -1;
    }

    public void setBlendMode(int mode) {
        blendMode = mode;
    }

    public void setSource(int x, int y) {
        srcX = x;
        srcY = y;
    }

    /**
     * Registers the updatables so that update can be driven; unsubmit undoes this.
     */
    public void submit() {
        Engine.getInstance().getRenderer().addUpdater(getUpdatables());
    }

    /**
     * Rebinding to the current group is a no-op; otherwise the old group is detached first.
     */
    public void bindTexture(int tex) {
        if (tex != texture) {
            unbind();

            texture = tex;
            Engine.getInstance().getRenderer().attachRenderer(tex, getListeners());
        }
    }

    public void unsubmit() {
        Engine.getInstance().getRenderer().removeUpdater(getUpdatables());
    }

    @Override
    public void render() {
        // Nothing is drawn unless playing is set, a renderer is present and both sizes are
        // positive.
        if (playing && renderer != null && width > 0 && height > 0) {
            GlUtils.setupStates();
            switch (blendMode) {
            case 0:
                // Additive blending
                GlRenderer.setBlendFunc(32774, 770, 1, 0, -1);
                break;
            case 1:
                // Reverse-subtract blending
                GlRenderer.setBlendFunc(32779, 770, 1, 0, -1);
                break;
            }
            GlRenderer.setColorInt(color);
            renderer.invalidate();

            int w = width;
            float scaleFactor = scale;
            int h = height;
            int sx = srcX;
            int sy = srcY;
            int sox = scrollX;
            int soy = scrollY;
            // The source point is placed at the offset after scaling, e.g. offsetX 100, srcX 20,
            // scrollX 0 and scale 2 give dx 60, and 60 + 20 * 2 = 100.
            float dx = offsetX - (sx - sox) * scaleFactor;
            float dy = offsetY - (sy - soy) * scaleFactor;
            // The destination size is the scaled source size, while the source rectangle is the
            // full w by h from the scroll origin.
            renderer.drawClippedRect(dx, dy, scaleFactor * w, scaleFactor * h, sox, soy, w, h);
        }
    }
}
