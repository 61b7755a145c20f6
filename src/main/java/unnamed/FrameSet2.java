/*
 * Groups five Vec4 rectangles; the twenty-float constructor fills them four values at a time in
 * field order, sourceRect first and boundsRect last, and the no-argument form gives five default
 * Vec4s. BattleUiData passes zeros for the last four values.
 */
package unnamed;

public class FrameSet2 {
    public Vec4 sourceRect;
    public Vec4 targetRect;
    public Vec4 hitRect;
    public Vec4 pivotRect;
    public Vec4 boundsRect;

    public FrameSet2() {
        sourceRect = new Vec4();
        targetRect = new Vec4();
        hitRect = new Vec4();
        pivotRect = new Vec4();
        boundsRect = new Vec4();
    }

    public FrameSet2(float sx0, float sy0, float sw0, float sh0, float sx1, float sy1, float sw1, float sh1, float hx0, float hy0, float hw0, float hh0, float px0, float py0, float pw0, float ph0, float bx0, float by0, float bw0, float bh0) {
        sourceRect = new Vec4(sx0, sy0, sw0, sh0);
        targetRect = new Vec4(sx1, sy1, sw1, sh1);
        hitRect = new Vec4(hx0, hy0, hw0, hh0);
        pivotRect = new Vec4(px0, py0, pw0, ph0);
        boundsRect = new Vec4(bx0, by0, bw0, bh0);
    }
}
