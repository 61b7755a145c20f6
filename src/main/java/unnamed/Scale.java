package unnamed;

/**
 * Three scale factors or a position: x, y and z, all starting at 0.
 */
public class Scale {
	public float x;
	public float y;
	public float z;

	public Scale() {
	}

	public Scale(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
