/*
 * Splits one 16-bit word into a 10-bit low field, a two-bit field at bit 10 and a top four-bit
 * field.
 */
package unnamed;

public class Attr2Reader {
	public int low10;
	public int twoBits10;   // bits 10-11
	public int fourBits12;  // bits 12-15

	public Attr2Reader (short w) {
		low10 = w & 1023;
		twoBits10 = (w >> 10) & 3;
		fourBits12 = (w >> 12) & 15;
	}
}
