/*
 * Builds tree nodes only through the two factories, since the constructor is private. A leaf has
 * null children and a range at the given start with length 0, while a branch holds the children
 * array with start 0 and length equal to its child count.
 */
package unnamed;

public class RangeNode {
    public class Range
    {
        public int start;
        public int length;
    }

    private RangeNode() {

    }

    public static RangeNode createLeaf(String name, int start, int type)
    {
        RangeNode ne = new RangeNode();
        ne.children = null;
        ne.range = ne.new Range();
        ne.range.start = start;
        ne.range.length = 0;
        ne.kind = type;

        return ne;
    }

    public static RangeNode createBranch(String name, RangeNode[] children, int type)
    {
        RangeNode ne = new RangeNode();
        ne.children = children;
        ne.range = ne.new Range();
        ne.range.start = 0;
        ne.range.length = children.length;
        ne.kind = type;

        return ne;
    }

    public RangeNode[] children;
    public Range range;
    public int kind;
}
