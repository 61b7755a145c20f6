/*
 * Runs a one-line information bar as a layered task. Layer 1 brings in the window and fades the
 * text in; layer 2 holds the text and either refreshes it in cycles or scrolls it when it is wider
 * than the view; layer 3 fades the text and the window out. Text is looked up by key in a sheet,
 * and each text replaced through pushText is stored on a history stack so that goBack can restore
 * it. textSize.x holds the drawn text width scaled by 0.75, matching the text's scale, and it
 * decides between the fitting case and the scrolling case.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

public class InformationBar extends Task {
    private AnimationAsset[] windows = new AnimationAsset[1];
    private TextRenderer2[] texts = new TextRenderer2[1];
    private Deque<String> history = new ArrayDeque<>();
    private String currentText = "";
    private Vec2 textSize = new Vec2();
    private float barY = 0.0f;
    private int frameCounter = 0;

    public InformationBar() {
        setTag("InformationBar");
    }

    /**
     * Steps are keyed to getElapsed. At 0 the window is shown at offset barY; at 10 the text
     * restarts from alpha 0; after 10 the layer moves to 2 once the text no longer reports
     * persistent.
     */
    private void updateEnter() {
        if (getElapsed() == 0) {
            this.windows[0].show();
            this.windows[0].setOffset(0, this.barY, 0);
            this.windows[0].draw(0, 0, 0, 10);
        } else if (getElapsed() == 10) {
            this.texts[0].show();
            this.texts[0].setAlpha(0.0f);
            this.texts[0].draw(1.0f, 30);
        } else if (getElapsed() > 10
         && !this.texts[0].isPersistent()) {
            setLayerNow(2);
        }
    }

    private void updateHold() {
        this.frameCounter++;

        // frameCounter reaches 0 only after it was set to -30 at the end of a cycle, because
        // showText and restorePrevious set it to 0 and the increment runs before this check. So
        // each new cycle restarts the text from alpha 0.
        if (this.frameCounter == 0) {
            this.texts[0].setAlpha(0.0f);
            this.texts[0].draw(1.0f, 30);
            this.texts[0].setOffset(0, 0, -0.1f);
        }

        // For text narrower than the view, the text is redrawn at 330 with draw(0, 15), the method
        // returns through 345, and on 346 the counter drops to -30.
        if (this.textSize.x < this.texts[0].getMain().computeViewSize().x) {
            if ((this.frameCounter == 330)) {
                this.texts[0].draw(0.0f, 15);
                return;
            } else if ((this.frameCounter <= 345)) {
                return;
            }
        } else if ((this.frameCounter == 30)) {
            this.windows[0].getScreenPosition("null_text_infomation");
            // The scroll frame count is the absolute text width over 3, rounded. For example, a
            // width of 601 gives 200.33 plus 0.5, which floors to 200.
            int frames = (int) MathUtil.floor((int) MathUtil.sqrt(this.textSize.x * this.textSize.x) / 3.0f + 0.5f);

            // Запускаем бегущую строку
            this.texts[0].drawMasked(-this.textSize.x, 0, -0.1f, frames);

            return;
        } else if ((this.frameCounter <= 30)
                || this.texts[0].isTransparent()) {
            return;
        }

        // This point is reached when a cycle is over. Thirty frames later the counter reaches 0
        // and the text is restarted.
        this.frameCounter = -30;
    }

    /**
     * Runs the entry steps in reverse order. The text goes first at elapsed 0 and the window at
     * 30; once past 30, and when the window no longer reports transparent, both are hidden and the
     * window offset is reset.
     */
    private void updateExit() {
        if (getElapsed() == 0) {
            this.texts[0].draw(0, 30);
        } else if (getElapsed() == 30) {
            this.windows[0].draw(0, this.barY, 0, 10);
        } else if (getElapsed() > 30
                && !this.windows[0].isTransparent()) {
            this.windows[0].setOffset(0, 0, 0);
            hideWindows();
        }
    }

    @Override
    public void onAttach() {
        for (int i = 0; i < 1; i++) {
            this.windows[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.windows[i].hide();
        }

        for (int i = 0; i < 1; i++) {
            this.texts[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            this.texts[i].hide();
        }

        this.windows[0].loadTextureAuto("ssa/common/lyt_window_common_infomation.ssa");
        this.windows[0].setEdge(AnimationSprite.Edge.TOP);
        this.windows[0].setPosition(0, 0, -250);

        Vec3 pos = this.windows[0].getScreenPosition("null_text_infomation");

        // The text's left edge is placed at the view's left edge (x = -width / 2), at the window's
        // marker point and 0.1 lower in z.
        this.texts[0].setPosition(-this.texts[0].getMain().computeViewSize().x * 0.5f, pos.y, pos.z - 0.1f);
        this.texts[0].setColor(IconTable.colors[IconTable.IconId.ID_06.ordinal()]);
        this.texts[0].setScale(0.75f, 0.75f, 1.0f);
        this.texts[0].getSlot(TextRenderer2.Alignment.LEFT);

        Vec2 box = this.windows[0].getContentSize("infomation_bar");

        // barY is the bar part's content height. The window uses it as its start offset on entry
        // and its target on exit.
        this.barY = box.y;
    }

    public void showText(String text, boolean update) {
        // While the layer is 0, nothing changes. Resetting frameCounter makes the hold phase start
        // a new cycle.
        if (getLayer() == 0) {
            return;
        }

        this.frameCounter = 0;

        this.texts[0].onReset();
        this.texts[0].setOffset(0, 0, 0);

        FilePath file = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/information_text.bin", text);

        if (file != null) {
            this.texts[0].setText(file.getValue(), TextRenderer2.Anchor.LEFT);
            // currentText keeps the looked-up text rather than the key, which is why
            // restorePrevious and pushText can use it directly.
            this.currentText = new String(file.getValue());
        } else {
            this.texts[0].setText("", TextRenderer2.Anchor.LEFT);
            this.currentText = "";
        }

        this.textSize.x = this.texts[0].getBounds().x * 0.75f;

        if (update) {
            this.texts[0].show();
            this.texts[0].setAlpha(0.0f);
            this.texts[0].draw(1.0f, 30);
        }
    }

    public void restorePrevious(boolean animate) {
        if (getLayer() == 0) {
            return;
        }

        this.frameCounter = 0;

        this.texts[0].onReset();
        this.texts[0].setOffset(0, 0, 0);

        if (this.history.size() > 0) {
            // With an empty history, the current text is simply set again.
            this.currentText = this.history.removeLast();
        }

        this.texts[0].setText(this.currentText);

        this.textSize.x = this.texts[0].getBounds().x * 0.75f;

        if (animate) {
            this.texts[0].show();
            this.texts[0].setAlpha(0.0f);
            this.texts[0].draw(1.0f, 30);
        }
    }

    @Override
    public void onUpdate() {
        switch (getLayer()) {
            case 1: {
                updateEnter();
                break;
            }
            case 2: {
                updateHold();
                break;
            }
            case 3: {
                updateExit();
                break;
            }
        }
    }

    public void queueText(String text) {
        if (text != null) {
            pushText(text, false);
        }

        // The layer becomes 1 even when pushText ignored the text because the layer was 0. In that
        // case the entry phase shows the old text.
        setLayerNow(1);
    }

    public void pushText(String text, boolean update) {
        if (getLayer() != 0) {
            if (this.currentText != null
             && this.currentText.length() > 0) {
                // Empty texts are not pushed onto the history.
                this.history.addLast(this.currentText);
            }

            showText(text, update);
        }
    }

    @Override
    public void onDestroy() {
        this.history.clear();
        this.history = null;
    }

    public void replaceText(String text) {
        showText(text, true);
    }

    @Override
    public void onViewRotationEnd() {
        this.windows[0].setEdge(AnimationSprite.Edge.TOP, true);

        Vec3 pos = this.windows[0].getScreenPosition("null_text_infomation");
        float screenSize = this.texts[0].getMain().computeViewSize().x;

        this.texts[0].setPosition(-screenSize * 0.5f, pos.y, pos.z - 0.1f);

        // A text that fits has any scroll offset removed after the move; a wider text keeps
        // scrolling.
        if (this.textSize.x < screenSize) {
            this.texts[0].onReset();
            this.texts[0].setOffset(0.0f, 0.0f, 0.0f);
        }
    }

    public void pushTextWithAnimation(String text) {
        pushText(text, true);
    }

    public void clearText() {
        // With no text, only the entry phase is replayed, using whatever text is current.
        queueText(null);
    }

    public boolean isIdle() {
        return (getLayer() == 2);
    }

    public void hideWindows() {
        this.windows[0].hide();
        this.texts[0].hide();
    }

    public void goBack() {
        restorePrevious(true);
    }

    public void reset() {
        // Clears the history and the text but leaves the layer and the window as they are.
        this.history.clear();
        this.texts[0].setText("");
        this.currentText = "";
        this.textSize.x = 0.0f;
    }

    public float getBarY() {
        return this.barY;
    }
}
