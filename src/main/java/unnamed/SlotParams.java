package unnamed;

/**
 * The parameters a SpriteManager slot is added with. Nothing reads them yet.
 */
public class SlotParams {
}
