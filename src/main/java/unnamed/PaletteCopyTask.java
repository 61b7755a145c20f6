package unnamed;

public class PaletteCopyTask extends StepTask
{
	public BufferSlot[] colors;
	public int colorCount;
	
	@Override
	public boolean step()
	{
		// colorCount must not exceed colors.length. Returning false runs the copy once. Each slot's
		// length is the 16-bit value for the register its data views.
		for (int i=0; i<colorCount; i++)
			MemoryFill.writeView(colors[i].data, colors[i].length, 16);
	
		return false;
	}
}
