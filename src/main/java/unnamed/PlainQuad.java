/*
 * Draws an untextured quad over a Rect2 through GlRenderer. setRect writes the four corner
 * coordinates into the vertex buffer. render, when active, sets depth, stencil, alpha and blend
 * state from the object's flag bits and draws four vertices. It then resets blending and turns off
 * the stencil test, and turns off the alpha test only if flag 0x40 is set.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class PlainQuad extends RenderObject {

	public PlainQuad() {
		super();
	}

	@Override
	public void setRect(Rect2 rect) {
		this.rect = rect;

		// Corners go in the order (x, y), (x+w, y), (x+w, y+h), (x, y+h); each value is cast to
		// short, so fractions and out-of-range values are truncated.
		vertices.setShort12(0, (short) rect.x);
		vertices.setShort14(0, (short) rect.y);
		vertices.setShort12(1, (short) (rect.x + rect.width));
		vertices.setShort14(1, (short) rect.y);
		vertices.setShort12(2, (short) (rect.x + rect.width));
		vertices.setShort14(2, (short) (rect.y + rect.height));
		vertices.setShort12(3, (short) rect.x);
		vertices.setShort14(3, (short) (rect.y + rect.height));
	}

	protected void drawQuad() {
		setupRenderState();

		GlRenderer.drawArrays(6, 10486047, 4, vertices);

		if ((flags & 0x40) != 0) {
			GlRenderer.disable(GL10.GL_ALPHA_TEST);
		}

		GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
		GlRenderer.disable(GL10.GL_STENCIL_TEST);
	}

	protected void setupRenderState() {
		GlRenderer.disable(GL10.GL_DEPTH_TEST);
		GlRenderer.setDepthWrite(true);

		// Flag 0x8 resets the stencil clear value, stencil op and stencil func before either mode
		// below runs.
		if ((flags & 0x8) != 0) {
			GlRenderer.setClearStencil(0);
			GlRenderer.clear(1024);
			GlRenderer.setStencilOp(7682, 7682, 7682);
			GlRenderer.setStencilFunc(519, 0, 255);
		}

		// Flag 0x10 wins over 0x20, and 0x80 only matters together with 0x10; with neither 0x10
		// nor 0x20, the alpha and stencil tests are both off.
		if ((flags & 0x10) != 0) {
			GlRenderer.enable(GL10.GL_STENCIL_TEST);

			if ((flags & 0x80) != 0) {
				GlRenderer.setAlphaFunc(514, 0, 255);
			} else {
				GlRenderer.setAlphaFunc(514, 255, 255);
			}

			GlRenderer.enable(GL10.GL_ALPHA_TEST);
			GlRenderer.setBlendFunc(32774, 1, 1, -16777216, -1);
		} else if ((flags & 0x20) != 0) {
			GlRenderer.enable(GL10.GL_STENCIL_TEST);
			GlRenderer.disable(GL10.GL_ALPHA_TEST);
			GlRenderer.setStencilFunc(517, 1, 15);
			GlRenderer.setBlendFunc(32774, 770, 771, 16777215, 16777215);
		} else {
			GlRenderer.disable(GL10.GL_ALPHA_TEST);
			GlRenderer.disable(GL10.GL_STENCIL_TEST);
			GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
		}

		GlRenderer.disable(GL10.GL_TEXTURE_2D);
		GlRenderer.setFrontFace(2304);
		GlRenderer.setShadeModel(7425);
	}

	@Override
	public void render() {
		if (!active) {
			return;
		}

		drawQuad();
	}

}
