package unnamed;

/// <summary>The page cache entry.</summary>
public class CachedPage extends CacheEntry
{

	/// <summary>Gets the Batch.</summary>
	public GlTexture getBatch()
	{
		return this.batch;
	}

	/// <summary>The Cached page.</summary>
	private GlTexture batch = new GlTexture();

	/// <summary>
	/// Load textures from the name and size.
	/// </summary>
	@Override
	protected void loadData(String name, int width, int height)
	{
		// Called from CacheEntry.initialize, before the digest is stored.
		this.batch.loadFromPath(name, width, height);
	}

	/// <summary>
	/// Release the internal cached page.
	/// </summary>
	@Override
	protected void releaseData()
	{
		// Called from CacheEntry.free. The entry keeps the same GlTexture object afterwards.
		this.batch.releaseTexture();
	}

	/// <summary>
	/// Gets the entry contents.
	/// </summary>
	@Override
	public Object getResource()
	{
		// Callers get the GlTexture, typed as Object.
		return this.getBatch();
	}
}
