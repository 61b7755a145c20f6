package unnamed;

/**
 * A change to the text drawers of one code: flags 0x1 sets their origin, 0x2 moves it by the
 * delta, 0x8 sets the offset and 0x4 the text colour. FontDrawer.fillDrawerInfo
 * reads the same fields back.
 */
public class DrawerUpdate {
	public int originX;
	public int originY;
	public int deltaX;
	public int deltaY;
	public int color;
	public int flags;
	public int offset;

	public DrawerUpdate() {
	}

	public DrawerUpdate(int originX, int originY, int deltaX, int deltaY, int color, int flags) {
		this.originX = originX;
		this.originY = originY;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.color = color;
		this.flags = flags;
	}
}
