/*
 * Holds a single 2D offset, either default-constructed or built from given x and y.
 */
package unnamed;

public class Offset3 {

    public Vec2F position;

    public Offset3() {
        position = new Vec2F();
    }

    public Offset3(float x, float y) {
        position = new Vec2F(x, y);
    }

}
