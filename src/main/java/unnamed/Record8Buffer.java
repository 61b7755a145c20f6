/*
 * Writes 8-byte records through BufferCursor: an int at byte 0 and shorts at bytes 4 and 6 of
 * record i, which starts i*8 bytes past the offset.
 */
package unnamed;

public class Record8Buffer extends BufferCursor
{
	public Record8Buffer(BufferCursor bg)
	{
		super(bg);
	}

	public void setValue(int i,int num)
	{
		super.putInt(i* 8 + 0,num);
	}

	public void setCode(int i,short num)
	{
		super.putShort(i* 8 + 4,num);
	}

	public void setLevel(int i,short num)
	{
		super.putShort(i* 8 + 6,num);
	}

}
