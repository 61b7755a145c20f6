/*
 * Draws up to six menu items from one texture and creates a SlideTransition for each item kind.
 * Each index i has four rectangles built from BattleUiData.frameSets[i]. load resets the node,
 * loads the image, and points each item at its first rectangle with a quad of the same size. draw
 * binds the texture once and sends one quad per visible item. createEffect hands the same
 * rectangles and texture to the transition it builds.
 */
package unnamed;

public class MenuView extends SceneNode {
    private Item[] items = new Item[6];
    private Rect6[] frameA = new Rect6[6];
    private Rect6[] frameB = new Rect6[6];
    private Rect6[] frameC = new Rect6[6];
    private Rect6[] frameD = new Rect6[6];
    private GlTexture sprite = new GlTexture();
    private BasePanel[] effects = new BasePanel[6];

    class Item {
        float left;
        float top;
        float width;
        float height;
        float offsetX;
        float offsetY;
        float shiftX;
        float shiftY;
        /**
         * Starts false, so an item is drawn only after other code sets it.
         */
        boolean visible;

        Item() {
        }
    }

    public MenuView() {
        for (int i = 0; i < 6; i++) {
            this.effects[i] = new BasePanel();
            this.items[i] = new Item();
            this.frameA[i] = new Rect6(BattleUiData.frameSets[i].sourceRect);
            this.frameB[i] = new Rect6(BattleUiData.frameSets[i].targetRect);
            this.frameC[i] = new Rect6(BattleUiData.frameSets[i].hitRect);
            this.frameD[i] = new Rect6(BattleUiData.frameSets[i].pivotRect);
        }
    }

    /**
     * Uses the same vertex order and mapping as the other quads. Texture coordinates are the atlas
     * rectangle over the texture size. Screen corners are the node position plus the item offset,
     * truncated to short, with shiftX and shiftY as the quad size.
     */
    private void drawItem(RecordTable12 verts, int index) {
        Item item = this.items[index];
        float x = item.offsetX + getPosition().x;
        float y = item.offsetY + getPosition().y;
        float sx = this.sprite.getTextureWidth();
        float sy = this.sprite.getTextureHeight();
        verts.setFloat0(0, item.left / sx);
        verts.setFloat4(0, item.top / sy);
        verts.setShort8(0, (short) x);
        verts.setShort10(0, (short) y);
        verts.setFloat0(1, (item.left + item.width) / sx);
        verts.setFloat4(1, item.top / sy);
        verts.setShort8(1, (short) (item.shiftX + x));
        verts.setShort10(1, (short) y);
        verts.setFloat0(2, item.left / sx);
        verts.setFloat4(2, (item.top + item.height) / sy);
        verts.setShort8(2, (short) x);
        verts.setShort10(2, (short) (item.shiftY + y));
        verts.setFloat0(3, (item.left + item.width) / sx);
        verts.setFloat4(3, (item.top + item.height) / sy);
        verts.setShort8(3, (short) (item.shiftX + x));
        verts.setShort10(3, (short) (item.shiftY + y));
    }

    /**
     * kind indexes the six rectangle arrays, so it must be 0 to 5. The transition receives this
     * view's texture object rather than one of its own.
     */
    public Transition createEffect(int kind) {
        return new SlideTransition(kind, this.frameA[kind], this.frameB[kind], this.frameC[kind], this.frameD[kind], this.sprite);
    }

    public void reset() {
        super.release();
        this.sprite.releaseTexture();
    }

    public void load(int width, int height) {
        // Releasing first lets load be called again on the same view.
        reset();
        this.sprite.loadFromPath(BattleUiData.imageNames[0].fileName, width, height);
        for (int i = 0; i < 6; i++) {
            Item item = this.items[i];
            Rect6 frame = this.frameA[i];
            item.left = frame.x;
            item.top = frame.y;
            item.width = frame.width;
            item.height = frame.height;
            item.offsetX = 0.0f;
            item.offsetY = 0.0f;
            item.shiftX = frame.width;
            item.shiftY = frame.height;
        }
    }

    @Override
    public void draw() {
        if (isActive()) {
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);
            this.sprite.bindDefault();
            GlRenderer.setColorInt(-1);
            // A fresh 48-byte buffer is allocated for each visible item.
            for (int i = 0; i < 6; i++) {
                if (this.items[i].visible) {
                    RecordTable12 verts = new RecordTable12(GlRenderer.allocateBuffer(48));
                    drawItem(verts, i);
                    GlRenderer.drawArrays(5, 10486019, 4, verts);
                }
            }
        }
    }
}
