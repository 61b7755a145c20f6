/*
 * Subclasses supply reset and setChild, and the base draw is empty.
 */
package unnamed;

public abstract class Layer extends SceneNode {
    protected Layer() {
    }

    public abstract void reset();

    public abstract void setChild(Transition transition);

    @Override
    public void draw() {
    }
}
