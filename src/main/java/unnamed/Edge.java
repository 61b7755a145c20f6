/*
 * Pairs two Rect2 endpoints with an index; the no-argument form creates fresh empty endpoints.
 */
package unnamed;

public class Edge {

	Rect2 start;
	Rect2 end;
	int index;

	public Edge() {	
		start = new Rect2();
		end = new Rect2();
	}
	
	public Edge(Rect2 start, Rect2 end, int index)
	{
		this.start = start;
		this.end = end;
		this.index = index;
	}
	
}
