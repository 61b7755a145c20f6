package unnamed;

/**
 * A button's place on the 480x320 screen: the frame it is drawn in and the area that takes its
 * touches (x, y, width, height each).
 */
public class ButtonFrame {
    public Vec4 frame;
    public Vec4 hitArea;

    public ButtonFrame(Vec4 frame, Vec4 hitArea) {
        this.frame = frame;
        this.hitArea = hitArea;
    }
}
