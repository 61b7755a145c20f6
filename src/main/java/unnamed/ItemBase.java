package unnamed;

public abstract class ItemBase {
	protected ItemOwner owner;
	protected int priority;
	protected boolean ready;

	public ItemBase() {
		// Items start at priority 1 and not ready.
		priority = 1;
		ready = false;
	}

	protected int getType() {
		return 0;
	}

	/**
	 * Only 1 maps to 1, so getValue, which asks for 0, returns 0 unless overridden.
	 */
	public int getValueFor(int first) {
		if (first == 1) {
			return 1;
		}
		return 0;
	}

	protected int getCount() {
		return 0;
	}

	protected int getKind() {
		return 0;
	}

	public int getValue() {
		return getValueFor(0);
	}

	public boolean isReady() {
		return this.ready;
	}

	/**
	 * Per-frame step, called by Engine on its menu state and current screen; the base has nothing to advance.
	 */
	public void update() {
	}

	public ItemOwner getOwner() {
		return this.owner;
	}
}
