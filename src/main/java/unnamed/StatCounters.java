/*
 * Six plain counters that reset sets back to zero.
 */
package unnamed;

public class StatCounters {
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;
	public int count;
	public int total;

	public void reset() {
		this.minX = 0;
		this.minY = 0;
		this.maxX = 0;
		this.maxY = 0;
		this.count = 0;
		this.total = 0;
	}
}
