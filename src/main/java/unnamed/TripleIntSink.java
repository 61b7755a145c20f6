/*
 * An EventListener holding three ints; setValues stores its first argument in second and its
 * second argument in first.
 */
package unnamed;

public class TripleIntSink extends EventListener {
	protected int first;
	protected int second;
	protected int third;

	public void setValues(int result, int obtain, int size) {
		second = result;
		first = obtain;
		third = size;
	}

	public void onNamedEvent(int priority, int eventType, String name) {
	}
}
