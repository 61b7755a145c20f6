/*
 * Stores the app's files under the activity's files directory and keeps the dictionary that maps
 * path hashes to where each file's bytes live. A lazily built singleton owns that Dictionary and a
 * sticky failure flag. A static byte array and cursor, installed by setBuffer, back the big-endian
 * read and write helpers that Dictionary uses to serialize itself. Writes go through writeFile.
 * Any written file whose first six bytes spell DOPACK is handed to unpackBundle, which indexes its
 * entries, may extract them to their own files, and then saves the dictionary.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class DataStore extends Node2
{
	public enum PackFlag
	{
		DECOMP_SAVE,
		NUM
	};
	
	public enum DataKind
	{
		BUNDLE_DATA,
		DOCUMENT_DATA
	};

	private static DataStore instance;
	/**
	 * Every static read or write advances iBufferPos within the array setBuffer last installed, so
	 * only one serialization may use it at a time, and going past the array's end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static byte[] buffer;
	private static int iBufferPos;
	private Dictionary dictionary;
	/**
	 * Set by writeFile and unpackBundle on failure; only clearFailed resets it.
	 */
	private boolean bFailed;
	
	private DataStore()
	{
	this.dictionary = new Dictionary();
	this.bFailed = false;
	}
	
	
	/**
	 * Reverses four bytes from offset into a big-endian ByteBuffer, so this reads little-endian
	 * (bytes 01 00 00 00 give 1), unlike the cursor-based readInt, which is big-endian.
	 */
	public static int readInt(byte[] data, int offset)
	{
	byte[] intBuffer = new byte[4];
	intBuffer[0] = data[offset + 3];
	intBuffer[1] = data[offset + 2];
	intBuffer[2] = data[offset + 1];
	intBuffer[3] = data[offset];

	java.nio.ByteBuffer wrapped = java.nio.ByteBuffer.wrap(intBuffer);

	return wrapped.getInt();
	}
	
	
	public static DataStore getInstance()
	{
		if (instance == null)
		{
			instance = new DataStore();
		}
		return instance;
	}
	
	/**
	 * ByteBuffer's default order is big-endian, so 1 is written as 00 00 00 01.
	 */
	public static void writeInt(int value)
	{
	ByteBuffer buf = ByteBuffer.allocate(4);
	buf.putInt(value);
	
	writeBytes(buf.array(), buf.array().length);
	}
	
	public static void writeLong(long value)
	{
	ByteBuffer buf = ByteBuffer.allocate(8);
	buf.putLong(value);
	
	writeBytes(buf.array(), buf.array().length);
	}
	
	public static void writeBoolean(boolean value)
	{
	writeBytes(new byte[]{(byte) (value == true ? 1 : 0)}, 1);
	}
	
	public static void setBuffer(byte[] byteArray)
	{
	DataStore.buffer = byteArray;
	DataStore.iBufferPos = 0;
	}
	
	public static void reset()
	{
	instance = null;
	}
	
	public static void writeBytes(byte[] byteArray, int size)
	{
	for (int i = 0; i < size; ++i)
		{
		DataStore.buffer[DataStore.iBufferPos++] = byteArray[i];
		}
	}
	
	public static byte[] readBytes(int size)
	{
	byte[] byteArray = new byte[size];
	
	for (int i = 0; i < size; ++i)
		{
		byteArray[i] = DataStore.buffer[DataStore.iBufferPos++];
		}

	return byteArray;
	}
	
	public static String readString(int size)
	{
	return new String(readBytes(size));
	}
	
	public static void writeByteArray(byte[] byteArray, int size)
	{
	writeBytes(byteArray, size);
	}
	
	public static byte[] readByteArray(int size)
	{
	return readBytes(size);
	}
	
	public static boolean readBoolean()
	{
	java.nio.ByteBuffer wrapped = java.nio.ByteBuffer.wrap(readBytes(1));

	return (wrapped.get() == 1);
	}
	
	public static long readLong()
	{
	java.nio.ByteBuffer wrapped = java.nio.ByteBuffer.wrap(readBytes(8));

	return wrapped.getLong();
	}
	
	public static int readInt()
	{
	java.nio.ByteBuffer wrapped = java.nio.ByteBuffer.wrap(readBytes(4));

	return wrapped.getInt();
	}
	
	/**
	 * Each slash-separated segment is encoded separately and rejoined with slashes; String.split
	 * drops trailing empty segments, so a trailing slash is lost, while a leading slash leaves an
	 * empty first segment and is kept.
	 */
	public static String encodePath(String path)
	{
	String[] splitNames = path.split("/");
	String relPath = "";

	for (int i = 0, size = splitNames.length; i < size; ++i)
		{
		relPath += FilePath.encode(splitNames[i]);

		if(i < (size - 1))
			relPath += "/";
		}

	return relPath;
	}
	
	public static String getBundlePath()
	{
	return "TT/Bundle/";
	}
	
	public static void writeString(String value)
	{
	try
	{
		// Writes value.length() bytes of the UTF-8 encoding, the same count Dictionary.save writes
		// as the length prefix; the two agree when each character encodes to one byte.
		writeBytes(value.getBytes("UTF-8"), value.length());
	}
	catch(Exception ex) { ex.printStackTrace(); }
	}
	
	public static String getCachePath()
	{
	return "TT/Cache/";
	}
	
    public String joinPath(String path1, String path2)
    {
    StringBuilder value = new StringBuilder();

    if (path1 != null)
    	value.append(path1);

    return value.append(path2).toString();
    }
    
    
    
    /**
     * With isAtlas, removes every record whose path equals the bundle's full path, which is how
     * unpackBundle tags entries left inside that pack, and saves the dictionary only if one was
     * removed; the file itself is deleted either way.
     */
    public void deleteBundleFile(String bundleName, boolean isAtlas)
    {
	if (isAtlas)
	{
		String payPath = "TT/Bundle/Data/Raw/" + bundleName;
	logInfo("_______________ DELETE_FILE:" + payPath, new Object[0]);
	if (this.dictionary.removeByName(payPath))
	{
	logInfo("_______________ DELETED", new Object[0]);
	this.dictionary.save();
		}
	}

	deleteLocalFile(joinPath("TT/Bundle/", "Data/Raw/" + bundleName), isAtlas);
    }
    
    public boolean saveBundleFile(String fileName, byte[] fileBytes, int pathLength)
    {
    return writeBundleRaw(fileName, fileBytes, pathLength, true);
    }
    
    public boolean saveBundleFile(String fileName, byte[] fileBytes)
    {
    return writeBundleRaw(fileName, fileBytes, fileBytes.length, true);
    }
    
    public boolean writeBundleRaw(String fileName, byte[] fileBytes, int fileSize, boolean isAtlas)
    {
	return writeFile(joinPath("TT/Bundle/", "Data/Raw/" + fileName), fileBytes);
    }

    public byte[] loadBundleFile(String fileName)
    {
	return readFile(joinPath("TT/Bundle/", "Data/Raw/" + fileName));
    }
    
    public byte[] loadDocument(String fileName)
    {
    return readFile(joinPath("TT/Document/", fileName));
    }
    
    public void unpackBundle(byte[] fileBytes, String bundleName)
    {
    	
	if (fileBytes == null)
	    return;
	
	// Layout after the six tag bytes: little-endian ints at 6 (path table size), 10 (one unpacked
	// size used for every entry) and 14 (flags), with the path table starting at 18.
	int pathTableSize = readInt(fileBytes, 6);
	int unpackedSize = readInt(fileBytes, 10);
	int flags = readInt(fileBytes, 14);
	int pos = 18;
	boolean decompAndSave = false;
	
	if ((flags & 1 << DataStore.PackFlag.DECOMP_SAVE.ordinal()) != 0)
	    decompAndSave = true;
	
	/* File data follows the header and the path table */
	int dataOffset = pathTableSize + 6 + 4 + 4 + 4;

	// Each table entry is a 4-byte name length, that many name bytes taken one per char, a 4-byte
	// offset relative to dataOffset and a 4-byte packed size; with a table size of 20, data starts
	// at 38, so an entry offset of 0 means byte 38.
	while (pos < dataOffset)
	{
	    int nameLength = readInt(fileBytes, pos);
	    pos += 4;
	    char[] nameBuffer = new char[nameLength];
	    for (int i = 0; i < nameLength; ++i)
	    {
		nameBuffer[i] = (char) (fileBytes[pos + i]);
	    }

	    pos += nameLength;
	    int fileOffset = readInt(fileBytes, pos) + dataOffset;
	    pos += 4;

	    int packedSize = readInt(fileBytes, pos);
	    pos += 4;

	    FilePath path = new FilePath(nameBuffer);
	    long pathHash = path.getHash();

	    FileIndex.Record record = this.dictionary.findRecord(pathHash);

	    // An existing record is repointed at this pack; a new record is added here only for
	    // entries that stay in the pack, with the bundle path as its path.
	    if (record != null)
	    {
		record.packedSize = packedSize;
		record.offset = fileOffset;
		record.unpackedSize = unpackedSize;
		record.decompressed = decompAndSave;
	    }
	    else if(!decompAndSave)
	    {
		String fullPath = path.getValue();
		this.dictionary.addRecord(pathHash, bundleName, fullPath, fileOffset, packedSize, unpackedSize, false);
	    }

	    if (decompAndSave)
	    {
		String fullPath = path.getValue();

		String relPath = encodePath(fullPath);

		// Entries whose encoded path resolves outside the raw bundle folder set the failure flag
		// and are not written.
		if (!isInsideBundleFolder(relPath))
		{
		    this.bFailed = true;
		    continue;
		}

		byte[] decompressedBuffer = new byte[packedSize];

		for (int i = 0; i < packedSize; ++i)
		{
		    decompressedBuffer[i] = (byte) (fileBytes[fileOffset + i]);
		}

		if (packedSize <= 0)
		{
		    this.bFailed = true;
		}

		// The first min(packedSize, unpackedSize) bytes are XORed with 0xAA and rotated left by
		// five bits, so 0x01 becomes 0xAB and then 0x75; CacheFile.readChunk applies the same
		// transform to entries read straight from a pack.
		int maxSize = (unpackedSize > packedSize) ? packedSize : unpackedSize;
		for (int i = 0; i < maxSize; ++i)
		{
		    decompressedBuffer[i] ^= (byte) (0xAA);
		    int shiftLeft = ((decompressedBuffer[i] << 5) & 0xFF);
		    int shiftRight = ((decompressedBuffer[i] & 0xFF) >>> 3);
		    decompressedBuffer[i] = (byte) (shiftLeft | shiftRight);
		}

		saveBundleFile(relPath, decompressedBuffer, packedSize);

		if (record == null)
		{
		    relPath = joinPath("TT/Bundle/Data/Raw/", relPath);
		    this.dictionary.addRecord(pathHash, relPath, path.getValue(), fileOffset, packedSize, unpackedSize, true);
		}
		else
		{
		    record.unpackedSize = unpackedSize;
		    record.packedSize = packedSize;
		    record.offset = fileOffset;
		    record.decompressed = true;
		}
	    }
	}

	this.dictionary.save();
    }
    
    /**
     * Both paths are canonicalised, so .. segments and symbolic links are resolved before
     * comparing; the target must lie strictly below the folder, and any exception counts as
     * outside.
     */
    private boolean isInsideBundleFolder(String relPath)
    {
    try
    	{
    	File base = new File(AppController.getContext().getActivity().getFilesDir(), "TT/Bundle/Data/Raw").getCanonicalFile();
    	File target = new File(base, relPath).getCanonicalFile();
    	return target.getPath().startsWith(base.getPath() + File.separator);
    	}
    catch(Exception ex)
    	{
    	ex.printStackTrace();
    	return false;
    	}
    }
    
    public Dictionary getDictionary()
    {
    return this.dictionary;
    }
    
    public void removeBundleFile(String fileName)
    {
    deleteBundleFile(fileName, false);
    }
    
    public float getFreeSpaceMb()
    {
	// Integer division by 1048576 truncates before widening to float, so 5,500,000 free bytes
	// report 5.0.
	return (int) (AppController.getContext().getActivity().getFilesDir().getFreeSpace() / 1048576L);
    }
    
    public byte[] readFile(String fileName)
    {
    FragmentActivity activity = AppController.getContext().getActivity();
	FileInputStream fis = null;
	try
	{
		fis = new FileInputStream(activity.getFilesDir().getPath() + "/" + fileName);
	    byte[] buffer = new byte[fis.available()];

	    fis.read(buffer);
		return buffer;
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
		return null;
	}
	finally
	{
		try
		{
			if(fis != null)
				fis.close();
		}
		catch(Exception ex) { ex.printStackTrace(); }
	}
    }
    
    public boolean saveDocument(String fileName, byte[] fileBytes, int bytesSize)
    {
    return writeFile(joinPath("TT/Document/", fileName), fileBytes);
    }
    
    public void deleteDocument(String fileName)
    {
    deleteLocalFile(joinPath("TT/Document/", fileName), false);
    }
    
    /**
     * Splits at the last slash to create missing folders: TT/Document/a.bin creates TT/Document
     * and writes a.bin there, while a name without a slash goes straight into the files directory.
     * Returns true only if the write completed.
     */
    public boolean writeFile(String fileName, byte[] bytesArray)
    {
    FragmentActivity activity = AppController.getContext().getActivity();
    boolean ret = false;
    FileOutputStream opener = null;

    try
    {
    int index = fileName.lastIndexOf("/");
    String folderName = fileName.substring(0, (index == -1) ? 0 : index);
    File dir = new File(activity.getFilesDir(), folderName);

    if (!dir.exists())
    	dir.mkdirs();

    if (index == -1)
    	{
    	opener = new FileOutputStream(new File(activity.getFilesDir(), fileName));
		}
    else
		opener = new FileOutputStream(new File(dir, fileName.substring(index + 1)));

    opener.write(bytesArray);

    ret = true;
    }
    catch(Exception ex)
    {
    	this.bFailed = true;
    	ex.printStackTrace();
    }
    finally
    {
    	try
    	{
    	if (opener != null)
    	{
    	opener.close();
    	/* Packed bundles are unpacked once written */
    	String fileLimit = "DOPACK";
    	// A file shorter than six bytes gives a shorter prefix that cannot match. A Dictionary
    	// save never matches, because its header int of 1 to 5 makes its first byte zero. The
    	// relative path passed on becomes the path of records left in the pack.
    	byte[] fileLimitArray = new byte[Math.min(fileLimit.length(), bytesArray.length)];
    	for (int i = 0; i < fileLimitArray.length; ++i)
    		fileLimitArray[i] = bytesArray[i];

    	if (new String(fileLimitArray, "UTF-8").equals(fileLimit))
    		unpackBundle(bytesArray, fileName);
    	}
    	}
    	catch(Exception ex)
    	{
    	ex.printStackTrace();
    	this.bFailed = true;
    	}
    }
    
    return ret;
    }
    
    public void deleteLocalFile(String fileName, boolean isBundle)
    {
    File dataFile = new File(AppController.getContext().getActivity().getFilesDir().getPath() + "/" + fileName);
    if (dataFile.exists())
    	{
    	dataFile.delete();
		}
    }

	public boolean isFailed()
	{
	return this.bFailed;
	}
	
	public void clearFailed()
	{
	this.bFailed = false;
	}
};
