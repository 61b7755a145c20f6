/*
 * Draws four slot quads from a shared texture and shared atlas rectangles, and can carry one child
 * Transition that it updates and draws first. The child is drawn shifted by this layer's position.
 * The slots are then drawn at that same shifted position, so they follow the child's movement.
 * Each slot's screen offset and quad size come from the offsets of the matching BattleAssets
 * frame, not from the atlas rectangle.
 */
package unnamed;

public class SlotLayer extends Layer {
    private Slot[] slots = new Slot[4];
    private Rect6[] frames;
    private GlTexture sprite;
    private Transition child;

    class Slot {
        public float left;
        public float top;
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
        public float shiftX;
        public float shiftY;
        public boolean visible;

        public Slot() {
        }
    }

    /**
     * frames must hold at least four entries, since the setup loop reads indexes 0 to 3.
     */
    public SlotLayer(Rect6[] frames, GlTexture sprite) {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = new Slot();
        }
        this.frames = frames;
        this.sprite = sprite;
        this.child = null;
        for (int i2 = 0; i2 < 4; i2++) {
            Slot slot = this.slots[i2];
            Rect6 frame = frames[i2];
            Vec4 offsets = BattleAssets.getFrame(i2).offsets;
            slot.left = frame.x;
            slot.top = frame.y;
            slot.width = frame.width;
            slot.height = frame.height;
            slot.offsetX = offsets.first;
            slot.offsetY = offsets.second;
            slot.shiftX = offsets.third;
            slot.shiftY = offsets.fourth;
            slot.visible = true;
            // Each slot is moved one pixel left of the offset given by the frame data.
            slot.offsetX -= 1.0f;
        }
        // the second slot starts hidden
        this.slots[1].visible = false;
    }

    /**
     * Uses the same vertex order as the other quads. Here shiftX and shiftY come from the frame
     * offsets, so the drawn size can differ from the atlas rectangle's size.
     */
    private void drawSlot(RecordTable12 verts, int index) {
        Slot slot = this.slots[index];
        float x = slot.offsetX + getPosition().x;
        float y = slot.offsetY + getPosition().y;
        float sx = this.sprite.getTextureWidth();
        float sy = this.sprite.getTextureHeight();
        verts.setFloat0(0, slot.left / sx);
        verts.setFloat4(0, slot.top / sy);
        verts.setShort8(0, (short) x);
        verts.setShort10(0, (short) y);
        verts.setFloat0(1, (slot.left + slot.width) / sx);
        verts.setFloat4(1, slot.top / sy);
        verts.setShort8(1, (short) (slot.shiftX + x));
        verts.setShort10(1, (short) y);
        verts.setFloat0(2, slot.left / sx);
        verts.setFloat4(2, (slot.top + slot.height) / sy);
        verts.setShort8(2, (short) x);
        verts.setShort10(2, (short) (slot.shiftY + y));
        verts.setFloat0(3, (slot.left + slot.width) / sx);
        verts.setFloat4(3, (slot.top + slot.height) / sy);
        verts.setShort8(3, (short) (slot.shiftX + x));
        verts.setShort10(3, (short) (slot.shiftY + y));
    }

    @Override
    public void reset() {
        super.release();
    }

    @Override
    public void setChild(Transition child) {
        this.child = child;
    }

    @Override
    public void update() {
        // Only the child is updated; the base update is not called.
        if (this.child != null) {
            this.child.update();
        }
    }

    @Override
    public void draw() {
        Offset4 position = getPosition();
        Vec2F offset = new Vec2F();
        // The child is drawn whether or not this layer is active.
        if (this.child != null) {
            // draw the child shifted by this layer's position, then restore it
            Offset4 base = this.child.getPosition();
            Vec2F backup = new Vec2F();
            backup.posX = base.x;
            backup.posY = base.y;
            base.x += position.x;
            base.y += position.y;
            // offset keeps the combined position: a layer at (100, 50) and a child at (0, -8) give
            // (100, 42).
            offset.posX = base.x;
            offset.posY = base.y;
            this.child.draw();
            base.x = backup.posX;
            base.y = backup.posY;
        }
        if (isActive()) {
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);
            this.sprite.bindDefault();
            GlRenderer.setColorInt(-1);
            if (this.child != null) {
                // The layer is moved to the child's combined position so the slots track the
                // child. They are drawn after it, so they land on top.
                setPosition(offset.posX, offset.posY);
            }
            for (int i = 0; i < 4; i++) {
                if (this.slots[i].visible) {
                    RecordTable12 verts = new RecordTable12(GlRenderer.allocateBuffer(48));
                    drawSlot(verts, i);
                    GlRenderer.drawArrays(5, 10486019, 4, verts);
                }
            }
            // Puts the layer back at the position read at the start of draw.
            setPosition(position.x, position.y);
        }
    }
}
