/*
 * Keeps an intrusive list of holders that wrap Listener objects under an integer group id.
 * updateAll walks that list from its first node to the sentinel and calls draw on each wrapped
 * listener. For isSame, two groups count as the same when their ids match, whatever listeners they
 * hold. reset, dispose and release do nothing.
 */
package unnamed;

public class ListenerGroup implements Releasable {
    protected int groupId;
    protected IntrusiveList<ValueHolder<Listener>> items;

    public ListenerGroup(final int groupId) {
        this.groupId = groupId;
        this.items = new IntrusiveList<>();
    }

    public void reset() {
    }

    public void addItem(final ValueHolder<Listener> item) {
        this.items.add(item);
    }

    public boolean equalsGroup(final ListenerGroup other) {
        return this.groupId == other.groupId;
    }

    @Override
    public boolean isSame(final Releasable other) {
        if (other instanceof ListenerGroup) {
            return this.equalsGroup((ListenerGroup) other);
        }
        // Other is not a ListenerGroup here, so it cannot be this object, and Object's identity
        // equality returns false, including for null.
        return super.equals(other);
    }

    /**
     * Calls draw on each listener in list order, stopping at the sentinel.
     */
    public void updateAll() {
        // Raw node types are cast back to ValueHolder and Listener on each step; the loop ends at
        // the list's sentinel node rather than at null.
        ListNode2 current = this.items.first();
        final ListNode2<ValueHolder<Listener>> sentinel = this.items.getSentinel();

        while (current != sentinel) {
            ((Listener) ((ValueHolder) current.getValue()).getValue()).draw();
            current = current.getNext();
        }
    }

    public void removeItem(final ValueHolder<Listener> item) {
        this.items.remove(item);
    }

    @Override
    public void dispose() {
        return;
    }

    public void release() {
        return;
    }
}
