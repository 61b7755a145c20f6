/*
 * Builds a buffer of 16-byte vertex records, four per quad, and draws them all in one textured
 * call. allocate must run first to size the buffer and reset the counters. addQuad appends quads
 * by copying a template record and rewriting its coordinates. drawTextured then submits every quad
 * added so far with the texture id given to allocate.
 */
package unnamed;

public class QuadWindowList extends TexturedQuad {
    protected RecordTable16 vertices;
    /**
     * Counts vertices, not quads; capacity is in the same unit.
     */
    protected int vertexCount;
    protected int offset;
    protected int capacity;
    protected int textureId2;

    public QuadWindowList() {
        this.vertices = null;
        this.vertexCount = 0;
        this.offset = 0;
        this.capacity = 0;
        this.textureId2 = 0;
    }

    @Override
    protected void drawTextured() {
        // white tint, then draw every quad (four vertices each)
        GlRenderer.setColorInt(-1);
        GlRenderer.drawBuffered(5, 10486047, this.textureId2, this.vertexCount >> 2, this.vertices);
    }

    public void fillVertex(final float x, final float y, final int color, final int u, final int v, final RecordTable16 record) {
        record.setFloat0(0, x);
        record.setFloat4(0, y);
        record.setInt8(0, color);
        record.setShort12(0, (short)u);
        record.setShort14(0, (short)v);
    }

    public void allocate(final int amount, final int textureId) {
        this.vertexCount = 0;
        this.offset = 0;
        this.capacity = amount;
        this.textureId2 = textureId;
        // Each record takes 16 bytes, so the buffer holds capacity vertices, and replacing it
        // discards any quads added before.
        this.vertices = new RecordTable16(GlRenderer.allocateBuffer(this.capacity * 16));
    }

    public void addQuad(final int width, final int height, final int px, final int py, final RecordTable16 uv) {
        // Once the count reaches capacity, further quads are dropped without notice.
        if (this.vertexCount >= this.capacity) {
            return;
        }
        final float textureWidth = (float)this.getTextureWidth();
        final float textureHeight = (float)this.getTextureHeight();
        this.vertices.copyRecord(this.vertexCount, uv);
        // The two floats are normalized by texture size. The near edge is inset by half a texel
        // and the far edge sits at start + size - 1; for example, start 10, width 8 and texture
        // width 64 give 10.5/64 and 17/64.
        this.vertices.setFloat0(this.vertexCount, ((uv.getFloat0(0) + 0.5f) / textureWidth));
        this.vertices.setFloat4(this.vertexCount, ((uv.getFloat4(0) + 0.5f) / textureHeight));
        ++this.vertexCount;
        this.vertices.copyRecord(this.vertexCount, uv);
        this.vertices.setFloat0(this.vertexCount, ((uv.getFloat0(0) + 0.5f) / textureWidth));
        this.vertices.setFloat4(this.vertexCount, ((uv.getFloat4(0) + height - 1) / textureHeight));
        // The shorts at offsets 12 and 14 get px and py added, so the four corners are the
        // template position plus (0,0), (0,py), (px,0) and (px,py), in that order.
        this.vertices.setShort14(this.vertexCount, (short)(this.vertices.getShort14(this.vertexCount) + py));
        ++this.vertexCount;
        this.vertices.copyRecord(this.vertexCount, uv);
        this.vertices.setFloat0(this.vertexCount, ((uv.getFloat0(0) + width - 1) / textureWidth));
        this.vertices.setFloat4(this.vertexCount, ((uv.getFloat4(0) + 0.5f) / textureHeight));
        this.vertices.setShort12(this.vertexCount, (short)(this.vertices.getShort12(this.vertexCount) + px));
        ++this.vertexCount;
        this.vertices.copyRecord(this.vertexCount, uv);
        this.vertices.setFloat0(this.vertexCount, ((uv.getFloat0(0) + width - 1) / textureWidth));
        this.vertices.setFloat4(this.vertexCount, ((uv.getFloat4(0) + height - 1) / textureHeight));
        this.vertices.setShort12(this.vertexCount, (short)(this.vertices.getShort12(this.vertexCount) + px));
        this.vertices.setShort14(this.vertexCount, (short)(this.vertices.getShort14(this.vertexCount) + py));
        ++this.vertexCount;
        // Moves forward 64 bytes, which is four 16-byte records.
        this.offset += 64;
    }
}
