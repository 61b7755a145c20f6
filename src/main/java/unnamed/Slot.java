/*
 * A rectangle with an Avatar that starts null, plus its own PieceAction and offset Coord. update
 * advances the timer once per call.
 */
package unnamed;

public class Slot {
    public int left;
    public int top;
    public int width;
    public int height;
    public Avatar avatar;
    public PieceAction timer;
    public Coord offset;

    public Slot() {
        this.timer = new PieceAction();
        this.offset = new Coord();
    }

    public void update() {
        this.timer.run();
    }
}
