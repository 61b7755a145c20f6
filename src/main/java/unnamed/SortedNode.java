/*
 * ActorSprite that is also a doubly linked node with priority, timestamp and its own
 * AnimationPlayer.
 */
package unnamed;

public class SortedNode extends ActorSprite
{

	public SortedNode()
	{
		payload = new AnimationPlayer();
	}

	public int priority;
	public long timestamp;
	public SortedNode prev;
	public SortedNode next;
	public AnimationPlayer payload;
}
