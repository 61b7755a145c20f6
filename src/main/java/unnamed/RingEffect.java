/*
 * Draws a texture as one centred quad whose alpha is animated by phase: a repeating sine pulse
 * (0), a one-time fade (1) or full opacity (2). setTarget sets each phase's limit and pinning.
 * update feeds scaled time to advance, which recolours every step and, in phase 1, deactivates the
 * effect once it stops running. setProgress scales the quad about its centre, and draw rebuilds
 * the four vertices from box and position every frame.
 */
package unnamed;

public class RingEffect
extends Effect {
    private GlTexture source;
    /**
     * Texture region (origin, width, height) plus on-screen size and centring offsets; only
     * setProgress changes anything here after construction, and only the size and offsets.
     */
    private Box box;

    public RingEffect(GlTexture texture) {
        super(1);
        this.source = texture;
        float width = this.source.getWidth();
        float height = this.source.getHeight();
        this.box = new Box();
        this.box.originX = 0.0f;
        this.box.originY = 0.0f;
        this.box.width = width;
        this.box.height = height;
        // Negative half sizes centre the quad on the position; for example, width 64 puts its left
        // edge 32 left of x.
        this.box.halfOffsetX = width / -2.0f;
        this.box.halfOffsetY = height / -2.0f;
        this.box.scaledWidth = width;
        this.box.scaledHeight = height;
        this.setTarget(2);
        this.setPosition(0);
    }

    private void drawRing(RecordTable16 mesh) {
        Box box = this.box;
        Offset4 position = this.getPosition();
        // Vertices go top-left, top-right, bottom-left, bottom-right. UVs divide by the full
        // texture size, so a 48-wide image in a 64-wide texture gives u from 0 to 0.75. Screen
        // coordinates are truncated to shorts.
        float xOffset = box.halfOffsetX + position.x;
        float yOffset = box.halfOffsetY + position.y;
        float textureWidth = this.source.getTextureWidth();
        float textureHeight = this.source.getTextureHeight();
        int color = this.getColor();
        float u0 = box.originX / textureWidth;
        mesh.setFloat0(0, u0);
        float v0 = box.originY / textureHeight;
        mesh.setFloat4(0, v0);
        mesh.setInt8(0, color);
        mesh.setShort12(0, (short)xOffset);
        mesh.setShort14(0, (short)yOffset);
        float u1 = (box.originX + box.width) / textureWidth;
        mesh.setFloat0(1, u1);
        float v1 = box.originY / textureHeight;
        mesh.setFloat4(1, v1);
        mesh.setInt8(1, color);
        mesh.setShort12(1, (short)(xOffset + box.scaledWidth));
        mesh.setShort14(1, (short)yOffset);
        float u2 = box.originX / textureWidth;
        mesh.setFloat0(2, u2);
        float v2 = (box.originY + box.height) / textureHeight;
        mesh.setFloat4(2, v2);
        mesh.setInt8(2, color);
        mesh.setShort12(2, (short)xOffset);
        mesh.setShort14(2, (short)(yOffset + box.scaledHeight));
        float u3 = (box.originX + box.width) / textureWidth;
        mesh.setFloat0(3, u3);
        float v3 = (box.originY + box.height) / textureHeight;
        mesh.setFloat4(3, v3);
        mesh.setInt8(3, color);
        mesh.setShort12(3, (short)(xOffset + box.scaledWidth));
        mesh.setShort14(3, (short)(yOffset + box.scaledHeight));
    }

    // Alpha follows a sine wave between 159 and 32.
    private void pulseColorA() {
        // The angle is twice position, wrapped to below 180 degrees. For example, position 45
        // gives 90 degrees, sin 1, and alpha 159 - 127 = 32.
        float sv = MathUtil2.sin(MathUtil2.toRadians((this.position << 1) % 180));
        int intensity = (int)(sv * 255.0f) & 255;
        intensity = 159 - (intensity >> 1);
        // Only the top byte changes; the RGB of the current colour is kept.
        int argb = intensity << 24 | this.getColor() & 0xFFFFFF;
        this.setColor(argb);
    }

    private void pulseColorB() {
        // The angle grows 24 degrees per step, so alpha falls from 255 toward 0 over about 7
        // steps. Position 3 gives 72 degrees and alpha 166.
        float cv = MathUtil2.cos(MathUtil2.toRadians(this.position * 24 % 180));
        cv = (cv + 1.0f) / 2.0f * 255.0f;
        int argb = ((int)cv & 255) << 24 | this.getColor() & 0xFFFFFF;
        this.setColor(argb);
    }

    @Override
    public void setProgress(float progress) {
        // Only the screen size changes, and it stays centred: width 40 at progress 0.5 gives
        // scaledWidth 20 and halfOffsetX -10. Texture coordinates still span the whole image.
        float width = this.source.getWidth() * progress;
        float height = this.source.getHeight() * progress;
        this.box.halfOffsetX = width / -2.0f;
        this.box.halfOffsetY = height / -2.0f;
        this.box.scaledWidth = width;
        this.box.scaledHeight = height;
    }

    @Override
    public void update() {
        this.advance(TimeScale.scaleInt(this.rate));
    }

    @Override
    public void advance(int amount) {
        int target = this.getTarget();
        if (target == -1) {
            return;
        }
        if (!this.isRunning()) {
            return;
        }
        if (this.isHalted()) {
            return;
        }
        super.advance(amount);
        // Phase 2 only advances; its alpha stays as setTarget left it.
        switch (target) {
            case 0: {
                this.pulseColorA();
                break;
            }
            case 1: {
                this.pulseColorB();
                // The effect turns itself off once the fade's run is over.
                if (this.isRunning()) break;
                this.setActive(false);
            }
        }
    }

    @Override
    public void setTarget(int index) {
        if (index < 0) {
            return;
        }
        super.setTarget(index);
        switch (index) {
            case 0: {
                this.pulseColorA();
                // The angle formula repeats every 90 steps, so 360 steps hold four pulses.
                this.limit = 360;
                this.setPinned(true);
                break;
            }
            case 1: {
                this.pulseColorB();
                this.limit = 21;
                this.setPinned(false);
                this.setPosition(0);
                break;
            }
            case 2: {
                // OR-ing in 255 << 24 sets alpha to full and keeps the RGB.
                int argb = this.getColor() | 255 << 24;
                this.limit = 360;
                this.setColor(argb);
                this.setPinned(true);
            }
        }
    }

    @Override
    public void finish() {
        // Finishing releases the effect through the inherited release.
        super.release();
    }

    @Override
    public void draw() {
        if (this.isActive()) {
            // A fresh buffer each draw, sized for the four records drawRing writes: 64 bytes, 16
            // per vertex going by the field offsets its setters use.
            RecordTable16 mesh = new RecordTable16(GlRenderer.allocateBuffer(64));
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);
            this.source.bindDefault();
            GlRenderer.setColorInt(-1);
            // The vertex colours drawRing writes carry the animated alpha.
            this.drawRing(mesh);
            GlRenderer.drawArrays(5, 10486047, 4, mesh);
        }
    }

    class Box {
        public float originX;
        public float originY;
        public float width;
        public float height;
        public float halfOffsetX;
        public float halfOffsetY;
        public float scaledWidth;
        public float scaledHeight;
    }
}
