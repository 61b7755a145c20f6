package unnamed;

/**
 * One of the field's touch controls (the direction ring, the menu button, the unit layer, the
 * examine mark): a rectangle at a screen position that shows or hides, takes touches inside its
 * hit area while shown, highlights a direction and holds a press. Drawing it is the field scene's
 * part, which is not in the code base.
 */
public class FieldWidget {
    private float x;
    private float y;
    private int hitX;
    private int hitY;
    private int width;
    private int height;
    private boolean visible;
    private boolean pressed;
    private int state;
    private int highlight;

    public FieldWidget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The hit area starts at (x, y) from the position; the two other values are not read. */
    public void setHitArea(int x, int y, int unusedW, int unusedH) {
        this.hitX = x;
        this.hitY = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Shown. */
    public boolean isActive() {
        return this.visible;
    }

    /** Edges count; a hidden control takes no touch. */
    public boolean hitTest(int x, int y) {
        float left = this.x + this.hitX;
        float top = this.y + this.hitY;
        return this.visible && x >= left && x <= left + this.width && y >= top && y <= top + this.height;
    }

    /** The direction bits lit (1, 2, 4, 8 by direction; 0 none). */
    public void setHighlight(int mask) {
        this.highlight = mask;
    }

    /** A touch-down on the control: pressed for this touch, held (state 1) until release. */
    public void press() {
        this.pressed = true;
        this.state = 1;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public void clearPressed() {
        this.pressed = false;
    }

    public int getState() {
        return this.state;
    }

    public void release() {
        this.state = 0;
    }
}
