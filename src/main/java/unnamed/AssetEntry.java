package unnamed;

/**
 * code is FilePath.hashOf of the file name. Every file listed shares that hash.
 */
public class AssetEntry extends Node2
{
	public long      code;
	public NodeList2 files = null;
}
