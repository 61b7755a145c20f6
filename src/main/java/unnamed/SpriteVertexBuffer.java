/*
 * A QuadBatch that builds quads with texture coordinates divided by the texture size and draws
 * them as triangle fans. addQuad writes four vertices from one base vertex, in the order base,
 * right, right and down, down. drawTextured sets culling, blending, filtering and clamping before
 * drawing what has been pushed.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class SpriteVertexBuffer extends QuadBatch {
	public int frimeIndex;

	@Override
	protected void drawTextured() {
		GlRenderer.disable(GL10.GL_CULL_FACE);
		GlRenderer.setBlendFunc(32774, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA, 0, 0);
		GlRenderer.setFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
		GlRenderer.setTexWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
		
		GlRenderer.setColorInt(0xffffffff);
		// vertexIndex counts vertices, so vertexIndex >> 2 is the number of whole quads pushed; 12
		// vertices make 3.
		GlRenderer.drawBuffered(GL10.GL_TRIANGLE_FAN, 10486047, 4, vertexIndex >> 2, records);
	}

	/**
	 * @param frameIndex the frame index to set
	 */
	public void isPowerOfTwo(int frameIndex) {
		this.frimeIndex = frameIndex;
	}

	/*
	 * Pushes the four vertices of a quad; iu and iv extend the texture
	 * coordinates, ix and iy the screen position.
	 */
	@Override
	public void addQuad(int iu, int iv, int ix, int iy, RecordTable16 v) {
		if (vertexIndex >= capacity) {
			Assert.check(false, "cSpriteFirst::PushVertex() over vertex numver");
		}
		RecordTable16 v2 = new RecordTable16();
		v2.copyRecord(0, v);
		float nHarfW = (float) getTextureWidth(); 
		float nHarfH = (float) getTextureHeight(); 
		records.copyRecord(vertexIndex, v2);
		// With a texture 256 wide, a base u of 8 and an iu of 8, the first vertex gets 8/256 =
		// 0.03125 and the second 16/256 = 0.0625.
		records.setFloat0(vertexIndex, v2.getFloat0(0) / nHarfW);
		records.setFloat4(vertexIndex, v2.getFloat4(0) / nHarfH);
		vertexIndex++;

		v2.copyRecord(0, v);
		v2.setFloat0(0, (v2.getFloat0(0) + iu) / nHarfW);
		v2.setFloat4(0, v2.getFloat4(0) / nHarfH);
		// Only the second and third vertices move right by ix, and only the third and fourth move
		// down by iy.
		v2.setShort12(0, (short) (v2.getShort12(0) + ix));
		records.copyRecord(vertexIndex, v2);
		vertexIndex++;

		v2.copyRecord(0, v);
		v2.setFloat0(0, (v2.getFloat0(0) + iu) / nHarfW);
		v2.setFloat4(0, (v2.getFloat4(0) + iv) / nHarfH);
		v2.setShort12(0, (short) (v2.getShort12(0) + ix));
		v2.setShort14(0, (short) (v2.getShort14(0) + iy));
		records.copyRecord(vertexIndex, v2);
		vertexIndex++;

		v2.copyRecord(0, v);
		v2.setFloat0(0, v2.getFloat0(0) / nHarfW);
		v2.setFloat4(0, (v2.getFloat4(0) + iv) / nHarfH);
		v2.setShort14(0, (short) (v2.getShort14(0) + iy));
		records.copyRecord(vertexIndex, v2);
		vertexIndex++;
	}
}
