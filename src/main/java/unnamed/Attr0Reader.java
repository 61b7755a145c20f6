/*
 * Splits one 16-bit word into an 8-bit low field, bits 8, 9, 12 and 13, and two-bit fields at bits
 * 10 and 14.
 */
package unnamed;

public class Attr0Reader {
	public int low8;
	public int bit8;
	public int bit9;
	public int twoBits10;   // bits 10-11
	public int bit12;
	public int bit13;
	public int twoBits14;   // bits 14-15

	public Attr0Reader (short w) {
		low8 = w & 255;
		bit8 = (w >> 8) & 1;
		bit9 = (w >> 9) & 1;
		twoBits10 = (w >> 10) & 3;
		bit12 = (w >> 12) & 1;
		bit13 = (w >> 13) & 1;
		twoBits14 = (w >> 14) & 3;
	}
}
