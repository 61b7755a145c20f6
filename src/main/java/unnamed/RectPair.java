package unnamed;

public class RectPair {
	/**
	 * Screen offsets of the slot: x, y, drawn width and height.
	 */
	public Vec4 offsets;

	/**
	 * Source rectangle in the sprite.
	 */
	public Vec4 frame;

	/**
	 * Each group of four values becomes a new Vec4. The no-arg form starts both empty.
	 */
	public RectPair(float ax, float ay, float az, float aw, float bx, float by, float bz, float bw) {
		this.offsets = new Vec4(ax, ay, az, aw);
		this.frame = new Vec4(bx, by, bz, bw);
	}

	public RectPair() {
		offsets = new Vec4();
		frame = new Vec4();
	}
}
