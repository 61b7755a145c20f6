/*
 * Draws one picture through a SpriteVertexBuffer. load reads the image, keeps the LineParams as
 * its bounds, sets the sprite's screen rect, UV rect and frame index from them, and marks the
 * widget visible. drawAt redraws at the bounds offset by i and j, and that offset stays set on the
 * sprite afterwards.
 */
package unnamed;

public class SpriteWidget implements Releasable {
	protected SpriteVertexBuffer sprite = new SpriteVertexBuffer();
	protected boolean visible;
	protected LineParams bounds = new LineParams();

	@Override
	public void dispose() {
	}

	@Override
	public boolean isSame(Releasable other) {
		return false;
	}

	public void release() {
		sprite.release();
	}

	public void drawAt(int i, int j) {
		sprite.setBounds(bounds.left + i, bounds.top + j, bounds.width, bounds.height);
		sprite.draw();
	}

	public void load(StridedByteBuffer data, LineParams lineParams, int width, int height) {
		// When the load fails, the old bounds and visibility are kept.
		if (!sprite.load(data, 0, 0, width, height)) {
			Assert.check(false, "failed load picture file");
			return;
		}
		bounds = lineParams;
		sprite.setBounds(bounds.left, bounds.top, bounds.width, bounds.height);
		sprite.setUvRect(bounds.u0, bounds.v0, bounds.u1, bounds.v1);
		sprite.setTextureId(0xffffffff);
		sprite.isPowerOfTwo(bounds.frameIndex);
		visible = true;
	}

	public void setVisible(boolean flag) {
		visible = flag;
	}

	public boolean isVisible() {
		return visible;
	}

	public LineParams getBounds() {
		return bounds;
	}

}
