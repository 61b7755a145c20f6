/*
 * Gives indexed access to fixed-stride entries stored after a 12-byte header. setBuffer wraps the
 * held buffer in a ReadView. entryAt reads field 4 of that view as the entry count. It reads field
 * 6 as a stride code, which strideOf turns into a byte stride.
 */
package unnamed;

public class AttrLayer extends BufferHolder
{
	protected ReadView view;
	
	public AttrLayer()
	{
		this(null);
	}
	
	public AttrLayer(StridedByteBuffer buf)
	{
		view = null;
		setBuffer(buf);
	}

	public StridedByteBuffer firstEntry()
	{
		return entryAt(0);
	}

	@Override
	public void setBuffer(StridedByteBuffer buf) 
	{
		super.setBuffer(buf);
		
		view = new ReadView((buffer != null) ?  buffer : buf);

		Assert.check(((buffer != null) ?  buffer : buf) == null || view.readFlagAt0() == 2); 
	}
	
	public StridedByteBuffer entryAt(int index) 
	{
		Assert.check(view != null);
		Assert.check(index < view.readField4());
		
		StridedByteBuffer buffer = new StridedByteBuffer(view);
		// An entry starts at 12 + stride * index. With stride code 0 (2 bytes), entry 3 starts at
		// byte 12 + 2 * 3 = 18.
		buffer.advance((12 + (strideOf(view.readField6()) * index)));
		
		return buffer;
	}

	private static final int[] strides = {2, 2, 1};
	
	public static int strideOf(int authoredStride)
	{
		return strides[authoredStride];
	}
}
