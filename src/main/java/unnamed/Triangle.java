package unnamed;

public class Triangle {

	/**
	 * Always holds three entries; the no-arg constructor leaves all of them null.
	 */
	Rect5[] corners = new Rect5[3];

	public Triangle() {
		
	}
	
	public Triangle(Rect5 a, Rect5 b, Rect5 c)
	{
		corners[0] = a;
		corners[1] = b;
		corners[2] = c;
	}

}
