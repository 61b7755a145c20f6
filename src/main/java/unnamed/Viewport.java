package unnamed;

public class Viewport {
	public int x;
	public int y;
	public int w;
	public int h;
	public boolean visible;

	/**
	 * params needs five entries; any nonzero fifth entry makes the viewport visible.
	 */
	public Viewport(int[] params) {
		this.x = params[0];
		this.y = params[1];
		this.w = params[2];
		this.h = params[3];
		this.visible = params[4] != 0;
	}
}
