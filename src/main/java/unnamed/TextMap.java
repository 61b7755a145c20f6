/*
 * Renders single characters with one shared Paint and turns each into an OpenGL texture. Textures
 * are cached in a list so each character is drawn only once. init must run first to create the
 * Paint and the cache; getGlyph then looks a character up, or draws it into a bitmap and passes it
 * to createTexture. ready is set once any glyph is cached, and release deletes all cached textures
 * and empties the list.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class TextMap {
	private static Paint paint;
	private static ArrayList<GlyphEntry> glyphs;
	private static boolean ready;

	public static int measureText(String text) {
		return (int) paint.measureText(text);
	}

	private static Bitmap resizeBitmap(Bitmap bitmap, int rx, int ry) {
		Bitmap bmp = Bitmap.createBitmap(rx, ry, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);

		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return bmp;
	}

	/**
	 * Linear search of the cache; a miss draws the character. Only a successful texture is cached,
	 * so a failed one is tried again on the next call.
	 */
	public static Glyph getGlyph(char c) {
		Glyph t = null;
		int len = glyphs.size();
		for (int i = 0; i < len; i++) {
			GlyphEntry e = glyphs.get(i);
			if (e.c == c) {
				t = e.texture;
				break;
			}
		}
		if (t == null) {
			String text = new String(new char[] { c });
			Paint.FontMetrics map = paint.getFontMetrics();
			// The bitmap is as wide as the measured text and as tall as bottom minus top. Since
			// top is negative, drawing at y = -top puts the baseline low enough for the whole
			// glyph to fit.
			final Bitmap src = Bitmap.createBitmap(
					(int) paint.measureText(text),
					(int) (map.bottom - map.top), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(src);
			canvas.drawText(text, 0, (int) -map.top, paint);
			t = createTexture(src);
			if (t != null) {
				GlyphEntry ge = new GlyphEntry();
				ge.c = c;
				ge.texture = t;
				glyphs.add(ge);
				ready = true;
			}
			src.recycle();
		}
		return t;
	}

	/**
	 * Returns null and frees the texture name if OpenGL reports an error.
	 */
	public static Glyph createTexture(Bitmap bitmap) {
		int realWidth = 8;
		int realHeight = 8;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		Bitmap useBitmap = bitmap;

		// Each side is rounded up to a power of two starting from 8 and stopping at 1024: a width
		// of 13 becomes 16, 5 becomes 8 and 2000 becomes 1024.
		for (realWidth = 8; realWidth < 1024; realWidth *= 2) {
			if (bitmapWidth <= realWidth)
				break;
		}
		for (realHeight = 8; realHeight < 1024; realHeight *= 2) {
			if (bitmapHeight <= realHeight)
				break;
		}
		// When a side changes, the original is drawn at the top-left of a new bitmap. The extra
		// area stays transparent and anything past 1024 is cut off.
		if (bitmapWidth != realWidth || bitmapHeight != realHeight) {
			useBitmap = resizeBitmap(bitmap, realWidth, realHeight);
		}

		// The shared direct buffer has to hold realWidth * realHeight * 4 bytes.
		ByteBuffer renderTextureBuffer = GlRenderer.getDirectBuffer();
		renderTextureBuffer.order(ByteOrder.BIG_ENDIAN);
		IntBuffer renderTextureIntBuffer = renderTextureBuffer.asIntBuffer();
		// Rows are filled top row first. Each ARGB pixel becomes an int of R, G, B and A from high
		// to low byte, which the big-endian buffer stores in the R, G, B, A byte order that
		// GL_RGBA with GL_UNSIGNED_BYTE expects.
		for (int i = realHeight - 1; i > -1; i--) {
			for (int j = 0; j < realWidth; j++) {
				int s = useBitmap.getPixel(j, realHeight - i - 1);
				int t = ((s >> 16) & 0xFF) << 24;
				int u = ((s >> 8) & 0xFF) << 16;
				int v = (s & 0xFF) << 8;
				int w = ((s >> 24) & 0xFF);
				int texel = t + u + v + w;
				renderTextureIntBuffer.put(texel);
			}
		}
		renderTextureIntBuffer.position(0);
		renderTextureBuffer.position(0);

		int[] textures = new int[1];
		GlRenderer.genTexturesAt(1, textures, 0);
		GlRenderer.bindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GlRenderer.texImage2D(GLES20.GL_TEXTURE_2D, 0,
				GLES20.GL_RGBA, useBitmap.getWidth(), useBitmap.getHeight(),
				0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
				renderTextureBuffer);
		GlRenderer.setFilter(GLES20.GL_NEAREST, GLES20.GL_LINEAR);

		int e = GlRenderer.getError();
		Glyph t;
		if (e != 0) {
			DiagnosticLog.log("appli TextMap makeTexture error=" + e);
			GlRenderer.releaseTextures(1, textures);
			t = null;
		} else {
			// The Glyph keeps both the drawn size and the padded texture size.
			t = new Glyph(textures[0], bitmapWidth, bitmapHeight, realWidth, realHeight);
		}
		// When no resize was needed, useBitmap is the caller's bitmap, so that bitmap is recycled
		// here too.
		useBitmap.recycle();
		return t;
	}

	/**
	 * Sets up a 12-pixel, anti-aliased, opaque white Paint and an empty cache; must precede
	 * measureText, getGlyph, release and getTextSize.
	 */
	public static void init() {
		paint = new Paint();
		paint.setTextSize(12.0f);
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		glyphs = new ArrayList<GlyphEntry>();
		glyphs.clear();
		ready = false;
	}

	/**
	 * Does nothing until some glyph has been cached; otherwise all cached texture names are freed
	 * in one call and the list is emptied.
	 */
	public static void release() {
		if (!ready) {
			return;
		}
		DiagnosticLog.log("[TextMap.Release]------");
		int len = glyphs.size();
		if (len > 0) {
			int[] ids = new int[len];
			for (int i = 0; i < len; i++) {
				ids[i] =  glyphs.get(i).texture.textureId;
			}
			GlRenderer.releaseTextures(len, ids);
			for (int i = 0; i < len; i++) {
				glyphs.get(i).texture = null;
			}
		}
		glyphs.clear();
		DiagnosticLog.log("-----------------------");
		ready = false;
	}

	public static int getTextSize() {
		return (int) paint.getTextSize();
	}
}
