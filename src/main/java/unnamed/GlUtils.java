package unnamed;

public class GlUtils {
    public static int whiteColor = 16777215;

    public static int getOrigin() {
        return 0;
    }

    public static int half(int size) {
        return size / 2;
    }

    /**
     * With origin 0 this is offset / 2, truncating toward zero: -3 gives -1.
     */
    public static int halfOffset(int offset) {
        return (getOrigin() + offset) / 2;
    }

    /**
     * 2912 is GL_FOG: fog goes off here and setupView turns it back on, so call order decides it.
     */
    public static void setupStates() {
        GlRenderer.disable(2912);
        GlRenderer.disable(3008);
        GlRenderer.disable(2929);
        GlRenderer.enable(3042);
        GlRenderer.enable(3553);
        GlRenderer.disable(2884);
        GlRenderer.setFilter(9728, 9729);
        GlRenderer.setTexEnv(8448, 6408);
        GlRenderer.setTexWrap(33071, 33071);
        GlRenderer.setBlendFunc(32774, 770, 771, 0, 0);
    }

    public static void setupView() {
        GlRenderer.setFog(50.0F, 65.0F, whiteColor);
        GlRenderer.enable(2912);
    }
}
