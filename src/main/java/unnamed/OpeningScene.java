package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

/**
 * Placeholder of the game's own opening demo, played once a new game has been started: that scene
 * is missing from this code base. It fades in over black, holds for 180 frames, or less if the
 * button is pressed, and fades out before the field starts, giving back the fade step it found.
 */
public class OpeningScene extends FadeTransition implements MeshOwner {

    private int frameCount = 0;

    private StatusBarView view;

    private int originalStep;

    /** The caller's value (the lead member's max HP) is not used by the demo. */
    public static void runOpeningDemo(int leadMaxHp) {
        OpeningScene program = new OpeningScene();
        program.runTransition();
        program.unlinkPalette();
    }

    @Override
    public void unlinkPalette() {
        if (view != null) {
            ButtonStateTracker.pop();
            view = null;
        }
        main.collectGarbage();
    }

    @Override
    public void onFadeStart() {
        view = new StatusBarView();
        ButtonStateTracker.push(view);
        setFadeColor(0);
        originalStep = getFadeStep();
        setFadeStep(60);
        // -16777216 is 0xFF000000.
        Engine.getInstance().setClearColor(-16777216);
    }

    @Override
    public void onFadeMiddle() {
        while (frameCount++ < 180) {
            ButtonStateTracker.update();
            if ((ButtonStateTracker.previousState & 8) != 0) {
                return;
            }
            activate(true);
        }
    }

    @Override
    public void onFadeEnd() {
        setFadeStep(originalStep);
    }
}
