/*
 * Reports a stride of 2 and routes getByte to getUnsignedShort and setByte to setShort of the
 * StridedByteBuffer it extends.
 */
package unnamed;

public class ShortView extends StridedByteBuffer
{
	public ShortView(byte[] buf, int offset, int size)
	{
		super(buf,offset,size);
	}
	
	public ShortView(StridedByteBuffer bg)
	{
		super(bg);
	}
	
	@Override
	public int getByte(int index)
	{
		return getUnsignedShort(index);
	}
	
	@Override
	public void setByte(int index,int num)
	{
		setShort(index,num);
	}
	
	@Override
	public int getStride()
	{
		return 2;
	}
	
}
