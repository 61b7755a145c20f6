/*
 * One stored asset file record: name, MD5 text and size, where -1 means no size has been set.
 */
package unnamed;

public class AssetFile extends Node2
{
	public FilePath name = null;
	public FilePath md5  = null;
	public int      size = -1;
}
