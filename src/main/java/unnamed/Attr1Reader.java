/*
 * Splits one 16-bit word into a 9-bit low field, a 3-bit field at bit 9, bits 12 and 13, and a top
 * two-bit field.
 */
package unnamed;

public class Attr1Reader {
	public int low9;         // bits 0-8
	public int threeBits9;   // bits 9-11
	public int bit12;
	public int bit13;
	public int twoBits14;    // bits 14-15

	public Attr1Reader (short w) {
		low9 = w & 511;
		threeBits9 = (w >> 9) & 7;
		bit12 = (w >> 12) & 1;
		bit13 = (w >> 13) & 1;
		twoBits14 = (w >> 14) & 3;
	}
}
