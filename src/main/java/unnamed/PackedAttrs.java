package unnamed;

/**
 * Splits a 16-bit word into 5-, 3-, 5- and 3-bit fields. Masking after the shift keeps each field
 * non-negative when the sign bit is set.
 */
public class PackedAttrs {
	public int low5;    // bits 0-4: 5-bit value
	public int mid3;    // bits 5-7: 3-bit value
	public int high5;   // bits 8-12: 5-bit value
	public int top3;    // bits 13-15: 3-bit value

	public PackedAttrs (short w) {
		low5 = w & 31;
		mid3 = (w >> 5) & 7;
		high5 = (w >> 8) & 31;
		top3 = (w >> 13) & 7;
	}
}
