/*
 * A paged help viewer that shows one help entry per page, with its title, its text, an optional
 * image and a "current / total" counter. onAttach builds all sprites, then layoutElements measures
 * the background's text regions and caches their sizes and offsets. Page changes reuse that cached
 * layout to pick an image layout (textbox_3) or a text-only layout (textbox_2). showCard opens at
 * a given entry and page count. updateRunning then handles previous, next and close, unloading the
 * old page's PNG and queueing the new one. It also polls each frame until the queued texture is
 * present before showing the image.
 */
package unnamed;

// 帮助界面
public class HelpDialog extends ModalDialog {

    /**
     * Slots 3 and 4 hold the current page's ones and tens (number_1, number_2), slot 2 holds the
     * slash, and slots 0 and 1 hold the page total (number_3, number_4).
     */
    private AnimationAsset[] numberSprites = new AnimationAsset[5];
    private GraphicsSprite[] headerSprite = new GraphicsSprite[1];
    private AnimationAsset[] buttonSprites = new AnimationAsset[3];
    /**
     * Index 0 turns back a page, index 1 turns forward and index 2 closes, as handled in
     * updateRunning.
     */
    private Button2[] buttons = new Button2[3];
    private TextRenderer2[] textLabels = new TextRenderer2[2];

    /**
     * Absolute index into the help entries list; it moves in step with currentStep, which counts
     * pages from 0 to cardCount - 1 within this run.
     */
    private int currentIndex = 0;
    private int cardCount = 0;
    private int currentStep = 0;
    /**
     * Page-turn latch. A turn clears it, and the next frame that does not turn a page sets it
     * again, so a held button flips at most one page every two frames.
     */
    private boolean canAdvance = false;
    private boolean hasGraphic = false;
    /**
     * True while the current page's image has been queued but its texture has not yet been found;
     * the polling at the end of updateRunning clears it.
     */
    private boolean waitingForText = false;
    /**
     * Records which number sprites show() should reveal, since the count is set before the dialog
     * becomes visible.
     */
    private boolean[] digitVisible = new boolean[5];

    /**
     * imagePosition and imageOffset hold the size and screen offset of textbox_3 for pages with an
     * image; textPosition and textOffset hold those of textbox_2 for text-only pages. All four are
     * filled by layoutElements.
     */
    private Vec2 imagePosition = new Vec2(0.0f, 0.0f);
    private Vec2 textPosition = new Vec2(0.0f, 0.0f);
    private Vec3 imageOffset = new Vec3(0.0f, 0.0f, 0.0f);
    private Vec3 textOffset = new Vec3(0.0f, 0.0f, 0.0f);

    public HelpDialog() {
        setTag("HelpDialog");
        this.cardCount = 0;
        this.currentStep = 0;
        this.hasGraphic = false;
        this.waitingForText = false;
    }

    //
    // 调整文字对齐方式
    //
    private TextRenderer2.Alignment setTypeId(TextRenderer2.Alignment alignment) {
        TextRenderer2.Alignment result;
        // For any language other than Japanese, LEFT becomes CENTER and LEFT_TOP becomes TOP.
        // Other alignments, and every alignment in Japanese, pass through unchanged.
        if (AppController.deviceInfo.getLanguage() != DeviceInfo.Language.JAPANESE) {
            switch (alignment) {
                case LEFT:
                    result = TextRenderer2.Alignment.CENTER;
                    break;
                case LEFT_TOP:
                    result = TextRenderer2.Alignment.TOP;
                    break;
                default:
                    result = alignment;
            }
        } else {
            result = alignment;
        }
        return result;
    }

    //
    // 刷新卡片步骤数值显示
    //
    private void setCountDigits(int value) {
        // Main part
        if (value > 9) {
            // Puts the ones digit in sprite 3 and the tens digit in sprite 4. For 12, sprite 3
            // gets frame 2 and sprite 4 gets frame 1. Only the last two digits can show, so 123
            // displays as 23.
            AnimationAsset sprite = numberSprites[3];
            int remainder = value % 10;
            sprite.setFrame(remainder);
            numberSprites[3].show();
            digitVisible[3] = true;

            int second = value / 10;
            sprite = numberSprites[4];
            remainder = second % 10;
            sprite.setFrame(remainder);
            numberSprites[4].show();
            digitVisible[4] = true;
        } else {
            // For a single digit, the tens sprite is hidden; for 7, sprite 3 shows frame 7 and
            // sprite 4 is off.
            digitVisible[4] = false;
            AnimationAsset sprite = numberSprites[4];
            sprite.hide();

            sprite = numberSprites[3];
            int remainder = value % 10;
            sprite.setFrame(remainder);
            numberSprites[3].show();
            digitVisible[3] = true;
        }
    }

    @Override
    public void onAttach() {
        // All arrays are filled before layoutElements runs, because it binds every one of these
        // objects to the background.
        super.init();

        // Initialize numerical sprites
        for (int i = 0; i < 5; i++) {
            AnimationAsset sprite = new AnimationAsset();
            numberSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(sprite);
            numberSprites[i].hide();
        }
        for (int i = 0; i < 5; i++) {
            // All digits start unflagged, so show() keeps them hidden until a page count is set.
            digitVisible[i] = false;
        }
        for (int i = 0; i < 2; i++) {
            TextRenderer2 label = new TextRenderer2();
            textLabels[i] = AppController.graphicRenderer.addShape(label);
        }
        for (int i = 0; i < 3; i++) {
            Button2 button = new Button2(null);
            buttons[i] = (Button2) attach(button);
            buttons[i].setGroup(Task.GroupId.ID_8);

            AnimationAsset buttonIcon = new AnimationAsset();
            buttonSprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(buttonIcon);
        }
        for (int i = 0; i < 1; i++) {
            GraphicsSprite sprite = new GraphicsSprite();
            headerSprite[i] = (GraphicsSprite) AppController.graphicRenderer.addImage(sprite);
        }

        layoutElements();

        logInfo("OnAwake", new Object[0]);
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
    }

    // 检查选择
    @Override
    public void setChoice(int choice) {
        this.choice = choice;
    }

    // 加载说明文本
    public void showCard(int cardIndex, int cardCount) {
        // cardIndex must be a valid index into the help entries, and cardCount at least 1; the
        // page counter always restarts at step 0.
        this.currentIndex = cardIndex;
        this.cardCount = cardCount;
        // Set invisible for now
        headerSprite[0].hide();
        hasGraphic = false;

        // Check if a graphic is specified
        CardData.HelpEntry card = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(this.currentIndex);
        if (card.label != null) {
            String assetPath = card.label.getValue();
            // Queues the PNG under the language graphics folder. updateRunning later checks the
            // same folder plus name to know when the texture is ready.
            AppController.resourceLoader.queuePng(assetPath, "TripleTriad/Graphics/<LANGUAGE>/");
            hasGraphic = true;
        }
        waitingForText = false;

        // Describe
        Vec3 offset = new Vec3(0.0f, 0.0f, 0.0f);
        TextRenderer2 label;
        if (hasGraphic) {
            waitingForText = true;
            // Image pages put the text in textbox_3, moved 74 units down from its cached offset;
            // text-only pages use the textbox_2 size and offset as cached.
            textLabels[1].setFixedSize(imagePosition.x, imagePosition.y);
            textLabels[1].playAnimation(background, "textbox_3");

            offset.x = imageOffset.x;
            offset.y = imageOffset.y + 74.0f;
            offset.z = -15.0f;
            textLabels[1].setOffset(offset);
            textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT_TOP));
        } else {
            textLabels[1].setFixedSize(textPosition.x, textPosition.y);
            textLabels[1].playAnimation(background, "textbox_2");

            offset.x = textOffset.x;
            offset.y = textOffset.y;
            offset.z = -15.0f;
            textLabels[1].setOffset(offset);
            textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT));
        }

        label = textLabels[1];
        label.setText(card.text.getValue(), TextRenderer2.Anchor.CENTER);
        this.currentStep = 0;
        this.canAdvance = true;

        // Page flip buttons
        this.buttons[0].disable();
        this.buttons[0].setState(Button2.State.INVALID);

        // With a single page, the forward button is disabled at once; for cardCount 1, 0 + 1
        // equals 1.
        if (this.currentStep + 1 == this.cardCount) {
            this.buttons[1].disable();
            this.buttons[1].setState(Button2.State.INVALID);
        } else {
            this.buttons[1].enable();
            this.buttons[1].setState(Button2.State.DEFAULT);
        }

        // Title
        label = textLabels[0];
        label.setText(card.title.getValue(), TextRenderer2.Anchor.CENTER);

        // Card step
        for (int i = 0; i < 5; i++) {
            this.digitVisible[i] = false;
        }
        this.digitVisible[2] = true;

        // Display
        if (this.cardCount > 9) {
            // For a total of 14, sprite 0 gets frame 4 and sprite 1 gets frame 1. For 7, sprite 0
            // stays unflagged and sprite 1 shows 7 alone.
            this.numberSprites[0].setFrame(this.cardCount % 10);
            this.digitVisible[0] = true;
            this.numberSprites[1].setFrame(this.cardCount / 10 % 10);
            this.digitVisible[1] = true;
        } else {
            this.digitVisible[0] = false;
            this.numberSprites[1].setFrame(this.cardCount % 10);
            this.digitVisible[1] = true;
        }
        setCountDigits(this.currentStep + 1);
    }

    //
    // 加载状态
    //
    @Override
    public void updateOpening() {
        if (getElapsed() == 0) {
            show();

            // The help image stays hidden while opening and appears only once its texture is
            // confirmed in updateRunning.
            headerSprite[0].hide();
            background.setScale(0.5f, 0.5f, 1.0f);
            background.drawRotated(1.0f, 1.0f, 1.0f, 5, subEase);

            if (animate) {
                frame.show();
                frame.setAlpha(0.0f);
                frame.draw(0.75f, 5, subEase);
            }
        } else if (!background.isAnimating()) {
            setLayerNow(2);
        }
    }

    //
    // 显示状态
    //
    @Override
    public void updateRunning() {
        CardData.HelpEntry card;
        TextRenderer2 label;

        // Cancel
        if (this.buttons[2].isDecided() && this.buttonSprites[2].isVisible()) {
            close();
        } else if (this.buttons[0].isDecided() && this.currentStep > 0 && canAdvance) {
            // Page flip
            headerSprite[0].hide();
            this.canAdvance = false;
            // Leaving the last page makes forward possible again.
            if (this.currentStep == cardCount - 1) {
                this.buttons[1].enable();
                this.buttons[1].setState(Button2.State.DEFAULT);
            }

            // Free graphics
            card = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(this.currentIndex);
            if (card.label != null) {
                String assetPath = "TripleTriad/Graphics/<LANGUAGE>/" + card.label.getValue();
                AppController.resourceManager.unloadTexture(assetPath);
            }

            this.currentStep--;
            this.currentIndex--;

            card = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(this.currentIndex);
            Vec3 offset = new Vec3(0.0f, 0.0f, 0.0f);

            if (card.label != null) {
                String assetPath = card.label.getValue();
                AppController.resourceLoader.queuePng(assetPath, "TripleTriad/Graphics/<LANGUAGE>/");

                hasGraphic = true;
                waitingForText = true;
                textLabels[1].setFixedSize(imagePosition.x, imagePosition.y);
                offset.x = imageOffset.x;
                offset.y = imageOffset.y + 74.0f;
                offset.z = -6.0f;
                textLabels[1].setOffset(offset);

                textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT_TOP));

                textLabels[1].setText(card.text.getValue(), TextRenderer2.Anchor.CENTER);

                label = textLabels[1];
                label.playAnimation(background, "textbox_3");
            } else {
                hasGraphic = false;
                textLabels[1].setFixedSize(textPosition.x, textPosition.y);
                offset.x = textOffset.x;
                offset.y = textOffset.y;
                offset.z = -6.0f;
                textLabels[1].setOffset(offset);
                textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT));
                textLabels[1].setText(card.text.getValue(), TextRenderer2.Anchor.CENTER);
                label = textLabels[1];
                label.playAnimation(background, "textbox_2");
            }
            label = textLabels[0];
            label.setText(card.title.getValue(), TextRenderer2.Anchor.CENTER);
            // Back on the first page, the back button is disabled again.
            if (this.currentStep == 0) {
                this.buttons[0].disable();
                this.buttons[0].setState(Button2.State.INVALID);
            }
        } else {
            // Forward needs a decided forward button, a page after this one and the latch set. Any
            // frame without all three re-arms the latch instead.
            if (!this.buttons[1].isDecided() || cardCount - 1 <= this.currentStep || !canAdvance) {
                this.canAdvance = true;
            } else {
                headerSprite[0].hide();
                this.canAdvance = false;
                // Leaving page 0 makes going back possible.
                if (this.currentStep == 0) {
                    this.buttons[0].enable();
                    this.buttons[0].setState(Button2.State.DEFAULT);
                }

                card = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(this.currentIndex);
                if (card.label != null) {
                    String assetPath = "TripleTriad/Graphics/<LANGUAGE>/" + card.label.getValue();
                    AppController.resourceManager.unloadTexture(assetPath);
                }
                this.currentStep++;
                this.currentIndex++;
                card = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(this.currentIndex);
                Vec3 offset = new Vec3(0.0f, 0.0f, 0.0f);
                if (card.label != null) {
                    String assetPath = card.label.getValue();
                    AppController.resourceLoader.queuePng(assetPath, "TripleTriad/Graphics/<LANGUAGE>/");

                    hasGraphic = true;
                    waitingForText = true;
                    textLabels[1].setFixedSize(imagePosition.x, imagePosition.y);
                    offset.x = imageOffset.x;
                    offset.y = imageOffset.y + 74.0f;
                    offset.z = -6.0f;
                    textLabels[1].setOffset(offset);
                    textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT_TOP));
                    label = textLabels[1];
                    label.setText(card.text.getValue(), TextRenderer2.Anchor.CENTER);

                    label = textLabels[1];
                    label.playAnimation(background, "textbox_3");
                } else {
                    hasGraphic = false;
                    textLabels[1].setFixedSize(textPosition.x, textPosition.y);
                    offset.x = textOffset.x;
                    offset.y = textOffset.y;
                    offset.z = -6.0f;
                    textLabels[1].setOffset(offset);
                    textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT));
                    textLabels[1].setText(card.text.getValue(), TextRenderer2.Anchor.CENTER);
                    label = textLabels[1];
                    label.playAnimation(background, "textbox_2");
                }
                label = textLabels[0];
                label.setText(card.title.getValue(), TextRenderer2.Anchor.CENTER);

                // On reaching the last page, the forward button is disabled.
                if (this.currentStep == this.cardCount - 1) {
                    this.buttons[1].disable();
                    this.buttons[1].setState(Button2.State.INVALID);
                }
            }
        }

        // Refreshed every frame, so the current-page digits follow whichever turn happened above.
        setCountDigits(this.currentStep + 1);
        // Polls the resource manager until the queued texture exists, then shows the help image
        // once and stops waiting. The image is loaded by the path without the
        // TripleTriad/Graphics/ prefix.
        if (waitingForText && hasGraphic) {
            card = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(currentIndex);
            if (card.label != null) {
                String assetPath = "TripleTriad/Graphics/<LANGUAGE>/" + card.label.getValue();
                if (AppController.resourceManager.hasTexture(assetPath)) {
                    logInfo("セット完了", new Object[0]);
                    waitingForText = false;
                    headerSprite[0].show();
                    assetPath = "<LANGUAGE>/" + card.label.getValue();
                    headerSprite[0].loadTextureAuto(assetPath);
                }
            }
        }
    }

    //
    // Start exit animation
    //
    @Override
    public void updateClosing() {
        // Moves to layer 2 right away, with no animation of its own.
        setLayerNow(2);
    }

    @Override
    public void updateFinished() {
        // Reverses the opening: the background shrinks to half scale and the frame fades to 0,
        // then the dialog hides and sets layer 0 once the animation stops.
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

    public void layoutElements() {
        // Entries of HelpScene.helpSsaFiles are used by position: 0 for the background, 1 to 3 for
        // the back, forward and close button images, and 4 for the digit sprites.
        super.loadBackground(HelpScene.helpSsaFiles[0]);

        buttonSprites[0].loadTextureAuto(HelpScene.helpSsaFiles[1]);
        buttonSprites[1].loadTextureAuto(HelpScene.helpSsaFiles[2]);
        buttonSprites[2].loadTextureAuto(HelpScene.helpSsaFiles[3]);

        // Only the back and forward button sprites are set to loop.
        buttonSprites[0].setFlipMode(AnimationSprite.PlayMode.LOOP);
        buttonSprites[1].setFlipMode(AnimationSprite.PlayMode.LOOP);

        for (int i = 0; i < 5; i++) {
            numberSprites[i].loadTextureAuto(HelpScene.helpSsaFiles[4]);
            numberSprites[i].setFrame(0);

            // Every number sprite hides its slash, x and percent symbols. Sprite 2 also hides its
            // digit and has its slash shown again after the loop, so it draws only the slash.
            if (2 == i) {
                numberSprites[i].hidePart("number_0");
            }
            numberSprites[i].hidePart("icon_slash");
            numberSprites[i].hidePart("icon_x");
            numberSprites[i].hidePart("icon_percent");
        }
        numberSprites[2].showPart("icon_slash");

        buttons[0].setSprite(buttonSprites[0]);
        buttons[1].setSprite(buttonSprites[1]);
        buttons[2].setSprite(buttonSprites[2]);

        buttonSprites[0].playAnimation(background, "hook_button_1");
        buttonSprites[1].playAnimation(background, "hook_button_2");
        buttonSprites[2].playAnimation(background, "hook_button_3");

        numberSprites[3].playAnimation(background, "number_1");
        numberSprites[4].playAnimation(background, "number_2");
        numberSprites[2].playAnimation(background, "number_slash");
        numberSprites[0].playAnimation(background, "number_3");
        numberSprites[1].playAnimation(background, "number_4");

        buttonSprites[0].setOffset(0.0f, 0.0f, -1.0f);
        buttonSprites[1].setOffset(0.0f, 0.0f, -1.0f);
        buttonSprites[2].setOffset(0.0f, 0.0f, -1.0f);

        for (int i = 0; i < 5; i++) {
            numberSprites[i].setOffset(0.0f, 0.0f, -1.0f);
        }

        headerSprite[0].playAnimation(background, "hook_image");
        headerSprite[0].setOffset(0.0f, 0.0f, -105.0f);

        // The title label is fitted to textbox_1, 6 units forward of the region's screen position.
        textLabels[0].getSlot(TextRenderer2.Alignment.CENTER);
        Vec3 offset = background.getScreenPosition("textbox_1");
        offset.z = -6.0f;
        textLabels[0].setOffset(offset);
        textLabels[0].setFixedSize(background.getContentSize("textbox_1").x, background.getContentSize("textbox_1").y);
        textLabels[0].setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
        textLabels[0].playAnimation(background, "textbox_1");
        textLabels[0].setPosition(0.0f, 0.0f, -10.0f);
        textLabels[0].setHeight(28);
        textLabels[1].setHeight(26);
        textLabels[1].setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);
        textLabels[1].getSlot(setTypeId(TextRenderer2.Alignment.LEFT_TOP));

        offset = background.getScreenPosition("textbox_3");
        offset.z = -6.0f;
        textLabels[1].setOffset(offset);

        textLabels[1].setFixedSize(background.getContentSize("textbox_3").x, background.getContentSize("textbox_3").y);
        textLabels[1].playAnimation(background, "textbox_3");
        textLabels[1].setPosition(0.0f, 0.0f, -10.0f);
        // Caches the region measurements, so later page turns rebuild the layout without querying
        // the background again.
        imagePosition = background.getContentSize("textbox_3");
        imageOffset = offset;
        textPosition = background.getContentSize("textbox_2");

        offset = background.getScreenPosition("textbox_2");
        offset.z = -6.0f;
        textOffset = offset;

        // The buttons start disabled and are enabled by show().
        for (int i = 0; i < 3; i++) {
            buttons[i].disable();
        }
    }

    @Override
    public void show() {
        super.show();

        for (int i = 0; i < 3; i++) {
            AnimationAsset sprite = buttonSprites[i];
            sprite.show();
        }
        for (int i = 0; i < 5; i++) {
            // Number sprites follow the digitVisible flags rather than always showing, so unused
            // digit slots stay hidden.
            if (digitVisible[i]) {
                AnimationAsset sprite = numberSprites[i];
                sprite.show();
            } else {
                AnimationAsset sprite = numberSprites[i];
                sprite.hide();
            }
        }
        for (int i = 0; i < 2; i++) {
            TextRenderer2 label = textLabels[i];
            label.show();
        }
        for (int i = 0; i < 3; i++) {
            buttons[i].enable();
        }
    }

    @Override
    public void hide() {
        // Hides every extra element and disables all three buttons, so a hidden dialog takes no
        // page-turn or close input.
        super.hide();

        for (int i = 0; i < 3; i++) {
            AnimationAsset sprite = buttonSprites[i];
            sprite.hide();
        }
        for (int i = 0; i < 5; i++) {
            AnimationAsset sprite = numberSprites[i];
            sprite.hide();
        }
        for (int i = 0; i < 2; i++) {
            TextRenderer2 label = textLabels[i];
            label.hide();
        }
        headerSprite[0].hide();

        for (int i = 0; i < 3; i++) {
            buttons[i].disable();
        }
    }

}
