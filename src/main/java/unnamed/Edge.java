package unnamed;

public class Edge {

	Rect5 start;
	Rect5 end;
	int index;

	/**
	 * Gives fresh empty rectangles; the other constructor stores the given references.
	 */
	public Edge() {	
		start = new Rect5();
		end = new Rect5();
	}
	
	public Edge(Rect5 start, Rect5 end, int index)
	{
		this.start = start;
		this.end = end;
		this.index = index;
	}
	
}
