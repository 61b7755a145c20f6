/*
 * Shows the achievement list as a vertically scrolling menu, reusing eight page slots 170 units
 * tall to display whichever achievements fall in the current scroll window. onUpdate moves through
 * four layers in order: load (queue textures, then count owned cards and build the slots), slide
 * in, scroll, and slide out, after which terminate receives the scene id given to open. Each bound
 * slot gets a completion percentage from computeRate, which reads the save data through
 * countProgress; that rate picks the frame texture, gauge frame, icons and percent digits. Reward
 * art arrives asynchronously: loadPageImage queues it, the per-frame loop in onUpdate applies card
 * ids or item textures once they exist, and loadPendingImages unloads the textures of achievements
 * far outside the window.
 */
package unnamed;

import unnamed.CardData.AchievementData;
import unnamed.CardData.CardRecord;
import unnamed.CardData.ConditionData;
import unnamed.PlayerData.DateInfo;
import unnamed.DisplayManager.Side;

public class AchievementBoardPage extends MenuTask {

    /**
     * Animation files queued in the load state. initPages and the layout methods pick entries by
     * index: 0 and 1 are the completed and incomplete frames, 2 to 5 the icons, 6 the digit strip,
     * 7 and 8 the horizontal and vertical backgrounds, and 9 the shop icon. Reordering the array
     * therefore changes which asset each sprite gets. The trailing null is part of the array
     * handed whole to queueSsas.
     */
    private static final String[] PAGE_IMAGE_PATHS = 
    {
        "ssa/achievement/achievement_frame1.ssa",
        "ssa/achievement/achievement_frame2.ssa",
        "ssa/achievement/achievement_icon_rate_gem.ssa",
        "ssa/achievement/achievement_icon_reward.ssa",
        "ssa/achievement/achievement_icon_get.ssa",
        "ssa/achievement/achievement_icon_gauge.ssa",
        "ssa/common/common_number_brown0.ssa",
        "ssa/common/common_bg_1_h.ssa",
        "ssa/common/common_bg_1_v.ssa",
        "ssa/shop/shop_icon_item.ssa",
        null
    };

    /**
     * Textures queued alongside the animation files under the Animations folder. Nothing here
     * indexes into this array; it is only passed to queuePngs.
     */
    private static final String[] COMMON_IMAGE_PATHS =
    {
        "<LANGUAGE>/achievement/ui_00.png",
        "common/common/number.png",
        "common/common/bg_base.png",
        "<LANGUAGE>/shop/ui_00.png",
        null
    };

    /**
     * Scroll bar textures, queued under the Graphics folder for the ScrollBar created in
     * initPages.
     */
    private static final String[] SCROLLBAR_IMAGE_PATHS = 
    {
        "common/ScrollBar/scrollbar01_bg_end.png",
        "common/ScrollBar/scrollbar01_bg.png",
        "common/ScrollBar/scrollbar01_knob_end.png",
        "common/ScrollBar/scrollbar01_knob.png",
        null
    };

    /**
     * Number of distinct owned cards per card series, indexed by series and read by progress
     * category 7 with the achievement's targetId. Null until countAchievements runs and again
     * after onDestroy.
     */
    private int[] kindCounts;  
    /**
     * Eight slots of nine parts. By the textures initPages loads: [0] frame (the root that
     * scrolling moves), [1] gauge, [2] reward icon, [3] got icon, [4] category icon, [5] percent
     * sign, [6] ones digit, [7] tens digit, [8] shop icon.
     */
    private AnimationAsset[][] pageSprites = new AnimationAsset[ 8][9];
    /**
     * The single background sprite; its texture depends on orientation, index 7 for landscape and
     * 8 for portrait.
     */
    private AnimationAsset[] frameSprites = new AnimationAsset[1];
    /**
     * One small card per slot, used when an achievement's reward is a card (reward type 0).
     */
    private MiniCard pageViews[] = new MiniCard[8];
    /**
     * Per slot: [0] is the title box and [1] the description box, both hooked to the slot frame.
     */
    private TextRenderer2[][] pageTextBoxes = new TextRenderer2[8][2];
    /**
     * Per slot image sprite that shows the item reward texture (reward types 1 and 2) once it has
     * loaded.
     */
    private Sprite[] pageFrames = new Sprite[8];
    private ScrollBar scroller = null;
    private NodeList2 groupList = null;
    private ScrollList physics = null;
    private int totalPoints = 0;
    /**
     * Distinct owned card numbers and repeated ones, returned by progress categories 5 and 6.
     */
    private int distinctCount = 0;
    private int duplicateCount = 0;
    /**
     * Number of the previous owned card in the card list, used in countAchievements to tell a new
     * number from a repeat of the one just seen.
     */
    private int lastGroup = 0;
    private int pageTotal = 0;
    /**
     * Page index (scroll distance / 170) that the slots were last bound for; a change triggers a
     * rebind of all eight slots.
     */
    private int currentPage = 0;
    /**
     * Scene id stored by open and handed to terminate when the slide-out finishes.
     */
    private int targetPage = 0;
    /**
     * Screen-space ends of the scroll bar track, set by the layout methods.
     */
    private int minOffset = 0;
    private int maxOffset = 0;
    /**
     * Card id each slot's MiniCard should show; onUpdate applies it while pendingCard for the slot
     * is false.
     */
    private int[] cardIds = new int[8];
    /**
     * Starting achievement index per slot, -2 through 5, so slots 0 and 1 start empty above the
     * first achievement.
     */
    private int[] pageOffsets = new int[8];
    /**
     * Achievement index whose iconPath onUpdate uses to build the item reward image path; -1 until
     * bound.
     */
    private int[] rewardIds = new int[8];
    /**
     * Set every scrolling frame the loader is busy; loadPendingImages acts only while it is set
     * and then clears it.
     */
    private boolean needsRefresh = false;
    private boolean touching = false;
    /**
     * Inverted sense: false means the slot still has a card id to push into its MiniCard, true
     * means nothing is pending.
     */
    private boolean[] pendingCard = new boolean[8];
    /**
     * False while a slot waits for its item reward texture; onUpdate polls until the texture
     * exists.
     */
    private boolean[] imageReady = new boolean[8];
    /**
     * Chooses the "_a" reward image when the achievement is complete and the "_n" image otherwise.
     */
    private boolean[] isAcquired = new boolean[8];
    /**
     * Layout-derived Y of the list start; also the lower scroll limit, since minScroll is set to
     * it.
     */
    private float baseY = 0.0F;
    private float maxScroll = 0.0F;
    private float minScroll = 0.0F;
    /**
     * Total scroll distance; together with dragDelta it decides the first visible page and each
     * slot's Y.
     */
    private float scrollOffset = 0.0F;
    /**
     * Touch Y from the previous frame, so each HOLD frame adds only the movement since then.
     */
    private float touchStartY = 0.0F;
    private float velocity = 0.0F;
    private float touchDownY = 0.0F;
    /**
     * Set to -1 at the start of each touch frame and left there only on touch down; -1 makes
     * handleTouchScroll skip its overshoot clamp for that frame.
     */
    private float dragDelta = 0.0F;

    public AchievementBoardPage() {
        setTag("Achievement");
        currentPage = 0;
        // maxScroll is provisional here; both layout methods overwrite it. With 20 achievements
        // this gives (20 - 2) * 170 = 3060.
        pageTotal = TripleTriadScene.cardDatabase.getAchievements().size();
        maxScroll = (pageTotal - 2) * 170;
        needsRefresh = false;
        touchDownY = 0.0F;
        scrollOffset = 0.0F;
        velocity = 0.0F;
        for (int i = 0; i < 8; i++) {
            pageOffsets[i] = i - 2;
        }
        // Starting with true keeps onUpdate from pushing card ids into MiniCards before any slot
        // has been bound.
        for (int i = 0; i < 8; i++)
            pendingCard[i] = true;
    }

    /**
     * Lays out the view in horizontal (landscape) orientation.
     */
    private void layoutHorizontal()
    {
        // Landscape values differ from layoutVertical only in the constants 262 and 158 and the
        // background index 7.
        baseY = super.getLayout().y / 2.0F - 262.0F - TripleTriadScene.informationBar.getBarY();
        frameSprites[0].loadTextureAuto(PAGE_IMAGE_PATHS[7]);
        Vec3 frameOffset = frameSprites[0].getPosition();
        frameSprites[0].setPosition(frameOffset.x, frameOffset.y, 1.0F);
        // The track ends sit relative to the screen centre and the information bar, using half the
        // layout height.
        maxOffset = (int)((super.getLayout().y / 2.0F) - (TripleTriadScene.informationBar.getBarY() + 158.0F));
        minOffset = (int)((super.getLayout().y / 2.0F) * -1 + (TripleTriadScene.informationBar.getBarY() + 102.0F));
        // Total content height minus half the screen plus a margin. Example: 20 achievements and a
        // layout height of 640 give 3400 - 320 + 102 = 3182.
        maxScroll = pageTotal * 170 - super.getLayout().y / 2.0F + 102.0F;
        minScroll = baseY;
        // The absolute span of the track, with its start at the midpoint. Example: maxOffset 100
        // and minOffset -200 give range 300 and start 100 - 150 = -50.
        int scrollRange = maxOffset - minOffset;
        scrollRange = scrollRange < 0 ? (-1) * scrollRange : scrollRange;
        int scrollStart = maxOffset - scrollRange / 2;
        if (scroller != null)
        {
            // If the track is as long as all pages together, nothing can scroll, so the bar is
            // hidden.
            if (scrollRange >= pageTotal * 170) {
                scroller.hide();
            } else {
                scroller.show();
                scroller.layout(8, scrollRange, super.getLayout().x / 2.0F - 4.0F, scrollStart, -20.0F, pageTotal * 170, 0.0F);
            }
            // Resyncs the knob after a layout change. The scroller is null until initPages runs,
            // which is why the whole block is guarded.
            scroller.setScrollPosition(scrollOffset + dragDelta);
        }
    } 

    /**
     * Computes achievement summary statistics by iterating through all cards.
     * Populates totalPoints, distinctCount, duplicateCount, kindCounts and the group list.
     */
    private void countAchievements() {
        // Walks the card list in order and keeps only owned cards, meaning those with a positive
        // acquisition date. A card whose number equals the previous owned card's number counts as
        // a duplicate; otherwise it counts as distinct. Example: owned numbers 5, 5, 7 give
        // distinct 2 and duplicate 1.
        int cardCount = TripleTriadScene.cardDatabase.getCards().size();
        NodeList2 cardList = TripleTriadScene.cardDatabase.getCards();
        totalPoints = 0;
        distinctCount = 0;
        duplicateCount = 0;
        lastGroup = 0;
        // Indexed by card kind (its series, id / 100 % 1000), so sized for every three-digit series.
        kindCounts = new int[1000];
        for (int i = 0; i < cardCount; i++) {
            kindCounts[i] = 0;
        }
        for (int i = 0; i < cardCount; i++) {
            CardRecord cardInfo = (CardRecord)cardList.get(i);
            int index = cardInfo.id;
            int kind = cardInfo.series;
            int group = cardInfo.number;
            if (TripleTriadScene.saveData.cardGetDates.getValue(index) > 0L) {
                int points = TripleTriadScene.saveData.cardCounts.get(index);
                if (lastGroup != group) {
                    distinctCount++;
                    // groupList keeps one PageGroup per series, counting the distinct numbers
                    // owned in it.
                    PageGroup existing = findGroup(kind); 
                    if (existing != null) {
                        existing.count++;
                    } else {
                        PageGroup newGroup = new PageGroup();
                        newGroup.group = kind;
                        newGroup.count++;
                        groupList.add(newGroup);
                    }
                    // Only distinct numbers feed the per-series count, so repeated copies do not
                    // raise category 7 progress.
                    kindCounts[cardInfo.series]++;
                } else {
                    duplicateCount++;
                }
                // Every owned card adds its stored count, duplicates included.
                totalPoints += points;
                lastGroup = group;
            }
        }
    }

    /**
     * Processes touch input for drag-to-scroll behavior and inertial momentum.
     */
    private void handleTouchScroll()
    {
        // -1 survives only if the touch state is DOWN; every other branch resets it to 0.
        dragDelta = -1.0F;

        MenuTask.TouchState touchState = super.getTouchState();
        if (touchState == MenuTask.TouchState.DOWN)
        {
            // Touch down only records the starting Y; scrolling begins on the following HOLD
            // frames.
            touching = true;
            Vec2 cursorPos = AppController.inputManager.touchInput.getPrimaryPosition();
            touchStartY = cursorPos.y;
            touching = true;
            touchDownY = cursorPos.y;
        }
        else if (touchState == MenuTask.TouchState.HOLD)
        {
            Vec2 cursorPos = AppController.inputManager.touchInput.getPrimaryPosition();
            // While held, each frame adds the finger's movement since the last frame. Example:
            // touchStartY 300 and a current Y of 320 add 20 to scrollOffset, then 320 becomes the
            // new reference.
            dragDelta = 0.0F;
            if (touching)
                scrollOffset += cursorPos.y - touchStartY;
            touchStartY = cursorPos.y;
            touching = true;
        }
        else
        {
            // On release or cancel, the last bit of movement is added before the inertia step
            // below runs in the same frame.
            if (touchState == MenuTask.TouchState.UP || touchState == MenuTask.TouchState.CANCEL)
            {
                touching = false;
                float releaseY = AppController.inputManager.touchInput.getPrimaryPosition().y;
                velocity = AppController.inputManager.touchInput.getPrimaryPosition().y - AppController.inputManager.touchInput.getPrimaryDelta().y;
                scrollOffset += AppController.inputManager.touchInput.getPrimaryPosition().y - touchStartY;
            }

            // Each frame without a held touch computes how far the list overshoots its limits.
            // physics.decay uses that value with the velocity to pull the list back. Example:
            // minScroll 100 and a position of 60 give +40; maxScroll 3000 and a position of 3050
            // give -50.
            float targetOffset;
            if (baseY + scrollOffset < minScroll)
                targetOffset = minScroll - (baseY + scrollOffset);
            else if (baseY + scrollOffset > maxScroll)
                targetOffset = -((baseY + scrollOffset) - maxScroll);
            else
                targetOffset = 0.0F;

            velocity = physics.decay(velocity, targetOffset);
            // The velocity that decay returns is applied every idle frame, which gives inertia and
            // the spring-back.
            scrollOffset += velocity;
            dragDelta = 0.0F;
        }

        // Rubber band: past a limit, only a fifth of the overshoot is kept. Example: minScroll
        // 100, baseY 100 and adjustedPos 50 give scrollOffset = 100 - 100 - 50 / 5 = -10, a
        // position of 90. With maxScroll 3000, baseY 100 and adjustedPos 3050 it gives -((-50) / 5
        // - 2900) = 2910, a position of 3010.
        if (dragDelta != -1.0F)
        {
            float adjustedPos = baseY + scrollOffset + dragDelta;
            if (adjustedPos < minScroll)
            {
                scrollOffset = minScroll - baseY - (minScroll - adjustedPos) / 5.0F;
                dragDelta = 0.0F;
            }
            else if (adjustedPos > maxScroll)
            {
                scrollOffset = -((maxScroll - adjustedPos) / 5.0F - (maxScroll - baseY));
                dragDelta = 0.0F;
            }
        }

        // Positions are refreshed every frame after scrollOffset changes, so slots and the knob
        // follow the finger.
        updateVisiblePages();
    }

    /**
     * Determines which pages are currently visible based on scroll offset.
     * Updates page positions and binds new content as needed.
     */
    private void updateVisiblePages()
    {
        // Splits the scroll into a whole page and a remainder, both truncated toward zero.
        // Example: 425 gives page 2 and remainder 85; -100 gives page 0 and remainder -100.
        int scrollPage = (int)((scrollOffset + dragDelta) / 170.0F);
        int scrollRemainder = (int)(scrollOffset + dragDelta) % 170;

        // Rebinding happens only when the page index changes. Slot i then shows achievement
        // scrollPage + i - 2, and loadPageImage queues that achievement's art before bindPage
        // fills the slot.
        if (currentPage != scrollPage)
        {
            for (int i = 0; i < 8; i++)
            {
                int pageIdx = scrollPage + i - 2;
                loadPageImage(i, pageIdx);
                bindPage(i, pageIdx);
            }
            currentPage = scrollPage;
        }

        for (int i = 0; i < 8; i++)
        {
            // Slots step 170 apart, and the +340 puts slot 2 at baseY. Example: baseY 0 and
            // remainder 85 put slot 0 at 425, slot 2 at 85 and slot 7 at -765.
            float yPos = baseY - i * 170 + scrollRemainder + 340.0F;
            pageSprites[i][0].setPosition(0.0F, yPos, -1.0F);
        }

        scroller.setScrollPosition(scrollOffset + dragDelta);
    }

    /**
     * Handles the textures of pages that lie well outside the visible range.
     */
    private void loadPendingImages()
    {
        // Runs only after a frame in which the loader was busy; the two loops unload art for
        // achievements more than two pages outside the eight-slot window. Example: scrollOffset
        // 1700 gives topPage 8 and bottomPage 16, so indices below 6 and above 18 are unloaded.
        if (needsRefresh)
        {
            int topPage = (int)(scrollOffset / 170.0F - 2.0F);
            int bottomPage = topPage + 8;

            for (int pageIndex = 0; pageIndex < pageTotal; pageIndex++)
            {
                if (topPage - 2 > pageIndex)
                {
                    AchievementData achievement = (AchievementData)TripleTriadScene.cardDatabase.getAchievements().get(pageIndex);
                    if (achievement.rewardType == 0)
                    {
                        CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(achievement.rewardId);
                        // A card reward whose card is missing from the database has nothing to
                        // unload and is skipped.
                        if (cardRecord == null)
                            continue;
                        AppController.resourceLoader.unloadPng(cardRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
                    }
                    else if (achievement.rewardType == 2 || achievement.rewardType == 1)
                    {
                        // Item rewards have two images, completed "_a" and not yet completed "_n",
                        // and both are unloaded.
                        String rewardName = achievement.iconPath + "_a.png";
                        AppController.resourceLoader.unloadPng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                        rewardName = achievement.iconPath + "_n.png";
                        AppController.resourceLoader.unloadPng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                    }
                }
            }

            for (int pageIndex = 0; pageIndex < pageTotal; pageIndex++)
            {
                if (bottomPage + 2 < pageIndex)
                {
                    AchievementData achievement = (AchievementData)TripleTriadScene.cardDatabase.getAchievements().get(pageIndex);
                    if (achievement.rewardType == 0)
                    {
                        CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(achievement.rewardId);
                        if (cardRecord == null)
                            continue;
                        AppController.resourceLoader.unloadPng(cardRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
                    }
                    else if (achievement.rewardType == 2 || achievement.rewardType == 1)
                    {
                        String rewardName = achievement.iconPath + "_a.png";
                        AppController.resourceLoader.unloadPng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                        rewardName = achievement.iconPath + "_n.png";
                        AppController.resourceLoader.unloadPng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                    }
                }
            }

            // Clearing the flag makes the scan run once per busy spell of the loader, not every
            // frame.
            needsRefresh = false;
        }
    }

    /**
     * Bind content to a page
     */
    private void bindPage(int pageIndex, int achievementIndex)
    {
        NodeList2 achievements = TripleTriadScene.cardDatabase.getAchievements();
        // Indices before the first or after the last achievement leave the slot blank, which
        // happens for the top two slots at the start of the list.
        if (achievementIndex < 0 || achievementIndex > achievements.size() - 1)
        {
            pageSprites[pageIndex][0].hide();
            pageSprites[pageIndex][4].hide();
            pageSprites[pageIndex][2].hide();
            pageSprites[pageIndex][1].hide();
            pageSprites[pageIndex][3].hide();
            pageSprites[pageIndex][6].hide();
            pageSprites[pageIndex][7].hide();
            pageSprites[pageIndex][5].hide();
            pageSprites[pageIndex][8].hide();
            pageViews[pageIndex].clearSelected();
            pageTextBoxes[pageIndex][0].hide();
            pageTextBoxes[pageIndex][1].hide();
            return;
        }

        pageSprites[pageIndex][0].show();
        pageSprites[pageIndex][4].show();
        pageSprites[pageIndex][2].show();
        pageSprites[pageIndex][1].show();
        pageSprites[pageIndex][3].show();
        pageSprites[pageIndex][6].show();
        pageSprites[pageIndex][7].show();
        pageSprites[pageIndex][5].show();
        pageSprites[pageIndex][8].show();
        pageTextBoxes[pageIndex][0].show();
        pageTextBoxes[pageIndex][1].show();

        // computeRate calls countProgress, so binding a slot also empties groupList.
        int completionRate = computeRate(achievementIndex);
        AchievementData achievement = (AchievementData)achievements.get(achievementIndex);
        // Completion picks the frame texture and the isAcquired flag; onUpdate then uses that flag
        // to choose between the "_a" and "_n" reward images.
        if (completionRate == 100)
        {
            pageSprites[pageIndex][0].loadTextureAuto(PAGE_IMAGE_PATHS[0]);
            isAcquired[pageIndex] = true;
        }
        else
        {
            pageSprites[pageIndex][0].loadTextureAuto(PAGE_IMAGE_PATHS[1]);
            isAcquired[pageIndex] = false;
        }

        Sprite cardSprite = pageViews[pageIndex].getModel();
        // Reapplies the same depth offsets initPages set, now after the frame texture has been
        // reloaded above.
        pageSprites[pageIndex][2].setOffset(0.0F, 0.0F, -2.0F);
        pageSprites[pageIndex][3].setOffset(0.0F, 0.0F, -2.0F);
        pageSprites[pageIndex][1].setOffset(0.0F, 0.0F, -1.0F);
        pageSprites[pageIndex][4].setOffset(0.0F, 0.0F, -2.0F);
        pageSprites[pageIndex][6].setOffset(0.0F, 0.0F, -2.0F);
        pageSprites[pageIndex][7].setOffset(0.0F, 0.0F, -2.0F);
        pageSprites[pageIndex][5].setOffset(0.0F, 0.0F, -2.0F);
        pageSprites[pageIndex][8].setOffset(0.0F, 0.0F, -2.0F);
        cardSprite.setOffset(0.0F, 0.0F, -1.0F);
        pageFrames[pageIndex].setOffset(0.0F, 0.0F, -1.0F);
        pageViews[pageIndex].clearSelected();
        pageViews[pageIndex].clearSelected();
        // The item image stays hidden until onUpdate finds its texture loaded.
        pageFrames[pageIndex].hide();

        switch (achievement.rewardType) {
            // Card reward: pendingCard is set to false so onUpdate pushes the id into the
            // MiniCard; imageReady is set to true so no item image is awaited. If the card is
            // missing, only the first card's id is stored and both flags keep their previous
            // values.
            case 0:
                if (TripleTriadScene.cardDatabase.findCard(achievement.rewardId) != null) {
                    pageSprites[pageIndex][0].showPart("frame2");
                    cardIds[pageIndex] = achievement.rewardId;
                    pendingCard[pageIndex] = false;
                    imageReady[pageIndex] = true;
                    pageSprites[pageIndex][8].hide();
                    pageViews[pageIndex].setSelected();
                    pageViews[pageIndex].flipTo(TriadCard.FlipState.BACK);
                } else {
                    CardRecord firstCard = (CardRecord)TripleTriadScene.cardDatabase.getCards().get(0);
                    cardIds[pageIndex] = firstCard.id;
                }
                break;
            // Reward types 2 and 1 behave the same: the slot waits for an item image, keyed by
            // this achievement's index.
            case 2:
                pageSprites[pageIndex][0].showPart("frame2");
                rewardIds[pageIndex] = achievementIndex;
                pendingCard[pageIndex] = true;
                imageReady[pageIndex] = false;
                break;
            case 1:
                pageSprites[pageIndex][0].showPart("frame2");
                rewardIds[pageIndex] = achievementIndex;
                pendingCard[pageIndex] = true;
                imageReady[pageIndex] = false;
                break;
        }

        // The got icon shows only when the achievement is complete, and the reward icon only when
        // it is not.
        if (completionRate != 100) {
            pageSprites[pageIndex][3].hide();
        }
        if (completionRate == 100) {
            pageSprites[pageIndex][2].hide();
        }
        // The gauge animation frame equals the percentage, 0 to 100.
        pageSprites[pageIndex][1].setFrame(completionRate);
        // All category parts are hidden first, so a category outside 0 to 10 shows no icon.
        // Categories 1 and 2 share one part.
        pageSprites[pageIndex][4].hidePart("qst010000");
        pageSprites[pageIndex][4].hidePart("qst020000");
        pageSprites[pageIndex][4].hidePart("qst040000");
        pageSprites[pageIndex][4].hidePart("qst050000");
        pageSprites[pageIndex][4].hidePart("qst060000");
        pageSprites[pageIndex][4].hidePart("qst070000");
        pageSprites[pageIndex][4].hidePart("qst080000");
        pageSprites[pageIndex][4].hidePart("qst090000");
        pageSprites[pageIndex][4].hidePart("qst100000");
        pageSprites[pageIndex][4].hidePart("qst110000");
        switch (achievement.category) {
            case 0:
               pageSprites[pageIndex][4].showPart("qst010000");
               break;
            case 1:
            case 2:
               pageSprites[pageIndex][4].showPart("qst020000");
               break;
            case 3:
               pageSprites[pageIndex][4].showPart("qst040000");
               break;
            case 4:
               pageSprites[pageIndex][4].showPart("qst050000");
               break;
            case 5:
                pageSprites[pageIndex][4].showPart("qst060000");
                break;
            case 6:
                pageSprites[pageIndex][4].showPart("qst070000");
                break;
            case 7:
                pageSprites[pageIndex][4].showPart("qst080000");
                break;
            case 8:
                pageSprites[pageIndex][4].showPart("qst090000");
                break;
            case 9:
                pageSprites[pageIndex][4].showPart("qst100000");
                break;
            case 10:
                pageSprites[pageIndex][4].showPart("qst110000");
                break;
        }
        if (completionRate == 100) {
            pageSprites[pageIndex][6].hide();
            pageSprites[pageIndex][7].hide();
            pageSprites[pageIndex][5].hide();
        } else {
            // Digits show only below 100, and the tens digit only from 10 up. Example: 47 shows 4
            // and 7; 5 hides the tens digit and shows 5.
            if (completionRate > 9) {
                int tens = completionRate / 10;
                pageSprites[pageIndex][7].show();
                pageSprites[pageIndex][7].showNumber(tens);
            } else {
                pageSprites[pageIndex][7].hide();
            }
            int ones = completionRate % 10;
            pageSprites[pageIndex][6].show();
            pageSprites[pageIndex][6].showNumber(ones);
            pageSprites[pageIndex][5].show();
        }
        pageTextBoxes[pageIndex][0].setText(achievement.title.getValue(), TextRenderer2.Anchor.LEFT);
        pageTextBoxes[pageIndex][1].setText(achievement.description.getValue(), TextRenderer2.Anchor.LEFT_TOP);
    }

    /**
     * computes the completion rate
     * this is the current progress / required count, as an integer percentage capped at 100
     */
    private int computeRate(int achievementIndex)
    {
        // Progress over required count, truncated. Example: 12 of 30 gives 40, and 29 of 30 gives
        // 96, so 100 appears only once the count is met. A required count of 0 is treated as 1, so
        // any progress completes it and none gives 0.
        AchievementData achievement = (AchievementData)TripleTriadScene.cardDatabase.getAchievements().get(achievementIndex);
        int requiredCount = achievement.requiredCount;
        int currentCount = countProgress(achievementIndex);
        if (requiredCount == 0)
            requiredCount = 1;
        if (requiredCount <= currentCount)
            return 100;
        return (int)((float)currentCount / requiredCount * 100.0F);
    }

    /**
     * Queues the textures for one achievement and records the card id. When it is called from
     * updateVisiblePages, bindPage runs right after it for the same slot.
     */
    private void loadPageImage(int pageIndex, int achievementIndex)
    {
        AchievementData achievement = (AchievementData)TripleTriadScene.cardDatabase.getAchievements().get(achievementIndex);
        if (achievement != null)
        {
            if (achievement.rewardType == 0)
            {
                CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(achievement.rewardId);
                if (cardRecord != null)
                {
                    pendingCard[pageIndex] = false;
                    cardIds[pageIndex] = achievement.rewardId;
                    AppController.resourceLoader.queuePng(cardRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
                }
                else
                {
                    // A missing reward card falls back to the first card in the database, both for
                    // the image and for the id.
                    CardRecord firstCard = (CardRecord)TripleTriadScene.cardDatabase.getCards().get(0);
                    pendingCard[pageIndex] = false;
                    cardIds[pageIndex] = firstCard.id;
                    AppController.resourceLoader.queuePng(firstCard.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
                }
            }
            else if (achievement.rewardType == 2 || achievement.rewardType == 1)
            {
                // Both item images are queued because the complete and incomplete variants are
                // chosen later from isAcquired.
                String rewardName = achievement.iconPath + "_a.png";
                AppController.resourceLoader.queuePng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                rewardName = achievement.iconPath + "_n.png";
                AppController.resourceLoader.queuePng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
            }
        }
    }

    /**
     * Finds the page group with the specified group value.
     *
     * @param groupIndex page group value to look for
     */
    private PageGroup findGroup(int groupIndex)
    {
        // Linear search; it returns the first group whose value matches, or null.
        int groupCount = groupList.size();
        for (int i = 0; i < groupCount; i++)
        {
            PageGroup group = (PageGroup)groupList.get(i);
            if (group.group == groupIndex)
                return group;
        }
        return null;
    }

    /**
     * Computes progress for the given achievement.
     */
    private int countProgress(int achievementIndex)
    {
        // Progress is computed again for every bind, and this empties the group list filled by
        // countAchievements.
        groupList.releaseAll();
        groupList.clear();

        AchievementData achievement = (AchievementData)TripleTriadScene.cardDatabase.getAchievements().get(achievementIndex);
        TripleTriadScene.cardDatabase.getAchievements();
        NodeList2 conditionList = TripleTriadScene.cardDatabase.getNpcs();

        // Most categories read save counters directly; 5, 6 and 7 read the card statistics, which
        // countAchievements must have filled first.
        switch (achievement.category)  {
        case 3:  
            return TripleTriadScene.saveData.singleLoseCount;

        case 0:  
            return TripleTriadScene.saveData.singleWinCount;

        // Counts beaten opponents (nonzero win date) that have at least one HARD condition. The break
        // keeps each opponent to a single count.
        case 2:  
        {
            int opponentCount = TripleTriadScene.saveData.singleOpponents.size();
            int matchCount = 0;
            for (int i = 0; i < opponentCount; i++)
            {
                DateInfo opponent = (DateInfo)TripleTriadScene.saveData.singleOpponents.get(i);
                if (opponent.firstWinDate != 0L)
                {
                    int condCount = conditionList.size();
                    for (int j = 0; j < condCount; j++)
                    {
                        ConditionData condition = (ConditionData)conditionList.get(j);
                        if (condition.iconLevel == IconTable.Difficulty.HARD && condition.id == opponent.id)
                        {
                            matchCount++;
                            break;
                        }
                    }
                }
            }
            return matchCount;
        }

        // Counts beaten opponents among the NPCs in the target NPC's group whose difficulty
        // ordinal is at most the target's. Example: a target with ordinal 2 counts group members
        // with ordinals 0, 1 and 2. Each save entry with a matching id and a nonzero first-win
        // date adds one.
        case 1:  
        {
            int condCount = TripleTriadScene.cardDatabase.getNpcs().size();
            ConditionData targetCondition = TripleTriadScene.cardDatabase.findNpc(achievement.targetId);
            int matchCount = 0;
            for (int i = 0; i < condCount; i++)
            {
                ConditionData condition = (ConditionData)TripleTriadScene.cardDatabase.getNpcs().get(i);
                if (targetCondition.group == condition.group && targetCondition.difficulty.ordinal() >= condition.difficulty.ordinal())
                {
                    int opponentCount = TripleTriadScene.saveData.singleOpponents.size();
                    for (int j = 0; j < opponentCount; j++)
                    {
                        DateInfo opponent = (DateInfo)TripleTriadScene.saveData.singleOpponents.get(j);
                        if (condition.id == opponent.id && opponent.firstWinDate != 0L)
                            matchCount++;
                    }
                }
            }
            return matchCount;
        }

        case 4:  
            return TripleTriadScene.saveData.multiSerialMaxWinCount;

        case 5:  
            return distinctCount;

        case 6:  
            return duplicateCount;

        case 7:  
            return kindCounts[achievement.targetId];

        // Yes or no: 1 if the game rule has been played at least once, in single or in multiplayer
        // play.
        case 8:  
        {
            boolean found = false;
            int ruleCount = TripleTriadScene.saveData.singleGameRules.size();
            for (int i = 0; i < ruleCount; i++)
            {
                DateInfo rule = (DateInfo)TripleTriadScene.saveData.singleGameRules.get(i);
                if (rule != null && rule.id == achievement.targetId && rule.firstPlayDate > 0L)
                    found = true;
            }
            int multiCount = TripleTriadScene.saveData.multiGameRules.size();
            for (int i = 0; i < multiCount; i++)
            {
                DateInfo rule = (DateInfo)TripleTriadScene.saveData.multiGameRules.get(i);
                if (rule != null && rule.id == achievement.targetId && rule.firstPlayDate > 0L)
                    found = true;
            }
            return found ? 1 : 0;
        }

        // Adds the play counts of the matching trade rule across single and multiplayer records.
        case 9:  
        {
            int total = 0;
            int ruleCount = TripleTriadScene.saveData.singleTradeRules.size();
            for (int i = 0; i < ruleCount; i++)
            {
                DateInfo rule = (DateInfo)TripleTriadScene.saveData.singleTradeRules.get(i);
                if (rule != null && rule.id == achievement.targetId)
                    total += rule.playCount;
            }
            int multiCount = TripleTriadScene.saveData.multiTradeRules.size();
            for (int i = 0; i < multiCount; i++)
            {
                DateInfo rule = (DateInfo)TripleTriadScene.saveData.multiTradeRules.get(i);
                if (rule != null && rule.id == achievement.targetId)
                    total += rule.playCount;
            }
            return total;
        }

        case 10: 
            return TripleTriadScene.saveData.exchangeTotalCount;

        default:
            return 0;
        }
    }

    /* ++ State dispatch methods ++ */

    /**
     * S00_Load - queue textures, then set up the pages once loading is done.
     */
    private void ensureTouch()
    {
        // On the first frame of the load state, every texture is queued. This includes the reward
        // art of the first six achievements, which slots 2 to 7 show at the starting scroll
        // position.
        if (getElapsed() == 0)
        {
            NodeList2 achievements = TripleTriadScene.cardDatabase.getAchievements();
            AppController.resourceLoader.queuePngs(COMMON_IMAGE_PATHS, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsas(PAGE_IMAGE_PATHS, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(SCROLLBAR_IMAGE_PATHS, "TripleTriad/Graphics/");
            for (int i = 0; i < 6; i++)
            {
                AchievementData achievement = (AchievementData)achievements.get(i);
                if (achievement.rewardType == 0)
                {
                    CardRecord cardRecord = TripleTriadScene.cardDatabase.findCard(achievement.rewardId);
                    if (cardRecord == null)
                        cardRecord = (CardRecord)TripleTriadScene.cardDatabase.getCards().get(0);
                    // The card reward falls back to the first card, as in loadPageImage.
                    AppController.resourceLoader.queuePng(cardRecord.imageFile.getValue(), "TripleTriad/Graphics/common/Card_S/");
                }
                else if (achievement.rewardType == 2 || achievement.rewardType == 1)
                {
                    String rewardName = achievement.iconPath + "_a.png";
                    AppController.resourceLoader.queuePng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                    rewardName = achievement.iconPath + "_n.png";
                    AppController.resourceLoader.queuePng(rewardName, "TripleTriad/Graphics/common/Achievement/Reward/");
                }
            }
            TripleTriadScene.informationBar.pushTextWithAnimation("information_1201001");
            logInfo("_Load()", new Object[0]);
        }
        else if (!AppController.resourceLoader.isBusy())
        {
            countAchievements();
            TripleTriadScene.setInputLocked(true);
            initPages();
            setLayerNow(1);
        }
    }

    /**
     * S10_Switch - enters the UI and performs initial page layout.
     */
    private void updateTransition()
    {
        if (getElapsed() == 0)
        {
            // The root pivot of the first frame sets the slide distance for all slots.
            Vec2 scrollDelta = pageSprites[0][0].getPivot("root");
            // currentPage and the scroll page are both 0 here, so this only positions slots and
            // creates no bindings. It must run after initPages, which creates the scroller.
            updateVisiblePages();
            for (int i = 0; i < 8; i++)
            {
                // Binds each slot to its starting achievement, then shifts its frame sideways by
                // the first frame's root pivot and animates it back to its stored position.
                bindPage(i, pageOffsets[i]);
                Vec3 pagePos = pageSprites[i][0].getPosition();
                pageSprites[i][0].setPosition(pagePos.x + scrollDelta.x, pagePos.y, pagePos.z);
                pageSprites[i][0].draw(pagePos.x, pagePos.y, pagePos.z, 5, MathUtil.Easing.SUB);
            }
        }
        else if (!pageSprites[0][0].isTransparent())
        {
            setLayerNow(2);
        }
    }

    /**
     * S20_Main - main state that processes scrolling and content loading.
     */
    private void updateScrolling()
    {
        // Touch scrolling runs every frame in this state; texture cleanup waits until the loader
        // is idle.
        handleTouchScroll();
        if (AppController.resourceLoader.isBusy()) {
            needsRefresh = true;
        } else {
            loadPendingImages();
        }
    }

    /**
     * S30_Terminate - animates pages out of view before terminating.
     */
    private void updateClosing()
    {
        if (getElapsed() == 0)
        {
            // Slides every frame sideways by the root pivot, mirroring the slide-in, and leaves
            // for targetPage once the first frame's animation is over.
            Vec2 scrollDelta = pageSprites[0][0].getPivot("root");
            int i = 0;
            do
            {
                if (i >= 8)
                    break;
                Vec3 pagePos = pageSprites[i][0].getPosition();
                pageSprites[i][0].draw(pagePos.x - scrollDelta.x, pagePos.y, pagePos.z, 5, MathUtil.Easing.ADD);
                i++;
            }
            while (true);
        }
        else if (!pageSprites[0][0].isTransparent())
        {
            terminate(targetPage);
        }
    }

    /**
     * Runs once, after loading, because loadTextureAuto needs the textures already in memory.
     * Parts are hooked to named points so they move with their parent: icons hang on the frame,
     * while the category icon and the digits hang on the gauge.
     */
    private void initPages() {
        scroller = (ScrollBar)attach(new ScrollBar());
        Vec3 textOffset1 = new Vec3(0.0F, 0.0F, -5.0F);
        Vec3 textOffset2 = new Vec3(0.0F, 0.0F, -5.0F);
        for (int i = 0; i < 8; i++) {
            pageSprites[i][0].loadTextureAuto(PAGE_IMAGE_PATHS[1]);
            pageSprites[i][4].loadTextureAuto(PAGE_IMAGE_PATHS[5]);
            pageSprites[i][2].loadTextureAuto(PAGE_IMAGE_PATHS[3]);
            pageSprites[i][1].loadTextureAuto(PAGE_IMAGE_PATHS[2]);
            pageSprites[i][3].loadTextureAuto(PAGE_IMAGE_PATHS[4]);
            pageSprites[i][6].loadTextureAuto(PAGE_IMAGE_PATHS[6]);
            pageSprites[i][7].loadTextureAuto(PAGE_IMAGE_PATHS[6]);
            pageSprites[i][5].loadTextureAuto(PAGE_IMAGE_PATHS[6]);
            pageSprites[i][8].loadTextureAuto(PAGE_IMAGE_PATHS[9]);

            pageSprites[i][2].playAnimation(pageSprites[i][0], "hook_icon_reward");
            pageSprites[i][3].playAnimation(pageSprites[i][0], "hook_icon_get");
            pageSprites[i][1].playAnimation(pageSprites[i][0], "hook_icon_gauge");
            pageSprites[i][4].playAnimation(pageSprites[i][1], "hook_icon_achievement");
            pageSprites[i][6].playAnimation(pageSprites[i][1], "hook_number_rate_x0");
            pageSprites[i][7].playAnimation(pageSprites[i][1], "hook_number_rate_0x");
            pageSprites[i][5].playAnimation(pageSprites[i][1], "hook_number_rate_percent");
            pageSprites[i][8].playAnimation(pageSprites[i][0], "hook_icon_get");

            pageTextBoxes[i][0].playAnimation(pageSprites[i][0], "textbox_1");
            pageTextBoxes[i][0].setPosition(textOffset1);
            pageTextBoxes[i][1].playAnimation(pageSprites[i][0], "textbox_2");
            pageTextBoxes[i][1].setPosition(textOffset2);
            pageViews[i].getModel().playAnimation(pageSprites[i][0], "frame2");
            pageViews[i].flipTo(TriadCard.FlipState.BACK);
            pageFrames[i].playAnimation(pageSprites[i][0], "frame2");
            // All three digit parts share the number strip; hiding parts leaves only digits on [6]
            // and [7] and only the percent icon on [5].
            pageSprites[i][7].hidePart("icon_slash");
            pageSprites[i][7].hidePart("icon_x");
            pageSprites[i][7].hidePart("icon_percent");
            pageSprites[i][6].hidePart("icon_slash");
            pageSprites[i][6].hidePart("icon_x");
            pageSprites[i][6].hidePart("icon_percent");
            pageSprites[i][5].hidePart("number_0");
            pageSprites[i][5].hidePart("number_1");
            pageSprites[i][5].hidePart("number_2");
            pageSprites[i][5].hidePart("number_3");
            pageSprites[i][5].hidePart("number_4");
            pageSprites[i][5].hidePart("number_5");
            pageSprites[i][5].hidePart("number_6");
            pageSprites[i][5].hidePart("number_7");
            pageSprites[i][5].hidePart("number_8");
            pageSprites[i][5].hidePart("number_9");
            pageSprites[i][5].hidePart("icon_slash");
            pageSprites[i][5].hidePart("icon_x");
            pageSprites[i][5].showPart("icon_percent");
            pageSprites[i][8].hidePart("icon_01");
            pageSprites[i][8].hide();

            // Text boxes take their fixed size from the matching text areas in the frame
            // animation.
            pageTextBoxes[i][0].setFixedSize(pageSprites[i][0].getContentSize("textbox_1").x, pageSprites[i][0].getContentSize("textbox_1").y);
            pageTextBoxes[i][1].setFixedSize(pageSprites[i][0].getContentSize("textbox_2").x, pageSprites[i][0].getContentSize("textbox_2").y);
            pageTextBoxes[i][0].getSlot(TextRenderer2.Alignment.LEFT);
            pageTextBoxes[i][0].setHeight(28);
            pageTextBoxes[i][1].getSlot(TextRenderer2.Alignment.LEFT_TOP);
            pageTextBoxes[i][1].setHeight(24);
            pageTextBoxes[i][0].setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
            pageTextBoxes[i][1].setFontSize(IconTable.icons[IconTable.IconId.ID_01.ordinal()]);

            Vec3 origin = new Vec3(0.0F, 0.0F, 0.0F);
            pageSprites[i][2].setOffset(origin.x, origin.y, -2.0F);
            pageSprites[i][3].setOffset(origin.x, origin.y, -2.0F);
            pageSprites[i][1].setOffset(origin.x, origin.y, -1.0F);
            pageSprites[i][4].setOffset(origin.x, origin.y, -2.0F);
            pageSprites[i][6].setOffset(origin.x, origin.y, -2.0F);
            pageSprites[i][7].setOffset(origin.x, origin.y, -2.0F);
            pageSprites[i][5].setOffset(origin.x, origin.y, -2.0F);
            pageSprites[i][8].setOffset(origin.x, origin.y, -2.0F);

            pageFrames[i].setOffset(origin.x, origin.y, -1.0F);
        }
        // Layout runs last, because it needs the scroller created above and the frame sprites.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    /**
     * Portrait counterpart of layoutHorizontal; its baseY formula matches the one used in onStart.
     */
    private void layoutVertical() {
        baseY = super.getLayout().y / 2.0F - 300.0F - TripleTriadScene.informationBar.getBarY();
        frameSprites[0].loadTextureAuto(PAGE_IMAGE_PATHS[8]);
        Vec3 frameOffset = frameSprites[0].getPosition();
        frameSprites[0].setPosition(frameOffset.x, frameOffset.y, 1.0F);
        maxOffset = (int)((super.getLayout().y / 2.0F) - (TripleTriadScene.informationBar.getBarY() + 196.0F));
        minOffset = (int)((super.getLayout().y / 2.0F) * -1 + (TripleTriadScene.informationBar.getBarY() + 102.0F));
        maxScroll = pageTotal * 170 - super.getLayout().y / 2.0F + 102.0F;
        minScroll = baseY;
        int scrollRange = maxOffset - minOffset;
        scrollRange = scrollRange < 0 ? (-1) * scrollRange : scrollRange;
        int scrollStart = maxOffset - scrollRange / 2;
        if (scroller != null)
        {
            if (scrollRange >= pageTotal * 170) {
                scroller.hide();
            } else {
                scroller.show();
                scroller.layout(8, scrollRange, super.getLayout().x / 2.0F - 4.0F,
                        scrollStart, -20.0F, pageTotal * 170, 0.0F);
            }
            scroller.setScrollPosition(scrollOffset + dragDelta);
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Layers advance 0 to 3 through setLayerNow: load, slide in, scroll, close.
        switch (getLayer()) {
        case 0:  
            ensureTouch();
            break;

        case 1:  
            updateTransition();
            break;

        case 2:  
            updateScrolling();
            break;

        case 3:  
            updateClosing();
            break;
        }

        // Every frame, in all layers, each slot retries its pending reward.
        for (int i = 0; i < 8; i++) {
            // A card is shown face up with its id; if applyFlipState fails, the slot goes back to
            // showing its back and tries again next frame.
            if (!pendingCard[i]) {
                pageViews[i].flipTo(TriadCard.FlipState.SURFACE);
                pageViews[i].setId(cardIds[i]);
                if (pageViews[i].applyFlipState()) {
                    pendingCard[i] = true;
                    pageViews[i].setSelected();
                } else {
                    pageViews[i].flipTo(TriadCard.FlipState.BACK);
                }
            } else if (!imageReady[i]) {
                // Item reward: the path is built from the bound achievement's iconPath, and the
                // image is shown only once the texture manager holds it, at 160 by 180 centred.
                String basePath = "TripleTriad/Graphics/common/Achievement/Reward/" + ((AchievementData)TripleTriadScene.cardDatabase.getAchievements().get(rewardIds[i])).iconPath;
                String fullPath = isAcquired[i] ? basePath + "_a.png" : basePath + "_n.png";
                if (AppController.resourceManager.hasTexture(fullPath)) {
                    pageFrames[i].loadTexture(fullPath, 0, 0, 160, 180, Sprite.Anchor.CENTER);
                    pageFrames[i].show();
                    imageReady[i] = true;
                }
            }
        }
    }

    /**
     * Creates the page's sprites, text boxes, cards and scroll physics.
     */
    @Override
	public void onAttach() {
        // Creates 72 part sprites, 16 text boxes, 8 MiniCards, 1 background and 8 reward image
        // sprites. All start hidden until initPages and bindPage fill them.
        groupList = new NodeList2();
        for (int i = 0; i < 8; i++)
        {
            cardIds[i] = -1;
            for (int j = 0; j < 9; j++)
            {
                pageSprites[i][j] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
                pageSprites[i][j].hide();
            }
        }

        for (int i = 0; i < 8; i++)
        {
            for (int j = 0; j < 2; j++)
            {
                pageTextBoxes[i][j] = AppController.graphicRenderer.addShape(new TextRenderer2());
                pageTextBoxes[i][j].hide();
            } 
        }

        for (int i = 0; i < 8; i++)
        {
            pageViews[i] = (MiniCard)attach(new MiniCard());
            pageViews[i].clearSelected();
            pageViews[i].unbindSounds();
        }

        for (int i = 0; i < 1; i++)
        {
            frameSprites[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        for (int i = 0; i < 8; i++)
        {
            pageFrames[i] = AppController.graphicRenderer.addImage(new Sprite());
            pageFrames[i].hide();
            // rewardIds -1 with imageReady true keeps onUpdate from looking up a reward before a
            // slot is bound.
            rewardIds[i] = -1;
            imageReady[i] = true;
            isAcquired[i] = false;
        }
        physics = (ScrollList)attach(new ScrollList());
        logInfo("OnAwake", new Object[0]);
    }

    @Override
	public void onStart() {
        // Gives baseY a portrait value before layout replaces it with the value for the real
        // orientation.
        baseY = super.getLayout().y / 2.0F - 300.0F - TripleTriadScene.informationBar.getBarY();
    }

    /**
     * Activates the page, stores the target scene and switches to the closing state.
     */
    @Override
	public void open(int sceneId) {
        // Switches to the closing state. When the slide-out ends, terminate receives sceneId.
        setActive(true);
        targetPage = sceneId;
        setLayerNow(3);
    }

    @Override
	public boolean isCancelable() {
        // The page can be cancelled only while the parent menu scene reports touch input.
        if (((TripleTriadMenuScene)getParent()).hasTouchInput())
            return true;
        return false;
    }

    @Override
    public void layout(Side displaySide) {
        // Top and bottom sides use the portrait layout, left and right the landscape one; any
        // other side changes nothing.
        switch (displaySide) {
        case TOP:  
        case BOTTOM: 
            layoutVertical();
            break;

        case LEFT:  
        case RIGHT:   
            layoutHorizontal();
            break;
        }
    }

    @Override
    public void onViewRotationBegin() {
    }

    @Override
    public void onViewRotationEnd() {
        // Rotation recomputes every bound and the scroll bar for the new side.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    /**
     * Releases the group list and the per-kind counts.
     */
    @Override
	public void onDestroy() {
        groupList.releaseAll();
        groupList.clear();
        groupList = null;
        kindCounts = null;
    }

    /**
     * Local class for achievement page group tracking.
     */
    public class PageGroup extends Node2 {
        /**
         * Series value of the group; -1 until countAchievements assigns one.
         */
        public int group = -1;
        /**
         * Distinct card numbers owned in this series.
         */
        public int count = 0;
    }
}
