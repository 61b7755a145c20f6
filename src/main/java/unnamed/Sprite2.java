/*
 * Bundles a Rect2 with frame and count ints; the no-argument form creates an empty Rect2.
 */
package unnamed;

public class Sprite2 {

	public Rect2 rect;
	public int frame;
	public int count;

	public Sprite2() {
		rect = new Rect2();
	}

	public Sprite2(Rect2 rect, int frame, int count) {
		this.rect = rect;
		this.frame = frame;
		this.count = count;
	}

}
