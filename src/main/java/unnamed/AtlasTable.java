/*
 * Defines fixed sprite tables for a weapon sheet and an item sheet, each naming its image file and
 * the rectangles cut from it. The static block fills every array when the class is initialized, so
 * the empty constructor adds nothing and callers read the public static fields directly.
 */
package unnamed;

/// <summary>Static sprite and item definitions for the atlas table.</summary>
public class AtlasTable
{

	public AtlasTable()
	{
	}

	public static TextLabel[] weaponSprites = new TextLabel[1];
	public static RectHolder2[] weaponRects;
	public static TextLabel[] itemSprites;
	public static RectHolder3[] itemRects;

	static
	{
		weaponSprites[0] = new TextLabel("wepon_ff1.png");

		// Cells are 36 by 36 on a 38-unit pitch starting at 1, four per row: index 5 is column 1,
		// row 1, so x = 1 + 38 = 39 and y = 39.
		weaponRects = new RectHolder2[13];
		weaponRects[0] = new RectHolder2(1.0f, 1.0f, 36.0f, 36.0f);
		weaponRects[1] = new RectHolder2(39.0f, 1.0f, 36.0f, 36.0f);
		weaponRects[2] = new RectHolder2(77.0f, 1.0f, 36.0f, 36.0f);
		weaponRects[3] = new RectHolder2(115.0f, 1.0f, 36.0f, 36.0f);
		weaponRects[4] = new RectHolder2(1.0f, 39.0f, 36.0f, 36.0f);
		weaponRects[5] = new RectHolder2(39.0f, 39.0f, 36.0f, 36.0f);
		weaponRects[6] = new RectHolder2(77.0f, 39.0f, 36.0f, 36.0f);
		weaponRects[7] = new RectHolder2(115.0f, 39.0f, 36.0f, 36.0f);
		weaponRects[8] = new RectHolder2(1.0f, 77.0f, 36.0f, 36.0f);
		weaponRects[9] = new RectHolder2(39.0f, 77.0f, 36.0f, 36.0f);
		weaponRects[10] = new RectHolder2(77.0f, 77.0f, 36.0f, 36.0f);
		weaponRects[11] = new RectHolder2(115.0f, 77.0f, 36.0f, 36.0f);
		weaponRects[12] = new RectHolder2(1.0f, 115.0f, 36.0f, 36.0f);

		itemSprites = new TextLabel[1];
		itemSprites[0] = new TextLabel("item1_ff1.png");

		itemRects = new RectHolder3[4];
		itemRects[0] = new RectHolder3(1.0f, 1.0f, 36.0f, 36.0f);
		itemRects[1] = new RectHolder3(39.0f, 1.0f, 36.0f, 36.0f);
		itemRects[2] = new RectHolder3(77.0f, 1.0f, 36.0f, 36.0f);
		itemRects[3] = new RectHolder3(115.0f, 1.0f, 36.0f, 36.0f);
	}
}
