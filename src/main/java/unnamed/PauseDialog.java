/*
 * Runs the pause menu, with return as choice 0 and retire as choice 1. While it exists, onAttach
 * lowers the effect pitch to 30% of the volume setting. onDestroy restores it unless retire was
 * chosen. onViewRotationEnd swaps between vertical and horizontal layouts that use the same two
 * hooks. The opening and finishing phases set the scale and frame alpha directly instead of
 * animating them. Both still wait for the background to stop animating before moving on.
 */
package unnamed;

public class PauseDialog
extends CommonDialog {
    private static final String[] hookNames = new String[]{"hook_button_return", "hook_button_retire"};
    protected AnimationAsset[] buttonViews = new AnimationAsset[2];
    protected Button2[] buttons = new Button2[2];

    public PauseDialog() {
        this.setTag("PauseDialog");
    }

    @Override
    public void onAttach() {
        // lower the volume while paused
        AppController.audioManager.setEffectPitch(TripleTriadScene.settings.getBgmVolume() / 100.0f * 0.3f);
        this.init();
        for (int i = 0; i < 2; ++i) {
            this.buttonViews[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.buttonViews[i].hide();
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_8);
        }
        // Starts with the vertical layout; onViewRotationEnd replaces it when the view turns
        // sideways.
        this.setLayout("ssa/play/lyt_scene_pause_v.ssa", hookNames[0], hookNames[1]);
        this.setButtonImage(0, "ssa/play/play_pause_button_return.ssa");
        this.setButtonImage(1, "ssa/play/play_pause_button_retire.ssa");
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
        for (int i = 0; i < 2; ++i) {
            // Each button sprite is placed 0.1 in front of the dialog's z, whatever x and y are
            // given.
            this.buttonViews[i].setPosition(0.0f, 0.0f, z - 0.1f);
        }
    }

    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public void setButtonLabel(int index, String sePath) {
        this.buttons[index].setSeName(Button2.State.DECIDED, sePath);
    }

    public void setLayout(String layout, String returnHook, String retireHook) {
        super.loadBackground(layout);
        this.setButtonHook(0, returnHook);
        this.setButtonHook(1, retireHook);
    }

    public void setButtonImage(int index, String path) {
        this.buttonViews[index].loadTextureAuto(path);
        // Restarts the sprite's animation after a new texture is loaded, before the button takes
        // the sprite.
        this.buttonViews[index].restart();
        this.buttons[index].setSprite(this.buttonViews[index]);
    }

    @Override
    public void onDestroy() {
        // After retire (choice 1) the lowered value is kept; any other choice, including -1,
        // restores the full volume level.
        if (this.choice != 1) {
            AppController.audioManager.setEffectPitch(TripleTriadScene.settings.getBgmVolume() / 100.0f);
        }
    }

    public void setButtonHook(int index, String hook) {
        this.buttonViews[index].playAnimation(this.background, hook);
    }

    @Override
    public void onViewRotationEnd() {
        String layout;
        String returnHook;
        String retireHook;
        // TOP and BOTTOM use the vertical layout and LEFT and RIGHT the horizontal one; any other
        // side returns early and keeps the current layout.
        switch (AppController.graphicRenderer.pipeline.currentSide()) {
            case TOP: 
            case BOTTOM: {
                layout = "ssa/play/lyt_scene_pause_v.ssa";
                returnHook = PauseDialog.hookNames[0];
                retireHook = PauseDialog.hookNames[1];
                break;
            }
            case LEFT: 
            case RIGHT: {
                layout = "ssa/play/lyt_scene_pause_h.ssa";
                returnHook = PauseDialog.hookNames[0];
                retireHook = PauseDialog.hookNames[1];
                break;
            }
            default: {
                return;
            }
        }
        this.setLayout(layout, returnHook, retireHook);
    }

    @Override
    protected void updateOpening() {
        if (this.getElapsed() == 0) {
            this.show();
            // Snaps to full size at once; the isAnimating check below still waits for any
            // background animation.
            this.background.setScale(1.0f, 1.0f, 1.0f);
            if (this.animate) {
                this.frame.show();
                // The frame jumps straight to 0.75 alpha, the level the other dialogs fade to.
                this.frame.setAlpha(0.75f);
            }
            return;
        }
        if (this.background.isAnimating()) return;
        this.setLayerNow(2);
    }

    @Override
    protected void updateRunning() {
        if (this.getElapsed() == 0) {
            this.choice = -1;
        }
        // Return is checked first, so it wins if both buttons are decided in the same frame.
        if (this.buttons[0].isDecided()) {
            this.choice = 0;
            return;
        }
        if (!this.buttons[1].isDecided()) return;
        this.choice = 1;
    }

    @Override
    protected void updateClosing() {
        this.setLayerNow(2);
    }

    @Override
    protected void updateFinished() {
        if (this.getElapsed() == 0) {
            // Collapses the background to zero scale at once instead of shrinking it over time.
            this.background.setScale(0.0f, 0.0f, 0.0f);
            if (this.animate) {
                this.frame.setAlpha(0.0f);
            }
            return;
        }
        if (this.background.isAnimating()) return;
        this.hide();
        this.setLayerNow(0);
    }

    public void clearTitle() {
        // Also sets animate, which makes the opening and finishing phases show and fade the
        // dimming frame.
        super.setSystemText("");
        this.animate = true;
    }

    @Override
    public void show() {
        super.show();
        for (int i = 0; i < 2; ++i) {
            this.buttonViews[i].show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        for (int i = 0; i < 2; ++i) {
            this.buttonViews[i].hide();
        }
    }
}
