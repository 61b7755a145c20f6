/*
 * Countdown whose update runs the base update and then decrements the variable's remaining
 * counter.
 */
package unnamed;

public class CountdownState extends Countdown {

	public CountdownState(LinearSystem prototype) {
		super(prototype);
	}

	@Override
	public void update(SolverVariable variable) {
		super.update(variable);
		variable.remaining--;
	}
}
