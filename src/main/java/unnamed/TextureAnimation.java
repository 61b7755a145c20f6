/*
 * Animates one quad that alternates between two texture frames every 30 ticks over a 60-tick
 * timeline, drawn on a texture shared with whoever created it. The constructor sets a target of 0
 * so the inherited advance is not skipped, but start must still be called before the position
 * moves. Each advance moves the timeline and then picks the frame from the new position; render
 * draws the quad using that frame's coordinates.
 */
package unnamed;

public class TextureAnimation extends AnimationBase
{
    private Rect6 startFrame;
    private Rect6 endFrame;
    private GlTexture textures;
    private QuadState quad;
    
    public TextureAnimation(final int n, final Rect6 startFrame, final Rect6 endFrame, final GlTexture textures) {
        // The timeline limit is 60, so positions run from 0 to 59.
        super(60);
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.textures = textures;
        (this.quad = new QuadState()).x = this.startFrame.x;
        this.quad.y = this.startFrame.y;
        this.quad.width = this.startFrame.width;
        this.quad.height = this.startFrame.height;
        this.quad.offsetX = 0.0f;
        this.quad.offsetY = 0.0f;
        this.quad.shiftX = this.startFrame.width;
        this.quad.shiftY = this.startFrame.height;
        this.setTarget(0);
        this.setPosition(0);
    }
    
    @Override
    public void advance(final int n) {
        // These checks repeat those in Timeline.advance, so the frame is not re-picked while the
        // timeline is untargeted, stopped or halted.
        if (this.getTarget() == -1) {
            return;
        }
        if (!this.isRunning()) {
            return;
        }
        if (this.isHalted()) {
            return;
        }
        super.advance(n);
        // alternate between the two frames every 30 ticks
        if ((this.position / 30 & 0x1) == 0x0) {
            this.useStartFrame();
        }
        else {
            this.useEndFrame();
        }
    }
    
    /**
     * Copies the frame's rectangle and sets shift to its size. Offsets are left unchanged, and in
     * this class they stay 0.
     */
    public void useStartFrame() {
        this.quad.x = this.startFrame.x;
        this.quad.y = this.startFrame.y;
        this.quad.width = this.startFrame.width;
        this.quad.height = this.startFrame.height;
        this.quad.shiftX = this.startFrame.width;
        this.quad.shiftY = this.startFrame.height;
    }
    
    @Override
    public void render() {
        if (!this.isActive()) {
            return;
        }
        // Uses the same four-corner layout as SpriteGroup.fillVertices, built from this quad
        // instead of a sprite slot.
        final RecordTable12 recordTable12 = new RecordTable12(GlRenderer.allocateBuffer(48));
        GlRenderer.enable(3042);
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.disable(2929);
        GlRenderer.enable(3553);
        this.textures.bindDefault();
        GlRenderer.setColorInt(-1);
        final QuadState quad = this.quad;
        final Offset4 position = this.getPosition();
        final float n = quad.offsetX + position.x;
        final float n2 = quad.offsetY + position.y;
        final float y = this.textures.getTextureWidth();
        final float z = this.textures.getTextureHeight();
        recordTable12.setFloat0(0, quad.x / y);
        recordTable12.setFloat4(0, quad.y / z);
        final short n3 = (short)(int)n;
        recordTable12.setShort8(0, n3);
        final short n4 = (short)(int)n2;
        recordTable12.setShort10(0, n4);
        recordTable12.setFloat0(1, (quad.x + quad.width) / y);
        recordTable12.setFloat4(1, quad.y / z);
        recordTable12.setShort8(1, (short)(int)(n + quad.shiftX));
        recordTable12.setShort10(1, n4);
        recordTable12.setFloat0(2, quad.x / y);
        recordTable12.setFloat4(2, (quad.y + quad.height) / z);
        recordTable12.setShort8(2, n3);
        recordTable12.setShort10(2, (short)(int)(n2 + quad.shiftY));
        recordTable12.setFloat0(3, (quad.x + quad.width) / y);
        recordTable12.setFloat4(3, (quad.y + quad.height) / z);
        recordTable12.setShort8(3, (short)(int)(n + quad.shiftX));
        recordTable12.setShort10(3, (short)(int)(n2 + quad.shiftY));
        GlRenderer.drawArrays(5, 10486019, 4, recordTable12);
    }
    
    public void useEndFrame() {
        this.quad.x = this.endFrame.x;
        this.quad.y = this.endFrame.y;
        this.quad.width = this.endFrame.width;
        this.quad.height = this.endFrame.height;
        this.quad.shiftX = this.endFrame.width;
        this.quad.shiftY = this.endFrame.height;
    }
    
    @Override
    public void prepare() {
        // Calls only the inherited release, so the shared texture is not released here.
        super.release();
    }
    
    class QuadState
    {
        public float x;
        public float y;
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
        public float shiftX;
        public float shiftY;
    }
}
