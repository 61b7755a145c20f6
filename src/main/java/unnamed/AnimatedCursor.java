package unnamed;

/// <summary>Animated cursor Timeline for the scene graph.</summary>
public class AnimatedCursor extends Timeline
{

	/**
	 * Passes 60 to Timeline. Each frame copies its menuMark rect field by field, so later edits to
	 * the shared asset do not reach this cursor.
	 */
	public AnimatedCursor()
	{
		super(60);

		for (int i = 0; i < 2; i++)
			frames[i] = new Rect6(MapAssets.menuMark.frames[i + 0]);

		setTarget(0);
		setPosition(0);
	}

	/// <summary>The batch.</summary>
	private GlTexture batch = new GlTexture();

	/// <summary>The Quad.</summary>
	private Quad quad = new Quad();

	/// <summary>The animation frames.</summary>
	private Rect6[] frames = new Rect6[2];

	/**
	 * Writes the four corners in strip order: top-left, top-right, bottom-left, bottom-right.
	 * Texture coordinates are divided by the texture size, so srcX 36 on a 128-wide texture gives
	 * u = 0.28125. Screen positions add the node offset and are truncated to short.
	 */
	private void fillBatchQuad(RecordTable12 records)
	{
		var q = this.quad;
		var off = getPosition();
		var dstX = q.dstX + off.x;
		var dstY = q.dstY + off.y;
		var texW = this.batch.getTextureWidth();
		var texH = this.batch.getTextureHeight();
		records.setFloat0(0, q.srcX / texW);
		records.setFloat4(0, q.srcY / texH);
		records.setShort8(0, (short)(dstX));
		records.setShort10(0, (short)(dstY));
		records.setFloat0(1, (q.srcX + q.srcW) / texW);
		records.setFloat4(1, q.srcY / texH);
		records.setShort8(1, (short)(dstX + q.dstW));
		records.setShort10(1, (short)(dstY));
		records.setFloat0(2, q.srcX / texW);
		records.setFloat4(2, (q.srcY + q.srcH) / texH);
		records.setShort8(2, (short)(dstX));
		records.setShort10(2, (short)(dstY + q.dstH));
		records.setFloat0(3, (q.srcX + q.srcW) / texW);
		records.setFloat4(3, (q.srcY + q.srcH) / texH);
		records.setShort8(3, (short)(dstX + q.dstW));
		records.setShort10(3, (short)(dstY + q.dstH));
	}

	/// <summary>
	/// Load cursor sprite data and compute the frames.
	/// </summary>
	public void layout(StridedByteBuffer buffer, int width, int height)
	{
		// Frees the previous texture first, so a repeated layout does not keep the old one alive.
		resetBatch();
		this.batch.loadFromData(buffer, width, height);

		// Compute the frames.
		this.quad.srcX = this.frames[0].x;
		this.quad.srcY = this.frames[0].y;
		this.quad.srcW = this.frames[0].width;
		this.quad.srcH = this.frames[0].height;
		this.quad.dstX = 0.0f;
		this.quad.dstY = 0.0f;
		this.quad.dstW = this.frames[0].width;
		this.quad.dstH = this.frames[0].height;
	}

	/// <summary>
	/// Animate the cursor quad.
	/// </summary>
	@Override
	public void advance(int deltaTicks)
	{
		// Nothing advances without a target, while stopped or while halted. The quad keeps its
		// last frame.
		if (getTarget() == -1)
			return;
		if (!this.isRunning())
			return;
		if (this.isHalted())
			return;

		super.advance(deltaTicks);

		// Switches frames every 30 units of position: 0-29 shows frame 0, 30-59 frame 1, and
		// 60-89 frame 0 again.
		if ((this.position / 30 & 1) == 0)
		{
			this.quad.srcX = this.frames[0].x;
			this.quad.srcY = this.frames[0].y;
			this.quad.srcW = this.frames[0].width;
			this.quad.srcH = this.frames[0].height;
			this.quad.dstX = 0.0f;
			this.quad.dstY = 0.0f;
			this.quad.dstW = this.frames[0].width;
			this.quad.dstH = this.frames[0].height;
		}
		else
		{
			this.quad.srcX = this.frames[1].x;
			this.quad.srcY = this.frames[1].y;
			this.quad.srcW = this.frames[1].width;
			this.quad.srcH = this.frames[1].height;
			this.quad.dstX = 0.0f;
			this.quad.dstY = 0.0f;
			this.quad.dstW = this.frames[1].width;
			this.quad.dstH = this.frames[1].height;
		}
	}

	/// <summary>Release the batch texture.</summary>
	public void resetBatch()
	{
		this.batch.releaseTexture();
	}

	/// <summary>
	/// Draw the cursor quad.
	/// </summary>
	@Override
	public void draw()
	{
		if (this.isActive())
		{
			// Alpha blending with depth testing off, so depth left by earlier geometry cannot hide
			// the cursor.
			GlRenderer.enable(3042); // GL_BLEND
			GlRenderer.setBlendFunc(32774, 770, 771, 0, 0); // GL_FUNC_ADD, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			GlRenderer.setFilter(9728, 9729); // GL_NEAREST, GL_LINEAR
			GlRenderer.disable(2929); // GL_DEPTH_TEST
			GlRenderer.enable(3553); // GL_TEXTURE_2D
			this.batch.bindDefault();
			GlRenderer.setColorInt(-1); // white

			// Alright, draw the batch.
			var buffer1 = GlRenderer.allocateBuffer(4 * 12);
			// Two floats at offsets 0 and 4 and two shorts at 8 and 10 make each record 12 bytes,
			// one record per corner.
			var records = new RecordTable12(buffer1);
			fillBatchQuad(records);
			// 5 = GL_TRIANGLE_STRIP, four vertices
			GlRenderer.drawArrays(5, 10486019, 4, records);
		}
	}

	/// <summary>
	/// Fields this instance frees.
	/// </summary>
	@Override
	public void release()
	{
		// Releases base state first, then the texture this instance owns.
		super.release();
		this.resetBatch();
	}

	/// <summary>Internal Quad structure.</summary>
	class Quad
	{
		public float srcX;
		public float srcY;
		public float srcW;
		public float srcH;
		public float dstX;
		public float dstY;
		public float dstW;
		public float dstH;
	}
}
