/*
 * Holds one image loaded from a stream or a file, together with the TextureCache entry that stands
 * for it on the GPU. Each loader first releases any previous entry, records the target and pixel
 * type, and reads the image through the Texture base class. It then takes a ParticleBinding from
 * the cache. bindTextureHandle binds that entry's handle through GlRenderer, and releaseTexture
 * returns it to the cache.
 */
package unnamed;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

public class GlTexture extends Texture {
	/**
	 * Null until a load succeeds and again after releaseTexture; bindTextureHandle returns false
	 * while it is null.
	 */
	protected ParticleBinding texture = null;
	protected int width = 0;
	protected int height = 0;
	protected int pixelType = GL10.GL_UNSIGNED_BYTE;
	protected Bitmap bitmap = null;

	public GlTexture()
	{
		super(0);
		// A null buffer makes createFromData do nothing, so a new object has no texture until a
		// load method runs.
		createFromData((StridedByteBuffer)null, 0, 0, GL10.GL_UNSIGNED_BYTE);
	}

	public GlTexture createFromData(StridedByteBuffer buff, int width, int height, int level)
	{
		if(buff != null)
		{
			if(!createTexture(buff, width, height, level))
			{
				// A failed create is reported to Assert.check; this object is returned either way.
				Assert.check(false, "error : Can't GXTexture Create!!");
			}
		}
		return this;
	}

	/**
	 * Shares obj's cache entry instead of loading a new one; the texture argument is not read.
	 */
	public GlTexture copyFrom(GlTexture obj, int format, int texture)
	{
		releaseTexture();
		super.copyFrom(obj, format);
		this.texture = obj.texture;
		this.width = obj.width;
		this.height = obj.height;
		this.pixelType = obj.pixelType;

		return this;
	}

	public void setTexture(ParticleBinding texture)
	{
		this.texture = texture;
	}

	public boolean bindTextureHandle(int numBinding, int textureUnit, int style)
	{
		if(texture == null)
		{
			return false;
		}
		// The GL name comes from the entry's getFlagsA value; the three arguments are not read.
		GlRenderer.bindTexture(GL10.GL_TEXTURE_2D, texture.getFlagsA());
		return true;
	}

	public boolean loadFromData(StridedByteBuffer buff, int utype, int vtype)
	{
		return createTexture(buff, utype, vtype, GL10.GL_UNSIGNED_BYTE);
	}

	public boolean loadFromDataRegion(StridedByteBuffer buff, int width, int height, int type, int textureUnit, int format)
	{
		return createTexture(buff, type, textureUnit, format);
	}

	public boolean loadFromPath(String filename, int target, int textureUnit)
	{
		return loadFromPathFormat(filename, target, textureUnit, GL10.GL_UNSIGNED_BYTE);
	}

	public boolean loadFromPathFormat(String filename, int target, int textureUnit, int format)
	{
		if(filename == null)
		{
			return false;
		}
		releaseTexture();
		this.target = target;
		pixelType = format;
		// On failure texture stays null, because releaseTexture has already run.
		if(!loadFromFile(filename))
		{
			return false;
		}
		texture = TextureCache.getInstance().load(this);
		return true;
	}

	public ParticleBinding getTexture()
	{
		return texture;
	}

	public void setWidth(int n)
	{
		width = n;
	}

	public boolean createTexture(StridedByteBuffer stream, int target, int textureUnit, int format)
	{
		if(stream == null)
		{
			return false;
		}
		releaseTexture();
		this.target = target;
		this.pixelType = format;
		if(!loadFromStream(stream))
		{
			return false;
		}
		texture = TextureCache.getInstance().load(this);
		// Also false when the cache returns no entry.
		return texture != null ? true : false;
	}

	public int getWidth2() {
		return width;
	}

	public boolean hasMipmap(int type)
	{
		return false;
	}

	public StridedByteBuffer getPixelData(int type)
	{
		return super.createDataStream();
	}

	/**
	 * A second call leaves the cache alone, since texture is already null; the base image is freed
	 * only when it came from a file.
	 */
	public void releaseTexture()
	{
		if(texture != null)
		{
			TextureCache.getInstance().release(texture);
			texture = null;
		}
		if(isFromFile())
		{
			super.release();
		}
	}

	public void setHeight(int h)
	{
		height = h;
	}

	@Override
	public boolean release()
	{
		releaseTexture();
		return true;
	}

	public boolean bindDefault()
	{
		return bindTextureHandle(0, 0, 0);
	}

	public int getLayerCount()
	{
		return 1;
	}

	public int getHeight2()
	{
		return height;
	}

	public int getPixelType()
	{
		return pixelType;
	}

	/** The loaded image bytes, the same buffer for as long as the image stays loaded. */
	public StridedByteBuffer getPictureData()
	{
		return data;
	}

	/** The size of the texture the image is uploaded into, each side a power of two. */
	public int getTextureWidth()
	{
		return getPowerOfTwoWidth();
	}

	public int getTextureHeight()
	{
		return getPowerOfTwoHeight();
	}
}
