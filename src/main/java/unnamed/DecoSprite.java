/*
 * Collects textured quads in a vertex table and draws them in one buffered call with alpha
 * blending. Each add method copies a caller-filled template record four times and offsets the
 * screen position of three copies to form the corners. It also turns texel coordinates into 0..1
 * values by dividing by the texture size. addQuad derives the corners from a texel extent, and
 * pushVertex takes them explicitly. Both advance vertexCount by four and offset by 64, so they can
 * be mixed in one batch.
 */
package unnamed;

/**
 * Deco sprite list (cDecoSprite) — batches textured quads with per-vertex
 * texture coordinates on a QuadWindowList base.
 */
public class DecoSprite extends QuadWindowList
{
    /**
     * Set by setMode, which SpriteWidget2.load feeds from frame.mode; nothing in this class reads
     * it.
     */
    public int mode;

    @Override
    protected void drawTextured() {
        GlRenderer.disable(2884); // GL_CULL_FACE
        // GL_FUNC_ADD, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
        GlRenderer.setFilter(9728, 9729); // GL_NEAREST, GL_LINEAR
        GlRenderer.setTexWrap(33071, 33071); // GL_CLAMP_TO_EDGE
        GlRenderer.setColorInt(-1);
        // vertexCount >> 2 is the number of quads added, e.g. 12 vertices give 3; nothing is drawn
        // while the table is null.
        if (vertices != null)
            GlRenderer.drawBuffered(6, 10486047, 4, vertexCount >> 2, vertices);
    }

    // Adds a quad with explicit texture coordinates for the three outer corners
    public void pushVertex(float u0, int v0, float u1, int v1, float u2, int v2, int xOffset, int yOffset, RecordTable16 src) {
        // Checked before any of the four records are written.
        if (vertexCount >= capacity)
            Assert.check(false, "cDecoSprite::PushVertex over vertex numver");

        RecordTable16 dst = new RecordTable16();
        dst.copyRecord(0, src);
        float texW = getTextureWidth();
        float texH = getTextureHeight();

        // _pos[0]: base position
        vertices.copyRecord(vertexCount, dst);
        // The first corner keeps the template's own texel coordinates, only normalised; e.g. u 8
        // on a 24-wide texture becomes 0.333.
        vertices.setFloat0(vertexCount, dst.getFloat0(0) / texW);  // U
        vertices.setFloat4(vertexCount++, dst.getFloat4(0) / texH); // V

        // _pos[1]: (u0, v0) + xOffset
        dst.copyRecord(0, src);
        dst.setFloat0(0, u0 / texW);
        dst.setFloat4(0, v0 / texH);
        dst.setShort12(0, (short)(dst.getShort12(0) + xOffset));
        vertices.copyRecord(vertexCount++, dst);

        // _pos[2]: (u1, v1) + xOffset + yOffset
        dst.copyRecord(0, src);
        dst.setFloat0(0, u1 / texW);
        dst.setFloat4(0, v1 / texH);
        dst.setShort12(0, (short)(dst.getShort12(0) + xOffset));
        dst.setShort14(0, (short)(dst.getShort14(0) + yOffset));
        vertices.copyRecord(vertexCount++, dst);

        // _pos[3]: (u2, v2) + yOffset
        dst.copyRecord(0, src);
        dst.setFloat0(0, u2 / texW);
        dst.setFloat4(0, v2 / texH);
        // Corners run base, +x, +x+y, +y, going round the rectangle.
        dst.setShort14(0, (short)(dst.getShort14(0) + yOffset));
        vertices.copyRecord(vertexCount++, dst);

        offset += 64;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void addQuad(int tx, int ty, int xOffset, int yOffset, RecordTable16 src) {
        if (vertexCount >= capacity)
            Assert.check(false, "cDecoSprite::PushVertex over vertex numver");

        RecordTable16 dst = new RecordTable16();
        dst.copyRecord(0, src);
        float texW = getTextureWidth();
        float texH = getTextureHeight();

        // _pos[0]: base position
        vertices.copyRecord(vertexCount, dst);
        vertices.setFloat0(vertexCount, dst.getFloat0(0) / texW);
        vertices.setFloat4(vertexCount++, dst.getFloat4(0) / texH);

        // _pos[1]: (tx, 0) + xOffset
        dst.copyRecord(0, src);
        // Texel extent and screen size are separate, so a cell can be stretched: base u 8, tx 8,
        // texW 24 and xOffset 84 map u 8/24..16/24 across 84 pixels.
        dst.setFloat0(0, (dst.getFloat0(0) + (float)tx) / texW);
        dst.setFloat4(0, dst.getFloat4(0) / texH);
        dst.setShort12(0, (short)(dst.getShort12(0) + xOffset));
        vertices.copyRecord(vertexCount++, dst);

        // _pos[2]: (tx, ty) + xOffset + yOffset
        dst.copyRecord(0, src);
        dst.setFloat0(0, (dst.getFloat0(0) + (float)tx) / texW);
        dst.setFloat4(0, (dst.getFloat4(0) + (float)ty) / texH);
        dst.setShort12(0, (short)(dst.getShort12(0) + xOffset));
        dst.setShort14(0, (short)(dst.getShort14(0) + yOffset));
        vertices.copyRecord(vertexCount++, dst);

        // _pos[3]: (0, ty) + yOffset
        dst.copyRecord(0, src);
        dst.setFloat0(0, dst.getFloat0(0) / texW);
        dst.setFloat4(0, (dst.getFloat4(0) + (float)ty) / texH);
        dst.setShort14(0, (short)(dst.getShort14(0) + yOffset));
        vertices.copyRecord(vertexCount++, dst);

        offset += 64;
    }
}
