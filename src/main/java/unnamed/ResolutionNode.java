package unnamed;

import java.util.HashSet;

/**
 * Places one anchor (or, with no anchor, one dimension of a widget) without the solver: the node
 * follows target at offset, plus multiplier times a dimension node when one is given. Once resolved
 * (state 1) it stands at value from resolvedTarget (null: from the origin) and passes that on to
 * the nodes that depend on it.
 */
public class ResolutionNode {
    final ConstraintAnchor anchor;
    final HashSet<ResolutionNode> dependents = new HashSet<>();
    public int state;
    public int type;
    public ResolutionNode target;
    public float offset;
    public ResolutionNode resolvedTarget;
    public float value;
    ResolutionNode dimension;
    int dimensionMultiplier = 1;

    public ResolutionNode(ConstraintAnchor anchor) {
        this.anchor = anchor;
    }

    public void reset() {
        state = 0;
        type = 0;
        target = null;
        offset = 0;
        resolvedTarget = null;
        value = 0;
        dimension = null;
        dimensionMultiplier = 1;
        dependents.clear();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addDependent(ResolutionNode node) {
        dependents.add(node);
    }

    /**
     * Follows node at offset, at once when node is already resolved.
     */
    public void resolve(ResolutionNode node, float offset) {
        this.target = node;
        this.offset = offset;
        this.dimension = null;
        if (node != null) {
            node.addDependent(this);
            if (node.state == 1) {
                update();
            }
        }
    }

    /**
     * Links to node at offset without registering with it; used for the two sides of a widget that
     * follow each other.
     */
    public void linkTo(ResolutionNode node, float offset) {
        this.target = node;
        this.offset = offset;
        this.dimension = null;
    }

    public void resolveDimension(ResolutionNode node, int multiplier, ResolutionNode dimension) {
        linkToDimension(node, multiplier, dimension);
        node.addDependent(this);
        dimension.addDependent(this);
    }

    public void linkToDimension(ResolutionNode node, int multiplier, ResolutionNode dimension) {
        this.target = node;
        this.offset = 0;
        this.dimension = dimension;
        this.dimensionMultiplier = multiplier;
    }

    public void dependsOn(int type, ResolutionNode node, int offset) {
        this.type = type;
        resolve(node, offset);
    }

    /**
     * Resolves this node to value from resolvedTarget.
     */
    public void resolveTo(ResolutionNode resolvedTarget, float value) {
        this.resolvedTarget = resolvedTarget;
        this.value = value;
        resolve();
    }

    /**
     * Marks the node resolved as it stands and updates its dependents.
     */
    public void resolve() {
        state = 1;
        for (ResolutionNode node : dependents) {
            if (node.target == this || node.dimension == this) {
                node.update();
            }
        }
    }

    /**
     * Resolves from target and dimension once both are resolved. A dimension node's value is a
     * length, so its own origin is not taken.
     */
    private void update() {
        if (target == null || target.state != 1 || (dimension != null && dimension.state != 1)) {
            return;
        }
        float position = target.value + offset;
        if (dimension != null) {
            position += dimensionMultiplier * dimension.value;
        }
        // Already there: stops two nodes that follow each other from updating each other forever.
        if (state == 1 && resolvedTarget == target.resolvedTarget && value == position) {
            return;
        }
        resolveTo(target.resolvedTarget, position);
    }

    /**
     * Fixes a resolved anchor in the solver at its value from its resolved target.
     */
    public void addToSolver(LinearSystem system) {
        if (state != 1 || anchor == null) {
            return;
        }
        SolverVariable variable = system.createObjectVariable(anchor);
        if (resolvedTarget == null || resolvedTarget.anchor == null) {
            system.addEquality(variable, (int) (value + 0.5f));
        } else {
            system.addEquality(variable, system.createObjectVariable(resolvedTarget.anchor), (int) (value + 0.5f), 6);
        }
    }
}
