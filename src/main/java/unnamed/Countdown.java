package unnamed;

/**
 * A pass of a LinearSystem over its variables: each update registers the variable with the system.
 */
public class Countdown {
    final LinearSystem system;

    public Countdown(LinearSystem system) {
        this.system = system;
    }

    public void update(SolverVariable variable) {
        system.register(variable);
    }
}
