/*
 * Turns a widget's anchors, sizing modes and biases into solver equations in addToSolver, then
 * reads the solved anchor values back into x, y, width and height in resolveBounds, so
 * resolveBounds only makes sense after the system holding those equations has been solved. The
 * per-axis arrays, indexed 0 for horizontal and 1 for vertical, and the chain pointer arrays are
 * read and relinked by ChainHead. Draw coordinates are the bounds plus a separate offset, cached
 * by updateDrawPosition.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A rectangle laid out by constraints: its six anchors, its position and size, how each axis is
 * sized, its place in chains, and its parent. Visibility 8 is gone.
 */
public class ConstraintWidget {

    /**
     * Only FIXED makes addToSolver pin the span to the stored size; ChainHead separately looks for
     * MATCH_CONSTRAINT when counting match widgets and weights.
     */
    public enum DimensionBehaviour {
        FIXED,
        WRAP_CONTENT,
        MATCH_CONSTRAINT,
        MATCH_PARENT
    }

    /**
     * Each anchor is created with this widget as its owner, which is how ChainHead gets from an
     * anchor's target back to the neighbouring widget when walking a chain.
     */
    public ConstraintAnchor left = new ConstraintAnchor(this, ConstraintAnchor.Type.LEFT);
    public ConstraintAnchor top = new ConstraintAnchor(this, ConstraintAnchor.Type.TOP);
    public ConstraintAnchor right = new ConstraintAnchor(this, ConstraintAnchor.Type.RIGHT);
    public ConstraintAnchor bottom = new ConstraintAnchor(this, ConstraintAnchor.Type.BOTTOM);
    public ConstraintAnchor baseline = new ConstraintAnchor(this, ConstraintAnchor.Type.BASELINE);
    public ConstraintAnchor center = new ConstraintAnchor(this, ConstraintAnchor.Type.CENTER);

    /** Begin and end anchor of each axis: left, right, top, bottom; then baseline and center. */
    public ConstraintAnchor[] anchors = {left, right, top, bottom, baseline, center};
    /**
     * Filled in the constructor with the six anchors in array order; resetAnchors, reset and
     * createObjectVariables each loop over this list.
     */
    protected ArrayList<ConstraintAnchor> anchorList = new ArrayList<>();

    public ConstraintWidget parent;
    /**
     * Both axes start FIXED, and reset puts them back to FIXED.
     */
    public DimensionBehaviour[] behaviors = {DimensionBehaviour.FIXED, DimensionBehaviour.FIXED};
    /**
     * ChainHead counts a MATCH_CONSTRAINT axis toward its match count when this value is 0, 2 or
     * 3, but only 0 and 3 put the widget in its weighted list; both entries start at 0.
     */
    int[] matchConstraintDefaults = new int[2];
    int matchDefaultWidth;
    int matchDefaultHeight;
    int matchMinWidth;
    int matchMaxWidth;
    int matchMinHeight;
    int matchMaxHeight;
    /** Chain weight per axis; below 0 is unset. */
    float[] weights = {-1, -1};
    /**
     * ChainHead clears both slots for every widget it walks, then points next at the following
     * visible widget and reuses the prev slot to link one match-constraint widget to the next.
     */
    ConstraintWidget[] nextChainWidgets = new ConstraintWidget[2];
    ConstraintWidget[] prevChainWidgets = new ConstraintWidget[2];
    int horizontalChainStyle;
    int verticalChainStyle;
    float horizontalBias = 0.5f;
    float verticalBias = 0.5f;
    float bias;
    int baselineDistance;
    int horizontalResolution = -1;
    int verticalResolution = -1;

    int x;
    int y;
    int width;
    int height;
    private int offsetX;
    private int offsetY;
    private int drawX;
    private int drawY;
    private int visibility;
    private String debugName;
    private final ResolutionNode horizontalDimension = new ResolutionNode(null);
    private final ResolutionNode verticalDimension = new ResolutionNode(null);

    public ConstraintWidget() {
        for (ConstraintAnchor anchor : anchors) {
            anchorList.add(anchor);
        }
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean hasBaseline() {
        return baselineDistance > 0;
    }

    public String getDebugName() {
        return debugName;
    }

    public void setDebugName(String name) {
        debugName = name;
    }

    public ConstraintWidget getParent() {
        return parent;
    }

    public void setParent(ConstraintWidget widget) {
        parent = widget;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        // A gone widget reports 0 while keeping its stored width, so making it visible again
        // restores its old size, and a FIXED axis in addToSolver then gets a zero span.
        return visibility == 8 ? 0 : width;
    }

    public int getHeight() {
        return visibility == 8 ? 0 : height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * For example left 10 and right 50 give x 10 and width 40; nothing checks the order, so right
     * below left leaves a negative width.
     */
    public void setHorizontalBounds(int left, int right) {
        x = left;
        width = right - left;
    }

    public void setVerticalBounds(int top, int bottom) {
        y = top;
        height = bottom - top;
    }

    public float getHorizontalBiasPercent() {
        return horizontalBias;
    }

    public DimensionBehaviour getHorizontalDimensionBehaviour() {
        return behaviors[0];
    }

    public DimensionBehaviour getVerticalDimensionBehaviour() {
        return behaviors[1];
    }

    public ArrayList<ConstraintAnchor> getAnchors() {
        return anchorList;
    }

    public ConstraintAnchor getAnchor(ConstraintAnchor.Type type) {
        switch (type) {
            case LEFT:
                return left;
            case TOP:
                return top;
            case RIGHT:
                return right;
            case BOTTOM:
                return bottom;
            case BASELINE:
                return baseline;
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
                return center;
            default:
                return null;
        }
    }

    /** Whether helpers take this widget in; gone widgets are left out. */
    public boolean isIncluded() {
        return visibility != 8;
    }

    public boolean isGuideline() {
        return false;
    }

    /** Nodes of the widget's width and height, resolved to the length once it is known. */
    public ResolutionNode getHorizontalDimension() {
        return horizontalDimension;
    }

    public ResolutionNode getVerticalDimension() {
        return verticalDimension;
    }

    /**
     * Only the resolution node is resolved here; the width field and getWidth are unchanged.
     */
    public void setHorizontalDimension(int width) {
        horizontalDimension.resolveTo(null, width);
    }

    public void setVerticalDimension(int height) {
        verticalDimension.resolveTo(null, height);
    }

    /** Clears what the anchors and dimensions resolved, keeping their connections. */
    public void resetAnchors() {
        // Unlike reset, this keeps every connection, parent, position and size, and clears only
        // resolved values.
        for (ConstraintAnchor anchor : anchorList) {
            anchor.getResolutionNode().reset();
        }
        horizontalDimension.reset();
        verticalDimension.reset();
    }

    /** Back to a fresh widget: no connections, parent, position or size. */
    public void reset() {
        // Visibility, weights, biases, offsets and match defaults are not touched, so they carry
        // over into the widget's next use.
        for (ConstraintAnchor anchor : anchorList) {
            anchor.reset();
        }
        parent = null;
        x = y = width = height = 0;
        behaviors[0] = DimensionBehaviour.FIXED;
        behaviors[1] = DimensionBehaviour.FIXED;
    }

    /** Resolves what the optimizer can fix without the solver. */
    public void resolveRelative(int level) {
        Optimizer.applyMatchConstraints(level, this);
    }

    /** Picks the resolved anchors of a helper; a plain widget has none to pick. */
    public void chooseAnchor() {
    }

    public void createObjectVariables(LinearSystem system) {
        for (ConstraintAnchor anchor : anchorList) {
            system.createObjectVariable(anchor);
        }
    }

    /**
     * Each axis keeps its size when fixed, and sits at its connected side's target plus margin, or
     * between both targets by its bias when both sides are connected.
     */
    public void addToSolver(LinearSystem system) {
        // Variables for all six anchors exist before any equation below refers to an anchor's
        // solverVariable.
        createObjectVariables(system);
        for (int axis = 0; axis < 2; axis++) {
            ConstraintAnchor begin = anchors[axis * 2];
            ConstraintAnchor end = anchors[axis * 2 + 1];
            if (behaviors[axis] == DimensionBehaviour.FIXED) {
                // The end is held at begin plus the size, e.g. width 40 keeps right at left + 40.
                system.addEquality(end.solverVariable, begin.solverVariable, axis == 0 ? getWidth() : getHeight(), 6);
            }
            if (begin.target != null && end.target != null) {
                // With both sides connected the widget sits between the two targets split by the
                // axis bias; the default 0.5 centres it.
                system.addCentering(begin.solverVariable, system.createObjectVariable(begin.target), begin.getMargin(), axis == 0 ? horizontalBias : verticalBias, system.createObjectVariable(end.target), end.solverVariable, end.getMargin(), 5);
            } else if (begin.target != null) {
                system.addEquality(begin.solverVariable, system.createObjectVariable(begin.target), begin.getMargin(), 6);
            } else if (end.target != null) {
                // The margin is subtracted so the end stays inside its target, e.g. target at 100
                // with margin 8 places the end at 92.
                system.addEquality(end.solverVariable, system.createObjectVariable(end.target), -end.getMargin(), 6);
            }
        }
        // The baseline is always tied to top plus baselineDistance, even when the distance is 0
        // and hasBaseline is false.
        system.addEquality(baseline.solverVariable, top.solverVariable, baselineDistance, 6);
        if (baseline.target != null) {
            system.addEquality(baseline.solverVariable, system.createObjectVariable(baseline.target), 0, 6);
        }
    }

    /** Takes position and size from the solved anchors. */
    public void resolveBounds(LinearSystem system) {
        // Left and top are read first so the setters get begin and end together and derive width
        // and height as their difference.
        int l = system.getObjectVariableValue(left);
        int t = system.getObjectVariableValue(top);
        setHorizontalBounds(l, system.getObjectVariableValue(right));
        setVerticalBounds(t, system.getObjectVariableValue(bottom));
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * The cached draw position goes stale after setOffset or a bounds change until this runs
     * again, while getRootX and getRootY compute the same sums live.
     */
    public void updateDrawPosition() {
        drawX = x + offsetX;
        drawY = y + offsetY;
    }

    public int getDrawX() {
        return drawX;
    }

    public int getDrawY() {
        return drawY;
    }

    public int getRootX() {
        return x + offsetX;
    }

    public int getRootY() {
        return y + offsetY;
    }
}
