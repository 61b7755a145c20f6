package unnamed;

/**
 * The shared font manager ManagerAccess hands out. loadFont loads a font from its pack and makes
 * it the current font, as TextRenderer.flush makes its own font current; the layer calls
 * (beginLayer, writeLayer, endLayer) draw with the current font, the way TextRenderer.updateState
 * draws with its own.
 */
public class FontDrawerManager {
    private FontDrawer current;
    private Dispatcher layerState;

    public boolean isActive() {
        return this.current != null;
    }

    public boolean isReady() {
        return isActive();
    }

    /**
     * Opens pack through the engine as a resource of the given type, then reads the atlas, the
     * font data and one message file per page from it. A failed load releases the font (which
     * gives the pack back) and returns null; the current font is kept.
     */
    public FontDrawer loadFont(int type, String pack, String atlas, String fontData, String[] messages, int pageCount, int listCount, int cellWidth, int cellHeight, boolean extended) {
        int packId = Engine.getInstance().loadResource(type, pack);
        FontDrawer font = new FontDrawer();
        if (!font.loadFont(packId, atlas, fontData, messages, pageCount, listCount, cellWidth, cellHeight, extended)) {
            font.release();
            return null;
        }
        this.current = font;
        return font;
    }

    public void setCurrent(FontDrawer font) {
        this.current = font;
    }

    public boolean isLoaded(FontDrawer font) {
        return font != null && font == this.current;
    }

    /**
     * Drops the current font; its owner releases it.
     */
    public void unloadAll() {
        this.current = null;
        this.layerState = null;
    }

    public void beginLayer(Dispatcher state) {
        this.layerState = state;
    }

    /**
     * Draws at (x, y) with the state given to beginLayer; the new drawer becomes its effect.
     */
    public void writeLayer(int x, int y, StridedByteBuffer param) {
        if (this.current != null && this.layerState != null) {
            this.layerState.effect = this.current.createFontDrawer(x, y, param, this.layerState);
        }
    }

    public void endLayer(Dispatcher[] states) {
        states[0] = this.layerState;
        this.layerState = null;
    }
}
