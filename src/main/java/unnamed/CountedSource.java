package unnamed;

public class CountedSource extends ItemBase {
	private int count;

	public int process(EventListener listener) {
		return 0;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public int getKind() {
		// Reports kind 1, where ItemBase reports 0.
		return 1;
	}

	/**
	 * This device shows no utility dialog, so a started dialog has ended at once, in state 0, with
	 * getDefaultValue as its answer.
	 */
	public boolean isRunning() {
		return false;
	}

	public int getState() {
		return 0;
	}

	public int getDefaultValue() {
		return 0;
	}
}
