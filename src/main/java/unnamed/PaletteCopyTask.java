package unnamed;

public class PaletteCopyTask extends StepTask
{
	public BufferSlot[] colors;
	public int colorCount;
	
	@Override
	public boolean step()
	{
		// colorCount must not exceed colors.length. Returning false runs the copy once.
		for (int i=0; i<colorCount; i++)
			MemoryFill.fillViewBits(0, colors[i].data, colors[i].length, 16);
	
		return false;
	}
}
