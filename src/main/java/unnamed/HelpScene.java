/*
 * Shows a scrollable list of help categories and opens a HelpDialog for the one tapped. The
 * constructor groups the database's help entries into one counter per category, each holding a
 * tally of its entries. Nine recycled row slots, each a sprite, a title text and a button, display
 * the entries around the scroll position, 136 units apart. onUpdate runs a layer state machine: 0
 * loads resources and builds rows, 1 slides the rows in, 2 handles drag, fling and taps, 3 waits
 * for the dialog, and 4 slides out and terminates with the state given to open. The scroll state
 * is shared by handleTouch, refreshRows and the layout methods.
 */
package unnamed;

import android.util.Log;

public class HelpScene extends MenuTask
{
    
    /**
     * Queued by updateTouchState together with helpSsaFiles and scrollBarImagePaths; each of the
     * three lists ends with a null entry.
     */
    private static final String commonImagePaths[] = 
    {
                      
        "<LANGUAGE>/common/ui_00.png",
        "common/help/ui_00.png",
        "common/help/ui_01.png",        
        "common/common/number.png",
        "<LANGUAGE>/tutorial/ui_00.png",
        null
    };

    public static final String helpSsaFiles[] =
    {
        "ssa/help/lyt_dialog_help.ssa",
        "ssa/help/help_button_l_arrow.ssa",
        "ssa/help/help_button_r_arrow.ssa",
        "ssa/common/common_button_close_l.ssa",
        "ssa/common/common_number_brown0.ssa",
        null
    };

    private static final String scrollBarImagePaths[] =
    {
        "ScrollBar/scrollbar01_bg_end.png",
        "ScrollBar/scrollbar01_bg.png",
        "ScrollBar/scrollbar01_knob_end.png",
        "ScrollBar/scrollbar01_knob.png",
        null
    };

    /**
     * Nine slot buttons; button i takes its hit area from rowSprites[i], and all nine are disabled
     * while the dialog is open.
     */
    private Button2 buttons[];
    private ButtonGroup buttonGroup;
    /**
     * Nine recycled row sprites; slot i shows entry firstVisibleRow + i - 2, so two slots sit
     * above the first visible row.
     */
    private AnimationAsset rowSprites[];
    /**
     * Dialog opened by handleInput with the start offset and entry count of the chosen category.
     */
    private HelpDialog cardChooser;
    private TextRenderer2 titleTexts[];

    /**
     * One ScoreCounter per category in category order; front is loaded as the row's SSA file and
     * back is used as the title text.
     */
    private NodeList2 helpEntries;
    private ScrollBar scrollBar;
    private ScrollList scrollPhysics;

    /**
     * Number of category rows; the list content is 136 * entryCount tall.
     */
    private int entryCount = 0;

    /**
     * Scroll bar track ends in layout space; the size of their difference is the bar height.
     */
    private int barStartY = 0;
    private int barEndY = 0;

    /**
     * Bounds for baseY + scrollOffset. minScroll equals baseY, so going below it means
     * scrollOffset < 0.
     */
    private int maxScroll = 0;
    private int minScroll = 0;

    /**
     * Row index the slots were last filled for; refreshRows reloads textures only when this
     * changes.
     */
    private int firstVisibleRow = 0;
    /**
     * Entry under the touch when it began, or -1.
     */
    private int selectedIndex = 0;

    /**
     * State passed to terminate when the slide-out started by open finishes.
     */
    private int nextState = -1;
    
	
    /**
     * baseY is the reference y of the slots. scrollOffset is the committed scroll and dragDelta
     * the uncommitted drag of the current hold. flingVelocity is the per-frame movement after
     * release.
     */
    private float baseY = 0.0f;
    private float touchDownY = 0.0f;
    private float scrollOffset = 0.0f;
    private float lastTouchY = 0.0f;
    private float flingVelocity = 0.0f;
    private float dragDelta = 0.0f;

    /**
     * touchActive drives the row highlight; canSelect is cleared once a drag moves more than 2
     * units; holding tracks an ongoing touch.
     */
    private boolean touchActive = false;
    private boolean canSelect = false;
    private boolean holding = false;


    /**
     * Categories whose ordinals key the help entries; NUM follows the 14 real categories.
     */
    public static enum HelpCategory
    {
        BASIC_OPERATION,
        DECK_SETTING,
        RULE_SETTING,
        CARD_KIND,
        SPECIAL_RULE,
        TRADE_RULE,
        CARD_CREATE,
        SINGLE_MODE,
        MULTI_MODE,
        CARD_ALBUM,
        MAIL_BOX,
        SHOP,
        PORTAL_POINT,
        OTHER,
        NUM
    }
    
    public HelpScene()
    {
        this.buttons = new Button2[9];
        this.buttonGroup = null;
        this.rowSprites = new AnimationAsset[9];
        this.cardChooser = null;

        this.titleTexts = new TextRenderer2[9];

        this.helpEntries = null;
        this.scrollBar = null;
        this.scrollPhysics = null;
        
        setTag("Help");

        this.helpEntries = new NodeList2();
        {
            int categoryIndex = -1;

            // one help entry per category, in list order
            for (int i = 0; i < TripleTriadScene.cardDatabase.getHelpEntries().size(); i++)
            {
                CardData.HelpEntry skillEntry = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(i);

                // A counter is added only when the category changes, so each category yields one
                // counter if its entries are contiguous. The counter takes the key and title of
                // that category's first entry.
                if (categoryIndex != skillEntry.category.ordinal())
                {
                    categoryIndex = skillEntry.category.ordinal();

                    this.helpEntries.add(
                        new ScoreCounter(categoryIndex, skillEntry.key, skillEntry.title));
                }
            }

            // The tally loop finds a counter by ordinal, so a counter's list position must equal
            // its ordinal. With categories 0,0,1,2,2,2 the counters are [0,1,2], and addScore(1)
            // per entry gives tallies 2, 1, 3.
            for (int i = 0; i < TripleTriadScene.cardDatabase.getHelpEntries().size(); i++)
            {
                CardData.HelpEntry skillEntry = (CardData.HelpEntry) TripleTriadScene.cardDatabase.getHelpEntries().get(i);

                ((ScoreCounter) this.helpEntries.get(skillEntry.category.ordinal())).addScore(1);
            }
        }

        this.firstVisibleRow = 0;

        this.entryCount = this.helpEntries.size();

        this.minScroll = 0;
        this.maxScroll = 0;

        this.scrollOffset = 0;
        this.flingVelocity = 0;

        // canSelect starts true so that a tap works before any drag.
        this.canSelect = true;
        this.touchActive = false;
    }

    /**
     * Portrait layout. With a layout height of 1280, bar y 0 and 14 entries: baseY = 340, the bar
     * runs from 444 to -538 (height 982, centred at -47), and maxScroll = 1904 - 640 + 102 = 1366.
     */
    public void layoutVertical()
    {
        this.baseY =
            (getLayout().y / 2) - 300.0f - TripleTriadScene.informationBar.getBarY();

        this.barStartY =
            (int)((getLayout().y / 2) - (TripleTriadScene.informationBar.getBarY() + 196.0f));
        this.barEndY = 
            (int)(-1.0f * (getLayout().y / 2) + (TripleTriadScene.informationBar.getBarY() + 102.0f));

        this.minScroll = (int) this.baseY;
        this.maxScroll = (int)
            (136 * this.entryCount - getLayout().y / 2 + 102.0f);

        // Takes the absolute value so the height is positive whichever end is higher.
        int barHeight = this.barStartY - this.barEndY;
        if (barHeight < 0) barHeight *= -1;
        int barOffset = this.barStartY - barHeight / 2;

        if (this.scrollBar != null)
        {
            // The bar hides when the whole list, at 136 per entry, fits inside the track.
            if (barHeight >= 136 * this.entryCount)
            {
                this.scrollBar.hide();
            }
            else
            {
                this.scrollBar.layout(8, barHeight,
                    getLayout().x / 2 - 4.0f, barOffset,
                    -20.0f, 136 * this.entryCount, 0.0f);
            }

            // Reapplies the current scroll, including any live drag, to the bar after the track is
            // resized.
            this.scrollBar.setScrollPosition(this.scrollOffset + this.dragDelta);
        }

    }

    /**
     * Landscape counterpart of layoutVertical: baseY and barStartY are 38 larger (262 and 158 in
     * place of 300 and 196), and everything else matches.
     */
    public void layoutHorizontal() 
    {
        this.baseY = (getLayout().y / 2) - 262.0f - TripleTriadScene.informationBar.getBarY();

        this.barStartY =
            (int)((getLayout().y / 2) - (TripleTriadScene.informationBar.getBarY() + 158.0f));
        this.barEndY =
            (int)(-1.0f * (getLayout().y / 2) + (TripleTriadScene.informationBar.getBarY() + 102.0f));

        this.minScroll = (int) this.baseY;
        this.maxScroll = (int)
            (136 * this.entryCount - getLayout().y / 2 + 102.0f);

        int barHeight = this.barStartY - this.barEndY;
        if (barHeight < 0) barHeight *= -1;
        int barOffset = this.barStartY - barHeight / 2;

        if (this.scrollBar != null)
        {
            if (barHeight >= 136 * this.entryCount)
            {
                this.scrollBar.hide();
            }
            else
            {
                this.scrollBar.layout(8, barHeight,
                    getLayout().x / 2 - 4.0f, barOffset,
                    -20.0f, 136 * this.entryCount, 0.0f);
            }

            this.scrollBar.setScrollPosition(this.scrollOffset + this.dragDelta);
        }
    }

    /**
     * TOP and BOTTOM use the portrait layout, LEFT and RIGHT the landscape one; any other side
     * changes nothing.
     */
    @Override
    public void layout(DisplayManager.Side e) 
    {
        switch (e)
        {
            case BOTTOM:
            case TOP:
                layoutVertical();
                break;
                
            case LEFT:
            case RIGHT:
                layoutHorizontal();
                break;

            default:
                break;
        }
    }

    /**
     * Turns the touch state into scroll state each frame, then redraws through refreshRows. A
     * dragDelta of -1 marks a DOWN frame with no drag value and skips the clamp below. HOLD sets
     * the live drag. Every other state, release included, commits the motion and runs the fling.
     */
    public void handleTouch()
    {
        this.dragDelta = -1.0f;

        TouchState ts = super.getTouchState();

        /* touch state updating */
        if (ts == TouchState.DOWN)
        {
            logInfo("TOUCH_STATUS.DOWN");

            this.touchActive = true;
            this.canSelect = true;

            this.holding = true;
            this.touchDownY = AppController.inputManager.touchInput.getPrimaryPosition().y;
            this.lastTouchY = AppController.inputManager.touchInput.getPrimaryPosition().y;
        }
        else if (ts == TouchState.HOLD)
        {
            logInfo("TOUCH_STATUS.HOLD");

            Vec2 pos = AppController.inputManager.touchInput.getPrimaryPosition();
            this.dragDelta = AppController.inputManager.touchInput.getPrimaryPosition().y - this.touchDownY;

            // Movement of more than 2 units from the down point makes the touch a drag, so its
            // release no longer counts as a tap.
            if (this.touchDownY - pos.y > 2.0f || this.touchDownY - pos.y < -2.0f)
            {
                this.canSelect = false;
            }

            if (!this.holding)
            {

            }

            this.lastTouchY = pos.y;
            this.holding = true;
        }
        else
        {
            if (ts == TouchState.UP || ts == TouchState.CANCEL)
            {
                logInfo("TOUCH_STATUS.\u305d\u306e\u4ed6");

                if (ts == TouchState.CANCEL)
                {
                    logInfo("TOUCH_STATUS.CANCEL");

                }

                this.touchActive = false;
                this.holding = false;

                // This value is only the input to decay below, which also receives the rubber-band
                // pull.
                this.flingVelocity =
                    AppController.inputManager.touchInput.getPrimaryPosition().y
                    - AppController.inputManager.touchInput.getPrimaryDelta().y;

                // Commits the drag into scrollOffset; dragDelta is zeroed at the end of this
                // branch so the drag is not counted twice.
                this.scrollOffset +=
                    AppController.inputManager.touchInput.getPrimaryPosition().y - this.touchDownY;
            }

            // pull back toward the scroll limits
            float rubberOffset =  0;
            // Because minScroll equals baseY, rowPos < minScroll means scrollOffset < 0. For
            // example, scrollOffset -30 gives rubberOffset 30, pulling back toward 0.
            float rowPos = this.baseY + this.scrollOffset;

            if (rowPos < this.minScroll)
                rubberOffset = this.minScroll - rowPos;
            else if (rowPos > this.maxScroll)
                rubberOffset = -(rowPos - this.maxScroll);

            // The result of decay moves scrollOffset on every frame that is neither DOWN nor HOLD,
            // so the list keeps settling after release.
            this.flingVelocity = ScrollList.decay(this.flingVelocity, rubberOffset);
            this.scrollOffset += this.flingVelocity;

            this.dragDelta = 0;
        }

        // While dragging past a limit, only one fifth of the overshoot is shown. With baseY =
        // minScroll = 340, scrollOffset 0 and dragDelta -100, rowPos is 240, giving scrollOffset
        // -20 and dragDelta 0.
        if (this.dragDelta != -1.0f)
        {
            float rowPos = this.baseY + this.scrollOffset + this.dragDelta;

            if (rowPos < this.minScroll)
            {
                this.scrollOffset =
                    (this.minScroll - this.baseY)
                    - (this.minScroll - rowPos) / 5.0f;

                this.dragDelta = 0.0f;
            }
            else if (rowPos > this.maxScroll)
            {
                // The same resistance at the far end, mirrored around maxScroll.
                this.scrollOffset =
                    -((this.maxScroll - rowPos) / 5.0f - (this.maxScroll - this.baseY));

                this.dragDelta = 0.0f;
            }
        }

        refreshRows();
    }

    /**
     * Fills and positions the nine slots for the current scroll. rowIndex is the number of whole
     * rows scrolled and rowFrac the remainder. A total of 300 gives rowIndex 2 and rowFrac 28, so
     * the slots show entries 0..8 moved by 28.
     */
    public void refreshRows()
    {
        float rowAbs = this.scrollOffset + this.dragDelta;
        int rowIndex = (int)(rowAbs / 136.0f);
        int rowFrac = (int)(this.scrollOffset + this.dragDelta) % 136;

        // Textures and titles reload only when the row changes; between changes, the rows move
        // through rowFrac alone.
        if (this.firstVisibleRow != rowIndex)
        {
            for (int i = 0; i < 9; ++i)
            {
                int entryIndex = rowIndex + i - 2;

                if (entryIndex < this.entryCount)
                {
                    ScoreCounter entry = (ScoreCounter) this.helpEntries.get(entryIndex);

                    // A null entry hides the slot, as does an index at or past entryCount.
                    if (entry != null)
                    {
                        // A missing SSA file or title only logs an error; the slot is still shown
                        // with whatever it displayed before.
                        if(entry.front != null) {

                            if (entry.front.length() != 0) {
                                this.rowSprites[i].loadTextureAuto(entry.front.getValue());

                            } else {
                                String msg = "ssaFile.length:0";
                                Log.e("HelpErrow", msg);
                            }

                        }else{
                            String msg = "ssaFile.null";
                            Log.e("HelpErrow", msg);
                        }

                        if(entry.back != null) {

                            if (entry.back.length() != 0) {
                                this.titleTexts[i].setText(entry.back.getValue());

                            } else {
                                String msg = "titleText.length:0";
                                Log.e("HelpErrow", msg);
                            }

                        }else{
                            String msg = "titleText.null";
                            Log.e("HelpErrow", msg);
                        }

                        this.rowSprites[i].show();
                        this.titleTexts[i].show();
                    }
                    else
                    {
                        this.rowSprites[i].hide();
                        this.titleTexts[i].hide();
                    }
                }
                else
                {
                    this.rowSprites[i].hide();
                    this.titleTexts[i].hide();
                }
            }

            this.firstVisibleRow = rowIndex;
        }

        Vec3 rowPos = new Vec3(0, 0, 0);

        for (int i = 0; i < 9; ++i)
        {
            rowPos.x = 0.0f;
            // Slot 2 sits at baseY + rowFrac, and each following slot is 136 lower.
            rowPos.y = this.baseY -(i * 136) + 136 * 2 + rowFrac;
            rowPos.z = -1.0f;
            this.rowSprites[i].setPosition(rowPos);

            // The title follows the sprite's textbox point and is set to z -2, while the row uses
            // -1.
            rowPos = this.rowSprites[i].getScreenPosition("textbox");
            rowPos.z = -2.0f;
            this.titleTexts[i].setPosition(rowPos);
        }

        rowPos.x = 0;
        rowPos.y = 0;
        rowPos.z = 0;

        // scrollBar is created in buildRows, so this must not run before layer 0 finishes.
        this.scrollBar.setScrollPosition(this.scrollOffset + this.dragDelta);
    }

    /**
     * The parent must be a TripleTriadMenuScene. Its focus button and header confirm collision
     * join the group ahead of the nine row buttons. Row buttons get an empty DECIDED sound name,
     * and handleInput plays SE_DECIDE itself.
     */
    @Override
    public void onAttach()
    {
        this.buttonGroup = (ButtonGroup) super.attach(new ButtonGroup());

        TripleTriadMenuScene mScene = (TripleTriadMenuScene) super.getParent();

        this.buttonGroup.addButton(mScene.getFocusButton());

        HeaderScene header = mScene.getMenu();

        this.buttonGroup.addButton(header.getConfirmCollision());

        for (int i = 0; i < 9; i++)
        {
            this.rowSprites[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());

            this.buttons[i] = (Button2) super.attach(new Button2(null));

            this.buttonGroup.addButton(this.buttons[i]);
            this.buttons[i].setSeName(Button2.State.DECIDED, "");

            this.titleTexts[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
        }

        this.scrollPhysics = (ScrollList) attach(new ScrollList());
        this.cardChooser = (HelpDialog) attach(new HelpDialog());
        logInfo("OnAwake");

    }
    
    /**
     * Starts the slide-out; terminate(nextState) runs once it finishes.
     */
    @Override
    public void open(int nextState)
    {
        this.nextState = nextState;
        setLayerNow(4);
    }
    
    /**
     * Layer 0. The first call queues the shared images, the SSA files, the scroll bar images and
     * each category's row SSA, and pushes the information text. Later calls wait for the loader,
     * then lay out the dialog, build the rows with every slot hidden, and move to layer 1. The
     * ready check sits in the else branch, so this step takes at least two calls.
     */
    public void updateTouchState()
    {        
        if (getElapsed() == 0)
        {        
        	AppController.resourceLoader.queuePngs(commonImagePaths, "TripleTriad/Animations/");
        	AppController.resourceLoader.queueSsas(helpSsaFiles, "TripleTriad/Animations/");            
        	AppController.resourceLoader.queuePngs(scrollBarImagePaths, "TripleTriad/Graphics/common/");

            for (int i = 0; i < this.helpEntries.size(); i++)
            {
                ScoreCounter entry = (ScoreCounter) this.helpEntries.get(i);
                AppController.resourceLoader.queueSsa(entry.front.getValue(), "TripleTriad/Animations/");
            }
            logInfo("_Load()");

            TripleTriadScene.informationBar.pushTextWithAnimation("information_1301001");
        }
        else
        {
            if (!AppController.resourceLoader.isBusy())
            {
                this.cardChooser.layoutElements();
                buildRows();

                for (int i = 0; i < 9; ++i)
                {
                    this.rowSprites[i].hide();
                    this.titleTexts[i].hide();
                }

                setLayerNow(1);
            }
        }
    }
    
    /**
     * Layer 1. Each slot starts shifted right by the root pivot x of slot 0 and is sent back to
     * its built position with draw, duration argument 5. Slots without an entry stay hidden. The
     * layer ends when slot 0 stops animating, and that slot sets the pace for all.
     */
    public void animateIn()
    {
        if(getElapsed() == 0)
        {
        	Vec2 offset = this.rowSprites[0].getPivot("root");
        	
        	for (int i = 0; i < 9; i++)
            {
        		Vec3 target = this.rowSprites[i].getPosition();
                int entryIndex = this.firstVisibleRow + i - 2;
                boolean hasEntry = entryIndex >= 0 && entryIndex < this.entryCount;
                if (hasEntry)
                    this.rowSprites[i].show();
                this.rowSprites[i].setPosition(target.x + offset.x, target.y, target.z);
                this.rowSprites[i].draw(target.x, target.y, target.z, 5, MathUtil.Easing.SUB);    
                
                target = this.titleTexts[i].getPosition();
                if (hasEntry)
                    this.titleTexts[i].show();
                this.titleTexts[i].setPosition(target.x + offset.x, target.y, target.z);
                this.titleTexts[i].draw(target.x, target.y, target.z, 5, MathUtil.Easing.SUB);
            }
        }
        else
        {
            if(!this.rowSprites[0].isAnimating())
            {
                setLayerNow(2);
            }
        }
    }



    @Override
    public boolean isCancelable()
    {
        // Cancel is allowed only while the parent reports touch input.
        TripleTriadMenuScene mScene = (TripleTriadMenuScene) super.getParent();

        if (mScene.hasTouchInput())
            return true;

        return false;
    }

    /**
     * Layer 2. Runs the scroll, records the entry a new touch began on, opens the dialog on a
     * decided tap, and updates the row highlights.
     */
    public void handleInput()
    {
        if (!AppController.resourceLoader.isBusy())
            TripleTriadScene.setInputLocked(true);
        else
            TripleTriadScene.setInputLocked(false);

        handleTouch();

        if (AppController.inputManager.touchInput.isAnyBegan())
        {
            this.selectedIndex = -1;

            for (int i = 0; i < 9; i++)
            {
                if (this.rowSprites[i].hitTest(
                    AppController.inputManager.touchInput.getPrimaryPosition(), "collision"))
                {
                    // Stores the entry index, not the slot; a touch outside every row leaves -1.
                    this.selectedIndex = firstVisibleRow + i - 2;
                }
            }
        }

        for (int i = 0; i < 9; i++)
        {
            // Which button was decided only gates the tap; the entry that opens comes from
            // selectedIndex.
            if (this.buttons[i].isDecided())
            {
               if (this.rowSprites[i].isVisible())
                {
                    if (this.canSelect)
                    {
                        if (super.getTouchState() != TouchState.CANCEL)
                        {
                            if (this.selectedIndex != -1)
                            {
                                AppController.audioManager.musicChannels.play(
                                    TripleTriadScene.getSoundPath(
                                        TripleTriadScene.SoundId.SE_DECIDE));

                                ScoreCounter pickedEntry =
                                    (ScoreCounter) this.helpEntries.get(this.selectedIndex);

                                if (pickedEntry != null)
                                {
                                    int entryIndex = this.selectedIndex;
                                    int entryCount = 0;

                                    // The dialog start is the sum of the totals of all earlier
                                    // categories: with totals 2, 1, 3, picking entry 2 gives start
                                    // 3 and count 3. An index of 0 keeps the start at 0.
                                    if (pickedEntry.index != 0)
                                    {
                                        for (int j = 0;j < entryIndex; j++)
                                        {
                                            ScoreCounter skipEntry =
                                                (ScoreCounter) this.helpEntries.get(j);

                                            entryCount += skipEntry.total;
                                        }
                                    }

                                    ScoreCounter selectedEntry =
                                        (ScoreCounter) this.helpEntries.get(entryIndex);

                                    this.cardChooser.showCard(entryCount, selectedEntry.total);
                                    this.cardChooser.setText(null, null);

                                    // Leaving for layer 3 with the buttons disabled blocks further
                                    // taps until awaitResult enables them again.
                                    this.canSelect = false;
                                    this.touchActive = false;

                                    TripleTriadScene.setInputLocked(false);
                                    setLayerNow(3);

                                    for (int j = 0; j < 9; j++)
                                    {
                                        this.buttons[j].disable();
                                    }
                                }

                                this.selectedIndex = -1;
                            }
                        }
                    }
                }
            }

        }

        // Highlight pass: the slot under an active touch shows its selected parts, unless the
        // parent has touch input, in which case it stays default like every other slot.
        for (int i = 0; i < 9; ++i)
        {
            if (this.touchActive)
            {
                if(this.rowSprites[i].hitTest(
                    AppController.inputManager.touchInput.getPrimaryPosition(), "collision"))
                {

                    if (!((TripleTriadMenuScene) super.getParent()).hasTouchInput())
                    {
                        this.rowSprites[i].showPart("selected");
                        this.rowSprites[i].hidePart("default");

                        this.rowSprites[i].showPart("selected_2");
                        this.rowSprites[i].hidePart("default_2");
                    }
                    else
                    {
                        this.rowSprites[i].showPart("default");
                        this.rowSprites[i].hidePart("selected");

                        this.rowSprites[i].showPart("default_2");
                        this.rowSprites[i].hidePart("selected_2");
                    }

                }
                else
                {
                    this.rowSprites[i].showPart("default");
                    this.rowSprites[i].hidePart("selected");

                    this.rowSprites[i].showPart("default_2");
                    this.rowSprites[i].hidePart("selected_2");
                }
            }
            else
            {
                this.rowSprites[i].showPart("default");
                this.rowSprites[i].hidePart("selected");

                this.rowSprites[i].showPart("default_2");
                this.rowSprites[i].hidePart("selected_2");
            }
        }
    }
    
    /**
     * Dialog state. Goes back to input handling and re-enables the row buttons once isIdle()
     * returns true.
     */
    public void awaitResult()
    {    	
    	if(this.cardChooser.isIdle())
    	{
    		setLayerNow(2);            

            for (int i = 0; i < 9; i++)
            {
                this.buttons[i].enable();
            }
    	}
    }
    
    /**
     * Mirror of animateIn. With input locked, the slots slide left by the same offset, then the
     * scene goes to the state stored by open.
     */
    public void animateOut()
    {
        if(getElapsed() == 0)
        {
        	TripleTriadScene.setInputLocked(true);
        	Vec2 offset =this.rowSprites[0].getPivot("root");

            for (int i = 0; i < 9; i++)
            {
            	Vec3 target = this.rowSprites[i].getPosition();
                this.rowSprites[i].draw(target.x - offset.x, target.y, target.z, 5, MathUtil.Easing.ADD);
                target = this.titleTexts[i].getPosition();
                this.titleTexts[i].draw(target.x - offset.x , target.y, target.z, 5, MathUtil.Easing.ADD);
            }
        }
        else
        {
            if (!this.rowSprites[0].isAnimating())
            {
                terminate(nextState);
            }
        }
    }
    
    @Override
    public void onViewRotationEnd()
    {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onStart()
    {
        // Restarts from layer 0, so each start reloads the resources.
        setLayerNow(0);
        logInfo("OnStart");
    }
    
    @Override
    public void onDestroy()
    {
      
    }
    
    @Override
    public void onUpdate()
    {    
    	super.onUpdate();
         	
        switch (getLayer())
        {            
            case 0:
                this.updateTouchState();
                break;
                
            case 1:
                this.animateIn();
                break;
                
            case 2:
                this.handleInput();
                break;
                
            case 3:
                this.awaitResult();
                break;
                
            case 4:
                this.animateOut();
                break;
                
            default:
                break;
        }    
    }
    
    /**
     * Creates the scroll bar and fills the slots for the initial scroll. refreshRows reloads only
     * when the row index differs from firstVisibleRow, which is 0 at start, so the first textures
     * must come from here.
     */
    public void buildRows()
    {

        Vec3 rowPos = null;
        
        this.baseY = (getLayout().y / 2) - 300 - TripleTriadScene.informationBar.getBarY();
        
        this.scrollBar = (ScrollBar) this.attach(new ScrollBar());

        for (int i = 0; i < 9; i++)
        {
        	this.titleTexts[i].setHeight(28);
        	this.titleTexts[i].setFontSize(IconTable.icons[IconTable.IconId.ID_06.ordinal()]);
        	

            // With scrollOffset 0 this is -2, so slot i asks for entry i - 2, and the last loop
            // hides slots 0 and 1.
            int entryIndex = (int)(this.scrollOffset / 136.0f - 2.0f);
            ScoreCounter row =    (ScoreCounter) this.helpEntries.get(entryIndex + i);
                        	            
            
            if (row != null)
            {
                this.rowSprites[i].loadTextureAuto(row.front.getValue());
                this.titleTexts[i].setText(row.back.getValue(), TextRenderer2.Anchor.CENTER);
            }
            else
            {
                this.titleTexts[i].setText(""  , TextRenderer2.Anchor.CENTER);
            }
        }
        
        for(int i = 0; i < 9; i++){
        	// Each button's hit area is the collision part of its row sprite, so the area moves
        	// with the row.
        	this.buttons[i].setSpriteAndCollision(this.rowSprites[i], "collision");
        }
        
        rowPos = new Vec3(0, 0, 0);
        
        for (int i = 0; i < 9; i++)
        {
            rowPos.x = 0.0f;         
            // Same spacing as in refreshRows, with rowFrac 0.
            rowPos.y = this.baseY -(i * 136) + 136 * 2;           
            rowPos.z = -1.0f;
            this.rowSprites[i].setPosition(rowPos);
        }
    
        for(int i = 0; i < 9; i++){
        	// Titles are sized to the row's textbox and placed on it at z -2.
        	this.titleTexts[i].setFixedSize(this.rowSprites[i].getContentSize("textbox").x, this.rowSprites[i].getContentSize("textbox").y);
        	this.titleTexts[i].getSlot(TextRenderer2.Alignment.CENTER);     
        	rowPos = this.rowSprites[i].getScreenPosition("textbox");
        	rowPos.z = -2.0f;
        	this.titleTexts[i].setPosition(rowPos);
        }

        for (int i = 0; i < 9; i++)
        {
        	int entryIndex = (int)(this.scrollOffset / 136.0f - 2.0f);
            if (entryIndex + i < 0)
            {
            	this.rowSprites[i].hide();
            }
        }
        
        // Runs after scrollBar exists, so the orientation layout can size or hide it, and it
        // resets baseY for the current side.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }
	@Override
	public void onViewRotationBegin() {
		
	}
    

}
