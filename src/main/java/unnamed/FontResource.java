package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.util.ArrayList;

/**
 * A font that renders glyphs on demand into texture pages. The font file (font.txt) names the
 * typeface file beside it on its first line; without one the system typeface is used.
 */
public class FontResource extends ResourceObject {
	private final ArrayList<FontTexture> pages = new ArrayList<FontTexture>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FontResource() {
		this.setTag("RsFont");
		this.type = ResourceObject.ResourceType.FONT;
	}

	@Override
	public boolean load(byte[] bytes, int length) {
		super.load(bytes, length);
		Typeface typeface = Typeface.DEFAULT;
		String name = new String(bytes, 0, length, java.nio.charset.StandardCharsets.UTF_8).trim();
		int end = name.indexOf('\n');
		if (end >= 0) {
			name = name.substring(0, end).trim();
		}
		if (!name.isEmpty()) {
			String dir = new File(getResourceId().getValue()).getParent();
			String path = "Data/Raw/" + (dir == null ? "" : dir + "/") + name;
			try {
				typeface = Typeface.createFromAsset(AppController.getContext().getActivity().getAssets(), path);
			} catch (RuntimeException e) {
				logError("font %s not found", path);
			}
		}
		paint.setTypeface(typeface);
		return true;
	}

	/**
	 * The size glyphs of a text size are drawn at.
	 */
	public int scaleSize(int size) {
		return size;
	}

	/**
	 * The page that holds c at the given text size, or null before addChar.
	 */
	public FontTexture findPage(char c, int size) {
		int scaled = scaleSize(size);
		for (FontTexture page : pages) {
			if (page.findGlyph(c, scaled) != null) {
				return page;
			}
		}
		return null;
	}

	public void addChar(char c, int size) {
		int scaled = scaleSize(size);
		if (findPage(c, size) != null) {
			return;
		}
		for (FontTexture page : pages) {
			if (page.addGlyph(c, scaled, paint)) {
				return;
			}
		}
		FontTexture page = new FontTexture();
		page.addGlyph(c, scaled, paint);
		pages.add(page);
	}

	public void uploadAll() {
		for (FontTexture page : pages) {
			page.upload();
		}
	}

	@Override
	public void release() {
		for (FontTexture page : pages) {
			page.release();
		}
		pages.clear();
		clearData();
	}
}
