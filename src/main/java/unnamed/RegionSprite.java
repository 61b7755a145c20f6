/*
 * Draws a rectangle from a Renderer3, either plainly with an optional wrap on each axis or through
 * drawTransformed when the region was set as rotated. setRenderer should come before setRegion or
 * setRegionClipped, because those fall back to the renderer's size when no clip size is given. The
 * frame field holds the render group id used by bindTexture and unbind, while texture is the color
 * passed to GlRenderer.setColorInt. update cycles the renderer's level through
 * frameStart..frameEnd when animated is set. release detaches from the group and removes the
 * updatables.
 */
package unnamed;

public class RegionSprite extends EventSource {

    private Renderer3 renderer;    // sprite source
    private int frame;                 // current render group (-1 if none)
    private boolean playing;           // drawing enabled
    private int texture;               // draw color
    private int srcX;                  // draw X
    private int srcY;                  // draw Y
    private int width;                 // source width
    private int height;                // source height
    private int clipWidth;             // clip width
    private int clipHeight;            // clip height
    private int frameStart;            // first animation frame index
    private int frameEnd;              // last animation frame index
    private int frameStep;             // frame increment per step
    private int frameIndex;            // current frame index
    private int frameDelay;            // ticks between animation steps
    private int frameCounter;          // tick counter
    private int offsetY;               // scroll subtracted from X
    private int offsetX;               // scroll subtracted from Y
    private int wrapWidth;             // horizontal wrap width (-1 = off)
    private int wrapHeight;            // vertical wrap height (-1 = off)
    private boolean animated;          // animation enabled
    private boolean flipped;           // draw with the transformed source rect
    private int srcOffsetX;            // transformed source offset x
    private int srcOffsetY;            // transformed source offset y

    public RegionSprite() {
        renderer = null;
        frame = -1;
        playing = false;
        texture = -1;
        frameStep = 1;
        frameIndex = 0;
        frameDelay = 1;
        frameCounter = 0;
        offsetY = 0;
        offsetX = 0;
        wrapWidth = -1;
        wrapHeight = -1;
        animated = false;
        flipped = false;
        srcOffsetX = 0;
        srcOffsetY = 0;
    }

    /**
     * Detaches from the render group, then calls submit, which removes the updatables from the
     * engine renderer.
     */
    public void release() {
        unbind();
        submit();
    }

    public void setPlaying(boolean flag) {
        playing = flag;
    }

    public void setTexture(int tex) {
        texture = tex;
    }

    /**
     * Passing 0 for the clip sizes makes them fall back to the renderer's size.
     */
    public void setRegion(int x, int y, int w, int h) {
        setRegionClipped(x, y, w, h, 0, 0);
    }

    /**
     * Clears flipped so render takes the plain path; a clip size of 0 or less uses the renderer's
     * size, or 0 with no renderer, and then render draws nothing.
     */
    public void setRegionClipped(int x, int y, int w, int h, int cw, int ch) {
        flipped = false;
        srcX = x;
        srcY = y;
        width = w;
        height = h;
        if (cw > 0) {
            clipWidth = cw;
        } else if (renderer != null) {
            clipWidth = renderer.getWidth();
        } else {
            clipWidth = 0;
        }

        if (ch > 0) {
            clipHeight = ch;
        } else if (renderer != null) {
            clipHeight = renderer.getHeight();
        } else {
            clipHeight = 0;
        }
    }

    /**
     * Sets flipped so render uses drawTransformed; the clip sizes are taken exactly as given, with
     * no fallback.
     */
    public void setRegionRotated(int x, int y, int offX, int offY, int w, int h, int cw, int ch) {
        flipped = true;
        srcX = x;
        srcY = y;
        srcOffsetX = offX;
        srcOffsetY = offY;
        width = w;
        height = h;
        clipWidth = cw;
        clipHeight = ch;
    }

    /**
     * Only stores the renderer; clip sizes computed earlier are kept, so call this before setting
     * the region.
     */
    public void setRenderer(Renderer3 sprite) {
        renderer = sprite;
    }

    @Override
    public void update() {
        // Every frameDelay ticks the index rises by one, wraps to frameStart once it passes
        // frameEnd, and is passed to renderer.setLevel.
        if (animated) {
            frameCounter++;
            if (frameCounter >= frameDelay) {
                frameCounter = 0;
                frameIndex++;
                if (frameIndex > frameEnd) {
                    frameIndex = frameStart;
                }

                renderer.setLevel(frameIndex);
            }

        }
    }

    public void unbind() {
        if (frame >= 0) {
            Engine.getInstance().getRenderer().detachRenderer(frame, getListeners());
        }
        frame = -1;
    }

    /**
     * Binding to the current group is a no-op; otherwise the old group is detached first.
     */
    public void bindTexture(int f) {
        if (f != frame) {
            unbind();

            frame = f;
            Engine.getInstance().getRenderer().attachRenderer(f, getListeners());
        }
    }

    public void setFlipped(boolean f) {
        flipped = f;
    }

    public void submit() {
        Engine.getInstance().getRenderer().removeUpdater(getUpdatables());
    }

    @Override
    public void render() {
        // Requires positive clip sizes, so a region set with no renderer and no clip size stays
        // hidden.
        if (playing && renderer != null && clipWidth > 0 && clipHeight > 0) {
            GlUtils.setupStates();
            GlRenderer.setColorInt(texture);
            renderer.invalidate();

            if (flipped) {
                // The transformed path adds 2 to srcY and passes 2 as the last argument.
                renderer.drawTransformed(srcX, 2 + srcY, srcOffsetX, srcOffsetY, width, height, clipWidth, clipHeight, 2);
            } else {
                // offsetY is subtracted from the X source, as the code stands.
                int x = srcX - offsetY;
                if (wrapWidth >= 0) {
                    // Adding wrapWidth once brings x into range for values down to -wrapWidth
                    // before the modulo.
                    x = (x + wrapWidth) % wrapWidth;
                    // When the remaining room is at most the clip width, x becomes negative so the
                    // rectangle straddles the left edge, e.g. wrap 256, clip 32 and x -10 gives
                    // 246, room 10, and then x -10; x 100 gives room 156 and stays 100.
                    int rem = wrapWidth - x;
                    if (rem <= clipWidth) {
                        x = -rem;
                    }
                }

                // The vertical wrap works the same way, with offsetX subtracted from srcY.
                int y = srcY - offsetX;
                if (wrapHeight >= 0) {
                    y = (y + wrapHeight) % wrapHeight;
                    int rem = wrapHeight - y;
                    if (rem <= clipHeight) {
                        y = -rem;
                    }
                }

                renderer.drawRect(x, y, width, height, clipWidth, clipHeight);
            }
        }
    }
}
