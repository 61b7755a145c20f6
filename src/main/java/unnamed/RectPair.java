package unnamed;

public class RectPair {
	/**
	 * First rectangle.
	 */
	public Vec4 first;

	/**
	 * Second rectangle.
	 */
	public Vec4 second;

	/**
	 * Each group of four values becomes a new Vec4. The no-arg form starts both empty.
	 */
	public RectPair(float ax, float ay, float az, float aw, float bx, float by, float bz, float bw) {
		this.first = new Vec4(ax, ay, az, aw);
		this.second = new Vec4(bx, by, bz, bw);
	}

	public RectPair() {
		first = new Vec4();
		second = new Vec4();
	}
}
