/*
 * Drives a header bar that shows the player's name and avatar, five life crystals with a refill
 * countdown or surplus count, a seven-digit money counter, two plus buttons and a back button.
 * sprites[0] holds the header layout and every other sprite is parented to one of its hooks, so
 * layout must load it before the children are placed. onUpdate steps a layer state machine (0
 * idle, 1 slide in, 2 accept input, 3 hold after a choice, 4 slide out) and then, on every frame,
 * refreshes the timer, money digits and crystals from saveData. Owners call showPanel, read the
 * choice through updateTouchState, then call resetSelection or hidePanel.
 */
package unnamed;

import android.graphics.Bitmap;

public class HeaderScene extends MenuTask
{
    public enum HeaderChoice {
        NONE,
        BUTTON_1,
        BUTTON_2,
        BACK
    }

    /**
     * Last decided button; NONE until handleButtonInput records a choice, and NONE again after
     * resetSelection.
     */
    private HeaderScene.HeaderChoice selection;
    /**
     * Slot map: 0 header layout, 1-5 life crystals, 6 avatar, 7-13 money digits from millions down
     * to ones, 14-18 countdown (minute tens, minute ones, colon, second tens, second ones), 19
     * plus icon, 20-21 surplus life digits, 22-23 plus buttons, 24 back button.
     */
    private AnimationAsset[] sprites;
    /**
     * Collisions over sprites 22, 23 and 24 in that order; index 2 is the back button.
     */
    private Button2[] buttonCollisions;
    private TextRenderer2[] textboxes;
    /**
     * Covers the whole header sprite from onStart onward; owners reach it through
     * getConfirmCollision.
     */
    private Button2 confirmCollision;
    /**
     * Set once a downloaded avatar has replaced the bundled image; clearHookFlag lets onUpdate
     * fetch it again.
     */
    private boolean hookApplied;
    /**
     * While false, handleButtonInput ignores decided buttons.
     */
    private boolean inputEnabled;
    /**
     * Selects which textbox animation is shown, and also decides whether the back button's
     * collision may be enabled.
     */
    private boolean wideTextbox;

    public HeaderScene()
    {
        this.sprites = new AnimationAsset[25];
        this.buttonCollisions = new Button2[3];
        this.textboxes = new TextRenderer2[2];

        this.setTag("Header");
    }

    /**
     * Calls layout first so that sprites[0] holds the header file before the avatar and the three
     * buttons are parented to its hooks. The avatar starts with a bundled image that onUpdate may
     * replace later.
     */
    private void setupPlayerButtons()
    {
        this.layout(AppController.graphicRenderer.pipeline.currentSide());
        this.sprites[6].loadTextureAuto("ssa/common/avatar.ssa");
        this.sprites[6].setPosition(0.0f, 0.0f, 1.0f);
        this.sprites[6].setParent(this.sprites[0], "hook_player_avater");
        this.sprites[6].loadPartTexture("TripleTriad/Graphics/common/Avatar/2998010.png", "hook");
        this.sprites[22].loadTextureAuto("ssa/common/common_button_plus.ssa");
        this.sprites[22].setPosition(0.0f, 0.0f, -1.0f);
        this.sprites[22].setParent(this.sprites[0], "hook_button_plus_1");
        this.sprites[23].loadTextureAuto("ssa/common/common_button_plus.ssa");
        this.sprites[23].setPosition(0.0f, 0.0f, -1.0f);
        this.sprites[23].setParent(this.sprites[0], "hook_button_plus_2");
        this.sprites[24].loadTextureAuto("ssa/common/common_button_back.ssa");
        this.sprites[24].setPosition(0.0f, 0.0f, -1.0f);
        this.sprites[24].setParent(this.sprites[0], "hook_button_back");
    }

    /**
     * The vertical header uses a 24-unit name box height; the horizontal one uses 20.
     */
    private void layoutVertical()
    {
        this.sprites[0].load("ssa/common/lyt_window_common_header_v.ssa", "TripleTriad/Animations/");
        this.textboxes[1].setHeight(24);
        this.setupHeaderSprites();
    }

    /**
     * Reloading the header file is why setupHeaderSprites must re-parent every child afterward.
     */
    private void layoutHorizontal()
    {
        this.sprites[0].load("ssa/common/lyt_window_common_header_h.ssa", "TripleTriad/Animations/");
        this.textboxes[1].setHeight(20);
        this.setupHeaderSprites();
    }

    /**
     * Loads every child sprite and both textboxes and parents them to the current header file.
     * Crystals above lifeCount lose their default part; with lifeCount 3, for example, sprites 4
     * and 5 are hidden. The money digits hide their slash, x and percent parts so that only
     * numerals show.
     */
    private void setupHeaderSprites()
    {
        int i1;
        for (i1 = 1; i1 <= 5; i1++)
        {
            int i2 = i1;

            this.sprites[i2].loadTextureAuto("ssa/common/common_icon_crystal_01.ssa");
            this.sprites[i2].setPosition(0.0f, 0.0f, -1.0f);

            if (i1 > TripleTriadScene.saveData.lifeCount) 
            {
                this.sprites[i2].hidePart("default");
            }
        }

        this.sprites[1].setParent(this.sprites[0], "hook_icon_crystal_1");
        this.sprites[2].setParent(this.sprites[0], "hook_icon_crystal_2");
        this.sprites[3].setParent(this.sprites[0], "hook_icon_crystal_3");
        this.sprites[4].setParent(this.sprites[0], "hook_icon_crystal_4");
        this.sprites[5].setParent(this.sprites[0], "hook_icon_crystal_5");


        for (i1 = 7; i1 <= 13; i1++)
        {
            int i2 = i1;

            this.sprites[i2].loadTextureAuto("ssa/common/common_number_brown0.ssa");
            this.sprites[i2].setPosition(0.0f, 0.0f, -1.0f);
            this.sprites[i2].hidePart("icon_slash");
            this.sprites[i2].hidePart("icon_x");
            this.sprites[i2].hidePart("icon_percent");
        }

        this.sprites[7].setParent(this.sprites[0], "hook_number_g_0xxxxxx");
        this.sprites[8].setParent(this.sprites[0], "hook_number_g_x0xxxxx");
        this.sprites[9].setParent(this.sprites[0], "hook_number_g_xx0xxxx");
        this.sprites[10].setParent(this.sprites[0], "hook_number_g_xxx0xxx");
        this.sprites[11].setParent(this.sprites[0], "hook_number_g_xxxx0xx");
        this.sprites[12].setParent(this.sprites[0], "hook_number_g_xxxxx0x");
        this.sprites[13].setParent(this.sprites[0], "hook_number_g_xxxxxx0");


        // i1 is raised by 14 for the loop body and restored from i2, so the eight passes load
        // sprites 14 to 21 with ocher digits set to 0.
        for (i1 = 0; i1 < 8; i1++)
        {
            int i2 = i1;
            i1 += 14;

            this.sprites[i1].loadTextureAuto("ssa/common/common_number_ocher0.ssa");
            this.sprites[i1].showNumber(0);
            this.sprites[i1].hidePart("icon_colon");
            this.sprites[i1].hidePart("icon_plus");
            this.sprites[i1].setPosition(0.0f, 0.0f, -1.0f);

            i1 = i2;
        }

        this.sprites[0].getScreenPosition("hook_number_time_1");
        this.sprites[14].setParent(this.sprites[0], "hook_number_time_1");
        this.sprites[0].getScreenPosition("hook_number_time_2");
        this.sprites[15].setParent(this.sprites[0], "hook_number_time_2");
        this.sprites[0].getScreenPosition("hook_icon_time_colon");
        this.sprites[16].setParent(this.sprites[0], "hook_icon_time_colon");
        this.sprites[17].setParent(this.sprites[0], "hook_number_time_3");
        this.sprites[18].setParent(this.sprites[0], "hook_number_time_4");
        this.sprites[19].setParent(this.sprites[0], "hook_icon_life_plus");
        this.sprites[20].setParent(this.sprites[0], "hook_number_life_1");
        this.sprites[21].setParent(this.sprites[0], "hook_number_life_2");

        this.textboxes[1].setPosition(0.0f, 0.0f, -1.0f);
        this.textboxes[0].setPosition(0.0f, 0.0f, -1.0f);
        // The textbox animation follows wideTextbox, so a relayout keeps the current width.
        if (this.wideTextbox) 
        {
            this.textboxes[0].playAnimation(this.sprites[0], "textbox_5");
        }
        else
        {
            this.textboxes[0].playAnimation(this.sprites[0], "textbox_4");
        }
        this.textboxes[1].playAnimation(this.sprites[0], "textbox_2");
        this.textboxes[1].setText(TripleTriadScene.saveData.playerName.getValue(), TextRenderer2.Anchor.CENTER);
    }

    /**
     * Layer 1, the slide-in. Before the draw starts, leading-zero digits are hidden using the
     * thresholds onUpdate applies; spareCount 4520 hides sprites 7, 8 and 9. The header is drawn
     * over 5 steps with y 0, and when that finishes, input opens on layer 2.
     */
    private void updateMoneyDisplay()
    {
        if (this.getElapsed() == 0)
        {
            if (TripleTriadScene.saveData.spareCount < 1000000)
                this.sprites[7].hide();
            if (TripleTriadScene.saveData.spareCount < 100000)
                this.sprites[8].hide();
            if (TripleTriadScene.saveData.spareCount < 10000)
                this.sprites[9].hide();
            if (TripleTriadScene.saveData.spareCount < 1000)
                this.sprites[10].hide();
            if (TripleTriadScene.saveData.spareCount < 100)
                this.sprites[11].hide();
            if (TripleTriadScene.saveData.spareCount < 10)
                this.sprites[12].hide();

            this.sprites[0].draw(0.0f, 0.0f, -50.0f, 5, MathUtil.Easing.SUB);
        }
        else if (!this.sprites[0].isAnimating()) 
        {
            this.setLayerNow(2);
        }
    }

    /**
     * Layer 2. The first frame only enables the buttons, including the back button only while
     * wideTextbox is set, and then returns. Later frames check buttons 0, 1 and 2 in that order
     * and take the first one decided; if none is decided, nothing changes. A choice is stored, and
     * layer 3 freezes the buttons until the owner calls resetSelection or hidePanel.
     */
    private void handleButtonInput()
    {
        HeaderChoice choice = HeaderChoice.NONE;

        if (this.getElapsed() == 0)
        {
            for(int i = 0; i < 3; ++i)
            {
                if (this.wideTextbox || i != 2)
                    this.buttonCollisions[i].enable();
            }
            return;
        }

        if (this.inputEnabled)
        {
            if (this.buttonCollisions[0].isDecided())
            {
                choice = HeaderChoice.BUTTON_1;
            }
            else if (this.buttonCollisions[1].isDecided())
            {
                choice = HeaderChoice.BUTTON_2;
            }
            else
            {
                if (!this.buttonCollisions[2].isDecided())
                    return;
                choice = HeaderChoice.BACK;
            }
            this.selection = choice;
            this.setLayerNow(3); // layerId = 3
        }
    }

    /**
     * Layer 3 disables all three buttons once and then waits; the stored selection stays readable
     * through updateTouchState.
     */
    private void updateCollisions()
    {
        if (this.getElapsed() == 0)
        {
            this.buttonCollisions[0].disable();
            this.buttonCollisions[1].disable();
            this.buttonCollisions[2].disable();
        }
    }

    /**
     * Layer 4 draws the header to y 300, where onStart parks it, and then returns to idle layer 0.
     */
    private void animateSlideDown()
    {
        if(this.getElapsed() == 0)
            this.sprites[0].draw(0.0f, 300.0f, -50.0f, 5, MathUtil.Easing.ADD);
        else if(!this.sprites[0].isAnimating())
            this.setLayerNow(0); //layerId = 0
    }

    /**
     * Marks all three buttons INVALID as well as disabled; enableInput restores them to DEFAULT.
     */
    public void disableInput()
    {
        this.inputEnabled = false;
        for(int i = 0; i < 3; i++)
        {
            this.buttonCollisions[i].disable();
            this.buttonCollisions[i].setState(Button2.State.INVALID);
        }
    }

    /**
     * Does nothing until tutorial flag 8 is set, so inputEnabled can stay false until then. The
     * back button is re-enabled only while the wide textbox is shown.
     */
    public void enableInput()
    {
        if(!TripleTriadScene.tutorialHelper.hasFlag(8))
            return;

        this.inputEnabled = true;
        for(int i = 0; i < 3; i++)
        {
            if(this.wideTextbox || i != 2){
                this.buttonCollisions[i].enable();
                this.buttonCollisions[i].setState(Button2.State.DEFAULT);
            }
        }
    }

    /**
     * True only on the slide-in and slide-out layers, not while the header rests on layer 2 or 3.
     */
    public boolean isVisibleState()
    {
        return this.getLayer() == 1 /*showPanel*/ || this.getLayer() == 4 /*hidePanel*/;
    }

    /**
     * Any layer other than 0 counts, including the slide-out on layer 4.
     */
    public boolean isActive()
    {
        return this.getLayer() != 0 /*idle*/;
    }

    /**
     * Vertical layouts show the full player name; on LEFT or RIGHT, a name whose textLength
     * exceeds 10 is first shortened with HostSelectScene.truncateName.
     */
    public void refreshTitleText()
    {
        this.textboxes[1].setText(TripleTriadScene.saveData.playerName.getValue(), TextRenderer2.Anchor.CENTER);
        DisplayManager.Side side = AppController.graphicRenderer.pipeline.currentSide();
        if(side == DisplayManager.Side.BOTTOM || side == DisplayManager.Side.TOP)
        {
            this.textboxes[1].setText(TripleTriadScene.saveData.playerName.getValue(), TextRenderer2.Anchor.CENTER);
        }
        else
        {
            String name_org = TripleTriadScene.saveData.playerName.getValue();
            String name = name_org;

            if(HostSelectScene.textLength(name_org) > 10)
                name = HostSelectScene.truncateName(name_org);

            this.textboxes[1].setText(name, TextRenderer2.Anchor.CENTER);
        }
    }

    /**
     * Raises lifeCount with no upper limit. While the count is 5 or less, the crystal for the new
     * count is shown, so going from 2 to 3 shows sprites[3]. The crystal effect is spawned only
     * while the header is on layer 2. Reaching 5 or more cancels the notification tagged
     * TTNotification.
     */
    public void incrementLife()
    {
        ++TripleTriadScene.saveData.lifeCount;

        if (TripleTriadScene.saveData.lifeCount <= 5)
        {
            int index = TripleTriadScene.saveData.lifeCount+1;
            Vec3 position = this.sprites[index-1].getWorldPosition();
            position.z = position.z - 0.5f;
            this.sprites[index-1].showPart("default");
            
            if(this.getLayer() == 2){
                CrystalSubEffect crystalSubEffect = new CrystalSubEffect(GraphicRenderer.SlotType.NONE, position, 0, 0);
                TripleTriadScene.hudLayer.add(crystalSubEffect, this);
            }
        }

        if(TripleTriadScene.saveData.lifeCount >= 5)
        {
            NotificationScheduler notifier = new NotificationScheduler();
            notifier.cancelNotification("TTNotification");
        }
    }

    /**
     * Does nothing at zero lives. The crystal removed is sprites[lives], the one for the count
     * before the decrement. Dropping from exactly 5 restarts the refill clock at the current time,
     * and both updateTimerDisplay and the notification delay measure from that clock. Above 5 only
     * the count drops; no crystal is hidden and no notification is scheduled.
     */
    public void decrementLife()
    {
        int lives = TripleTriadScene.saveData.lifeCount;
        if(lives == 0)
            return;

        if(TripleTriadScene.saveData.lifeCount <= 5 && this.getLayer() == 2)
        {
            Vec3 position = this.sprites[lives+0].getWorldPosition();
            position.z = position.z - 0.5f;

            CrystalSubEffect crystalSubEffect = new CrystalSubEffect(GraphicRenderer.SlotType.NONE, position, 0, 0);
            TripleTriadScene.hudLayer.add(crystalSubEffect, this);
        }
        
        if(TripleTriadScene.saveData.lifeCount == 5)
        {
            TripleTriadScene.saveData.lastLifeRefillDt = TripleTriadScene.elapsedSeconds;
            int time2 = TripleTriadScene.cardDatabase.getRankValue(3);
            int time = time2 / 60;
            int time3 = time2 % 60;
        }

        --TripleTriadScene.saveData.lifeCount;
        // The use-life sound plays on every decrement that gets past the zero check.
        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_USE_LIFE));
        // the count from before the decrement decides the crystal to hide
        if (lives <= 5)
        {
            if (TripleTriadScene.settings.isPush())
            {
                // Runs only when the push setting is on; the text is read from the system text
                // sheet under push_notification_001.
                NotificationScheduler notifier = new NotificationScheduler();

                String name_org = "push_notification_001";
                String name = new String(name_org);
  
                FilePath notifyText = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", name.toCharArray());
                String text = new String(notifyText.getValue());

                // getConstant(3) is the seconds per recovered life. The notification fires when
                // all five are back. For example, with 600 s per life, lives now 3 and 100 s since
                // lastLifeRefillDt: 600 * 2 - 100 = 1100 s from now.
                long notificationTime = (TripleTriadScene.cardDatabase.getRankValue(3)*(5-TripleTriadScene.saveData.lifeCount)) - (TripleTriadScene.elapsedSeconds-TripleTriadScene.saveData.lastLifeRefillDt);
                
                // Cancelling first leaves a single pending notification under the TTNotification
                // tag.
                notifier.cancelNotification("TTNotification");
                notifier.scheduleNotification(TripleTriadScene.elapsedSeconds + notificationTime, text, "TTNotification");
            }
 
            this.sprites[lives+0].hidePart("default");
        }
    }

    /**
     * Called every frame from onUpdate. Below 5 lives, it first credits each whole refill period
     * that has passed, moving lastLifeRefillDt forward by one period per life so that leftover
     * time carries over, and then shows the time left in the current period as MM:SS. At 5 or more
     * lives, it shows a plus sign and the count above 5.
     */
    public void updateTimerDisplay()
    {
        int i;

        if (TripleTriadScene.saveData.lifeCount < 5)
        {
            long time1 = TripleTriadScene.elapsedSeconds;
            long passed = time1 - TripleTriadScene.saveData.lastLifeRefillDt;

            // recover the lives earned by the time that has passed
            for (i = 0; i < 5; ++i)
            {
                // Example with period 600, lifeCount 2 and 1500 s passed: two passes each add a
                // life and move the clock 600 s, leaving 300 s. The third pass finds 300 below
                // 600, so lifeCount ends at 4. A single call credits at most five lives.
                if (passed >= TripleTriadScene.cardDatabase.getRankValue(3))
                {
                    TripleTriadScene.saveData.lastLifeRefillDt += TripleTriadScene.cardDatabase.getRankValue(3);
                    passed = time1 - TripleTriadScene.saveData.lastLifeRefillDt;
                    this.incrementLife();
                }

                if (TripleTriadScene.saveData.lifeCount >= 5)
                    break;
            }

            long time2 = TripleTriadScene.saveData.lastLifeRefillDt;
            // Seconds left in the current period; in the case above, 600 - 300 = 300, which
            // sprites 14, 15, 17 and 18 show as 05:00.
            int time3 = TripleTriadScene.cardDatabase.getRankValue(3) - (int)(time1-TripleTriadScene.saveData.lastLifeRefillDt);
            int time4 = time3 / 60; // minutes
            int time5 = time3 % 60; // seconds

            for(i = 0; i < 3; ++i)
                this.sprites[i+19].hide();
            for(i = 0; i < 5; ++i)
                this.sprites[i+14].show();

            this.sprites[16].showPart("icon_colon");
            this.sprites[16].hidePart("number_0");
            this.sprites[14].showNumber(time4 / 10);
            this.sprites[15].showNumber(time4 % 10);
            this.sprites[17].showNumber(time5 / 10);
            this.sprites[18].showNumber(time5 % 10);
        }
        else
        {
            // Surplus above 5 lives: lifeCount 17 shows +12 across sprites 20 and 21, while
            // lifeCount 8 shows +3 with sprites[21] hidden.
            int time = TripleTriadScene.saveData.lifeCount - 5;
            for (i = 0; i < 5; ++i)
                this.sprites[i+14].hide();
            this.sprites[19].show();
            this.sprites[19].showPart("icon_plus");
            this.sprites[19].hidePart("number_0");
            this.sprites[20].show();
            if (time >= 10)
            {
                this.sprites[20].showNumber(time/10);
                this.sprites[21].showNumber(time%10);
                this.sprites[21].show();
            }
            else
            {
                this.sprites[20].showNumber(time);
                this.sprites[21].hide();
            }
        }
    }

    public boolean isCollidingWithPointer()
    {
        // Any touch phase counts (began, active or ended), and the primary touch is tested against
        // the header's collision part.
        if(AppController.inputManager.touchInput.isAnyBegan() || AppController.inputManager.touchInput.isAnyActive() || AppController.inputManager.touchInput.isAnyEnded())
        {
            if(this.sprites[0].hitTest(AppController.inputManager.touchInput.getPrimaryPosition(), "collision"))
                return true;
        }
        return false;
    }

    public Button2 getConfirmCollision()
    {
        return this.confirmCollision;
    }

    public void clearHookFlag()
    {
        this.hookApplied = false;
    }

    /**
     * Creates every sprite, textbox and collision before onStart, which uses sprites[0]; the
     * confirm collision receives its sprite in onStart.
     */
    @Override
    public void onAttach()
    {
        this.logInfo("Awake");
        this.selection = HeaderChoice.NONE;
        this.hookApplied = false;

        int i;
        for(i = 0; i < 25; i++){
            this.sprites[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        for(i = 0; i < 2; i++){
            this.textboxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
            this.textboxes[i].setFontSize(IconTable.icons[1]);
        }

        // The order here fixes the HeaderChoice mapping in handleButtonInput: sprite 22 gives
        // BUTTON_1, 23 gives BUTTON_2 and 24 gives BACK.
        this.buttonCollisions[0] = (Button2)this.attach(new Button2(this.sprites[22], "collision"));
        this.buttonCollisions[1] = (Button2)this.attach(new Button2(this.sprites[23], "collision"));
        this.buttonCollisions[2] = (Button2)this.attach(new Button2(this.sprites[24], "collision"));
        this.confirmCollision = (Button2)this.attach(new Button2());
        this.confirmCollision.setSeName(Button2.State.DECIDED, null);
        this.confirmCollision.setSeName(Button2.State.SELECT, null);
        this.confirmCollision.setSeName(Button2.State.SELECT_TOUCHED, null);
        this.confirmCollision.setSeName(Button2.State.DEFAULT_TOUCHED, null);
    }

    /**
     * Reloads the header for the side, re-parents every child and refreshes the name;
     * setupPlayerButtons and rotation both rely on it. Sides outside the four listed get only the
     * edge calls and the name refresh.
     */
    @Override
    public void layout(DisplayManager.Side side)
    {
        this.sprites[0].setEdge(Sprite.Edge.BOTTOM);
        this.sprites[0].setEdge(Sprite.Edge.TOP);

        switch(side)
        {
            case TOP:
            case BOTTOM:
                this.layoutVertical();
                break;
            case LEFT:
            case RIGHT:
                this.layoutHorizontal();
        }

        this.refreshTitleText();
    }

    @Override
    public void onUpdate()
    {
        int i;

        // Each layer handler runs before the shared refreshes below, which happen on every layer,
        // idle 0 included.
        switch (this.getLayer())
        {
        case 1: // layerId = 1
            this.updateMoneyDisplay();
            break;
        case 2: // layerId = 2
            this.handleButtonInput();
            break;
        case 3: // layerId = 3
            this.updateCollisions();
            break;
        case 4: // layerId = 4
            this.animateSlideDown();
            break;
        default:
            break;
        }

        this.updateTimerDisplay();

        // Replaces the avatar once the online service is active and returns a bitmap; while it
        // returns null, the check repeats on later frames.
        if(!this.hookApplied && TripleTriadScene.onlineMessenger != null && TripleTriadScene.onlineMessenger.isActive())
        {
            Bitmap avatar = TripleTriadScene.onlineMessenger.loadImage(OnlineMessenger.ImageSize.SMALL);
            if(avatar != null)
            {
                Vec2 size = this.sprites[6].getContentSize("hook");
                this.sprites[6].loadPartTexture(avatar, "hook");
                this.sprites[6].setPartBounds(0.0f, 0.0f, avatar.getWidth(), avatar.getHeight(), "hook");
                this.sprites[6].setScale(size.x/avatar.getWidth(), size.y/avatar.getHeight(), 1.0f);

                // The bitmap is scaled to the hook's content size and then offset. For a 64x64
                // hook and a 128x128 bitmap, the scale is 0.5, w = 0.5 * 0.5 * 64 = 16, and the
                // position is (-32 + 16, 32 - 16) = (-16, 16).
                float w = 0.5f * (size.x/avatar.getWidth() * size.x);
                this.sprites[6].setPosition(-0.5f*size.x+w, 0.5f*size.y-w, 1.0f);
                this.hookApplied = true;
            }
        }

        // Seven digits from millions down to ones, each spareCount's digit at that place; 4520
        // gives 0, 0, 0, 4, 5, 2, 0.
        this.sprites[7].showNumber(TripleTriadScene.saveData.spareCount / 1000000);
        this.sprites[8].showNumber(TripleTriadScene.saveData.spareCount % 1000000 / 100000);
        this.sprites[9].showNumber(TripleTriadScene.saveData.spareCount % 100000 / 10000);
        this.sprites[10].showNumber(TripleTriadScene.saveData.spareCount % 10000 / 1000);
        this.sprites[11].showNumber(TripleTriadScene.saveData.spareCount % 1000 / 100);
        this.sprites[12].showNumber(TripleTriadScene.saveData.spareCount % 100 / 10);
        this.sprites[13].showNumber(TripleTriadScene.saveData.spareCount % 10);

        // Leading zeros are hidden; sprites[13] is never hidden here, so zero money still shows 0.
        if (TripleTriadScene.saveData.spareCount < 1000000)
        {
            this.sprites[7].hide();
        }
        else
        {
            this.sprites[7].show();
        }

        if (TripleTriadScene.saveData.spareCount < 100000)
        {
            this.sprites[8].hide();
        }
        else
        {
            this.sprites[8].show();
        }

        if (TripleTriadScene.saveData.spareCount < 10000)
        {
            this.sprites[9].hide();
        }
        else
        {
            this.sprites[9].show();
        }

        if (TripleTriadScene.saveData.spareCount < 1000)
        {
            this.sprites[10].hide();
        }
        else
        {
            this.sprites[10].show();
        }

        if (TripleTriadScene.saveData.spareCount < 100)
        {
            this.sprites[11].hide();
        }
        else
        {
            this.sprites[11].show();
        }

        if (TripleTriadScene.saveData.spareCount < 10)
        {
            this.sprites[12].hide();
        }
        else
        {
            this.sprites[12].show();
        }

        // Crystal i+1 is shown once lifeCount reaches it, which resynchronizes the crystals with
        // lifeCount on every frame.
        for(i = 0; i < 5; ++i)
        {
            if(i+1 > TripleTriadScene.saveData.lifeCount)
            {
                this.sprites[i+1].hidePart("default");
            }
            else
            {
                this.sprites[i+1].showPart("default");
            }
        }
    }

    /**
     * Looks up name in the system text sheet and shows it left-anchored in the message box; an
     * unknown name leaves the current text in place.
     */
    public void showMessage(String name)
    {
        FilePath s = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", name);

        if(s == null)
            return;

        this.textboxes[0].setText(s.getValue(), TextRenderer2.Anchor.LEFT);
        this.textboxes[0].getSlot(TextRenderer2.Alignment.LEFT);
    }

    @Override
    public void onViewRotationEnd()
    {
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onDestroy()
    {
        
    }

    /**
     * The header is laid out at y 0 so its hooks resolve, then parked at y 300, where
     * animateSlideDown also leaves it, ready for showPanel to slide it in. It starts with the
     * narrow textbox and the back button hidden.
     */
    @Override
    public void onStart()
    {
        this.logInfo("OnStart");
        this.inputEnabled = true;
        this.sprites[0].setEdge(Sprite.Edge.TOP);
        this.sprites[0].setPosition(0.0f, 0.0f, -50.0f);
        this.setupPlayerButtons();
        this.sprites[0].setPosition(0.0f, 300.0f, -51.0f);
        this.showNarrowTextbox();
        this.confirmCollision.setSprite(this.sprites[0]);
    }

    public HeaderChoice updateTouchState()
    {
        return this.selection;
    }

    /**
     * Reopens input on layer 2, where the first frame of handleButtonInput re-enables the buttons.
     */
    public void resetSelection()
    {
        this.selection = HeaderChoice.NONE;
        this.setLayerNow(2);
    }

    public void showPanel()
    {
        this.setLayerNow(1);
    }

    public void hidePanel()
    {
        this.setLayerNow(4);
    }

    /**
     * Ignored until tutorial flag 7 is set. It shows the back button sprite; the button's
     * collision is enabled the next time layer 2 starts or when enableInput runs.
     */
    public void showWideTextbox()
    {
        if(!TripleTriadScene.tutorialHelper.hasFlag(7))
            return;

        this.wideTextbox = true;
        this.sprites[24].show();
        this.textboxes[0].playAnimation(this.sprites[0], "textbox_5");
    }

    public void showNarrowTextbox()
    {
        this.wideTextbox = false;
        this.sprites[24].hide();
        this.textboxes[0].playAnimation(this.sprites[0], "textbox_4");
    }

    @Override
    public void onViewRotationBegin()
    {
        
    }
}
