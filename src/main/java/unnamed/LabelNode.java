/*
 * A texture layer carrying a text label that stays at a fixed offset from the node, and is shown
 * or hidden as the node's two timed phases end. drawText sets that offset and the label's
 * listener. After that, each setPosition call moves the label too, including the one draw makes to
 * follow the owner plus shadowOffset.
 */
package unnamed;

public class LabelNode
extends TextureLayer {
    private SceneNode owner = null;
    private TextRenderer font = null;
    private ListenerWidget label = new ListenerWidget();
    /**
     * Label position relative to the node, taken from the effect's origin in drawText; zero until
     * then.
     */
    private Offset4 offset;

    public LabelNode() {
        this.setTarget(1);
        this.setPosition(0);
        this.offset = new Offset4();
        this.offset.x = 0.0f;
        this.offset.y = 0.0f;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        this.label.setPosition(x + this.offset.x, y + this.offset.y);
    }

    public void drawText(int x, int y, int value, Dispatcher effect) {
        if (this.font != null) {
            Offset4 position = this.getPosition();
            int[] dx = new int[1];
            int[] dy = new int[1];
            dx[0] = x;
            dy[0] = y;
            this.font.isLoaded();
            this.font.selectPage(1);
            this.font.updateState(dx[0], dy[0], Assert.getText(value), effect);
            // Back to the messages' page, which the battle's messages (the victory's) draw from.
            this.font.selectPage(0);
            this.label.setListener(effect.effect);
            effect.effect.getOrigin(dx, dy);
            // Node position plus origin, which matches what setPosition gives once offset is
            // stored below.
            this.label.setPosition(position.x + (float)dx[0], position.y + (float)dy[0]);
            this.label.setActive(this.isActive());
            this.offset.x = (float)dx[0];
            this.offset.y = (float)dy[0];
        }
    }

    public void setOwner(SceneNode parent) {
        this.owner = parent;
    }

    public void setFont(TextRenderer overlay) {
        this.font = overlay;
    }

    @Override
    public void advance(int unit) {
        int active;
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
        // Frame-skip multiplies each step, capped at 4: unit 1 with a skip value of 6 advances 4.
        int loops = Engine.getInstance().getFrameSkipValue();
        if (loops > 4) {
            loops = 4;
        }
        super.advance(unit * loops);
        // Shows the label once phase 0 has ended and hides it once phase 1 has ended.
        switch (target) {
            case 0: {
                if (this.isRunning()) return;
                active = 1;
                break;
            }
            case 1: {
                if (this.isRunning()) return;
                active = 0;
                break;
            }
            default: {
                return;
            }
        }
        this.setActive(active != 0);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        this.label.setActive(active);
    }

    @Override
    public void setTarget(int tag) {
        if (tag < 0) {
            return;
        }
        super.setTarget(tag);
        switch (tag) {
            case 0: {
                // Phase 0 runs 10 steps before the label is shown; phase 1 hides it after 1.
                this.limit = 10;
                break;
            }
            case 1: {
                this.limit = 1;
                break;
            }
        }
        this.setPosition(0);
    }

    @Override
    public void setVisible(boolean state) {
        super.setVisible(state);
        // The visible and hidden states pick between two fixed text colours.
        this.setTextColor(state ? -1 : -6250336);
    }

    @Override
    public void initWindow(int frame) {
        Vec4 dimensions = BattleUiData.hitRects[14].rect;
        super.initWindow(frame);
        // The position is reset after the parent's initWindow, and the size comes from entry 14 of
        // hitRects.
        this.setPosition(0.0f, 0.0f);
        this.setSize((int)dimensions.third, (int)dimensions.fourth);
    }

    public void setTextColor(int value) {
        this.label.setColor(value);
    }

    @Override
    public void draw() {
        if (this.isActive()) {
            Offset4 position;
            // With an owner, the node is re-snapped on every draw to the owner's position plus
            // shadowOffset, and setPosition moves its label along with it. Positions set elsewhere
            // therefore do not persist.
            if (this.owner != null) {
                position = this.owner.getPosition();
                this.setPosition(position.x + BattleUiData.shadowOffset.posX, position.y + BattleUiData.shadowOffset.posY);
            }
            super.draw();
        }
    }
}
