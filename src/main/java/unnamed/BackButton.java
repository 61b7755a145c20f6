/*
 * Draws one textured quad whose atlas rectangle switches between an up frame and a down frame.
 * load releases earlier resources, loads the image named by BattleAssets.backImages[0] and starts
 * on the up frame. useDownFrame and useUpFrame then change only the atlas rectangle and the quad
 * size, and leave the screen offset as it is. draw works only while the node is active: it sets
 * blending and texture state, binds the sprite and sends the four vertices built by fillVertices.
 */
package unnamed;

public class BackButton extends SceneNode {
    private GlTexture sprite = new GlTexture();
    private Layout layout = new Layout();
    private Rect6 upFrame = new Rect6(BattleAssets.layouts[0].primaryRect);
    private Rect6 downFrame = new Rect6(BattleAssets.layouts[0].secondaryRect);

    /**
     * Holds the atlas rectangle in texture pixels (left, top, width, height), an extra screen
     * offset from the node position, and the on-screen quad size in shiftX and shiftY.
     */
    class Layout {
        public float left;
        public float top;
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
        public float shiftX;
        public float shiftY;

        Layout() {
        }
    }

    /**
     * The node size comes from the third and fourth values of the tertiary rectangle, truncated to
     * int.
     */
    public BackButton() {
        setSize((int) BattleAssets.layouts[0].tertiaryRect.third, (int) BattleAssets.layouts[0].tertiaryRect.fourth);
    }

    /**
     * Fills four vertices in the order top-left, top-right, bottom-left, bottom-right. Texture
     * coordinates are the atlas rectangle divided by the texture size, so left 32 and width 16 on
     * a 256-wide texture give u from 0.125 to 0.1875. Screen coordinates are the node position
     * plus the offset, cast to short, which drops any fraction.
     */
    private void fillVertices(RecordTable12 verts) {
        float x = this.layout.offsetX + getPosition().x;
        float y = this.layout.offsetY + getPosition().y;
        float sx = sprite.getTextureWidth();
        float sy = sprite.getTextureHeight();
        verts.setFloat0(0, this.layout.left / sx);
        verts.setFloat4(0, this.layout.top / sy);
        verts.setShort8(0, (short) x);
        verts.setShort10(0, (short) y);
        verts.setFloat0(1, (this.layout.left + this.layout.width) / sx);
        verts.setFloat4(1, this.layout.top / sy);
        verts.setShort8(1, (short) (this.layout.shiftX + x));
        verts.setShort10(1, (short) y);
        verts.setFloat0(2, this.layout.left / sx);
        verts.setFloat4(2, (this.layout.top + this.layout.height) / sy);
        verts.setShort8(2, (short) x);
        verts.setShort10(2, (short) (this.layout.shiftY + y));
        verts.setFloat0(3, (this.layout.left + this.layout.width) / sx);
        verts.setFloat4(3, (this.layout.top + this.layout.height) / sy);
        verts.setShort8(3, (short) (this.layout.shiftX + x));
        verts.setShort10(3, (short) (this.layout.shiftY + y));
    }

    public void load(int tw, int th) {
        prepare();
        // A failed load is only reported through Assert.check, and the layout below is still set.
        if (!this.sprite.loadFromPath(BattleAssets.backImages[0].fileName, tw, th)) {
            Assert.check(false, "BattleBackButton.Load() : pTexture.Load is null!!");
        }
        this.layout.left = this.upFrame.x;
        this.layout.top = this.upFrame.y;
        this.layout.width = this.upFrame.width;
        this.layout.height = this.upFrame.height;
        this.layout.offsetX = 0.0f;
        this.layout.offsetY = 0.0f;
        this.layout.shiftX = this.upFrame.width;
        this.layout.shiftY = this.upFrame.height;
    }

    public void useDownFrame() {
        this.layout.left = this.downFrame.x;
        this.layout.top = this.downFrame.y;
        this.layout.width = this.downFrame.width;
        this.layout.height = this.downFrame.height;
        this.layout.shiftX = this.downFrame.width;
        this.layout.shiftY = this.downFrame.height;
    }

    public void prepare() {
        super.release();
        this.sprite.releaseTexture();
    }

    public void useUpFrame() {
        this.layout.left = this.upFrame.x;
        this.layout.top = this.upFrame.y;
        this.layout.width = this.upFrame.width;
        this.layout.height = this.upFrame.height;
        this.layout.shiftX = this.upFrame.width;
        this.layout.shiftY = this.upFrame.height;
    }

    @Override
    public void draw() {
        if (isActive()) {
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);
            sprite.bindDefault();
            GlRenderer.setColorInt(-1);
            RecordTable12 verts = new RecordTable12(GlRenderer.allocateBuffer(48));
            fillVertices(verts);
            GlRenderer.drawArrays(5, 10486019, 4, verts);
        }
    }
}
