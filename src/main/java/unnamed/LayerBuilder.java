/*
 * Keeps one texture and four atlas rectangles built from BattleAssets frames 0 to 3. Every
 * SlotLayer it creates is handed that same array and texture object.
 */
package unnamed;

public class LayerBuilder {
    private GlTexture sprite = new GlTexture();
    private Rect6[] frames = new Rect6[4];

    public LayerBuilder() {
        for (int i = 0; i < 4; i++) {
            this.frames[i] = new Rect6(BattleAssets.getFrame(i).frame);
        }
    }

    public void release() {
        this.sprite.releaseTexture();
    }

    public void load(StridedByteBuffer data, int width, int height) {
        release();
        this.sprite.loadFromData(data, width, height);
    }

    public Layer createLayer() {
        return new SlotLayer(this.frames, this.sprite);
    }
}
