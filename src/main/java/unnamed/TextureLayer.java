/*
 * A window layer drawn by its own TintedQuad; after the base initialization it turns on the
 * drawer's flag 2, and release frees the quad.
 */
package unnamed;

public class TextureLayer extends DrawWindowBase {
    private TintedQuad drawer;

    public TextureLayer() {
        super();
        this.drawer = new TintedQuad();
    }

    @Override
    public void initWindow(int windowId) {
        super.initWindow(windowId);
        this.setLayerVisible(2, true);
    }

    @Override
    public RenderItem getDrawer() {
        return this.drawer;
    }

    @Override
    public void release() {
        this.drawer.release();
    }
}
