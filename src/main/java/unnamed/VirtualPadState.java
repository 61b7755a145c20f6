package unnamed;

/**
 * VirtualPad's state: the raw input, button edges and auto-repeat, the stick after its deadzone,
 * and the direction bits with their own edges and repeat.
 */
public class VirtualPadState {
    public PadInput input = new PadInput();
    public int pressed;
    public int current;
    public int pressedPrev;
    public int previous;
    public int stickX;
    public int stickY;
    public float holdTimer;
    public float holdLimit;
    public int deadzoneX;
    public int mode;
    public int dirThreshold;
    public int dirBits;
    public int dirPressed;
    public int dirPressedPrev;
    public int dirBitsPrev;
    public float dirTimer;
    public float dirTimerLimit;
}
