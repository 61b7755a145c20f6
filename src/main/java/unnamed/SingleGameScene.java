/*
 * Runs a single-player card battle against a computer rival on top of CardBattleScene's layer
 * state machine. onStart rolls random rules, loads the rival's AI settings and enters layer 100.
 * onUpdate sends layers 100 to 104 to the init, pause, quit-confirm, fade and result-saving steps,
 * and handles the pause button during battle layers. On the rival's turn, updateRivalDrag either
 * follows touch drags (forceDebug) or runs a search: evaluateMove test-places each candidate card
 * on each empty slot, scores it with estimateCardValue, and rolls the board back before the chosen
 * move is applied. Progress is written to TripleTriadScene.settings at setup (saveStartData) and
 * at each turn start (saveGameData), so updateSingleInit can resume an interrupted battle.
 */
package unnamed;

public class SingleGameScene extends CardBattleScene {
    /**
     * Strategy read from the rival's NPC data, or GET_AWAY when there is no NPC; updateRivalDrag
     * uses it to force a card or trim the hand before scoring.
     */
    private AiStrategy aiStrategy;
    /**
     * Read from NPC data; it sets how often the rival plays its best-scored move rather than its
     * second best (LEVEL_1 20%, LEVEL_2 50%, LEVEL_3 80%).
     */
    private Difficulty aiLevel;
    /**
     * RankEntry objects, one per scored (slot, card) move. The list is cleared and rebuilt on each
     * AI turn and sorted descending, so index 0 holds the highest score.
     */
    private NodeList2 candidateList;
    /**
     * CardPriority wrappers around the rival's current hand cards. The list is rebuilt each AI
     * turn, and RUN_IN may remove entries from its front.
     */
    private NodeList2 handList;
    /**
     * Card that the strategy or getHandSlot forces for this turn; null means every card in
     * handList is searched.
     */
    private TriadCard chosenCard;
    /**
     * Owner of each of the nine field slots, taken just before addSameTelopAt runs in
     * evaluateMove, so that owner changes caused by a test placement can be found afterwards.
     */
    private TriadCard.CardOwner[] savedColors = new TriadCard.CardOwner[9];
    /**
     * The single pause button. It is attached in onStart and moved between task groups ID_0 and
     * ID_1 as the pause dialog opens and closes.
     */
    protected Button2[] buttons = new Button2[1];
    /**
     * Sprite of the pause button. It is created in onStart and given its texture once in
     * addPauseButton.
     */
    protected AnimationAsset[] assets = new AnimationAsset[1];
    /**
     * Non-null only while the pause dialog is open; updatePauseDialog creates it when null and
     * otherwise polls it.
     */
    private PauseDialog pauseDialog;
    /**
     * Set once addPauseButton has loaded the button texture; onUpdate handles pause presses only
     * after this.
     */
    protected boolean pauseButtonAdded;
    /**
     * True when the resumed settings hold dealt hand cards. It sends stepLoadAssets to layer 21
     * instead of 3 and lets stepIntroAnim skip the intro.
     */
    private boolean hasSavedGame;
    /**
     * Rival deck entry id. It is -1 until the debug menu, the battle-start response or
     * TripleTriadScene.returnStage sets it, and saveStartData copies the matching deck's cards
     * into deckSlots.
     */
    private int savedSlot;
    /**
     * Remembers a pause press that could not open the dialog yet, so the dialog opens on a later
     * frame of a battle layer.
     */
    private boolean touchLatched;

    public SingleGameScene() {
        this.setTag("SingleGame");
        // A zero start time means no battle id yet; stepInit or updateSingleInit sets the real
        // one.
        TripleTriadScene.startTime = 0L;
        this.pauseDialog = null;
        this.pauseButtonAdded = false;
        this.hasSavedGame = false;
        this.savedSlot = -1;
        this.touchLatched = false;
    }

    @Override
    protected void updateRivalDrag() {
        if (TripleTriadScene.forceDebug) {
            // Only on the layer's first frame, so the turn starts and is saved once rather than
            // every frame of the drag.
            if (this.getElapsed() == 0) {
                super.startTurn(Side.RIVAL);
                this.saveGameData();
            }
            final TouchManager.TouchPhase phase = AppController.inputManager.touchInput.getPhase(0);
            if (phase == TouchManager.TouchPhase.BEGAN) {
                // A card is picked only when none is held; the scan takes the first of the five
                // hand slots whose card reports a touch.
                if (this.pickedHandIndex == -1) {
                    for (int i = 0; i < 5; ++i) {
                        final TriadCard handCard = this.getHandCard(Side.RIVAL, i);
                        if (handCard != null && handCard.isDefaultTouched()) {
                            this.pickedHandIndex = i;
                            break;
                        }
                    }
                }
            }
            else if (this.pickedHandIndex != -1) {
                if (phase == TouchManager.TouchPhase.MOVED || phase == TouchManager.TouchPhase.STATIONARY) {
                    final Vec2 primaryPosition = AppController.inputManager.touchInput.getPrimaryPosition();
                    // The held card follows the primary touch point and is drawn at z -30 while it
                    // is dragged.
                    this.getHandCard(Side.RIVAL, this.pickedHandIndex).setPosition(primaryPosition.x, primaryPosition.y, -30.0f);
                }
                else if (phase == TouchManager.TouchPhase.ENDED || phase == TouchManager.TouchPhase.CANCELLED) {
                    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));
                    final TriadCard handCard2 = this.getHandCard(Side.RIVAL, this.pickedHandIndex);
                    final Vec3 position = handCard2.getPosition();
                    // The drop point is the card's position moved 14.4 down in y, and that point
                    // is mapped to a field slot.
                    final int fieldSlot = this.findFieldSlot(new Vec2(position.x, position.y - 14.4f));
                    // The card is committed only when the slot is empty; otherwise it eases back
                    // to its own hand slot over 5 steps.
                    if (this.isSlotEmpty(fieldSlot)) {
                        this.selectedFieldSlot = fieldSlot;
                        this.lastCardId = handCard2.getIndex();
                        // Owner -1 detaches the card from the rival's hand slot before it is set
                        // on the field.
                        this.setHandOwner(Side.RIVAL, this.pickedHandIndex, -1);
                        handCard2.setPositionAtLayerEased(this.getFieldPosition(this.selectedFieldSlot), 10, MathUtil.Easing.SUB);
                        this.setFieldCard(this.selectedFieldSlot, handCard2);
                        this.placedCards.add(handCard2);
                        // A card that is still face down flips face up with a left rotation as it
                        // lands.
                        if (!handCard2.isFaceUp()) {
                            handCard2.flipToOwnerAnimated(TriadCard.FlipState.SURFACE_ROTATE_LEFT, TriadCard.CardOwner.NONE, false);
                        }
                        this.setLayerNow(16);
                    }
                    else {
                        handCard2.setPositionAtLayerEased(this.getHandPosition(Side.RIVAL, this.pickedHandIndex), 5, MathUtil.Easing.SUB);
                    }
                    // Clearing the index lets the next touch begin pick up a new card.
                    this.pickedHandIndex = -1;
                }
            }
        }
        else {
            super.startTurn(Side.RIVAL);
            // The turn is saved before any test placement changes the board.
            this.saveGameData();
            // This snapshot is what restoreState returns to after the search. Each evaluateMove
            // undoes its own test placement through restoreLastState.
            this.saveState();
            // Both lists are emptied and compacted so entries from the previous turn cannot be
            // chosen again.
            this.candidateList.releaseAll();
            this.candidateList.compact();
            this.handList.releaseAll();
            this.handList.compact();
            for (int j = 0; j < 5; ++j) {
                final TriadCard handCard3 = this.getHandCard(Side.RIVAL, j);
                if (handCard3 != null) {
                    final CardPriority priority = new CardPriority();
                    priority.card = handCard3;
                    this.handList.add(priority);
                }
            }
            // Sorted descending, so index 0 is the card that CardPriority's ordering ranks
            // highest; the strategies below pick by position in this order.
            this.handList.sort(NodeList2.SortOrder.DESCENDING);
            this.chosenCard = null;
            final int handSlot = this.getHandSlot(Side.RIVAL);
            // When getHandSlot names a slot, that card is forced and the strategy switch is
            // skipped.
            if (handSlot != -1) {
                this.chosenCard = this.getHandCard(Side.RIVAL, handSlot);
            }
            else {
                switch (this.aiStrategy) {
                    case GET_AWAY: {
                        // Only on the rival's first two turns, with 50% odds; randomId() % 2 then
                        // picks the first or second card of the sorted hand. Otherwise chosenCard
                        // stays null and every card is searched.
                        if (this.getTurnCount(Side.RIVAL) <= 2 && this.randomId() % 100 < 50) {
                            this.chosenCard = ((CardPriority) this.handList.get(this.randomId() % 2)).card;
                        }
                        break;
                    }
                    case RUN_IN: {
                        // When the rival moves first, for turn counts below 4 the two top-ranked
                        // cards are dropped from handList, so the search uses only the others.
                        // Later, with 50% odds, the card at index 5 minus the turn count is
                        // forced; for example a count of 4 gives index 1.
                        if (this.getTurnOrder(Side.RIVAL) == TurnOrder.FIRST) {
                            int max = 0;
                            if (this.getTurnCount(Side.RIVAL) < 4) {
                                max = 2;
                            }
                            if (max > 0) {
                                for (int k = 0; k < max; ++k) {
                                    this.handList.removeAt(0);
                                }
                                break;
                            }
                            if (this.randomId() % 100 >= 50) {
                                break;
                            }
                            this.chosenCard = ((CardPriority) this.handList.get(5 - this.getTurnCount(Side.RIVAL))).card;
                            break;
                        }
                        else {
                            if (this.getTurnOrder(Side.RIVAL) != TurnOrder.SECOND) {
                                break;
                            }
                            // Same idea when the rival moves second, but with a threshold of 3 and
                            // an index of 4 minus the turn count; for example a count of 3 gives
                            // index 1.
                            int turnCount2 = 0;
                            if (this.getTurnCount(Side.RIVAL) < 3) {
                                turnCount2 = 2;
                            }
                            if (turnCount2 > 0) {
                                for (int l = 0; l < turnCount2; ++l) {
                                    this.handList.removeAt(0);
                                }
                                break;
                            }
                            if (this.randomId() % 100 >= 50) {
                                break;
                            }
                            this.chosenCard = ((CardPriority) this.handList.get(4 - this.getTurnCount(Side.RIVAL))).card;
                            break;
                        }
                    }
                    case WHIM: {
                        // Any remaining hand card, chosen uniformly by randomId() modulo the hand
                        // size.
                        this.chosenCard = ((CardPriority) this.handList.get(this.randomId() % this.handList.size())).card;
                        break;
                    }
                    case RESOURCEFUL: {
                        // No card is forced, so the full search below picks on score alone.
                        this.chosenCard = null;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            if (this.chosenCard == null) {
                // Full search over 9 slots times every card in handList. evaluateMove returns null
                // for occupied slots, so only legal moves are added.
                for (int m = 0; m < 9; ++m) {
                    for (int n = 0; n < this.handList.size(); ++n) {
                        final RankEntry option = this.evaluateMove(m, ((CardPriority) this.handList.get(n)).card);
                        if (option != null) {
                            this.candidateList.add(option);
                        }
                    }
                }
            }
            else {
                // Only the forced card is tried, on each of the nine slots.
                for (int slot2 = 0; slot2 < 9; ++slot2) {
                    final RankEntry option = this.evaluateMove(slot2, this.chosenCard);
                    if (option != null) {
                        this.candidateList.add(option);
                    }
                }
            }
            this.candidateList.sort(NodeList2.SortOrder.DESCENDING);
            // Index into the sorted candidates: 0 is the best score and 1 the second best. The
            // roll only happens when there are at least two candidates; with one candidate, or an
            // unlisted level, index 0 is used.
            int nextState = 0;
            if (this.candidateList.size() >= 2) {
                switch (this.aiLevel) {
                    case LEVEL_1: {
                        // randomId() % 100 gives 0 to 99, so values below 20 keep the best move:
                        // 20% at LEVEL_1, 50% at LEVEL_2 and 80% at LEVEL_3.
                        nextState = ((this.randomId() % 100 < 20) ? 0 : 1);
                        break;
                    }
                    case LEVEL_2: {
                        nextState = ((this.randomId() % 100 < 50) ? 0 : 1);
                        break;
                    }
                    case LEVEL_3: {
                        nextState = ((this.randomId() % 100 < 80) ? 0 : 1);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // The board returns to the snapshot from saveState before the chosen move is played
            // for real.
            super.restoreState();
            final RankEntry rankEntry = (RankEntry) this.candidateList.get(nextState);
            final TriadCard card = rankEntry.card;
            this.pickedHandIndex = this.findHandIndex(Side.RIVAL, card);
            // evaluateMove stores the target field slot in rank, so rank here is the slot index
            // and not a position in the list.
            this.selectedFieldSlot = rankEntry.rank;
            this.moveHandCard(Side.RIVAL, this.pickedHandIndex, this.selectedFieldSlot);
            this.lastCardId = card.getIndex();
            this.placedCards.add(card);
            // The hand index is cleared once the card has moved, as after a drag.
            this.pickedHandIndex = -1;
            this.setLayerNow(14);
        }
    }
    
    @Override
    protected void updateResult() {
        super.updateResult();
        this.updateButtonPanels();

        if (getElapsed() == 0) {
            switch (TripleTriadScene.resultType) {
                case WIN: {
                    final CardData.ConditionData cardData = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
                    int n = TripleTriadScene.saveData.spareCardCounts.get(cardData.id);
                    // The count is read under the NPC's id; a zero count becomes one and any other
                    // count is stored back unchanged, under unusedDeckSlot.
                    if (n == 0) {
                        ++n;
                    }
                    TripleTriadScene.saveData.spareCardCounts.put(TripleTriadScene.saveData.unusedDeckSlot, n);
                    break;
                }
                default: {
                    break;
                }
            }
        }

    }

    @Override
    protected void updateIdle() {
        // Ten cards are created alternately: even i is BLUE for the player and odd i is RED for
        // the rival. The running blue or red count picks the deck entry and hand slot, and the
        // blue plus red total is passed to createCard.
        for (int i = 0; i < 10; ++i) {
            final TriadCard.CardOwner owner;
            if (i % 2 == 0) {
                owner = TriadCard.CardOwner.BLUE;
            }
            else {
                owner = TriadCard.CardOwner.RED;
            }
            final int totalCount = countBlue() + countRed();
            int n;
            Side side;
            if (owner == TriadCard.CardOwner.BLUE) {
                n = countBlue();
                side = Side.PLAYER;
            }
            else {
                n = countRed();
                side = Side.RIVAL;
            }
            final int placeCard = this.createCard(totalCount, super.deckIds[owner.ordinal()][n], owner, false);
            if (placeCard != -1) {
                final Vec3 handPosition = this.getHandPosition(side, n);
                super.cards[placeCard].setPosition(handPosition.x, handPosition.y, handPosition.z);
                super.deckPending = true;
            }
        }
        // Each saved field card id is restored and its colour is set from the saved field colour;
        // the card is drawn at z 90 with its rarity looked up by card id.
        for (int j = 0; j < 9; ++j) {
            this.state5.fieldCards[j] = TripleTriadScene.settings.getFieldCard(j);
            final TriadCard fieldCard = this.getFieldCard(j);
            if (fieldCard != null) {
                fieldCard.setTypeId(TripleTriadScene.settings.getFieldColor(j));
                final Vec3 fieldPosition = this.getFieldPosition(j);
                fieldCard.setPosition(fieldPosition.x, fieldPosition.y, 90.0f);
                fieldCard.setRarity(TripleTriadScene.cardDatabase.findCard(fieldCard.getId()).rarity);
            }
        }
        // Side 0 is the player with BLUE and side 1 the rival with RED. Each later hand slot sits
        // 0.1 lower in z, so slot 0 is at 80.0 and slot 4 at 79.6.
        for (int k = 0; k < 2; ++k) {
            for (int l = 0; l < 5; ++l) {
                this.state5.handCards[k][l] = TripleTriadScene.settings.getHandCard(EnumUtil.getEnumConstant(Side.class, k), l);
                final TriadCard card2 = this.getHandCard(EnumUtil.getEnumConstant(Side.class, k), l);
                if (card2 != null) {
                    final Vec3 handPosition2 = this.getHandPosition(EnumUtil.getEnumConstant(Side.class, k), l);
                    card2.setPosition(handPosition2.x, handPosition2.y, 80.0f - l * 0.1f);
                    card2.setTypeId((k == 0) ? TriadCard.CardOwner.BLUE : TriadCard.CardOwner.RED);
                }
            }
        }
        // Each of the ten cards is flipped to its saved face state, and setPositionFrom is given
        // the card's current position.
        for (int n4 = 0; n4 < 10; ++n4) {
            final TriadCard triadCard;
            final TriadCard.FlipState flipState;
            if (TripleTriadScene.settings.isSurfaceCard(n4)) {
                triadCard = super.cards[n4];
                flipState = TriadCard.FlipState.SURFACE;
            }
            else {
                triadCard = super.cards[n4];
                flipState = TriadCard.FlipState.BACK;
            }
            triadCard.flipTo(flipState);
            super.cards[n4].setPositionFrom(super.cards[n4].getPosition());
        }
        // The saved play user maps to Owner by ordinal, so the Side and Owner constants must share
        // their order.
        this.state5.currentSide = EnumUtil.getEnumConstant(Owner.class, TripleTriadScene.settings.getPlayUser().ordinal());
        for (int n5 = 0; n5 < 2; ++n5) {
            this.state5.cardCounts[n5] = TripleTriadScene.settings.getTurnCount(EnumUtil.getEnumConstant(Side.class, n5));
        }
        // Turn order is derived from the saved turn counts. If the player is to move and has no
        // more turns than the rival, for example 2 against 2, the rival went first. If the rival
        // is to move and the counts are equal, the player went first.
        if (this.state5.currentSide == Owner.PLAYER) {
            if (this.state5.cardCounts[0] <= this.state5.cardCounts[1]) {
                super.turnOrders[0] = TurnOrder.SECOND;
                super.turnOrders[1] = TurnOrder.FIRST;
            }
            else {
                super.turnOrders[0] = TurnOrder.FIRST;
                super.turnOrders[1] = TurnOrder.SECOND;
            }
        }
        else if (this.state5.cardCounts[0] >= this.state5.cardCounts[1]) {
            super.turnOrders[0] = TurnOrder.FIRST;
            super.turnOrders[1] = TurnOrder.SECOND;
        }
        else {
            super.turnOrders[0] = TurnOrder.SECOND;
            super.turnOrders[1] = TurnOrder.FIRST;
        }
        this.updateScoreNumbers();
        // The roulette sprite loops frames 101 to 130 and sprite 9 shows frame 1 when the rival
        // moves; for the player it loops frames 1 to 30 and shows frame 31.
        if (this.state5.currentSide == Owner.RIVAL) {
            super.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 101, 130);
            super.sprites[8].show();
            super.sprites[9].setFrame(1);
            super.sprites[9].show();
            super.rouletteShown = true;
            this.setLayerNow(13);
        }
        else {
            super.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 1, 30);
            super.sprites[8].show();
            super.sprites[9].setFrame(31);
            super.sprites[9].show();
            super.rouletteShown = true;
            this.state5.currentSide = Owner.PLAYER;
            this.setLayerNow(10);
        }
        // The special-icon flag is set to shown before the icons are cleared.
        super.specialIconsShown = true;
        this.clearSpecialIcons();
        this.setLayerNow(3);
    }

    @Override
    protected void loadTextures() {
        final CardData.ConditionData cardData = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
        TripleTriadScene.playerInfo.setValue(cardData.name.getValue());
        super.loadTextures();
    }

    @Override
    public void onAttach() {
        this.logInfo("OnAwake", new Object[0]);
        super.onAttach();
    }

    /**
     * Writes a settings record for a new battle. READY stores only mode, state, a zero battle id,
     * the NPC, the rules and the trade rule. PLAY also chooses the rival deck and turn order and
     * stores an empty board and empty hands. Both cases finish with settings.save().
     */
    protected void saveStartData(final TripleTriadScene.GamePhase turnState) {
        this.logInfo("SaveStartData[" + turnState + "]", new Object[0]);
        if (turnState == TripleTriadScene.GamePhase.PLAY) {
            final CardData.ConditionData cardData = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
            final int size = cardData.decks.size();
            if (size > 0) {
                // Every deck entry whose id equals savedSlot copies its five card ids into
                // deckSlots, so a later match overwrites an earlier one. With no match, deckSlots
                // keeps its earlier contents.
                for (int i = 0; i < size; ++i) {
                    final CardData.ConditionData.DeckEntry deckEntry = (CardData.ConditionData.DeckEntry) cardData.decks.get(i);
                    if (deckEntry.id == this.savedSlot) {
                        for (int j = 0; j < 5; ++j) {
                            TripleTriadScene.deckSlots[j] = deckEntry.cardIds[j];
                        }
                    }
                }
            }
            this.initRivalDeck();
            // In debug mode a turn order set in the debug menu takes priority; otherwise
            // randomId() % 2 chooses, with even values making the player go first.
            if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE || TripleTriadScene.gameMode == TripleTriadScene.GameMode.DEBUG) {
                if (Config.debugMode && TripleTriadScene.debugMenu.getTurnOrder() != TurnOrder.UNSET) {
                    if (TripleTriadScene.debugMenu.getTurnOrder() == TurnOrder.FIRST) {
                        this.logInfo("FORCE..............PLAYER", new Object[0]);
                        super.turnOrders[0] = TurnOrder.FIRST;
                        super.turnOrders[1] = TurnOrder.SECOND;
                        this.state5.currentSide = Owner.PLAYER;
                    }
                    else {
                        this.logInfo("FORCE..............RIVAL", new Object[0]);
                        this.state5.currentSide = Owner.RIVAL;
                        super.turnOrders[0] = TurnOrder.SECOND;
                        super.turnOrders[1] = TurnOrder.FIRST;
                    }
                }
                else if (this.randomId() % 2 == 0) {
                    this.logInfo("RAND..............PLAYER", new Object[0]);
                    this.state5.currentSide = Owner.PLAYER;
                    super.turnOrders[0] = TurnOrder.FIRST;
                    super.turnOrders[1] = TurnOrder.SECOND;
                }
                else {
                    this.logInfo("RAND..............RIVAL", new Object[0]);
                    this.state5.currentSide = Owner.RIVAL;
                    super.turnOrders[0] = TurnOrder.SECOND;
                    super.turnOrders[1] = TurnOrder.FIRST;
                }
                // With rule bit 7 set (the bit onStart logs as RANDOM_SWAP), each side gets a
                // random hand index from 0 to 4, which is stored below as its swap card.
                if (TripleTriadScene.isFlagBitSet(7)) {
                    super.cursorIndex[0] = this.randomId() % 5;
                    super.cursorIndex[1] = this.randomId() % 5;
                }
            }
            TripleTriadScene.settings.resetGame();
            TripleTriadScene.settings.setGameMode(TripleTriadScene.GameMode.SINGLE);
            TripleTriadScene.settings.setGameState(TripleTriadScene.GamePhase.PLAY);
            TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.NONE);
            TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.PlayerSide.NONE);
            TripleTriadScene.settings.setBattleId(TripleTriadScene.startTime);
            for (int k = 0; k < 5; ++k) {
                TripleTriadScene.settings.setRivalCard(k, TripleTriadScene.deckSlots[k]);
            }
            // Only the lowest set bit among the three extra flags is stored as the trade rule.
            for (int l = 0; l < 3; ++l) {
                if (TripleTriadScene.isFlagBitExtraSet(l)) {
                    TripleTriadScene.settings.setTradeRule(l);
                    break;
                }
            }
            TripleTriadScene.settings.setNpcId(TripleTriadScene.saveData.unusedDeckSlot);
            // The board starts empty: no card id and colour NONE in all nine slots.
            for (int n = 0; n < 9; ++n) {
                TripleTriadScene.settings.setFieldCard(n, -1);
                TripleTriadScene.settings.setFieldColor(n, TriadCard.CardOwner.NONE);
            }
            TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());
            TripleTriadScene.settings.setPlayUser(EnumUtil.getEnumConstant(Side.class, this.state5.currentSide.ordinal()));
            for (int n2 = 0; n2 < 2; ++n2) {
                final Side enumConstant = EnumUtil.getEnumConstant(Side.class, n2);
                TripleTriadScene.settings.setTurnCount(enumConstant, this.state5.cardCounts[n2]);
                TripleTriadScene.settings.setSwapCard(enumConstant, super.cursorIndex[n2]);
                // No hand card is dealt yet, so each hand slot is -1. updateSingleInit relies on
                // this to tell a setup-only record from a game in progress.
                for (int n3 = 0; n3 < 5; ++n3) {
                    TripleTriadScene.settings.setHandCard(enumConstant, n3, -1);
                    TripleTriadScene.settings.setUseDeckCardId(enumConstant, n3, super.deckIds[n2][n3]);
                    TripleTriadScene.settings.setShuffleHand(enumConstant, n3, super.deckShuffle[n2][n3]);
                }
            }
            // All ten cards start marked face up.
            for (int n4 = 0; n4 < 10; ++n4) {
                TripleTriadScene.settings.setSurfaceCard(n4, true);
            }
        }
        else if (turnState == TripleTriadScene.GamePhase.READY) {
            TripleTriadScene.settings.resetGame();
            TripleTriadScene.settings.setGameMode(TripleTriadScene.GameMode.SINGLE);
            TripleTriadScene.settings.setGameState(TripleTriadScene.GamePhase.READY);
            TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.NONE);
            TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.PlayerSide.NONE);
            TripleTriadScene.settings.setBattleId(0L);
            TripleTriadScene.settings.setNpcId(TripleTriadScene.saveData.unusedDeckSlot);
            TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());
            for (int n5 = 0; n5 < 3; ++n5) {
                if (TripleTriadScene.isFlagBitExtraSet(n5)) {
                    TripleTriadScene.settings.setTradeRule(n5);
                    break;
                }
            }
        }
        TripleTriadScene.settings.save();
    }

    /**
     * Layer 103, reached from the quit confirmation. The first frame starts a fade to black. Once
     * the fade ends, the button and scene return to group ID_0, input is unblocked and layer 104
     * saves the result.
     */
    protected void updateMessageState() {
        if (this.getElapsed() == 0) {
            TripleTriadScene.blackLayer.fadeInBlack();
        }
        else if (!TripleTriadScene.blackLayer.isFading()) {
            this.buttons[0].setGroup(Task.GroupId.ID_0);
            this.setGroup(Task.GroupId.ID_0);
            this.setBlocked(false, Task.GroupId.ID_0);
            this.setLayerNow(104);
        }
    }

    /**
     * Layer 104. The first frame sends a card-sync request with the battle id and five -1 card
     * ids; later frames wait until the network is idle. Reached through the quit confirmation, so
     * a successful sync counts the battle as a loss.
     */
    protected void saveGameResult() {
        if (this.getElapsed() == 0) {
            final BattleSyncMessages.CardSyncMessages.SyncCardsRequest request = new BattleSyncMessages.CardSyncMessages.SyncCardsRequest();
            request.battleId = TripleTriadScene.startTime;
            for (int i = 0; i < 5; ++i) {
                request.cardIds[i] = -1;
            }
            TripleTriadScene.networkManager.sendRequest(request);
        }
        else if (!TripleTriadScene.networkManager.isBusy()) {
            // On success the loss and match counts go up, the win streak resets, and the
            // first-play time for this opponent is stamped if it is not already set.
            if (TripleTriadScene.networkManager.isSuccess()) {
                final BattleSyncMessages.CardSyncMessages.EmptySyncResponse cardGame2 = new BattleSyncMessages.CardSyncMessages.EmptySyncResponse();
                TripleTriadScene.networkManager.sendRequest(cardGame2);
                ++TripleTriadScene.saveData.singleLoseCount;
                ++TripleTriadScene.saveData.singleMatchCount;
                TripleTriadScene.saveData.singleSerialWinCount = 0;
                for (int j = 0; j < TripleTriadScene.saveData.singleOpponents.size(); ++j) {
                    final PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(j);
                    if (dateInfo.id == TripleTriadScene.saveData.unusedDeckSlot) {
                        if (dateInfo.firstPlayDate <= 0L) {
                            dateInfo.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                        break;
                    }
                }
            }
            // Success or not, the battle id and stored game are cleared, so updateSingleInit will
            // not resume this battle.
            TripleTriadScene.startTime = 0L;
            TripleTriadScene.settings.resetGame();
            TripleTriadScene.settings.save();
            this.setLayerNow(20);
        }
    }

    /**
     * Empty slots are recorded as NONE, so evaluateMove skips them when it looks for owner
     * changes.
     */
    protected void snapshotBoardColors() {
        for (int i = 0; i < 9; ++i) {
            final TriadCard fieldCard = this.getFieldCard(i);
            if (fieldCard != null) {
                this.savedColors[i] = fieldCard.getOwner();
            }
            else {
                this.savedColors[i] = TriadCard.CardOwner.NONE;
            }
        }
    }

    /**
     * Runs its body once, and only after tutorial flag 7 is set. The button is placed at the
     * hook_button_pause point of sprite 5.
     */
    protected void addPauseButton() {
        if (!this.pauseButtonAdded && TripleTriadScene.tutorialHelper.hasFlag(7)) {
            this.assets[0].loadTextureAuto(getAvatarPath(12));
            this.buttons[0].setSprite(this.assets[0]);
            this.assets[0].setPosition(super.sprites[5].getScreenPosition("hook_button_pause"));
            this.pauseButtonAdded = true;
        }
    }

    /**
     * Makes sure the button exists before it is shown again when the pause dialog is left with a
     * resume.
     */
    protected void refreshPauseButton() {
        if (this.assets != null) {
            this.addPauseButton();
            this.assets[0].show();
        }
    }

    /**
     * Hides the pause sprite; called on every result frame and when the pause dialog opens.
     */
    protected void updateButtonPanels() {
        if (this.assets != null) {
            this.assets[0].hide();
        }
    }

    /**
     * Writes the in-progress battle to settings so updateSingleInit can resume it: mode, rules,
     * NPC, rival deck, whose turn it is, the board, both hands, turn counts and face states.
     */
    protected void saveGameData() {
        this.logInfo("SaveGameData-----------------------.>", new Object[0]);
        this.logInfo("handIDs[ USER_PLAYER ] = %d, %d, %d, %d, %d", this.state5.handCards[0][0], this.state5.handCards[0][1], this.state5.handCards[0][2], this.state5.handCards[0][3], this.state5.handCards[0][4]);
        this.logInfo("handIDs[ USER_RIVAL ] = %d, %d, %d, %d, %d", this.state5.handCards[1][0], this.state5.handCards[1][1], this.state5.handCards[1][2], this.state5.handCards[1][3], this.state5.handCards[1][4]);

        TripleTriadScene.settings.setGameMode(TripleTriadScene.GameMode.SINGLE);
        TripleTriadScene.settings.setGameState(TripleTriadScene.GamePhase.PLAY);
        TripleTriadScene.settings.setGameResult(TripleTriadScene.BattleResult.NONE);
        TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.PlayerSide.NONE);
        TripleTriadScene.settings.setBattleId(TripleTriadScene.startTime);

        for (int i = 0; i < 5; ++i) {
            TripleTriadScene.settings.setRivalCard(i, TripleTriadScene.deckSlots[i]);
        }

        for (int j = 0; j < 3; ++j) {
            if (TripleTriadScene.isFlagBitExtraSet(j)) {
                TripleTriadScene.settings.setTradeRule(j);
                break;
            }
        }

        TripleTriadScene.settings.setNpcId(TripleTriadScene.saveData.unusedDeckSlot);
        TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());
        TripleTriadScene.settings.setPlayUser(EnumUtil.getEnumConstant(Side.class, this.state5.currentSide.ordinal()));

        // A field colour is written only for occupied slots; empty slots keep the NONE colour
        // written by saveStartData.
        for (int k = 0; k < 9; ++k) {
            TripleTriadScene.settings.setFieldCard(k, this.state5.fieldCards[k]);
            final TriadCard fieldCard = this.getFieldCard(k);
            if (fieldCard != null) {
                TripleTriadScene.settings.setFieldColor(k, fieldCard.getOwner());
            }
        }

        for (int l = 0; l < 2; ++l) {
            final Side enumConstant = EnumUtil.getEnumConstant(Side.class, l);
            TripleTriadScene.settings.setTurnCount(enumConstant, this.state5.cardCounts[l]);
            for (int n2 = 0; n2 < 5; ++n2) {
                TripleTriadScene.settings.setUseDeckCardId(enumConstant, n2, super.deckIds[l][n2]);
                TripleTriadScene.settings.setHandCard(enumConstant, n2, this.state5.handCards[l][n2]);
            }
        }

        // Face-up state of all ten cards, read back by updateIdle through isSurfaceCard.
        for (int n3 = 0; n3 < 10; ++n3) {
            TripleTriadScene.settings.setSurfaceCard(n3, super.cards[n3].isFaceUp());
        }

        TripleTriadScene.settings.save();
    }

    @Override
    protected void layoutVertical() {
        super.layoutVertical();
        sprites[17].setFrame(TripleTriadScene.difficulty == IconTable.Difficulty.EASY ? 0 : (TripleTriadScene.difficulty == IconTable.Difficulty.NORMAL ? 1 : (TripleTriadScene.difficulty == IconTable.Difficulty.HARD ? 2 : 0)));
        assets[0].setPosition(sprites[5].getScreenPosition("hook_button_pause"));
    }

    @Override
    protected void layoutHorizontal() {
        // Same icon frame and pause placement as layoutVertical, applied after the base horizontal
        // layout.
        super.layoutHorizontal();
        sprites[17].setFrame(TripleTriadScene.difficulty == IconTable.Difficulty.EASY ? 0 : (TripleTriadScene.difficulty == IconTable.Difficulty.NORMAL ? 1 : (TripleTriadScene.difficulty == IconTable.Difficulty.HARD ? 2 : 0)));
        assets[0].setPosition(sprites[5].getScreenPosition("hook_button_pause"));
    }
    
    /**
     * Layer 100 chooses between a fresh start and a resume based on the stored settings. No NPC
     * id, or READY with a zero battle id, goes to layer 0. READY with a battle id finishes setup
     * as PLAY. Any other state restores the saved game and goes to layer 1.
     */
    protected void updateSingleInit() {
        this.logInfo("_SingleInit()__________________________", new Object[0]);
        if (TripleTriadScene.settings.getNpcId() == -1) {
            this.setLayerNow(0);
        }
        else if (TripleTriadScene.settings.getGameState() == TripleTriadScene.GamePhase.READY && TripleTriadScene.settings.getBattleId() != 0L) {
            TripleTriadScene.startTime = TripleTriadScene.settings.getBattleId();
            // stepInit stores the server's rival deck id in returnStage, so saveStartData can find
            // the same deck again here.
            this.savedSlot = TripleTriadScene.returnStage;
            TripleTriadScene.saveData.unusedDeckSlot = TripleTriadScene.settings.getNpcId();

            final CardData.ConditionData cardData = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
            this.aiStrategy = cardData.aiStrategy;
            this.aiLevel = cardData.difficulty;
            TripleTriadScene.difficulty = cardData.iconLevel;
            // The PLAY record is written at this point, turning the READY record into a game in
            // progress.
            this.saveStartData(TripleTriadScene.GamePhase.PLAY);
            this.setLayerNow(1);
            return;
        }
        else if (TripleTriadScene.settings.getGameState() == TripleTriadScene.GamePhase.READY) {
            this.setLayerNow(0);
            return;
        }
        else {
            TripleTriadScene.startTime = TripleTriadScene.settings.getBattleId();
            TripleTriadScene.gameMode = TripleTriadScene.settings.getGameMode();

            for (int i = 0; i < 5; ++i) {
                TripleTriadScene.deckSlots[i] = TripleTriadScene.settings.getRivalCard(i);
            }

            this.initRivalDeck();
            // The extra flags are cleared first, so only the saved trade rule is set afterwards.
            TripleTriadScene.resetFlagBitsExtra();
            TripleTriadScene.setFlagBitExtra(TripleTriadScene.settings.getTradeRule());
            TripleTriadScene.saveData.unusedDeckSlot = TripleTriadScene.settings.getNpcId();
            final CardData.ConditionData cardData2 = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
            this.aiStrategy = cardData2.aiStrategy;
            this.aiLevel = cardData2.difficulty;
            TripleTriadScene.difficulty = cardData2.iconLevel;
            // Rule bits are restored before the checks below, since bits 7 and 4 decide which
            // extra values are read back.
            TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());

            for (int j = 0; j < 2; ++j) {
                for (int k = 0; k < 5; ++k) {
                    super.deckIds[j][k] = TripleTriadScene.settings.getUseDeckCardId(EnumUtil.getEnumConstant(Side.class, j), k);
                }
            }
            this.logInfo("SaveGameData-----------------------.>", new Object[0]);
            this.logInfo("handIDs[ USER_PLAYER ] = %d, %d, %d, %d, %d", super.state5.handCards[0][0], super.state5.handCards[0][1], super.state5.handCards[0][2], super.state5.handCards[0][3], super.state5.handCards[0][4]);
            for (int l = 0; l < 2; ++l) {
                for (int n = 0; n < 5; ++n) {
                    super.state5.handCards[l][n] = TripleTriadScene.settings.getHandCard(EnumUtil.getEnumConstant(Side.class, l), n);
                }
            }

            this.logInfo("handIDs[ USER_PLAYER ] = %d, %d, %d, %d, %d", super.state5.handCards[0][0], super.state5.handCards[0][1], super.state5.handCards[0][2], super.state5.handCards[0][3], super.state5.handCards[0][4]);
            // Swap indices are restored only with rule bit 7, and deck shuffle values only with
            // rule bit 4, matching when saveStartData writes them.
            if (TripleTriadScene.isFlagBitSet(7)) {
                super.cursorIndex[0] = TripleTriadScene.settings.getSwapCard(Side.PLAYER);
                super.cursorIndex[1] = TripleTriadScene.settings.getSwapCard(Side.RIVAL);
            }
            if (TripleTriadScene.isFlagBitSet(4)) {
                for (int n2 = 0; n2 < 2; ++n2) {
                    for (int n3 = 0; n3 < 5; ++n3) {
                        super.deckShuffle[n2][n3] = TripleTriadScene.settings.getFieldColorIndexValue(EnumUtil.getEnumConstant(Side.class, n2), n3);
                    }
                }
            }
            // saveStartData stores every hand slot as -1. So if both first slots are still -1,
            // nothing was dealt and the game starts fresh, with no replay through layer 21.
            if (this.state5.handCards[0][0] == -1 && this.state5.handCards[1][0] == -1) {
                this.hasSavedGame = false;
            }
            else {
                this.hasSavedGame = true;
            }
            this.setLayerNow(1);
        }
        this.logInfo("___________________________SingleInit()", new Object[0]);
    }
    
    /**
     * Layer 101. The first call opens the dialog, moves the scene and button to group ID_1, hides
     * the pause sprite and blocks ID_0. Later calls poll the dialog until it is idle.
     */
    protected void updatePauseDialog() {
        if (this.pauseDialog == null) {
            this.setGroup(Task.GroupId.ID_1);
            this.buttons[0].setGroup(Task.GroupId.ID_1);
            this.pauseDialog = (PauseDialog) this.attach(new PauseDialog());
            this.pauseDialog.clearTitle();
            this.pauseDialog.setPosition(0.0f, 0.0f, -100.0f);
            this.updateButtonPanels();
            this.setBlocked(true, Task.GroupId.ID_0);
        }
        else {
            this.pauseDialog.setPosition(0.0f, 0.0f, -99.0f);
            this.pauseDialog.setPosition(0.0f, 0.0f, -100.0f);
            if (this.pauseDialog.isIdle()) {
                switch (this.pauseDialog.getChoice()) {
                    // Choice 0 resumes: groups go back to ID_0, the button is shown again, input
                    // is unblocked and the saved layer is restored.
                    case 0: {
                        this.setGroup(Task.GroupId.ID_0);
                        this.buttons[0].setGroup(Task.GroupId.ID_0);
                        this.refreshPauseButton();
                        this.setBlocked(false, Task.GroupId.ID_0);
                        this.restoreLayer();
                        break;
                    }
                    case 1: {
                        // Choice 1 leaves for the quit confirmation in layer 102.
                        this.restoreLayer();
                        this.setLayerNow(102);
                        break;
                    }
                }
                this.pauseDialog.exit();
                // Clearing the field makes the next visit to layer 101 create a new dialog.
                this.pauseDialog = null;
            }
            else if (this.pauseDialog.hasChoice() && !this.pauseDialog.isFinished()) {
                this.pauseDialog.close();
            }
        }
    }
    
    /**
     * Layer 102, a yes/no confirmation held in the base class's background field. Yes sets
     * nextSceneId 3 and goes to layer 103 (fade, then save the result as a loss); No returns to
     * the pause dialog in layer 101.
     */
    protected void updateQuitDialog() {
        if (super.background == null) {
            (super.background = (YesNoDialog) this.attach(new YesNoDialog())).setSize(CommonDialog.Size.SMALL);
            super.background.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
            super.background.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
            super.background.setSystemText("dialog_0403001");
        }
        else if (super.background.isIdle()) {
            switch (super.background.getChoice()) {
                case 0: {
                    this.nextSceneId = 3;
                    this.setLayerNow(103);
                    break;
                }
                case 1: {
                    this.restoreLayer();
                    this.setLayerNow(101);
                    break;
                }
            }
            super.background.exit();
            // Clearing the field lets the next visit to layer 102 build a new dialog.
            super.background = null;
        }
        else if (super.background.hasChoice() && !super.background.isFinished()) {
            super.background.close();
        }
    }
    
    @Override
    public void onUpdate() {
        super.onUpdate();
        switch (this.getLayer()) {
            case 100: {
                this.updateSingleInit();
                break;
            }
            case 101: {
                this.updatePauseDialog();
                break;
            }
            case 102: {
                this.updateQuitDialog();
                break;
            }
            case 103: {
                this.updateMessageState();
                break;
            }
            case 104: {
                this.saveGameResult();
                break;
            }
        }
        // A pause press is latched until a battle state can open the pause dialog
        if (this.pauseButtonAdded) {
            // Battle layers 10 to 18. A press or latch on a layer's first frame only sets the
            // latch; the dialog opens on the next frame, for example a press on layer 14's first
            // frame opens pause one frame later. Outside these layers the method returns early
            // only after this check.
            if (this.getLayer() == 10 || this.getLayer() == 12 || this.getLayer() == 11 || this.getLayer() == 13 || this.getLayer() == 14 || this.getLayer() == 15 || this.getLayer() == 18 || this.getLayer() == 16 || this.getLayer() == 17) {
                if (this.buttons[0].isDecided() || this.touchLatched) {
                    if (this.getElapsed() != 0) {
                        this.touchLatched = false;
                        this.setLayerNow(101);
                        return;
                    }
                    this.touchLatched = true;
                }
                return;
            }
            // Presses outside the battle layers and outside layers 101 to 104 are latched, so the
            // pause opens once a battle layer is reached.
            if (this.getLayer() != 101 && this.getLayer() != 103 && this.getLayer() != 102 && this.getLayer() != 104 && this.buttons[0].isDecided()) {
                this.touchLatched = true;
            }
        }
    }

    /**
     * Scores placing a card on slot n and returns null when the slot is occupied. Score = the
     * card's value on its open sides, plus addSameTelopAt's result, plus the value of every card
     * whose owner changed, minus the highest risk found among empty slots. The board is reset with
     * restoreLastState before returning.
     */
    protected RankEntry evaluateMove(final int n, final TriadCard card) {
        if (this.isSlotEmpty(n)) {
            int n2 = this.estimateCardValue(n, card);
            this.snapshotBoardColors();
            // Owners are taken before addSameTelopAt runs, so the comparison below finds exactly
            // the owner changes that follow from it.
            n2 += this.addSameTelopAt(n, card);
            for (int i = 0; i < 9; ++i) {
                if (this.savedColors[i] != TriadCard.CardOwner.NONE) {
                    final TriadCard fieldCard = this.getFieldCard(i);
                    if (this.savedColors[i] != fieldCard.getOwner()) {
                        n2 += this.estimateCardValue(i, fieldCard);
                    }
                }
            }
            // Risk: for each empty slot, count the neighbouring RED (rival) cards and average the
            // sides they turn toward that slot. Average 3 or less gives 3 per card, 4 to 5 gives
            // 2, 6 gives 1, and above 6 gives 0. For example, two red neighbours with sides 3 and
            // 4 average 7/2 = 3, so the risk is 6. Only the largest risk counts.
            int n3 = 0;
            for (int j = 0; j < 9; ++j) {
                if (this.isSlotEmpty(j)) {
                    int n4 = 0;
                    int n5 = 0;
                    int n6 = 0;
                    for (int k = 0; k < 5; ++k) {
                        TriadCard card2 = null;
                        final Direction enumConstant = EnumUtil.getEnumConstant(Direction.class, k);
                        if (this.getAdjacentSlot(j, enumConstant) != -1) {
                            card2 = this.getFieldCard(this.getAdjacentSlot(j, enumConstant));
                            if (card2 != null && card2.getOwner() == TriadCard.CardOwner.RED) {
                                ++n4;
                                int n7 = 0;
                                switch (enumConstant) {
                                    // The neighbour's side that faces slot j is read: the
                                    // neighbour above shows its bottom, the left one its right,
                                    // and so on.
                                    case TOP: {
                                        n7 = (int)card2.getTotalOffset().bottom;
                                        break;
                                    }
                                    case BOTTOM: {
                                        n7 = (int)card2.getTotalOffset().top;
                                        break;
                                    }
                                    case LEFT: {
                                        n7 = (int)card2.getTotalOffset().right;
                                        break;
                                    }
                                    case RIGHT: {
                                        n7 = (int)card2.getTotalOffset().left;
                                        break;
                                    }
                                }
                                n5 += n7;
                                ++n6;
                            }
                        }
                    }
                    if (n4 > 0) {
                        // Integer division; n6 equals n4 here, so it is never zero inside this
                        // branch.
                        final int n8 = n5 / n6;
                        int n9 = 0;
                        if (n8 <= 3) {
                            n9 = n4 * 3;
                        }
                        else if (n8 <= 5) {
                            n9 = n4 * 2;
                        }
                        else if (n8 <= 6) {
                            n9 = n4 * 1;
                        }
                        if (n3 < n9) {
                            n3 = n9;
                        }
                    }
                }
            }
            final RankEntry placementOption = new RankEntry();
            placementOption.card = card;
            placementOption.rank = n;
            // rank carries the target slot, which updateRivalDrag uses to make the real placement.
            placementOption.score = n2 - n3;
            super.restoreLastState();
            return placementOption;
        }
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.candidateList = null;
        this.handList = null;
    }

    /**
     * Values a card on slot n from its sides that face existing but empty neighbour slots. Each
     * counted side value i reads two entries of directionOffsets: one at i*4 + n2, whose values
     * are averaged, and one at i*4 + 1 + n2, whose values are added. n2 is 2 when rule bit 5 is
     * set and 0 otherwise.
     */
    protected int estimateCardValue(final int n, final TriadCard card) {
        final int n2 = TripleTriadScene.isFlagBitSet(5) ? 2 : 0;
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        for (int j = 0; j < 5; ++j) {
            final Direction enumConstant = EnumUtil.getEnumConstant(Direction.class, j);
            if (this.getAdjacentSlot(n, enumConstant) != -1 && this.getFieldCard(this.getAdjacentSlot(n, enumConstant)) == null) {
                int i = 0;
                // The side read is the one facing the neighbour: the card's top faces TOP and bottom
                // faces BOTTOM. evaluateMove reads a neighbour the other way round, with bottom for
                // TOP, because there it is the neighbour's side that faces slot n.
                switch (enumConstant) {
                    case TOP: {
                        i = (int)card.getTotalOffset().top;
                        break;
                    }
                    case BOTTOM: {
                        i = (int)card.getTotalOffset().bottom;
                        break;
                    }
                    case LEFT: {
                        i = (int)card.getTotalOffset().left;
                        break;
                    }
                    case RIGHT: {
                        i = (int)card.getTotalOffset().right;
                        break;
                    }
                }
                // With rule bit 6 set (logged as ACE_KILLER), sides of 1 or 10 are left out of
                // both sums and the count.
                if (!TripleTriadScene.isFlagBitSet(6) || i != 1 && i != 10) {
                    n3 += this.directionOffsets[i * 4 + n2];
                    n4 += this.directionOffsets[i * 4 + 1 + n2];
                    ++n5;
                }
            }
        }
        // Returns 0 when the averaged sum is 0, including when no side was counted, so the
        // division below never divides by zero.
        if (n3 == 0) {
            return 0;
        }
        // Example with bit 5 clear and two open sides of 5 and 7: (directionOffsets[20] +
        // directionOffsets[28]) / 2 + directionOffsets[21] + directionOffsets[29].
        return n3 / n5 + n4;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (TripleTriadScene.isFlagBitSet(8)) {
            final int[] array = new int[9];
            final int[] array2 = new int[9];
            // array2 starts with index i for each cleared stage and -1 for the rest; array will
            // list the rule bits already set.
            for (int i = 0; i < 9; ++i) {
                array[i] = -1;
                if (TripleTriadScene.isStageCleared(TripleTriadScene.GameMode.SINGLE, i)) {
                    array2[i] = i;
                }
                else if (i == 8) {
                    array2[i] = -1;
                }
                else {
                    array2[i] = -1;
                }
            }
            int n = 0;
            for (int j = 0; j < 9; ++j) {
                if (TripleTriadScene.isFlagBitSet(j)) {
                    array[n] = j;
                    ++n;
                }
            }
            // Rules 0 and 1 exclude each other, as do 5 and 6. Either rule of a pair being active
            // removes both from the candidates; any other active rule removes only itself.
            for (int k = 0; k < n; ++k) {
                if (array[k] == 0 || array[k] == 1) {
                    for (int l = 0; l < 9; ++l) {
                        if (array2[l] == 0 || array2[l] == 1) {
                            array2[l] = -1;
                        }
                    }
                }
                else if (array[k] == 5 || array[k] == 6) {
                    for (int n2 = 0; n2 < 9; ++n2) {
                        if (array2[n2] == 5 || array2[n2] == 6) {
                            array2[n2] = -1;
                        }
                    }
                }
                else {
                    for (int n3 = 0; n3 < 9; ++n3) {
                        if (array2[n3] == array[k]) {
                            array2[n3] = -1;
                        }
                    }
                }
            }
            // Compaction: each gap takes the next later candidate, so the candidates fill the
            // front in their original order and n6 counts them.
            for (int n4 = 0; n4 < 9; ++n4) {
                if (array2[n4] == -1) {
                    for (int n5 = n4; n5 < 9; ++n5) {
                        if (array2[n5] != -1) {
                            array2[n4] = array2[n5];
                            array2[n5] = -1;
                            break;
                        }
                    }
                }
            }
            int n6 = 0;
            for (int n7 = 0; n7 < 9; ++n7) {
                if (array2[n7] != -1) {
                    ++n6;
                }
            }
            for (int n8 = 0; n8 < 9; ++n8) {
                if (array2[n8] != -1) {
                    switch (array2[n8]) {
                        case 0: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_OPEN_FULL", n8);
                            break;
                        }
                        case 1: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_OPEN_RANDOM", n8);
                            break;
                        }
                        case 2: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_SAME", n8);
                            break;
                        }
                        case 3: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_PLUS", n8);
                            break;
                        }
                        case 4: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_RANDOM_DRAW", n8);
                            break;
                        }
                        case 5: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_REVOLUTION", n8);
                            break;
                        }
                        case 6: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_ACE_KILLER", n8);
                            break;
                        }
                        case 7: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_RANDOM_SWAP", n8);
                            break;
                        }
                        case 8: {
                            this.logInfo("unlockedRules[ %d ] = GAME_RULE_RANDOM", n8);
                            break;
                        }
                    }
                }
            }
            if (n6 > 0) {
                // randomId() % n6 rounds are drawn, with at least one. Each round picks a random
                // candidate under n6, sets its bit, removes it with its pair partner and compacts
                // again. Example: [2,3,5,6] with 5 picked sets bit 5, removes 5 and 6, and leaves
                // [2,3] with n6 = 2.
                int randomValue = this.randomId() % n6;
                if (randomValue == 0) {
                    randomValue = 1;
                }
                for (int n9 = 0; n9 < randomValue; ++n9) {
                    if (n6 > 0) {
                        final int n10 = this.randomId() % n6;
                        if (array2[n10] != -1) {
                            TripleTriadScene.setFlagBit(array2[n10]);
                            if (array2[n10] == 0 || array2[n10] == 1) {
                                for (int n11 = 0; n11 < 9; ++n11) {
                                    if (array2[n11] == 0 || array2[n11] == 1) {
                                        array2[n11] = -1;
                                        --n6;
                                    }
                                }
                            }
                            else if (array2[n10] == 5 || array2[n10] == 6) {
                                for (int n12 = 0; n12 < 9; ++n12) {
                                    if (array2[n12] == 5 || array2[n12] == 6) {
                                        array2[n12] = -1;
                                        --n6;
                                    }
                                }
                            }
                            // Skipped when the pair removal already cleared this entry, so n6 is
                            // not reduced twice.
                            if (array2[n10] != -1) {
                                array2[n10] = -1;
                                --n6;
                            }
                        }
                        for (int n13 = 0; n13 < 9; ++n13) {
                            if (array2[n13] == -1) {
                                for (int n14 = n13; n14 < 9; ++n14) {
                                    if (array2[n14] != -1) {
                                        array2[n13] = array2[n14];
                                        array2[n14] = -1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Exactly three of the five flags start true. Each position is then swapped with a
            // random one, so three random flags stay true.
            if (TripleTriadScene.isFlagBitSet(1)) {
                for (int n15 = 0; n15 < 5; ++n15) {
                    super.randomFlags[n15] = false;
                    super.randomFlags[n15] = (n15 < 3);
                }
                for (int n16 = 0; n16 < 5; ++n16) {
                    final int n17 = this.randomId() % 5;
                    final boolean b = super.randomFlags[n17];
                    super.randomFlags[n17] = super.randomFlags[n16];
                    super.randomFlags[n16] = b;
                }
                for (int n18 = 0; n18 < 5; ++n18) {
                    this.logInfo("f_randomOpenCard[ %d ] = %d", n18, super.randomFlags[n18] ? 1 : 0);
                }
            }
        }
        for (int n19 = 0; n19 < 9; ++n19) {
            if (TripleTriadScene.isFlagBitSet(n19)) {
                switch (n19) {
                    case 0: {
                        this.logInfo("PlayRules:GAME_RULE_OPEN_FULL", new Object[0]);
                        break;
                    }
                    case 1: {
                        this.logInfo("PlayRules:GAME_RULE_OPEN_RANDOM", new Object[0]);
                        break;
                    }
                    case 2: {
                        this.logInfo("PlayRules:GAME_RULE_SAME", new Object[0]);
                        break;
                    }
                    case 3: {
                        this.logInfo("PlayRules:GAME_RULE_PLUS", new Object[0]);
                        break;
                    }
                    case 4: {
                        this.logInfo("PlayRules:GAME_RULE_RANDOM_DRAW", new Object[0]);
                        break;
                    }
                    case 5: {
                        this.logInfo("PlayRules:GAME_RULE_REVOLUTION", new Object[0]);
                        break;
                    }
                    case 6: {
                        this.logInfo("PlayRules:GAME_RULE_ACE_KILLER", new Object[0]);
                        break;
                    }
                    case 7: {
                        this.logInfo("PlayRules:GAME_RULE_RANDOM_SWAP", new Object[0]);
                        break;
                    }
                    case 8: {
                        this.logInfo("PlayRules:GAME_RULE_RANDOM", new Object[0]);
                        break;
                    }
                }
            }
        }
        // The lists and pause button are created here, so updateRivalDrag's AI path and the pause
        // handling need onStart to have run.
        this.candidateList = new NodeList2();
        this.handList = new NodeList2();
        for (int n20 = 0; n20 < 1; ++n20) {
            this.buttons[n20] = (Button2) this.attach(new Button2());
        }
        for (int n21 = 0; n21 < 1; ++n21) {
            this.assets[n21] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }
        if (TripleTriadScene.saveData.unusedDeckSlot != -1) {
            final CardData.ConditionData cardData = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
            this.aiStrategy = cardData.aiStrategy;
            this.aiLevel = cardData.difficulty;
            TripleTriadScene.difficulty = cardData.iconLevel;
            // In debug mode a deck chosen in the debug menu is used only if the NPC has a deck
            // entry with that id; savedSlot is then sent in the battle-start request.
            if (Config.debugMode) {
                final int optionSlot = TripleTriadScene.debugMenu.getCardSlot(TripleTriadScene.saveData.unusedDeckSlot);
                if (optionSlot != -1) {
                    final int size = cardData.decks.size();
                    if (size > 0) {
                        for (int n22 = 0; n22 < size; ++n22) {
                            final CardData.ConditionData.DeckEntry deckEntry = (CardData.ConditionData.DeckEntry) cardData.decks.get(n22);
                            if (deckEntry != null && deckEntry.id == optionSlot) {
                                this.savedSlot = deckEntry.id;
                                break;
                            }
                        }
                    }
                }
            }
        }
        else {
            // Without an NPC the rival uses GET_AWAY at LEVEL_1.
            this.aiStrategy = AiStrategy.GET_AWAY;
            this.aiLevel = CardBattleScene.Difficulty.LEVEL_1;
        }
        this.setLayerNow(100);
    }


    @Override
    protected void stepInit() {
        if (getElapsed() == 0) {
            if (TripleTriadScene.saveData.activeDeckNo < 0 || TripleTriadScene.saveData.activeDeckNo > 4) {
                TripleTriadScene.saveData.activeDeckNo = 0;
            }
            this.saveStartData(TripleTriadScene.GamePhase.READY);
        }
        else if (getElapsed() == 1) {
            final BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncRequest request = new BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncRequest();
            for (int i = 0; i < 9; ++i) {
                if (TripleTriadScene.isFlagBitSet(i)) {
                    // Only active rule slots are filled, each with its own bit index; the other
                    // slots keep their initial values.
                    request.gameRules[i] = i;
                }
            }
            for (int j = 0; j < 3; ++j) {
                if (TripleTriadScene.isFlagBitExtraSet(j)) {
                    request.tradeRule = j;
                    break;
                }
            }
            for (int k = 0; k < 5; ++k) {
                // The player's cards come from the active deck, which is already clamped to 0 to
                // 4.
                request.cards[k] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][k];
            }
            request.difficulty = TripleTriadScene.difficulty;
            request.opponentId = TripleTriadScene.saveData.unusedDeckSlot;
            if (Config.debugMode) {
                if (this.savedSlot != -1) {
                    request.opponentDeckId = this.savedSlot;
                }
            }
            TripleTriadScene.networkManager.sendRequest(request);
        }
        else if (!TripleTriadScene.networkManager.isBusy() && TripleTriadScene.networkManager.isSuccess()) {
            final BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncResponse cardGame2 = new BattleSyncMessages.BattleStartSyncMessages.BattleStartSyncResponse();
            TripleTriadScene.networkManager.sendRequest(cardGame2);
            TripleTriadScene.startTime = cardGame2.battleId;
            this.savedSlot = cardGame2.opponentDeckId;
            // returnStage keeps the rival deck id so updateSingleInit can set savedSlot again when
            // it resumes.
            TripleTriadScene.returnStage = this.savedSlot;
            this.saveStartData(TripleTriadScene.GamePhase.PLAY);
            this.setLayerNow(1);
        }
    }


    @Override
    protected void stepPrepareAssets() {
        this.setLayerNow(2);
    }

    @Override
    protected void stepLoadAssets() {
        if (this.getElapsed() == 0) {
            super.stepLoadAssets();
            if (TripleTriadScene.saveData.unusedDeckSlot != -1) {
                final CardData.ConditionData cardData = TripleTriadScene.cardDatabase.findNpc(TripleTriadScene.saveData.unusedDeckSlot);
                AppController.resourceLoader.queuePng(cardData.code.getValue(), "TripleTriad/Graphics/common/Avatar/");
                this.setAvatarPath(Side.RIVAL, cardData.code.getValue());
            }
        }
        else if (!AppController.resourceLoader.isBusy()) {
            this.loadTextures();
            this.setLayerNow(this.hasSavedGame ? 21 : 3);
        }
    }

    @Override
    protected void startTurn(final Side side) {
        super.startTurn(side);
        this.addPauseButton();
        this.saveGameData();
    }

    @Override
    protected void stepIntroAnim() {
        if (this.getElapsed() == 0 && this.hasSavedGame) {
            int n2;
            if (this.state5.currentSide == Owner.PLAYER) {
                final int[] sideCounts = this.state5.cardCounts;
                final int ordinal = Owner.PLAYER.ordinal();
                --sideCounts[ordinal];
                n2 = 10;
            }
            else {
                final int[] sideCounts2 = this.state5.cardCounts;
                final int ordinal2 = Owner.RIVAL.ordinal();
                --sideCounts2[ordinal2];
                n2 = 13;
            }
            this.setLayerNow(n2);
            return;
        }
        super.stepIntroAnim();
    }
}
