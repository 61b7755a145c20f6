/*
 * Hash table of file records keyed by a long path hash: 31 buckets, each a growable array starting
 * with 16 slots plus a count of used slots. put inserts or updates by key, find searches the key's
 * bucket, and findByName scans all buckets. remove closes the gap by copying later records' fields
 * down. Dictionary walks the table through getCount and getRecord to serialize it.
 */
package unnamed;

public class FileIndex extends Node2
{
	public static final int ITEM_CAPACITY = 16;
	public static final int TABLE_CAPACITY = 31;
	
	/**
	 * path and hash hold put's name and hash arguments; decompressed marks entries unpackBundle
	 * extracted to their own files.
	 */
	public class Record
	{
		public long key;
		public String path;
		public String hash;
		public int packedSize;
		public int offset;
		public int unpackedSize;
		public boolean decompressed;
	};

	private Record[][] records;
	private int[] counts;
	private int[] capacities;

	public FileIndex()
	{
	this.records = new Record[TABLE_CAPACITY][ITEM_CAPACITY];
	this.counts = new int[TABLE_CAPACITY];
	this.capacities = new int[TABLE_CAPACITY];

	for (int i = 0; i < TABLE_CAPACITY; ++i)
		{
		this.counts[i] = 0;
		this.capacities[i] = ITEM_CAPACITY;
		}
	}
	
	/**
	 * Key 100 goes to bucket 100 % 31 = 7; Java's % keeps the dividend's sign, so only
	 * non-negative keys give 0 to 30.
	 */
	private int bucketOf(long key)
	{
	return (int)(key % TABLE_CAPACITY);
	}
	
	/**
	 * Only used slots are nulled; grown arrays and capacities are kept.
	 */
	public void clear()
	{
	for (int i = 0; i < TABLE_CAPACITY; ++i)
		{
		int count = this.counts[i];
		for (int j = 0; j < count; ++j)
			{
			this.records[i][j] = null;
			}

		this.counts[i] = 0;
		}
	}
	
	public int getCount(int index)
	{
	return this.counts[index];
	}
	
	public Record getRecord(int index, int subIndex)
	{
	return this.records[index][subIndex];
	}

	private boolean contains(long key)
	{
	int bucket = bucketOf(key);
	for (int i = 0; i < this.counts[bucket]; ++i)
		{
		if (this.records[bucket][i].key == key)
			{
			return true;
			}
		}

	return false;
	}
	
	/**
	 * For an existing key, every field is overwritten in place, so held references to that Record
	 * see the new values.
	 */
	public void put(long key, String name, String hash, int offset, int packedSize, int unpackedSize, boolean decompressed)
	{
	if (contains(key))
		{
		int bucket = bucketOf(key);
		for (int i = 0; i < this.counts[bucket]; ++i)
			{
			if (this.records[bucket][i].key == key)
				{
				this.records[bucket][i].path = name;
				this.records[bucket][i].hash = hash;
				this.records[bucket][i].packedSize = packedSize;
				this.records[bucket][i].offset = offset;
				this.records[bucket][i].unpackedSize = unpackedSize;
				this.records[bucket][i].decompressed = decompressed;
				return;
				}
			}
		}
	else
		{
		int bucket = bucketOf(key);
		// Growth triggers when count + 1 reaches capacity, so a bucket never fills: at 16 slots,
		// the insert made at count 15 first doubles the array to 32.
		if (this.capacities[bucket] <= (this.counts[bucket] + 1))
			{
			int preCoef = this.capacities[bucket];
			this.capacities[bucket] *= 2;

			Record[] newRecords = new Record[this.capacities[bucket]];
			for (int i = 0; i < this.counts[bucket]; ++i)
				{
				if (i < preCoef)
					newRecords[i] = this.records[bucket][i];
				else
					newRecords[i] = null;
				}

			this.records[bucket] = newRecords;
			}

		Record record = new FileIndex.Record();
		record.key = key;
		record.path = name;
		record.hash = hash;
		record.packedSize = packedSize;
		record.offset = offset;
		record.unpackedSize = unpackedSize;
		record.decompressed = decompressed;

		this.records[bucket][this.counts[bucket]] = record;
		++this.counts[bucket];
		}
	}
	
	public Record find(long path)
	{
	int bucket = bucketOf(path);

	for (int i = 0; i < this.counts[bucket]; ++i)
		{
		if (this.records[bucket][i].key == path)
			{
			return this.records[bucket][i];
			}
		}

	return null;
	}
	
	public Record findByName(String name)
	{
	for (int i = 0; i < TABLE_CAPACITY; ++i)
		{
		for (int j = 0; j < this.counts[i]; ++j)
			if (this.records[i][j].path.equals(name))
				return this.records[i][j];
		}

	return null;
	}
	
	/**
	 * From the matching slot on, each record takes the next one's fields and the count drops by
	 * one, so a Record reference obtained earlier may afterwards describe a different entry. An
	 * absent key changes nothing.
	 */
	public void remove(long key)
    {
    boolean doShift = false;
    int bucket = bucketOf(key);

    for (int i = 0; i < this.counts[bucket]; ++i)
    	{
    	if (this.records[bucket][i].key == key)
    		doShift = true;

    	if (doShift && (i + 1) < this.counts[bucket])
    		{
    		this.records[bucket][i].key = this.records[bucket][i + 1].key;
    		this.records[bucket][i].path = this.records[bucket][i + 1].path;
    		this.records[bucket][i].hash = this.records[bucket][i + 1].hash;
    		this.records[bucket][i].offset = this.records[bucket][i + 1].offset;
    		this.records[bucket][i].packedSize = this.records[bucket][i + 1].packedSize;
    		this.records[bucket][i].unpackedSize = this.records[bucket][i + 1].unpackedSize;
    		this.records[bucket][i].decompressed = this.records[bucket][i + 1].decompressed;
    		}
    	}

    if (doShift)
    	--this.counts[bucket];
    }
}
