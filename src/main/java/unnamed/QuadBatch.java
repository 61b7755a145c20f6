/*
 * Collects textured quads into one vertex buffer and draws them in a single call. allocate must
 * run first; setVertex fills record 0 of a template table, and addQuad writes four vertices per
 * quad derived from that template. drawTextured then draws every quad added so far.
 */
package unnamed;

public class QuadBatch extends TexturedQuad {
    protected RecordTable16 records;
    protected int vertexIndex;
    protected int drawCount;
    protected int capacity;
    protected int quadSize;

    @Override
    protected void drawTextured() {
        GlRenderer.setColorInt(-1);
        // Mode 5 is the OpenGL triangle strip constant, and vertexIndex >> 2 turns the vertex
        // count into a quad count, so 12 vertices draw 3 quads.
        GlRenderer.drawBuffered(5, 10486047, quadSize, vertexIndex >> 2, records);
    }

    public void allocate(int capacity, int quadSize) {
        vertexIndex = 0;
        drawCount = 0;
        this.capacity = capacity;
        this.quadSize = quadSize;
        // Each record takes 16 bytes, so a capacity of 64 vertices allocates 1024 bytes.
        records = new RecordTable16(GlRenderer.allocateBuffer(capacity * 16));
    }

    public void addQuad(int dx, int dy, int xOffset, int yOffset, RecordTable16 src) {
        // Only the first vertex is checked against capacity, so callers keep capacity a multiple
        // of four.
        if (vertexIndex >= capacity) {
            return;
        }
        float tw = getTextureWidth();
        float th = getTextureHeight();
        // Corners are written in the order origin, +dy, +dx, +dx+dy, with texture coordinates
        // divided by texture size; for float0 32, dx 16 and width 256 the left u is 0.125 and the
        // right u is 0.1875.
        records.copyRecord(vertexIndex, src);
        records.setFloat0(vertexIndex, src.getFloat0(0) / tw);
        records.setFloat4(vertexIndex++, src.getFloat4(0) / th);
        records.copyRecord(vertexIndex, src);
        records.setFloat0(vertexIndex, src.getFloat0(0) / tw);
        records.setFloat4(vertexIndex, (src.getFloat4(0) + dy) / th);
        records.setShort14(vertexIndex++, (short) (src.getShort14(0) + yOffset));
        records.copyRecord(vertexIndex, src);
        records.setFloat0(vertexIndex, (src.getFloat0(0) + dx) / tw);
        records.setFloat4(vertexIndex, src.getFloat4(0) / th);
        records.setShort12(vertexIndex++, (short) (src.getShort12(0) + xOffset));
        records.copyRecord(vertexIndex, src);
        records.setFloat0(vertexIndex, (src.getFloat0(0) + dx) / tw);
        records.setFloat4(vertexIndex, (src.getFloat4(0) + dy) / th);
        records.setShort12(vertexIndex, (short) (src.getShort12(0) + xOffset));
        records.setShort14(vertexIndex++, (short) (src.getShort14(0) + yOffset));
    }

    public void setVertex(int x, int y, int color, short u, short v, RecordTable16 record) {
        record.setFloat0(0, (float)x);
        record.setFloat4(0, (float)y);
        record.setShort12(0, u);
        record.setShort14(0, v);
        record.setInt8(0, color);
    }
}
