/*
 * Draws a window as a filled inner quad plus an eight-piece frame cut from the border image.
 * setRect places the fill quad inside the rect, and loadParams loads the image into a separate
 * QuadWindowList batch. render draws the fill first and the frame second, so the frame sits on
 * top. The batch is owned here and is released in dispose after the base cleanup.
 */
package unnamed;

/**
 * Bordered window sprite (cDWNormal) - draws four corners and four edges
 * around the rect from a 24x24 border image in 8x8 cells.
 */
public class BorderSprite extends PlainQuad {
    protected QuadWindowList batch = new QuadWindowList();

    @Override
    public void dispose() {
        super.dispose();
        batch.release();
    }

    @Override
    public void setRect(Rect2 rect) {
        this.rect = rect;
        // dh and dw are the rect size minus 12, so the fill spans x+6 to x+width-6; a 100x50 rect
        // at (10,20) gets corners (16,26) and (104,64).
        int dh = rect.height + 4 - 16;
        int dw = rect.width + 4 - 16;
        vertices.setShort12(0, (short)(rect.x + 6));
        vertices.setShort14(0, (short)(rect.y + 6));
        vertices.setShort12(1, (short)(vertices.getShort12(0) + dw));
        vertices.setShort14(1, vertices.getShort14(0));
        vertices.setShort12(2, (short)(vertices.getShort12(0) + dw));
        vertices.setShort14(2, (short)(vertices.getShort14(0) + dh));
        vertices.setShort12(3, vertices.getShort12(0));
        vertices.setShort14(3, (short)(vertices.getShort14(0) + dh));
    }

    @Override
    public boolean loadParams(SpriteParams2 params, int width, int height) {
        if (params.image == null) {
            Assert.check(false, "cDWNormal::Init() need image pointer");
        }
        // Base params load first, so a failure there skips loading the border image.
        if (!super.loadParams(params, width, height)) return false;
        if (!batch.load(params.image, 0, 0, width, height)) return false;
        return true;
    }

    protected void setupBlend() {
        GlRenderer.disable(3008); // GL_ALPHA_TEST
        GlRenderer.disable(2960); // GL_STENCIL_TEST
        // GL_FUNC_ADD, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
    }

    protected void drawBorder() {
        setupBlend();
        // Edges span the size minus the two 8-pixel corners; width 100 gives dw 84, so the top
        // edge runs from x+8 to x+92 and the right corners start at x+92.
        int dh = rect.height - 16;
        int dw = rect.width - 16;
        batch.setTextureId(-1);
        RecordTable16 rec = new RecordTable16();
        // Eight quads of four vertices need 32 slots.
        batch.allocate(32, 4);
        batch.fillVertex(0.0f, 0.0f, -1, rect.x, rect.y, rec);
        batch.addQuad(8, 8, 8, 8, rec);
        batch.fillVertex(16.0f, 0.0f, -1, rect.x + dw + 8, rect.y, rec);
        batch.addQuad(8, 8, 8, 8, rec);
        batch.fillVertex(16.0f, 16.0f, -1, rect.x + dw + 8, rect.y + dh + 8, rec);
        batch.addQuad(8, 8, 8, 8, rec);
        batch.fillVertex(0.0f, 16.0f, -1, rect.x, rect.y + dh + 8, rec);
        batch.addQuad(8, 8, 8, 8, rec);
        // Corners take the texel cells at offsets 0 and 16, while the edges reuse the middle cell
        // at offset 8, stretched to dw or dh.
        batch.fillVertex(8.0f, 0.0f, -1, rect.x + 8, rect.y, rec);
        batch.addQuad(8, 8, dw, 8, rec);
        batch.fillVertex(8.0f, 16.0f, -1, rect.x + 8, rect.y + rect.height - 8, rec);
        batch.addQuad(8, 8, dw, 8, rec);
        batch.fillVertex(16.0f, 8.0f, -1, rect.x + rect.width - 8, rect.y + 8, rec);
        batch.addQuad(8, 8, 8, dh, rec);
        batch.fillVertex(0.0f, 8.0f, -1, rect.x, rect.y + 8, rec);
        batch.addQuad(8, 8, 8, dh, rec);
        batch.draw();
    }

    @Override
    public void render() {
        if (!active) return;
        drawQuad();
        drawBorder();
    }
}
