package unnamed;

/**
 * code is FilePath.computeHash of the file name. Every file listed shares that hash.
 */
public class AssetEntry extends Node
{
	public long      code;
	public NodeList2 files = null;
}
