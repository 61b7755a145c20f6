/*
 * Node of a circular doubly linked list holding one Releasable value. A new node links to itself
 * until it is spliced in, and release disposes the value and nulls every field.
 */
package unnamed;

public class ListNode2<_Tp extends Releasable> {
    public _Tp value;
    public ListNode2<_Tp> next;
    public ListNode2<_Tp> prev;

    public ListNode2() {
        this.value = null;
        this.next = this;
        this.prev = this;
    }

    public ListNode2(_Tp value) {
        this.value = value;
        this.next = this;
        this.prev = this;
    }

    public void unlink() {
        if (this.prev != null) {
            this.prev.next = this.next;
        }

        if (this.next != null) {
            this.next.prev = this.prev;
        }
    }

    public boolean matches(_Tp value) {
        // A node whose value is null, such as a sentinel or a released node, never matches
        // anything.
        if (this.value != null) {
            return this.value.isSame(value);
        }

        return false;
    }

    public void release() {
        if (this.value != null) {
            this.value.dispose();
        }

        this.value = null;
        this.next = null;
        this.prev = null;

    }

    public _Tp getValue() {
        return this.value;
    }

    public ListNode2<_Tp> getNext() {
        return this.next;
    }
}
