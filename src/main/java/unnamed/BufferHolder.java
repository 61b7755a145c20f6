/*
 * Base class holding one StridedByteBuffer reference. setBuffer replaces it, and a null argument
 * leaves the holder empty.
 */
package unnamed;

public class BufferHolder 
{
	protected StridedByteBuffer buffer;
	
	public BufferHolder()
	{
		buffer = null;
	}
	
	public void setBuffer(StridedByteBuffer buf) 
	{
		if (buffer != null)
		{
			buffer = null;
		}
		
		if (buf != null)
		{
			buffer = buf;
		}
		else
		{
			buffer = null;
		}
	}
}
