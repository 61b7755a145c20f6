/*
 * Reads and writes 12-byte records: floats X at byte 0 and Y at 4, shorts at 8 and 10. Record i
 * starts i*12 bytes past the offset, so record 2's X is at 24.
 */
package unnamed;

public class Vertex12Buffer extends BufferCursor
{
	public Vertex12Buffer(BufferCursor bg)
	{
		super(bg);
	}

	public float getX(int i)
	{
		return super.getFloat(i* 12 + 0);
	}

	public void setX(int i,float num)
	{
		super.putFloat(i* 12 + 0,num);
	}

	public void setTag(int i,short num)
	{
		super.putShort(i* 12 + 8,num);
	}

	public float getY(int i)
	{
		return super.getFloat(i* 12 + 4);
	}

	public void setY(int i,float num)
	{
		super.putFloat(i* 12 + 4,num);
	}

	public void setFlags(int i,short num)
	{
		super.putShort(i* 12 + 10,num);
	}

	public short getFlags(int i)
	{
		return super.getShort(i* 12 + 10);
	}

}
