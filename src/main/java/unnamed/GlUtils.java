/*
 * Sets fixed GL state for flat textured drawing, with blending and 2D textures on and depth test,
 * alpha test and culling off, and lets setupView turn fog back on; also gives integer halving
 * helpers.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public class GlUtils {
    /**
     * 0xFFFFFF, the fog colour that setupView passes.
     */
    public static int whiteColor = 16777215;

    public static int getOrigin() {
        return 0;
    }

    public static int half(int size) {
        return size / 2;
    }

    public static int halfOffset(int offset) {
        // With origin 0 this equals half, so halfOffset(7) is 3, rounding toward zero.
        return (getOrigin() + offset) / 2;
    }

    /**
     * Fog goes off here and setupView turns it back on, so call order decides it.
     */
    public static void setupStates() {
        GlRenderer.disable(GL10.GL_FOG);
        GlRenderer.disable(GL10.GL_ALPHA_TEST);
        GlRenderer.disable(GL10.GL_DEPTH_TEST);
        GlRenderer.enable(GL10.GL_BLEND);
        GlRenderer.enable(GL10.GL_TEXTURE_2D);
        GlRenderer.disable(GL10.GL_CULL_FACE);
        GlRenderer.setFilter(GL10.GL_NEAREST, GL10.GL_LINEAR);
        GlRenderer.setTexEnv(GL10.GL_MODULATE, 6408);
        GlRenderer.setTexWrap(GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
        GlRenderer.setBlendFunc(32774, GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA, 0, 0);
    }

    public static void setupView() {
        GlRenderer.setFog(50.0F, 65.0F, whiteColor);
        GlRenderer.enable(GL10.GL_FOG);
    }
}
