package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A texture read from a PNG or an ETC1 .pkm file and uploaded to GL.
 */
public class PngResource extends ResourceObject {
	private boolean alpha;
	private boolean compressed;
	private int textureId;
	private int width;
	private int height;

	public PngResource() {
		this.setTag("RsPng");
		this.type = ResourceObject.ResourceType.PNG;
	}

	public void setAlpha(boolean alpha) {
		this.alpha = alpha;
	}

	@Override
	public boolean load(byte[] bytes, int length) {
		return loadEtc1(new ByteArrayInputStream(bytes, 0, length));
	}

	/**
	 * Reads a .pkm (its header starts with "PKM ") as ETC1, anything else as an image file.
	 */
	public boolean loadEtc1(InputStream in) {
		try {
			byte[] bytes = StreamUtil.readBytes(in);
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			textureId = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			if (bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 'M' && bytes[3] == ' ') {
				// The header's big-endian sizes: padded width and height at 8 and 10, the picture's own at 12
				// and 14 (read here, not through ETC1's natives, which the host under the tests lacks).
				width = ((bytes[12] & 0xff) << 8) | (bytes[13] & 0xff);
				height = ((bytes[14] & 0xff) << 8) | (bytes[15] & 0xff);
				ByteBuffer data = ByteBuffer.allocateDirect(bytes.length - 16).order(ByteOrder.nativeOrder());
				data.put(bytes, 16, bytes.length - 16).position(0);
				ETC1Util.ETC1Texture etc1 = new ETC1Util.ETC1Texture(width, height, data);
				compressed = true;
				ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, etc1);
			} else {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap == null) {
					return false;
				}
				width = bitmap.getWidth();
				height = bitmap.getHeight();
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
				bitmap.recycle();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public int getTextureId() {
		return textureId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isCompressed() {
		return compressed;
	}

	@Override
	public void release() {
		if (textureId != 0) {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
		clearData();
	}
}
