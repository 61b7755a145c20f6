/*
 * Hands out consecutive slices of one byte array as StridedByteBuffers from a single lazily
 * created instance. initialize must run before allocate, release or clear, because they use the
 * array and allocation list it creates. Allocation only moves usedBytes forward; release gives
 * bytes back only when the newest remaining slice is freed, and resets usedBytes to 0 once no
 * slices remain.
 */
package unnamed;

import java.util.Arrays;
import java.util.Vector;

/**
 * 
 * バイトプールを管理するクラス
 * 
 */
public class SharedBytePool
{
	/**
	 * バイトプールのインスタンス
	 */
	private static SharedBytePool instance = null;
	
	
	/**
	 * プライベートコンストラクタ
	 */
	private SharedBytePool ()
	{
	}
	
	
	/**
	 * バイトプールのインスタンスを返す
	 * 
	 * @return インスタンス
	 */
	public static SharedBytePool getInstance ()
	{
		// The instance is created on first call and reused afterwards.
		if (instance == null)
		{
			instance = new SharedBytePool ();
		}
		
		return instance;
	}
	

	/**
	 * 
	 * プール用のバッファを作成する
	 * 
	 * @param n
	 *            プール用のバッファサイズ
	 * 
	 */
	public void initialize (int n)
	{
		// Calling it again replaces the array and forgets every earlier allocation.
		try
		{
			buffer = new byte[n];
			this.usedBytes = 0;
			this.capacity = n;
			this.allocations = new Vector<Allocation> ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}
	
	
	/**
	 * 
	 * 確保したプールバッファを開放する
	 * 
	 * @param stream
	 *            開放するストリーム
	 * 
	 */
	public void release (StridedByteBuffer stream)
	{
		int count = allocations.size ();
		
		for (int i = 0; i < count; i++)
		{
			Allocation allocation = allocations.elementAt (i);
			// Matches by reference, so only the exact object returned by allocate is found.
			if (stream == allocation.buffer)
			{
				allocations.removeElementAt (i);
				// After removal count is one less, so this holds only for the last record: with
				// three slices, freeing index 2 reclaims its bytes, freeing index 0 does not.
				if (i == --count)
				{
					usedBytes -= allocation.size;
				}
				break;
			}
		}
		
		/*
		 * drop usedBytes when all allocations are released
		 */
		if (allocations.size () == 0)
		{
			usedBytes = 0;
		}
	}
	
	
	/**
	 * 
	 * プールバッファを確保する
	 * 
	 * @param size
	 *            確保するサイズ
	 * 
	 * @return 確保したストリーム
	 * 
	 */
	public StridedByteBuffer allocate (int size)
	{
		// The comparison is strict: with capacity 100 and 60 used, a request for 40 returns null
		// even though it would fit exactly.
		if (usedBytes + size < capacity)
		{
			// The slice begins at the current end of used space, so slices never overlap while
			// usedBytes only grows.
			StridedByteBuffer stream = new StridedByteBuffer (this.buffer, usedBytes, size);
			usedBytes += size;
			allocations.addElement (new Allocation (stream, size));
			return stream;
		}
		else
		{
			return null;
		}
	}
	
	
	/**
	 * 
	 * プールバッファをクリアする
	 * 
	 */
	public void clear ()
	{
		// Zeroes the whole array; buffers handed out earlier still refer to it and will see zeros.
		Arrays.fill (buffer, (byte)0);
		usedBytes = 0;
		allocations = new Vector<Allocation> ();
	}
	
	
	/**
	 * 
	 * プールバッファの割り当て情報
	 * 
	 */
	static class Allocation
	{
		/**
		 * 
		 * コンストラクタ
		 * 
		 * @param buffer
		 *            対象バッファ
		 * 
		 * @param size
		 *            サイズ
		 * 
		 */
		public Allocation (StridedByteBuffer buffer, int size)
		{
			this.buffer = buffer;
			this.size = size;
		}
		
		
		/**
		 * 対象バッファ
		 */
		StridedByteBuffer buffer;
		
		
		/**
		 * サイズ
		 */
		int size;
	}
	
	
	/**
	 * プール用の配列
	 */
	private byte[] buffer;
	
	
	/**
	 * 確保済みサイズ
	 */
	private int usedBytes;
	
	
	/**
	 * 最大サイズ
	 */
	private int capacity;
	
	
	/**
	 * 割り当て情報
	 */
	private Vector<Allocation> allocations;
}
