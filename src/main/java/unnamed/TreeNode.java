/*
 * Binary tree node holding a buffer, its own ArchiveReader and an index that starts at -1.
 */
package unnamed;

public class TreeNode
{

	public TreeNode()
	{
		motion = new ArchiveReader();
		index = -1;
	}

	public StridedByteBuffer  data;
	public ArchiveReader motion;
	public int index;
	public TreeNode left;
	public TreeNode right;
}
