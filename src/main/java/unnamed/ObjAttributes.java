/*
 * Decodes an 8-byte record: the words at offsets 0, 2 and 4 of raw go to the three attribute
 * readers, and offset 6 is kept whole and sign-extended.
 */
package unnamed;

// Attributes record for objects
public class ObjAttributes {
	public Attr0Reader attr0;
	public Attr1Reader attr1;
	public Attr2Reader attr2;
	public int word6;

	public ObjAttributes (StridedByteBuffer raw) {
		attr0 = new Attr0Reader(raw.getShort(0));
		attr1 = new Attr1Reader(raw.getShort(2));
		attr2 = new Attr2Reader(raw.getShort(4));
		word6 = raw.getShort(6);
	}
}
