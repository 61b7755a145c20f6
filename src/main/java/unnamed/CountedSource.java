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

	public int getDefaultValue() {
		return 0;
	}
}
