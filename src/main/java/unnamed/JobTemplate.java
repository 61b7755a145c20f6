package unnamed;

/**
 * One job's starting values in PresetTable, a to m in the order given; NewGameScene copies them
 * into each new party member's job state.
 */
public class JobTemplate {
    public short a, b;
    public byte c, d, e, f, g, h, l, m;
    public int i, j, k;

    public JobTemplate(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m) {
        this.a = (short) a;
        this.b = (short) b;
        this.c = (byte) c;
        this.d = (byte) d;
        this.e = (byte) e;
        this.f = (byte) f;
        this.g = (byte) g;
        this.h = (byte) h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = (byte) l;
        this.m = (byte) m;
    }
}
