package unnamed;

/**
 * The title logo's pack handle and texture; loaded is set once both are in.
 */
public class TitleLogo
{
	public int packHandle;
	public StridedByteBuffer texture;
	public boolean loaded;

	public boolean isLoaded()
	{
		return loaded;
	}

	public void release()
	{
		texture = null;
		loaded = false;
	}
}
