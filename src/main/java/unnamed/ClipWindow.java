package unnamed;

/**
 * One of the two hardware windows (index 0 or 1). update() latches, once a frame, its enable bit
 * in the display control, whether objects show inside it, and its rectangle. Bounds are given in
 * the doubled 480x320 screen the objects are placed on.
 */
public class ClipWindow {
	private int index;
	private boolean enabled;
	private boolean objEnabled;
	private int left;
	private int right;
	private int top;
	private int bottom;

	public void setIndex(int index) {
		this.index = index;
	}

	public void update() {
		StridedByteBuffer h = index == 0 ? GpuRegisterViews.getViewA64() : GpuRegisterViews.getViewA66();
		StridedByteBuffer v = index == 0 ? GpuRegisterViews.getViewA68() : GpuRegisterViews.getViewA70();
		enabled = (GpuRegisterViews.getViewA0().getUnsignedShort(0) & (0x2000 << index)) != 0;
		objEnabled = (GpuRegisterViews.getViewA72().getUnsignedShort(0) & (0x10 << (8 * index))) != 0;
		// Each register holds the first edge in its high byte and the edge past the last in its low.
		left = h.getUnsignedByte(1) * 2;
		right = h.getUnsignedByte(0) * 2 - 1;
		top = v.getUnsignedByte(1) * 2;
		// A bottom edge past the screen's or not below the top is the screen's (160), so the battle's
		// window 0, written with both vertical edges 0, spans the height.
		bottom = (v.getUnsignedByte(0) > 160 || v.getUnsignedByte(0) <= v.getUnsignedByte(1) ? 160 : v.getUnsignedByte(0)) * 2 - 1;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isObjEnabled() {
		return objEnabled;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public boolean coversScreen() {
		return left == 0 && right >= 479 && top == 0 && bottom >= 319;
	}
}
