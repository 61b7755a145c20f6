/*
 * Collects up to 128 sprite requests in a fixed pool of ActorState records and chains each into
 * one of four buckets chosen by dstY bits 0-1. flushTo hands the records to
 * SpriteEncoder.addObject, bucket 0 first and within a bucket highest z first, so this order sets
 * the encoder's entry order. It then clear rebuilds the pool.
 */
package unnamed;

public class SpritePool
{
	private int count;
	private ActorState[] buckets;
	private ActorState[] pool;

	public SpritePool()
	{
		buckets = new ActorState[4];
		pool = new ActorState[128];
		clear();
	}
	
	public void clear()
	{
		// Every record is replaced with a new ActorState, so nothing from a previous round stays
		// reachable through the pool.
		for (int i=0; i<4; i++)
			buckets[i] = null;
	
		for (int i=0; i<128; i++)
			pool[i] = new ActorState();
		
		count = 0;
	}
	
	public void flushTo(SpriteEncoder pool)
	{
		for (int i=0; i<4; i++)
		{
			for (ActorState p = buckets[i]; p != null; p = p.parent)
			{
				pool.addObject(p.bounds, p.sprite, null, p.buffer, p.frameIndex, 0, p.animSpeed, p.flipped, 0, p.posX, p.animTime, null, p.posY, p.motion, 0, p.hitHeight, p.active, p.hitWidth);
			}
		}
			
		clear();
	}
	
	public boolean add(SpriteState state, int z, boolean testOnly, Renderer3 texture, StridedByteBuffer attrBuffer, int authoredShapeIndex, int speed, boolean flag, int w0, int h0, ObjTransform transform, int rectOffsetX, int animationAux, boolean isVisible, int variantHint)
	{
		// Returns false once all 128 records are in use since the last clear.
		if (count >= 128)
			return false;
		
		ActorState entry = pool[count++];
		entry.zOrder = z;
		entry.bounds.copyFrom(state);
		entry.sprite = texture;
		entry.buffer = attrBuffer;
		entry.frameIndex = authoredShapeIndex;
		entry.animTime = rectOffsetX;
		entry.animSpeed = speed;
		entry.flipped = flag;
		entry.posX = w0;
		entry.posY = h0;
		entry.motion = transform;
		entry.hitHeight = animationAux;
		entry.active = isVisible;
		entry.hitWidth = variantHint;
		
		// insert into bucket chain
		ActorState prev = null;
		// The new record goes after every record with z greater than or equal to its own. For
		// example, bucket 5, 3 plus z 3 gives 5, 3, 3(new), and adding z 4 gives 5, 4, 3, 3.
		ActorState p = buckets[state.dstY & 0b11];
		while (p != null && z <= p.zOrder)
		{
			prev = p;
			p = p.parent;
		}
		entry.parent = p;
		if (prev != null)
		{
			prev.parent = entry;
		}
		else
		{
			buckets[state.dstY & 0b11] = entry;
		}
		
		return true;
	}

}
