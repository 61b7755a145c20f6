/*
 * Static asset table for the battle HUD: one background image, one icon layout, the overall size,
 * and four slot frames that are built lazily.
 */
package unnamed;

/**
 * Battle HUD asset definitions.
 */
public class BattleAssets {

	public static ImageRef[] backImages = new ImageRef[] { new ImageRef("BattleBack.png") };

	public static IconFrames[] layouts = new IconFrames[] { new IconFrames(2, 1, 60, 36, 2, 39, 60, 36, 410, 230,
			60, 36) };

	public static Vec2F size = new Vec2F(410, 230);

	private static RectPair[] frames;

	/**
	 * Builds the four frames on the first call and reuses them after that; index must be 0 to 3 or
	 * the array access throws.
	 */
	public static RectPair getFrame(int index) {
		if (frames == null) {
			frames = new RectPair[4];
			frames[0] = new RectPair(-1, -6, 48, 6, 7, 0, 9, 5);
			frames[1] = new RectPair(0, 0, 0, 0, 7, 0, 9, 5);
			frames[2] = new RectPair(-1, 0, 2, 54, 0.5f, 7, 5, 10);
			frames[3] = new RectPair(45, 0, 2, 54, 20, 7, 2, 10);
		}
		return frames[index];
	}
}
