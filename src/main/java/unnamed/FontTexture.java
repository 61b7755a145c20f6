/*
 * Packs glyphs of any size into one 512x512 white-on-transparent bitmap and uploads it as a GL
 * texture. Each row holds one font size. Rows stack downward from nextRowY, and glyphs fill each
 * row from left to right.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.ArrayList;

/**
 * A texture page of rendered glyphs, in rows of one size each. New glyphs are drawn into the
 * bitmap at once and reach GL on the next upload.
 */
public class FontTexture {
	public static final int SIZE = 512;

	private final Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
	private final Canvas canvas = new Canvas(bitmap);
	private final ArrayList<GlyphPage> rows = new ArrayList<GlyphPage>();
	private int textureId;
	private boolean dirty;
	private int nextRowY;

	public int getTextureId() {
		return textureId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Vec2 getTextureSize() {
		return new Vec2(SIZE, SIZE);
	}

	/**
	 * The row of the given size that holds c, or null.
	 */
	public GlyphPage findGlyph(char c, int size) {
		for (GlyphPage row : rows) {
			// A size matches only exactly, so the same char at two sizes uses two rows.
			if (row.fontSize == size && row.chars.indexOf(c) >= 0) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Draws c into a row of its size; false when the page is full.
	 */
	public boolean addGlyph(char c, int size, Paint paint) {
		paint.setTextSize(size);
		float width = paint.measureText(String.valueOf(c));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		GlyphPage row = null;
		// Of the rows that fit, the last one scanned is kept.
		for (GlyphPage r : rows) {
			if (r.fontSize == size && r.count < r.xs.length) {
				float x = r.count == 0 ? 0 : r.xs[r.count - 1] + r.widths[r.count - 1];
				if (x + width <= SIZE) {
					row = r;
				}
			}
		}
		if (row == null) {
			// The row height covers ascent plus descent; with ascent -12 and descent 4 the row is
			// 16 pixels tall.
			int rowHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
			if (nextRowY + rowHeight > SIZE) {
				// False tells FontResource.addChar to try another page or start a new one.
				return false;
			}
			row = new GlyphPage(nextRowY, size, SIZE);
			rows.add(row);
			nextRowY += rowHeight;
		}
		float x = row.count == 0 ? 0 : row.xs[row.count - 1] + row.widths[row.count - 1];
		row.xs[row.count] = x;
		row.widths[row.count] = width;
		row.ascents[row.count] = -metrics.ascent;
		row.descents[row.count] = metrics.descent;
		row.chars = row.chars + c;
		row.count++;
		paint.setColor(Color.WHITE);
		// Because ascent is negative, the glyph is drawn that far below the row's baselineY; with
		// ascent -12 that is 12 pixels down.
		canvas.drawText(String.valueOf(c), x, row.baselineY - metrics.ascent, paint);
		dirty = true;
		return true;
	}

	/**
	 * The whole bitmap is sent again, and only when a glyph was added since the last upload; the
	 * texture id is made on first use.
	 */
	public void upload() {
		if (!dirty) {
			return;
		}
		if (textureId == 0) {
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureId = ids[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		dirty = false;
	}

	public void release() {
		if (textureId != 0) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
		// After recycling, the bitmap cannot be drawn into again, so the page must not receive any
		// more addGlyph calls.
		bitmap.recycle();
	}
}
