package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

/**
 * The opening demo played once a new game has been started: fades in over black, holds for
 * 180 frames, or less if the button is pressed, and fades out before the field starts.
 */
public class OpeningScene extends FadeTransition implements MeshOwner {

    private int frameCount = 0;

    /** The lead member's max HP as the caller computed it when the demo was asked for. */
    private final int leadMaxHp;
    private StatusBarView view;

    public OpeningScene(int leadMaxHp) {
        this.leadMaxHp = leadMaxHp;
    }

    public static void runOpeningDemo(int leadMaxHp) {
        OpeningScene program = new OpeningScene(leadMaxHp);
        program.runTransition();
        program.unlinkPalette();
    }

    @Override
    public void unlinkPalette() {
        if (view != null) {
            ButtonStateTracker.pop();
            view = null;
        }
        main.init();
    }

    @Override
    public void onFadeStart() {
        view = new StatusBarView();
        ButtonStateTracker.push(view);
        setFadeColor(0);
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
    }
}
