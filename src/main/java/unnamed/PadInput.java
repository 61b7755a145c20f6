package unnamed;

/**
 * Raw pad input for one frame: the button bits and the stick axes (0x80 is the centre).
 */
public class PadInput {
    public int buttons;
    public int stickX = 0x80;
    public int stickY = 0x80;
}
