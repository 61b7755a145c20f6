/*
 * Collects textured quads into a vertex buffer and submits them in one draw call. begin must run
 * first: it resets the counts, sizes and allocates the buffer and derives the alpha level. addQuad
 * then appends four 16-byte vertices per call, and drawTextured submits the buffer with quadCount
 * >> 2.
 */
package unnamed;

public class SpriteBatch extends TexturedQuad {

    private BufferCursor vertexBuffer;
    private int quadCount;
    private int vertexOffset;
    private int maxQuads;
    private boolean mirrored;
    private int opacity;

    private static VertexData[] vertexPool;
    private static VertexData tmpVertex = new VertexData();
    private int alphaScale;
    public static boolean enabled;

    public SpriteBatch() {
        vertexBuffer = null;
        quadCount = 0;
        vertexOffset = 0;
        maxQuads = 0;
        mirrored = false;
        opacity = 0x60;
        initRefs();
    }

    static void initRefs() {
        if (vertexPool == null) {
            vertexPool = new VertexData[4];
            for (int i = 0; i < vertexPool.length; i++) {
                vertexPool[i] = new VertexData();
            }
        }
    }

    protected void beginDraw() {
        bindDefault();

        GlRenderer.setFilter(
                9728,
                9729
        );

        GlRenderer.drawBuffered(
                5,
                10486047,
                4,
                quadCount >> 2,
                vertexBuffer
        );
    }

    @Override
    protected void drawTextured() {
        beginDraw();
        GlRenderer.setShadeModel(7425);
    }

    public void begin(int maxQuads) {
        quadCount = 0;
        vertexOffset = 0;
        // The limit counts vertices, 16 per requested quad plus two spare quads: 10 gives (10 + 2)
        // * 16 = 192 vertices and a 3072-byte buffer.
        this.maxQuads = ((maxQuads + 2) << 2) << 2;
        vertexBuffer = GlRenderer.allocateBuffer(this.maxQuads * 16);

        // Alpha is the top byte of textureId scaled by opacity out of 255: 255 with the default
        // 0x60 gives 96.
        int baseAlpha = (textureId >> 24) & 0xFF;
        alphaScale = (baseAlpha * opacity) / 255;
    }

    public void addQuad(int u, int v, VertexData q) {
        // quadCount counts vertices; the limit is a multiple of 4 and each call adds 4, so the
        // four vertices are written together or not at all.
        if (quadCount >= maxQuads) {
            return;
        }

        initRefs();

        float texW = getPowerOfTwoWidth();
        float texH = getPowerOfTwoHeight();

        // The half-texel shift is applied to the caller's q, so passing the same vertex again
        // shifts it again.
        q.x += 0.5f;
        q.y += 0.5f;

        tmpVertex.copyFrom(q);
        tmpVertex.x = q.x / texW;
        tmpVertex.y = q.y / texH;
        tmpVertex.writeTo(vertexBuffer, quadCount * 16);
        quadCount++;

        tmpVertex.copyFrom(q);
        tmpVertex.x = q.x / texW;
        tmpVertex.y = (q.y + v - 0.5f) / texH;
        tmpVertex.height += v;
        tmpVertex.writeTo(vertexBuffer, quadCount * 16);
        quadCount++;

        tmpVertex.copyFrom(q);
        tmpVertex.x = (q.x + u - 0.5f) / texW;
        tmpVertex.y = q.y / texH;
        tmpVertex.width += u;
        tmpVertex.writeTo(vertexBuffer, quadCount * 16);
        quadCount++;

        tmpVertex.copyFrom(q);
        tmpVertex.x = (q.x + u - 0.5f) / texW;
        tmpVertex.y = (q.y + v - 0.5f) / texH;
        tmpVertex.width += u;
        tmpVertex.height += v;
        tmpVertex.writeTo(vertexBuffer, quadCount * 16);
        quadCount++;

        // Grows by 64, the byte size of the four vertices just written.
        vertexOffset += 0x40;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

}
