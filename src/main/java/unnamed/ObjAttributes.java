package unnamed;

// Attributes record for objects
public class ObjAttributes {
	public Attr0Reader fieldsQ;
	public Attr1Reader fieldsR;
	public Attr2Reader fieldsS;
	public int word6;

	/**
	 * Each entry is 8 bytes: three attribute words at offsets 0, 2 and 4, plus a raw word at
	 * offset 6.
	 */
	public ObjAttributes (StridedByteBuffer raw) {
		fieldsQ = new Attr0Reader(raw.getShort(0));
		fieldsR = new Attr1Reader(raw.getShort(2));
		fieldsS = new Attr2Reader(raw.getShort(4));
		word6 = raw.getShort(6);
	}
}
