package unnamed;

/**
 * The action a field piece (Avatar, Walker, Slot) plays. select picks the action and how many
 * frames each of its steps lasts; run, called once a frame, counts the frames and moves to the
 * next step when a step's frames are used up.
 */
public class PieceAction {
    public int action;
    public int step;
    // The cell shown, which Walker sets while the piece steps.
    public SpriteCell tile = new SpriteCell();
    private int wait;
    private int frame;

    public void select(int action, int wait) {
        this.action = action;
        this.wait = wait;
        this.step = 0;
        this.frame = 0;
    }

    public void run() {
        // Until select sets a wait, there is no step to count.
        if (this.wait > 0 && ++this.frame >= this.wait) {
            this.frame = 0;
            ++this.step;
        }
    }
}
