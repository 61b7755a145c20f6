package unnamed;

import java.util.ArrayList;

/**
 * childCount is kept alongside the list and must equal children.size(); getChild and removeChild
 * bound by it.
 */
public class ContainerNode
extends SceneNode {
    private ArrayList<SceneNode> children = new ArrayList<>();
    private int childCount = 0;

    public SceneNode getChild(int index) {
        // Only the upper bound is checked.
        Assert.check(index < this.childCount);
        return this.children.get(index);
    }

    public void addChild(SceneNode node) {
        ContainerNode parent = node.getParent();
        // A node is taken from its old parent before insertion, so it has one parent at most (and
        // a node added again to this container is placed among the others).
        if (parent != null) {
            parent.removeChild(node);
        }
        // The node goes right after the first child with a lower z-order, or at the end.
        int order = 0;
        // Z-orders [5, 3, 1] plus a node of 4 stop at 3, giving [5, 3, 4, 1]. An empty list
        // inserts at 0.
        for (int i = 0; i < this.children.size(); i = order) {
            order = i + 1;
            if (this.children.get(i).getZOrder() < node.getZOrder()) break;
        }
        this.children.add(order, node);
        node.setParent(this);
        this.childCount++;
    }

    @Override
    public void update() {
        for (int i = 0; i < this.children.size(); ++i) {
            this.children.get(i).update();
        }
    }

    public void removeChild(SceneNode child) {
        for (int i = 0; i < this.childCount; ++i) {
            if (!this.children.get(i).equals(child)) continue;
            this.children.remove(i);
            child.setParent(null);
            this.childCount--;
            return;
        }
    }

    public int getChildCount() {
        return this.childCount;
    }

    @Override
    public void draw() {
        if (this.isActive()) {
            // Children are drawn relative to this node, then moved back.
            Vec2F originalPosition = new Vec2F();
            // The shift reaches only nodes whose getPosition returns their stored object.
            Offset4 parentPosition = this.getPosition();
            for (int i = 0; i < this.children.size(); ++i) {
                SceneNode node = this.children.get(i);
                Offset4 p = node.getPosition();
                originalPosition.posX = p.x;
                originalPosition.posY = p.y;
                p.x += parentPosition.x;
                p.y += parentPosition.y;
                node.draw();
                p.x = originalPosition.posX;
                p.y = originalPosition.posY;
            }
        }
    }

    @Override
    public void release() {
        super.release();
        for (int i = this.children.size() - 1; i >= 0; --i) {
            this.removeChild(this.children.get(i));
        }
        this.children.clear();
    }
}
