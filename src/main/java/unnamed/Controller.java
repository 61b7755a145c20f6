/*
 * Scene node that holds a current Transition and a Layer, both set from outside. Hit tests go to
 * the current transition and return false when none is set, and the node draws nothing itself.
 */
package unnamed;

public class Controller extends SceneNode {
    private Transition current = null;
    private Layer layer = null;

    public Transition getCurrent() {
        return this.current;
    }

    public Layer getLayer() {
        return this.layer;
    }

    public void setCurrent(Transition current) {
        this.current = current;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (this.current != null) {
            return this.current.hitTest(x, y);
        }
        return false;
    }

    @Override
    public void draw() {
    }
}
