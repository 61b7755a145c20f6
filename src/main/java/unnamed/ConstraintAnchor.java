package unnamed;

/**
 * An anchor on one side of a ConstraintWidget that can connect to another anchor.
 */
public class ConstraintAnchor {

    /**
     * Each anchor owns exactly one resolution node, and reset() resets it as well.
     */
    private ResolutionNode resolutionNode = new ResolutionNode(this);

    public ResolutionNode getResolutionNode() {
        return resolutionNode;
    }

    public enum Strength {
        NONE,
        STRONG,
        WEAK
    }

    public enum ResolutionMode {
        RELAXED,
        STRICT
    }

    private Strength strength = Strength.NONE;
    private ResolutionMode resolutionMode = ResolutionMode.RELAXED;

    /**
     * Stores the connection type given to connect; getConnectionPriority returns it.
     */
    private int connectionFlags = 0;
    public static final int CONNECTION_RESOLVED = 0;
    public static final int CONNECTION_DIRECT = 2;

    /**
     * The constructor of a ConstraintAnchor
     *
     * @param owner the ConstraintWidget owner of this anchor
     * @param type  the type of the anchor
     */
    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        this.owner = owner;
        this.mType = type;
    }

    // our type (top, left, right, bottom)
    final Type mType;
    // our current connection target, can be null for no connection
    ConstraintAnchor target;
    // our constraint margin
    public int margin = 0;
    /**
     * -1 means no gone margin. getMargin uses the gone margin only when it is above -1, so 0 is a
     * valid gone margin.
     */
    int mGoneMargin = UNSET_GONE_MARGIN;
    // our entity storage in the solver variable
    SolverVariable solverVariable;
    // our owner widget
    final ConstraintWidget owner;

    /**
     * Anchor types
     */
    public enum Type {
        NONE, LEFT, TOP, RIGHT, BOTTOM, BASELINE, CENTER, CENTER_X, CENTER_Y
    }

    /**
     * Call this method to ensure its underlying SolverVariable,
     * creating it if necessary or resetting it otherwise
     *
     * @param system the linear system (not used)
     */
    public void ensureSolverVariable(LinearSystem system) {
        // The variable is created once and then reset in place, so existing references to it stay
        // the same object.
        if (solverVariable == null) {
            solverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, null);
        } else {
            solverVariable.reset();
        }
    }

    /**
     * Returns true if we can connect to the new target
     *
     * @param target the target we are trying to connect to
     * @return true if the connection is allowed, false otherwise
     */
    public boolean canConnect(ConstraintAnchor target) {
        if (target == null) {
            return false;
        }
        Type targetAnchorType = target.getType();
        // An anchor can always connect to the same type, except baseline, which requires both
        // owners to have a baseline.
        if (targetAnchorType == mType) {
            if (mType == Type.BASELINE) {
                return target.getOwner().hasBaseline() && getOwner().hasBaseline();
            }
            return true;
        }
        switch (mType) {
            // A center anchor connects to side anchors but not to baseline or to either axis
            // center.
            case CENTER: {
                return targetAnchorType != Type.BASELINE
                        && targetAnchorType != Type.CENTER_X
                        && targetAnchorType != Type.CENTER_Y;
            }
            case LEFT:
            case RIGHT: {
                boolean isCompatible = targetAnchorType == Type.LEFT
                        || targetAnchorType == Type.RIGHT;
                // Center X and center Y targets are accepted only when the target's owner is a
                // Guideline.
                if (target.getOwner() instanceof Guideline) {
                    return isCompatible || targetAnchorType == Type.CENTER_X;
                }
                return isCompatible;
            }
            case TOP:
            case BOTTOM: {
                boolean isCompatible = targetAnchorType == Type.TOP
                        || targetAnchorType == Type.BOTTOM;
                if (target.getOwner() instanceof Guideline) {
                    return isCompatible || targetAnchorType == Type.CENTER_Y;
                }
                return isCompatible;
            }
            // These types connect only to their own type, which was handled above.
            case BASELINE:
            case CENTER_X:
            case CENTER_Y:
            case NONE:
                return false;
        }
        // This is reached only if a Type value is added without a case in the switch.
        throw new AssertionError(mType.name());
    }

    private static final int UNSET_GONE_MARGIN = -1;

    /**
     * Connect this ConstraintAnchor to another ConstraintAnchor, effectively
     * creating a "ConstraintAnchor"
     *
     * @param target the target we are trying to connect to
     * @param margin the margin we want to keep
     * @return true if the connection has been done, false otherwise
     */
    public boolean connect(ConstraintAnchor target, int margin, int goneMargin,
            Strength strength, int connectionType, boolean forceConnection) {

        // A null target disconnects the anchor and always returns true, even without forcing.
        if (target == null) {
            this.target = null;
            this.margin = 0;
            mGoneMargin = UNSET_GONE_MARGIN;
            this.strength = Strength.NONE;
            connectionFlags = CONNECTION_DIRECT;
            return true;
        }
        // forceConnection skips the compatibility check entirely.
        if (!forceConnection && !canConnect(target)) {
            return false;
        }
        this.target = target;
        // Margins of zero or less are stored as 0, e.g. -5 becomes 0; the gone margin is stored as
        // given.
        if (margin > 0) {
            this.margin = margin;
        } else {
            this.margin = 0;
        }
        mGoneMargin = goneMargin;
        this.strength = strength;
        connectionFlags = connectionType;
        return true;
    }

    /**
     * Connect this ConstraintAnchor to another ConstraintAnchor, effectively
     * creating a "ConstraintAnchor"
     *
     * @param target the target we are trying to connect to
     * @param margin the margin we want to keep
     * @return true if the connection has been done, false otherwise
     */
    public boolean connect(ConstraintAnchor target, int margin, Strength strength,
            int connectionType) {
        // This form never forces the connection and leaves the gone margin unset.
        boolean value =
                connect(target, margin, UNSET_GONE_MARGIN, strength, connectionType, false);
        return value;
    }

    /**
     * Return the SolverVariable created for the linear system
     */
    public SolverVariable getSolverVariable() {
        return solverVariable;
    }

    /**
     * Returns the owner of this anchor
     *
     * @return the owner of this anchor
     */
    public ConstraintWidget getOwner() {
        return owner;
    }

    /**
     * Returns the type of this anchor
     *
     * @return the type of this anchor
     */
    public Type getType() {
        return mType;
    }

    /**
     * Accessor to the margin. Returns 0 if the owner's visibility
     * is set to GONE.
     *
     * @return the margin for this anchor
     */
    public int getMargin() {
        // An anchor whose owner has visibility 8 contributes no margin at all.
        if (owner.getVisibility() == 8) {
            return 0;
        }
        // If the target's owner has visibility 8 and a gone margin is set, it replaces the normal
        // margin, e.g. margin 16 with gone margin 4 gives 4.
        if (mGoneMargin > UNSET_GONE_MARGIN && target != null
                && target.owner.getVisibility() == 8) {
            return mGoneMargin;
        }
        return margin;
    }

    public Strength getStrength() {
        return strength;
    }

    /**
     * Get the current target of this anchor
     *
     * @return the current target of the anchor, or null if none
     */
    public ConstraintAnchor getTarget() {
        return target;
    }

    /**
     * Get the connection priority
     *
     * @return the connection type
     */
    public int getConnectionPriority() {
        return connectionFlags;
    }

    /**
     * Reset all properties to their default values
     */
    public void reset() {
        target = null;
        margin = 0;
        mGoneMargin = UNSET_GONE_MARGIN;
        strength = Strength.STRONG;
        connectionFlags = CONNECTION_RESOLVED;
        resolutionMode = ResolutionMode.RELAXED;
        resolutionNode.reset();
    }

    /**
     * Returns true if this anchor is connected to something, or false otherwise.
     *
     * @return true if this anchor has a target, false otherwise
     */
    public boolean isConnected() {
        return target != null;
    }

    /**
     * Debug method
     */
    @Override
    public String toString() {
        return owner.getDebugName() + ":" + mType.toString();
    }
}
