/*
 * Nodes are chained through sibling, highest order first; insert places a node after any node of
 * equal order.
 */
package unnamed;

public class SortedNodeList {
    public Node head;

    public SortedNodeList() {
        this.clear();
    }

    public void clear() {
        this.head = null;
    }

    // keeps the list sorted by descending order
    public void insert(Node node) {
        Node prev = null;

        Node cur;
        for (cur = head; cur != null; prev = cur, cur = cur.sibling)
            if (node.order > cur.order)
                break;

        // If the loop stopped at head, including an empty list, the node becomes the new head.
        if (head == cur)
            head = node;
        else
            prev.sibling = node;
        node.sibling = cur;
    }

    public Node getHead() {
        return this.head;
    }
}
