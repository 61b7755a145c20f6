/*
 * Makes a barrier from a list of widgets, both for a linear constraint solver and for direct node
 * resolution. addToSolver gives solver variables to the barrier's own anchors and to each
 * considered widget's side anchor. It links them by addChainBound for left or top, or
 * addChainElement for right or bottom, and adds a parent-side equality unless done is set.
 * resolveRelative collects each considered widget's side node into widgetNodes and makes the
 * barrier's side node their dependent. chooseAnchor then resolves both own anchors on the axis to
 * the extreme collected value. reset empties widgetNodes, so chooseAnchor sees nodes only after a
 * later resolveRelative.
 */
package unnamed;

import java.util.ArrayList;

/**
 * orientation picks the side: 0 left, 1 right, 2 top, 3 bottom, following the anchors order set in
 * addToSolver. Any other value makes the methods add no constraints or resolutions.
 */
public class Barrier extends Helper {
    /**
     * Defaults to 0, the left side, and is read afresh by addToSolver, resolveRelative and
     * chooseAnchor.
     */
    private int orientation = 0;
    /**
     * Side nodes of the considered widgets, filled by resolveRelative and scanned by chooseAnchor;
     * the capacity of 4 is only an initial size.
     */
    private ArrayList<ResolutionNode> widgetNodes = new ArrayList<>(4);
    /**
     * When true every listed widget is considered; when false only widgets whose isIncluded
     * returns true, in both addToSolver and resolveRelative.
     */
    private boolean allowsGoneWidget = true;

    public void setOrientation(int intOrientation) {
        orientation = intOrientation;
    }

    @Override
    public void addToSolver(LinearSystem system) {
        // These slots must be set before the loop reads them, and every anchor gets a variable
        // even for an out-of-range orientation, since that check comes afterwards.
        anchors[0] = left;
        anchors[2] = top;
        anchors[1] = right;
        anchors[3] = bottom;
        int i = 0;
        while (i < anchors.length) {
            anchors[i].solverVariable = system.createObjectVariable(anchors[i]);
            i++;
        }
        if (orientation < 0 || orientation >= 4) {
            return;
        }
        ConstraintAnchor constraintAnchor = anchors[orientation];
        int j = 0;
        boolean done = false;
        // done turns true at the first considered widget using MATCH_CONSTRAINT on the barrier's
        // axis (horizontal for 0 and 1, vertical for 2 and 3), and the scan stops there.
        while (j < widgetCount) {
            ConstraintWidget widget = widgets[j];
            if (allowsGoneWidget || widget.isIncluded()) {
                if ((orientation == 0 || orientation == 1) && widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    done = true;
                    break;
                }
                if ((orientation == 2 || orientation == 3) && widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    done = true;
                    break;
                }
            }
            j++;
        }
        // A parent wrapping content on the same axis clears done whatever the scan found. Example:
        // orientation 1, a widget with horizontal MATCH_CONSTRAINT and a horizontally wrapping
        // parent leave done false, so the parent equality is added.
        if (orientation == 0 || orientation == 1 ? getParent().getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT : getParent().getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT) {
            done = false;
        }
        int k = 0;
        while (k < widgetCount) {
            ConstraintWidget widget2 = widgets[k];
            if (allowsGoneWidget || widget2.isIncluded()) {
                // The new variable is stored back in the widget's anchor at the same index, so
                // later reads of that anchor see it.
                SolverVariable solverVariable = system.createObjectVariable(widget2.anchors[orientation]);
                ConstraintAnchor constraintAnchor2 = widget2.anchors[orientation];
                constraintAnchor2.solverVariable = solverVariable;
                // Left and top barriers pass each widget variable to addChainBound, right and
                // bottom to addChainElement, with the same done flag for every widget.
                if (orientation == 0 || orientation == 2) {
                    system.addChainBound(constraintAnchor.solverVariable, solverVariable, done);
                } else if (orientation == 1 || orientation == 3) {
                    system.addChainElement(constraintAnchor.solverVariable, solverVariable, done);
                }
            }
            k++;
        }
        // Ties the two own anchors on the axis at distance 0. A constraint to the parent side
        // is added only when done is false.
        if (orientation == 0) {
            system.addEquality(right.solverVariable, left.solverVariable, 0, 6);
            if (done) {
                return;
            }
            // Example: orientation 0 with done false yields right equal to left and left equal to
            // the parent's right.
            system.addEquality(left.solverVariable, parent.right.solverVariable, 0, 5);
        } else if (orientation == 1) {
            system.addEquality(left.solverVariable, right.solverVariable, 0, 6);
            if (done) {
                return;
            }
            system.addEquality(left.solverVariable, parent.left.solverVariable, 0, 5);
        } else if (orientation == 2) {
            system.addEquality(bottom.solverVariable, top.solverVariable, 0, 6);
            if (done) {
                return;
            }
            system.addEquality(top.solverVariable, parent.bottom.solverVariable, 0, 5);
        } else if (orientation == 3) {
            system.addEquality(top.solverVariable, bottom.solverVariable, 0, 6);
            if (!done) {
                system.addEquality(top.solverVariable, parent.top.solverVariable, 0, 5);
            }
        }
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        this.allowsGoneWidget = allowsGoneWidget;
    }

    /**
     * Always true, so a barrier listed inside another barrier is considered even when that one's
     * allowsGoneWidget is false.
     */
    @Override
    public boolean isIncluded() {
        return true;
    }

    @Override
    public void reset() {
        // Also drops the nodes collected by resolveRelative.
        super.reset();
        widgetNodes.clear();
    }

    @Override
    public void resolveRelative(int i) {
        // Runs only with a non-null parent whose optimizeFor(2) returns true.
        if (parent == null) {
            return;
        }
        if (!((ConstraintWidgetContainer) parent).optimizeFor(2)) {
            return;
        }
        ConstraintAnchor constraintAnchor;
        int i2 = orientation;
        if (i2 == 0) {
            constraintAnchor = left;
        } else if (i2 == 1) {
            constraintAnchor = right;
        } else if (i2 == 2) {
            constraintAnchor = top;
        } else if (i2 == 3) {
            constraintAnchor = bottom;
        } else {
            return;
        }
        ResolutionNode resolutionNode = constraintAnchor.getResolutionNode();
        resolutionNode.setType(5);
        int i3 = orientation;
        // The anchors on the other axis are resolved to 0 with no target; for orientation 0 those
        // are top and bottom.
        if (i3 == 0 || i3 == 1) {
            top.getResolutionNode().resolveTo(null, 0.0f);
            bottom.getResolutionNode().resolveTo(null, 0.0f);
        } else {
            left.getResolutionNode().resolveTo(null, 0.0f);
            right.getResolutionNode().resolveTo(null, 0.0f);
        }
        widgetNodes.clear();
        for (int i4 = 0; i4 < widgetCount; i4++) {
            ConstraintWidget constraintWidget = widgets[i4];
            if (allowsGoneWidget || constraintWidget.isIncluded()) {
                ConstraintAnchor constraintAnchor2 = null;
                int i5 = orientation;
                if (i5 == 0) {
                    constraintAnchor2 = constraintWidget.left;
                } else if (i5 == 1) {
                    constraintAnchor2 = constraintWidget.right;
                } else if (i5 == 2) {
                    constraintAnchor2 = constraintWidget.top;
                } else if (i5 == 3) {
                    constraintAnchor2 = constraintWidget.bottom;
                }
                ResolutionNode resolutionNode2 = null;
                if (constraintAnchor2 != null) {
                    resolutionNode2 = constraintAnchor2.getResolutionNode();
                }
                // Each collected node gets the barrier's side node as a dependent, and widgetNodes
                // keeps the order of the widgets array.
                if (resolutionNode2 != null) {
                    widgetNodes.add(resolutionNode2);
                    resolutionNode2.addDependent(resolutionNode);
                }
            }
        }
    }

    @Override
    public void chooseAnchor() {
        ResolutionNode resolutionNode;
        ConstraintAnchor constraintAnchor;
        int i3 = orientation;
        // Left and top take the smallest resolved value, right and bottom the largest.
        float f = Float.MAX_VALUE;
        if (i3 == 0) {
            resolutionNode = left.getResolutionNode();
        } else if (i3 == 1) {
            resolutionNode = right.getResolutionNode();
            f = 0.0f;
        } else if (i3 == 2) {
            resolutionNode = top.getResolutionNode();
        } else if (i3 == 3) {
            resolutionNode = bottom.getResolutionNode();
            f = 0.0f;
        } else {
            return;
        }
        // Target of the node holding the current extreme, null until a node beats the start value.
        ResolutionNode resolutionNode2 = null;
        int size = widgetNodes.size();
        for (int i = 0; i < size; i++) {
            ResolutionNode resolutionNode3 = widgetNodes.get(i);
            // Any collected node not in state 1 ends the call with nothing changed. Example:
            // orientation 0 with values 40, 25 and 60 gives f 25 and the 25 node's target; strict
            // comparisons keep the first node on a tie. With no nodes, f stays Float.MAX_VALUE or
            // 0 with a null target.
            if (resolutionNode3.state != 1) {
                return;
            }
            int i4 = orientation;
            if (i4 == 0 || i4 == 2) {
                if (resolutionNode3.value < f) {
                    f = resolutionNode3.value;
                    resolutionNode2 = resolutionNode3.target;
                }
            } else if (resolutionNode3.value > f) {
                f = resolutionNode3.value;
                resolutionNode2 = resolutionNode3.target;
            }
        }
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().count++;
        }
        // The side node takes target and value directly before resolve, then the opposite anchor
        // is resolved to the same pair, so both edges sit at f.
        resolutionNode.target = resolutionNode2;
        resolutionNode.value = f;
        resolutionNode.resolve();
        int i5 = orientation;
        if (i5 == 0) {
            constraintAnchor = right;
        } else if (i5 == 1) {
            constraintAnchor = left;
        } else if (i5 == 2) {
            constraintAnchor = bottom;
        } else if (i5 == 3) {
            constraintAnchor = top;
        } else {
            return;
        }
        constraintAnchor.getResolutionNode().resolveTo(resolutionNode2, f);
    }
}
