/*
 * Mutable 2D float vector; the copy constructor copies the components, and other must be non-null.
 */
package unnamed;

public class Vec2 extends Node2 {
	public float x;
	public float y;

	public Vec2() {
		set(0.0f, 0.0f);
	}

	public Vec2(float x, float y) {
		set(x, y);
	}
	
	public Vec2(Vec2 other) {
		set(other.x, other.y);
	}
	
	private void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
