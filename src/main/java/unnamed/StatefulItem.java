/*
 * Holds an integer state, 0 at construction, next to an abstract update for subclasses.
 */
package unnamed;

public abstract class StatefulItem
{
	private int state;

	public StatefulItem()
	{
		this.state = 0;
	}

	public int getState() { return state; };
	public void setState(int newState) { state = newState; };

	abstract public void update();
}
