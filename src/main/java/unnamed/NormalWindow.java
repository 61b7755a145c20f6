/*
 * Draws a window as a tinted quad with a frame of eight textured pieces on top of it. init loads
 * the frame image into a QuadBatch after the base init succeeds. onPositionChanged insets the
 * background quad's corners, and draw renders the quad and then the frame. release frees the batch
 * and nulls it; after that, drawFrame only logs.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class NormalWindow extends TintedQuad {
	protected QuadBatch m_Sprite = new QuadBatch();

	@Override
	public void release() {
		super.release();
		if (m_Sprite != null) {
			m_Sprite.release();
			m_Sprite = null;
		}
	}

	@Override
	public void onPositionChanged(ShortRect position) {
		this.position = position;

		// The inner quad is inset 6 on each side, since width + 4 - 16 is width - 12; a 100-wide
		// window gives a quad that starts at left + 6 and spans 88.
		int w = position.width + 4 - 16;
		int h = position.height + 4 - 16;

		this.vertices.clear();

		// Vertex 0 is the top-left corner, and the others follow clockwise (1 top-right, 2
		// bottom-right, 3 bottom-left), each one built from vertex 0.
		this.vertices.setShort12(0, (short) (position.left + 6));
		this.vertices.setShort14(0, (short) (position.top + 6));

		this.vertices.setShort12(1, (short) (this.vertices.getShort12(0) + w));
		this.vertices.setShort14(1, this.vertices.getShort14(0));

		this.vertices.setShort12(2, (short) (this.vertices.getShort12(0) + w));
		this.vertices.setShort14(2, (short) (this.vertices.getShort14(0) + h));

		this.vertices.setShort12(3, this.vertices.getShort12(0));
		this.vertices.setShort14(3, (short) (this.vertices.getShort14(0) + h));
	}

	@Override
	public boolean init(WindowData data, int width, int height) {
		if (data.image == null) {
			Assert.check(false, "cDWNormal::Init() need image pointer");
		}
		if (!super.init(data, width, height)) {
			return false;
		}
		if (!this.m_Sprite.load(data.image, 0, 0, width, height)) {
			return false;
		}
		return true;
	}

	/**
	 * Alpha and stencil tests are turned off and source-alpha blending is set before the frame
	 * pieces are drawn.
	 */
	protected void setupFrameBlend() {
		GlRenderer.disable(GL10.GL_ALPHA_TEST);
		GlRenderer.disable(GL10.GL_STENCIL_TEST);
		GlRenderer.setBlendFunc(32774, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA, 0, 0);
	}

	/**
	 * Draws the frame as four 8x8 corners and four stretched edges.
	 */
	protected void drawFrame() {
		if (m_Sprite == null) {
			DiagnosticLog.log("cDWNormal::RecrDraw : m_Sprite is null");
			return;
		}
		setupFrameBlend();

		// Corners stay 8x8 while edges stretch over the size minus both corners; a width of 100
		// gives a top edge of 84.
		int h = position.height - 16;
		int w = position.width - 16;

		m_Sprite.setTextureId(0xffffffff);
		RecordTable16 v = new RecordTable16();

		// Room for 32 vertices, which is eight quads of four vertices each.
		m_Sprite.allocate(32, 4);

		// Corners pass 0 or 16 as the first two setVertex arguments and edges pass 8 on their
		// stretched axis, a 3x3 layout with the middle left out. The four corners come first, then
		// the top, bottom, right and left edges.
		m_Sprite.setVertex(0, 0, 0xffffffff, position.left, position.top, v);
		m_Sprite.addQuad(8, 8, 8, 8, v);
		m_Sprite.setVertex(16, 0, 0xffffffff, (short) (position.left + w + 8), position.top, v);
		m_Sprite.addQuad(8, 8, 8, 8, v);
		m_Sprite.setVertex(16, 16, 0xffffffff, (short) (position.left + w + 8), (short) (position.top + h + 8), v);
		m_Sprite.addQuad(8, 8, 8, 8, v);
		m_Sprite.setVertex(0, 16, 0xffffffff, position.left, (short) (position.top + h + 8), v);
		m_Sprite.addQuad(8, 8, 8, 8, v);

		m_Sprite.setVertex(8, 0, 0xffffffff, (short) (position.left + 8), position.top, v);
		m_Sprite.addQuad(8, 8, w, 8, v);
		m_Sprite.setVertex(8, 16, 0xffffffff, (short) (position.left + 8), (short) (position.top + position.height - 8), v);
		m_Sprite.addQuad(8, 8, w, 8, v);
		m_Sprite.setVertex(16, 8, 0xffffffff, (short) (position.left + position.width - 8), (short) (position.top + 8), v);
		m_Sprite.addQuad(8, 8, 8, h, v);
		m_Sprite.setVertex(0, 8, 0xffffffff, position.left, (short) (position.top + 8), v);
		m_Sprite.addQuad(8, 8, 8, h, v);

		m_Sprite.draw();
	}

	@Override
	public void draw() {
		// A disabled window draws neither the background quad nor the frame.
		if (!enabled) {
			return;
		}
		renderQuad();
		drawFrame();
	}
}
