/*
 * Builds 129 button rectangles from a table of rows, plus 39 id lists, at class load and exposes
 * them through one flat id space. getButton resolves ids below 59 into LayoutTable.widgets and ids
 * from 59 up into the local buttons, so it accepts 0 to 187. The id lists in sequences use ids
 * from 0 to 187, which is that same span, and getSequence returns a list by slot.
 */
package unnamed;

public class UiLayout
{
	/**
	 * The array's length drives the loop below, so it must not exceed the number of rows in
	 * buttonData.
	 */
	public static Slot2[] buttons = new Slot2[129];
	
	public static Slot2[][] buttonGroups;
	public static IdList[] sequences;
	
	static
	{
		{
			// Each row is x, y, width, height and a fifth value from 1 to 5, passed to Slot2 in
			// that order. Row i becomes button id 59 + i, so the first row is id 59 and the last
			// is id 187.
			final int[][] buttonData = {
				{380, 20, 90, 30, 1},
				{380, 70, 90, 30, 1},
				{380, 120, 90, 30, 1},
				{380, 170, 90, 30, 1},
				{380, 220, 90, 30, 1},
				{380, 270, 90, 30, 1},
				{14, 284, 100, 30, 1},
				{254, 284, 100, 30, 1},
				{40, 16, 300, 52, 1},
				{40, 80, 300, 52, 1},
				{40, 140, 300, 52, 1},
				{40, 208, 300, 52, 1},
				{20, 60, 180, 26, 4},
				{220, 60, 180, 26, 4},
				{20, 88, 180, 26, 4},
				{220, 88, 180, 26, 4},
				{20, 116, 180, 26, 4},
				{220, 116, 180, 26, 4},
				{20, 144, 180, 26, 4},
				{220, 144, 180, 26, 4},
				{20, 172, 180, 26, 4},
				{220, 172, 180, 26, 4},
				{20, 200, 180, 26, 4},
				{220, 200, 180, 26, 4},
				{78, 118, 84, 54, 2},
				{188, 118, 84, 54, 2},
				{298, 118, 84, 54, 2},
				{78, 176, 84, 54, 2},
				{188, 176, 84, 54, 2},
				{298, 176, 84, 54, 2},
				{0, 44, 40, 40, 5},
				{438, 44, 40, 40, 5},
				{412, 98, 40, 40, 5},
				{412, 236, 40, 40, 5},
				{36, 284, 72, 30, 1},
				{148, 284, 72, 30, 1},
				{260, 284, 72, 30, 1},
				{22, 284, 92, 30, 1},
				{372, 284, 72, 30, 1},
				{340, 284, 110, 30, 1},
				{40, 44, 80, 30, 1},
				{270, 44, 80, 30, 1},
				{40, 140, 80, 30, 1},
				{270, 140, 80, 30, 1},
				{100, 90, 110, 30, 1},
				{330, 90, 110, 30, 1},
				{100, 186, 110, 30, 1},
				{330, 186, 110, 30, 1},
				{38, 108, 122, 52, 2},
				{192, 108, 122, 52, 2},
				{346, 108, 122, 52, 2},
				{38, 176, 122, 52, 2},
				{192, 176, 122, 52, 2},
				{346, 176, 122, 52, 2},
				{126, 176, 72, 28, 3},
				{284, 176, 72, 28, 3},
				{28, 32, 76, 26, 1},
				{240, 32, 76, 26, 1},
				{376, 288, 76, 26, 1},
				{18, 82, 134, 52, 1},
				{174, 82, 134, 52, 1},
				{330, 82, 134, 52, 1},
				{18, 166, 134, 52, 1},
				{174, 166, 134, 52, 1},
				{18, 82, 190, 52, 1},
				{18, 42, 114, 52, 2},
				{158, 42, 114, 52, 2},
				{298, 42, 114, 52, 2},
				{18, 104, 114, 52, 2},
				{158, 104, 114, 52, 2},
				{298, 104, 114, 52, 2},
				{18, 166, 114, 52, 2},
				{158, 166, 114, 52, 2},
				{298, 166, 114, 52, 2},
				{416, 26, 28, 40, 5},
				{416, 204, 28, 40, 5},
				{0, 70, 46, 70, 5},
				{152, 70, 46, 70, 5},
				{218, 70, 46, 70, 5},
				{316, 70, 46, 70, 5},
				{394, 90, 72, 28, 3},
				{62, 168, 48, 48, 1},
				{166, 168, 48, 48, 1},
				{270, 168, 48, 48, 1},
				{374, 168, 48, 48, 1},
				{110, 92, 270, 28, 1},
				{110, 122, 270, 28, 1},
				{110, 152, 270, 28, 1},
				{110, 182, 270, 28, 1},
				{110, 212, 270, 28, 1},
				{110, 242, 270, 28, 1},
				{410, 76, 40, 40, 5},
				{410, 246, 40, 40, 5},
				{442, 0, 40, 40, 3},
				{442, 250, 40, 40, 3},
				{0, 24, 40, 40, 3},
				{234, 24, 40, 40, 3},
				{278, 46, 196, 30, 4},
				{302, 98, 118, 26, 4},
				{302, 128, 118, 26, 4},
				{302, 158, 118, 26, 4},
				{302, 188, 118, 26, 4},
				{302, 218, 118, 26, 4},
				{302, 248, 118, 26, 4},
				{302, 278, 118, 26, 4},
				{424, 82, 40, 40, 5},
				{424, 298, 40, 40, 5},
				{6, 278, 260, 36, 1},
				{368, 120, 76, 26, 1},
				{368, 156, 76, 26, 1},
				{138, 78, 76, 26, 1},
				{138, 116, 76, 26, 1},
				{356, 276, 88, 18, 1},
				{40, 36, 47, 47, 3},
				{88, 36, 47, 47, 3},
				{136, 36, 47, 47, 3},
				{184, 36, 47, 47, 3},
				{40, 84, 47, 47, 3},
				{88, 84, 47, 47, 3},
				{136, 84, 47, 47, 3},
				{184, 84, 47, 47, 3},
				{40, 132, 47, 47, 3},
				{88, 132, 47, 47, 3},
				{136, 132, 47, 47, 3},
				{184, 132, 47, 47, 3},
				{40, 180, 47, 47, 3},
				{88, 180, 47, 47, 3},
				{136, 180, 47, 47, 3},
				{184, 180, 47, 47, 3}
			};
			
			// With 129 rows this fills every slot. Fewer rows than buttons.length would throw
			// ArrayIndexOutOfBoundsException from the static initializer, and extra rows would be
			// ignored.
			for(int i = 0; i < buttons.length; ++i)
			{
				buttons[i] = new Slot2
				(
					buttonData[i][0],
					buttonData[i][1],
					buttonData[i][2],
					buttonData[i][3],
					buttonData[i][4]
				);
			}
		}
		
		buttonGroups = new Slot2[2][];
		
		// Reading LayoutTable.widgets runs LayoutTable's static initializer first if needed;
		// getButton maps ids 0 to 58 to this row at the same index.
		buttonGroups[0] = LayoutTable.widgets;
		buttonGroups[1] = buttons;
		
		{
			// Each count passed to IdList equals its array's length, and slot 15 reads
			// ids15.length directly, so a count must be kept in step whenever an array is edited.
			sequences = new IdList[39];
			
			final int[] ids0 = {59, 60, 61, 62, 63, 64, 65, 66};
			// Most lists close with ids 1 and 3, which getButton resolves inside
			// LayoutTable.widgets because both are below 59.
			final int[] ids1 = {8, 5, 6, 54, 55, 16, 17, 18, 19, 20, 21, 22, 23, 24, 1, 3};
			final int[] ids2 = {4, 9, 6, 54, 55, 16, 17, 18, 19, 20, 21, 22, 23, 24, 1, 3};
			final int[] ids3 = {4, 5, 10, 54, 55, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 1, 3};
			final int[] ids4 = {1, 3};
			final int[] ids5 = {25, 26, 27, 28, 1, 3};
			final int[] ids6 = {67, 68, 69, 70, 1, 3};
			final int[] ids7 = {8, 5, 52, 53, 56, 57, 83, 84, 85, 86, 87, 88, 1, 3};
			final int[] ids8 = {4, 9, 52, 53, 56, 57, 83, 84, 85, 86, 87, 88, 1, 3};
			final int[] ids9 = {14, 15};
			final int[] ids10 = {8, 5, 6, 52, 53, 29, 30, 31, 32, 33, 1, 3};
			final int[] ids11 = {4, 9, 6, 52, 53, 29, 30, 31, 32, 33, 1, 3};
			final int[] ids12 = {4, 5, 10, 52, 53, 29, 30, 31, 32, 33, 1, 3};
			final int[] ids13 = {8, 5, 6, 52, 53, 56, 57, 19, 20, 21, 22, 23, 24, 1, 3};
			final int[] ids14 = {50, 51, 1, 3};
			final int[] ids15 = {34, 35, 36, 37, 1, 3};
			final int[] ids16 = {42, 43, 44, 45, 1, 2, 3};
			final int[] ids17 = {0};
			final int[] ids18 = {46, 47};
			final int[] ids19 = {48, 49};
			// This list closes with 1 and 98 instead of the usual 1 and 3.
			final int[] ids20 = {99, 100, 101, 102, 103, 104, 105, 106, 1, 98};
			final int[] ids21 = {89, 90, 91, 92, 93, 94, 95, 97};
			final int[] ids22 = {89, 90, 107, 108, 109, 110, 111, 112, 1, 3};
			final int[] ids23 = {113, 114};
			final int[] ids24 = {115, 116, 117};
			final int[] ids25 = {115, 117};
			final int[] ids26 = {118, 119, 120, 121, 122, 1, 3};
			final int[] ids27 = {123, 1, 3};
			final int[] ids28 = {133, 134, 124, 125, 126, 127, 128, 129, 130, 131, 132, 1, 3};
			final int[] ids29 = {135, 136, 137, 138, 139, 1, 3};
			final int[] ids30 = {135, 136, 139, 140, 141, 142, 143, 1, 3};
			final int[] ids31 = {144, 145, 146, 147, 148, 149, 150, 151, 1};
			final int[] ids32 = {152, 153, 154, 155, 1, 3};
			final int[] ids33 = {156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166};
			final int[] ids34 = {167, 168};
			final int[] ids35 = {172, 173, 174, 175, 176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 167, 168};
			final int[] ids36 = {171};
			final int[] ids37 = {0};
			final int[] ids38 = {169, 170};
			
			sequences[0] = new IdList(ids0, 8);
			sequences[1] = new IdList(ids1, 16);
			sequences[2] = new IdList(ids2, 16);
			sequences[3] = new IdList(ids3, 19);
			sequences[4] = new IdList(ids4, 2);
			sequences[5] = new IdList(ids5, 6);
			sequences[6] = new IdList(ids6, 6);
			sequences[7] = new IdList(ids7, 14);
			sequences[8] = new IdList(ids8, 14);
			sequences[9] = new IdList(ids9, 2);
			sequences[10] = new IdList(ids10, 12);
			sequences[11] = new IdList(ids11, 12);
			sequences[12] = new IdList(ids12, 12);
			sequences[13] = new IdList(ids13, 15);
			sequences[14] = new IdList(ids14, 4);
			sequences[15] = new IdList(ids15, ids15.length);
			sequences[16] = new IdList(ids16, 7);
			sequences[17] = new IdList(ids17, 1);
			sequences[18] = new IdList(ids18, 2);
			sequences[19] = new IdList(ids19, 2);
			sequences[20] = new IdList(ids20, 10);
			sequences[21] = new IdList(ids21, 8);
			sequences[22] = new IdList(ids22, 10);
			sequences[23] = new IdList(ids23, 2);
			sequences[24] = new IdList(ids24, 3);
			// From slot 25 on, the array suffix runs one ahead of the slot (slot 25 holds ids26),
			// and ids25 goes last, into slot 38.
			sequences[25] = new IdList(ids26, 7);
			sequences[26] = new IdList(ids27, 3);
			sequences[27] = new IdList(ids28, 13);
			sequences[28] = new IdList(ids29, 7);
			sequences[29] = new IdList(ids30, 9);
			sequences[30] = new IdList(ids31, 9);
			sequences[31] = new IdList(ids32, 6);
			sequences[32] = new IdList(ids33, 11);
			sequences[33] = new IdList(ids34, 2);
			sequences[34] = new IdList(ids35, 18);
			sequences[35] = new IdList(ids36, 1);
			sequences[36] = new IdList(ids37, 1);
			sequences[37] = new IdList(ids38, 2);
			sequences[38] = new IdList(ids25, 2);
		}
	}
	
	/**
	 * Valid slots are 0 to 38.
	 */
	public static IdList getSequence(int index)
	{
		return sequences[index];
	}
	
	/**
	 * Ids of 59 and above have 59 subtracted and read buttons, e.g. id 187 gives buttons[128], the
	 * last row. Lower ids read LayoutTable.widgets at the same index. The cutoff is a literal and
	 * is not derived from either array.
	 */
	public static Slot2 getButton(int index)
	{
		int groupId = 0;
		
		if(index >= 59)
		{
			groupId = 1;
			index -= 59;
		}
		
		return buttonGroups[groupId][index];
	}
}
