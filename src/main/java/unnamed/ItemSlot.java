package unnamed;

/// <summary>Item slot information.</summary>
public class ItemSlot
{

	/// <summary>Item description.</summary>
	public IntTriple3 item;
	/// <summary>Number of copies.</summary>
	public int count;
	/// <summary>Label text.</summary>
	public String label;
}
