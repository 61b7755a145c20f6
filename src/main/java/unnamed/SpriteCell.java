package unnamed;

/**
 * The cell of its action a field piece shows: 0 is the standing cell, 1 the stepping one (Walker
 * sets it each frame of a step).
 */
public class SpriteCell {
    private int index;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
