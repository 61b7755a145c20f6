package unnamed;

/**
 * Extent of width 4, a message to a NodeList; the height is 0 without an owner, or FLAG_ADD (add
 * the owner as a child). FLAG_UPDATE asks the child at index to take active as its visibility.
 */
public class FrameHolder extends Extent {
	public static int FLAG_ADD = 2;
	public static int FLAG_UPDATE = 4;
	protected int index = 0;
	protected boolean active = false; 
	protected SpriteWidget owner = null;

	public FrameHolder() {
		super(4,0);		
		owner = null;
	}
	
	public FrameHolder(SpriteWidget _owner) {
		super(4, FLAG_ADD);		
		owner = _owner;
	}

	int getIndex() {
		return index;
	}
	
	boolean isActive() {
		return active;
	}
	
	SpriteWidget getOwner() {
		return owner;
	}
}
