/*
 * Runs the card home menu as a four-layer state machine driven from onUpdate. Layer 0 loads its
 * animation files, layer 1 slides the panel in, layer 2 waits for one of three buttons and steers
 * a tutorial pointer when needed, and layer 3 slides the panel out and terminates with a code for
 * the choice. buttons[0] is the panel and the parent of the three button sprites, each wrapped by
 * one Button2 in collisions. Calling open skips straight to layer 3 with a code chosen by the
 * caller. onStart must have created the sprites before layer 0 finishes, because the layout calls
 * dereference them.
 */
package unnamed;

public class CardHomeScene extends MenuTask
{
    public enum CardHomeButton {
        ALBUM,
        DECK,
        CREATE
    }

    /**
     * Entries 0 and 1 are the panel layouts; setTopLayout and setSideLayout index them directly,
     * so their order matters.
     */
    private static final String[] cardSceneFiles =
    {
        "ssa/card/lyt_scene_card_home_v.ssa",    // Vertical
        "ssa/card/lyt_scene_card_home_h.ssa",    // Horizontal
        "ssa/card/card_button_deck_formation.ssa",
        "ssa/card/card_button_card_create.ssa",
        "ssa/card/card_button_card_album.ssa",
        null
    };
    private static final String[] homeImagePaths =
    {
        "<LANGUAGE>/card/ui_home.png",
        null
    };

    /**
     * Index into collisions of the Button2 decided on layer 2; updateSelection maps it to a
     * terminate code.
     */
    private int selectedButton;
    /**
     * Passed to terminate unchanged when not -1; open sets it and onAttach resets it to -1.
     */
    private int pendingButton;
    /**
     * Slot 0 is the panel; slots 1 to 3 are the button sprites parented to its hooks.
     */
    private AnimationAsset[] buttons = new AnimationAsset[4];
    /**
     * collisions[i] wraps buttons[i+1], so a decided index i refers to the sprite one slot higher.
     */
    private Button2[] collisions = new Button2[3];

    /**
     * Set once the panel has finished sliding in; it gates the one-time relayout in onUpdate and
     * the relayout after rotation.
     */
    private boolean active2;
    /**
     * Keeps the relayout triggered by active2 to a single run.
     */
    private boolean hookApplied;

    public CardHomeScene()
    {
        setTag("CardHome");
        for(int i = 0; i < 4; i++)
            this.buttons[i] = null;

        this.active2 = false;
        this.hookApplied = false;
    }

    /**
     * Layer 2. On its first frame, input is locked when flag 2 is set and either flag 3 is unset
     * or flag 7 is set; otherwise the pointer cursor is restarted. Under that opposite condition
     * the cursor is moved every frame to 100 units above buttons[2] at z -250, so it follows that
     * sprite, which belongs to collisions[1], the only collision handleDecide leaves enabled in
     * that case.
     */
    private void updatePointerState()
    {
        if(getElapsed() == 0){
            boolean some = TripleTriadScene.tutorialHelper.hasFlag(2);
            if(some && (!TripleTriadScene.tutorialHelper.hasFlag(3) || TripleTriadScene.tutorialHelper.hasFlag(7)))
            {
                TripleTriadScene.setInputLocked(true);
            }
            else
            {
                TripleTriadScene.tutorialHelper.setTypeId(TutorialHelper.CursorState.POINTER);
                TripleTriadScene.tutorialHelper.restartCursor();
                Vec3 pos = buttons[2].getWorldPosition();
                pos.y += 100.0f;
                pos.z = -250.0f;
                TripleTriadScene.tutorialHelper.setCursorPosition(pos);
            }
        }
        if(!TripleTriadScene.tutorialHelper.hasFlag(2) || (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7))){
            Vec3 pos = buttons[2].getWorldPosition();
            pos.y += 100.0f;
            pos.z = -250.0f;
            TripleTriadScene.tutorialHelper.setCursorPosition(pos);
        }

        // The first decided Button2 in index order wins, and moving to layer 3 ends the polling.
        for(int i = 0; i < 3; i++)
        {
            if(this.collisions[i].isDecided()){
                this.selectedButton = i;
                this.setLayerNow(3);
                break;
            }
        }
    }

    /**
     * Layer 3. The first frame clears the tutorial delay, unlocks input, disables all three
     * collisions and starts a 5-step draw of the panel with an x offset of -pos.x. Once that
     * animation ends, the scene terminates.
     */
    private void updateSelection()
    {
        if(getElapsed() == 0)
        {
            TripleTriadScene.tutorialHelper.clearDelay();
            TripleTriadScene.setInputLocked(false);

            for(int i = 0; i < 3; i++){
                this.collisions[i].disable();
            }

            Vec3 pos = this.buttons[0].getPosition();
            this.buttons[0].draw(-pos.x, 0.0f, 0.0f, 5, MathUtil.Easing.ADD);
        }
        else if(!this.buttons[0].isAnimating())
        {
            // A code from open takes priority. Otherwise selectedButton 0 gives 8, 1 gives 13 and
            // 2 gives 27; any other value returns without terminating, so the scene stays on this
            // layer.
            int x;
            if(this.pendingButton != -1){
                x = this.pendingButton;
            }
            else
            {
                switch(this.selectedButton)
                {
                    case 0:
                        x = 8;
                        break;
                    case 1:
                        x = 13;
                        break;
                    case 2:
                        x = 27;
                        break;
                    default:
                        return;
                }
            }
            this.terminate(x);
        }
    }

    /**
     * Lays out the panel for the current side first, because the three buttons are parented to
     * hooks of the panel texture that layout loads.
     */
    private void updateTouchState()
    {
        layout(AppController.graphicRenderer.pipeline.currentSide());

        this.buttons[2].loadTextureAuto("ssa/card/card_button_card_create.ssa");
        this.buttons[2].setParent(this.buttons[0], "hook_button_deck_formation");

        this.buttons[1].loadTextureAuto("ssa/card/card_button_deck_formation.ssa");
        this.buttons[1].setParent(this.buttons[0], "hook_button_card_album");

        this.buttons[3].loadTextureAuto("ssa/card/card_button_card_album.ssa");
        this.buttons[3].setParent(this.buttons[0], "hook_button_card_create");
    }

    private void setTopLayout()
    {
        this.buttons[0].loadTextureAuto(cardSceneFiles[0]);
    }

    private void setSideLayout()
    {
        this.buttons[0].loadTextureAuto(cardSceneFiles[1]);
    }

    /**
     * Builds the four sprites and three Button2s and binds each collision to its sprite; run from
     * onStart, before any layer method touches them.
     */
    private void createButtons()
    {
        for(int i = 0; i < 4; i++){
            this.buttons[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        for(int i = 0; i < 3; i++){
            this.collisions[i] = (Button2)this.attach(new Button2());
        }

        this.collisions[0].setSprite(this.buttons[1]);
        this.collisions[2].setSprite(this.buttons[3]);
        this.collisions[1].setSprite(this.buttons[2]);
    }

    /**
     * Layer 0. Files are queued on the first frame and the loader is polled every frame after
     * that. The SingleHomeScene tutorial files are queued only under the same flag condition that
     * later drives the pointer. When the loader is idle, the panel is built but hidden, and layer
     * 1 shows it.
     */
    private void loadAssets()
    {
        if(this.getElapsed() == 0)
        {
            AppController.resourceLoader.queuePngs(homeImagePaths, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(cardSceneFiles, "TripleTriad/Animations/");
            if(!TripleTriadScene.tutorialHelper.hasFlag(2) || (TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7))){
                AppController.resourceLoader.queueSsas(SingleHomeScene.tutorialAssetPaths, "TripleTriad/Animations/");
                AppController.resourceLoader.queuePngs(SingleHomeScene.tutorialImagePaths, "TripleTriad/Animations/");
            }
        }

        if(!AppController.resourceLoader.isBusy())
        {
            this.updateTouchState();
            this.buttons[0].hide();
            this.setLayerNow(1);
        }
    }

    /**
     * Layer 1. Under the tutorial condition, collisions 0 and 2 are set INVALID and disabled,
     * leaving only collisions[1]. The panel keeps its x with y and z zeroed, is shown and drawn
     * over 5 steps, and an information text is pushed. When the draw ends, the scene sets active2,
     * calls setActive(false) and moves to layer 2.
     */
    private void handleDecide()
    {
        if(getElapsed() == 0)
        {
            boolean some = TripleTriadScene.tutorialHelper.hasFlag(2);
            if(!some){
                this.collisions[0].setState(Button2.State.INVALID);
                this.collisions[2].setState(Button2.State.INVALID);
                this.collisions[0].disable();
                this.collisions[2].disable();
            }
            else if(TripleTriadScene.tutorialHelper.hasFlag(3) && !TripleTriadScene.tutorialHelper.hasFlag(7))
            {
                this.collisions[0].setState(Button2.State.INVALID);
                this.collisions[2].setState(Button2.State.INVALID);
                this.collisions[0].disable();
                this.collisions[2].disable();
            }
            
            Vec3 pos = this.buttons[0].getPosition();
            this.buttons[0].setPosition(pos.x, 0.0f, 0.0f);
            this.buttons[0].show();
            this.buttons[0].draw(0.0f, 0.0f, 0.0f, 5, MathUtil.Easing.SUB);

            TripleTriadScene.informationBar.pushTextWithAnimation("information_0501001");
        }
        else if(!this.buttons[0].isAnimating())
        {
            this.active2 = true;
            this.setActive(false);
            this.setLayerNow(2); // layerId = 2
        }
    }

    @Override
    public void onAttach()
    {
        this.logInfo("OnAwake");
        this.pendingButton = -1;
    }

    /**
     * Jumps to layer 3, so the slide-out runs and terminate receives index instead of a button's
     * code.
     */
    @Override
    public void open(int index)
    {
        this.pendingButton = index;
        this.setLayerNow(3);
    }

    /**
     * TOP and BOTTOM use the vertical panel file, LEFT and RIGHT the horizontal one; any other
     * side leaves the panel unchanged.
     */
    @Override
    public void layout(DisplayManager.Side side)
    {
        switch(side)
        {
        case TOP:
        case BOTTOM:
            setTopLayout();
            return;
        case LEFT:
        case RIGHT:
            setSideLayout();
            return;
        default:
            return;
        }
    }

    @Override
    public void onUpdate()
    {
        // Runs once after the panel has slid in, reapplying the layout for the side current at
        // that moment.
        if(this.active2 && !this.hookApplied)
        {
            this.hookApplied = true;
            layout(AppController.graphicRenderer.pipeline.currentSide());
        }

        // Layers follow the flow 0 load, 1 show, 2 choose, 3 leave; each handler moves to the next
        // one with setLayerNow.
        switch(this.getLayer())
        {
        case 0:
            this.loadAssets();
            break;

        case 1:
            this.handleDecide();
            break;

        case 2:
            this.updatePointerState();
            break;

        case 3:
            this.updateSelection();
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        
    }

    @Override
    public void onViewRotationEnd()
    {
        // Before the panel has slid in, rotation is not applied here; the one-time relayout in
        // onUpdate covers that case.
        if(this.active2)
            this.layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onStart()
    {
        this.createButtons();
    }

    @Override
    public void onViewRotationBegin()
    {
        
    }
}
