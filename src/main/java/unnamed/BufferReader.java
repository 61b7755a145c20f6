package unnamed;

/**
 * A slot's reader over its layer data (SpriteManager.addSpriteFull). Nothing reads through it yet.
 */
public class BufferReader {
}
