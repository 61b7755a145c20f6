/*
 * Shows either a small looping loading indicator or a large loading window with a progress bar and
 * two text labels; setTypeId chooses which, and dismiss hides it. sprites[0] is the small
 * indicator, which layout places near the bottom edge. sprites[1] is the large window: its textbox
 * parts carry labels[0], the message set by setMessage, and labels[1], a fixed sheet text. The
 * large mode also adds an effect to the scene's HUD layer and keeps its id so that dismiss can
 * stop it. The mode given last is remembered, so dismiss hides only what that mode showed.
 */
package unnamed;

public class LoadingWindow extends MenuTask {
    private int effectId;
    private AnimationAsset[] sprites = new AnimationAsset[2];
    private TextRenderer2[] labels = new TextRenderer2[2];
    private LoadingWindow.LoadingMode mode = LoadingWindow.LoadingMode.NONE;
    private boolean shown = false;

    public LoadingWindow() {
        setTag("LoadingWindow");
    }

    private void layoutForTopBottom() {
        this.sprites[0].setEdge(AnimationSprite.Edge.RIGHT, true);

        CameraRenderer camera = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
        // Places the indicator 80 units above the bottom of the 2D view. For example, a view
        // height of 720 gives y = -280.
        this.sprites[0].setPosition(0, -(camera.computeViewSize().y / 2.0f) + 80.0f, -349);
    }

    private void layoutForLeftRight() {
        this.sprites[0].setEdge(AnimationSprite.Edge.RIGHT, true);

        CameraRenderer camera = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
        this.sprites[0].setPosition(0, -(camera.computeViewSize().y / 2.0f) + 80.0f, -349);
    }

    @Override
    public void onAttach() {
        for (int i = 0; i < 2; i++) {
            this.sprites[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
            this.sprites[i].hide();
        }

        this.sprites[1].loadTextureAuto("ssa/common/common_loading.ssa");
        this.sprites[1].setPosition(0, 0, -349);
        // The bar and frame parts start hidden; freezeFrames shows them again.
        resetFrames();

        this.sprites[0].loadTextureAuto("ssa/common/common_loading_s.ssa");

        for (int i = 0; i < 2; i++) {
            this.labels[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            this.labels[i].hide();
        }

        Vec2 box = this.sprites[1].getContentSize("textbox_1");

        this.labels[0].playAnimation(this.sprites[1], "textbox_1");
        this.labels[0].setPosition(0, 0, -0.1f);
        // Each label is bound to its textbox part and sized to that part's bounds.
        this.labels[0].setFixedSize(box.x, box.y);
        this.labels[0].setHeight(20);
        this.labels[0].setColor(IconTable.colors[IconTable.IconId.ID_06.ordinal()]);

        box = this.sprites[1].getContentSize("textbox_2");

        this.labels[1].playAnimation(this.sprites[1], "textbox_2");
        this.labels[1].setPosition(0, 0, -0.1f);
        this.labels[1].setFixedSize(box.x, box.y);
        this.labels[1].setHeight(20);
        this.labels[1].setColor(IconTable.colors[IconTable.IconId.ID_06.ordinal()]);
        this.labels[1].getSlot(TextRenderer2.Alignment.CENTER);
        this.labels[1].setTextFrom(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0101004"),
                               TextRenderer2.Anchor.CENTER);

        // Lays out for the side the display has when the window is attached. Later turns are
        // handled through onViewRotationEnd.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    public void onLoaded(FilePath file) {
    }

    @Override
    protected void layout(DisplayManager.Side side) {
        // Sides other than these four leave the layout as it is.
        switch (side) {
         case TOP:
         case BOTTOM: {
             layoutForTopBottom();
             break;
         }
         case LEFT:
         case RIGHT: {
             layoutForLeftRight();
             break;
        }
        }
    }

    public void setTypeId(LoadingWindow.LoadingMode mode) {
        // Switching mode first hides what the old mode showed. Calling again with the same mode
        // keeps the current display on screen.
        if (this.mode != mode) {
            dismiss();
        }

        this.mode = mode;
        // shown becomes true even for NONE or NUM, which show nothing.
        this.shown = true;

        switch (this.mode) {
         case SMALL: {
             if (!this.sprites[0].isPlaying()) {
                 this.sprites[0].setFlipMode(AnimationSprite.PlayMode.LOOP);
                 this.sprites[0].show();
             }

             break;
         }
         case LARGE: {
             // The isPlaying check stops a repeated call from showing the labels again and adding
             // a second HUD effect. The effect's id is what dismiss later passes to stopById.
             if (!this.sprites[1].isPlaying()) {
                 this.sprites[1].setFlipMode(AnimationSprite.PlayMode.LOOP);
                 this.sprites[1].show();
                 this.labels[0].show();
                 this.labels[1].show();

                 Vec3 pos = new Vec3(0.0f, 0.0f, -348.0f);

                 this.effectId = TripleTriadScene.hudLayer.add(new HideMenuEffect(GraphicRenderer.SlotType.SYSTEM_2D, pos, 0.75f, 1));
             }

             break;
         }
        }
    }

    @Override
    public void onUpdate() {
    }

    public void setProgress(int percent) {
        float scale = 0;

        // Percent is clamped to 0..100 and turned into the bar part's x scale. For example, 45
        // gives 0.45 and 150 gives 1.
        if (percent <= 0) {
            scale = 0.0f;
        } else if (percent >= 100) {
            scale = 1.0f;
        } else {
            scale = percent / 100.0f;
        }

        // Меняем размер индикатора процесса
        this.sprites[1].setScale(scale, 1, 1, "bar");
    }

    public void setMessage(String text) {
        this.labels[0].setText(text, TextRenderer2.Anchor.CENTER);
    }

    public void dismiss() {
        // Скрываем окно загрузки
        this.shown = false;

        switch (this.mode) {
         case SMALL: {
             // Hiding happens only if the sprite is playing. So a second dismiss, or one made
             // before any setTypeId, does nothing beyond clearing shown.
             if (this.sprites[0].isPlaying()) {
                 this.sprites[0].pause();
                 this.sprites[0].hide();
             }

             break;
         }
         case LARGE: {
             if (this.sprites[1].isPlaying()) {
                 this.sprites[1].pause();
                 this.sprites[1].hide();
                 this.labels[0].hide();
                 this.labels[1].hide();

                 TripleTriadScene.hudLayer.stopById(this.effectId);
             }

             break;
         }
        }
    }

    public boolean isShown() {
        return this.shown;
    }

    public void freezeFrames() {
        // This has an effect only in LARGE mode; resetFrames hides the same four parts.
        if (this.mode == LoadingWindow.LoadingMode.LARGE) {
            this.sprites[1].showPart("bar");
            this.sprites[1].showPart("frame1_0");
            this.sprites[1].showPart("frame1_1");
            this.sprites[1].showPart("frame2");
        }
    }

    public void resetFrames() {
        this.sprites[1].hidePart("bar");
        this.sprites[1].hidePart("frame1_0");
        this.sprites[1].hidePart("frame1_1");
        this.sprites[1].hidePart("frame2");
        this.sprites[1].dump();
    }

    public void showLabel() {
        this.labels[1].show();
    }

    public void hideLabel() {
        this.labels[1].hide();
    }

    public enum LoadingMode {
        NONE,
        SMALL,
        LARGE,
        NUM
    }
}
