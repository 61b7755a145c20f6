/*
 * Mutable 3D float vector; unlike Vec2 its set is public, so callers can reassign all three
 * components together.
 */
package unnamed;

public class Vec3 extends Node2 {
	public float x;
	public float y;
	public float z;

	public Vec3() {
		set(0.0f, 0.0f, 0.0f);
	}

	public Vec3(float x, float y, float z) {
		set(x, y, z);
	}
	
	public Vec3(Vec3 other) {
		set(other.x, other.y, other.z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
