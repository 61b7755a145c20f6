/*
 * Pairs an Edge array with a separate count, storing both exactly as given.
 */
package unnamed;

public class EdgeGroup {

	Edge[] edges;
	int count;

	public EdgeGroup(Edge[] edges, int count) {
		this.edges = edges;
		this.count = count;
	}

}
