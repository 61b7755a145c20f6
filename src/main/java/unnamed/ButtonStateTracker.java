/*
 * Turns a bit-mask state, read from the source on top of a small stack, into edge and auto-repeat
 * events. Callers push a source, call update once per tick, then read pressed (newly set bits) and
 * triggered (a press or repeat); arm must be called again before another trigger gets through.
 */
package unnamed;

/**
 * Tracks pressed/held state transitions with simple debounce/rate limits.
 */
public class ButtonStateTracker {
	public static volatile int pressed = 0;
	public static volatile int triggered = 0;
	public static volatile int previousState = 0;
	public static int clickCount = 0;
	private static int stableState = 0;
	private static int candidateState = 0;
	private static int stableCount = 0;
	private static int repeatCount = 0;
	private static boolean initialized = true;
	private static StatefulItem[] handlers = new StatefulItem[4];
	private static int depth = 0;
	private static boolean armed = true;

	/**
	 * Reset.
	 */
	public static void reset() {
		previousState = (pressed = (ButtonStateTracker.triggered = 0));
		clickCount = 0;
		initialized = false;
	}

	/**
	 * Push.
	 *
	 * @param stateSource the state source
	 */
	public static void push(StatefulItem stateSource) {
		depth++;
		// depth is raised before storing, so pushes fill slots 1 to 3 only; with nothing pushed,
		// update reads the empty slot 0 and sees state 0.
		handlers[depth] = stateSource;
	}

	/**
	 * Update.
	 */
	public static void update() {
		StatefulItem stateSource = handlers[depth];
		int currentState = 0;
		if (stateSource != null) {
			stateSource.update();
			currentState = stateSource.getState();
		}

		// Keeps rising edges only: previous 0b01 and current 0b11 give pressed 0b10.
		pressed = ~previousState & currentState;
		previousState = currentState;

		int repeatWindow = 5;
		if (candidateState == 0) {
			if (pressed != 0) {
				triggered = pressed;
				candidateState = pressed;
				stableCount = 0;
				repeatCount = 0;
				stableState = candidateState;
			}
		} else {
			if (stableState != currentState) {
				triggered = currentState;
				candidateState = currentState;
				repeatCount = 0;
				stableState = candidateState;
			}

			// While one state is held, the press fires at once, 10 silent updates follow (5 on
			// stableCount, 5 on repeatCount), then every sixth update fires again.
			if (candidateState == currentState) {
				if (stableCount < repeatWindow) {
					stableCount++;
					triggered = 0;
				} else if (repeatCount < repeatWindow) {
					repeatCount++;
					triggered = 0;
				} else {
					repeatCount = 0;
					triggered = currentState;
				}
			} else {
				triggered = 0;
				candidateState = 0;
			}
		}

		if (!armed) {
			triggered = 0;
		} else if (triggered != 0) {
			armed = false;
		}
	}

	/**
	 * Arm.
	 */
	public static void arm() {
		armed = true;
	}

	/**
	 * Refresh.
	 */
	public static void refresh() {
		update();
	}

	/**
	 * Pop.
	 */
	public static void pop() {
		if (depth > 0) {
			depth--;
		}
	}
}
