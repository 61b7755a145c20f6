/*
 * Moves one textured quad toward a goal chosen by setTarget, and picks its atlas rectangle from
 * four frames by depth and visibility. setTarget sets the step count limit and a velocity that
 * covers the rest of the distance in that many steps. advance then adds velocity times the elapsed
 * steps to both the tracked displacement and the node position. Targets 1 to 3 move vertically and
 * 5 to 11 horizontally. When a run ends, target 3 passes into the hold target 4, and target 4 goes
 * back to 1 and stops.
 */
package unnamed;

public class SlideTransition extends Transition {
    private int kind;
    private Rect6 primaryFrame;
    private Rect6 secondaryFrame;
    private Rect6 altPrimaryFrame;
    private Rect6 altSecondaryFrame;
    private GlTexture sprite;
    /**
     * Current atlas rectangle, screen offset and quad size used by draw.
     */
    private Bounds current;
    /**
     * position is the displacement already applied from the start point, and velocity is the move
     * per step.
     */
    private Speeds speeds;

    class Bounds {
        public float left;
        public float top;
        public float width;
        public float height;
        public float offsetX;
        public float offsetY;
        public float shiftX;
        public float shiftY;

        Bounds() {
        }
    }

    class Speeds {
        public Vec2F position = new Vec2F();
        public Vec2F velocity = new Vec2F();

        public Speeds() {
        }
    }

    /**
     * Starts on primaryFrame at depth 0 with no displacement. setTarget(0) passes the non-negative
     * check but matches no case, so limit keeps its inherited value and velocity stays zero.
     */
    public SlideTransition(int kind, Rect6 primaryFrame, Rect6 secondaryFrame, Rect6 altPrimaryFrame, Rect6 altSecondaryFrame, GlTexture sprite) {
        super(1);
        this.kind = kind;
        this.primaryFrame = primaryFrame;
        this.secondaryFrame = secondaryFrame;
        this.altPrimaryFrame = altPrimaryFrame;
        this.altSecondaryFrame = altSecondaryFrame;
        this.sprite = sprite;
        this.current = new Bounds();
        this.current.left = this.primaryFrame.x;
        this.current.top = this.primaryFrame.y;
        this.current.width = this.primaryFrame.width;
        this.current.height = this.primaryFrame.height;
        this.current.offsetX = 0.0f;
        this.current.offsetY = 0.0f;
        this.current.shiftX = this.primaryFrame.width;
        this.current.shiftY = this.primaryFrame.height;
        this.speeds = new Speeds();
        this.speeds.position.posX = 0.0f;
        this.speeds.position.posY = 0.0f;
        this.speeds.velocity.posX = 0.0f;
        this.speeds.velocity.posY = 0.0f;
        setDepth(0);
        setTarget(0);
        setPosition(0);
        setBounds((int) BattleUiData.panelRect.first, (int) BattleUiData.panelRect.second, (int) BattleUiData.panelRect.third, (int) BattleUiData.panelRect.fourth);
    }

    @Override
    public void advance(int delta) {
        int target = getTarget();
        int pos = getFramePosition();
        if (target == -1) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        if (isHalted()) {
            return;
        }
        super.advance(delta);
        // Caps the move at the steps left so the slide lands on its goal: with limit 4, position 3
        // and delta 2, delta becomes 1. A pinned timeline is not capped. pos was read before
        // super.advance.
        if (pos + delta >= this.limit && !isPinned()) {
            delta = this.limit - pos;
        }
        switch (target) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                Offset4 offset = getPosition();
                // Works on a copy so the stored velocity stays per-step.
                Vec2F vel = new Vec2F(this.speeds.velocity.posX, this.speeds.velocity.posY);
                vel.posX *= delta;
                vel.posY *= delta;
                this.speeds.position.posX += vel.posX;
                this.speeds.position.posY += vel.posY;
                offset.x += vel.posX;
                offset.y += vel.posY;
                // isRunning is read again after super.advance, so a run that ends on this step
                // chains target 3 into 4 here.
                if (!isRunning() && target == 3) {
                    setTarget(4);
                    start();
                    break;
                }
                break;
            case 4:
                // When the hold ends, the target goes back to 1 and the timeline stops, so nothing
                // moves until it is started again.
                if (!isRunning()) {
                    setTarget(1);
                    stop();
                    break;
                }
                break;
        }
    }

    @Override
    public void setTarget(int target) {
        // Negative targets are ignored and leave the current one in place.
        if (target < 0) {
            return;
        }
        super.setTarget(target);
        int frames = Engine.getInstance().getFrameSkipValue();
        // The frame skip is capped at 4 and 3 becomes 2, so the divisor is 1, 2 or 4 for skip
        // values of 1 or more. For example, skip 3 gives limit 4/2 = 2 for vertical moves and 16/2
        // = 8 for horizontal ones.
        if (frames > 4) {
            frames = 4;
        }
        if (frames == 3) {
            frames = 2;
        }
        switch (target) {
            case 1:
                // Velocity is computed from the displacement already made, so retargeting
                // mid-slide heads on from where the quad is: goal 30, displacement 10 and limit 2
                // give 10 per step.
                float offset = BattleUiData.cursorPos.posY - BattleUiData.cursorShadow.posY;
                this.limit = (int) (4.0f / frames);
                this.speeds.velocity.posX = 0.0f;
                this.speeds.velocity.posY = (offset - this.speeds.position.posY) / this.limit;
                break;
            case 2:
                this.limit = (int) (4.0f / frames);
                this.speeds.velocity.posX = 0.0f;
                this.speeds.velocity.posY = (0.0f - this.speeds.position.posY) / this.limit;
                break;
            case 3:
                float offset2 = BattleUiData.cursorPos.posY - BattleUiData.cursorShadow.posY;
                // A single step, so the whole remaining distance is covered at once.
                this.limit = 1;
                this.speeds.velocity.posX = 0.0f;
                this.speeds.velocity.posY = (offset2 - this.speeds.position.posY) / this.limit;
                break;
            case 4:
                // Uses integer division. Velocity is left as it was, and advance does not move the
                // quad for this target.
                this.limit = BattleUiData.frameCount / frames;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                // The goal is the horizontal distance from slot layout 5 to slot layout target-5,
                // so target 10 has a goal of 0.
                float delta = BattleUiData.slotLayouts[target - 5].position.posX - BattleUiData.slotLayouts[5].position.posX;
                this.limit = (int) (16.0f / frames);
                this.speeds.velocity.posX = (delta - this.speeds.position.posX) / this.limit;
                this.speeds.velocity.posY = 0.0f;
                break;
            case 11:
                this.limit = (int) (16.0f / frames);
                this.speeds.velocity.posX = (0.0f - this.speeds.position.posX) / this.limit;
                this.speeds.velocity.posY = 0.0f;
                break;
        }
        // Every accepted target restarts the timeline position at 0.
        setPosition(0);
    }

    @Override
    public void setVisible(boolean flag) {
        // Reapplies the frame for the current depth so it follows the new visibility.
        super.setVisible(flag);
        if (getDepth() == 0) {
            resetFrame();
        } else {
            useAltFrame();
        }
    }

    @Override
    public void resetFrame() {
        // Visible quads use the primary set and hidden ones the alternate set. The offset is kept,
        // and only the atlas rectangle and size change.
        Rect6 rect = isVisible() ? this.primaryFrame : this.altPrimaryFrame;
        this.current.left = rect.x;
        this.current.top = rect.y;
        this.current.width = rect.width;
        this.current.height = rect.height;
        this.current.shiftX = rect.width;
        this.current.shiftY = rect.height;
        setDepth(0);
    }

    @Override
    public void draw() {
        if (isActive()) {
            // Builds the quad the same way as the other views, but the buffer is allocated before
            // the render state is set.
            RecordTable12 verts = new RecordTable12(GlRenderer.allocateBuffer(48));
            GlRenderer.enable(3042);
            GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
            GlRenderer.setFilter(9728, 9729);
            GlRenderer.disable(2929);
            GlRenderer.enable(3553);
            sprite.bindDefault();
            GlRenderer.setColorInt(-1);
            float x = this.current.offsetX + getPosition().x;
            float y = this.current.offsetY + getPosition().y;
            float sx = sprite.getTextureWidth();
            float sy = sprite.getTextureHeight();
            verts.setFloat0(0, this.current.left / sx);
            verts.setFloat4(0, this.current.top / sy);
            verts.setShort8(0, (short) x);
            verts.setShort10(0, (short) y);
            verts.setFloat0(1, (this.current.left + this.current.width) / sx);
            verts.setFloat4(1, this.current.top / sy);
            verts.setShort8(1, (short) (this.current.shiftX + x));
            verts.setShort10(1, (short) y);
            verts.setFloat0(2, this.current.left / sx);
            verts.setFloat4(2, (this.current.top + this.current.height) / sy);
            verts.setShort8(2, (short) x);
            verts.setShort10(2, (short) (this.current.shiftY + y));
            verts.setFloat0(3, (this.current.left + this.current.width) / sx);
            verts.setFloat4(3, (this.current.top + this.current.height) / sy);
            verts.setShort8(3, (short) (this.current.shiftX + x));
            verts.setShort10(3, (short) (this.current.shiftY + y));
            GlRenderer.drawArrays(5, 10486019, 4, verts);
        }
    }

    @Override
    public void useAltFrame() {
        // Picks the depth 1 frame, chosen by visibility as in resetFrame.
        Rect6 rect = isVisible() ? this.secondaryFrame : this.altSecondaryFrame;
        this.current.left = rect.x;
        this.current.top = rect.y;
        this.current.width = rect.width;
        this.current.height = rect.height;
        this.current.shiftX = rect.width;
        this.current.shiftY = rect.height;
        setDepth(1);
    }

    @Override
    public int getKind() {
        return this.kind;
    }

    @Override
    public void reset() {
        super.release();
    }
}
