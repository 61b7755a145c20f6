/*
 * Holds a target entity and tile coordinates, cleared only by the constructor through private
 * reset().
 */
package unnamed;

public class TargetHolder {

    private GraphicEntity target;
    private int tileX;
    private int tileY;

    public TargetHolder() {
        reset();
    }

    private void reset() {
        target = null;
        tileX = 0;
        tileY = 0;
    }
}
