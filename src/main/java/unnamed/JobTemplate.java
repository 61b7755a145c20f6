package unnamed;

/**
 * One job's starting values in PresetTable, a to m in the order given; NewGameScene copies them
 * into each new party member's job state.
 */
public class JobTemplate {
    public int a, b, c, d, e, f, g, h, i, j, k, l, m;

    public JobTemplate(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l, int m) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
        this.m = m;
    }
}
