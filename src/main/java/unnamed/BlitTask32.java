/*
 * A one-shot task that passes src, dest and count to MemoryFill.copyViewValue with the argument
 * 32. Unlike BlitTask16, it asserts nothing first.
 */
package unnamed;

public class BlitTask32 extends StepTask
{
	public StridedByteBuffer dest;
	public StridedByteBuffer src;
	public int count;
	
	@Override
	public boolean step()
	{
		MemoryFill.copyViewValue(3, src, dest, count, 32);
		return false;
	}
}
