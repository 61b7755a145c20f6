package unnamed;

/// <summary>
/// Two-dimensional rectangle, four single-precision real numbers.
/// </summary>
public class Rect6
{

	/// <summary>Initializes a new Rect6 with all zeroes.</summary>
	public Rect6()
	{
		this.x = 0.0f;
		this.y = 0.0f;
		this.width = 0.0f;
		this.height = 0.0f;
	}

	/// <summary>Initializes a new Rect6 with the given values.</summary>
	public Rect6(float x, float y, float width, float height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/// <summary>Initializes a new Rect6 with the vec.</summary>
	public Rect6(Vec4 vec)
	{
		// Maps first, second, third and fourth to x, y, width and height, in that order.
		this.x = vec.first;
		this.y = vec.second;
		this.width = vec.third;
		this.height = vec.fourth;
	}

	/// <summary>x is 'first'.</summary>
	public float x;
	/// <summary>y is 'second'.</summary>
	public float y;
	/// <summary>width is 'third'.</summary>
	public float width;
	/// <summary>height is 'fourth'.</summary>
	public float height;

	/// <summary>Sets a Rect6.</summary>
	public void set(Vec4 vec)
	{
		// Same field order as the Vec4 constructor; overwrites all four values.
		this.x = vec.first;
		this.y = vec.second;
		this.width = vec.third;
		this.height = vec.fourth;
	}
}
