/*
 * Runs a one-button purchase-complete dialog on a fixed shop layout, with a grow-in and shrink-out
 * animation around it. onAttach creates one hidden frame sprite with its button, plus two item
 * sprites. setup then loads the layout, positions the dialog and sizes the title text to the
 * layout's textbox_1 part. The update methods form a sequence: opening animates the background and
 * frame in and then calls setLayerNow(2); running sets choice 0 when the button is decided;
 * closing calls setLayerNow(2); finishing animates out, hides everything and calls setLayerNow(0).
 */
package unnamed;

public class BuyCompleteDialog extends CommonDialog {
    private static final String[] HOOK_NAMES = new String[]{"hook_button_1"};
    protected AnimationAsset[] frameAnimations = new AnimationAsset[1];
    protected Button2[] buttons = new Button2[1];
    private AnimationAsset[] itemAnimations = new AnimationAsset[2];

    public BuyCompleteDialog() {
        this.setTag("BuyCompleteDialog");
    }

    @Override
    public void onAttach() {
        this.init();

        int i;
        for (i = 0; i < 1; ++i) {
            this.frameAnimations[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.frameAnimations[i].hide();
            this.buttons[i] = (Button2) this.attach(new Button2());
            this.buttons[i].setGroup(Task.GroupId.ID_8);
        }

        for (i = 0; i < 2; ++i) {
            // Unlike the frame sprite, the two item sprites are not hidden when created.
            this.itemAnimations[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }

    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public void setButtonLabel(int index, String imageName) {
        // Whatever the parameter name says, imageName is stored as the sound for the DECIDED
        // state.
        this.buttons[index].setSeName(Button2.State.DECIDED, imageName);
    }

    @Override
    public void setButtonImage(int index, String imageName, String hookName) {
        this.frameAnimations[index].loadTextureAuto(imageName);
        this.buttons[index].setSpriteAndCollision(this.frameAnimations[index], hookName);
    }

    public void setup(String sheetName, String textureName) {
        super.loadBackground("ssa/shop/lyt_dialog_shop_03.ssa");
        // Parents frame sprite 0 to the background hook named by textureName, so that argument
        // must name a hook in the loaded layout.
        this.setItemText(0, textureName);
        this.background.loadTextureAuto("ssa/shop/lyt_dialog_shop_03.ssa");
        this.setPosition(0.0F, 0.0F, -260.0F);
        // textbox_1 is hidden, and its content size becomes the fixed size of titleText, so the
        // title draws in its place at z -3.
        this.background.hidePart("textbox_1");
        Vec2 size = this.background.getContentSize("textbox_1");
        this.titleText.playAnimation(this.background, "textbox_1");
        this.titleText.setPosition(0.0F, 0.0F, -3.0F);
        this.titleText.setFixedSize(size.x, size.y);
    }

    public void setItemText(int index, String textureName) {
        // Only index 0 exists in frameAnimations.
        this.frameAnimations[index].setParent(this.background, textureName);
    }

    public void setItemIcon(String textureName) {
        // Loads the texture into the background's hook_item_icon part.
        this.background.loadPartTexture(textureName, "hook_item_icon");
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void updateOpening() {
        // On the first opening frame the dialog is shown and the background is set to half scale,
        // then animated with target 1.0 over 5 using subEase. When animate is set, the frame also
        // fades from alpha 0 to 0.75. Later frames wait for the background animation to stop
        // before moving on.
        if (this.getElapsed() == 0) {
            this.show();
            this.background.setScale(0.5F, 0.5F, 1.0F);
            this.background.drawRotated(1.0F, 1.0F, 1.0F, 5, this.subEase);
            if (this.animate) {
                this.frame.show();
                this.frame.setAlpha(0.0F);
                this.frame.draw(0.75F, 5, this.subEase);
            }
        } else if (!this.background.isAnimating()) {
            this.setLayerNow(2);
        }

    }

    @Override
    protected void updateRunning() {
        if (this.getElapsed() == 0) {
            this.choice = -1;
        }

        // Button 0 is the only button, so 0 is the only possible choice. No layer change happens
        // here; updateClosing makes it.
        if (this.buttons[0].isDecided()) {
            this.choice = 0;
        }

    }

    @Override
    protected void updateClosing() {
        this.setLayerNow(2);
    }

    @Override
    protected void updateFinished() {
        if (this.getElapsed() == 0) {
            // Mirrors opening: the background animates toward 0.2 with addEase and the frame fades
            // to 0. Once the background stops animating, everything is hidden and the layer is set
            // to 0.
            this.background.drawRotated(0.2F, 0.2F, 1.0F, 5, this.addEase);
            if (this.animate) {
                this.frame.draw(0.0F, 5, this.addEase);
            }
        } else if (!this.background.isAnimating()) {
            this.hide();
            this.setLayerNow(0);
        }

    }

    @Override
    public void show() {
        super.show();
        int i

                ;
        for (i = 0; i < 1; ++i) {
            this.frameAnimations[i].show();
        }

        for (i = 0; i < 2; ++i) {
            this.itemAnimations[i].show();
        }

    }

    @Override
    public void hide() {
        super.hide();
        int i

                ;
        for (i = 0; i < 1; ++i) {
            this.frameAnimations[i].hide();
        }

        for (i = 0; i < 2; ++i) {
            this.itemAnimations[i].hide();
        }

    }
}
