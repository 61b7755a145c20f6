/*
 * A doubly linked queue of StepTask nodes that is itself a StepTask, so queues can nest. step runs
 * every queued task once, unlinks those returning false, and reports whether any remain. A task
 * belongs to at most one list through owner.
 */
package unnamed;

public class TaskList extends StepTask
{
	private StepTask head;
	private StepTask tail;
	
	public void add(StepTask task) 
	{
		// A task still linked elsewhere is run once and removed from its old list before being
		// appended here.
		if (task.isLinked())
		{
			task.step();
			task.owner.remove(task);
		}
		
		if (tail == null)
		{
			head = task;
		}
		else
		{
			tail.next = task;
		}
		
		task.prev = tail;
		tail = task;
		task.owner = this;
	}
	
	@Override
	public boolean step() 
	{
		StepTask p = head;
		while (p != null) 
		{
			// next is saved before stepping, because remove clears the node's links.
			StepTask next = p.next;
			if (!p.step()) remove(p);
			p = next;
		}
		return head != null;
	}
	
	/**
	 * Drops every queued task without running it.
	 */
	public void clear()
	{
		while (head != null)
		{
			remove(head);
		}
	}

	public void remove(StepTask task)
	{
		if (task.prev == null)
		{
			head = task.next;
		}
		else
		{
			task.prev.next = task.next;
		}
		if (task.next != null)
		{
			task.next.prev = task.prev;
		}
		else
		{
			tail = task.prev;
		}
		task.owner = null;
		task.prev = null;
		task.next = null;
	}
	
	
	public TaskList()
	{
		head = null;
		tail = null;
	}

}
