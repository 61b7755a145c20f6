/*
 * Keeps Releasable values in a circular doubly linked list of ListNode2 nodes, closed by one
 * sentinel node whose value is null. add inserts just before the sentinel, so values stay in
 * insertion order. Searches walk forward from a start node until they reach the sentinel. Every
 * removal unlinks the node and then releases it, which also disposes its value.
 */
package unnamed;

public class IntrusiveList<_Tp extends Releasable> {
    /**
     * The sentinel starts linked to itself, so on an empty list first() returns the sentinel and
     * isEmpty is true.
     */
    private ListNode2<_Tp> sentinel = new ListNode2<>();

    public ListNode2<_Tp> first() {
        return sentinel.next;
    }

    public boolean isEmpty() {
        return sentinel.next == sentinel;
    }

    public void insertBefore(ListNode2<_Tp> listNode2, _Tp value) {
        if (value == null) {
            Assert.check(false, "list#insert");
        }
        if (listNode2 == null) {
            Assert.check(false, "list#insert");
        }
        // The new node is spliced between listNode2.prev and listNode2; inserting before the
        // sentinel makes it the last element.
        ListNode2<_Tp> node = new ListNode2(value);
        node.prev = listNode2.prev;
        node.next = listNode2;
        if (listNode2.prev != null) {
            listNode2.prev.next = node;
        }
        listNode2.prev = node;
    }

    public ListNode2<_Tp> remove(_Tp value) {
        ListNode2<_Tp> node = findFrom(first(), value);
        if (node != null) {
            node = removeNode(node);
        }
        return node;
    }

    public ListNode2<_Tp> removeNode(ListNode2<_Tp> node) {
        // next is read before unlink and release because release clears the node's links; the
        // caller gets the successor, or the sentinel for the last node, to continue a walk.
        ListNode2<_Tp> next = node.next;
        node.unlink();

        node.release();
        return next;
    }

    public ListNode2<_Tp> findFrom(ListNode2<_Tp> node, _Tp value) {
        ListNode2<_Tp> end = getSentinel();
        while (node != end) {
            if (node.matches(value)) {
                return node;
            }
            node = node.getNext();
        }

        return null;
    }

    public ListNode2<_Tp> find(_Tp value) {
        return findFrom(first(), value);
    }

    public void add(_Tp value) {
        insertBefore(getSentinel(), value);
    }

    public void clear() {
        removeRange(first(), getSentinel());
    }

    public ListNode2<_Tp> removeRange(ListNode2<_Tp> node, ListNode2<_Tp> excludedTop) {
        while (node != excludedTop) {
            if (node == null)
                break;

            node = removeNode(node);
        }

        return excludedTop;
    }

    public ListNode2<_Tp> getSentinel() {
        return sentinel;
    }
}
