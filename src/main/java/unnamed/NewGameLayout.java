package unnamed;
/**
 * Placeholder screen positions of the new game scene on the 480x320 virtual screen: slot tiles
 * (b, c; highlights j, k and h, i) step 230 by 96, job icons (d, g; highlight x, y) 154 by 68.
 * Computed once, when the interface is first initialised, as UiLayoutConstants.
 */
public interface NewGameLayout {
    int b = Assert.screenX(40), c = Assert.screenY(80);
    int d = Assert.screenX(16), g = Assert.screenY(60);
    int h = Assert.screenX(4), i = Assert.screenY(72);
    int j = Assert.screenX(4), k = Assert.screenY(72);
    int x = Assert.screenX(8), y = Assert.screenY(54);
    int I = Assert.screenX(200), J = Assert.screenY(20);
    int K = Assert.screenX(8), L = Assert.screenY(280);
    int M = Assert.screenX(360), N = Assert.screenY(280);
    int O = Assert.screenX(40), P = Assert.screenY(60);
    int Q = Assert.screenX(40), R = Assert.screenY(110);
    int S = Assert.screenX(40), T = Assert.screenY(160);
    int U = Assert.screenX(40), V = Assert.screenY(210);
    int z = Assert.screenX(60), A = Assert.screenY(40);
    int E = Assert.screenX(40), F = Assert.screenY(100);
    int l = Assert.screenX(40), m = Assert.screenX(240);
    int n = Assert.screenY(60), o = Assert.screenY(120), p = Assert.screenY(180);
}
