/*
 * Lays out a string as one textured quad per glyph and draws the quads in batches with OpenGL ES
 * 2.0, inheriting transform, colour and tweening from Sprite. The text pipeline is measureText,
 * then wrapLines, then buildVertices. measureText resolves each glyph's font page, texture
 * coordinates and the overall bounds. wrapLines places each glyph's quad and splits the text into
 * TextLine records. buildVertices moves the lines by the anchor pivot and the alignment and flips
 * Y. Each of these steps sets dirty, and onUpdate2 then groups consecutive glyphs that share a
 * texture into batches and uploads them to vertex buffers that render draws once or several times
 * for the BOLD and SHADOW styles.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextRenderer2 extends Sprite {

	/**
	 * Relayout countdown: -1 means idle. measureText sets it to 0 when a glyph had to be added to
	 * the font. drawPass then counts 0, 1, 2 across successive passes and redoes the layout on the
	 * third pass, when the value is 2, before setting it back to -1.
	 */
	protected int frameCounter = -1;

	/**
	 * Chooses the pivot point inside the text box (see anchorPoint), whereas Alignment chooses
	 * where each line sits inside that box (see buildVertices).
	 */
	public enum Anchor {
		LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM
	}

	public enum Alignment {
		LEFT_TOP, TOP, RIGHT_TOP, LEFT, CENTER, RIGHT, LEFT_BOTTOM, BOTTOM, RIGHT_BOTTOM
	}

	public enum Style {
		BOLD, SHADOW
	}

	/**
	 * One laid-out line: glyphCount consecutive glyph slots, x is the pen position at the line's
	 * end (its width) and y is the line's top before alignment.
	 */
	class TextLine extends Node2 {
		public int lineIndex = 0;
		public int glyphCount = 0;
		public float x = 0;
		public float y = 0;

		public TextLine(int lineIndex, int glyphCount, float x, float y) {
			this.lineIndex = lineIndex;
			this.glyphCount = glyphCount;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Every per-glyph array below has this many slots, and glyph slot n is the n-th non-newline
	 * character of the text.
	 */
	private static final int MAX_GLYPHS = 512;
	private static final int MAX_BATCHES = MAX_GLYPHS;

	/**
	 * Untransformed quad per glyph: six vertices of x, y, z forming two triangles, written by
	 * wrapLines.
	 */
	private float[][] vertexPositions = new float[MAX_GLYPHS][6 * 3];
	/**
	 * The same quads after the pivot and alignment shift and the Y flip from buildVertices; this
	 * is what gets batched and uploaded.
	 */
	private float[][] transformedVertices = new float[MAX_GLYPHS][6 * 3];
	/**
	 * Six u, v pairs per glyph, in the same vertex order as the quads, written by measureText.
	 */
	private float[][] texCoords2 = new float[MAX_GLYPHS][6 * 2];
	/**
	 * Four floats per vertex, holding uvOffsetX, uvOffsetY, uvScaleX and uvScaleY, repeated for
	 * all six vertices by setUvRect.
	 */
	private float[][] offsets = new float[MAX_GLYPHS][6 * 4];
	/**
	 * GL texture id of the font page holding each glyph; 0 means not resolved yet.
	 */
	private int[] glyphTextures = new int[MAX_GLYPHS];
	private Bitmap[] glyphBitmaps = new Bitmap[MAX_GLYPHS];
	private FloatBuffer[] positionBuffers = new FloatBuffer[MAX_GLYPHS];
	private FloatBuffer[] texCoordBuffers = new FloatBuffer[MAX_GLYPHS];
	private FloatBuffer[] offsetBuffers = new FloatBuffer[MAX_GLYPHS];
	private Vec2 position2 = new Vec2();
	private Vec2 invalidPoint = new Vec2(-1, -1);

	protected FontResource font = null;
	protected int length = 0;
	protected int glyphCount = 0;
	protected int cursorX = 0;
	protected int cursorY = 0;
	protected Vec2 textBounds = new Vec2(0.0f, 0.0f);
	/**
	 * Used as the layout box only when both components are non-zero; otherwise the measured
	 * textBounds is used, as in getBounds.
	 */
	protected Vec2 fixedSize = new Vec2(0.0f, 0.0f);
	/**
	 * Stored as twice the size passed to setFontSize and cast to int for every font lookup.
	 */
	protected float fontSize = 32.0f;
	protected Alignment alignment = Alignment.CENTER;
	protected Anchor anchor2 = Anchor.LEFT_TOP;
	protected int styleFlags = 0;
	protected float lineSpacing = 4.0f;
	protected StringBuffer text = null;
	protected NodeList2 lines = new NodeList2();
	protected RgbColor shadowColor = new RgbColor(128, 128, 128);
	protected boolean wrapEnabled = false;
	protected boolean showBounds = false;
	/**
	 * GL buffer names per batch; -1 means the buffer has not been generated yet, so onUpdate2
	 * generates it lazily and onRemove deletes only generated ones.
	 */
	protected int[][] positionVbo = new int[MAX_BATCHES][1];
	protected int[][] colorVbo = new int[MAX_BATCHES][1];
	protected int[][] texCoordVbo = new int[MAX_BATCHES][1];

	/**
	 * Batch b covers batchCounts[b] consecutive glyphs drawn with texture batchTextures[b]; only
	 * the first batchCount entries are meaningful.
	 */
	private int[] batchTextures = new int[MAX_BATCHES];
	private int[] batchCounts = new int[MAX_BATCHES];
	private FloatBuffer[] batchPositions = new FloatBuffer[MAX_BATCHES];
	private FloatBuffer[] batchTexCoords = new FloatBuffer[MAX_BATCHES];
	private FloatBuffer[] batchOffsets = new FloatBuffer[MAX_BATCHES];
	private int batchCount = 0;
	/**
	 * Set by every layout or UV change and consumed by onUpdate2, which rebuilds and re-uploads
	 * the batches only when it is true.
	 */
	private boolean dirty = false;

	public TextRenderer2() {
		super();
		setTag("Text");
		for (int i = 0; i < MAX_BATCHES; i++) {
			glyphTextures[i] = 0;
			positionVbo[i][0] = -1;
			colorVbo[i][0] = -1;
			texCoordVbo[i][0] = -1;
			// Each direct buffer holds one glyph's floats at 4 bytes each: 18 floats take 72
			// bytes, 12 take 48 and 24 take 96; native order is required for GL uploads.
			positionBuffers[i] = ByteBuffer.allocateDirect(transformedVertices[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			texCoordBuffers[i] = ByteBuffer.allocateDirect(texCoords2[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			offsetBuffers[i] = ByteBuffer.allocateDirect(offsets[0].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		// Only the first four batches get full-size buffers up front; onUpdate2 allocates later
		// batches when it first reaches a null slot.
		for (int i = 0; i < 4; i++) {
			// Sized for every glyph in one batch: 4 bytes × 512 glyphs × 18 floats = 36864 bytes.
			batchPositions[i] = ByteBuffer.allocateDirect(4 * MAX_GLYPHS * transformedVertices[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
			batchTexCoords[i] = ByteBuffer.allocateDirect(4 * MAX_GLYPHS * texCoords2[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
			batchOffsets[i] = ByteBuffer.allocateDirect(4 * MAX_GLYPHS * offsets[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
			positionVbo[i][0] = -1;
			colorVbo[i][0] = -1;
			texCoordVbo[i][0] = -1;
		}
		dirty = true;
		// The font must be available here, because measureText and wrapLines call it without a
		// null check.
		font = AppController.resourceManager.getFont("TripleTriad/Fonts/font.txt");
	}

	/**
	 * Returns the pivot for a width × height box; for example, 100 × 40 with CENTER gives (50, 20)
	 * and with RIGHT_BOTTOM gives (100, 40).
	 */
	private Vec2 anchorPoint(int width, int height, Anchor anchor) {
		Vec2 result = new Vec2(0.0f, 0.0f);
		float halfWidth = width / 2.0f;
		float halfHeight = height / 2.0f;
		switch (anchor) {
		case LEFT_TOP:
			result.x = 0.0f;
			result.y = 0.0f;
			break;
		case TOP:
			result.x = halfWidth;
			result.y = 0.0f;
			break;
		case RIGHT_TOP:
			result.x = width;
			result.y = 0.0f;
			break;
		case LEFT:
			result.x = 0.0f;
			result.y = halfHeight;
			break;
		case CENTER:
			result.x = halfWidth;
			result.y = halfHeight;
			break;
		case RIGHT:
			result.x = width;
			result.y = halfHeight;
			break;
		case LEFT_BOTTOM:
			result.x = 0.0f;
			result.y = height;
			break;
		case BOTTOM:
			result.x = halfWidth;
			result.y = height;
			break;
		case RIGHT_BOTTOM:
			result.x = width;
			result.y = height;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Draws every batch once, with the node's absolute transform shifted by xOffset and yOffset.
	 * render calls it several times per frame for the styles, so the relayout countdown advances
	 * once per pass, not once per frame.
	 */
	private void drawPass(float xOffset, float yOffset) {
		// font.uploadAll runs on every pass while the countdown is active, so glyphs added by
		// measureText reach the GPU before the text is measured again.
		if (frameCounter >= 0) {
			font.uploadAll();
			// newly added glyphs were uploaded; lay the text out again after two passes
			if (frameCounter++ >= 2) {
				measureText();
				wrapLines();
				Vec2 point;
				int w = 0, h = 0;
				if (fixedSize.x != 0.0f && fixedSize.y != 0.0f) {
					point = anchorPoint((int) fixedSize.x, (int) fixedSize.y, anchor2);
					w = (int) fixedSize.x;
					h = (int) fixedSize.y;
				} else {
					point = anchorPoint((int) textBounds.x, (int) textBounds.y, anchor2);
					w = (int) textBounds.x;
					h = (int) textBounds.y;
				}
				buildVertices(w, h, point.x, point.y, true);
				frameCounter = -1;
			}
		}
		GraphicRenderer mtvc = AppController.graphicRenderer;
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnableVertexAttribArray(mtvc.getPositionLocation());
		GLES20.glEnableVertexAttribArray(mtvc.getColorLocation());
		GLES20.glEnableVertexAttribArray(mtvc.getUvLocation());
		GLES20.glEnableVertexAttribArray(mtvc.getTextureLocation());
		GLES20.glEnableVertexAttribArray(mtvc.getAlphaLocation());
		// Translation, scale and rotation come from one constant value set with glVertexAttrib
		// below, not from an array, so their arrays are turned off here and turned back on at the
		// end.
		GLES20.glDisableVertexAttribArray(mtvc.getTranslateLocation());
		GLES20.glDisableVertexAttribArray(mtvc.getScaleLocation());
		GLES20.glDisableVertexAttribArray(mtvc.getRotateLocation());
		Vec3 trans = getAbsolutePosition();
		Vec3 rot = getAbsoluteRotation();
		Vec3 scale = getAbsoluteScale();
		GLES20.glVertexAttrib2f(mtvc.getScaleLocation(), scale.x, scale.y);
		GLES20.glVertexAttrib3f(mtvc.getRotateLocation(), rot.x, rot.y, rot.z);
		GLES20.glVertexAttrib2f(mtvc.getTranslateLocation(), trans.x + xOffset, trans.y + yOffset);
		GLES20.glUniform1i(mtvc.getTexUsedLocation(), 1);
		GLES20.glUniform1i(mtvc.getMaskUsedLocation(), 0);
		GLES20.glUniform1i(mtvc.getGrayscaleLocation(), 0);
		// 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, giving ordinary alpha blending
		// of the glyph texture.
		GLES20.glBlendFunc(770, 771);

		if (batchCount > 0) {
			// lastLayer starts as the renderer's current layer, so a batch whose texture equals
			// that value is drawn without rebinding.
			int lastLayer = AppController.graphicRenderer.getLayer();
			for (int b = 0; b < batchCount; b++) {
				// The texture is bound to unit 0 (33984 is GL_TEXTURE0 and 3553 is GL_TEXTURE_2D)
				// only when it differs from the previous batch's texture.
				if (batchTextures[b] != lastLayer && batchTextures[b] != -1) {
					AppController.graphicRenderer.setLayer(lastLayer);
					lastLayer = batchTextures[b];
					GLES20.glActiveTexture(33984);
					GLES20.glBindTexture(3553, batchTextures[b]);
					GLES20.glUniform1i(AppController.graphicRenderer.getTextureLocation(), 0);
				} else if (batchTextures[b] == -1) {
					AppController.graphicRenderer.setLayer(-1);
					lastLayer = batchTextures[b];
				}
				// The batch's UV offset/scale quadruples are fed through the color attribute slot
				// with 4 floats per vertex, and 34962 is GL_ARRAY_BUFFER and 5126 is GL_FLOAT.
				GLES20.glBindBuffer(34962, positionVbo[b][0]);
				GLES20.glVertexAttribPointer(AppController.graphicRenderer.getPositionLocation(), 3, 5126, false, 0, 0);
				GLES20.glBindBuffer(34962, colorVbo[b][0]);
				GLES20.glVertexAttribPointer(AppController.graphicRenderer.getColorLocation(), 4, 5126, false, 0, 0);
				GLES20.glBindBuffer(34962, texCoordVbo[b][0]);
				GLES20.glVertexAttribPointer(AppController.graphicRenderer.getUvLocation(), 2, 5126, false, 0, 0);
				// 4 is GL_TRIANGLES; each glyph contributes six vertices, so a batch of 3 glyphs
				// draws 18.
				GLES20.glDrawArrays(4, 0, batchCounts[b] * 6);
			}
		} else {
			AppController.graphicRenderer.setLayer(-1);
		}

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(mtvc.getAlphaLocation());
		GLES20.glDisableVertexAttribArray(mtvc.getTextureLocation());
		GLES20.glDisableVertexAttribArray(mtvc.getUvLocation());
		GLES20.glDisableVertexAttribArray(mtvc.getColorLocation());
		GLES20.glDisableVertexAttribArray(mtvc.getPositionLocation());
		GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getTranslateLocation());
		GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getScaleLocation());
		GLES20.glEnableVertexAttribArray(AppController.graphicRenderer.getRotateLocation());
		AppController.graphicRenderer.setLayer(-1);
	}

	/**
	 * Runs each update: tweens always apply, while the batching and buffer upload run only after a
	 * layout or UV change has set dirty.
	 */
	@Override
	public void onUpdate2() {
		applyTweens();

		if (!dirty) {
			return;
		}

		dirty = false;

		// Fills any slot whose texture is still 0 by looking the glyph up again; newlines are
		// skipped so that slots line up with measureText's numbering.
		int slot = 0;
		for (int i = 0; slot < glyphCount && i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				continue;
			}
			if (glyphTextures[slot] == 0) {
				FontTexture pageTexture = font.findPage(c, (int) fontSize);
				if (pageTexture != null) {
					glyphTextures[slot] = pageTexture.getTextureId();
				}
			}
			slot++;
		}

		// group consecutive glyphs that share a texture into one batch
		int currentTexture = 0;
		int currentBatch = 0;
		int glyphInCurrentBatch = 0;
		int glyphIndex = 0;
		// Example: slot textures 5, 5, 7, 5 give three batches, {5: 2 glyphs}, {7: 1} and {5: 1},
		// so a texture that reappears after another starts a new batch.
		while (glyphIndex < glyphCount) {
			if (glyphTextures[glyphIndex] != currentTexture) {
				// Closing a batch rewinds its buffers to position 0, because glBufferData reads
				// from the buffer's current position.
				if (currentTexture != 0) {
					batchCounts[currentBatch] = glyphInCurrentBatch;
					batchPositions[currentBatch].position(0);
					batchOffsets[currentBatch].position(0);
					batchTexCoords[currentBatch].position(0);
					currentBatch++;
				}

				currentTexture = glyphTextures[glyphIndex];
				batchTextures[currentBatch] = glyphTextures[glyphIndex];
				if (batchPositions[currentBatch] == null) {
					batchPositions[currentBatch] = ByteBuffer.allocateDirect(4 * MAX_GLYPHS * transformedVertices[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
					batchTexCoords[currentBatch] = ByteBuffer.allocateDirect(4 * MAX_GLYPHS * texCoords2[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
					batchOffsets[currentBatch] = ByteBuffer.allocateDirect(4 * MAX_GLYPHS * offsets[0].length).order(ByteOrder.nativeOrder()).asFloatBuffer();
				}
				batchPositions[currentBatch].clear();
				batchPositions[currentBatch].put(transformedVertices[glyphIndex]);
				batchOffsets[currentBatch].clear();
				batchOffsets[currentBatch].put(offsets[glyphIndex]);
				batchTexCoords[currentBatch].clear();
				batchTexCoords[currentBatch].put(texCoords2[glyphIndex]);
				glyphInCurrentBatch = 1;
			} else {
				batchPositions[currentBatch].put(transformedVertices[glyphIndex]);
				batchOffsets[currentBatch].put(offsets[glyphIndex]);
				batchTexCoords[currentBatch].put(texCoords2[glyphIndex]);
				glyphInCurrentBatch++;
			}
			glyphIndex++;
		}

		// The last open batch is never closed inside the loop, so it is rewound and counted here.
		if (currentTexture != 0) {
			batchPositions[currentBatch].position(0);
			batchOffsets[currentBatch].position(0);
			batchTexCoords[currentBatch].position(0);
			batchCounts[currentBatch] = glyphInCurrentBatch;
		}

		// batchCount becomes the last batch index plus one.
		batchCount = currentBatch + 1;

		for (int b = 0; b < batchCount; b++) {
			if (positionVbo[b][0] == -1) {
				GLES20.glGenBuffers(1, positionVbo[b], 0);
			}
			GLES20.glBindBuffer(34962, positionVbo[b][0]);
			// The whole buffer capacity is uploaded (35044 is GL_STATIC_DRAW); drawPass reads only
			// the first batchCounts[b] × 6 vertices of it.
			GLES20.glBufferData(34962, batchPositions[b].capacity() * 4, batchPositions[b], 35044);

			if (colorVbo[b][0] == -1) {
				GLES20.glGenBuffers(1, colorVbo[b], 0);
			}
			GLES20.glBindBuffer(34962, colorVbo[b][0]);
			GLES20.glBufferData(34962, batchOffsets[b].capacity() * 4, batchOffsets[b], 35044);

			if (texCoordVbo[b][0] == -1) {
				GLES20.glGenBuffers(1, texCoordVbo[b], 0);
			}
			GLES20.glBindBuffer(34962, texCoordVbo[b][0]);
			GLES20.glBufferData(34962, batchTexCoords[b].capacity() * 4, batchTexCoords[b], 35044);
		}
	}

	/**
	 * Unless immediate is true, an unchanged rectangle is ignored; setText passes true so that the
	 * offsets are always written after new text.
	 */
	@Override
	protected void setUvRect(float uvOffsetX, float uvOffsetY, float uvScaleX, float uvScaleY, boolean immediate) {
		if (!immediate && this.uvOffsetX == uvOffsetX && this.uvOffsetY == uvOffsetY
				&& this.uvScaleX == uvScaleX && this.uvScaleY == uvScaleY) {
			return;
		}

		this.uvOffsetX = uvOffsetX;
		this.uvOffsetY = uvOffsetY;
		this.uvScaleX = uvScaleX;
		this.uvScaleY = uvScaleY;

		// The same four values go into all six vertices of every one of the 512 slots, not only
		// the slots that are in use.
		int i = 0;
		while (i < TextRenderer2.MAX_GLYPHS) {
			int j = 0;
			while (j < 6) {
				this.offsets[i][j * 4 + 0] = this.uvOffsetX;
				this.offsets[i][j * 4 + 1] = this.uvOffsetY;
				this.offsets[i][j * 4 + 2] = this.uvScaleX;
				this.offsets[i][j * 4 + 3] = this.uvScaleY;
				++j;
			}
			this.offsetBuffers[i].clear();
			this.offsetBuffers[i].put(this.offsets[i]);
			this.offsetBuffers[i].position(0);
			++i;
		}
		// onUpdate2 copies offsets into the batch buffers, so the new values reach the GPU only on
		// the next update.
		this.dirty = true;
	}

	/**
	 * Integer division rounds odd heights down: height 33 gives setFontSize(16), which stores
	 * fontSize 32.
	 */
	public void setHeight(int height) {
		setFontSize(height / 2);
	}

	public void setTextFrom(FilePath path, Anchor anchor) {
		setTextFrom(path, anchor, "");
	}

	public void setTextFrom(FilePath path, Anchor anchor, String separator) {
		setTextFrom(path, anchor, separator, 0);
	}

	/**
	 * A null path leaves the current text unchanged; otherwise its value goes through setText with
	 * the same separator and index selection.
	 */
	public void setTextFrom(FilePath root, Anchor anchor, String separator, int index) {
		if (root != null) {
			setText(root.getValue(), anchor, separator, index);
		}
	}

	/**
	 * Draws nothing while the node has a parent but is not ready, or when the text is empty or
	 * there is no font.
	 */
	@Override
	public void render(RenderState renderData) {
		if (parent != null && !isReady()) {
			return;
		}

		if (length > 0 && font != null) {
			drawPass(0, 0);
			// i is the stroke width: 1 normally and 2 when BOLD, which also sets the shadow's
			// horizontal offset below.
			int i = 1;
			if (hasStyle(Style.BOLD)) {
				i = 2;
				int j = 0;
				// With i = 2, the offsets are (j % 2) × 2 − 1, so the four extra passes are at x
				// −1, x +1, y −1 and y +1 around the main pass.
				while (j < 4) {
					float xOffset;
					float yOffset;
					if (j < 2) {
						xOffset = j % 2 * i - i / 2.0f;
						yOffset = 0.0f;
					} else {
						yOffset = j % 2 * i - i / 2.0f;
						xOffset = 0.0f;
					}
					drawPass(xOffset, yOffset);
					j++;
				}
			}
			// The shadow pass swaps in shadowColor and then restores the red, green and blue
			// values it saved; only those three channels are saved.
			if (hasStyle(Style.SHADOW)) {
				RgbColor color = getColor();
				int r = color.red;
				int green = color.green;
				int blue = color.blue;
				setColor(shadowColor);
				// Offset by (i, −1): (1, −1) for plain text and (2, −1) for bold text.
				drawPass(i, -1.0f);
				setColor(r, green, blue);
			}
			// Reports the fixed size when both of its components are set, and otherwise the
			// measured bounds.
			if (showBounds) {
				Vec2 bounds = this.fixedSize.x != 0.0f && this.fixedSize.y != 0.0f ? this.fixedSize : this.textBounds;
				onBoundsChanged(bounds);
			}
		}
	}

	/**
	 * Sets the alignment and repositions the existing lines without measuring or wrapping them
	 * again; an unchanged alignment returns early.
	 */
	public void getSlot(Alignment alignment) {
		if (this.alignment == alignment) {
			return;
		}
		this.alignment = alignment;
		Vec2 point;
		int width = 0;
		int height = 0;
		if (this.fixedSize.x != 0.0f && this.fixedSize.y != 0.0f) {
			point = anchorPoint((int) this.fixedSize.x, (int) this.fixedSize.y, this.anchor2);
			width = (int) this.fixedSize.x;
			height = (int) this.fixedSize.y;
		} else {
			point = anchorPoint((int) this.textBounds.x, (int) this.textBounds.y, this.anchor2);
			width = (int) this.textBounds.x;
			height = (int) this.textBounds.y;
		}
		buildVertices(width, height, point.x, point.y, true);
	}

	/**
	 * Each style sets the bit at its ordinal: BOLD is 1 and SHADOW is 2, and hasStyle tests the
	 * same bit.
	 */
	public void addStyle(Style style) {
		this.styleFlags |= 1 << style.ordinal();
	}

	public void setText(String string, Anchor anchor) {
		setText(string, anchor, "");
	}

	public void setText(String string, Anchor anchor, String separator) {
		setText(string, anchor, separator, 0);
	}

	/**
	 * Example: "a|b|c" with separator "|" and index 1 becomes "b", and index 5 strips every part
	 * and leaves the last one, "c". An empty separator or a negative index keeps the whole string.
	 */
	public void setText(String string, Anchor anchor, String separator, int index) {
		// keep only the part of the string with the given index between separators
		if (separator != null && separator.length() > 0 && index > -1) {
			int part = 0;
			while (string.indexOf(separator) >= 0) {
				int found;
				if (part == index) {
					found = string.indexOf(separator);
					string = string.substring(0, found);
					break;
				}
				found = string.indexOf(separator);
				string = string.substring(found + separator.length(), string.length());
				++part;
			}
		}
		this.text = new StringBuffer(string);
		// This order is required: measureText resolves font pages and textBounds, which wrapLines
		// uses, and buildVertices reads the lines and quads that wrapLines produces.
		measureText();
		wrapLines();
		this.anchor2 = anchor;
		Vec2 point;
		int width = 0;
		int height = 0;
		if (this.fixedSize.x != 0.0f && this.fixedSize.y != 0.0f) {
			point = anchorPoint((int) this.fixedSize.x, (int) this.fixedSize.y, this.anchor2);
			width = (int) this.fixedSize.x;
			height = (int) this.fixedSize.y;
		} else {
			point = anchorPoint((int) this.textBounds.x, (int) this.textBounds.y, this.anchor2);
			width = (int) this.textBounds.x;
			height = (int) this.textBounds.y;
		}
		buildVertices(width, height, point.x, point.y, true);
		// This forces setUvRect to refill the per-vertex UV offsets for every slot even when the
		// rectangle did not change.
		this.setUvRect(this.uvOffsetX, this.uvOffsetY, this.uvScaleX, this.uvScaleY, true);
	}

	/**
	 * This only repositions the existing lines; wrapping against a new width happens at the next
	 * setText or setFontSize.
	 */
	public void setFixedSize(float x, float y) {
		if (this.fixedSize.x == x && this.fixedSize.y == y) {
			return;
		}
		this.fixedSize.x = x;
		this.fixedSize.y = y;
		Vec2 point = anchorPoint((int) this.fixedSize.x, (int) this.fixedSize.y, this.anchor2);
		buildVertices((int) this.fixedSize.x, (int) this.fixedSize.y, point.x, point.y, true);
	}

	/**
	 * The requested size is doubled: size 16 stores fontSize 32, and that is the value used for
	 * font lookups.
	 */
	public void setFontSize(int size) {
		this.fontSize = size * 2;
		measureText();
		wrapLines();
		Vec2 point;
		int width = 0;
		int height = 0;
		if (this.fixedSize.x != 0.0f && this.fixedSize.y != 0.0f) {
			point = anchorPoint((int) this.fixedSize.x, (int) this.fixedSize.y, this.anchor2);
			width = (int) this.fixedSize.x;
			height = (int) this.fixedSize.y;
		} else {
			point = anchorPoint((int) this.textBounds.x, (int) this.textBounds.y, this.anchor2);
			width = (int) this.textBounds.x;
			height = (int) this.textBounds.y;
		}
		buildVertices(width, height, point.x, point.y, true);
	}

	/**
	 * Sets the pivot to (xPivot, yPivot) and rewrites transformedVertices for every glyph that
	 * belongs to a line; the force flag is not read.
	 */
	protected void buildVertices(int w, int h, float xPivot, float yPivot, boolean force) {
		this.pivot.x = xPivot;
		this.pivot.y = yPivot;
		int glyph = 0;
		// Every slot is zeroed first, so slots after the last laid-out glyph end up as empty
		// quads.
		while (glyph < MAX_GLYPHS) {
			int i2 = 0;
			while (i2 < 18) {
				this.transformedVertices[glyph][i2] = 0.0f;
				++i2;
			}
			++glyph;
		}
		int lineTotal = this.lines.size();
		glyph = 0;
		int lineNumber = 0;
		while (lineNumber < lineTotal) {
			TextLine textLine = (TextLine) this.lines.get(lineNumber);
			if (textLine != null) {
				float x = textLine.x;
				float newH = h / 2.0f;
				// Every glyph starts shifted by the negated pivot; the four edges receive the same
				// shift, so left equals right and top equals bottom throughout.
				Rect4 offsets = new Rect4(-this.pivot.x, -this.pivot.y, -this.pivot.x, -this.pivot.y);
				float c;
				float f;
				// shift the line inside the box according to the alignment
				switch (this.alignment) {
				case TOP: {
					c = w / 2.0f - x / 2.0f;
					offsets.left += c;
					offsets.right += c;
					break;
				}
				case RIGHT_TOP: {
					c = w - x;
					offsets.left += c;
					offsets.right += c;
					break;
				}
				case LEFT: {
					f = textBounds.y / 2.0f - newH;
					offsets.top -= f;
					offsets.bottom -= f;
					break;
				}
				// Example: box width 200 and line width 80 give c = 60. Box height 100 and text
				// height 40 give f = 20 − 50 = −30, so top −= f moves the line down by 30 before
				// the flip.
				case CENTER: {
					c = w / 2.0f - x / 2.0f;
					f = textBounds.y / 2.0f - newH;
					offsets.left += c;
					offsets.top -= f;
					offsets.right += c;
					offsets.bottom -= f;
					break;
				}
				case RIGHT: {
					c = w - x;
					f = textBounds.y / 2.0f - newH;
					offsets.left += c;
					offsets.top -= f;
					offsets.right += c;
					offsets.bottom -= f;
					break;
				}
				// Bottom alignment pushes the whole text block down by the box height minus the
				// text height, for example 100 − 40 = 60.
				case LEFT_BOTTOM: {
					offsets.top += h - textBounds.y;
					offsets.bottom += h - textBounds.y;
					break;
				}
				case BOTTOM: {
					c = w / 2.0f - x / 2.0f;
					offsets.left += c;
					offsets.top += h - textBounds.y;
					offsets.right += c;
					offsets.bottom += h - textBounds.y;
					break;
				}
				case RIGHT_BOTTOM: {
					c = w - x;
					offsets.left += c;
					offsets.top += h - textBounds.y;
					offsets.right += c;
					offsets.bottom += h - textBounds.y;
					break;
				}
				default:
					break;
				}
				// glyph keeps counting across lines, so the lines' glyphCount values must add up
				// in the same order that wrapLines wrote the quads.
				for (int i = 0; i < textLine.glyphCount; i++) {
					this.transformedVertices[glyph][0] = this.vertexPositions[glyph][0] + offsets.right;
					// Y is negated, so layout coordinates that grow downward become GL coordinates
					// that grow upward.
					this.transformedVertices[glyph][1] = -(this.vertexPositions[glyph][1] + offsets.bottom);
					this.transformedVertices[glyph][2] = this.vertexPositions[glyph][2];
					this.transformedVertices[glyph][3] = this.vertexPositions[glyph][3] + offsets.left;
					this.transformedVertices[glyph][4] = -(this.vertexPositions[glyph][4] + offsets.bottom);
					this.transformedVertices[glyph][5] = this.vertexPositions[glyph][5];
					this.transformedVertices[glyph][6] = this.vertexPositions[glyph][6] + offsets.left;
					this.transformedVertices[glyph][7] = -(this.vertexPositions[glyph][7] + offsets.top);
					this.transformedVertices[glyph][8] = this.vertexPositions[glyph][8];
					this.transformedVertices[glyph][9] = this.vertexPositions[glyph][9] + offsets.right;
					this.transformedVertices[glyph][10] = -(this.vertexPositions[glyph][10] + offsets.top);
					this.transformedVertices[glyph][11] = this.vertexPositions[glyph][11];
					this.transformedVertices[glyph][12] = this.vertexPositions[glyph][12] + offsets.right;
					this.transformedVertices[glyph][13] = -(this.vertexPositions[glyph][13] + offsets.bottom);
					this.transformedVertices[glyph][14] = this.vertexPositions[glyph][14];
					this.transformedVertices[glyph][15] = this.vertexPositions[glyph][15] + offsets.left;
					this.transformedVertices[glyph][16] = -(this.vertexPositions[glyph][16] + offsets.top);
					this.transformedVertices[glyph][17] = this.vertexPositions[glyph][17];
					// The per-glyph buffer is rewound after the put so that it can be read from
					// position 0.
					this.positionBuffers[glyph].clear();
					this.positionBuffers[glyph].put(this.transformedVertices[glyph]);
					this.positionBuffers[glyph].position(0);
					++glyph;
				}
			}
			++lineNumber;
		}
		this.dirty = true;
	}

	/**
	 * Empty hook that render calls with the current bounds when showBounds is set.
	 */
	public void onBoundsChanged(Vec2 vec2) {
	}

	public void setText(String string) {
		this.setText(string, this.anchor2);
	}

	/**
	 * Tests the bit at the style's ordinal, which addStyle sets.
	 */
	public boolean hasStyle(Style style) {
		return (this.styleFlags & 1 << style.ordinal()) != 0;
	}

	/**
	 * Deletes only the GL buffers that were generated, then drops every array, so the renderer
	 * must not be measured, laid out or drawn after removal.
	 */
	@Override
	public void onRemove() {
		int i = 0;
		while (i < TextRenderer2.MAX_GLYPHS) {
			this.positionBuffers[i] = null;
			this.texCoordBuffers[i] = null;
			this.offsetBuffers[i] = null;
			++i;
		}
		i = 0;
		while (i < MAX_BATCHES) {
			if (this.positionVbo[i][0] != -1) {
				GLES20.glDeleteBuffers(1, this.positionVbo[i], 0);
			}
			if (this.colorVbo[i][0] != -1) {
				GLES20.glDeleteBuffers(1, this.colorVbo[i], 0);
			}
			if (this.texCoordVbo[i][0] != -1) {
				GLES20.glDeleteBuffers(1, this.texCoordVbo[i], 0);
			}
			this.batchPositions[i] = null;
			this.batchTexCoords[i] = null;
			this.batchOffsets[i] = null;
			++i;
		}
		this.vertexPositions = null;
		this.transformedVertices = null;
		this.texCoords2 = null;
		this.offsets = null;
		this.glyphTextures = null;
	}

	/**
	 * Only delegates to Sprite; onUpdate2 calls it before the dirty check, so tweens run every
	 * update.
	 */
	@Override
	protected void applyTweens() {
		super.applyTweens();
	}

	/**
	 * The fixed size counts only when both components are non-zero; a size of 200 × 0 reports the
	 * measured bounds instead.
	 */
	public Vec2 getBounds() {
		return this.fixedSize.x != 0.0f && this.fixedSize.y != 0.0f ? this.fixedSize : this.textBounds;
	}

	/**
	 * Resolves the texture and UV rectangle of every non-newline character and computes textBounds
	 * as the widest line and the summed line heights. Example: "AB\nC" with glyph height 30 and
	 * lineSpacing 4 gives height 30 + 4 + 30 = 64.
	 */
	protected void measureText() {
		this.textBounds.x = 0;
		this.textBounds.y = 0;
		this.glyphCount = 0;
		int i = 0;
		// Clears all slots first so that glyphs from a longer previous text do not keep stale
		// textures or UVs.
		while (i < TextRenderer2.MAX_GLYPHS) {
			int j = 0;
			while (j < 12) {
				this.texCoords2[i][j] = 0.0f;
				++j;
			}
			this.glyphTextures[i] = 0;
			++i;
		}
		if (this.text != null) {
			this.length = this.text.length();
			float w = 0.0f;
			float g = 0.0f;
			float lastG = 0.0f;
			for (i = 0; i < this.length; i++) {
				char c = this.text.charAt(i);
				if (c == '\n') {
					// On a newline, the widest line so far sets textBounds.x and the line's height
					// plus lineSpacing is added to textBounds.y.
					if (this.textBounds.x < w) {
						this.textBounds.x = w;
					}
					this.textBounds.y += g + this.lineSpacing;
					// an empty line takes the height of the previous one
					if (g == 0.0f) {
						this.textBounds.y += lastG;
						g = lastG;
					}
					lastG = g;
					w = 0.0f;
					g = 0.0f;
				} else {
					// Font lookups use the int value of fontSize, which is twice the size passed
					// to setFontSize.
					FontTexture page = this.font.findPage(c, (int) this.fontSize);
					if (page == null) {
						// A missing page means the glyph is new. Resetting this text's counter
						// makes drawPass upload the font and lay this text out again a few passes
						// later.
						this.frameCounter = 0;
						this.font.addChar(c, (int) this.fontSize);
						page = this.font.findPage(c, (int) this.fontSize);
					}
					if (page != null) {
						// glyphCount advances only when a page is found, so a character whose page
						// is still missing after addChar takes no slot.
						this.glyphTextures[this.glyphCount] = page.getTextureId();
						this.glyphBitmaps[this.glyphCount] = page.getBitmap();
						GlyphPage glyphPage = page.findGlyph(c, this.font.scaleSize((int) this.fontSize));
						int count = glyphPage.count;
						int baselineY = glyphPage.baselineY;
						int lineHeight = glyphPage.fontSize;
						int charIndex = 0;
						int glyphX = 0;
						// Linear search for c in the page's characters; if it is absent, charIndex
						// falls back to 0 and the first entry's width and descent are used.
						while (true) {
							if (charIndex >= count) {
								charIndex = 0;
								break;
							}
							if (glyphPage.chars.charAt(charIndex) == c) {
								glyphX = (int) glyphPage.xs[charIndex];
								break;
							}
							glyphX = (int) glyphPage.xs[charIndex];
							++charIndex;
						}
						float charWidth = glyphPage.widths[charIndex];
						w += charWidth;
						g = glyphPage.fontSize;
						float descent = glyphPage.descents[charIndex];
						Vec2 size = page.getTextureSize();
						float left = glyphX;
						// Example: x 64, width 16 and texture width 256 give u0 0.25 and u1
						// 0.3125; v runs from baselineY down to baselineY plus the line height
						// minus the descent.
						float u0 = left / size.x;
						float v0 = baselineY / size.y;
						float u1 = (left + charWidth) / size.x;
						float v1 = (baselineY + lineHeight - descent) / size.y;
						// The six UV pairs follow the quad order that wrapLines writes: (right,
						// bottom), (left, bottom), (left, top), (right, top), (right, bottom),
						// (left, top).
						this.texCoords2[this.glyphCount][0] = u1;
						this.texCoords2[this.glyphCount][1] = v1;
						this.texCoords2[this.glyphCount][2] = u0;
						this.texCoords2[this.glyphCount][3] = v1;
						this.texCoords2[this.glyphCount][4] = u0;
						this.texCoords2[this.glyphCount][5] = v0;
						this.texCoords2[this.glyphCount][6] = u1;
						this.texCoords2[this.glyphCount][7] = v0;
						this.texCoords2[this.glyphCount][8] = u1;
						this.texCoords2[this.glyphCount][9] = v1;
						this.texCoords2[this.glyphCount][10] = u0;
						this.texCoords2[this.glyphCount][11] = v0;
						this.texCoordBuffers[this.glyphCount].clear();
						this.texCoordBuffers[this.glyphCount].put(this.texCoords2[this.glyphCount]);
						this.texCoordBuffers[this.glyphCount].position(0);
						this.glyphCount++;
						lastG = g;
					}
				}
			}
			// The last line has no trailing newline, so its width and height are added here; for
			// "A\n\nB" at height 30 with spacing 4 the total is 34 + 34 + 30 = 98.
			if (this.textBounds.x < w) {
				this.textBounds.x = w;
			}
			if (g == 0.0f) {
				this.textBounds.y = this.textBounds.y + lastG;
			}
			else {
				this.textBounds.y = this.textBounds.y + g;
			}
			this.dirty = true;
		}
	}

	/**
	 * Places each glyph's quad at the running pen position and records a TextLine at each newline
	 * or wrap point. It relies on measureText having added every character to the font, because
	 * findPage is called here without a null check.
	 */
	public void wrapLines() {
		// The previous TextLine nodes are released before the list is cleared.
		this.lines.releaseAll();
		this.lines.clear();
		int glyph = 0;
		while (glyph < TextRenderer2.MAX_GLYPHS) {
			int k = 0;
			while (k < 18) {
				this.vertexPositions[glyph][k] = 0.0f;
				++k;
			}
			++glyph;
		}
		if (this.text != null) {
			this.length = this.text.length();
			int lineGlyphs = 0;
			float x = 0.0f;
			int lineIndex = 0;
			float y = 0.0f;
			float lineHeight = 0.0f;
			int glyphIndex = 0;
			for (int i = 0; i < this.length; i++) {
				char c = this.text.charAt(i);
				if (c != '\n') {
					GlyphPage glyphPage = this.font.findPage(c, (int) this.fontSize).findGlyph(c, this.font.scaleSize((int) this.fontSize));
					int count = glyphPage.count;
					int charIndex = 0;
					while (true) {
						if (charIndex >= count) {
							charIndex = 0;
							break;
						}
						if (glyphPage.chars.charAt(charIndex) == c) {
							break;
						}
						++charIndex;
					}
					float charWidth = glyphPage.widths[charIndex];
					lineHeight = glyphPage.fontSize;
					float ascent = glyphPage.ascents[charIndex];
					float descent = glyphPage.descents[charIndex];
					// When wrapping is enabled, a line breaks before any glyph that would pass
					// fixedSize.x, or textBounds.x when no fixed width is set; a glyph wider than
					// that limit still sits alone on its line.
					if (this.wrapEnabled) {
						if (this.fixedSize.x != 0.0f) {
							if (x + charWidth > this.fixedSize.x) {
								TextLine textLine = new TextLine(lineIndex, lineGlyphs, x, y);
								this.lines.add(textLine);
								y += this.lineSpacing + lineHeight;
								lineIndex++;
								lineGlyphs = 0;
								x = 0.0f;
							}
						} else if (x + charWidth > this.textBounds.x) {
							TextLine textLine = new TextLine(lineIndex, lineGlyphs, x, y);
							this.lines.add(textLine);
							y += this.lineSpacing + lineHeight;
							lineIndex++;
							lineGlyphs = 0;
							x = 0.0f;
						}
					}
					// The ascent is raised to at least the line height, so most quads are a full
					// line tall. Example: ascent 20, line height 30 and descent 6 give a top of y
					// and a bottom of y + 24.
					if (!(ascent > lineHeight)) {
						ascent = lineHeight;
					}
					float right = x + charWidth;
					float bottom = y + ascent - descent;
					this.vertexPositions[glyphIndex][0] = right;
					this.vertexPositions[glyphIndex][1] = bottom;
					this.vertexPositions[glyphIndex][2] = 0.0f;
					this.vertexPositions[glyphIndex][3] = x;
					this.vertexPositions[glyphIndex][4] = bottom;
					this.vertexPositions[glyphIndex][5] = 0.0f;
					this.vertexPositions[glyphIndex][6] = x;
					this.vertexPositions[glyphIndex][7] = y;
					this.vertexPositions[glyphIndex][8] = 0.0f;
					this.vertexPositions[glyphIndex][9] = right;
					this.vertexPositions[glyphIndex][10] = y;
					this.vertexPositions[glyphIndex][11] = 0.0f;
					this.vertexPositions[glyphIndex][12] = right;
					this.vertexPositions[glyphIndex][13] = bottom;
					this.vertexPositions[glyphIndex][14] = 0.0f;
					this.vertexPositions[glyphIndex][15] = x;
					this.vertexPositions[glyphIndex][16] = y;
					this.vertexPositions[glyphIndex][17] = 0.0f;
					glyphIndex++;
					x = right;
					lineGlyphs++;
				} else {
					TextLine textLine = new TextLine(lineIndex, lineGlyphs, x, y);
					this.lines.add(textLine);
					lineIndex++;
					y += this.lineSpacing + lineHeight;
					lineGlyphs = 0;
					x = 0.0f;
				}
			}
			// A final line is recorded only if it has width, so text ending in a newline adds no
			// empty last line.
			if (x != 0.0f) {
				TextLine textLine = new TextLine(lineIndex, lineGlyphs, x, y);
				this.lines.add(textLine);
			}
			// wrapped lines extend the measured height
			if (this.wrapEnabled && this.textBounds.y < y + lineHeight) {
				this.textBounds.y = y + lineHeight;
			}
		}
	}

	/**
	 * Only sets the flag; the text rewraps at the next setText or setFontSize.
	 */
	public void enableWrap() {
		this.wrapEnabled = true;
	}
}
