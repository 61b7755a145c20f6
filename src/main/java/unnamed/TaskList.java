package unnamed;

public class TaskList extends Task
{
	private Task head;
	private Task tail;
	
	public void add(Task task) 
	{
		// A task still queued runs its pending step before moving to the tail.
		if (task.isLinked())
		{
			task.step();
			remove(task);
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
		Task p = head;
		while (p != null) 
		{
			// Read before step, because remove clears p.next.
			Task next = p.next;
			if (!p.step()) remove(p);
			p = next;
		}
		// True while tasks remain, so a nested list stays queued until it empties.
		return head != null;
	}
	
	public void remove(Task task)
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
