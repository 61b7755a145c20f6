/*
 * Static tables of map-screen assets: sprites with their placement, a talk image, four marker
 * positions, and two multi-rectangle images that the static block builds when the class loads.
 */
package unnamed;

/**
 * Map and UI asset definitions.
 */
public class MapAssets {

	public static ImageSprite[] sprites = new ImageSprite[] {
			new ImageSprite("pad.png", 0, 0),
			new ImageSprite("hari_03.png", 86, 79),
			new ImageSprite("hari_01.png", 79, 88),
			new ImageSprite("hari_02.png", 14, 79),
			new ImageSprite("hari_00.png", 79, 14),
			new ImageSprite("DButton.png", 70, 71)
	};

	public static ImageName[] talkImages = new ImageName[] { new ImageName("talk.png") };

	public static Position3[] markers = new Position3[] {
			new Position3(-20, -20),
			new Position3(280, -20),
			new Position3(-20, 112),
			new Position3(110, 110)
	};

	public static MultiFrameImage menuMark;

	public static ImageRegions buttonImage;

	static {
		// Both frames share the same last two values, 13 and 9, and differ only in the second
		// value, 0 versus 10.
		menuMark = new MultiFrameImage("MenuMark.png",
				0, 0, 13, 9,
				0, 10, 13, 9,
				460, 256, 13, 9);

		// DButton.png also appears in sprites at 70, 71; here the up and down rectangles differ
		// only in y, 80 versus 0, and are both 80 by 80.
		buttonImage = new ImageRegions("DButton.png",
				0, 80, 80, 80,
				0, 0, 80, 80,
				380, 165, 80, 80,
				360, 165, 120, 110);
	}
}
