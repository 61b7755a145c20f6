package unnamed;

/**
 * Extent of width 4; the height is 0 without an owner, or FLAG_ADD as it stands at
 * construction.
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

	/** Picks the child the request is for: ContainerWindow matches it against the children's frame index. */
	public void select(int index) {
		this.index = index;
	}

	/**
	 * Sets the request ContainerWindow.onParam acts on: the height becomes bit 1 << kind, so kind 1 adds
	 * the owner (FLAG_ADD, as the owner constructor asks) and kind 2 updates the selected child.
	 */
	public void setCount(int kind) {
		this.height = 1 << kind;
	}

	public void setActive(boolean active) {
		this.active = active;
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
