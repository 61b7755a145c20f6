/*
 * Base for drawable items kept by RenderItemManager. init copies the slot, group, flags and four
 * palette colours from WindowData and calls onPositionChanged with the data's rect, which
 * subclasses use to place their vertices. register attaches the item's listeners to the engine
 * renderer under its slot, and detach or release removes them; the registered flag stops either
 * step from happening twice.
 */
package unnamed;

public abstract class RenderItem extends EventSource implements Releasable {

	protected RecordTable16 vertices = new RecordTable16(64);
	protected ShortRect position = new ShortRect();
	protected int flags = 0;
	protected int slot = 0;
	protected int group = 0;
	protected boolean enabled = true;
	protected boolean registered = false;

	@Override
	public boolean isSame(Releasable other) {
		return false;
	}

	public void detach() {
		if (registered) {
			Engine.getInstance().getRenderer().detachRenderer(slot, getListeners());
			registered = false;
		}
	}

	public void release() {
		this.detach();
	}

	/**
	 * The four values go into records 0 to 3 of the vertex table, the same records init fills from
	 * the palette.
	 */
	public void setVertices(int u1, int v1, int u2, int v2) {
		this.vertices.clear();
		this.vertices.setInt8(0, u1);  
		this.vertices.setInt8(1, v1);		
		this.vertices.setInt8(3, v2);
		this.vertices.setInt8(2, u2);
	}

	/**
	 * Clears the bits of flag, then sets them again only when dirty is true.
	 */
	public void setFlag(int flag, boolean dirty) {
		flags &= ~flag;
		if (dirty) {
			flags |= flag;
		}
	}

	public void onPositionChanged(ShortRect bounds) {
	}

	public void onParam(Extent rect) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean init(WindowData data, int width, int height) {
		this.slot = data.left;
		this.group = data.top;
		this.flags = data.windowFlags;
		this.enabled = true;

		// The palette colours are written after onPositionChanged because NormalWindow's version
		// clears the vertex table.
		this.vertices.clear();
		onPositionChanged(data.rect);
		for (int i = 0; i < 4; i++) {
			this.vertices.setInt8(i, data.palette[i]);
		}
		return true;
	}

	public ShortRect getPosition() {
		return this.position;
	}

	public int getGroup() {
		return this.group;
	}

	/**
	 * Registers the listeners under this item's slot, dropping an earlier
	 * registration first.
	 */
	public void register() {
		if (registered) {
			this.detach();
		}
		Engine.getInstance().getRenderer().attachRenderer(slot, getListeners());
		registered = true;
	}

	@Override
	public void draw() {
	}

	public void applyScreenRect() {
		GameState4 gameState = GameState4.getInstance();
		// Uses the first four header counts of the save data as the vertex values.
		this.setVertices(gameState.saveData.header.counts[0], gameState.saveData.header.counts[1], gameState.saveData.header.counts[2], gameState.saveData.header.counts[3]);
	}
}
