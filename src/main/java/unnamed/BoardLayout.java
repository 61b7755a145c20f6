package unnamed;

/**
 * The name board of the new game scene, a to e in the order given: a cells to a row (each row
 * stores a + 1 entries, the last a separator), b rows, c the last page start row; d and e are kept
 * as given. NewGameScene picks one of two by LocaleUtil.getRegion().
 */
public class BoardLayout {
    public short a, b, c, d, e;

    public BoardLayout() {
    }

    public BoardLayout(short a, short b, short c, short d, short e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
