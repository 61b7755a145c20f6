package unnamed;

import java.security.MessageDigest;
import java.util.ArrayList;

/// <summary>
/// Shared cache of resources, looked up by the MD5 digest of their names.
/// </summary>
public class PageCacheManager
{

	/**
	 * Private: the only way to get an instance is getInstance.
	 */
	private PageCacheManager()
	{
		this.cache = new Cache();
	}

	private static PageCacheManager instance;

	/// <summary>Gets an instance of the cache manager.</summary>
	public static PageCacheManager getInstance()
	{
		// Created on the first call and reused after that.
		if (PageCacheManager.instance == null)
			PageCacheManager.instance = new PageCacheManager();
		return PageCacheManager.instance;
	}

	private Cache cache;

	/**
	 * Starts again with an empty cache, as the engine does when it is built.
	 */
	public void initialize()
	{
		this.cache = new Cache();
	}

	/**
	 * Null when no entry's digest matches the name, or when hashing fails.
	 */
	public CacheEntry find(String name)
	{
		return this.cache.find(name);
	}

	/// <summary>
	/// Gets an entry, and files it in the cache if needed.
	/// </summary>
	public CacheEntry acquire(
		String name,
		int texW,
		int texH,
		CacheEntry newPage)
	{
		// Entries are keyed by the MD5 of the name. newPage is initialized, and its data loaded,
		// only when register filed it and find still misses.
		boolean result = this.cache.register(name, texW, texH, newPage);
		var p = this.find(name);
		if (result && p == null)
		{
			newPage.initialize(name, texW, texH);
			return newPage;
		}
		else
		{
			return p;
		}
	}

	/**
	 * Removes the first entry with the same digest and frees it. A null or unknown entry is
	 * ignored.
	 */
	public void release(CacheEntry p)
	{
		this.cache.remove(p);
	}

	/// <summary>Completely locks the cache.</summary>
	public void lock()
	{
		this.cache.lock();
	}

	/// <summary>The page cache internals.</summary>
	class Cache
	{
		private ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>();
		private int flags = 0;

		public Cache()
		{
		}

		/**
		 * Returns 0 once lock has set flag 1, otherwise 1.
		 */
		public int canAcquire()
		{
			if ((this.flags & 1) != 0)
				return 0;
			else
				return 1;
		}

		public CacheEntry find(String name)
		{
			try
			{
				var alg = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the digest of a non-ASCII name
				// depends on that charset.
				alg.update(name.getBytes());
				byte[] digest = alg.digest();

				for (int i = 0; i < this.entries.size(); i++)
				{
					// An entry whose digest is still null never matches.
					if (MessageDigest.isEqual(digest, this.entries.get(i).getDigest()))
					{
						return this.entries.get(i);
					}
				}
				return null;
			}
			catch (Exception ex)
			{
			}
			return null;
		}

		/// <summary>
		/// Add any cache entry.
		/// </summary>
		public boolean register(
			String name,
			int texW,
			int texH,
			CacheEntry newPage)
		{
			var p = (CacheEntry)null;
			try
			{
				if (newPage != null)
				{
					var alg = MessageDigest.getInstance("MD5");
					alg.update(name.getBytes());
					byte[] digest = alg.digest();

					for (int i = 0; i < this.entries.size(); i++)
					{
						if (MessageDigest.isEqual(digest, this.entries.get(i).getDigest()))
						{
							p = this.entries.get(i);
							break;
						}
					}
					if (p == null)
					{
						p = newPage;
						this.entries.add(p);
						return true;
					}
				}
			}
			catch (Exception ex)
			{
			}
			return false;
		}

		/**
		 * Sets flag 1 once; later calls change nothing.
		 */
		public void lock()
		{
			if (this.canAcquire() != 0)
				this.flags |= 1;
		}

		public boolean remove(CacheEntry p)
		{
			var written = false;
			if (p != null)
			{
				for (int i = 0; i < this.entries.size(); i++)
				{
					if (MessageDigest.isEqual(this.entries.get(i).getDigest(), p.getDigest()))
					{
						this.entries.remove(i);
						p.free();
						return true;
					}
				}
			}
			return written;
		}
	}
}
