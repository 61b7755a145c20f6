/*
 * Presents a StridedByteBuffer as four-byte elements: getByte returns getUnsignedInt cast to int,
 * setByte calls setInt, and the stride is 4.
 */
package unnamed;

public class IntView extends StridedByteBuffer
{
	public IntView(StridedByteBuffer bg)
	{
		super(bg);
	}
	
	@Override
	public int getByte(int index)
	{
		return (int) getUnsignedInt(index);
	}
	
	@Override
	public void setByte(int index,int num)
	{
		setInt(index,num);
	}
	
	@Override
	public int getStride()
	{
		return 4;
	}
}
