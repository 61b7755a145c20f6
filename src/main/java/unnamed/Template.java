/*
 * Reads a flat short array: kind, flags and size at 0-2, then four id/min/max triplets at 3-5,
 * 6-8, 9-11 and 12-14, so the array needs at least 15 entries.
 */
package unnamed;

public class Template {
	public int kind;
	public int flags;
	public int size;
	public Triplet[] parts;

	public Template(short[] data) {
		this.kind = data[0];
		this.flags = data[1];
		this.size = data[2];
		this.parts = new Triplet[4];

		for(int i = 0; i < 4; i++) {
			int off = 3 + i * 3;
			this.parts[i] = new Triplet(data[off + 0], data[off + 1], data[off + 2]);
		}
	}

	public static class Triplet {
		public int id;
		public int min;
		public int max;

		public Triplet(int id, int min, int max) {
			this.id = id;
			this.min = min;
			this.max = max;
		}
	}
}
