package unnamed;

/// <summary>
/// Three-piece stretchable sprite that owns the texture and builds <see cref="FrameTrack"/> instances.
/// </summary>
public class FrameTrackBuilder extends SceneNode
{

	/**
	 * Copies the three icon frame rects. Tracks built later share these copies rather than the
	 * UiAssets data. The texture stays empty until layout.
	 */
	public FrameTrackBuilder()
	{
		this.pos = 0;
		this.frames = new Frame[3];
		this.startRects = new Rect6[3];
		this.endRects = new Rect6[3];
		for (int i = 0; i < 3; i++)
		{
			this.frames[i] = new Frame();
			this.startRects[i] = new Rect6(UiAssets.iconFrames[i].primaryRect);
			this.endRects[i] = new Rect6(UiAssets.iconFrames[i].secondaryRect);
		}
		this.batch = new GlTexture();
	}

	/// <summary>The Position index.</summary>
	private int pos;

	/// <summary>The Frames.</summary>
	private Frame[] frames;

	/// <summary>The Source rectangles.</summary>
	private Rect6[] startRects;

	/// <summary>The End frame rectangles.</summary>
	private Rect6[] endRects;

	/// <summary>The Batch.</summary>
	private GlTexture batch;

	/**
	 * Same corner order and scaling as the track draw: top-left, top-right, bottom-left,
	 * bottom-right.
	 */
	private void fillBatchQuad(RecordTable12 records, int index)
	{
		var framef = this.frames[index];
		var off = getPosition();
		var dstX = framef.dstX + off.x;
		var dstY = framef.dstY + off.y;
		var texW = this.batch.getTextureWidth();
		var texH = this.batch.getTextureHeight();
		records.setFloat0(0, framef.srcX / texW);
		records.setFloat4(0, framef.srcY / texH);
		records.setShort8(0, (short)(dstX));
		records.setShort10(0, (short)(dstY));
		records.setFloat0(1, (framef.srcX + framef.srcW) / texW);
		records.setFloat4(1, framef.srcY / texH);
		records.setShort8(1, (short)(dstX + framef.dstW));
		records.setShort10(1, (short)(dstY));
		records.setFloat0(2, framef.srcX / texW);
		records.setFloat4(2, (framef.srcY + framef.srcH) / texH);
		records.setShort8(2, (short)(dstX));
		records.setShort10(2, (short)(dstY + framef.dstH));
		records.setFloat0(3, (framef.srcX + framef.srcW) / texW);
		records.setFloat4(3, (framef.srcY + framef.srcH) / texH);
		records.setShort8(3, (short)(dstX + framef.dstW));
		records.setShort10(3, (short)(dstY + framef.dstH));
	}

	/// <summary>
	/// Reloads frames, and loads batch sprite data.
	/// </summary>
	public void layout(StridedByteBuffer buffer, int width, int height)
	{
		// Releases the old texture before loading. Tracks already built hold this same GlTexture
		// object.
		this.releaseFrames();
		this.batch.loadFromData(buffer, width, height);
		for (int index = 0; index < 3; index++)
		{
			this.frames[index].srcX = this.startRects[index].x;
			this.frames[index].srcY = this.startRects[index].y;
			this.frames[index].srcW = this.startRects[index].width;
			this.frames[index].srcH = this.startRects[index].height;
			this.frames[index].dstX = 0.0f;
			this.frames[index].dstY = 0.0f;
			this.frames[index].dstW = this.startRects[index].width;
			this.frames[index].dstH = this.startRects[index].height;
		}
		// Lays the pieces out at 0, the left width, and left plus middle, with the middle
		// unstretched.
		this.setPosition(0.0f, 0.0f);
	}

	/// <summary>
	/// Releases this instance and its batch texture.
	/// </summary>
	public void releaseFrames()
	{
		// finalize calls this too. Built tracks share this texture, so releasing it affects them
		// as well.
		super.release();
		this.batch.releaseTexture();
	}

	/// <summary>
	/// Builds a track that shares this instance's rectangles and texture.
	/// </summary>
	public StretchSprite buildTrack()
	{
		// Tracks share the rect arrays and the texture; they do not release the texture.
		return new FrameTrack(this.startRects, this.endRects, this.batch);
	}

	/// <summary>
	/// Finalizes this instance.
	/// </summary>
	@Override
	public void finalize()
	{
		this.releaseFrames();
	}

	/// <summary>
	/// Move this instance.
	/// </summary>
	@Override
	public void setPosition(float x, float y)
	{
		// Same offsets as in FrameTrack: 0, the left width, and left plus middle.
		float[] frameXs = { 0, this.startRects[0].width, this.startRects[0].width +
			this.frames[1].dstW };
		for (int i = 0; i < 3; i++)
		{
			this.frames[i].dstX = frameXs[i];
			this.frames[i].dstY = 0.0f;
		}
		super.setPosition(x, y);
	}

	/// <summary>
	/// Draw the batch.
	/// </summary>
	@Override
	public void draw()
	{
		if (isActive())
		{
			GlRenderer.enable(3042); // GL_BLEND
			GlRenderer.setBlendFunc(32774, 770, 771, 0, 0); // GL_FUNC_ADD, GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
			GlRenderer.setFilter(9728, 9729); // GL_NEAREST, GL_LINEAR
			GlRenderer.disable(2929); // GL_DEPTH_TEST
			GlRenderer.enable(3553); // GL_TEXTURE_2D
			this.batch.bindDefault();
			GlRenderer.setColorInt(-1); // white

			// One strip draw per piece, each with its own four-vertex buffer.
			for (int index = 0; index < 3; index++)
			{
				// Alright, draw the batch.
				var buffer2 = GlRenderer.allocateBuffer(4 * 12);
				var records = new RecordTable12(buffer2);
				this.fillBatchQuad(records, index);
				// 5 = GL_TRIANGLE_STRIP, four vertices
				GlRenderer.drawArrays(5, 10486019, 4, records);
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
