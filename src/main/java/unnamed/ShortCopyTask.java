/*
 * A one-shot task that writes length shorts from data into dest at byte offsets 0, 2, 4 and so on.
 * data must hold at least length values.
 */
package unnamed;

public class ShortCopyTask extends StepTask
{
	public StridedByteBuffer dest;
	public short[] data;
	public int length;
	
	@Override
	public boolean step()
	{
		for (int i=0; i<length; i++)
			dest.setShort(2*i, data[i]);
		return false;
	}
}
