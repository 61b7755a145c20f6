package unnamed;

/**
 * A tile entry of a layer's lookup data, 9 bytes: tile id (u16 LE), palette index, flags (bit 0:
 * blank, the base tile is still drawn), sprite offset (s16 LE), two sprite indices (s8, -1 for
 * none) and the sprite layer (0 or 1).
 */
public class TileDef {
	private final StridedByteBuffer entry;

	public TileDef(StridedByteBuffer data, int offset) {
		entry = new StridedByteBuffer(data, offset);
	}

	public int getTileId() {
		return entry.getUnsignedShort(0);
	}

	public int getPaletteIndex() {
		return entry.getUnsignedByte(2);
	}

	public boolean isBlank() {
		return (entry.getUnsignedByte(3) & 1) != 0;
	}

	public int getSpriteOffset() {
		return entry.getShort(4);
	}

	public int getSpriteIndex(int i) {
		return (byte)entry.getUnsignedByte(6 + i);
	}

	public int getLayer() {
		return entry.getUnsignedByte(8);
	}
}
