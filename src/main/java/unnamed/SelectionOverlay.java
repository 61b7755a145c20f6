/*
 * Draws a button quad from one texture. resetBounds releases the old texture, reloads the button
 * image and sets the quad from its up rectangle. useNormalStyle and useHoverStyle switch the
 * source and size to the up or down rectangle, recording mode 0 or 1. draw fills four vertices
 * through fillVertices and draws them. Selection only changes the vertex color held in
 * highlightColor.
 */
package unnamed;

public class SelectionOverlay extends SceneNode {
    private boolean selected;
    private GlTexture quadBatch = new GlTexture();
    private Bounds bounds2 = new Bounds();
    /**
     * Up and down source rectangles of the button image, built when the overlay is made.
     */
    private Rect6 normalStyle = new Rect6(MapAssets.buttonImage.upRect);
    private Rect6 hoverStyle = new Rect6(MapAssets.buttonImage.downRect);
    private int mode = 0;
    private int highlightColor = -1;

    /**
     * Texture coordinates run from srcX + 0.5 to srcX + srcWidth - 1, divided by texture size.
     * Example: srcX 10, srcWidth 20 and width 256 give u from 10.5/256 to 29/256. Screen corners
     * span padX by padY from the node position plus the offsets.
     */
    private void fillVertices(RecordTable16 vertices) {
        Bounds item = bounds2;
        Offset4 origin = getPosition();
        float originX = origin.x + item.offsetX;
        float originY = origin.y + item.offsetY;
        float texW = quadBatch.getTextureWidth();
        float texH = quadBatch.getTextureHeight();
        float u = item.srcX + 0.5f;
        float v = item.srcY + 0.5f;
        vertices.setFloat0(0, u / texW);
        vertices.setFloat4(0, v / texH);
        vertices.setInt8(0, highlightColor);
        vertices.setShort12(0, (short) originX);
        vertices.setShort14(0, (short) originY);
        float u2 = item.srcX + item.srcWidth - 1.0f;
        float v2 = v;
        vertices.setFloat0(1, u2 / texW);
        vertices.setFloat4(1, v2 / texH);
        vertices.setInt8(1, highlightColor);
        vertices.setShort12(1, (short) (originX + item.padX));
        vertices.setShort14(1, (short) originY);
        float u3 = u;
        float v3 = item.srcY + item.srcHeight - 1.0f;
        vertices.setFloat0(2, u3 / texW);
        vertices.setFloat4(2, v3 / texH);
        vertices.setInt8(2, highlightColor);
        vertices.setShort12(2, (short) originX);
        vertices.setShort14(2, (short) (originY + item.padY));
        vertices.setFloat0(3, u2 / texW);
        vertices.setFloat4(3, v3 / texH);
        vertices.setInt8(3, highlightColor);
        vertices.setShort12(3, (short) (originX + item.padX));
        vertices.setShort14(3, (short) (originY + item.padY));
    }

    public void setSelected(boolean value) {
        selected = value;
        updateHighlight();
    }

    /**
     * Offsets are zeroed only here; the style methods leave them as they are.
     */
    public void resetBounds(int bufA, int bufB) {
        unbind();
        quadBatch.loadFromPath(MapAssets.buttonImage.fileName, bufA, bufB);
        Bounds item = bounds2;
        Rect6 rect = normalStyle;
        item.srcX = rect.x;
        item.srcY = rect.y;
        item.srcWidth = rect.width;
        item.srcHeight = rect.height;
        item.offsetX = 0.0f;
        item.offsetY = 0.0f;
        item.padX = rect.width;
        item.padY = rect.height;
    }

    public void unbind() {
        super.release();
        quadBatch.releaseTexture();
    }

    public void useNormalStyle() {
        Bounds item = bounds2;
        Rect6 rect = normalStyle;
        item.srcX = rect.x;
        item.srcY = rect.y;
        item.srcWidth = rect.width;
        item.srcHeight = rect.height;
        item.padX = rect.width;
        item.padY = rect.height;
        mode = 0;
    }

    public void useHoverStyle() {
        Bounds bounds = bounds2;
        Rect6 hover = hoverStyle;
        bounds.srcX = hover.x;
        bounds.srcY = hover.y;
        bounds.srcWidth = hover.width;
        bounds.srcHeight = hover.height;
        bounds.padX = hover.width;
        bounds.padY = hover.height;
        mode = 1;
    }

    public int getMode() { return mode; }

    public void toggleSelected() {
        selected = !selected;
        updateHighlight();
    }

    public boolean isSelected() { return selected; }

    public void updateHighlight() {
        // Called by both selection setters, so the color follows selected after every change.
        highlightColor = selected ? -16776961 : -1;
    }

    @Override
    public void draw() {
        if (isActive()) {
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);
            quadBatch.bindDefault();
            // The global color is set to -1; each vertex carries highlightColor instead.
            GlRenderer.setColorInt(-1);
            // Four vertices in 64 bytes, in the same corner order as the screen positions set in
            // fillVertices.
            RecordTable16 vertices = new RecordTable16(GlRenderer.allocateBuffer(64));
            fillVertices(vertices);
            GlRenderer.drawArrays(5, 10486047, 4, vertices);
        }
    }

    @Override
    public void release() {
        super.release();
        unbind();
    }

    /**
     * src fields give the texture rectangle in pixels, offsets are added to the node position, and
     * pad fields give the on-screen size.
     */
    class Bounds {
        public float srcX;
        public float srcY;
        public float srcWidth;
        public float srcHeight;
        public float offsetX;
        public float offsetY;
        public float padX;
        public float padY;
    }
}
