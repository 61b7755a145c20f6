/*
 * Presents a StridedByteBuffer as one-byte elements: getByte returns getUnsignedByte, setByte
 * calls putByte, and the stride is 1.
 */
package unnamed;

/**
 * 
 * バイトビュークラス
 * 
 */
public class ByteView extends StridedByteBuffer
{
	public ByteView(StridedByteBuffer bg)
	{
		super(bg);
	}
	
	@Override
	public int getByte(int index)
	{
		return getUnsignedByte(index);
	}
	
	@Override
	public void setByte(int index,int num)
	{
		putByte(index,num);
	}
	
	@Override
	public int getStride()
	{
		return 1;
	}
}
