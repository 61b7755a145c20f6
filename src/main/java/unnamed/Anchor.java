/*
 * Holds one 2D position, built either by the default vector constructor or from given x and y.
 */
package unnamed;

public class Anchor {

    public Vec2F position;

    public Anchor() {
        position = new Vec2F();
    }

    public Anchor(float x, float y) {
        position = new Vec2F(x, y);
    }

}
