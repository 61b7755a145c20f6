/*
 * Holds a 32-entry history, a 16-entry window, two target objects and four int counters, all set
 * up empty by the constructor.
 */
package unnamed;

public class Cursor3 {
	private int[] window;
	private int[] history;
	private TargetState primary;
	private TargetHolder secondary;
	private int pos;
	private int len;
	private int mark;
	private int limit;

	public Cursor3() {
		this.primary = new TargetState();
		this.secondary = new TargetHolder();
		this.history = new int[32];
		this.window = new int[16];
		this.pos = 0;
		this.len = 0;
		this.mark = 0;
		this.limit = 0;
	}
}
