package unnamed;

public class RectHolder2 {
    public Vec4 rect;

    /**
     * Values reach Vec4 unchanged, in the order the parameters are listed.
     */
    public RectHolder2(float left, float top, float right, float bottom) {
        rect = new Vec4(left, top, right, bottom);
    }

    public RectHolder2() {
        rect = new Vec4();
    }
}
