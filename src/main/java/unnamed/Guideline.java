/*
 * Models a zero-thickness guide line whose single anchor stands for every side. It is placed at a
 * fixed distance from the parent's start, at a fixed distance before its end, or at a fraction of
 * its size, and the last successful setter decides which. addToSolver hands the anchor to the
 * linear solver, resolveRelative wires the sides directly to the parent's anchors, and
 * resolveBounds turns the solved position into a line spanning the parent.
 */
package unnamed;

import java.util.ArrayList;

public class Guideline extends ConstraintWidget {

    /**
     * -1 marks each of these three as unset; the setters keep at most one of them set.
     */
    protected float percent = -1;
    protected int beginOffset = -1;
    protected int endOffset = -1;

    /**
     * Starts as the top anchor to match orientation 0; setOrientation switches it to left for
     * orientation 1.
     */
    private ConstraintAnchor anchor = this.top;

    private int orientation = 0;
    private boolean relative = false;
    private int cacheCounter = 0;
    private Rect2 guideVariable = new Rect2();
    private int defaultMargin = 8;

    /**
     * Replaces the inherited anchor list with just the guide anchor and points every slot of
     * anchors at it, so any lookup through that array yields the same anchor.
     */
    public Guideline() {
        this.anchorList.clear();
        this.anchorList.add(this.anchor);
        final int count = this.anchors.length;
        for (int i = 0; i < count; i++) {
            this.anchors[i] = this.anchor;
        }
    }

    @Override
    public ArrayList<ConstraintAnchor> getAnchors() {
        return this.anchorList;
    }

    public int getOrientation() {
        return this.orientation;
    }

    @Override
    public ConstraintAnchor getAnchor(final ConstraintAnchor.Type anchorType) {
        // A side on the guide's own axis returns the anchor, while a side on the other axis breaks
        // out to the AssertionError; asking for LEFT while orientation is 0 throws.
        switch (anchorType) {
            case LEFT:
            case RIGHT:
                if (this.orientation == 1) {
                    return this.anchor;
                }
                break;
            case TOP:
            case BOTTOM:
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            case BASELINE:
            case CENTER:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return null;
            default:
                break;
        }
        throw new AssertionError(anchorType.name());
    }

    public void setOrientation(final int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        this.anchorList.clear();
        this.anchor = this.orientation == 1 ? this.left : this.top;
        this.anchorList.add(this.anchor);
        final int count = this.anchors.length;
        for (int i = 0; i < count; i++) {
            this.anchors[i] = this.anchor;
        }
    }

    @Override
    public void addToSolver(final LinearSystem system) {
        final ConstraintWidgetContainer container = (ConstraintWidgetContainer) this.getParent();
        if (container == null) {
            return;
        }
        ConstraintAnchor startAnchor = container.getAnchor(ConstraintAnchor.Type.LEFT);
        ConstraintAnchor endAnchor = container.getAnchor(ConstraintAnchor.Type.RIGHT);
        // For orientation 1 the guide lies between the parent's left and right, so the horizontal
        // wrap-content flag is the one that matters.
        boolean parentWrapContent = this.parent != null && this.parent.behaviors[0] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        if (this.orientation == 0) {
            startAnchor = container.getAnchor(ConstraintAnchor.Type.TOP);
            endAnchor = container.getAnchor(ConstraintAnchor.Type.BOTTOM);
            // Index 1 of behaviors is checked for the top/bottom axis and index 0 for
            // left/right.
            parentWrapContent = (this.parent != null && this.parent.behaviors[1] == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT);
        }
        // A begin offset wins over an end offset, which wins over a percent; the placing equality
        // uses strength 6, and the wrap-content bounds use the weaker strength 5.
        if (this.beginOffset != -1) {
            final SolverVariable guideVar = system.createObjectVariable(this.anchor);
            system.addEquality(guideVar, system.createObjectVariable(startAnchor), this.beginOffset, 6);
            if (parentWrapContent) {
                system.addGreaterThan(system.createObjectVariable(endAnchor), guideVar, 0, 5);
            }
        }
        else if (this.endOffset != -1) {
            final SolverVariable guideVar = system.createObjectVariable(this.anchor);
            final SolverVariable endVar = system.createObjectVariable(endAnchor);
            // The offset is negated so the guide sits before the end: with endOffset 20 the guide
            // lands at end - 20.
            system.addEquality(guideVar, endVar, -this.endOffset, 6);
            if (parentWrapContent) {
                system.addGreaterThan(guideVar, system.createObjectVariable(startAnchor), 0, 5);
                system.addGreaterThan(endVar, guideVar, 0, 5);
            }
        }
        else if (this.percent != -1.0f) {
            // Ties the guide to the given fraction of the span between the start and end anchors,
            // passing the relative flag through.
            system.addRow(LinearSystem.createRowDimensionPercent(system, system.createObjectVariable(this.anchor), system.createObjectVariable(startAnchor), system.createObjectVariable(endAnchor), this.percent, this.relative));
        }
    }

    @Override
    public boolean isGuideline() {
        return true;
    }

    @Override
    public void resolveRelative(final int level) {
        final ConstraintWidget parent = this.getParent();
        if (parent == null) {
            return;
        }
        // A vertical guide pins top and bottom to the parent's top and gives left and right the
        // same x; a horizontal guide does the reverse. Each branch stops at the first placement
        // mode that is set.
        if (this.getOrientation() == 1) {
            this.top.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), 0);
            this.bottom.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), 0);
            if (this.beginOffset != -1) {
                this.left.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), this.beginOffset);
                this.right.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), this.beginOffset);
                return;
            }
            if (this.endOffset != -1) {
                this.left.getResolutionNode().dependsOn(1, parent.right.getResolutionNode(), -this.endOffset);
                this.right.getResolutionNode().dependsOn(1, parent.right.getResolutionNode(), -this.endOffset);
                return;
            }
            // Percent is resolved here only against a fixed-width parent, and the cast truncates:
            // width 300 at 0.25 gives 75, and width 301 at 0.5 gives 150.
            if (this.percent != -1.0f && parent.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                final int offset = (int) (parent.width * this.percent);
                this.left.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), offset);
                this.right.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), offset);
            }
        }
        else {
            this.left.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), 0);
            this.right.getResolutionNode().dependsOn(1, parent.left.getResolutionNode(), 0);
            if (this.beginOffset != -1) {
                this.top.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), this.beginOffset);
                this.bottom.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), this.beginOffset);
                return;
            }
            if (this.endOffset != -1) {
                this.top.getResolutionNode().dependsOn(1, parent.bottom.getResolutionNode(), -this.endOffset);
                this.bottom.getResolutionNode().dependsOn(1, parent.bottom.getResolutionNode(), -this.endOffset);
                return;
            }
            // The same rule applies on the vertical axis: only a fixed-height parent gets a
            // percent offset, truncated toward zero.
            if (this.percent != -1.0f && parent.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.FIXED) {
                final int offset = (int) (parent.height * this.percent);
                this.top.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), offset);
                this.bottom.getResolutionNode().dependsOn(1, parent.top.getResolutionNode(), offset);
            }
        }
    }

    @Override
    public void resolveBounds(final LinearSystem system) {
        if (this.getParent() == null) {
            return;
        }
        // A vertical guide gets x = position with the parent's height, and a horizontal guide gets
        // y = position with the parent's width.
        final int position = system.getObjectVariableValue(this.anchor);
        if (this.orientation == 1) {
            this.setX(position);
            this.setY(0);
            this.setHeight(this.getParent().getHeight());
            this.setWidth(0);
        }
        else {
            this.setX(0);
            this.setY(position);
            this.setWidth(this.getParent().getWidth());
            this.setHeight(0);
        }
    }

    /**
     * Any value above -1 is accepted, negatives such as -0.5 included, while -1 or less is
     * ignored, so no setter can return the guide to the unset state.
     */
    public void setGuidePercent(final float percent) {
        if (percent > -1.0f) {
            this.percent = percent;
            this.beginOffset = -1;
            this.endOffset = -1;
        }
    }

    public void setGuideBegin(final int beginOffset) {
        if (beginOffset > -1) {
            this.percent = -1.0f;
            this.beginOffset = beginOffset;
            this.endOffset = -1;
        }
    }

    public void setGuideEnd(final int endOffset) {
        if (endOffset > -1) {
            this.percent = -1.0f;
            this.beginOffset = -1;
            this.endOffset = endOffset;
        }
    }
}
