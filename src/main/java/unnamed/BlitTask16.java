/*
 * A one-shot task that passes src, dest and count to MemoryFill.copyViewValue with the argument
 * 16. Returning false makes a TaskList unlink it after one run.
 */
package unnamed;

public class BlitTask16 extends StepTask
{
	public StridedByteBuffer dest;
	public StridedByteBuffer src;
	public int count;
	
	@Override
	public boolean step()
	{
		Assert.check(dest != null && src != null);
		Assert.check(count > 0);
		MemoryFill.copyViewValue(3, src, dest, count, 16);
		return false;
	}
}
