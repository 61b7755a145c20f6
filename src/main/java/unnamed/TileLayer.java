/*
 * Reads a buffer whose header, read through HeaderOffsets, gives a width, a height and the
 * halfword positions of two 16-bit offset tables. getRow and getColumn each look up one table
 * entry and return a new buffer over buffer3, advanced by that many halfwords. LayerCursor uses
 * getColumn to choose a sequence and getRow to fetch each cell.
 */
package unnamed;

public class TileLayer extends BufferHolder
{
	protected StridedByteBuffer buffer3;
	
	public int getHeight() 
	{
		Assert.check(buffer3 != null);
		return HeaderOffsets.readOffset6(buffer3);
	}

	@Override
	public void setBuffer(StridedByteBuffer buf) 
	{ 
		super.setBuffer(buf);
		buffer3 = (buffer != null) ? new 
		StridedByteBuffer(buffer) : new 
		StridedByteBuffer(buf); 
	}
	
	public StridedByteBuffer getRow(int row)
	{
		StridedByteBuffer buffer =  new StridedByteBuffer(buffer3);
		int offset8 = HeaderOffsets.readOffset8(buffer3);
		// For example, readOffset8 = 10 and row 3 read the halfword at byte 26. If it holds 40,
		// the row starts at byte 80.
		buffer.advance(buffer3.getUnsignedShort((2 * offset8) + (2 * row) ) * 2);
		return buffer;
	}
	
	public int getWidth()
	{
		Assert.check(buffer3 != null);
		return HeaderOffsets.readOffset4(buffer3);
	}

	public TileLayer()
	{
		this(null);
	}
	
	public TileLayer(StridedByteBuffer buf)
	{
		buffer3 = null;
		setBuffer(buf);
	}
	
	public StridedByteBuffer getColumn(int col)
	{
		Assert.check(buffer3 != null);
		Assert.check(col < HeaderOffsets.readOffset6(buffer3));
		
		StridedByteBuffer buffer = new StridedByteBuffer(buffer3);
		int offset10 = HeaderOffsets.readOffset10(buffer3);
		// For example, readOffset10 = 6 and col 2 read the halfword at byte 16. If it holds 50,
		// the column starts at byte 100.
		buffer.advance(2 * buffer3.getUnsignedShort((2 * offset10) + (2 * col)));

		return buffer;
	}
	
}
