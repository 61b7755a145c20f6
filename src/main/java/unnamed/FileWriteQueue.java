/*
 * Queues file saves for a background thread, which the first getInstance call starts and which
 * saves each entry through DataStore in queue order. Requests sit in a ring of 512 reusable slots.
 * Callers advance writeIndex, the writer advances readIndex, and pending counts the filled slots.
 * state becomes WRITE on each enqueue and returns to NONE only after the writer has emptied the
 * ring, which is what isBusy reports.
 */
package unnamed;

public class FileWriteQueue extends Node2 implements Runnable
{
	private static FileWriteQueue instance;
	
	class WriteRequest
	{
		public DataStore.DataKind kind;
		public String name;
		public Node2 timestamp;
		public byte[] data;
		
		private WriteRequest()
		{}
	}
	
	static enum WriteState
	{
		NONE,
		WRITE
	}
	
	private WriteState state;
	private WriteRequest[] queue;
	private int readIndex;
	private int writeIndex;
	private volatile int pending;
	
	private FileWriteQueue()
	{
	this.queue = new WriteRequest[512];
	setTag("FileWriter");
	this.initQueue();
	}
	
	public static FileWriteQueue getInstance()
	{
		if (instance == null)
		{
			instance = new FileWriteQueue();
			(new Thread(FileWriteQueue.instance)).start();
		}
		return instance;
	}
	
	private synchronized void enqueue(DataStore.DataKind kind, byte[] data, String bundleName, String documentName)
	{
	// A full ring blocks the caller; wait releases the monitor so the writer can take its lock and
	// lower pending.
	while(this.pending == 512)
		try { this.wait(1L); } catch(InterruptedException ex) { ex.printStackTrace(); }
	// writeDocument passes its dir here, so writeDocument(data, "a.sav", "save/") stores the name
	// "save/a.sav".
	if(documentName != null)
		this.queue[this.writeIndex].name = documentName + bundleName;
	else
		this.queue[this.writeIndex].name = bundleName;
	this.queue[this.writeIndex].kind = kind;
	this.queue[this.writeIndex].timestamp = Task.current();
	this.queue[this.writeIndex].data = data;
	if((++this.writeIndex) >= 512)
		this.writeIndex = 0;
	++this.pending;
	// writeIndex catches up with readIndex only when this request has filled all 512 slots.
	if(this.writeIndex == this.readIndex)
		this.logInfo("QUEUE OVER !!", new Object[0]);
	this.state = FileWriteQueue.WriteState.WRITE;
	}
	
	private void initQueue()
	{
	this.state = FileWriteQueue.WriteState.NONE;
	this.readIndex = 0;
	this.writeIndex = 0;
	this.pending = 0;
	// All slots are created once and then reused, so enqueue only overwrites their fields.
	for(int i = 0; i < 512; ++i)
		this.queue[i] = new WriteRequest();
	}
	
	public void writeBundle(byte[] data, String name)
	{
	this.enqueue(DataStore.DataKind.BUNDLE_DATA, data, name, null);
	}
	
	public void writeDocument(byte[] data, String name, String dir)
	{
	this.enqueue(DataStore.DataKind.DOCUMENT_DATA, data, name, dir);
	}
	
	public synchronized boolean isBusy()
	{
	return this.state != FileWriteQueue.WriteState.NONE;
	}

	@Override
	public void run()
	{
	while (true)
	{
	try {
		// Polls every 33 ms and returns once instance is null; an InterruptedException restarts
		// the loop.
		while(FileWriteQueue.instance != null)
		{
		switch(this.state)
			{
			case WRITE:
				while(FileWriteQueue.instance != null && this.pending > 0)
				{
				// Through the store itself: AppController.release drops its reference to the store while
				// the writer, left running, still writes what was queued.
				switch(this.queue[this.readIndex].kind) {
				case DOCUMENT_DATA:
					DataStore.getInstance().saveDocument(this.queue[this.readIndex].name, this.queue[this.readIndex].data, this.queue[this.readIndex].data.length);
					break;
				case BUNDLE_DATA:
					DataStore.getInstance().saveBundleFile(this.queue[this.readIndex].name, this.queue[this.readIndex].data, this.queue[this.readIndex].data.length);
					break;
				default:
					--this.pending;
					continue;
				}
				
				// Dropping the slot's references lets the saved byte array be collected before the
				// slot is reused.
				this.queue[this.readIndex].name = null;
				this.queue[this.readIndex].timestamp = null;
				this.queue[this.readIndex].data = null;
				
				if(++this.readIndex >= 512)
					this.readIndex = 0;
				
				// Decrements under the lock because callers read and raise pending inside
				// synchronized enqueue.
				synchronized(this) { --this.pending; }
				Thread.sleep(1L);
				}
				
				// Checked under the lock so an enqueue arriving after the drain keeps state at
				// WRITE.
				synchronized(this) { if(this.pending == 0) this.state = FileWriteQueue.WriteState.NONE; }
				break;
			case NONE:
			}
			
			if(FileWriteQueue.instance == null)
				return;
			else
				Thread.sleep(33L);
			}
		return;
		}
		catch(InterruptedException ex) { ex.printStackTrace(); }
	}
	}
}
