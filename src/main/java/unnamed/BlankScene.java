/*
 * A timeline built with the value 1 whose draw renders nothing.
 */
package unnamed;

public class BlankScene
extends Timeline {
    public BlankScene() {
        super(1);
    }

    @Override
    public void draw() {
    }
}
