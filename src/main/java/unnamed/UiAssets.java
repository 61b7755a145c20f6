/*
 * Static tables for UI artwork: a scrollbar image with four regions, a magic image with two icon
 * frames, two button images, and seven IconFrames entries.
 */
package unnamed;

/**
 * UI asset definitions.
 */
public class UiAssets {

	public static ScrollbarImage[] scrollbarImages = new ScrollbarImage[] { new ScrollbarImage("scrollbar.png") };

	public static ScrollRegion[] scrollRegions = new ScrollRegion[] {
			new ScrollRegion(24, 20, 20, 9),
			new ScrollRegion(24, 2, 20, 15),
			new ScrollRegion(24, 32, 20, 9),
			new ScrollRegion(2, 7, 20, 35)
	};

	public static MagicImage[] magicImages = new MagicImage[] { new MagicImage("magic.png") };

	/**
	 * The two frames differ only in their first value, 1 versus 39.
	 */
	public static IconFrame[] frames = new IconFrame[] {
			new IconFrame(1, 1, 36, 36),
			new IconFrame(39, 1, 36, 36)
	};

	public static ButtonImage[] buttonImages = new ButtonImage[] {
			new ButtonImage("ButtonBase.png"),
			new ButtonImage("ButtonIcon.png")
	};

	/**
	 * In each entry, the primary and secondary rectangles differ only in the second value, for
	 * example 1 versus 22. The first three entries leave the third rectangle all zero. The last
	 * four set it, with leading values of 0 or -2 and trailing values of 20 and 22 in one order or
	 * the other.
	 */
	public static IconFrames[] iconFrames = new IconFrames[] {
			new IconFrames(2, 1, 6, 19, 2, 22, 6, 19, 0, 0, 0, 0),
			new IconFrames(14, 1, 2, 19, 14, 22, 2, 19, 0, 0, 0, 0),
			new IconFrames(24, 1, 6, 19, 24, 22, 6, 19, 0, 0, 0, 0),
			new IconFrames(2, 2, 20, 20, 2, 24, 20, 20, 0, 0, 20, 22),
			new IconFrames(24, 2, 20, 20, 24, 24, 20, 20, 0, -2, 20, 22),
			new IconFrames(46, 2, 20, 20, 46, 24, 20, 20, 0, 0, 22, 20),
			new IconFrames(68, 2, 20, 20, 68, 24, 20, 20, -2, 0, 22, 20)
	};
}
