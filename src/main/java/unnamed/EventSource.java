package unnamed;

public class EventSource implements Listener, Task2 {
	protected ValueHolder<Listener> listeners;
	protected ValueHolder<Task2> updatables;

	public EventSource() {
		// Both holders are created with this object as their owner.
		listeners = new ValueHolder<>(this);
		updatables = new ValueHolder<>(this);
	}

	@Override
	public void onEvent() { }

	@Override
	public void onUpdate() { }

	public ValueHolder<Listener> getListeners() {
		return listeners;
	}

	public ValueHolder<Task2> getUpdatables() {
		return updatables;
	}
}
