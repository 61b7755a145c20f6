/*
 * A node that draws nothing and whose position is twice its source's coordinates; for example,
 * source x 30 gives x 60.
 */
package unnamed;

public class SizedNode
extends SceneNode {
    private DrawState source = null;

    public void setSource(DrawState source) {
        this.source = source;
    }

    @Override
    public boolean hitTest(int x, int y) {
        // The position is stored first because the base hit test reads the position field, not
        // getPosition.
        this.setPosition((float)(2 * this.source.getSourceX()), (float)(2 * this.source.getSourceY()));
        return super.hitTest(x, y);
    }

    @Override
    public Offset4 getPosition() {
        Offset4 p = new Offset4();
        p.x = 2 * this.source.getSourceX();
        p.y = 2 * this.source.getSourceY();
        return p;
    }

    @Override
    public void draw() {
    }
}
