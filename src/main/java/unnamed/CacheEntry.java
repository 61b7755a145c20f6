package unnamed;

import java.security.MessageDigest;

/// <summary>
/// Resource cache entry.
/// </summary>
public abstract class CacheEntry
{

	protected CacheEntry()
	{
	}

	/**
	 * MD5 of the name. Null before initialize, after free, or when hashing failed.
	 */
	private byte[] digest;

	/// <summary>
	/// Load textures from the name and size.
	/// </summary>
	protected abstract void loadData(String name, int width, int height);

	/// <summary>
	/// Release the stored data.
	/// </summary>
	protected abstract void releaseData();

	/// <summary>
	/// Stores a digest of the name; this initializes
	/// the instance.
	/// </summary>
	public void initialize(String name, int width, int height)
	{
		// Data is loaded before the digest is set. If MD5 is unavailable, the digest stays null.
		this.loadData(name, width, height);
		try
		{
			var alg = MessageDigest.getInstance("MD5");
			alg.update(name.getBytes());
			this.digest = alg.digest();
		}
		catch (Exception ex)
		{
			this.digest = null;
		}
	}

	/// <summary>
	/// Gets the entry contents.
	/// </summary>
	public abstract Object getResource();

	/// <summary>
	/// Reverses the operation of Initialize().
	/// </summary>
	public void free()
	{
		// Clearing the digest after the release means a freed entry no longer matches any name.
		this.releaseData();
		this.digest = null;
	}

	/// <summary>
	/// Gets the MD5 digest of the name that was
	/// passed to the cache.
	/// </summary>
	public byte[] getDigest()
	{
		return this.digest;
	}
}
