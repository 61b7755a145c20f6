package unnamed;

public abstract class StepTask
{
	protected TaskList owner = null;
	protected StepTask prev = null;
	protected StepTask next = null;
	
	public abstract boolean step();
	
	public void unlink()
	{ 
		if (isLinked()) 
		{
			owner.remove(this);
		}
	}

	public boolean isLinked()
	{ 
		// owner is non-null exactly while the task sits in a list. unlink does nothing otherwise.
		return owner != null; 
	}
}
