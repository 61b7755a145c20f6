/*
 * DrawList order-list node: value is a slot index, and next is the following node.
 */
package unnamed;

public class ListNode {
	public int value;
	public int next;
}
