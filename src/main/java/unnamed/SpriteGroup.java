/*
 * Draws up to four textured sprites that share one texture; each takes its frames and bounds from
 * entries 3 to 6 of UiAssets.iconFrames. resize loads the texture and puts every sprite back on
 * its start frame, then render writes four vertices for each visible sprite and draws them.
 * createAnimation returns a TextureAnimation that swaps one sprite between its two frames on the
 * same texture.
 */
package unnamed;

public class SpriteGroup extends SceneNode
{
    private GlTexture batch;
    private SpriteState[] states;
    private Rect6[] startFrames;
    private Rect6[] endFrames;
    /**
     * One node per sprite, holding that sprite's bounds from the tertiary rectangle, truncated to
     * ints.
     */
    SceneNode[] quads;
    
    public SpriteGroup() {
        this.batch = new GlTexture();
        this.states = new SpriteState[4];
        this.startFrames = new Rect6[4];
        this.endFrames = new Rect6[4];
        for (int i = 0; i < 4; ++i) {
            this.states[i] = new SpriteState();
            this.startFrames[i] = new Rect6();
            this.endFrames[i] = new Rect6();
        }
        this.quads = new SceneNode[4];
        for (int j = 0; j < 4; ++j) {
            this.startFrames[j].set(UiAssets.iconFrames[j + 3].primaryRect);
            this.endFrames[j].set(UiAssets.iconFrames[j + 3].secondaryRect);
            (this.quads[j] = new SceneNode()).setBounds((int)UiAssets.iconFrames[j + 3].tertiaryRect.first, (int)UiAssets.iconFrames[j + 3].tertiaryRect.second, (int)UiAssets.iconFrames[j + 3].tertiaryRect.third, (int)UiAssets.iconFrames[j + 3].tertiaryRect.fourth);
        }
    }
    
    /**
     * Writes corners (x,y), (x+w,y), (x,y+h) and (x+w,y+h) in that order. Texture coordinates are
     * the frame's pixel rectangle divided by the texture size: x 32 and width 16 on a 128-wide
     * texture give 0.25 and 0.375. Screen positions are node position plus offset, grown by shiftX
     * and shiftY, then truncated to short.
     */
    private void fillVertices(final RecordTable12 recordTable12, final int n) {
        final SpriteState spriteState = this.states[n];
        final Offset4 position = this.getPosition();
        final float n2 = spriteState.offsetX + position.x;
        final float n3 = spriteState.offsetY + position.y;
        final float y = this.batch.getTextureWidth();
        final float z = this.batch.getTextureHeight();
        recordTable12.setFloat0(0, spriteState.x / y);
        recordTable12.setFloat4(0, spriteState.y / z);
        final short n4 = (short)(int)n2;
        recordTable12.setShort8(0, n4);
        final short n5 = (short)(int)n3;
        recordTable12.setShort10(0, n5);
        recordTable12.setFloat0(1, (spriteState.x + spriteState.width) / y);
        recordTable12.setFloat4(1, spriteState.y / z);
        recordTable12.setShort8(1, (short)(int)(n2 + spriteState.shiftX));
        recordTable12.setShort10(1, n5);
        recordTable12.setFloat0(2, spriteState.x / y);
        recordTable12.setFloat4(2, (spriteState.y + spriteState.height) / z);
        recordTable12.setShort8(2, n4);
        recordTable12.setShort10(2, (short)(int)(n3 + spriteState.shiftY));
        recordTable12.setFloat0(3, (spriteState.x + spriteState.width) / y);
        recordTable12.setFloat4(3, (spriteState.y + spriteState.height) / z);
        recordTable12.setShort8(3, (short)(int)(n2 + spriteState.shiftX));
        recordTable12.setShort10(3, (short)(int)(n3 + spriteState.shiftY));
    }
    
    public AnimationBase createAnimation(final int n) {
        // n selects a sprite and must be 0 to 3. The animation receives this group's own frame
        // objects and texture, so releasing the texture here affects it too.
        return new TextureAnimation(n, this.startFrames[n], this.endFrames[n], this.batch);
    }
    
    public void resize(final StridedByteBuffer byteGrid, final int width, final int height) {
        // The old node and texture resources are released before the new data loads.
        this.reset();
        this.batch.loadFromData(byteGrid, width, height);
        for (int i = 0; i < 4; ++i) {
            final SpriteState spriteState = this.states[i];
            final Rect6 rect6 = this.startFrames[i];
            spriteState.x = rect6.x;
            spriteState.y = rect6.y;
            spriteState.width = rect6.width;
            spriteState.height = rect6.height;
            spriteState.offsetX = 0.0f;
            spriteState.offsetY = 0.0f;
            // Setting shift to the frame's width and height draws each sprite at its frame's pixel
            // size. visible is untouched here and starts false in a new state, so nothing draws
            // until something sets it.
            spriteState.shiftX = rect6.width;
            spriteState.shiftY = rect6.height;
        }
    }
    
    public void reset() {
        super.release();
        this.batch.releaseTexture();
    }
    
    @Override
    public void render() {
        if (!this.isActive()) {
            return;
        }
        GlRenderer.enable(3042);
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.disable(2929);
        GlRenderer.enable(3553);
        this.batch.bindDefault();
        GlRenderer.setColorInt(-1);
        for (int i = 0; i < 4; ++i) {
            if (this.states[i].visible) {
                // Each visible sprite gets a fresh 48-byte buffer for its four vertex records.
                final RecordTable12 recordTable12 = new RecordTable12(GlRenderer.allocateBuffer(48));
                this.fillVertices(recordTable12, i);
                GlRenderer.drawArrays(5, 10486019, 4, recordTable12);
            }
        }
    }
    
    class SpriteState
    {
        public float x;
        public float y;
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
        public float shiftX;
        public float shiftY;
        public boolean visible;
    }
}
