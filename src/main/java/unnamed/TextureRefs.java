package unnamed;

import java.util.HashMap;

/**
 * How many holders each texture and each slot layer has (models acquire them on load and release
 * them when done). A count that falls to zero drops its entry.
 */
public class TextureRefs {
	private final HashMap<Integer, Integer> textures = new HashMap<Integer, Integer>();
	private final HashMap<Long, Integer> layers = new HashMap<Long, Integer>();

	public void acquire(int textureId) {
		add(textures, textureId, 1);
	}

	public void release(int textureId) {
		add(textures, textureId, -1);
	}

	public void acquire(int slot, int layer) {
		add(layers, ((long)slot << 32) | (layer & 0xFFFFFFFFL), 1);
	}

	public void release(int slot, int layer) {
		add(layers, ((long)slot << 32) | (layer & 0xFFFFFFFFL), -1);
	}

	private static <K> void add(HashMap<K, Integer> counts, K key, int delta) {
		Integer n = counts.get(key);
		int count = (n == null ? 0 : n) + delta;
		if (count > 0)
			counts.put(key, count);
		else
			counts.remove(key);
	}
}
