package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 
 * BufferのPositionを管理するためのクラス。
 * 
 */
public class BufferCursor
{
	/**
	 * Wraps a ByteBuffer with a movable base offset. Reads and writes use absolute indexes, so the
	 * buffer's own position changes only through applyOffset.
	 */
	public BufferCursor ()
	{
		
	}
	
	/**
	 * 
	 * 既存のByteBufferの一部を指すカーソルを作成します
	 * 
	 * @param buf
	 *            そのバイト配列
	 * 
	 * @param offset
	 *            配列に対してのオフセット（バイト）
	 * 
	 * @param size
	 *            配列に対してのサイズ（バイト）
	 * 
	 */
	public BufferCursor(ByteBuffer buf, int offset, int size)
	{
		buffer = buf;
		this.offset = offset;
		this.capacity = size;
		// rewind returns to the starting offset.
		mark = this.offset;
	}
	
	
	/**
	 * 
	 * 配列のサイズを指定して作成します。
	 * 
	 * @param size
	 *            配列に対してのサイズ（バイト）
	 * 
	 */
	public BufferCursor(int size)
	{
		buffer = ByteBuffer.allocateDirect(size);
		// Multi-byte values use the device's native byte order rather than ByteBuffer's big-endian
		// default.
		buffer.order(ByteOrder.nativeOrder());
		offset = 0;
		this.capacity = size;
		mark=0;
		applyOffset();
	}


	/**
	 * 
	 * 別のBufferCursorからコピーします。
	 * 
	 * いわゆるコピーコンストラクタです。
	 * 
	 * @param src
	 *            コピー元のBufferCursor
	 * 
	 */
	
	public BufferCursor(BufferCursor src)
	{
		copyFrom(src);
	}
	
	/**
	 * 
	 * 他のBufferCursorに同期します。
	 * 
	 * @param dst
	 *            同期元のBufferCursor
	 * 
	 */
	public void copyFrom(BufferCursor dst)
	{
		// Unlike copyState, this marks the copied offset as the rewind point. dst must not be null
		// here, because dst.offset is read directly.
		copyState(dst);
		mark = dst.offset;
	}
	
	
	/**
	 * 
	 * 他のBufferCursorから情報をコピーします。
	 * 
	 * @param dst
	 *            コピー元のBufferCursor
	 * 
	 */
	public void copyState(BufferCursor dst)
	{
		if(dst!=null){
			this.buffer = dst.buffer;
			this.offset = dst.offset;
			this.capacity = dst.capacity;
			mark = dst.mark;
		}
		return;
	}

	
	/**
	 * ByteBufferの指定ポジションを設定します
	 */
	public void applyOffset()
	{
		((Buffer) buffer).position(offset);
		return;
	}

	/**
	 * 
	 * オフセットをマーク位置に戻します
	 * 
	 */
	public void rewind()
	{
		offset = mark;
		return;
	}
	
	
	/**
	 * 
	 * byte,short,int,float,など１要素あたりのバイト数を返します。
	 * 
	 * @return １要素あたりのbyte数
	 * 
	 */
	public int elementSize()
	{
		// With 1 byte per element, positions are byte offsets. For example, getInt(8) reads bytes
		// offset+8 through offset+11.
		return 1;
	}
	
	
	/**
	 * 次へとポジションをすすめます
	 * 
	 * @param n
	 *            進めた要素数
	 * 
	 */
	public int advance(int n)
	{
		// Returns the new offset. For example, advance(3) from 10 gives 13.
		return offset += n * elementSize();
	}
	
	
	/**
	 * 
	 * ポインタ位置から数値を読み取ります
	 * 
	 * @param position
	 *            引数のposition位置の値を読み取ります
	 * 
	 * @return bufferの指定した位置から読み取ったint値
	 * 
	 */
	public int getInt(int position)
	{
		return buffer.getInt(offset + position * elementSize());
	}
	
	
	/**
	 * 
	 * ポインタ位置から数値を読み取ります
	 * 
	 * @param position
	 *            引数のposition位置の値を読み取ります
	 * 
	 * @return bufferの指定した位置から読み取ったfloat値
	 * 
	 */
	public float getFloat(int position)
	{
		return buffer.getFloat(offset + position * elementSize());
	}
	
	
	/**
	 * 
	 * ポインタ位置から数値を読み取ります
	 * 
	 * @param position
	 *            引数のposition位置の値を読み取ります
	 * 
	 * @return bufferの指定した位置から読み取ったshort値
	 * 
	 */
	public short getShort(int position)
	{
		return buffer.getShort(offset + position * elementSize());
	}
	
	
	/**
	 * 
	 * オフセットを設定します
	 * 
	 */
	public void setOffset(int n)
	{
		offset = n;
		return;
	}



	/**
	 * 
	 * Bufferへ数値を書き込みます。
	 * @param position 書き込み位置（オフセットからの要素数）
	 * @param n 数値
	 * 
	 */
	public void putInt(int position, int n)
	{
		buffer.putInt(offset + position * elementSize(), n);
		return;
	}



	/**
	 * 
	 * Bufferへ数値を書き込みます。
	 * @param position 書き込み位置（オフセットからの要素数）
	 * @param n 数値
	 * 
	 */
	public void putFloat(int position, float n)
	{
		buffer.putFloat(offset + position * elementSize(), n);
		return;
	}



	/**
	 * 
	 * Bufferへ数値を書き込みます。
	 * @param position 書き込み位置（オフセットからの要素数）
	 * @param n 数値
	 * 
	 */
	public void putShort(int position, int n)
	{
		buffer.putShort(offset + position * elementSize(), (short) n);
		return;
	}



	/**
	 * ベースとなるI/O（ByteBuffer）を返します。
	 * @return ByteBuffer
	 */
	public ByteBuffer getBuffer()
	{
		return buffer;
	}
	
	
	/**
	 * ベースとなるIO（ByteBuffer）オブジェクトのインスタンスを保持しています。
	 * 
	 * これを通して数値の読み書きを行います。
	 * 
	 */
	private ByteBuffer buffer;
	
	
	/**
	 * ByteBuffer内のベースポジション（バイト）を保持しています。
	 * 
	 */
	private int offset;
	
	
	/**
	 * バッファとして利用されているサイズ
	 * 
	 */
	private int capacity;
	
	
	/**
	 * rewindで戻る位置をマーキングします。
	 */
	private int mark;
}
