package unnamed;

// Packed attribute: a 5-bit and an 11-bit value
public class PackedPair {
	public int low5;       // bits 0-4
	public int bits5to15;  // bits 5-15 (11 bits)

	/**
	 * A 5-bit value in bits 0 to 4 and an 11-bit value in bits 5 to 15.
	 */
	public PackedPair (short w) {
		low5 = w & 31;
		// The 2047 mask strips sign extension, so bits5to15 stays in 0-2047.
		bits5to15 = (w >> 5) & 2047;
	}
}
