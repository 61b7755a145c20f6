/*
 * Caches three register words each time decode runs: from the first, a two-bit mode and the flag
 * bits 0 to 5 and 8 to 13; from the second, two 5-bit counts; from the third, one 5-bit count. The
 * getters and mode tests read only this cache, so they reflect the registers as of the last
 * decode. Before the first decode, mode is 0 and every mode test is false.
 */
package unnamed;

public class Fader {
	private boolean[] flagsA = new boolean[6];
	private boolean[] flagsB = new boolean[6];
	private int mode = 0;
	private int countA = 0;
	private int countB = 0;
	private int countC = 0;

	public void decode () {
		PackedFlags16 c = new PackedFlags16(GpuRegisterViews.getViewA80().getShort(0));
		PackedAttrs a = new PackedAttrs(GpuRegisterViews.getViewA82().getShort(0));
		PackedPair b = new PackedPair(GpuRegisterViews.getView84().getShort(0));

		mode = c.twoBits6;
		flagsA[0] = c.bit0 != 0;
		flagsA[1] = c.bit1 != 0;
		flagsA[2] = c.bit2 != 0;
		flagsA[3] = c.bit3 != 0;
		flagsA[4] = c.bit4 != 0;
		flagsA[5] = c.bit5 != 0;
		flagsB[0] = c.bit8 != 0;
		flagsB[1] = c.bit9 != 0;
		flagsB[2] = c.bit10 != 0;
		flagsB[3] = c.bit11 != 0;
		flagsB[4] = c.bit12 != 0;
		flagsB[5] = c.bit13 != 0;
		countA = a.low5;
		countB = a.high5;
		countC = b.low5;
	}

	/**
	 * index must be 0 to 5, but because && short-circuits, an out-of-range index throws only when
	 * mode is 2.
	 */
	public boolean isFlagInMode2 (int index) {
		return mode == 2 && flagsA[index];
	}

	public boolean isFlag4InMode1 () {
		return mode == 1 && flagsA[4];
	}

	public boolean isFlagInMode3 (int index) {
		return mode == 3 && flagsA[index];
	}

	public int getMode () {
		return mode;
	}

	public int getCountA () {
		return countA;
	}

	public int getCountC () {
		return countC;
	}
}
