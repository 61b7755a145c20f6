/*
 * Holds a target entity and tile coordinates; reset() is package-visible, so others here can clear
 * them.
 */
package unnamed;

public class TargetState {

    private GraphicEntity target;
    private int tileX;
    private int tileY;

    public TargetState() {
        reset();
    }

    void reset() {
        target = null;
        tileX = 0;
        tileY = 0;
    }
}
