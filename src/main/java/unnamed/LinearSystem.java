package unnamed;

import java.util.ArrayList;

/**
 * The constraints of one layout pass: every add call becomes a ArrayRow over the anchors'
 * variables, with the strength given. Anchor positions are read back through
 * getObjectVariableValue.
 */
public class LinearSystem {

    /**
     * Counters of the optimizer's work; kept only while a caller has set metrics.
     */
    public static class Metrics {
        public long nonresolvedWidgets;
        public long resolvedWidgets;
        public long chainSolves;
        public long count;
    }

    public static Metrics metrics;

    final ArrayList<ArrayRow> rows = new ArrayList<>();
    private int variableCount;

    public static Metrics getMetrics() {
        return metrics;
    }

    void register(SolverVariable variable) {
        if (variable.id == -1) {
            variable.id = variableCount++;
        }
    }

    /**
     * Returns the variable of an anchor, making it the first time; null for anything else.
     */
    public SolverVariable createObjectVariable(Object anchor) {
        if (!(anchor instanceof ConstraintAnchor)) {
            return null;
        }
        ConstraintAnchor constraintAnchor = (ConstraintAnchor) anchor;
        if (constraintAnchor.getSolverVariable() == null) {
            constraintAnchor.ensureSolverVariable(this);
        }
        SolverVariable variable = constraintAnchor.getSolverVariable();
        register(variable);
        return variable;
    }

    public int getObjectVariableValue(Object anchor) {
        if (anchor instanceof ConstraintAnchor) {
            SolverVariable variable = ((ConstraintAnchor) anchor).getSolverVariable();
            if (variable != null) {
                return (int) (variable.computedValue + 0.5f);
            }
        }
        return 0;
    }

    public ArrayRow createRow() {
        return new ArrayRow();
    }

    public void addRow(ArrayRow row) {
        rows.add(row);
    }

    private void addRow(SolverVariable a, SolverVariable b, int margin, int relation, int strength) {
        ArrayRow row = createRow().add(a, 1).add(b, -1);
        row.constant = -margin;
        row.relation = relation;
        row.strength = strength;
        addRow(row);
    }

    /** a = b + margin. */
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        addRow(a, b, margin, ArrayRow.EQUAL, strength);
    }

    /** a = value, held fixed. */
    public void addEquality(SolverVariable a, int value) {
        addRow(a, null, value, ArrayRow.EQUAL, 6);
    }

    /** a >= b + margin. */
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        addRow(a, b, margin, ArrayRow.GREATER_THAN, strength);
    }

    /** a <= b + margin. */
    public void addLowerThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        addRow(a, b, margin, ArrayRow.LOWER_THAN, strength);
    }

    /**
     * Shares the free space around a: the gap a - b - m1 before it and the gap c - d - m2 after
     * it stand in the ratio bias to 1 - bias.
     */
    public void addCentering(SolverVariable a, SolverVariable b, int m1, float bias, SolverVariable c, SolverVariable d, int m2, int strength) {
        ArrayRow row = createRow().add(a, 1 - bias).add(b, bias - 1).add(c, -bias).add(d, bias);
        row.constant = -(1 - bias) * m1 + bias * m2;
        row.strength = strength;
        addRow(row);
    }

    /**
     * A start barrier stays at or before each widget's anchor; it yields when the chain has match
     * constraint widgets.
     */
    public void addChainBound(SolverVariable barrier, SolverVariable widget, boolean hasMatchConstraintWidgets) {
        addRow(barrier, widget, 0, ArrayRow.LOWER_THAN, hasMatchConstraintWidgets ? 5 : 6);
    }

    /**
     * An end barrier stays at or after each widget's anchor; it yields when the chain has match
     * constraint widgets.
     */
    public void addChainElement(SolverVariable barrier, SolverVariable widget, boolean hasMatchConstraintWidgets) {
        addRow(barrier, widget, 0, ArrayRow.GREATER_THAN, hasMatchConstraintWidgets ? 5 : 6);
    }

    /**
     * target = start + percent * (end - start); with withError the row may yield.
     */
    public static ArrayRow createRowDimensionPercent(LinearSystem system, SolverVariable target, SolverVariable start, SolverVariable end, float percent, boolean withError) {
        ArrayRow row = system.createRow().add(target, 1).add(start, percent - 1).add(end, -percent);
        row.strength = withError ? 5 : 6;
        return row;
    }
}
