package unnamed;
/**
 * The mini map's tables. mapSlotOffsets holds the world position (x, y in 16-pixel tiles) of each
 * of the 29 destinations that state flags 100..128 unlock; itemFlags holds one entry per map 1..259,
 * where bit 128 unlocks destination (low seven bits) on entering that map. Their rows are not in
 * the code: both are zero-filled placeholders as wide as their callers index.
 */
public interface SceneHandler {
    short[] mapSlotOffsets = new short[29 * 2];
    short[] itemFlags = new short[259];
}
