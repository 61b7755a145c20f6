package unnamed;

public class Viewport {
	public int x;
	public int y;
	public int w;
	public int h;
	public boolean visible;
	/**
	 * The field's menu button (top right). A placeholder place: the game's own layout value is not
	 * in the code base.
	 */
	public static ButtonFrame buttonImage = new ButtonFrame(new Vec4(408, 8, 64, 48), new Vec4(404, 4, 72, 56));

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
