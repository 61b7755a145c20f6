/*
 * Keeps an in-memory list of asset entries. Each entry is keyed by FilePath.hashOf of a file name
 * and holds the files recorded under that hash, with their name, MD5 and size. loadEntries
 * rebuilds the list from a JSON array stored in a bundle file, and saveEntries writes the whole
 * list back to that same bundle, so callers change entries in memory and then save. Lookups match
 * the hash first, then the name inside the matching entry.
 */
package unnamed;

import android.util.Log;

public class AssetDictionary extends Node2
{
	/**
	 * Holds AssetEntry nodes; every read casts back to AssetEntry, so only those should be added.
	 */
	private NodeList2 entries;

	public AssetDictionary()
	{
		setTag("AssetDictionary");

		entries = new NodeList2();
	}

	public void reset()
	{
		entries.releaseAll();
		entries.compact();
	}

	public void addEntry(AssetEntry entry)
	{
		entries.add(entry);
	}

	public AssetEntry findEntry(String fileName)
	{
		// Only the hash is compared, so this returns the first entry whose code matches even if
		// none of its files has this exact name; findFile does the name check.
		long code = FilePath.hashOf(fileName);
		final int count = entries.size();
		for (int i = 0; i < count; i++)
		{
			AssetEntry entry = (AssetEntry)entries.get(i);
			if (entry.code == code)
				return entry;
		}

		return null;
	}

	public void loadEntries()
	{
		// The current list is cleared first, so a missing bundle or a parse failure leaves the
		// dictionary empty or partly filled, never merged with old entries.
		entries.releaseAll();
		entries.compact();

		byte []buffer      = AppController.dataStore.loadBundleFile("3929269141");
		if (buffer != null)
		{
			try
			{
				// The bundle holds UTF-8 JSON in the shape saveEntries writes: an array of objects
				// with "code" and a "files" array of "name", "md5" and "size".
				String decodeKey = new String(buffer, "UTF-8");
				logInfo("________________ %s", decodeKey);
				JsonArrayHelper entryArray = new JsonArrayHelper(decodeKey);
				int entryCount = entryArray.length();
				for (int i = 0; i < entryCount; i++)
				{
					JsonWrapper entryItem = entryArray.getObject(i);
					AssetEntry entry = new AssetEntry();

					entry.code  = entryItem.getUnsignedLong("code");
					entry.files = new NodeList2();

					JsonArrayHelper fileArray = entryItem.getChildArray("files");
					int fileCount = fileArray.length();
					for (int j = 0; j < fileCount; j++)
					{
						JsonWrapper fileItem = fileArray.getObject(j);
						// Items in "files" that are not objects come back null from getObject and
						// are skipped.
						if (fileItem == null)
							continue;

						AssetFile file = new AssetFile();

						file.name = fileItem.getStringValue("name");
						file.md5  = fileItem.getStringValue("md5");
						file.size = fileItem.getInt("size");

						entry.files.add(file);
					}

					entries.add(entry);
				}
			}
			catch (Exception ex)
			{
				// Any exception stops parsing, and the entries added before it stay in the list.
				Log.e("TripleTriad", ex.toString());
				ex.printStackTrace();
			}
		}
	}

	public void removeEntry(AssetEntry entry)
	{
		entries.remove(entry);
	}

	public AssetFile findFile(String fileName)
	{
		// Names are compared only inside the entry that shares the hash, which tells apart two
		// names with the same hash.
		AssetEntry entry = findEntry(fileName);
		if (entry == null || entry.files == null)
			return null;

		final int count = entry.files.size();
		for (int i = 0; i < count; i++)
		{
			AssetFile file = (AssetFile)entry.files.get(i);
			if (file.name.matches(fileName))
				return file;
		}
		
		return null;
	}

	public void saveEntries()
	{
		JsonArrayHelper entryArray = new JsonArrayHelper();

		final int entryCount = entries.size();
		for (int i = 0; i < entryCount; i++)
		{
			AssetEntry entry = (AssetEntry)entries.get(i);
			JsonWrapper entryItem = new JsonWrapper();

			entryItem.putUnsignedLong("code", entry.code);

			JsonArrayHelper fileArray = new JsonArrayHelper();
			// An entry whose files list is null is still saved, with an empty "files" array.
			if (entry.files != null)
			{
				final int fileCount = entry.files.size();
				for (int j = 0; j < fileCount; j++)
				{
					AssetFile file = (AssetFile)entry.files.get(j);
					JsonWrapper fileItem = new JsonWrapper();

					fileItem.putStringValue("name", file.name);
					fileItem.putStringValue("md5",  file.md5);
					fileItem.putInt("size", file.size);

					fileArray.add(fileItem);
				}
			}

			entryItem.putJsonArray("files", fileArray);

			entryArray.add(entryItem);
		}

		try
		{
			String rawData = entryArray.toString();

			byte []data   = rawData.getBytes("UTF-8");

			// The whole bundle is overwritten with the full list each time, so entries removed in
			// memory leave storage only after this runs.
			AppController.dataStore.writeBundleRaw("3929269141", data, data.length, false);
		}
		catch (Exception ex)
		{
			Log.e("TripleTriad", ex.toString());
			ex.printStackTrace();
		}
	}
}
