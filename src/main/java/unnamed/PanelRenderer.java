/*
 * Draws one textured rectangle whose texture resize loads and sizes so the whole image appears at
 * its own pixel size. When the node is active, render sets GL state, binds the texture, has
 * fillQuad write four 12-byte vertices into a 48-byte buffer and draws them in one call. clearGrid
 * and release free the texture.
 */
package unnamed;

public class PanelRenderer extends SceneNode {
    private GlTexture grid = new GlTexture();
    private Quad quad = new Quad();
    
    /**
     * Writes four vertices in the order top-left, top-right, bottom-left, bottom-right, each with
     * texture coordinates at offsets 0 and 4 and a short screen position at 8 and 10. Texture
     * coordinates are divided by the power-of-two size, so a 100-pixel-wide source in a 128-wide
     * texture spans u from 0 to 0.78125.
     */
    private void fillQuad(RecordTable12 buffer) {
        Quad quad = this.quad;
        Offset4 off = this.getPosition();
        float x = quad.scrollX + off.x;
        float y = quad.scrollY + off.y;
        float grid_w = grid.getPowerOfTwoWidth();
        float grid_h = grid.getPowerOfTwoHeight();
        
        buffer.setFloat0(0, (quad.left) / grid_w);
        buffer.setFloat4(0, (quad.top) / grid_h);
        // The float-to-short cast truncates, so a position of 12.7 lands on pixel 12.
        buffer.setShort8(0, (short)(x));
        buffer.setShort10(0, (short)(y));
        buffer.setFloat0(1, (quad.left + quad.width) / grid_w);
        buffer.setFloat4(1, (quad.top) / grid_h);
        buffer.setShort8(1, (short)(x + quad.paddingX));
        buffer.setShort10(1, (short)(y));
        buffer.setFloat0(2, (quad.left) / grid_w);
        buffer.setFloat4(2, (quad.top + quad.height) / grid_h);
        buffer.setShort8(2, (short)(x));
        buffer.setShort10(2, (short)(y + quad.paddingY));
        buffer.setFloat0(3, (quad.left + quad.width) / grid_w);
        buffer.setFloat4(3, (quad.top + quad.height) / grid_h);
        buffer.setShort8(3, (short)(x + quad.paddingX));
        buffer.setShort10(3, (short)(y + quad.paddingY));
    }

    /**
     * Clears any earlier texture before loading so the previous one is released, then sets the
     * source rectangle to the full texture with zero offset.
     */
    public void resize(int w, int h) {
        this.clearGrid();
        this.grid.loadFromPath(MapAssets.talkImages[0].fileName, w, h);

        GlTexture texture = this.grid;
        float width = texture.getTextureWidth();
        float height = texture.getTextureHeight();
        Quad quad = this.quad;

        quad.left = 0.0f;
        quad.top = 0.0f;
        quad.width = width;
        quad.height = height;
        quad.scrollX = 0.0F;
        quad.scrollY = 0.0F;
        quad.paddingX = width;
        quad.paddingY = height;
    }

    public void clearGrid() {
        super.release();
        this.grid.releaseTexture();
    }

    @Override
    public void render() {
        if (isActive()) {
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);

            grid.bindDefault();
            GlRenderer.setColorInt(-1);
            RecordTable12 buffer = new RecordTable12(GlRenderer.allocateBuffer(48));

            fillQuad(buffer);
            GlRenderer.drawArrays(5, 10486019, 4, buffer);
        }
    }

    @Override
    public void release() {
        super.release();
        this.clearGrid();
    }
    
    class Quad {
        /** Texture source rectangle. */
        public float left;
        public float top;
        public float width;
        public float height;
        /** Relative offset x. */
        public float scrollX;
        /** Relative offset y. */
        public float scrollY;
        /** Drawn width in pixels. */
        public float paddingX;
        /** Drawn height in pixels. */
        public float paddingY;
    }
}
