package unnamed;

/**
 * Base of the screens' touch routers: update reads this frame's touch and stores what it found
 * with setResult, where the screen reads it back.
 */
public abstract class TouchController {
    private int result;

    public abstract void update();

    public void setResult(int value) {
        result = value;
    }

    public int getResult() {
        return result;
    }
}
