/*
 * Builds the menu's bar edges, their three groups, three tab shapes and 26 panel rectangles as
 * public static arrays at class load. GameLayout reads frameGroups, tabs and panels from here as
 * the first block of its combined index ranges, so its cutoffs of 3 and 26 match these sizes.
 */
package unnamed;

public class MenuLayout
{
	public static Edge[] headerBars;
	public static Edge[] leftPanels;
	public static Edge[] rightPanels;
	
	public static EdgeGroup[] frameGroups;
	
	public static Triangle[] tabs;
	public static Sprite2[] panels;
	
	static
	{
		headerBars = new Edge[1];
		leftPanels = new Edge[3];
		rightPanels = new Edge[2];
		
		// Follows the same pairing as GameLayout: rectangle (0,8,8,0) with last argument 1, and
		// (0,0,8,8) with 0.
		headerBars[0] = new Edge(new Rect2(258, 54, 50, 8), new Rect2(0, 8, 8, 0), 1);
		
		leftPanels[0] = new Edge(new Rect2(30, 70, 420, 8), new Rect2(0, 0, 8, 8), 0);
		leftPanels[1] = new Edge(new Rect2(30, 134, 420, 8), new Rect2(0, 0, 8, 8), 0);
		leftPanels[2] = new Edge(new Rect2(30, 198, 420, 8), new Rect2(0, 0, 8, 8), 0);
		
		rightPanels[0] = new Edge(new Rect2(30, 68, 420, 8), new Rect2(0, 0, 8, 8), 0);
		rightPanels[1] = new Edge(new Rect2(30, 130, 420, 8), new Rect2(0, 0, 8, 8), 0);
		
		// This order is what GameLayout.getFrameGroup indexes 0, 1 and 2 resolve to; each count
		// equals its bar array's length.
		frameGroups = new EdgeGroup[3];
		frameGroups[0] = new EdgeGroup(headerBars, 1);
		frameGroups[1] = new EdgeGroup(leftPanels, 3);
		frameGroups[2] = new EdgeGroup(rightPanels, 2);
		
		tabs = new Triangle[3];
		// In each tab the third rectangle starts where the middle one ends (62+26=88, 92+26=118,
		// 122+26=148), and all three third rectangles end at y 224. The first rectangle grows by
		// 30 per tab, from 10 to 40 to 70.
		tabs[0] = new Triangle(new Rect2(38, 58, 94, 10), new Rect2(38, 62, 96, 26), new Rect2(38, 88, 94, 136));
		tabs[1] = new Triangle(new Rect2(38, 58, 94, 40), new Rect2(38, 92, 96, 26), new Rect2(38, 118, 94, 106));
		tabs[2] = new Triangle(new Rect2(38, 58, 94, 70), new Rect2(38, 122, 96, 26), new Rect2(38, 148, 94, 76));
		
		{
			// The 26 entries fix GameLayout.getPanel's cutoff of 26. The decimal 268435456 equals
			// 0x10000000, and entries 18 to 25 pass that value as the second argument too.
			panels = new Sprite2[26];
			panels[0] = new Sprite2(new Rect2(0, 278, 480, 42), 0, 268435456);
			panels[1] = new Sprite2(new Rect2(390, 0, 90, 30), 0, 268435456);
			panels[2] = new Sprite2(new Rect2(0, 48, 480, 190), 0, 268435456);
			panels[3] = new Sprite2(new Rect2(0, 238, 480, 40), 0, 268435456);
			panels[4] = new Sprite2(new Rect2(0, 110, 480, 128), 0, 268435456);
			panels[5] = new Sprite2(new Rect2(0, 48, 480, 68), 0, 268435456);
			panels[6] = new Sprite2(new Rect2(0, 48, 480, 68), 2, 0);
			panels[7] = new Sprite2(new Rect2(0, 0, 480, 278), 2, 1);
			panels[8] = new Sprite2(new Rect2(0, 0, 480, 26), 0, 268435456);
			panels[9] = new Sprite2(new Rect2(0, 232, 480, 46), 0, 268435456);
			panels[10] = new Sprite2(new Rect2(0, 26, 480, 206), 2, 2);
			panels[11] = new Sprite2(new Rect2(0, 0, 480, 40), 0, 268435456);
			panels[12] = new Sprite2(new Rect2(6, 46, 468, 226), 0, 268435456);
			panels[13] = new Sprite2(new Rect2(0, 40, 480, 238), 0, 268435456);
			panels[14] = new Sprite2(new Rect2(0, 224, 480, 32), 0, 268435456);
			panels[15] = new Sprite2(new Rect2(100, 126, 290, 42), 0, 268435456);
			panels[16] = new Sprite2(new Rect2(100, 100, 290, 120), 0, 268435456);
			panels[17] = new Sprite2(new Rect2(0, 246, 480, 74), 0, 268435456);
			panels[18] = new Sprite2(new Rect2(0, 12, 112, 48), 0x10000000, 0x10000000);
			panels[19] = new Sprite2(new Rect2(112, 12, 112, 48), 0x10000000, 0x10000000);
			panels[20] = new Sprite2(new Rect2(224, 12, 112, 48), 0x10000000, 0x10000000);
			panels[21] = new Sprite2(new Rect2(336, 12, 144, 48), 0x10000000, 0x10000000);
			panels[22] = new Sprite2(new Rect2(0, 0, 112, 60), 0x10000000, 0x10000000);
			panels[23] = new Sprite2(new Rect2(112, 0, 112, 60), 0x10000000, 0x10000000);
			panels[24] = new Sprite2(new Rect2(224, 0, 112, 60), 0x10000000, 0x10000000);
			panels[25] = new Sprite2(new Rect2(336, 0, 144, 60), 0x10000000, 0x10000000);
		}
	}
}
