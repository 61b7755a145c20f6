package unnamed;

/**
 * An authored object shape from a shape table: the bounding box of the whole object (its offset
 * from the object position, size, and source position in the texture) and its parts, each one
 * hardware object with its tile number, offset, size and source position. Offsets are in the
 * doubled 480x320 screen. An entry is read as little-endian halfwords: part count, then the box
 * (offsetX, offsetY, width, height, srcX, srcY, all signed), then 7 halfwords per part (tile,
 * offsetX, offsetY, width, height, srcX, srcY).
 */
public class ObjShape {
	public int partCount;
	public int offsetX;
	public int offsetY;
	public int width;
	public int height;
	public int srcX;
	public int srcY;
	public Part[] parts;

	public static class Part {
		public int tileIndex;
		public int offsetX;
		public int offsetY;
		public int width;
		public int height;
		public int srcX;
		public int srcY;
	}

	public ObjShape(StridedByteBuffer entry) {
		partCount = entry.getUnsignedShort(0);
		offsetX = entry.getShort(2);
		offsetY = entry.getShort(4);
		width = entry.getShort(6);
		height = entry.getShort(8);
		srcX = entry.getShort(10);
		srcY = entry.getShort(12);
		parts = new Part[partCount];
		for (int i = 0; i < partCount; i++) {
			int at = 14 + i * 14;
			Part p = new Part();
			p.tileIndex = entry.getUnsignedShort(at);
			p.offsetX = entry.getShort(at + 2);
			p.offsetY = entry.getShort(at + 4);
			p.width = entry.getShort(at + 6);
			p.height = entry.getShort(at + 8);
			p.srcX = entry.getShort(at + 10);
			p.srcY = entry.getShort(at + 12);
			parts[i] = p;
		}
	}
}
