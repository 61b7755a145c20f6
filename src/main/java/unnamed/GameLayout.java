/*
 * Builds fixed rectangle tables for edge bars, panels and index sequences once, at class load, and
 * serves them through four lookup methods. Edge arrays are wrapped in EdgeGroups and panel
 * rectangles in Sprite2 entries. Each local table is then paired with the matching MenuLayout
 * table in a two-row array, so one flat index spans both classes. getPanel and getFrameGroup split
 * that flat index at the size of the MenuLayout table. getTab reads MenuLayout directly and
 * getSequence reads the local sequences, all filled by the static initializer before any method
 * can run.
 */
package unnamed;

public class GameLayout
{
	public static Edge[] titleBars;
	public static Edge[] footerBars;
	public static Edge[] buttonBars;
	
	public static Edge[] iconBars;
	public static Edge[] cursorBars;
	
	public static EdgeGroup[] frameGroups;
	/**
	 * Row 0 is MenuLayout's three groups and row 1 the five local ones, so getFrameGroup addresses
	 * both as one range 0 to 7.
	 */
	public static EdgeGroup[][] allFrameGroups;
	
	public static Sprite2[] panels;
	/**
	 * Row 0 is MenuLayout's 26 panels and row 1 the 29 local ones, which gives getPanel a flat
	 * range of 0 to 54.
	 */
	public static Sprite2[][] allPanels;
	
	/**
	 * Holds the same 0x10000000 value that the plain panels below pass as their last argument;
	 * MenuLayout writes it in decimal as 268435456.
	 */
	public static int[] flagMasks;
	
	public static int[] menuItemOrder;
	public static int[] leftRowIndexes;
	public static int[] centerRowIndexes;
	public static int[] rightRowIndexes;
	public static int[] optionIndexes;
	public static int[] pageOrder;
	public static int[] shortOrder;
	public static int[] rowIndexesA;
	public static int[] rowIndexesB;
	public static int[] navIndexes;
	public static int[] rowIndexesC;
	public static int[] rowIndexesD;
	public static int[] rowIndexesE;
	public static int[] rowIndexesF;
	public static int[] indexesG;
	public static int[] indexesH;
	public static int[] indexesI;
	public static int[] indexesJ;
	public static int[] indexesK;
	public static int[] indexesL;
	public static int[] indexesM;
	public static int[] indexesN;
	public static int[] indexesO;
	public static int[] indexesP;
	public static int[] indexesQ;
	
	/**
	 * Twenty-five counted views over the index arrays, read by slot through getSequence.
	 */
	public static CountedArray[] sequences;
	
	static
	{
		{
			// The bars must exist before frameGroups is built, because each EdgeGroup receives the
			// array reference; building the groups first would pass them null.
			footerBars = new Edge[2];
			
			// In every Edge shown, the second rectangle (0,0,8,8) goes with a last argument of 0,
			// and (0,8,8,0) goes with 1.
			footerBars[0] = new Edge(new Rect2(54, 170, 190, 8), new Rect2(0, 0, 8, 8), 0);
			footerBars[1] = new Edge(new Rect2(284, 170, 142, 8), new Rect2(0, 0, 8, 8), 0);
			
			titleBars = new Edge[1];
			
			titleBars[0] = new Edge(new Rect2(12, 62, 410, 8), new Rect2(0, 0, 8, 8), 0);
			
			buttonBars = new Edge[2];
			
			buttonBars[0] = new Edge(new Rect2(30, 44, 430, 8), new Rect2(0, 0, 8, 8), 0);
			buttonBars[1] = new Edge(new Rect2(30, 128, 430, 8), new Rect2(0, 0, 8, 8), 0);
			
			iconBars = new Edge[1];
			
			iconBars[0] = new Edge(new Rect2(170, 21, 22, 8), new Rect2(0, 8, 8, 0), 1);
			
			cursorBars = new Edge[1];
			
			cursorBars[0] = new Edge(new Rect2(182, 66, 66, 8), new Rect2(0, 8, 8, 0), 1);
		}
		
		frameGroups = new EdgeGroup[5];
		
		// The count passed to each EdgeGroup equals its bar array's length, e.g. 2 for footerBars
		// and 1 for titleBars.
		frameGroups[0] = new EdgeGroup(titleBars, 1);
		frameGroups[1] = new EdgeGroup(footerBars, 2);
		frameGroups[2] = new EdgeGroup(buttonBars, 2);
		frameGroups[3] = new EdgeGroup(iconBars, 1);
		frameGroups[4] = new EdgeGroup(cursorBars, 1);
		
		allFrameGroups = new EdgeGroup[2][];
		
		// Reading MenuLayout.frameGroups runs MenuLayout's static initializer first if it has not
		// run, so row 0 is already filled when stored.
		allFrameGroups[0] = MenuLayout.frameGroups;
		allFrameGroups[1] = frameGroups;
		
		{
			// Panels whose second argument is 0 carry this flag value; those with 2 carry a small
			// number instead, 3 to 7 here, continuing the 0 to 2 used in MenuLayout.
			final int flags = 0x10000000;
			
			panels = new Sprite2[29];
			
			panels[0] = new Sprite2(new Rect2(0, 0, 372, 186), 0, flags);
			panels[1] = new Sprite2(new Rect2(372, 0, 108, 320), 0, flags);
			panels[2] = new Sprite2(new Rect2(0, 186, 184, 92), 0, flags);
			panels[3] = new Sprite2(new Rect2(184, 186, 188, 46), 0, flags);
			panels[4] = new Sprite2(new Rect2(184, 232, 188, 46), 0, flags);
			panels[5] = new Sprite2(new Rect2(0, 278, 372, 42), 0, flags);
			panels[6] = new Sprite2(new Rect2(350, 0, 130, 30), 0, flags);
			panels[7] = new Sprite2(new Rect2(350, 30, 130, 48), 0, flags);
			panels[8] = new Sprite2(new Rect2(350, 78, 130, 200), 0, flags);
			panels[9] = new Sprite2(new Rect2(0, 110, 480, 128), 2, 3);
			panels[10] = new Sprite2(new Rect2(350, 0, 130, 30), 0, flags);
			panels[11] = new Sprite2(new Rect2(350, 30, 130, 48), 0, flags);
			panels[12] = new Sprite2(new Rect2(350, 78, 130, 100), 0, flags);
			panels[13] = new Sprite2(new Rect2(350, 178, 130, 100), 0, flags);
			panels[14] = new Sprite2(new Rect2(0, 0, 480, 278), 2, 4);
			panels[15] = new Sprite2(new Rect2(0, 0, 480, 238), 2, 5);
			panels[16] = new Sprite2(new Rect2(0, 0, 384, 26), 0, flags);
			panels[17] = new Sprite2(new Rect2(348, 282, 132, 38), 0, flags);
			panels[18] = new Sprite2(new Rect2(384, 0, 96, 26), 0, flags);
			panels[19] = new Sprite2(new Rect2(0, 26, 344, 38), 0, flags);
			panels[20] = new Sprite2(new Rect2(0, 26, 344, 38), 2, 6);
			panels[21] = new Sprite2(new Rect2(344, 26, 136, 38), 0, flags);
			panels[22] = new Sprite2(new Rect2(0, 64, 480, 174), 0, flags);
			panels[23] = new Sprite2(new Rect2(0, 26, 480, 212), 0, flags);
			panels[24] = new Sprite2(new Rect2(0, 238, 480, 40), 0, flags);
			panels[25] = new Sprite2(new Rect2(0, 64, 196, 82), 0, flags);
			panels[26] = new Sprite2(new Rect2(196, 64, 284, 82), 0, flags);
			panels[27] = new Sprite2(new Rect2(196, 64, 284, 82), 2, 7);
			panels[28] = new Sprite2(new Rect2(0, 146, 480, 92), 0, flags);
		}
		
		allPanels = new Sprite2[2][];
		
		allPanels[0] = MenuLayout.panels;
		allPanels[1] = panels;
		
		flagMasks = new int[]{0x10000000};
		
		{
			// Entries run from 0 to 54, the same span getPanel accepts.
			menuItemOrder = new int[]{26, 27, 28, 29, 30, 31};
			leftRowIndexes = new int[]{22, 19, 20, 2, 3, 0};
			centerRowIndexes = new int[]{18, 23, 20, 2, 3, 0};
			rightRowIndexes = new int[]{18, 19, 24, 2, 3, 0};
			optionIndexes  = new int[]{41, 3, 0};
			pageOrder = new int[]{7, 0, 32, 33, 34};
			shortOrder = new int[]{7, 0, 1};
			rowIndexesA = new int[]{22, 19, 5, 35, 3, 0};
			rowIndexesB = new int[]{18, 23, 5, 35, 3, 0};
			navIndexes = new int[]{7, 36, 37, 38, 39, 0};
			rowIndexesC = new int[]{18, 23, 5, 4, 3, 0};
			rowIndexesD = new int[]{22, 19, 20, 6, 4, 3, 0};
			rowIndexesE = new int[]{18, 23, 20, 6, 4, 3, 0};
			rowIndexesF = new int[]{18, 19, 24, 6, 4, 3, 0};
			indexesG = new int[]{40, 0};
			indexesH = new int[]{8, 10, 9, 0};
			indexesI = new int[]{11, 0};
			indexesJ = new int[]{11, 17};
			indexesK = new int[]{16};
			indexesL = new int[]{15};
			indexesM = new int[]{42, 43, 44, 45, 47};
			indexesN = new int[]{42, 44, 45, 47, 48, 50, 0};
			indexesO = new int[]{42, 44, 49, 50, 0};
			indexesP = new int[]{42, 44, 45, 47, 51, 53, 54, 50, 0};
			indexesQ = new int[]{42, 44, 46, 47, 51, 53, 54, 50, 0};
		}
		
		{
			// Each count below equals its array's length, e.g. 9 for indexesP, so both change
			// together when an array is edited.
			sequences = new CountedArray[25];
			
			sequences[0] = new CountedArray(menuItemOrder, 6);
			sequences[1] = new CountedArray(leftRowIndexes, 6);
			sequences[2] = new CountedArray(centerRowIndexes, 6);
			sequences[3] = new CountedArray(rightRowIndexes, 6);
			sequences[4] = new CountedArray(optionIndexes, 3);
			sequences[5] = new CountedArray(pageOrder, 5);
			sequences[6] = new CountedArray(shortOrder, 3);
			sequences[7] = new CountedArray(rowIndexesA, 6);
			sequences[8] = new CountedArray(rowIndexesB, 6);
			sequences[9] =  new CountedArray(rowIndexesC, 6);
			sequences[10] = new CountedArray(navIndexes, 6);
			sequences[11] =  new CountedArray(rowIndexesD, 7);
			sequences[12] =  new CountedArray(rowIndexesE, 7);
			sequences[13] =  new CountedArray(rowIndexesF, 7);
			sequences[14] = new CountedArray(indexesG, 2);
			sequences[15] = new CountedArray(indexesH, 4);
			sequences[16] = new CountedArray(indexesI, 2);
			sequences[17] = new CountedArray(indexesJ, 2);
			sequences[18] = new CountedArray(indexesK, 1);
			sequences[19] = new CountedArray(indexesL, 1);
			sequences[20] = new CountedArray(indexesM, 5);
			sequences[21] =  new CountedArray(indexesN, 7);
			sequences[22] =  new CountedArray(indexesO, 5);
			sequences[23] =  new CountedArray(indexesP, 9);
			sequences[24] =  new CountedArray(indexesQ, 9);
		}
	}
	
	/**
	 * Tabs exist only in MenuLayout, which defines three, so indexes 0 to 2 are valid and any
	 * other index throws ArrayIndexOutOfBoundsException.
	 */
	public static Triangle getTab(int index)
	{
		return MenuLayout.tabs[index];
	}
	
	/**
	 * Valid slots are 0 to 24.
	 */
	public static CountedArray getSequence(int index)
	{
		return sequences[index];
	}
	
	/**
	 * Indexes below 26 read MenuLayout.panels unchanged; from 26 up they are shifted down by 26
	 * into the local panels, e.g. 30 gives panels[4]. The cutoff equals MenuLayout's panel count,
	 * so the two must change together.
	 */
	public static Sprite2 getPanel(int index)
	{
		int groupId = 0;
		
		if(index >= 26)
		{
			groupId = 1;
			index -= 26;
		}
		
		return allPanels[groupId][index];
	}
	
	/**
	 * Indexes 0 to 2 read MenuLayout's groups; from 3 up, 3 is subtracted, so 4 gives
	 * frameGroups[1], the footer group, and 7 is the last valid index.
	 */
	public static EdgeGroup getFrameGroup(int index)
	{
		int groupId = 0;
		
		if(index >= 3)
		{
			groupId = 1;
			index -= 3;
		}
		
		return allFrameGroups[groupId][index];
	}
}
