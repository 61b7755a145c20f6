package unnamed;

/**
 * The mode a SpriteManager slot is set to. Nothing reads it yet.
 */
public class SlotMode {
}
