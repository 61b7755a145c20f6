/*
 * Holds three Rect2 corners in a fixed array; the no-argument form leaves all three null.
 */
package unnamed;

public class Triangle {

	Rect2[] corners = new Rect2[3];

	public Triangle() {
		
	}
	
	public Triangle(Rect2 a, Rect2 b, Rect2 c)
	{
		corners[0] = a;
		corners[1] = b;
		corners[2] = c;
	}

}
