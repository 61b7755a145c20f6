package unnamed;

/// <summary>
/// Three-piece stretchable sprite that draws with a shared texture.
/// </summary>
public class FrameTrack extends StretchSprite
{

	/**
	 * The arrays and the texture are shared with the caller, not copied. Both rect arrays need at
	 * least three entries. The track starts on the beginning set, with each piece at its natural
	 * width.
	 */
	public FrameTrack(Rect6[] startFrames, Rect6[] endFrames, GlTexture sprite)
	{
		this.startFrames = startFrames;
		this.endFrames = endFrames;
		this.batch = sprite;
		this.activeSet = 0;
		for (int i = 0; i < 3; i++)
		{
			this.frameStates[i] = new Frame();
			this.frameStates[i].srcX = startFrames[i].x;
			this.frameStates[i].srcY = startFrames[i].y;
			this.frameStates[i].srcW = startFrames[i].width;
			this.frameStates[i].srcH = startFrames[i].height;
			this.frameStates[i].dstX = 0.0f;
			this.frameStates[i].dstY = 0.0f;
			this.frameStates[i].dstW = startFrames[i].width;
			this.frameStates[i].dstH = startFrames[i].height;
		}
	}

	/// <summary>The Frames.</summary>
	private Frame[] frameStates = new Frame[3];

	/// <summary>The Source rectangles.</summary>
	private Rect6[] startFrames;

	/// <summary>The End frame rectangles.</summary>
	private Rect6[] endFrames;

	/// <summary>The Batch.</summary>
	private GlTexture batch;

	/// <summary>The beginning rect set, or end rect set.</summary>
	private int activeSet;

	/// <summary>
	/// Sets the total width; it is never less than the three pieces together.
	/// </summary>
	@Override
	public void setTotalWidth(float width)
	{
		// Left and right pieces keep their widths and only the middle stretches. With pieces 8, 16
		// and 8 wide, width 100 gives a middle of 84. Width 20 is raised to 32, which leaves the
		// middle at 16.
		var minWidth = this.startFrames[0].width +
			this.startFrames[1].width +
			this.startFrames[2].width;
		var pos = getPosition();
		if (width < minWidth)
			width = minWidth;
		this.frameStates[1].dstW = width -
			(this.startFrames[0].width + this.startFrames[2].width);
		// Re-applying the current position lays the pieces out again around the new middle width.
		setPosition(pos.x, pos.y);
	}

	/// <summary>
	/// Move this instance.
	/// </summary>
	@Override
	public void setPosition(float x, float y)
	{
		// Offsets come from the left width and the stretched middle. Left 8 with middle 84 puts
		// the pieces at 0, 8 and 92. The start-set left width is used even while the end set is
		// active.
		float[] frameXs = { 0, this.startFrames[0].width, this.startFrames[0].width +
			this.frameStates[1].dstW };
		for (int i = 0; i < 3; i++)
		{
			this.frameStates[i].dstX = frameXs[i];
			this.frameStates[i].dstY = 0.0f;
		}
		super.setPosition(x, y);
	}

	/// <summary>
	/// Returns the height of this instance.
	/// </summary>
	@Override
	public float getHeight()
	{
		// Height of the middle start piece, whichever set is active.
		return this.startFrames[1].height;
	}

	/// <summary>Switches the pieces to the beginning set.</summary>
	@Override
	public void resetFrames()
	{
		// The loop resets every piece to its natural width, so the stretched middle width is saved
		// here and restored afterwards. Piece offsets are left unchanged.
		var midWidth = this.frameStates[1].dstW;
		for (int i = 0; i < 3; i++)
		{
			this.frameStates[i].srcX = this.startFrames[i].x;
			this.frameStates[i].srcY = this.startFrames[i].y;
			this.frameStates[i].srcW = this.startFrames[i].width;
			this.frameStates[i].srcH = this.startFrames[i].height;
			this.frameStates[i].dstW = this.startFrames[i].width;
			this.frameStates[i].dstH = this.startFrames[i].height;
		}
		this.frameStates[1].dstW = midWidth;
		this.activeSet = 0;
	}

	/// <summary>Switches the pieces to the end set.</summary>
	@Override
	public void useEndFrames()
	{
		// Keeps the stretched middle width across the switch, as resetFrames does. Piece offsets
		// are left unchanged.
		var midWidth = this.frameStates[1].dstW;
		for (int i = 0; i < 3; i++)
		{
			this.frameStates[i].srcX = this.endFrames[i].x;
			this.frameStates[i].srcY = this.endFrames[i].y;
			this.frameStates[i].srcW = this.endFrames[i].width;
			this.frameStates[i].srcH = this.endFrames[i].height;
			this.frameStates[i].dstW = this.endFrames[i].width;
			this.frameStates[i].dstH = this.endFrames[i].height;
		}
		this.frameStates[1].dstW = midWidth;
		this.activeSet = 1;
	}

	/// <summary>
	/// Gets the active set (0 = beginning set, 1 = end set).
	/// </summary>
	@Override
	public int getActiveSet()
	{
		return this.activeSet;
	}

	/// <summary>
	/// Releases this instance.
	/// </summary>
	@Override
	public void releaseFrames()
	{
		// The texture is shared with the builder and with other tracks, so it is not released
		// here.
		super.release();
		// this.batch is managed elsewhere.
	}

	/// <summary>
	/// Draw the batch when active.
	/// </summary>
	@Override
	public void draw()
	{
		if (this.isActive())
		{
			GlRenderer.enable(3042); // GL_BLEND
			GlRenderer.setBlendFunc(32774, 770, 771, 0, 0); // GL_FUNC_ADD, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			GlRenderer.setFilter(9728, 9729); // GL_NEAREST, GL_LINEAR
			GlRenderer.disable(2929); // GL_DEPTH_TEST
			GlRenderer.enable(3553); // GL_TEXTURE_2D
			this.batch.bindDefault();
			GlRenderer.setColorInt(-1); // white

			// One strip draw per piece, left to right, each with its own four-vertex buffer.
			for (int index = 0; index < 3; index++)
			{
				// Alright, draw the batch.
				var buffer1 = GlRenderer.allocateBuffer(4 * 12);
				var record = new RecordTable12(buffer1);
				var framel = this.frameStates[index];
				var pos = getPosition();
				var dstX = framel.dstX + pos.x;
				var dstY = framel.dstY + pos.y;
				var texW = this.batch.getTextureWidth();
				var texH = this.batch.getTextureHeight();
				record.setFloat0(0, framel.srcX / texW);
				record.setFloat4(0, framel.srcY / texH);
				record.setShort8(0, (short)(dstX));
				record.setShort10(0, (short)(dstY));
				record.setFloat0(1, (framel.srcX + framel.srcW) / texW);
				record.setFloat4(1, framel.srcY / texH);
				record.setShort8(1, (short)(dstX + framel.dstW));
				record.setShort10(1, (short)(dstY));
				record.setFloat0(2, framel.srcX / texW);
				record.setFloat4(2, (framel.srcY + framel.srcH) / texH);
				record.setShort8(2, (short)(dstX));
				record.setShort10(2, (short)(dstY + framel.dstH));
				record.setFloat0(3, (framel.srcX + framel.srcW) / texW);
				record.setFloat4(3, (framel.srcY + framel.srcH) / texH);
				record.setShort8(3, (short)(dstX + framel.dstW));
				record.setShort10(3, (short)(dstY + framel.dstH));
				// 5 = GL_TRIANGLE_STRIP, four vertices
				GlRenderer.drawArrays(5, 10486019, 4, record);
			}
		}
	}

	/// <summary>Internal Quad structure.</summary>
	class Frame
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
