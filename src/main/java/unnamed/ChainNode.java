/*
 * Doubly linked list node carrying a slot number and its own BlendState.
 */
package unnamed;

public class ChainNode implements ObjTransform
{

	public ChainNode()
	{
		data = new BlendState();
	}

	public int slot;
	public ChainNode prev;
	public ChainNode next;
	public BlendState data;
}
