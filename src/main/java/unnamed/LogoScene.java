/*
 * Shows the logo image as one full-screen sprite for a timed span that a button press can cut
 * short. launch runs the fade transition. Its start hook pushes an input view, loads the pack and
 * builds the quad and the sprite, and its middle hook loops over frames. unlinkPalette then pops
 * that view and disposes of what the start hook created.
 */
package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

public class LogoScene extends FadeTransition implements MeshOwner {

    private int frameCount = 0;

    private int logoHandle;
    private StridedByteBuffer logoImage;
    private SpriteSlot logoSprite;
    private TexturedQuad layer;
    private StatusBarView view;

    public static void launch() {
        LogoScene program = new LogoScene();
        program.runTransition();
        program.unlinkPalette();
    }

    @Override
    public void unlinkPalette() {
        ButtonStateTracker.pop();
        if (logoImage != null) {
            logoImage = null;
            Engine.getInstance().setResourceLocked(logoHandle, true);
        }
        if (layer != null) {
            layer.release();
            layer = null;
        }
        if (logoSprite != null) {
            logoSprite.dispose();
            logoSprite = null;
        }
        main.collectGarbage();
    }

    @Override
    public void onFadeStart() {
        view = new StatusBarView();
        ButtonStateTracker.push(view);
        setFadeColor(0);
        setFadeStep(60);
        // -16777216 is 0xFF000000 as a signed int.
        Engine.getInstance().setClearColor(-16777216);
        logoHandle = Engine.getInstance().loadResourceWait(3, "logo.pck", 0, null);
        if (logoHandle == 0) {
            Assert.check(false, "fail load sync");
        }
        logoImage = Engine.getInstance().loadTexture(logoHandle, "sqex_logo.png");
        if (logoImage == null) {
            Assert.check(false, "fail open LOGO_GIM_FILE_NAME");
        }
        layer = new TexturedQuad();
        layer.load(logoImage, 0, 0, 3, 1);
        logoSprite = new SpriteSlot();
        logoSprite.setTarget(Engine.getInstance().getRenderer());
        logoSprite.setIndex(1);
        logoSprite.setSprite(layer);
        logoSprite.setBounds(0, 0, 480, 320);
        logoSprite.setUvRect(0, 0, 480, 320);
        // Shift binds looser than minus, so y is (320 - width) >> 1; a 480-wide layer gives -80.
        logoSprite.setPosition(0, 320 - layer.getWidth() >> 1);
        logoSprite.activate();
    }

    @Override
    public void onFadeMiddle() {
        while (true) {
            ButtonStateTracker.update();
            // Bit 8 of the previous button state jumps the counter to its limit, so the next check
            // returns at once.
            if ((ButtonStateTracker.previousState & 8) != 0) {
                frameCount = 90;
            }
            // The old count is tested before it grows, so with no press activate(true) runs for
            // counts 0 to 89, which is 90 frames.
            int i = frameCount;
            frameCount = i + 1;
            if (i < 90) {
                activate(true);
            } else {
                return;
            }
        }
    }

    @Override
    public void onFadeEnd() {
    }
}
