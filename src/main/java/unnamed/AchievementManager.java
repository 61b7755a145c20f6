/*
 * Runs a staged achievement check as a Task whose layer number selects what each onUpdate tick
 * does. beginCheck moves to stage 1, where checkAchievements compares owned cards and save-data
 * counters against every achievement in the card database and queues the newly cleared ones in
 * claimList. For the head of that queue, stage 2 sends a claim request and grants the reward into
 * the save data. Stage 5 then plays the jingle and icon, and stage 6 shows a dialog before
 * dropping the head. When the queue runs out, stage 4 empties both lists and returns to stage 0,
 * which isBusy reports as idle. claimList is shared by all stages, and its head stays at index 0
 * from the request until the popup completes.
 */
package unnamed;

public class AchievementManager extends Task
{
    /**
     * Entry type for earnedList. Both fields are static, so every instance shares one currentId
     * and one count. Each construction resets them to -1 and 0 for all entries at once.
     */
    public static class AchievementState extends Node2
    {
        public static int currentId;
        public static int count;

        public AchievementState ()
        {
            currentId = -1;
            count = 0;
        }
    }

    /**
     * Holds one entry per series that findAchievement did not match during checkAchievements. It
     * is rebuilt from empty on each check and emptied again by reset and onDestroy.
     */
    private NodeList2 earnedList;
    /**
     * Queue of cleared achievements that have not yet been recorded. Stages 2, 5 and 6 always work
     * on index 0. The head is removed only when it is null in claimReward or after its popup
     * completes.
     */
    private NodeList2 claimList;
    private AchievementDialog popup;
    /**
     * Delivery mode read from the claim response for the current reward. It is -1 until the first
     * claim and keeps its previous value when rewardType is not 0, 1 or 2.
     */
    private int rewardChoice;
    /**
     * HUD id of the achievement icon; showUnlockDialog moves on once hudLayer no longer has it.
     */
    private int popupId;
    /**
     * Set once showAchievement has been called on the current popup, so each dialog is filled only
     * once.
     */
    private boolean popupShown;

    public AchievementManager ()
    {
        setTag("AchievementManager");

        earnedList = new NodeList2();
        claimList = new NodeList2();
        popup = null;
        rewardChoice = -1;
    }

    /**
     * Walks earnedList and returns the first entry for which the shared static currentId equals
     * num. It returns null when the list is empty or the value does not match. Because currentId
     * is static, the test gives the same answer for every entry.
     */
    public AchievementState findAchievement (int num)
    {
        for (int i = 0; i < earnedList.size(); ++i)
        {
            AchievementState state = (AchievementState) earnedList.get(i);

            if (AchievementState.currentId == num)
            {
                return state;
            }
        }

        return null;
    }

    @Override
    public void onAttach ()
    {
        logInfo("OnAwake");
    }

    /**
     * Dispatches on the stage number. Stage 0 has no case, so the manager stays idle until
     * beginCheck. In a full pass the order is 1, then 2, 5 and 6 for each queued achievement, then
     * 4.
     */
    @Override
    public void onUpdate ()
    {
        switch (getLayer())
        {
            case 1:
                checkAchievements();
                break;
            case 2:
                claimReward();
                break;
            case 3:
                finishClaim();
                break;
            case 4:
                reset();
                break;
            case 5:
                showUnlockDialog();
                break;
            case 6:
                updatePopup();
                break;
        }
    }

    /**
     * Releases and drops both lists. Every stage method reads them, so no update may run after
     * this.
     */
    @Override
    public void onDestroy ()
    {
        earnedList.releaseAll();
        earnedList.clear();
        earnedList = null;

        claimList.releaseAll();
        claimList.clear();
        claimList = null;
    }

    /**
     * Rebuilds both lists, derives card totals, evaluates every achievement by category and hands
     * off to the claim stage, all within one tick.
     */
    public void checkAchievements ()
    {
        // Work happens only on the tick where getElapsed() is 0. The stage changes at the end of
        // that same tick, so later ticks never run this body.
        if (getElapsed() != 0)
        {
            return;
        }

        logInfo("Achievement|================================[CHECK]");

        // Both lists are emptied first, so nothing queued by an earlier pass survives and series
        // entries are counted afresh.
        claimList.releaseAll();
        claimList.clear();
        earnedList.releaseAll();
        earnedList.clear();

        // conditionList holds the NPC records that category 2 scans for HARD opponents.
        NodeList2 achievementList = TripleTriadScene.cardDatabase.getAchievements();
        int achievementLen = achievementList.size();
        NodeList2 cardList = TripleTriadScene.cardDatabase.getCards();
        int cardLen = TripleTriadScene.cardDatabase.getCards().size();
        NodeList2 conditionList = TripleTriadScene.cardDatabase.getNpcs();
        int conditionLen = TripleTriadScene.cardDatabase.getNpcs().size();
        // Indexed by seriesId (id / 100 % 1000) and by category 7's targetId, so sized for every
        // three-digit series, not by the card count.
        int[] otherSets = new int[1000];

        for (int i = 0; i < cardLen; ++i)
        {
            otherSets[i] = 0;
        }

        boolean done;
        // totalHaveCardCount sums owned copies. totalHaveCardTypeCount counts owned cards whose
        // number differs from the previous owned card, and totalHaveCardDiffNoCount counts owned
        // cards that repeat it.
        int totalHaveCardCount = 0;
        int totalHaveCardTypeCount = 0;
        int totalHaveCardDiffNoCount = 0;
        // Holds the number of the last owned card, not its id; unowned cards never change it.
        int previousCardId = 0;

        for (int j = 0; j < cardLen; ++j)
        {
            CardData.CardRecord cardRecord = (CardData.CardRecord) cardList.get(j);

            int cardId = cardRecord.id;
            int elementId = cardRecord.series;
            int cardNo = cardRecord.number;

            // A positive get date marks the card as owned; unowned cards add nothing to any total
            // or tally.
            if (TripleTriadScene.saveData.cardGetDates.getValue(cardId) > 0)
            {
                int cardCount = TripleTriadScene.saveData.cardCounts.get(cardId);

                // Adjacent owned cards that share a number count once as a type, then as repeats.
                // Owned numbers 5, 5, 6 give a type count of 2 and a repeat count of 1. An unowned
                // card between the two 5s does not break the pair, since previousCardId skips it.
                if (previousCardId != cardNo)
                {
                    ++totalHaveCardTypeCount;

                    // The static count is bumped on both branches. A new entry first resets it to
                    // 0 in its constructor, so on that branch it ends at 1.
                    if (findAchievement(elementId) != null)
                    {
                        ++AchievementState.count;
                    }
                    else
                    {
                        AchievementState state = new AchievementState();
                        AchievementState.currentId = elementId;
                        ++AchievementState.count;
                        earnedList.add(state);
                    }

                    // Per-series tally of owned cards counted as new numbers. Category 7 compares
                    // it with requiredCount for the series given in targetId.
                    int series = cardRecord.series;
                    ++otherSets[series];
                }
                else
                {
                    ++totalHaveCardDiffNoCount;
                }

                totalHaveCardCount += cardCount;
                previousCardId = cardNo;
            }
        }

        logInfo("totalHaveCardCount         = %d", totalHaveCardCount);
        logInfo("totalHaveCardTypeCount     = %d", totalHaveCardTypeCount);
        logInfo("totalHaveCardDiffNoCount   = %d", totalHaveCardDiffNoCount);

        TripleTriadScene.saveData.dump();

        // Each achievement sets done in exactly one case; an unknown category falls to default and
        // is never queued.
        for (int i = 0; i < achievementLen; ++i)
        {
            CardData.AchievementData achievement = (CardData.AchievementData) achievementList.get(i);
            int j = 0;
            int total = 0;
            int conditionCount;
            int opponentLen;
            int count;

            // Categories 0, 3, 4 and 10 compare a save-data counter with requiredCount, and
            // categories 5 and 6 compare the card totals computed above.
            switch (achievement.category)
            {
                case 0:

                    if (TripleTriadScene.saveData.singleWinCount >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_SINGLE_WIN", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_SINGLE_WIN", achievement.category);
                    }

                    break;
                case 1:
                    // Counts beaten opponents in the target NPC's group whose difficulty ordinal
                    // is at or below the target's. With the target at ordinal 2, beaten group
                    // members at ordinals 0, 1 and 2 give a total of 3. Each matching
                    // singleOpponents entry adds one, so two entries with the same id add two.
                    int conditionNum = TripleTriadScene.cardDatabase.getNpcs().size();
                    CardData.ConditionData target = TripleTriadScene.cardDatabase.findNpc(achievement.targetId);

                    for (int idx = 0; idx < conditionNum; ++idx)
                    {
                        CardData.ConditionData that = (CardData.ConditionData) TripleTriadScene.cardDatabase.getNpcs().get(idx);

                        if (target.group == that.group && target.difficulty.ordinal() >= that.difficulty.ordinal())
                        {
                            count = TripleTriadScene.saveData.singleOpponents.size();

                            for (int ix = 0; ix < count; ++ix)
                            {
                                PlayerData.DateInfo opponentInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(ix);

                                // A non-zero firstWinDate means the opponent has been beaten at least
                                // once.
                                if (that.id == opponentInfo.id && opponentInfo.firstWinDate != 0L)
                                {
                                    ++total;
                                }
                            }
                        }
                    }

                    if (total >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_NPC_WIN", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_NPC_WIN", achievement.category);
                    }

                    break;
                case 2:
                    // Counts beaten opponents whose NPC record has iconLevel HARD. The inner break
                    // stops at the first matching record, so each opponent entry adds at most one.
                    opponentLen = TripleTriadScene.saveData.singleOpponents.size();

                    for (j = 0; j < opponentLen; ++j)
                    {
                        PlayerData.DateInfo opponentInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(j);

                        if (opponentInfo.firstWinDate != 0L)
                        {
                            conditionCount = conditionList.size();

                            for (int idx = 0; idx < conditionCount; ++idx)
                            {
                                CardData.ConditionData conditionData = (CardData.ConditionData) conditionList.get(idx);

                                if (conditionData.iconLevel == IconTable.Difficulty.HARD && conditionData.id == opponentInfo.id)
                                {
                                    ++total;
                                    break;
                                }
                            }
                        }
                    }

                    if (total >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_NPC_WIN_COUNT", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_NPC_WIN_COUNT", achievement.category);
                    }

                    break;
                case 3:

                    if (TripleTriadScene.saveData.multiWinCount >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_MULTI_WIN_COUNT", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_MULTI_WIN_COUNT", achievement.category);
                    }

                    break;
                case 4:

                    if (TripleTriadScene.saveData.multiSerialMaxWinCount >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_WINNING_STREAK", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_WINNING_STREAK", achievement.category);
                    }

                    break;
                case 5:

                    if (totalHaveCardTypeCount >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_CARD_TYPE", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_CARD_TYPE", achievement.category);
                    }

                    break;
                case 6:

                    if (totalHaveCardDiffNoCount >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_NUMBER", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_NUMBER", achievement.category);
                    }

                    break;
                case 7:

                    // targetId indexes the series tally directly, so it must lie in 0..999.
                    if (otherSets[achievement.targetId] >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_CARD_SERIES", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_CARD_SERIES", achievement.category);
                    }

                    break;
                // Clears if the rule has a positive firstPlayDate in either single or multi play.
                // Multi is searched only when single found nothing, and null entries are skipped.
                case 8:
                    opponentLen = TripleTriadScene.saveData.singleGameRules.size();

                    done = false;

                    for (j = 0; j < opponentLen; ++j)
                    {
                        PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleGameRules.get(j);

                        if (dateInfo != null && dateInfo.id == achievement.targetId && dateInfo.firstPlayDate > 0L)
                        {
                            done = true;
                            break;
                        }
                    }

                    if (done == false)
                    {
                        opponentLen = TripleTriadScene.saveData.multiGameRules.size();

                        for (j = 0; j < opponentLen; ++j)
                        {
                            PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.multiGameRules.get(j);

                            if (dateInfo != null && dateInfo.id == achievement.targetId && dateInfo.firstPlayDate > 0L)
                            {
                                done = true;
                                break;
                            }
                        }
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_RULE_GAME", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_RULE_GAME", achievement.category);
                    }

                    break;
                case 9:
                    // Adds the playCount of the first matching entry in the single trade rules and
                    // of the first in the multi trade rules. For example, 2 and 3 give a total of
                    // 5, which clears a requiredCount of 5. Unlike category 8, both lists are
                    // always searched.
                    opponentLen = TripleTriadScene.saveData.singleTradeRules.size();

                    for (j = 0; j < opponentLen; ++j)
                    {
                        PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleTradeRules.get(j);

                        if (dateInfo != null && dateInfo.id == achievement.targetId)
                        {
                            total += dateInfo.playCount;
                            break;
                        }
                    }

                    count = TripleTriadScene.saveData.multiTradeRules.size();

                    for (j = 0; j < count; ++j)
                    {
                        PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.multiTradeRules.get(j);

                        if (dateInfo != null && dateInfo.id == achievement.targetId && dateInfo.id == achievement.targetId)
                        {
                            total += dateInfo.playCount;
                            break;
                        }
                    }

                    if (total >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_RULE_TRADE", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_RULE_TRADE", achievement.category);
                    }

                    break;
                case 10:

                    if (TripleTriadScene.saveData.exchangeTotalCount >= achievement.requiredCount)
                    {
                        done = true;
                    }
                    else
                    {
                        done = false;
                    }

                    if (done != false)
                    {
                        logInfo("[CLEAR:%d]CATEGORY_CARD_TRADE", achievement.category);
                    }
                    else
                    {
                        logInfo("[NOCLR:%d]CATEGORY_CARD_TRADE", achievement.category);
                    }

                    break;
                default:
                    done = false;
            }

            // Queue achievements that are cleared but not yet recorded in the save data
            if (done != false)
            {
                // A zero date means the achievement has never been claimed. claimReward stores a
                // date here, so later checks skip it.
                if (TripleTriadScene.saveData.achievementDates.getValue(achievement.id) == 0L)
                {
                    // A fresh copy is queued so the database entry itself never goes into
                    // claimList, which is released and cleared on every pass.
                    CardData.AchievementData temp = new CardData.AchievementData();
                    temp.id = achievement.id;
                    temp.targetId = achievement.targetId;
                    temp.rewardType = achievement.rewardType;
                    temp.requiredCount = achievement.requiredCount;
                    temp.rewardId = achievement.rewardId;
                    temp.rewardCount = achievement.rewardCount;
                    temp.category = achievement.category;
                    claimList.add(temp);
                }
            }
        }

        // Always moves on to the claim stage, even with an empty queue; claimReward then decides
        // between claiming and reset.
        setLayerNow(2);

        logInfo("Achievement|================================[CHECK END]");
    }

    /**
     * Runs in two phases per queued achievement. The tick with elapsed 0 sends the claim request
     * for the head. Later ticks wait for the network and then apply the result.
     */
    public void claimReward ()
    {
        if (getElapsed() == 0)
        {
            CardData.AchievementData claim = (CardData.AchievementData) claimList.get(0);

            // A null head is dropped and the list compacted. If entries remain, setElapsed(0)
            // makes the next tick rerun the send phase with the new head; otherwise the stage goes
            // to reset.
            if (claim == null)
            {
                claimList.clearAt(0);
                claimList.compact();

                if (claimList.size() > 0)
                {
                    setElapsed(0);
                    return;
                }

                setLayerNow(4);
                return;
            }

            AchievementMessages.Achievement.AchievementRequest request = new AchievementMessages.Achievement.AchievementRequest();
            request.achievementId = claim.id;

            TripleTriadScene.networkManager.sendRequest(request);
        }
        else
        {
            // Stays in this stage while the request is in flight or has not succeeded, and polls
            // again on the next tick.
            if (TripleTriadScene.networkManager.isBusy())
                return;

            if (!TripleTriadScene.networkManager.isSuccess())
                return;

            // The reward modes are read from this object after it has been passed to sendRequest.
            AchievementMessages.Achievement.AchievementResponse response = new AchievementMessages.Achievement.AchievementResponse();
            TripleTriadScene.networkManager.sendRequest(response);

            CardData.AchievementData achievement = (CardData.AchievementData) claimList.get(0);
            // The claim time is written before any reward is granted, so the achievement counts as
            // claimed for later checks whatever its rewardType is.
            long t = TripleTriadScene.elapsedSeconds;
            TripleTriadScene.saveData.achievementDates.putValue(achievement.id, t);

            // Reward type 0 is a card, 1 is gil (spareCount) and 2 is crystal (lifeCount); each is
            // granted here only when the server's mode for it is DIRECT (rewardChoice 0).
            if (achievement.rewardType == 0)
            {
                rewardChoice = response.cardMode;

                // A card reward adds one copy and stamps its get date with the claim time, so the
                // next check counts the card as owned.
                if (rewardChoice == 0)
                {
                    int count = TripleTriadScene.saveData.cardCounts.get(achievement.rewardId);
                    TripleTriadScene.saveData.cardCounts.put(achievement.rewardId, count + 1);
                    TripleTriadScene.saveData.cardGetDates.putValue(achievement.rewardId, t);
                }
            }
            else if (achievement.rewardType == 1)
            {
                rewardChoice = response.gilMode;

                if (rewardChoice == 0)
                {
                    TripleTriadScene.saveData.spareCount += achievement.rewardCount;
                }
            }
            else if (achievement.rewardType == 2)
            {
                rewardChoice = response.crystalMode;

                if (rewardChoice == 0)
                {
                    TripleTriadScene.saveData.lifeCount += achievement.rewardCount;
                }
            }

            // Moves on to the unlock jingle and icon for the same head.
            setLayerNow(5);
        }
    }

    /**
     * Stage 3 returns straight to the claim stage and leaves the queue untouched.
     */
    public void finishClaim ()
    {
        setLayerNow(2);
    }

    /**
     * The first tick starts the jingle and icon; later ticks only wait for the icon to leave the
     * HUD.
     */
    public void showUnlockDialog ()
    {
        if (getElapsed() == 0)
        {
            // Sets the effect pitch to 30% of the music volume fraction: a volume of 80 gives 0.3
            // * 0.8 = 0.24. updatePopup later restores it to 0.8.
            AppController.audioManager.setEffectPitch(0.3F * (TripleTriadScene.settings.getBgmVolume() / 100.0F));
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.JINGLE_ACIEVEMENT));

            CardData.AchievementData achievement = (CardData.AchievementData) claimList.get(0);

            AchievementIconEffect icon = new AchievementIconEffect(GraphicRenderer.SlotType.NONE, new Vec3(0.0F, 0.0F, -280.5F), achievement.id);

            // The icon is added with this task as its owner, and its id is kept for the later
            // ticks to poll.
            popupId = TripleTriadScene.hudLayer.add(icon, this);
        }
        else
        {
            if (!TripleTriadScene.hudLayer.hasId(popupId))
            {
                popupId = -1;
                setLayerNow(6);
                return;
            }
        }
    }

    /**
     * Spreads its work over several ticks. The first attaches the dialog, and later ones wait for
     * it to initialize and fill it once. It is closed on a button press and the head is removed
     * after completion.
     */
    public void updatePopup ()
    {

        if (popup == null)
        {
            popupShown = false;
            popup = (AchievementDialog) attach(new AchievementDialog());
            return;
        }

        if (popup == null)
            return;

        if (!popupShown)
        {
            if (popup.isInitialized())
            {
                // blockNum is true exactly when rewardChoice is 1.
                boolean blockNum = rewardChoice != 0 && rewardChoice == 1;

                CardData.AchievementData achievement = (CardData.AchievementData) claimList.get(0);
                popup.showAchievement(achievement.id, blockNum);
                popup.setText(null, null);
                popupShown = true;
            }
        }
        else
        {
            if (popup.isCompleted())
            {
                AppController.audioManager.setEffectPitch(TripleTriadScene.settings.getBgmVolume() / 100.0F);

                popup.exit();
                popup = null;
                // The head is removed only here, after the dialog is done, so every earlier stage
                // reads the same achievement at index 0.
                claimList.clearAt(0);
                claimList.compact();
                setLayerNow(claimList.size() > 0 ? 2 : 4);
            }
            else if (popup.isButtonPressed())
            {
                popup.close();
            }
        }
    }

    /**
     * Ends the pass by emptying both lists and returning to stage 0, which makes isBusy false.
     */
    public void reset ()
    {
        claimList.releaseAll();
        claimList.clear();
        earnedList.releaseAll();
        earnedList.clear();
        setLayerNow(0);
    }

    /**
     * Starts a pass. Calling it while busy overwrites whatever stage is running.
     */
    public void beginCheck ()
    {
        setLayerNow(1);
    }

    public boolean isBusy ()
    {
        return getLayer() != 0;
    }

    @Override
    public void onStart()
    {

    }
}
