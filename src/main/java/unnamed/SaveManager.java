package unnamed;

/// <summary>State machine save or load manager.</summary>
public class SaveManager
{

	/// <summary>Gets the Save file name.</summary>
	public static String saveFileName()
	{
		return "SAVE.BIN";
	}

	/// <summary>The Save file handle decorator.</summary>
	private InternalFile saveFile = new InternalFile();

	/**
	 * Records only the operation code and the payload; length is not used. State is unchanged, so
	 * process does nothing until state becomes 1.
	 */
	public void start(int slot, byte[] payload, int length)
	{
		this.slot = slot;
		this.data = payload;
	}

	/// <summary>Advances this instance by one tick.</summary>
	public void process()
	{
		// One step per call: 1 picks the operation from slot, 2 and 4 write data, 3 reads it, and
		// 5 clears. Each step ends back at state 0.
		switch (this.state)
		{
			case 1: this.prepareState(); break;
			case 2:
			case 4:
			{
				String fileName = saveFileName();
				// Result is -1 when the file will not open, -2 on a failed write, and 0 on
				// success.
				if (!saveFile.open(fileName, 2))
				{
					this.result = -1;
				}
				else
				{
					try
					{
						saveFile.writeBytes(this.data);
						this.result = 0;
					}
					catch (Exception ex)
					{
						this.result = -2;
					}
				}
				// reset overwrites this 5 at once, returning to idle and clearing slot.
				this.state = 5;
				this.reset();
				break;
			}
			case 3:
			{
				String fileName = saveFileName();
				// Result is -3 on a failed read and -1 when there is no file. On success, data
				// is replaced by the file contents.
				if (!saveFile.open(fileName, 1))
				{
					this.result = -1;
				}
				else
				{
					try
					{
						this.data = saveFile.readBytes();
						this.result = this.data != null ? 0 : -1;
					}
					catch (Exception ex)
					{
						this.result = -3;
					}
				}
				this.state = 5;
				this.reset();
				break;
			}
			case 5: this.reset(); break;
			default: break;
		}
	}

	/// <summary>
	/// Resets the save manager (this is an internal
	/// interface).
	/// </summary>
	public void reset()
	{
		this.slot = 0;
		this.state = 0;
	}

	/// <summary>Called for delegation; sets the state.</summary>
	public void prepareState()
	{
		// Slots 1 and 3 write, 2 reads, and any other value goes to 5. The result is cleared for
		// the new run.
		this.state = 1;
		switch (this.slot)
		{
			case 1: this.state = 2; break; // write
			case 2: this.state = 3; break; // read
			case 3: this.state = 4; break; // write
			default: this.state = 5; break; // reset
		}
		this.result = 0;
	}

	/// <summary>Whether this instance is idle.</summary>
	public boolean isIdle()
	{
		return this.state == 0;
	}

	/// <summary>Gets the Data bytes.</summary>
	public byte[] getData()
	{
		return this.data;
	}

	/// <summary>Gets the operation result.</summary>
	public int getResult()
	{
		return this.result;
	}

	/// <summary>Gets the requested operation.</summary>
	public int getSlot()
	{
		return this.slot;
	}

	/// <summary>The data bytes.</summary>
	private byte[] data = null;
	/// <summary>The requested operation.</summary>
	private int slot = 0;
	/// <summary>The task state.</summary>
	private int state = 0;
	/// <summary>The task result.</summary>
	private int result = 0;
}
