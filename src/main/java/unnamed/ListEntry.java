/*
 * Doubly linked list entry holding a byte buffer, an id and its own EffArc.
 */
package unnamed;

public class ListEntry
{

	public ListEntry()
	{
		state = new EffArc();
	}

	public StridedByteBuffer  data;
	public ListEntry prev;
	public ListEntry next;
	public int id;
	public EffArc state;
}
