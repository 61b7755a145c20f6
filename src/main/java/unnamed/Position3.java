/*
 * Wraps a single Vec2F position; the two-float constructor builds it from x and y.
 */
package unnamed;

public class Position3 {
	public Vec2F position;

	public Position3() {
		position = new Vec2F();
	}

	public Position3(float x, float y) {
		position = new Vec2F(x, y);
	}
}
