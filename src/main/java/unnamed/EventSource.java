package unnamed;

public class EventSource implements Listener, Updater {
	protected ValueHolder<Listener> listeners;
	protected ValueHolder<Updater> updatables;

	public EventSource() {
		// Both holders are created with this object as their owner.
		listeners = new ValueHolder<>(this);
		updatables = new ValueHolder<>(this);
	}

	/**
	 * A render group draws its listeners through draw, which runs this source's render.
	 */
	@Override
	public void draw() { render(); }

	public void render() { }

	/**
	 * The renderer ticks its updaters once a frame, which runs this source's update.
	 */
	@Override
	public void tick() { update(); }

	public void update() { }

	public ValueHolder<Listener> getListeners() {
		return listeners;
	}

	public ValueHolder<Updater> getUpdatables() {
		return updatables;
	}
}
