package unnamed;

import java.util.LinkedHashMap;

/**
 * One linear constraint of a LinearSystem: the sum of coefficient times variable, plus constant,
 * is equal to, at least or at most 0, held with a strength (6 fixed, lower values yield first).
 */
public class ArrayRow {
    static final int EQUAL = 0;
    static final int GREATER_THAN = 1;
    static final int LOWER_THAN = 2;

    final LinkedHashMap<SolverVariable, Float> terms = new LinkedHashMap<>();
    float constant;
    int relation = EQUAL;
    int strength = 6;

    ArrayRow add(SolverVariable variable, float coefficient) {
        if (variable != null) {
            Float old = terms.get(variable);
            terms.put(variable, old == null ? coefficient : old + coefficient);
        }
        return this;
    }

    /**
     * Makes the sizes of two chain widgets follow their weights: (currentEnd - currentStart) over
     * currentWeight equals (nextEnd - nextStart) over nextWeight. Equal weights, or no total,
     * give equal sizes.
     */
    public ArrayRow createRowEqualMatchDimensions(float currentWeight, float totalWeights, float nextWeight, SolverVariable currentStart, SolverVariable currentEnd, SolverVariable nextStart, SolverVariable nextEnd) {
        float current = 1;
        float next = 1;
        if (totalWeights != 0 && currentWeight != nextWeight) {
            current = currentWeight / totalWeights;
            next = nextWeight / totalWeights;
        }
        add(currentEnd, next).add(currentStart, -next).add(nextEnd, -current).add(nextStart, current);
        relation = EQUAL;
        return this;
    }
}
