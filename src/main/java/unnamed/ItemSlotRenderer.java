/*
 * Extends FontFace so that control codes in a message draw item icons and button images inline and
 * move the cursor past them. Icon codes (offsets 14 to 33) are drawn at once through the icon
 * texture or a font batch cell. In batch mode they are instead queued as vertices until code
 * offset 39 draws them all in one buffered call. drawItemIcon and drawButtonIcon load the textures
 * into the two TexturedQuads, and the flush methods release them. getCharOffset reports the
 * 10-pixel icon advance, so FontDrawer.measureWidth agrees with what render draws.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class ItemSlotRenderer extends FontFace implements MeshOwner
{
    // Maps an item icon index to its cell in the font batch
    private static final int[] glyphIndexMap = { 0, 1, 2, 5, 4, 6, 3, 9, 8, 12, 10, 7, 11, 18, 17, 13, 14, 15, 16 };
    protected boolean pendingEnd = false;
    /**
     * When true, render queues icons into glyphBuffer instead of drawing them.
     */
    protected boolean batchMode = false;
    /**
     * Number of queued icons; drawBatch draws that many and resets it to 0.
     */
    protected int batchCount = 0;
    /**
     * When true, icons that have a mapped cell are drawn through fontBatch instead of iconBatch.
     */
    protected boolean useBatchFont = false;
    /**
     * Offset added to the cursor when a fontBatch cell is placed; reset restores 20 by 14.
     */
    protected Vec2F iconSize;
    protected TexturedQuad iconBatch;
    /**
     * Queue of icon vertices for batch mode with 32 slots, so at most 32 icons fit between two
     * drawBatch calls.
     */
    protected VertexData[] glyphBuffer;
    protected BaseScene fontBatch;
    protected TexturedQuad buttonBatch;
    
    public ItemSlotRenderer() {
        super();
        this.iconSize = new Vec2F();
        this.iconSize.posX = 20.0f;
        this.iconSize.posY = 14.0f;
        this.iconBatch = new TexturedQuad();
        this.glyphBuffer = new VertexData[32];
        this.fontBatch = new BaseScene();
        this.buttonBatch = new TexturedQuad();
    }
    
    @Override
    public int getCharOffset(final int charCode) {
        final int offset = charCode - this.fontData.getUnsignedShort(2);
        // Example: with first code 100, code 120 (offset 20) gives 10 and code 101 gives 0.
        return (offset < 14 || offset > 33) ? 0 : 10;
    }
    
    public void drawItemIcon() {
        this.iconBatch.load( Engine.getInstance().loadTextureByName("ItemIcon.png"), 0, 0, 0, 0);
        this.iconBatch.setTextureId(-1);
    }
    
    public void setIconSize(final float width, final float height) {
        this.iconSize.posX = width;
        this.iconSize.posY = height;
    }
    
    /**
     * Draws a width by height region of the button texture at the cursor at the same size on
     * screen, then advances x by width.
     */
    public void drawSegment(final int uvX, final int uvY, final int width, final int height, final TextCursor cursor) {
        this.buttonBatch.setUvRect((float)uvX, (float)uvY, (float)width, (float)height);
        this.buttonBatch.setBounds((float)cursor.x, (float)cursor.y, (float)width, (float)height);
        this.buttonBatch.draw();
        cursor.x += width;
    }
    
    public void setPendingEnd(final boolean pending) {
        this.pendingEnd = pending;
    }
    
    protected boolean drawGlyph(final int glyphIndex, final TextCursor cursor) {
        // The icon texture path covers the case where the batch font is off and indexes past the
        // 19-entry map, such as index 19 from code offset 33. Its source cell is 10x10 at u =
        // index * 12 + 1, so index 3 samples from u = 37.
        if (!this.useBatchFont || glyphIndex >= glyphIndexMap.length) {
            this.iconBatch.setBounds((float)cursor.x, (float)cursor.y, 10.0f, 10.0f);
            this.iconBatch.setUvRect(glyphIndex * 12 + 1.0f, 1.0f, 10.0f, 10.0f);
            this.iconBatch.setTextureId(cursor.color);
            GlRenderer.setFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
            GlRenderer.setTexWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            this.iconBatch.draw();
            cursor.x += 10;
        }
        else {
            final int cellIndex = this.mapGlyphIndex(glyphIndex);
            this.fontBatch.setCellVisible(cellIndex, true);
            // The cell is placed at the cursor shifted by iconSize.
            this.fontBatch.setCellOffset(cellIndex, cursor.x + this.iconSize.posX, cursor.y + this.iconSize.posY);
            this.fontBatch.setColor(cursor.color);
            GlRenderer.setFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
            GlRenderer.setTexWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
            this.fontBatch.renderCell(cellIndex);
        }
        return false;
    }
    
    @Override
    public boolean render(final int charCode, final BlockDecoder origin, final TextCursor cursor) {
        // Only fontData is checked here; origin is used only by the line codes 1 and 34.
        if (this.fontData == null) {
            return true;
        }
        final int charBase = this.fontData.getUnsignedShort(2);
        boolean result = false;
        final int localCode = charCode - charBase;
        // Codes 14..33 are item icons, each 10 pixels wide
        if (localCode >= 14 && localCode <= 33) {
            if (!this.batchMode) {
                result = this.drawGlyph(localCode - 14, cursor);
            }
            else {
                // Queued icon: holds its cell's texture u, v 1, cursor.color and the cursor
                // position for drawBatch.
                final VertexData glyph = new VertexData((localCode - 14) * 12 + 1.0f, 1.0f, cursor.color, (short)cursor.x, (short)cursor.y);
                this.glyphBuffer[this.batchCount++] = glyph;
                cursor.x += 10;
            }
            return result;
        }
        // The other control codes work as follows: 1 breaks the line; 34 breaks it and returns
        // true only when pendingEnd is set; 39 draws the queued icons; 40 to 43, 48 and 55 draw
        // button segments. Offset 3 is not handled here, so handleWordBreak is not reached through
        // this class, and any unlisted code returns false.
        switch (localCode) {
            case 1: {
                result = this.advanceLine(origin, cursor);
                break;
            }
            case 34: {
                if (!this.pendingEnd) {
                    break;
                }
                this.advanceLine(origin, cursor);
                result = true;
                break;
            }
            case 48: {
                this.drawSegment(328, 0, 52, 16, cursor);
                break;
            }
            case 55: {
                this.drawSegment(328, 16, 52, 16, cursor);
                break;
            }
            case 39: {
                result = this.drawBatch();
                break;
            }
            case 40: {
                this.drawSegment(98, 0, 16, 16, cursor);
                break;
            }
            case 41: {
                this.drawSegment(162, 0, 16, 16, cursor);
                break;
            }
            case 42: {
                this.drawSegment(480, 80, 16, 16, cursor);
                break;
            }
            case 43: {
                this.drawSegment(416, 80, 16, 16, cursor);
                break;
            }
        }
        return result;
    }
    
    public void flushIconBatch() {
        this.iconBatch.release();
    }
    
    public void setBatchMode(final boolean batch) {
        this.batchMode = batch;
    }
    
    /**
     * index must be below 19, the length of the map.
     */
    public int mapGlyphIndex(final int index) {
        return glyphIndexMap[index];
    }
    
    public void drawButtonIcon() {
        this.buttonBatch.load( Engine.getInstance().loadTextureInCommon("button.png"), 0, 0, 0, 0);
        this.buttonBatch.setTextureId(-1);
    }
    
    public void setUseBatchFont(final boolean use) {
        this.useBatchFont = use;
    }
    
    /**
     * Creates a sprite for the mapped fontBatch cell of an icon index.
     */
    public BaseDrawable getGlyph(final int index) {
        return this.fontBatch.createSprite(this.mapGlyphIndex(index));
    }
    
    public void flushButtonBatch() {
        this.buttonBatch.release();
    }
    
    public void setupFontBatch() {
        this.fontBatch.resetLayout(0, 0);
        this.fontBatch.setColor(-1);
    }
    
    public void flushFontBatch() {
        this.fontBatch.refreshLayers();
    }
    
    /**
     * Restores icon drawing through iconBatch and the default cell offset; batchMode and
     * pendingEnd are kept.
     */
    public void reset() {
        this.useBatchFont = false;
        this.iconSize.posX = 20.0f;
        this.iconSize.posY = 14.0f;
    }
    
    /**
     * Draws all queued icons in one buffered call and empties the queue. GL state is set first:
     * the icon texture is bound, filter modes GL_NEAREST and GL_LINEAR, clamped edges,
     * source-alpha blending, no depth test. The buffer takes count * 64 bytes, that is four
     * vertices of 16 bytes per icon.
     */
    protected boolean drawBatch() {
        final int count = this.batchCount;
        this.iconBatch.bindDefault();
        GlRenderer.setFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
        GlRenderer.setTexWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        GlRenderer.enable(GL10.GL_BLEND);
        GlRenderer.setBlendFunc(32774, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA, 0, 0);
        GlRenderer.disable(GL10.GL_DEPTH_TEST);
        GlRenderer.enable(GL10.GL_TEXTURE_2D);
        GlRenderer.setColorInt(-1);
        final BufferCursor cursor = GlRenderer.allocateBuffer(count << 4 << 2);
        final float scaleX = this.iconBatch.getTextureWidth();
        final float scaleY = this.iconBatch.getTextureHeight();
        final VertexData tempVertex = new VertexData();
        int vertexIndex = 0;
        int bufferOffset = 0;
        // Each icon becomes four vertices, one per corner of its 10x10 quad
        while (vertexIndex < this.batchCount) {
            tempVertex.copyFrom(this.glyphBuffer[vertexIndex]);
            // The two values that hold the cell's texture position are divided by the texture
            // size; on a 256-pixel wide texture, u = 37 becomes about 0.145.
            tempVertex.x /= scaleX;
            tempVertex.y /= scaleY;
            tempVertex.writeTo(cursor, bufferOffset * 16);
            tempVertex.copyFrom(this.glyphBuffer[vertexIndex]);
            // Corners are written in the order (0,0), (0,10), (10,0), (10,10), and the width and
            // height fields get +10 on the same corners as y and x.
            tempVertex.y += 10.0f;
            tempVertex.height += 10;
            tempVertex.x /= scaleX;
            tempVertex.y /= scaleY;
            tempVertex.writeTo(cursor, (bufferOffset + 1) * 16);
            tempVertex.copyFrom(this.glyphBuffer[vertexIndex]);
            tempVertex.x += 10.0f;
            tempVertex.width += 10;
            tempVertex.x /= scaleX;
            tempVertex.y /= scaleY;
            tempVertex.writeTo(cursor, (bufferOffset + 2) * 16);
            tempVertex.copyFrom(this.glyphBuffer[vertexIndex]);
            tempVertex.x += 10.0f;
            tempVertex.y += 10.0f;
            tempVertex.width += 10;
            tempVertex.height += 10;
            tempVertex.x /= scaleX;
            tempVertex.y /= scaleY;
            tempVertex.writeTo(cursor, (bufferOffset + 3) * 16);
            bufferOffset += 4;
            ++vertexIndex;
        }
        GlRenderer.drawBuffered(5, 10486047, 4, count, cursor);
        // The queue is emptied after drawing, so the next queued icon goes to slot 0.
        this.batchCount = 0;
        return false;
    }
}
