/*
 * Shows a purchase dialog with two buttons and two seven-digit prices drawn as digit sprites.
 * onAttach builds the sprites and text boxes and assigns decide and cancel sounds. initShop loads
 * the shop layout and binds everything to its hooks, and then setPrice1, setPrice2, setCountLabel
 * and setItemIcon fill in values. In the running phase, updateRunning sets choice to 0 or 1 for
 * callers using hasChoice and getChoice. Prices must be set before opening, because show() reads
 * them to hide leading zeros.
 */
package unnamed;

public class CrystalBuyDialog extends CommonDialog{
	private static final String[] hookNames = new String[]{"hook_button_2", "hook_button_3"};
    private int price1;
    private int price2;
    protected AnimationAsset[] buttonSprites;
    protected Button2[] buttons;
    /**
     * Slot 0 plays the background itself. Slots 1–7 hold the digits of price1 and 8–14 those of
     * price2, most significant first.
     */
    protected AnimationAsset[] numberSprites;
    /**
     * Slot 0 shows the title line, slot 1 the count label and slot 2 a system line.
     */
    protected TextRenderer2[] textBoxes;
    public CrystalBuyDialog(){
        buttonSprites = new AnimationAsset[2];
        buttons = new Button2[2];
        numberSprites = new AnimationAsset[15];
        textBoxes = new TextRenderer2[4];
        this.setTag("CrystalBuyDialog");
    }
    @Override
	public void onAttach() {
        init();
        for(var i = 0; i < 2; ++i){
            buttonSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            buttonSprites[i].hide();
            buttonSprites[i].setPosition(0.0f, 0.0f, -1.0f);
            buttons[i] = (Button2) attach(new Button2());
            buttons[i].setGroup(GroupId.ID_8);
        }
        for (var i = 0; i < 15; ++i) {
            numberSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            numberSprites[i].hide();
        }
        for (var i = 0; i < 4; ++i) {
            textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }
        // Button 0 plays the decide sound when decided, and button 1 plays the cancel sound.
        setButtonLabel(0, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        setButtonLabel(1, TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CANCEL));
    }
    @Override
	public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }
    @Override
    public void setChoice(final int choice) {
        this.choice = choice;
    }
    @Override
	public void setButtonLabel(final int nb, final String text) {
        this.buttons[nb].setSeName(Button2.State.DECIDED, text);
    }
    @Override
	public void setButtonImage(final int nb, final String ssa, final String name) {
        this.buttonSprites[nb].loadTextureAuto(ssa);
        this.buttons[nb].setSpriteAndCollision(this.buttonSprites[nb], name);
    }
    /**
     * s2 and s3 are the background hook names that button sprites 0 and 1 attach to. Call this
     * after onAttach, because every array slot must already exist.
     */
    public void initShop(String s, final String s2, final String s3) {
        final String[] array = { "hook_dialog_l_1", "hook_number_price1_0xxxxxx", "hook_number_price1_x0xxxxx", "hook_number_price1_xx0xxxx", "hook_number_price1_xxx0xxx", "hook_number_price1_xxxx0xx", "hook_number_price1_xxxxx0x", "hook_number_price1_xxxxxx0", "hook_number_price2_0xxxxxx", "hook_number_price2_x0xxxxx", "hook_number_price2_xx0xxxx", "hook_number_price2_xxx0xxx", "hook_number_price2_xxxx0xx", "hook_number_price2_xxxxx0x", "hook_number_price2_xxxxxx0" };
        super.loadBackground("ssa/shop/lyt_dialog_shop_01.ssa");
        this.background.loadTextureAuto("ssa/shop/lyt_dialog_shop_01.ssa");
        // Places the background at z -260. ModalDialog.setPosition puts the frame at -259.9.
        this.setPosition(0.0f, 0.0f, -260.0f);
        this.setButtonSprite(0, s2);
        this.setButtonSprite(1, s3);
        // array[0] is not used by this loop. Slot 0 plays the background, while slots 1–14 are
        // parented to their digit hooks.
        for (int i = 0; i < 15; ++i) {
            if (i == 0) {
                this.numberSprites[i].play(this.background);
            }
            else {
                this.background.getScreenPosition(array[i]);
                this.numberSprites[i].setPosition(0.0f, 0.0f, -1.0f);
                this.numberSprites[i].setParent(this.background, array[i]);
            }
        }
        // All digits use one brown number sheet with the x, slash and percent parts hidden. They
        // read 0 until a price is set.
        for (int j = 1; j <= 14; ++j) {
            this.numberSprites[j].loadTextureAuto("ssa/common/common_number_brown0.ssa");
            this.numberSprites[j].hidePart("icon_x");
            this.numberSprites[j].hidePart("icon_slash");
            this.numberSprites[j].hidePart("icon_percent");
            this.numberSprites[j].showNumber(0);
        }
        this.textBoxes[1].playAnimation(this.background, "textbox_1");
        this.textBoxes[2].playAnimation(this.background, "textbox_3");
        final FilePath text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0901001");
        this.textBoxes[0].playAnimation(this.background, "textbox_4");
        this.textBoxes[0].setColor(IconTable.colors[1]);
        this.textBoxes[0].setText(text.getValue(), TextRenderer2.Anchor.CENTER);
        this.textBoxes[2].setColor(IconTable.colors[0]);
        this.textBoxes[2].setHeight(24);
        final FilePath text2 = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0901004");
        this.textBoxes[2].setText(text2.getValue(), TextRenderer2.Anchor.CENTER);
        this.textBoxes[1].setColor(IconTable.colors[0]);
        this.titleText.playAnimation(this.background, "textbox_2");
    }
    /**
     * Splits the price into seven decimal digits, from millions down to ones. Example: 305 gives
     * 0,0,0,0,3,0,5 in slots 1–7, and show() then hides slots 1–4, so "305" is drawn.
     */
    public void setPrice1(int price1) {
        this.price1 = price1;
        this.numberSprites[1].showNumber(price1 / 1000000);
        price1 %= 1000000;
        this.numberSprites[2].showNumber(price1 / 100000);
        price1 %= 100000;
        this.numberSprites[3].showNumber(price1 / 10000);
        price1 %= 10000;
        this.numberSprites[4].showNumber(price1 / 1000);
        price1 %= 1000;
        this.numberSprites[5].showNumber(price1 / 100);
        price1 %= 100;
        this.numberSprites[6].showNumber(price1 / 10);
        this.numberSprites[7].showNumber(price1 % 10);
    }
    public void setButtonSprite(final int n, final String s) {
        this.buttonSprites[n].setParent(this.background, s);
    }
    public void setItemIcon(final String s) {
        this.background.loadPartTexture(s, "hook_item_icon");
        logInfo(s);
    }
    @Override
	public void onDestroy() {
    }
    /**
     * Uses the same digit split as setPrice1, into slots 8–14.
     */
    public void setPrice2(int price2) {
        this.price2 = price2;
        this.numberSprites[8].showNumber(price2 / 1000000);
        price2 %= 1000000;
        this.numberSprites[9].showNumber(price2 / 100000);
        price2 %= 100000;
        this.numberSprites[10].showNumber(price2 / 10000);
        price2 %= 10000;
        this.numberSprites[11].showNumber(price2 / 1000);
        price2 %= 1000;
        this.numberSprites[12].showNumber(price2 / 100);
        price2 %= 100;
        this.numberSprites[13].showNumber(price2 / 10);
        this.numberSprites[14].showNumber(price2 % 10);
    }
    /**
     * Writes "×" followed by n, anchored left. For example, 3 shows "×3".
     */
    public void setCountLabel(final int n) {
        final StringBuilder sb = new StringBuilder();
        sb.append("\u00d7");
        sb.append(n);
        this.textBoxes[1].setText(sb.toString(), TextRenderer2.Anchor.LEFT);
    }
    @Override
	protected void updateOpening() {
        if (this.getElapsed() == 0) {
            this.show();
            this.background.setScale(0.5f, 0.5f, 1.0f);
            this.background.drawRotated(1.0f, 1.0f, 1.0f, 5, ModalDialog.subEase);
            if (this.animate) {
                this.frame.show();
                this.frame.setAlpha(0.0f);
                this.frame.draw(0.75f, 5, ModalDialog.subEase);
            }
        }
        else if (!this.background.isAnimating()) {
            this.setLayerNow(2);
        }
    }
    @Override
	protected void updateRunning() {
        // choice resets on the first running frame, so an earlier pick is not reported again.
        // Button 0 is checked first and wins if both are decided in one frame.
        if (this.getElapsed() == 0) {
            this.choice = -1;
        }
        if (this.buttons[0].isDecided()) {
            this.choice = 0;
        }
        else if (this.buttons[1].isDecided()) {
            this.choice = 1;
        }
    }
    @Override
	protected void updateClosing() {
        this.setLayerNow(2);
    }
    @Override
	protected void updateFinished() {
        if (this.getElapsed() == 0) {
            this.background.drawRotated(0.5f, 0.5f, 1.0f, 5, ModalDialog.addEase);
            if (this.animate) {
                this.frame.draw(0.0f, 5, ModalDialog.addEase);
            }
        }
        else if (!this.background.isAnimating()) {
            this.hide();
            this.setLayerNow(0);
        }
    }
    @Override
	public void show() {
        super.show();
        for (int i = 0; i < 2; ++i) {
            this.buttonSprites[i].show();
        }
        for (int j = 0; j < 15; ++j) {
            this.numberSprites[j].show();
        }
        // Each digit slot above the ones place hides when the price is below its place value.
        // Slots 7 and 14 always stay visible, so a price of 0 shows a single 0. This check runs
        // only on the first opening frame.
        if (this.price1 < 1000000) {
            this.numberSprites[1].hide();
        }
        if (this.price1 < 100000) {
            this.numberSprites[2].hide();
        }
        if (this.price1 < 10000) {
            this.numberSprites[3].hide();
        }
        if (this.price1 < 1000) {
            this.numberSprites[4].hide();
        }
        if (this.price1 < 100) {
            this.numberSprites[5].hide();
        }
        if (this.price1 < 10) {
            this.numberSprites[6].hide();
        }
        if (this.price2 < 1000000) {
            this.numberSprites[8].hide();
        }
        if (this.price2 < 100000) {
            this.numberSprites[9].hide();
        }
        if (this.price2 < 10000) {
            this.numberSprites[10].hide();
        }
        if (this.price2 < 1000) {
            this.numberSprites[11].hide();
        }
        if (this.price2 < 100) {
            this.numberSprites[12].hide();
        }
        if (this.price2 < 10) {
            this.numberSprites[13].hide();
        }
    }
    @Override
	public void hide() {
        super.hide();
        for (int i = 0; i < 2; ++i) {
            this.buttonSprites[i].hide();
        }
        for (int j = 0; j < 15; ++j) {
            this.numberSprites[j].hide();
        }
    }
}
