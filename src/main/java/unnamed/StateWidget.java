package unnamed;

/**
 * A menu widget on the 480x320 touch screen: a rectangle (x, y is its top-left corner) that
 * shows one animation state at a time. setState picks the state and play restarts it from frame
 * 0; a hidden or input-disabled widget takes no touches.
 */
public class StateWidget implements UiComponent {
    private int id = -1;
    private int marker = 0;
    protected float x;
    protected float y;
    protected int width;
    protected int height;
    private boolean visible = false;
    private boolean enabled = true;
    private boolean inputEnabled = true;
    private int state = 0;
    protected int frame = 0;
    private boolean playing = false;
    /**
     * The text drawn on the widget: its offset from the corner, its message id and the style
     * it was given (copied, as the callers reconfigure one shared style).
     */
    protected int textX;
    protected int textY;
    protected int textId = -1;
    protected TextStyle textStyle = new TextStyle();

    public void setId(int value) {
        id = value;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setMarker(int value) {
        marker = value;
    }

    @Override
    public int getMarker() {
        return marker;
    }

    public void setPosition(float px, float py) {
        x = px;
        y = py;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * Right and bottom edges are outside: a 72-wide widget at x 8 takes x 8 to 79.
     */
    @Override
    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void show() {
        visible = true;
        play();
    }

    public void hide() {
        stop();
        visible = false;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled && inputEnabled;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    public void play() {
        frame = 0;
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    /**
     * True while the first touch is down (new or held) inside the widget and the widget takes
     * touches.
     */
    public boolean isPressed() {
        PointerInput input = PointerInput.getInstance();
        if (!visible || !isEnabled() || input.needsInit() != 0) {
            return false;
        }
        TouchPoint touch = input.getTouch(0, 0);
        return (touch.state & 3) != 0 && contains((int) touch.posX, (int) touch.posY);
    }

    public void setText(int offsetX, int offsetY, int messageId, TextStyle style) {
        textX = offsetX;
        textY = offsetY;
        textId = messageId;
        textStyle.configure(style.width, style.height, style.size);
    }
}
