/*
 * Mutable rectangle of four float edges, all zero by default; nothing enforces left ≤ right or top
 * ≤ bottom.
 */
package unnamed;

public class Rect4 extends Node2 {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Rect4() {
		setBounds(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public Rect4(float left, float top, float right, float bottom) {
		setBounds(left, top, right, bottom);
	}

	private void setBounds(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
