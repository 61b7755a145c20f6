package unnamed;

/**
 * The root task that AppController drives: onAttach when attached, events through handleEvent,
 * and onDetach, which exits and deletes the whole tree.
 */
public abstract class AppListener extends Task {
	private boolean paused = false;

	@Override
	public void handleEvent(Task.EventType event) {
		if (event == Task.EventType.SUSPEND) {
			paused = true;
		} else if (event == Task.EventType.RESUME) {
			paused = false;
		}
		super.handleEvent(event);
	}

	public boolean isPaused() {
		return paused;
	}

	public void onDetach() {
		exit();
		// Two passes: the first runs each exited child's onDestroy, the second removes it.
		handleEvent(Task.EventType.DELETE);
		handleEvent(Task.EventType.DELETE);
		onDestroy();
	}
}
