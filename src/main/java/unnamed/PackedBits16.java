/*
 * Splits one 16-bit word into a 3-bit low field and single bits 3 to 15. Masking after each shift
 * drops sign extension, so the short 0x8000 gives bit15 = 1 and every other field 0.
 */
package unnamed;

// Packed 16-bit register: individual bits + low 3-bit field at bits 0-2
public class PackedBits16 {
	public int low3;       // bits 0-2
	public int bit3;
	public int bit4;
	public int bit5;
	public int bit6;
	public int bit7;
	public int bit8;
	public int bit9;
	public int bit10;
	public int bit11;
	public int bit12;
	public int bit13;
	public int bit14;
	public int bit15;

	public PackedBits16 (short w) {
		low3 = w & 7;
		bit3 = (w >> 3) & 1;
		bit4 = (w >> 4) & 1;
		bit5 = (w >> 5) & 1;
		bit6 = (w >> 6) & 1;
		bit7 = (w >> 7) & 1;
		bit8 = (w >> 8) & 1;
		bit9 = (w >> 9) & 1;
		bit10 = (w >> 10) & 1;
		bit11 = (w >> 11) & 1;
		bit12 = (w >> 12) & 1;
		bit13 = (w >> 13) & 1;
		bit14 = (w >> 14) & 1;
		bit15 = (w >> 15) & 1;
	}
}
