/*
 * Holds the file index, a hash table of records keyed by path hash, plus a list of read handles
 * for the files those records point at. It persists the index as FileDictionary.ttbin under the
 * raw bundle folder. load fills the index from disk, writing an empty file when none can be read,
 * and save rewrites the whole file from the index. Both go through DataStore's shared static
 * buffer, so they must not interleave with other users of it.
 */
package unnamed;

import java.io.RandomAccessFile;

public class Dictionary extends Node2
{
	private FileIndex	 index;
	private NodeList2    entries;

	public Dictionary()
	{
	this.index = new FileIndex();
	this.entries = new NodeList2();
	setTag("Dictionary");
	this.entries = new NodeList2();
	this.index = new FileIndex();
	}
	
	/**
	 * Linear scan matching each handle's key against the hash of record.path, so there is one
	 * handle per file, not per record; for entries left in a pack, that file is the pack itself.
	 */
	public CacheFile findFile(FileIndex.Record record)
	{
	FilePath path = new FilePath(record.path);

	for (int i = 0; i < this.entries.size(); ++i)
		{
		CacheFile entry = (CacheFile)this.entries.get(i);
		if (entry.getKey() == path.getHash())
			{
			return entry;
			}
		}
		
	return null;
	}
	
	/**
	 * Appends without checking for an existing handle; look up with findFile first to avoid
	 * duplicates.
	 */
	public CacheFile addFile(FileIndex.Record record)
	{
    CacheFile file = new CacheFile(record.path);
    this.entries.add(file);
    return file;
	}
	
	public FileIndex.Record findRecord(long key)
	{
    FileIndex.Record record = this.index.find(key);

    if (record != null)
    	{
    	return record;
		}

    return null;
	}
	
	/**
	 * Repeats the full-table name search until nothing matches, so every record with this path is
	 * removed; returns whether any was.
	 */
	public boolean removeByName(String name)
	{
    boolean deleted = false;
    FileIndex.Record record;

    while ((record = this.index.findByName(name)) != null)
    	{
    	deleted = true;
    	this.index.remove(record.key);
		}

    return deleted;
	}
	
	public void clear()
    {
	this.index = null;
	this.entries.releaseAll();
	this.entries = null;
	this.entries = new NodeList2();
	this.index = new FileIndex();
	}
	
	public void addRecord(long key, String name, String path, int offset, int packedSize, int unpackedSize, boolean decompFlag)
	{
	this.index.put(key, name, path, offset, packedSize, unpackedSize, decompFlag);
	}

	public void load()
	{
	int itemCount;
	// Clearing first means a missing or unreadable file leaves an empty index, which save then
	// writes out.
	byte[] buffer = AppController.dataStore.loadBundleFile("TripleTriad/FileDictionary.ttbin");
	this.index.clear();
	
	if (buffer != null)
		{
		DataStore.setBuffer(buffer);
		/* Skip the header value */
		DataStore.readInt();
		// Mirrors save's layout. The string read as name becomes the record's path field and the
		// one read as path its hash field, in the order save writes them.
		for (int i = 0; i < FileIndex.TABLE_CAPACITY; ++i)
			{
			itemCount = DataStore.readInt();
			for (int j = 0; j < itemCount; ++j)
				{
				long key = DataStore.readLong();

				int nameSize = DataStore.readInt();
				String name = DataStore.readString(nameSize);

				int pathSize = DataStore.readInt();
				String path = DataStore.readString(pathSize);

				int offset = DataStore.readInt();
				int size = DataStore.readInt();
				int origSize = DataStore.readInt();
				boolean decompFlag = DataStore.readBoolean();

				this.index.put(key, name, path, offset, size, origSize, decompFlag);
				}
			}
		}
	else
		{
		save();
		}
	}
	
	public void save()
    {
    if (this.index != null)
    {
    // Each record is budgeted 285 bytes, 128 per string, plus 4 for the header and 4 per bucket;
    // an empty index gives 4 + 31 * 4 = 128 bytes. Unused budget stays as zero bytes at the file's
    // end, which load never reads because it stops after the counted records.
    int keyArraySize = 4;

    for (int j = 0; j < 31; ++j)
    	{
    	int tempInt = this.index.getCount(j);
    	keyArraySize += 4;

    	for (int k = 0; k < tempInt; ++k)
    		{
    		keyArraySize += 8;
    		keyArraySize += 4;
    		keyArraySize += 128;
    		keyArraySize += 4;
    		keyArraySize += 128;
    		keyArraySize += 4;
    		keyArraySize += 4;
    		keyArraySize += 4;
    		++keyArraySize;
    		}
    	}

    byte[] keyArray = new byte[keyArraySize];
    DataStore.setBuffer(keyArray);
    // The value before truncation lies in [1, 6), so the header is an int from 1 to 5; load skips
    // it.
    DataStore.writeInt((int) ((((Math.random() * (double) (100)) % (double) (5)) + (double) (1))));

    for (int j = 0; j < 31; ++j)
    	{
    	int tempInt = this.index.getCount(j);
    	DataStore.writeInt(tempInt);

    	for (int k = 0; k < tempInt; ++k)
    		{
    		FileIndex.Record record = this.index.getRecord(j, k);

    		DataStore.writeLong(record.key);
    		DataStore.writeInt(record.path.length());
    		DataStore.writeString(record.path);
    		DataStore.writeInt(record.hash.length());
    		DataStore.writeString(record.hash);
    		DataStore.writeInt(record.offset);
    		DataStore.writeInt(record.packedSize);
    		DataStore.writeInt(record.unpackedSize);
    		DataStore.writeBoolean(record.decompressed);
    		}
    	}

    AppController.dataStore.writeBundleRaw("TripleTriad/FileDictionary.ttbin", keyArray, keyArraySize, false);
    }
    }
	
	/**
	 * Read-only handle on one file under the files directory, keyed by the hash of its path;
	 * readChunk returns null unless open succeeded.
	 */
	public class CacheFile extends Node2
    {
    private FilePath name;
    private RandomAccessFile file;
    private boolean bOpen;
    
    public long getKey() { return this.name.getHash(); }
    
    public boolean isOpen() { return this.bOpen; }
    
    public CacheFile(String fileName)
    {
    this.file = null;
    this.bOpen = false;
    this.name = new FilePath(fileName);
    }
    
    /**
     * Any previous handle is closed first; if opening fails, bOpen stays false.
     */
    public void open()
    {
    close();

    if (!this.bOpen)
    	{
    	try
    		{
    		String filePath = "/" + this.name.getValue();
    		this.file = new RandomAccessFile(AppController.getContext().getActivity().getFilesDir().getPath() + filePath, "r");
    		this.bOpen = true;
    		}
    	catch(Exception ex)
    		{
    		ex.printStackTrace();
    		try { this.file.close(); } catch(Exception ex2) { ex2.printStackTrace(); }
    		}
    	}
    }
    
    public void close()
    {
    if (this.bOpen)
    	{
    	if (this.file != null)
    		{
    		try { this.file.close(); } catch(Exception ex) { ex.printStackTrace(); }
    		}
    	this.bOpen = false;
    	}
    }
    
    /**
     * Reads size bytes at offset; when originalSize is positive, the first min(size, originalSize)
     * bytes get the same transform unpackBundle applies on extraction. & binds tighter than ^, so
     * each byte is masked to 0..255 before the XOR. I/O errors yield null.
     */
    public byte[] readChunk(int offset, int size, int originalSize)
    {
    if (this.bOpen)
    	{
    	byte[] result = new byte[size];

    	try
    		{
    		this.file.seek(offset);
    		this.file.read(result);
    		if (originalSize > 0)
    			{
    			int length = (size > originalSize) ? originalSize : size;

    			for (int i = 0; i < length; ++i)
    				{
    				int value = result[i] & 0xFF ^ 0xAA;
    				int shiftRight = ((value >>> 3) & 0xFF);
    				int shiftLeft = ((value << 5) & 0xFF);
    				result[i] = (byte) (shiftRight | shiftLeft);
    				}

    			return result;
    			}
    		return result;
    		}
    	catch(Exception ex) { ex.printStackTrace(); }
    	}

    return null;
    }
    }
};
