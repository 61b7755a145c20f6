package unnamed;

/**
 * The renderer, texture and palette the title's menu cursor is drawn with.
 */
public class TitleAssets
{
	public Renderer3 renderer;
	public StridedByteBuffer texture;
	public StridedByteBuffer palette;
}
