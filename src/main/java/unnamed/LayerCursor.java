/*
 * Plays a sequence of cells from a TileLayer. start picks a sequence with getColumn; each column
 * of that sequence gives a cell index (field 0) and a length (field 1) read through HeaderIndex,
 * and getRow turns the cell index into a buffer. setLayer must come before start, and start before
 * seek, advance, copyRow or getFrameCount, since these read rowData.
 */
package unnamed;

public class LayerCursor
{
	private TileLayer layer;
	private int cellIndex;
	private int row;
	private StridedByteBuffer rowData;
	private StridedByteBuffer current;
	private int column;
	private int flags;
	private int speed;
	private int accum;
	
	public LayerCursor()
	{
		this.layer = null;
		this.cellIndex = 0;
		this.row = 0;
		this.rowData = null;
		this.current = null;
		this.column = 0;
		this.flags = 0;
		this.speed = 0;
		this.accum = 0;
	}

	public TileLayer getLayer()
	{
		return layer;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}
	
	public void setLayerAndStart(TileLayer layer, int row, int flags)
	{
		setLayer(layer);
		start(row, flags);
	}
	
	public int getCellIndex()
	{
		Assert.check(layer != null);
		
		return cellIndex;
	}
	
	public void setSpeed(int v)
	{
		speed = v;
	}
	
	public StridedByteBuffer copyRow()
	{
		Assert.check(layer != null); 
		
		return new StridedByteBuffer(rowData);
	}
	
	public StridedByteBuffer seek(int col)
	{
		Assert.check(layer != null); 
		
		// Clamps col to the last column. With 5 columns, seek(9) lands on column 4 and resets the
		// accumulated time.
		int fieldB = HeaderIndex.readOffset4(rowData) -1;
		
		column = (col > fieldB ? fieldB : col);
		accum = 0;
		cellIndex = HeaderIndex.readIndexed(rowData, column, 0);
		current = layer.getRow(cellIndex);

		return current;
	}
	
	public StridedByteBuffer copyCurrent()
	{
		Assert.check(layer != null); 
		
		return new StridedByteBuffer(current);
	}
	
	public int getFlags()
	{
		return flags;
	}
	
	public int getSpeed()
	{
		return speed;
	}
	
	/** Number of columns in the current row's sequence. */
	public int getFrameCount()
	{
		return HeaderIndex.readOffset4(rowData);
	}
	
	public void start(int rowIndex, int initFlags)
	{
		Assert.check(layer != null);
		Assert.check(rowIndex < layer.getHeight());
		
		row = rowIndex;
		rowData = layer.getColumn(rowIndex);
		
		cellIndex = HeaderIndex.readIndexed(rowData, 0, 0);
		current = layer.getRow(cellIndex);
		flags = initFlags;
		column = 0;
		accum = 0;
		// Speed is reset to 65536 on every start, so setSpeed has to be called after start to take
		// effect.
		speed = 65536;
	}
	
	public void setLayer(TileLayer newLayer)
	{
		layer = newLayer;
	}
	
	public StridedByteBuffer step() 
	{
		StridedByteBuffer result = null;
		
		// Runs advance exactly once and returns its cell.
		for (int i = 0; i < 1; ++i)
		{
			result = advance();
		}
		
		return result;
	}
	
	
	public StridedByteBuffer advance() 
	{
		if ((this.flags & 1) != 0)
		{
			// The cell returned is the one at the start of the call. Column changes made below
			// show up on the next call.
			cellIndex = HeaderIndex.readIndexed(rowData, column, 0);
			current = layer.getRow(cellIndex);
			accum += TimeScale.scaleInt(this.speed);
			for (;;)
			{
				// A column ends once accum reaches field 1 << 16. For field 1 = 3 that is 196608,
				// three calls at speed 65536 if TimeScale leaves it unchanged. A zero field holds
				// the column for good, and a large accum can pass several columns in one call.
				int withShift = HeaderIndex.readIndexed(rowData, column, 1) << 16;
				if (withShift == 0 || accum < withShift)
					break;

				accum -= withShift;
				// On wrapping past the last column with flag value 2 clear, accum is zeroed and
				// flag value 1 is cleared, so later calls stop advancing. With flag value 2 set,
				// it loops and keeps the leftover time.
				if (++column == HeaderIndex.readOffset4(rowData))
				{
					column = 0;
					if ((flags & 2) == 0)
					{
						accum = 0;
						final int mask = 0xFFFFFFFE; 
						flags &= mask;
						break;
					}
				}
			}
		}
		return current;
	}
}
