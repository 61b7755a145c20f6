package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The index of a layer's tile entries (TileDef) by tile id and palette index. addEntry collects,
 * finish builds the index; a later entry for the same tile and palette wins.
 */
public class TileDefIndex {
	private final ArrayList<TileDef> entries = new ArrayList<TileDef>();
	private final HashMap<Integer, TileDef> index = new HashMap<Integer, TileDef>();

	public void addEntry(StridedByteBuffer data, int offset) {
		entries.add(new TileDef(data, offset));
	}

	public void finish() {
		index.clear();
		for (TileDef entry : entries)
			index.put(key(entry.getTileId(), entry.getPaletteIndex()), entry);
	}

	public TileDef find(int tileId, int paletteIndex) {
		return index.get(key(tileId, paletteIndex));
	}

	private static int key(int tileId, int paletteIndex) {
		return (tileId << 8) | paletteIndex;
	}
}
