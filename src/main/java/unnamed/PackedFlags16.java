/*
 * Splits one 16-bit word into single bits 0 to 5 and 8 to 13 and two-bit fields at bits 6 and 14.
 * Fader takes its mode from the field at bit 6, so the mode ranges 0 to 3, and takes its twelve
 * flags from the single bits.
 */
package unnamed;

// Packed attribute: single bits + pairs packed into 16 bits
public class PackedFlags16 {
	public int bit0;
	public int bit1;
	public int bit2;
	public int bit3;
	public int bit4;
	public int bit5;
	public int twoBits6;   // bits 6-7
	public int bit8;
	public int bit9;
	public int bit10;
	public int bit11;
	public int bit12;
	public int bit13;
	public int twoBits14;  // bits 14-15

	public PackedFlags16 (short w) {
		bit0 = w & 1;
		bit1 = (w >> 1) & 1;
		bit2 = (w >> 2) & 1;
		bit3 = (w >> 3) & 1;
		bit4 = (w >> 4) & 1;
		bit5 = (w >> 5) & 1;
		twoBits6 = (w >> 6) & 3;
		bit8 = (w >> 8) & 1;
		bit9 = (w >> 9) & 1;
		bit10 = (w >> 10) & 1;
		bit11 = (w >> 11) & 1;
		bit12 = (w >> 12) & 1;
		bit13 = (w >> 13) & 1;
		twoBits14 = (w >> 14) & 3;
	}
}
