/*
 * A yes/no confirmation dialog for a shop purchase, with header, gil amount and count text.
 * onAttach creates two icon sprites, each paired with a button, plus two panel sprites and three
 * text labels. setupDialog must run after onAttach, because it binds those objects to regions of
 * the shop layout loaded as the background. The per-frame state hooks grow the background in,
 * report the decided button through choice, and shrink it back out before hiding. show and hide
 * extend the base visibility to the icon and panel sprites, but not to the text labels.
 */
package unnamed;

public class GilBuyDialog extends CommonDialog {

    private static final String[] hookButtonIds = {"hook_button_2", "hook_button_3"};

    /**
     * Entry i is drawn for buttons[i]; setupDialog gives index 0 the yes image and index 1 the no
     * image.
     */
    protected AnimationAsset[] iconSprites = new AnimationAsset[2];
    protected Button2[] buttons = new Button2[2];
    protected AnimationAsset[] panelSprites = new AnimationAsset[2];
    // 0: header, 1: gil amount, 2: count
    protected TextRenderer2[] textLabels = new TextRenderer2[3];

    public GilBuyDialog() {
        setTag("GilBuyDialog");
    }

    @Override
    public void onAttach() {
        init();

        // Load and hide button sprites
        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = new AnimationAsset();
            // The sprite is registered with the renderer, and the instance addSprite returns is
            // the one kept for later calls.
            iconSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(sprite);

            iconSprites[i].hide();
            iconSprites[i].setPosition(0.0f, 0.0f, -1.0f);

            // attach adds the button as a child of this dialog, and the returned reference is
            // stored so input can be polled in updateRunning.
            Button2 button = (Button2) attach(new Button2());
            button.setGroup(Task.GroupId.ID_8);
            buttons[i] = button;
        }

        // Load header and text area sprites
        for (int i = 0; i < 2; i++) {
            AnimationAsset panel = new AnimationAsset();
            panelSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(panel);
            panelSprites[i].hide();
        }
        for (int i = 0; i < 3; i++) {
            TextRenderer2 label = AppController.graphicRenderer.addShape(new TextRenderer2());
            textLabels[i] = label;
        }

        // setButtonLabel sets the sound effect for the DECIDED state, so the yes button plays the
        // decide sound and the no button plays the cancel sound.
        setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }

    // 问题的选择
    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    @Override
    public void setButtonLabel(int buttonId, String value) {
        // buttonId must be 0 or 1, matching the two-element arrays; any other value throws
        // ArrayIndexOutOfBoundsException.
        Button2 button = buttons[buttonId];
        button.setSeName(Button2.State.DECIDED, value);
    }

    @Override
    public void setButtonImage(int buttonId, String filename, String hookName) {
        // Loads the image into the paired icon sprite, then hands that sprite to the button
        // together with the collision region name, so the same sprite is both drawn and
        // hit-tested.
        AnimationAsset sprite = iconSprites[buttonId];
        sprite.loadTextureAuto(filename);
        Button2 button = buttons[buttonId];
        button.setSpriteAndCollision(sprite, hookName);
    }

    //
    // Purchase confirmation
    //
    public void setupDialog(String filename, String param1, String param2) {
        String[] hookNames = {"hook_dialog_l_1", "hook_item_icon"};
        // The background must be loaded before attachIconSprite, because the icon sprites are
        // placed relative to regions of the background.
        super.loadBackground("ssa/shop/lyt_dialog_shop_02.ssa");

        attachIconSprite(0, param1);
        attachIconSprite(1, param2);

        background.loadTextureAuto("ssa/shop/lyt_dialog_shop_02.ssa");
        setPosition(0.0f, 0.0f, -260.0f);

        // Manage small body sprites
        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = panelSprites[i];
            // Panel 0 plays along with the whole background, while panel 1 is bound to the item
            // icon hook and then gets the shop icon texture.
            if (i == 0) {
                sprite.play(background);
            } else {
                sprite.playAnimation(background, hookNames[i]);
            }
        }
        panelSprites[1].loadTextureAuto("ssa/shop/shop_icon_item.ssa");
        panelSprites[1].hidePart("icon_01");

        // Looks up localized header text by key in the system text sheet.
        FilePath filename2 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0801001");

        // Header text
        panelSprites[0].hidePart("textbox_4");
        textLabels[0].playAnimation(background, "textbox_4");
        textLabels[0].setColor(IconTable.colors[1]);
        textLabels[0].setText(filename2.getValue(), TextRenderer2.Anchor.CENTER);

        // Count
        textLabels[2].playAnimation(background, "textbox_2");
        textLabels[2].setColor(IconTable.colors[5]);

        // Gil amount
        panelSprites[0].hidePart("textbox_1");
        textLabels[1].playAnimation(background, "textbox_1");
        textLabels[1].setColor(IconTable.colors[0]);
        // Each label takes its colour from a fixed slot in IconTable.colors: 1 for the header, 5
        // for the count and 0 for the gil amount.
        textLabels[1].setHeight(24);

        // "Yes/No" buttons
        setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
        setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");

        // The base dialog's titleText is placed on textbox_3.
        titleText.playAnimation(background, "textbox_3");
    }

    public void setCountText(int value) {
        // String concatenation gives the plain decimal form; for example, 3 becomes "3".
        String textValue = "" + value;
        textLabels[2].setText(textValue, TextRenderer2.Anchor.CENTER);
    }

    public void attachIconSprite(int buttonId, String textureRegion) {
        AnimationAsset bgSprite = iconSprites[buttonId];
        bgSprite.playAnimation(background, textureRegion);
    }

    public void showMessage(String message) {
        // Writes to the same label as setCountText, so whichever of the two runs last sets what is
        // shown.
        logInfo("text:%s", new Object[]{message});
        textLabels[2].setText(message, TextRenderer2.Anchor.CENTER);
    }

    @Override
    public void onDestroy() {
    }

    //
    // Gil amount text
    //
    public void setGilAmount(int value) {
        FilePath source = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0801002");
        // Builds a new FilePath from the looked-up template and substitutes the number for
        // {GIL_NUM}. For 1500, the label shows the template text with 1500 in place of the
        // placeholder, left-anchored.
        FilePath filename = new FilePath(source);
        filename.replace("{GIL_NUM}", new FilePath("" + value));
        textLabels[1].setText(filename.getValue(), TextRenderer2.Anchor.LEFT);
    }

    public void setItemIcon(String icon) {
        // Loads the given texture into the background's hook_item_icon part.
        background.loadPartTexture(icon, "hook_item_icon");
    }

    @Override
    protected void updateOpening() {
        // On the first frame, the dialog shows itself and starts a 5-step grow of the background
        // from half scale to full. On later frames, it waits until that animation stops before
        // moving to layer 2.
        if (getElapsed() == 0) {
            show();
            background.setScale(0.5f, 0.5f, 1.0f);
            background.drawRotated(1.0f, 1.0f, 1.0f, 5, subEase);

            // The frame fades in to alpha 0.75 only when animate is set.
            if (animate) {
                frame.show();
                frame.setAlpha(0.0f);
                frame.draw(0.75f, 5, subEase);
            }
        } else if (!background.isAnimating()) {
            setLayerNow(2);
        }
    }

    @Override
    protected void updateRunning() {
        if (getElapsed() == 0) {
            // Clears the result on entry, so a choice left over from an earlier run is not
            // reported again.
            choice = -1;
        }
        // If both buttons report decided on the same frame, button 0 (yes) wins.
        if (this.buttons[0].isDecided()) {
            this.choice = 0;
        } else if (this.buttons[1].isDecided()) {
            this.choice = 1;
        }
    }

    @Override
    protected void updateClosing() {
        setLayerNow(2);
    }

    @Override
    protected void updateFinished() {
        // Mirrors updateOpening: it shrinks the background back to half scale and fades the frame
        // to 0, and only after the animation ends does it hide and set layer 0.
        if (getElapsed() == 0) {
            background.drawRotated(0.5f, 0.5f, 1.0f, 5, addEase);

            if (animate) {
                frame.draw(0.0f, 5, addEase);
            }
        } else if (!background.isAnimating()) {
            hide();
            setLayerNow(0);
        }
    }

    @Override
    public void show() {
        // Icon and panel sprites are created hidden in onAttach, so they appear only through this
        // override.
        super.show();
        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = iconSprites[i];
            sprite.show();
        }
        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = panelSprites[i];
            sprite.show();
        }
    }

    @Override
    public void hide() {
        super.hide();
        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = iconSprites[i];
            sprite.hide();
        }
        for (int i = 0; i < 2; i++) {
            AnimationAsset sprite = panelSprites[i];
            sprite.hide();
        }
    }

}
