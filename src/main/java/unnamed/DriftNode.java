/*
 * A texture layer that slides itself and a separate text label vertically between a rest spot and
 * targets taken from the menu layout. setTarget picks the phase and computes per-unit velocities
 * for the node (startOffsets) and the label (endOffsets) from their current offsets. advance then
 * adds velocity times unit to both offsets and positions. drawText, once a font is set, gives the
 * label its listener and place, and setActive keeps the label's state in step with the node.
 */
package unnamed;

public class DriftNode
extends TextureLayer {
    /**
     * Stays null until setSource; drawText does nothing while it is null.
     */
    private TextRenderer font = null;
    private ListenerWidget label = new ListenerWidget();
    /**
     * Offset and per-unit velocity of the label, moved alongside the node's own in startOffsets.
     */
    private Velocity endOffsets = new Velocity();
    private Velocity startOffsets = new Velocity();

    public DriftNode() {
        this.startOffsets.offset.posX = 0.0f;
        this.startOffsets.offset.posY = 0.0f;
        this.startOffsets.velocity.posX = 0.0f;
        this.startOffsets.velocity.posY = 0.0f;
        this.setTarget(1);
        this.setPosition(0);
        this.endOffsets.offset.posX = 0.0f;
        this.endOffsets.offset.posY = 0.0f;
        this.endOffsets.velocity.posX = 0.0f;
        this.endOffsets.velocity.posY = 0.0f;
    }

    /**
     * Renders value's text with font page 1 into state, then points the label at state.effect and
     * places it at the origin that effect reports through the one-element arrays. The node's
     * position is not added to that place.
     */
    public void drawText(int x, int y, int value, Dispatcher state) {
        if (this.font != null) {
            int[] dx = new int[1];
            int[] dy = new int[1];
            dx[0] = x;
            dy[0] = y;
            this.font.isLoaded();
            this.font.selectPage(1);
            this.font.updateState(dx[0], dy[0], Assert.getText(value), state);
            this.label.setListener(state.effect);
            state.effect.getOrigin(dx, dy);
            this.label.setPosition((float)dx[0], (float)dy[0]);
            this.label.setActive(this.isActive());
        }
    }

    public void setSource(TextRenderer overlay) {
        this.font = overlay;
    }

    @Override
    public boolean hitTest(int x, int y) {
        Offset4 p = new Offset4();
        Rect6 r = new Rect6();
        Rect6 b = this.getBounds();
        this.getAbsolutePosition(p);
        // Only the immediate parent's position is added, and width and height shrink by
        // labelOffset. For example, bounds width 100 with labelOffset.posX 12 hits x up to 88 past
        // the left edge, both edges included.
        r.x = b.x + p.x;
        r.y = b.y + p.y;
        r.width = b.width - BattleUiData.labelOffset.posX;
        r.height = b.height - BattleUiData.labelOffset.posY;
        return r.x <= (float)x && r.x + r.width >= (float)x && r.y <= (float)y && r.y + r.height >= (float)y;
    }

    @Override
    public void advance(int unit) {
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
        super.advance(unit);
        // Both phases move the same way. For example, velocity.posY 40 with unit 1 adds 40 to the
        // offset and to the node's y, while the label moves by endOffsets' velocity instead.
        switch (target) {
            case 0: 
            case 1: {
                Offset4 position = this.getPosition();
                Vec2F vector = new Vec2F(this.startOffsets.velocity.posX, this.startOffsets.velocity.posY);
                vector.posX *= (float)unit;
                vector.posY *= (float)unit;
                this.startOffsets.offset.posX += vector.posX;
                this.startOffsets.offset.posY += vector.posY;
                position.x += vector.posX;
                position.y += vector.posY;
                this.setPosition(position.x, position.y);
                vector.posX = this.endOffsets.velocity.posX;
                vector.posY = this.endOffsets.velocity.posY;
                vector.posX *= (float)unit;
                vector.posY *= (float)unit;
                this.endOffsets.offset.posX += vector.posX;
                this.endOffsets.offset.posY += vector.posY;
                Offset4 labelPosition = this.label.getPosition();
                labelPosition.x += vector.posX;
                labelPosition.y += vector.posY;
                this.label.setPosition(labelPosition.x, labelPosition.y);
            }
        }
    }

    @Override
    public void setActive(boolean state) {
        super.setActive(state);
        this.label.setActive(state);
    }

    @Override
    public void setTarget(int index) {
        if (index < 0) {
            return;
        }
        super.setTarget(index);
        switch (index) {
            // A limit of 1 means one unit of advance covers the whole distance. With
            // menuRect.second 200 and selectRect.second 50 the target is 150, so from offset 0 the
            // velocity is 150.
            case 0: {
                float yMenu = BattleUiData.menuRect.second;
                float yOffset = BattleUiData.selectRect.second;
                float yPos = yMenu - yOffset;
                this.limit = 1;
                this.startOffsets.velocity.posX = 0.0f;
                this.startOffsets.velocity.posY = (yPos - this.startOffsets.offset.posY) / (float)this.limit;
                yMenu = BattleUiData.titleRect.second;
                yOffset = BattleUiData.subtitleRect.second;
                yPos = yMenu - yOffset;
                this.endOffsets.velocity.posX = 0.0f;
                this.endOffsets.velocity.posY = (yPos - this.endOffsets.offset.posY) / (float)this.limit;
                break;
            }
            // Returns both offsets to 0 over one unit, from wherever they are.
            case 1: {
                this.limit = 1;
                this.startOffsets.velocity.posX = 0.0f;
                this.startOffsets.velocity.posY = (0.0f - this.startOffsets.offset.posY) / (float)this.limit;
                this.endOffsets.velocity.posX = 0.0f;
                this.endOffsets.velocity.posY = (0.0f - this.endOffsets.offset.posY) / (float)this.limit;
            }
        }
        this.setPosition(0);
    }

    public void setTextColor(int value) {
        this.label.setColor(value);
    }

    public void resetPosition() {
        // Sets the bounds' width and height from menuRect and leaves the position and the bounds
        // origin unchanged.
        this.setSize((int)BattleUiData.menuRect.third, (int)BattleUiData.menuRect.fourth);
    }

    class Velocity {
        public Vec2F offset = new Vec2F();
        public Vec2F velocity = new Vec2F();

        public Velocity() {
        }
    }
}
