package unnamed;

/**
 * One unknown of a LinearSystem, such as the position of an anchor. id is -1 until a system
 * registers it; computedValue holds its value.
 */
public class SolverVariable {

    public enum Type {
        UNRESTRICTED,
        CONSTANT,
        SLACK,
        ERROR,
        UNKNOWN
    }

    final Type type;
    final String name;
    int id = -1;
    public float computedValue;
    int remaining;

    public SolverVariable(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public void reset() {
        id = -1;
        computedValue = 0;
        remaining = 0;
    }

    @Override
    public String toString() {
        return name != null ? name : type + "" + id;
    }
}
