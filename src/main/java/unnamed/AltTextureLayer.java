/*
 * A window layer drawn by its own NormalWindow; after the base initialization it turns on the
 * drawer's flag 1, and release frees that drawer.
 */
package unnamed;

public class AltTextureLayer extends DrawWindowBase {
    private NormalWindow drawer;

    public AltTextureLayer() {
        super();
        this.drawer = new NormalWindow();
    }

    @Override
    public void initWindow(int windowId) {
        super.initWindow(windowId);
        this.setLayerVisible(1, true);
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
