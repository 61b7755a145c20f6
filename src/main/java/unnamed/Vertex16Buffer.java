/*
 * Reads and writes 16-byte records: floats X at byte 0 and Y at 4, an int at 8, shorts at 12 and
 * 14. Record i starts i*16 bytes past the cursor offset, so record 3's layer short is at 48 + 14 =
 * 62.
 */
package unnamed;

public class Vertex16Buffer extends BufferCursor
{
	public Vertex16Buffer(BufferCursor bg)
	{
		super(bg);
	}

	public float getX(int i)
	{
		return super.getFloat(i* 16 + 0);
	}

	public void setX(int i,float num)
	{
		super.putFloat(i* 16 + 0,num);
	}

	public void setColor(int i,int num)
	{
		super.putInt(i* 16 + 8,num);
	}

	public void setKind(int i,short num)
	{
		super.putShort(i* 16 + 12,num);
	}

	public float getY(int i)
	{
		return super.getFloat(i* 16 + 4);
	}

	public void setY(int i,float num)
	{
		super.putFloat(i* 16 + 4,num);
	}

	public void setLayer(int i,short num)
	{
		super.putShort(i* 16 + 14,num);
	}

	public short getKind(int i)
	{
		return super.getShort(i* 16 + 12);
	}

	public short getLayer(int i)
	{
		return super.getShort(i* 16 + 14);
	}

}
