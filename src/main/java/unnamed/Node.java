/*
 * A node in a first-child, next-sibling tree, each owning its own ObjState. addChild appends at
 * the end of the sibling chain, and copyFrom copies one node's fields shallowly.
 */
package unnamed;

public class Node {
    public StridedByteBuffer icon;
    public int depth;
    public int width;
    public int order;
    public ObjState attr;
    public Node child;
    public Node sibling;
    public Renderer3 data;
    public PatternEffectPlayer renderer;
    public int refCount;
    public ModelInstance owner;
    public int priority;
    public int mark;
    public short px;
    public short py;
    public short pz;

    public Node() {
        ObjState attr = new ObjState();
        this.attr = attr;
        this.child = null;
        this.sibling = null;
        this.data = null;
        this.renderer = null;
        this.refCount = 0;
        this.owner = null;
        // icon, depth, width and order keep Java defaults; priority alone starts at -1.
        this.priority = -1;
        this.mark = 0;
        this.px = (short)0;
        this.py = (short)0;
        this.pz = (short)0;
    }

    /**
     * Walks from child to the last sibling, so appending costs one step per existing child.
     * node.sibling is cleared only in that branch, so a first child keeps any sibling it already
     * had.
     */
    public void addChild(Node node) {
        Node n = this.child;
        if (n != null) {
            while (n.sibling != null)
                n = n.sibling;
            n.sibling = node;
            node.sibling = null;
        } else {
            this.child = node;
        }
    }

    /**
     * attr is copied into this node's own ObjState. child and sibling are shared references, so
     * the copy points into the same tree as src.
     */
    public void copyFrom(Node src) {
        this.attr.copyFrom(src.attr);
        this.data = src.data;
        this.icon = src.icon;
        this.renderer = src.renderer;
        this.refCount = src.refCount;
        this.owner = src.owner;
        this.priority = src.priority;
        this.mark = src.mark;
        this.px = src.px;
        this.py = src.py;
        this.pz = src.pz;
        this.depth = src.depth;
        this.width = src.width;
        this.order = src.order;
        this.child = src.child;
        this.sibling = src.sibling;
    }
}
