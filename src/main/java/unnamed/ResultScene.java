/*
 * Runs the screen that follows a battle. After a win the player picks one to three of the five
 * offered cards, confirms them and watches them revealed and named. Outside the tutorial the
 * outcome is then reported to the server. On a successful reply it is written into
 * TripleTriadScene.saveData before the scene exits. The constructor reads the outcome, mode, trade
 * rule and cards either from TripleTriadScene.settings, when a battle id is stored, or from
 * TripleTriadScene's own fields, and chooses the starting state. onUpdate runs one handler per
 * state each frame; the handlers share the card arrays, counters and flags declared below and hand
 * over with setLayerNow.
 */
package unnamed;

import unnamed.CardData.CardRecord;
import unnamed.CardData.CardEntry;
import unnamed.CardData.ConditionData;
import unnamed.CardData.RuleData;
import unnamed.TripleTriadScene.BattleResult;
import unnamed.TripleTriadScene.GameMode;
import unnamed.TripleTriadScene.PlayerSide;
import unnamed.TripleTriadScene.SoundId;
import unnamed.TripleTriadScene.MatchPurpose;
import unnamed.PlayerData.DateInfo;
import unnamed.BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncRequest;
import unnamed.BattleSyncMessages.BattleResultSyncMessages.BattleResultSyncResponse;
import unnamed.Sprite.Edge;
import unnamed.TriadCard.CardOwner;

/**
 * Result screen shown after a battle, run as a state machine: onUpdate dispatches on
 * getLayer() every frame and each handler moves on with changeState. A win walks 0 load, 1
 * info, 2 wait for card images, 4 pick cards, 5 to 8 confirm and reveal the picks, 10 report to
 * the server, 16 save, 17 stats, 18 short wait, 9 close the menu, 19 leave. Lose, draw and invalid
 * results start at state 10 from the constructor.
 */
public class ResultScene extends MenuTask {

    /**
     * Texture sheets queued in one batch with layoutPaths on the first frame of state 0; no entry
     * is looked up by index elsewhere in this class, so their order matters only to the loader.
     */
    private static final String[] animationPaths = {
            "<LANGUAGE>/result/ui_00.png",
            "<LANGUAGE>/common/ui_00.png",
            "common/result/bg_00.png",
            "common/common/number.png",
            "<LANGUAGE>/shop/ui_00.png",
            "<LANGUAGE>/achievement/ui_00.png",
            "common/common/ui_header.png",
            null // 공백
    };

    /**
     * Layout files queued on the first frame of state 0 and later looked up by index: 0 scene, 1
     * card check dialog, 2 achievement dialog, 3 enter button, 4 check mark, 9 and 10 the
     * horizontal and vertical backgrounds, 14 brown number, 18 title bar, 19 to 23 the get-card
     * effects for frame levels 1 to 5, 25 and 26 the medium and large NEW icons. Reordering
     * entries changes what those lookups load.
     */
    private static final String[] layoutPaths = {
            "ssa/result/lyt_scene_result.ssa",
            "ssa/result/lyt_dialog_result_card_check.ssa",
            "ssa/result/lyt_dialog_result_achievement.ssa",
            "ssa/common/common_button_enter.ssa",
            "ssa/result/result_icon_check.ssa",
            "ssa/common/common_button_close.ssa",
            "ssa/common/common_button_ok.ssa",
            "ssa/common/common_button_yes.ssa",
            "ssa/common/common_button_no.ssa",
            "ssa/result/result_bg_1_h.ssa",
            "ssa/result/result_bg_1_v.ssa",
            "ssa/common/lyt_dialog_common_l_1.ssa",
            "ssa/common/lyt_dialog_common_l_2.ssa",
            "ssa/common/lyt_dialog_common_s_1.ssa",
            "ssa/common/common_number_brown0.ssa",
            "ssa/shop/shop_icon_item.ssa",
            "ssa/achievement/achievement_icon_gauge.ssa",
            "ssa/achievement/achievement_icon_rate_gem.ssa",
            "ssa/common/lyt_window_common_titlebar.ssa",
            "ssa/result/eff_get_card1.ssa",
            "ssa/result/eff_get_card2.ssa",
            "ssa/result/eff_get_card3.ssa",
            "ssa/result/eff_get_card4.ssa",
            "ssa/result/eff_get_card5.ssa",
            "ssa/play/eff_card_twinkle.ssa",
            "ssa/common/common_icon_new_m.ssa",
            "ssa/common/common_icon_new_l.ssa",
            null // 공백
    };

    // ==================== 애니메이션 레이아웃 ====================

    private AnimationAsset[] sceneLayouts = new AnimationAsset[26];           // 씬 레이아웃 배열 (26개)
    /**
     * One get-card effect per picked card, at most three, created only for a win.
     * setCardDialogText loads the effect file that matches the card's frame level, and
     * playResultEffects shows each one and plays it once. The back card in cardBackObjects at the
     * same index plays on that effect's hook, so it moves with it.
     */
    private AnimationAsset[] cardLayouts = new AnimationAsset[3];             // 카드 획득 이펙트 레이아웃 배열
    /**
     * Trade rule icon sprite, placed at hook_icon_traderule by layoutResultObjects and loaded and
     * shown by startCardReveal once all five cards are ready.
     */
    private GraphicsSprite windowLayout = null;
    /**
     * Full-screen black overlay at 75 percent alpha and depth -260, created for every result. It
     * is shown behind the confirmation, reveal and message dialogs and hidden again when the
     * player declines the picks.
     */
    private Sprite background = null;
    /**
     * Enter button bound to layout slot 3 once all cards are loaded. It stays disabled while
     * cardsPlaced is below selectedCardCount. Its decided state in state 4 moves the scene on to
     * confirmation.
     */
    private Button2 statusPanel = null;

    // ==================== 카드 객체 ====================

    private TriadCard[] cardObjects = new TriadCard[5];      // 카드 객체 배열 (5개)
    /**
     * Copies of the picked cards that play on the get-card effects. playResultEffects sets their
     * selected flag one by one to reveal each pick.
     */
    private TriadCard[] cardBackObjects = new TriadCard[5];
    /**
     * Enlarged copies, scale 1.3, of the picked cards shown in the confirmation dialog. Index n
     * holds the nth checked card counted in list order.
     */
    private TriadCard[] cardFrontObjects = new TriadCard[5];

    // ==================== 대화상자 및 메뉴 ====================

    private OKDialog leftTextBox = null;
    /**
     * Explains why a tapped card cannot be taken, in states 11 and 12; leftTextBox carries the
     * won-card message instead.
     */
    private OKDialog rightTextBox = null;
    /**
     * Yes/no confirmation of the picks: choice 0 accepts and starts the reveal, choice 1 returns
     * to picking with the picks kept.
     */
    private YesNoDialog choiceMenu = null;                                        // 선택 메뉴 대화상자

    // ==================== 텍스트 렌더러 ====================

    private TextRenderer2 titleText = null;     // 제목 텍스트 렌더러
    /**
     * Header text in the title bar, filled from system_0404001 by the orientation layouts.
     */
    private TextRenderer2 resultText = null;                                          // 결과 텍스트 렌더러

    // ==================== 카드 데이터 ====================

    private RuleData tradeRule = null;                                    // 트레이드 룰 정보
    private RuleData gameRule = null;                                     // 게임 룰 정보


    // ==================== 게임 상태 변수 ====================

    private int step = 0;                                                                // 현재 단계
    /**
     * Frames since the last reveal in playResultEffects; the next card is revealed when it has
     * passed 4.
     */
    private int frameCounter = 0;                                                                   // 프레임 카운터
    /**
     * Index of the next pick to reveal in playResultEffects, counting from 0 up to
     * selectedCardCount.
     */
    private int cardIndex = 0;                                                                // 처리할 카드 인덱스
    /**
     * Opponent id for the single-player records. It is saveData.unusedDeckSlot when that is not
     * -1, otherwise the NPC id from settings. saveMatchResult and updateTradeHistory key their
     * record searches and lookups on it.
     */
    private int matchId = 0;
    /**
     * This field is separate from the getElapsed() method, which counts frames in the current
     * state. In state 4 the field cycles 0 to 30. updateTouchState resets it to 0, so in state 7
     * it counts up from 0 as the clock for the reveal sound cues.
     */
    private int frameCount = 0;                                                                 // 프레임 카운트
    /**
     * Counts the list cards whose image texture has arrived and been set up. State 2 keeps calling
     * revealCards until it reaches 5.
     */
    private int loadedCardCount = 0;                                                         // 로드된 카드 개수
    /**
     * List slot, 0 to 4, touched when the current tap began; it is acted on when the touch ends.
     */
    private int selectedIndex = 0;                                                                // 선택된 인덱스
    /**
     * Number of list cards currently checked, shown by number layout 14. Each tap moves it by one,
     * and it never exceeds selectedCardCount.
     */
    private int cardsPlaced = 0;                                                           // 배치된 카드 수
    /**
     * Number of cards the winner must take, 1 to 3, following the trade rule. It stays 0 when no
     * rule value matches.
     */
    private int selectedCardCount = 0;                                                          // 선택된 카드 개수
    /**
     * Frame counter for animateCardReveal; reaching 30 ends that animation.
     */
    private int animationFrame = 0;                                                      // 애니메이션 프레임
    /**
     * Selects the message shown in state 11: 0 for an EXTRA card not yet owned, 1 for a card whose
     * rarity forbids taking it. It is -1 until a blocked card is tapped.
     */
    private int soundIndex = 0;
    /**
     * The five cards offered to the winner: the rival's cards from settings when a battle id is
     * stored, otherwise TripleTriadScene.deckSlots. Slot i matches cardObjects[i] and check layout
     * i + 4.
     */
    private int[] cardIds = new int[5];                                     // 카드 ID 배열
    /**
     * The player's own deck cards, copied for every result and sent to the server in finishMatch.
     */
    private int[] playerCardValues = new int[5];
    /**
     * Ids of the picked cards in list order, filled by setCardDialogText. The first
     * selectedCardCount entries are saved, named in the messages and reported as reward cards.
     */
    private int[] wonCardIds = new int[3];                              // 획득한 카드 ID 배열
    /**
     * For each list card: -1 means it can be picked, 0 means it is blocked because an EXTRA card
     * is not owned, 1 means it is blocked by rarity. revealCards sets it and the touch handling in
     * state 4 reads it.
     */
    private int[] cardFlags = new int[5];                                   // 카드 플래그 배열 (획득 가능 여부)
    /**
     * Copied from settings only when the stored id is non-zero; the server messages read the id
     * from settings directly.
     */
    private long battleId = 0;                                                             // 전투 ID

    // ==================== 상태 플래그 변수 ====================

    private boolean waitingForAnim = false;                                                // 애니메이션 대기 중 플래그
    /**
     * Set while the unchecked pickable cards play their drop effect, that is after the reveal and
     * whenever a pick is removed. Cleared when the last required pick is made.
     */
    private boolean transitioning = false;
    /**
     * Set when a tap begins on a pickable card. The next touch end toggles that card and clears
     * the flag.
     */
    private boolean pendingPlace = false;                                              // 배치 대기 플래그
    /**
     * True for cards that can be picked, as revealCards decides from rarity and ownership. Only
     * these cards get drop effects and sounds while picking.
     */
    private boolean[] cardFree = new boolean[5];
    /**
     * True when saveData.cardGetDates holds a positive date for the card. Cards not owned get NEW
     * icons in the list and in the confirmation dialog.
     */
    private boolean[] cardOwned = new boolean[5];                                   // 카드 소유 플래그 배열
    private boolean[] cardReady = new boolean[5];
    /**
     * Flag bits 0 to 8 of the current game rule, read after setFlagBits. updateCardHistory stamps
     * the rule records of the bits that are set. In the tutorial all of them are false.
     */
    private boolean[] clearedStages = new boolean[9];                                // 클리어한 스테이지 배열
    /**
     * Marks list cards already set up by revealCards, so each card is counted into loadedCardCount
     * only once.
     */
    private boolean[] cardLoaded = new boolean[5];                               // 카드 로드 완료 플래그 배열
    /**
     * onAttach sets every entry true for a win; a card must be visible to be picked.
     */
    private boolean[] cardVisible = new boolean[5];                               // 카드 표시 여부 배열

    // ==================== 기타 변수 ====================

    private float resultOffsetY = 0.0f;

    // 전투 결과
    private BattleResult result = BattleResult.NONE;
    /**
     * Read from settings only when a battle id is stored; it also serves as the id passed to
     * findRule for tradeRule.
     */
    private int resultType = 0;            // 0: 1장 획득, 1: 2장 획득, 2: 3장 획득
    private int resultIndex = 0;                                                                  // 결과 인덱스
    /**
     * Mode of the battle. It decides which save lists, counters and server message are used.
     */
    private GameMode battleType;                                                            // 전투 타입

    // ==================== 클래스 초기화 ====================

    public ResultScene() {
        // Gathers the result before any sprite exists. With a stored battle id the outcome, mode,
        // trade rule and cards come from settings; otherwise they come from TripleTriadScene's
        // fields. step stays -1 unless the tutorial sets it to 0.
        setTag("Result");

        int i;
        // Every list card starts not loaded, hidden and not pickable; onAttach makes them visible
        // for a win.
        for (i = 0; i < 5; i++) {
            cardLoaded[i] = false;
            cardVisible[i] = false;
            cardFree[i] = false;
        }

        loadedCardCount = 0;
        cardsPlaced = 0;
        selectedCardCount = 0;
        frameCount = 0;
        // soundIndex -1 means no blocked card has been tapped yet; step -1 means no tutorial step
        // is pending.
        soundIndex = -1;
        step = -1;
        pendingPlace = false;

        // Loads the game rule's bits so that isFlagBitSet can report which of the 9 stage flags
        // are set.
        TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());

        // 클리어한 스테이지 정보 설정
        for (i = 0; i < 9; i++) {
            clearedStages[i] = TripleTriadScene.isFlagBitSet(i);
        }

        if (TripleTriadScene.settings.getBattleId() != 0L) {
            battleId = TripleTriadScene.settings.getBattleId();
            result = TripleTriadScene.settings.getGameResult();
            battleType = TripleTriadScene.settings.getGameMode();
            resultType = TripleTriadScene.settings.getTradeRule();

            // The trade rule id equals resultType, so the rule shown and the number of picks below
            // agree.
            tradeRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, resultType);

            // resultType에 따른 선택된 카드 개수 설정
            switch (resultType) {
                case 0:
                    selectedCardCount = 1;
                    break;

                case 1:
                    selectedCardCount = 2;
                    break;

                case 2:
                    selectedCardCount = 3;
                    break;
            }
        } else {
            result = TripleTriadScene.resultType;
            battleType = TripleTriadScene.gameMode;

            // 특정 플래그에 따른 카드 개수 및 트레이드 룰 설정
            if (TripleTriadScene.isFlagBitExtraSet(0)) {
                selectedCardCount = 1;
                tradeRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 0);
            } else if (TripleTriadScene.isFlagBitExtraSet(1)) {
                selectedCardCount = 2;
                tradeRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 1);
            } else if (TripleTriadScene.isFlagBitExtraSet(2)) {
                selectedCardCount = 3;
                tradeRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 2);
            }
        }

        // The tutorial is forced to a win with trade rule 0, no stage flags and step 0, so the
        // first frames of state 4 divert to the tutorial overlay.
        if (battleType == GameMode.TUTORIAL) {
            TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());

            for (i = 0; i < 9; i++) {
                clearedStages[i] = false;
            }

            step = 0;
            result = BattleResult.WIN;

            tradeRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, 0);

            if (TripleTriadScene.settings.getBattleId() != 0L) {
                for (i = 0; i < 5; i++) {
                    cardIds[i] = TripleTriadScene.settings.getRivalCard(i);
                }
            } else {
                for (i = 0; i < 5; i++) {
                    cardIds[i] = TripleTriadScene.deckSlots[i];
                }
            }
        } else {
            // 전투 결과에 따른 처리
            switch (result) {
                case WIN:
                    if (TripleTriadScene.settings.getBattleId() != 0L) {
                        for (i = 0; i < 5; i++) {
                            cardIds[i] = TripleTriadScene.settings.getRivalCard(i);
                            playerCardValues[i] = TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.PLAYER, i);
                        }
                    } else {
                        // 내부 덱에서 카드 정보 획득
                        for (i = 0; i < 5; i++) {
                            cardIds[i] = TripleTriadScene.deckSlots[i];
                            playerCardValues[i] = TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.PLAYER, i);
                        }
                    }
                    break;

                case LOSE:
                    // 패배 시 플레이어 카드 정보만 복사
                    for (i = 0; i < 5; i++) {
                        playerCardValues[i] = TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.PLAYER, i);
                    }

                    setLayerNow(10);
                    break;

                case DRAW:
                    // 무승부 시 플레이어 카드 정보만 복사
                    for (i = 0; i < 5; i++) {
                        playerCardValues[i] = TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.PLAYER, i);
                    }

                    setLayerNow(10);
                    break;

                case INVALID:
                    // 무효 결과 시 플레이어 카드 정보만 복사
                    for (i = 0; i < 5; i++) {
                        playerCardValues[i] = TripleTriadScene.settings.getUseDeckCardId(CardBattleScene.Side.PLAYER, i);
                    }

                    setLayerNow(10);
                    break;

                default:
                    break;
            }
        }

        // A value of -1 in unusedDeckSlot means it is not set, and the NPC id from settings is
        // used instead.
        matchId = TripleTriadScene.saveData.unusedDeckSlot != -1 ? TripleTriadScene.saveData.unusedDeckSlot : TripleTriadScene.settings.getNpcId();
    }

    // ==================== 카드 배치 처리 ====================

    private void updatePlacement() {
        // State 4, picking cards. It does nothing on the state's first frame, and in the tutorial
        // (step 0) it hands over to state 13. A tap on a pickable card is toggled when the touch
        // ends; a tap on a blocked card opens the explanation in state 11. Example with
        // selectedCardCount 2: tapping cards 0 and 3 checks both, shows 2 and enables the button.
        // A tap on card 1 then does nothing, and tapping card 0 again unchecks it, shows 1 and
        // disables the button.
        if (getElapsed() == 0) {
            return;
        }

        if (step == 0) {
            setLayerNow(13);
            return;
        }

        if (frameCount == 0) {
            boolean wasTransitioning = transitioning;
        }

        // frameCount runs 1 to 30 and wraps to 0 on the next frame, giving a 31-frame loop while
        // picking.
        frameCount++;

        if (frameCount > 30) {
            frameCount = 0;
        }

        // Hit-tests all five cards when a touch begins.
        if (AppController.inputManager.touchInput.isAnyBegan()) {
            for (int i = 0; i < 5; i++) {
                if (!cardObjects[i].isDefaultTouched()) {
                    continue;
                }

                // A card is toggled only when it is visible, pickable and not already flipping, so
                // a card is never toggled in the middle of its flip.
                if (cardFlags[i] == -1) {
                    if (cardVisible[i] && cardFree[i] && !cardObjects[i].isFlipping()) {
                        selectedIndex = i;
                        this.pendingPlace = true;
                    }
                } else {
                    // Flags 0 and 1 choose the message for state 11; any other flag value is
                    // skipped.
                    if (cardFlags[i] == 0) {
                        soundIndex = 0;
                    } else {
                        if (cardFlags[i] != 1) {
                            continue;
                        }

                        soundIndex = 1;
                    }

                    setLayerNow(11);
                }
            }
        } else if (AppController.inputManager.touchInput.isAnyEnded() && pendingPlace) {

            // A visible check mark means the card is already picked, so this tap removes the pick.
            if (this.sceneLayouts[selectedIndex + 4].isVisible()) {
                // Flipping back to the red owner and restarting the drop effect show the card as
                // available again.
                cardObjects[selectedIndex].flipToOwner(TriadCard.FlipState.SURFACE_ROTATE_LEFT, CardOwner.RED);
                cardObjects[selectedIndex].startDropEffect();

                this.sceneLayouts[selectedIndex + 4].hide();
                --this.cardsPlaced;
                this.sceneLayouts[14].showNumber(this.cardsPlaced);

                // With fewer picks than required, the enter button is disabled and shown as
                // invalid.
                statusPanel.disable();
                statusPanel.setState(Button2.State.INVALID);

                int i;
                // Restarts effects and sounds on every unchecked pickable card, because picking is
                // open again below the limit.
                for (i = 4; i < 9; ++i) {
                    if (!this.sceneLayouts[i].isVisible() && this.cardFree[i - 4]) {
                        transitioning = true;
                        this.frameCount = 0;

                        cardObjects[i - 4].startDropEffect();
                        cardObjects[i - 4].bindSounds();
                    }
                }
            } else if (this.cardsPlaced < selectedCardCount) {
                // The blue owner marks the card as taken, and its drop effect stops.
                cardObjects[selectedIndex].flipToOwner(TriadCard.FlipState.SURFACE_ROTATE_LEFT, CardOwner.BLUE);
                cardObjects[selectedIndex].stopDropEffect();

                this.sceneLayouts[selectedIndex + 4].show();
                ++this.cardsPlaced;
                this.sceneLayouts[14].showNumber(this.cardsPlaced);
                // Reaching the limit freezes the other pickable cards: their drop effect stops,
                // their sounds unbind and the enter button becomes usable.
                if (this.cardsPlaced == selectedCardCount) {
                    int i;
                    for (i = 4; i < 9; ++i) {
                        if (!this.sceneLayouts[i].isVisible() && this.cardFree[i - 4]) {
                            transitioning = false;

                            cardObjects[i - 4].stopDropEffect();
                            cardObjects[i - 4].unbindSounds();
                        }
                    }

                    statusPanel.enable();
                    statusPanel.setState(Button2.State.DEFAULT);
                }
            }

            // Cleared on every touch end, so a tap that found no room leaves nothing pending.
            this.pendingPlace = false;
        }

        // Pressing enter silences all five cards and moves to state 5, which builds the
        // confirmation.
        if (statusPanel.isDecided()) {
            int i;
            for (i = 0; i < 5; ++i) {
                cardObjects[i].unbindSounds();
            }

            statusPanel.disable();

            setLayerNow(5);
        }
    }

    // ==================== 카드 선택 텍스트 설정 ====================

    private void setCardDialogText() {
        // State 5, which runs for a single frame. It chooses the confirmation text for 1 to 3
        // cards, walks the five check marks in list order and copies each picked card into the
        // next dialog slot, effect and wonCardIds entry. It then shows the yes/no dialog over the
        // overlay and moves to state 6. Example: picks on list cards 2 and 4 fill slot 0 with
        // cardIds[2] and slot 1 with cardIds[4], and fill in {CARD_NAME_1} and {CARD_NAME_2}.
        FilePath text = new FilePath();

        // 선택된 카드 개수에 따른 텍스트 설정
        switch (selectedCardCount) {
            case 1:

                text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0405001".toCharArray());
                break;

            case 2:

                text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0405002".toCharArray());
                break;

            case 3:

                text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0405003".toCharArray());
                break;

            default:
                break;
        }

        CardRecord cd;
        int cardsToAnimate = 0;  // 애니메이션할 카드 개수

        // 카드 슬롯들을 순회하며 선택된 카드들을 처리
        for (int i = 4; i < 9; i++) {
            if (this.sceneLayouts[i].isVisible()) {
                // 아직 소유하지 않은 카드에만 NEW 아이콘 표시 (23번 레이아웃부터 사용)
                if (!cardOwned[i - 4]) {
                    // The large NEW icons 23 to 25 follow the dialog slot, not the list slot.
                    this.sceneLayouts[cardsToAnimate + 23].show();
                    this.sceneLayouts[cardsToAnimate + 23].setFrame(0);  // 첫 프레임으로 초기화
                    this.sceneLayouts[cardsToAnimate + 23].setFlipMode(AnimationSprite.PlayMode.LOOP);  // 반복 모드
                }

                // 앞면 카드 객체 설정
                cardFrontObjects[cardsToAnimate].setId(cardIds[i - 4]);
                // The front copy is shown selected in the dialog; the back copy stays unselected
                // until playResultEffects reveals it.
                cardFrontObjects[cardsToAnimate].flipToOwner(TriadCard.FlipState.SURFACE, CardOwner.BLUE);
                cardFrontObjects[cardsToAnimate].applyFlipState();  // 플립 상태 적용
                cardFrontObjects[cardsToAnimate].setSelected();  // 선택 상태로 설정

                // 뒷면 카드 객체 설정
                cardBackObjects[cardsToAnimate].setId(cardIds[i - 4]);
                cardBackObjects[cardsToAnimate].flipToOwner(TriadCard.FlipState.SURFACE, CardOwner.BLUE);
                cardBackObjects[cardsToAnimate].applyFlipState();
                cardBackObjects[cardsToAnimate].clearSelected();

                // 획득한 카드 ID 저장
                wonCardIds[cardsToAnimate] = cardIds[i - 4];
                cd = TripleTriadScene.cardDatabase.findCard(cardIds[i - 4]);

                // 카드 레벨에 따른 획득 이펙트 설정
                switch (cd.frame) {
                    case LEVEL_1:

                        this.cardLayouts[cardsToAnimate].loadTextureAuto(layoutPaths[19]);
                        break;

                    case LEVEL_2:

                        this.cardLayouts[cardsToAnimate].loadTextureAuto(layoutPaths[20]);
                        break;

                    case LEVEL_3:

                        this.cardLayouts[cardsToAnimate].loadTextureAuto(layoutPaths[21]);
                        break;

                    case LEVEL_4:

                        this.cardLayouts[cardsToAnimate].loadTextureAuto(layoutPaths[22]);
                        break;

                    case LEVEL_5:

                        this.cardLayouts[cardsToAnimate].loadTextureAuto(layoutPaths[23]);
                        break;

                    default:
                        break;
                }

                // Incremented before the tag is built, so the first pick fills {CARD_NAME_1}.
                cardsToAnimate++;

                // 카드 이름 태그 생성
                String cardNameTag = "{CARD_NAME_" + cardsToAnimate + "}";

                // 카드 이름을 텍스트에 교체
                switch (cardsToAnimate - 1) {
                    case 0:
                    case 1:
                    case 2:

                        text.replace(cardNameTag, cd.name);
                        break;

                    default:
                        break;
                }
            }
        }

        // 카드 선택 대화상자에 텍스트 표시
        choiceMenu.showTextAnimated(text.getValue(), null, TextRenderer2.Alignment.CENTER, TextRenderer2.Anchor.CENTER, false);

        // The overlay stays on through the confirmation and the reveal.
        background.show();

        setLayerNow(6);
    }

    // ==================== 결과 사운드 및 컨트롤 ====================

    private void playResultEffects() {
        // State 7, called once per frame. Sound cues follow frameCount, which updateTouchState
        // reset to 0. Each extra card repeats the item-get, create and have sounds 4 frames later;
        // for three cards they fall on 0, 4, 8, then 15, 19, 23, then 67, 71, 75.
        switch (selectedCardCount) {
            case 1:
                switch (this.frameCount) {
                    case 0:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                        break;

                    case 15:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_CARD_CREATE2));
                        break;

                    case 67:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_CARD_HAVE));
                        break;
                }
                break;

            case 2:
                switch (this.frameCount) {
                    case 0:
                    case 4:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                        break;

                    case 15:
                    case 19:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_CARD_CREATE2));
                        break;

                    case 67:
                    case 71:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_CARD_HAVE));
                        break;
                }
                break;

            case 3:
                switch (this.frameCount) {
                    case 0:
                    case 4:
                    case 8:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                        break;

                    case 15:
                    case 19:
                    case 23:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_CARD_CREATE2));
                        break;

                    case 67:
                    case 71:
                    case 75:
                        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_CARD_HAVE));
                        break;
                }
                break;

            default:
                break;
        }

        ++this.frameCount;

        // Reveals the next pick: its back card is selected and its effect plays once. Starting
        // from frameCounter 0, the first reveal comes on the sixth call. Each later reveal comes
        // five calls after the one before, because the counter must pass 4 and then restarts at 0.
        if (this.frameCounter > 4) {
            this.frameCounter = 0;
            cardBackObjects[this.cardIndex].setSelected();

            this.cardLayouts[cardIndex].show();
            this.cardLayouts[cardIndex].setFlipMode(AnimationSprite.PlayMode.ONCE);
            ++this.cardIndex;

            // After the last pick no further reveals happen, and the state waits for the last
            // effect to finish.
            if (selectedCardCount == this.cardIndex) {
                this.waitingForAnim = false;
            }
        }

        if (this.waitingForAnim) {
            ++this.frameCounter;
        } else if (!this.cardLayouts[cardIndex - 1].isPlaying()) {
            // Once the last effect stops, the won-card message for 1 to 3 cards (dialog_0405004 to
            // 0405006) is built with the picked names. It is shown with a close button, and the
            // scene moves to state 8.
            setLayerNow(8);

            FilePath text = new FilePath();
            String token;

            switch (selectedCardCount) {
                case 1:

                    text.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0405004".toCharArray()).getValue());
                    CardRecord win = TripleTriadScene.cardDatabase.findCard(wonCardIds[0]);

                    token = "{CARD_NAME_1}";

                    text.replace(token, win.name);

                    break;

                case 2:

                    text.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0405005".toCharArray()).getValue());
                    win = TripleTriadScene.cardDatabase.findCard(wonCardIds[0]);

                    token = "{CARD_NAME_1}";

                    text.replace(token, win.name);

                    win = TripleTriadScene.cardDatabase.findCard(wonCardIds[1]);

                    token = "{CARD_NAME_2}";

                    text.replace(token, win.name);

                    break;

                case 3:

                    text.append(TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "dialog_0405006".toCharArray()).getValue());
                    win = TripleTriadScene.cardDatabase.findCard(wonCardIds[0]);

                    token = "{CARD_NAME_1}";

                    text.replace(token, win.name);

                    CardRecord cd = TripleTriadScene.cardDatabase.findCard(wonCardIds[1]);

                    token = "{CARD_NAME_2}";

                    text.replace(token, cd.name);

                    cd = TripleTriadScene.cardDatabase.findCard(wonCardIds[2]);

                    token = "{CARD_NAME_3}";

                    text.replace(token, cd.name);

                    break;

                default:
                    break;
            }

            // 텍스트 대화상자에 텍스트 표시
            String textString = text.getValue();

            // 대화상자 위치 조정
            leftTextBox.setPosition(0.0F, 0.0F, -260.0F);

            // The message sits at the screen centre at the overlay's depth of -260.
            leftTextBox.showTextAnimated(textString, null, TextRenderer2.Alignment.CENTER, TextRenderer2.Anchor.CENTER, false);

            leftTextBox.showCloseButton();
        }
    }

    // ==================== 획득 메시지 대화상자 처리 ====================

    private void updateDialog() {
        // State 8. The close button is shown again every frame until it is chosen. After choice 0
        // the dialog closes, and the state waits for its background to go and for more than 20
        // frames. Those frames are counted from the choice, since the frame count is reset on
        // every frame without one. Then reporting starts in state 10.
        leftTextBox.showCloseButton();

        if (leftTextBox.getChoice() == 0) {
            leftTextBox.setButtonLabel(0, "");
            leftTextBox.close();

            if (!leftTextBox.isBackgroundVisible() && getElapsed() > 20) {
                if (battleType == GameMode.TUTORIAL) {
                    step = 0;
                }

                setLayerNow(10);
                // The choice is reset only once the state has moved on, so the closing branch
                // keeps running on the frames before.
                leftTextBox.setChoice(-1);
            }
        } else {
            setElapsed(0);
        }
    }

    // ==================== 메뉴로 돌아갈 때까지 대기 ====================

    private void waitForSave() {
        // State 9. On its first frame it refills lives for the time passed and starts the
        // achievement check. The scene leaves in state 19 once the achievement manager is no
        // longer busy.
        if (getElapsed() == 0) {
            accumulateBonus();
            TripleTriadScene.achievementManager.beginCheck();
        } else if (!TripleTriadScene.achievementManager.isBusy()) {

            setLayerNow(19);
        }
    }

    // ==================== 획득 불가 카드 안내 ====================

    private void showChoiceDialog() {
        // State 11. It shows the explanation that matches soundIndex in the right dialog and waits
        // in state 12. With a soundIndex other than 0 or 1 it returns and stays in state 11.
        String textId;

        switch (soundIndex) {
            case 0:
                textId = "dialog_0404001";
                break;

            case 1:
                textId = "dialog_0404002";
                break;

            default:
                return;
        }

        rightTextBox.setSystemText(textId);
        setLayerNow(12);
    }

    private void updateMessageWindow() {
        // State 12. Closing the dialog (choice 0) resets the choice and closes it; picking resumes
        // in state 4 once the dialog is idle.
        if (rightTextBox.hasChoice() && rightTextBox.getChoice() == 0) {
            rightTextBox.setChoice(-1);
            rightTextBox.close();
        }

        if (rightTextBox.isIdle()) {
            setLayerNow(4);
        }
    }

    // ==================== 튜토리얼 ====================

    private void loadTutorialAssets() {
        // State 13. On its first frame it queues the tutorial dialog, cursor, texture and
        // touch-font assets. When loading ends it shows the tutorial helper, places it at
        // resultOffsetY and depth -100, and waits in state 14.
        if (getElapsed() == 0) {
            AppController.resourceLoader.queueSsa("ssa/tutorial/lyt_dialog_tutorial.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/tutorial/tutorial_cursor.ssa", "TripleTriad/Animations/");
            AppController.resourceLoader.queuePng("<LANGUAGE>/tutorial/ui_00.png", "TripleTriad/Animations/");
            AppController.resourceLoader.queueSsa("ssa/tutorial/tutorial_font_touch.ssa", "TripleTriad/Animations/");
        }

        if (!AppController.resourceLoader.isBusy()) {
            TripleTriadScene.tutorialHelper.showTutorial(0, 11, 10, false);
            setLayerNow(14);
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, resultOffsetY, -100.0F);
        }
    }

    private void endTutorialWait() {
        // State 14. When the helper is no longer active, step becomes -1 so state 4 stops
        // diverting, and picking starts.
        if (!TripleTriadScene.tutorialHelper.isActive()) {
            step = -1;
            setLayerNow(4);
        }
    }

    private void advanceAfterRanking() {
        // State 15, reached after finishMatch ends the tutorial. When the helper stops awaiting a
        // response, the black layer is reset. The scene then saves the result in state 16 if the
        // helper reports ready, or leaves directly through state 19.
        if (!TripleTriadScene.tutorialHelper.isAwaitingResponse()) {
            int nextState;

            if (TripleTriadScene.tutorialHelper.isReady()) {
                TripleTriadScene.blackLayer.reset();
                nextState = 16;
            } else {
                TripleTriadScene.blackLayer.reset();
                nextState = 19;
            }

            setLayerNow(nextState);
        }
    }

    // ==================== 결과 저장 ====================

    private void saveMatchResult() {
        // Writes the battle into playerData. Dates use TripleTriadScene.elapsedSeconds, and a value of
        // 0 or less means the date is not set yet, so each date is written only the first time.
        boolean found = false;

        // The multiplayer branch only adds won cards, and host and guest are handled alike. The
        // single and tutorial branches also keep the opponent records.
        if (battleType != GameMode.SINGLE && battleType != GameMode.TUTORIAL) {
            if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
                if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                    if (result == BattleResult.WIN) {
                        for (int i = 0; i < selectedCardCount; i++) {
                            // Card counts are capped at 99: a card already at 99 is neither
                            // counted nor dated again. Otherwise the count rises by 1 and the get
                            // date is replaced by now, which revealCards later reads as ownership.
                            if (TripleTriadScene.saveData.cardCounts.get(wonCardIds[i]) < 99) {
                                TripleTriadScene.saveData.cardCounts.add(wonCardIds[i], 1);
                                TripleTriadScene.saveData.cardGetDates.putValue(wonCardIds[i], TripleTriadScene.elapsedSeconds);
                            }
                        }
                    }
                } else if (TripleTriadScene.playerSide == PlayerSide.GUEST && result == BattleResult.WIN) {
                    for (int i = 0; i < selectedCardCount; i++) {
                        if (TripleTriadScene.saveData.cardCounts.get(wonCardIds[i]) < 99) {
                            TripleTriadScene.saveData.cardCounts.add(wonCardIds[i], 1);
                            TripleTriadScene.saveData.cardGetDates.putValue(wonCardIds[i], TripleTriadScene.elapsedSeconds);
                        }
                    }
                }
            }
        } else if (result != BattleResult.WIN) {
            // Single player or tutorial loss, draw or invalid result: firstPlayDate is stamped on the
            // first record for this opponent, or a new record is added with firstWinDate 0.
            for (int i = 0; i < TripleTriadScene.saveData.singleOpponents.size(); i++) {
                DateInfo record = (DateInfo) TripleTriadScene.saveData.singleOpponents.get(i);

                if (record.id != matchId) {
                    continue;
                }

                if (record.firstPlayDate <= 0L) {
                    record.firstPlayDate = TripleTriadScene.elapsedSeconds;
                }

                found = true;
                break;
            }

            if (!found) {
                DateInfo record = new DateInfo();

                record.id = matchId;
                record.firstPlayDate = TripleTriadScene.elapsedSeconds;
                record.firstWinDate = 0L;

                TripleTriadScene.saveData.singleOpponents.add(record);
            }
        } else {
            // Unlike the loss branch, this loop does not stop at the first match, so every record
            // with this id is stamped.
            for (int i = 0; i < TripleTriadScene.saveData.singleOpponents.size(); i++) {
                DateInfo record = (DateInfo) TripleTriadScene.saveData.singleOpponents.get(i);

                if (record != null && record.id == matchId) {
                    if (record.firstWinDate <= 0L) {
                        record.firstWinDate = TripleTriadScene.elapsedSeconds;
                    }
                    if (record.registDate <= 0L) {
                        record.registDate = TripleTriadScene.elapsedSeconds;
                    }
                    if (record.firstPlayDate <= 0L) {
                        record.firstPlayDate = TripleTriadScene.elapsedSeconds;
                    }

                    found = true;
                }
            }

            // A new record gets its win and play dates; registDate is not assigned here.
            if (!found) {
                DateInfo record = new DateInfo();

                record.id = matchId;
                record.firstWinDate = TripleTriadScene.elapsedSeconds;
                record.firstPlayDate = TripleTriadScene.elapsedSeconds;

                TripleTriadScene.saveData.singleOpponents.add(record);
            }

            for (int i = 0; i < selectedCardCount; i++) {
                if (TripleTriadScene.saveData.cardCounts.get(wonCardIds[i]) < 99) {
                    TripleTriadScene.saveData.cardCounts.add(wonCardIds[i], 1);
                    TripleTriadScene.saveData.cardGetDates.putValue(wonCardIds[i], TripleTriadScene.elapsedSeconds);
                }
            }

            // 이번 상대를 이겨서 해금되는 상대 기록 추가
            ConditionData npc = TripleTriadScene.cardDatabase.findNpc(matchId);
            // NPCs whose unlockedBy is this opponent get a record with registDate set. When
            // findNpc(matchId) returns null, no new records are added.
            int npcCount = TripleTriadScene.cardDatabase.getNpcs().size();
            boolean unlocked = false;

            // Example: beating opponent 12, with NPCs 13 and 20 both unlocked by 12 and only 13 on
            // file, stamps record 13 and adds a record for 20.
            for (int i = 0; i < npcCount; i++) {
                ConditionData next = (ConditionData) TripleTriadScene.cardDatabase.getNpcs().get(i);

                if (next != null && matchId == next.unlockedBy) {
                    int nextId = next.id;
                    unlocked = false;

                    if (npc != null) {
                        for (int j = 0; j < TripleTriadScene.saveData.singleOpponents.size(); j++) {
                            DateInfo record = (DateInfo) TripleTriadScene.saveData.singleOpponents.get(j);

                            if (record != null && record.id == nextId) {
                                if (record.registDate <= 0L) {
                                    record.registDate = TripleTriadScene.elapsedSeconds;
                                }

                                unlocked = true;
                            }
                        }
                    } else {
                        unlocked = true;
                    }

                    if (!unlocked) {
                        DateInfo record = new DateInfo();

                        record.id = nextId;
                        record.registDate = TripleTriadScene.elapsedSeconds;

                        TripleTriadScene.saveData.singleOpponents.add(record);
                    }
                }
            }
        }

        // State 17 follows on every path through this method.
        setLayerNow(17);
    }

    // ==================== 전적 기록 ====================

    private void recordMatchStats() {
        // State 17. Wins, draws and losses raise the match counter and their own counter, either
        // in the single counters (which also cover the tutorial) or in the multi counters for both
        // multiplayer modes. A win extends the streak and raises the best streak when it is
        // passed; a draw or loss resets the streak. Example: streak 3 and best 3, then a win,
        // gives streak 4 and best 4. An invalid result only resets the streak and is not counted
        // as a match.
        if (result == BattleResult.WIN) {
            if (battleType != GameMode.TUTORIAL && battleType != GameMode.SINGLE) {
                if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
                    TripleTriadScene.saveData.multiMatchCount++;
                    TripleTriadScene.saveData.multiSerialWinCount++;
                    TripleTriadScene.saveData.multiWinCount++;

                    if (TripleTriadScene.saveData.multiSerialWinCount > TripleTriadScene.saveData.multiSerialMaxWinCount) {
                        TripleTriadScene.saveData.multiSerialMaxWinCount = TripleTriadScene.saveData.multiSerialWinCount;
                    }
                }
            } else {
                TripleTriadScene.saveData.singleMatchCount++;
                TripleTriadScene.saveData.singleSerialWinCount++;
                TripleTriadScene.saveData.singleWinCount++;

                if (TripleTriadScene.saveData.singleSerialWinCount > TripleTriadScene.saveData.singleSerialMaxWin) {
                    TripleTriadScene.saveData.singleSerialMaxWin = TripleTriadScene.saveData.singleSerialWinCount;
                }
            }
        } else if (result == BattleResult.DRAW) {
            if (battleType != GameMode.TUTORIAL && battleType != GameMode.SINGLE) {
                if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
                    TripleTriadScene.saveData.multiMatchCount++;
                    TripleTriadScene.saveData.multiSerialWinCount = 0;
                    TripleTriadScene.saveData.multiDrawCount++;
                }
            } else {
                TripleTriadScene.saveData.singleDrawCount++;
                TripleTriadScene.saveData.singleMatchCount++;
                TripleTriadScene.saveData.singleSerialWinCount = 0;
            }
        } else if (result != BattleResult.LOSE) {
            if (result == BattleResult.INVALID) {
                if (battleType == GameMode.TUTORIAL || battleType == GameMode.SINGLE) {
                    TripleTriadScene.saveData.singleSerialWinCount = 0;
                } else if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
                    TripleTriadScene.saveData.multiSerialWinCount = 0;
                }
            }
        } else if (battleType != GameMode.TUTORIAL && battleType != GameMode.SINGLE) {
            if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
                TripleTriadScene.saveData.multiMatchCount++;
                TripleTriadScene.saveData.multiSerialWinCount = 0;
                TripleTriadScene.saveData.multiLoseCount++;
            }
        } else {
            TripleTriadScene.saveData.singleLoseCount++;
            TripleTriadScene.saveData.singleMatchCount++;
            TripleTriadScene.saveData.singleSerialWinCount = 0;
        }

        // Both rule histories are skipped for invalid results and run before the wait in state 18.
        if (result != BattleResult.INVALID) {
            updateTradeHistory();
            updateCardHistory();
        }

        setLayerNow(18);
    }

    // ==================== 대기 시간 ====================

    private void waitDelay() {
        // Holds for 41 frames, since getElapsed() must exceed 40, before moving on to close the
        // menu.
        if (getElapsed() > 40) {
            setLayerNow(9);
        }
    }

    // ==================== 전이 확인 ====================

    private void checkTransition() {
        if (getElapsed() == 0) {
            TripleTriadScene.blackLayer.isFading();
        }

        // State 19. It exits with code 0 once the black layer has finished fading; every path out
        // of this scene passes through here.
        if (!TripleTriadScene.blackLayer.isFading()) {
            setExitCode(0);
            exit();
        }
    }

    // ==================== 게임 룰 히스토리 업데이트 ====================

    private void updateCardHistory() {
        // Game-rule history. For each cleared stage, its rule record gets firstPlayDate if unset. Then
        // every rule returned by findNextCardId for this mode is appended as a new record, unless
        // it matches the list's last record. Both multiplayer modes use the MULTI_GAMESERVICE
        // lookup and the multi lists.
        int i;
        boolean exists;

        if (battleType == GameMode.TUTORIAL || battleType == GameMode.SINGLE) {
            for (i = 0; i < 9; i++) {
                if (!clearedStages[i]) {
                    continue;
                }

                gameRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.GAME, i);

                // Only existing records are stamped. A cleared stage with no record, or one whose
                // rule lookup returns null, gets nothing here.
                if (gameRule != null && TripleTriadScene.saveData.singleGameRules.size() > 0) {
                    for (int j = 0; j < TripleTriadScene.saveData.singleGameRules.size(); j++) {
                        DateInfo module = (DateInfo) TripleTriadScene.saveData.singleGameRules.get(j);

                        if (module.id == i && module.firstPlayDate <= 0) {
                            module.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                    }
                }
            }

            i = 0;

            // Walks findNextCardId from index 0 until it returns -1, which also returns from the
            // method, so single and tutorial battles never reach the multiplayer block below.
            while (true) {
                int ruleId = TripleTriadScene.findNextCardId(GameMode.SINGLE, i);

                if (ruleId == -1) {
                    return;
                }

                gameRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.GAME, ruleId);

                if (TripleTriadScene.saveData.singleGameRules.size() > 0) {
                    exists = false;

                    for (int j = 0; j < TripleTriadScene.saveData.singleGameRules.size(); j++) {
                        DateInfo module = (DateInfo) TripleTriadScene.saveData.singleGameRules.get(j);

                        if (j == TripleTriadScene.saveData.singleGameRules.size() - 1 && module.id != ruleId) {
                            exists = true;
                        }
                    }
                } else {
                    exists = true;
                }

                if (exists) {
                    DateInfo module = new DateInfo();

                    module.id = ruleId;
                    module.registDate = TripleTriadScene.elapsedSeconds;

                    TripleTriadScene.saveData.singleGameRules.add(module);
                }

                ++i;
            }
        }

        if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
            for (i = 0; i < 9; i++) {
                if (!clearedStages[i]) {
                    continue;
                }

                gameRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.GAME, i);

                if (gameRule != null && TripleTriadScene.saveData.multiGameRules.size() > 0) {
                    for (int j = 0; j < TripleTriadScene.saveData.multiGameRules.size(); j++) {
                        DateInfo module = (DateInfo) TripleTriadScene.saveData.multiGameRules.get(j);

                        if (module.id == i && module.firstPlayDate <= 0) {
                            module.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                    }
                }
            }

            i = 0;

            // As above, -1 from findNextCardId ends the walk and the method.
            while (true) {
                int ruleId = TripleTriadScene.findNextCardId(GameMode.MULTI_GAMESERVICE, i);

                if (ruleId == -1) {
                    return;
                }

                gameRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.GAME, ruleId);

                if (TripleTriadScene.saveData.multiGameRules.size() > 0) {
                    exists = false;

                    for (int j = 0; j < TripleTriadScene.saveData.multiGameRules.size(); j++) {
                        DateInfo module = (DateInfo) TripleTriadScene.saveData.multiGameRules.get(j);

                        if (j == TripleTriadScene.saveData.multiGameRules.size() - 1 && module.id != ruleId) {
                            exists = true;
                        }
                    }
                } else {
                    exists = true;
                }

                if (exists) {
                    DateInfo module = new DateInfo();

                    module.id = ruleId;
                    module.registDate = TripleTriadScene.elapsedSeconds;

                    TripleTriadScene.saveData.multiGameRules.add(module);
                }

                ++i;
            }
        }
    }

    // ==================== 거래 히스토리 업데이트 ====================

    private void updateTradeHistory() {
        // Trade-rule history. On every non-invalid battle, the record for the battle's tradeRule
        // gets firstPlayDate if unset and its count raised. tradeRule must be set whenever the list is
        // non-empty.
        if (battleType == GameMode.TUTORIAL || battleType == GameMode.SINGLE) {
            if (TripleTriadScene.saveData.singleTradeRules.size() > 0) {
                for (int i = 0; i < TripleTriadScene.saveData.singleTradeRules.size(); i++) {
                    DateInfo module = (DateInfo) TripleTriadScene.saveData.singleTradeRules.get(i);

                    if (module.id == tradeRule.ruleId) {
                        if (module.firstPlayDate <= 0) {
                            module.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                        ++module.playCount;
                    }
                }
            }

            // Only a win can register a new trade rule. The item found by matchId gives a trade
            // rule id in cardId, and that rule is appended when the list is empty or its last
            // record has a different id.
            if (result != BattleResult.WIN) {
                return;
            }

            CardEntry gd = TripleTriadScene.cardDatabase.findItem(matchId);
            int tid = -1;

            boolean exists = false;

            // No item entry, or a cardId of -1, leaves exists false, so nothing is added.
            if (gd != null && gd.cardId != -1) {
                RuleData rule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, gd.cardId);
                tid = rule.ruleId;

                if (gd.cardId > -1) {
                    if (TripleTriadScene.saveData.singleTradeRules.size() > 0) {
                        for (int i = 0; i < TripleTriadScene.saveData.singleTradeRules.size(); i++) {
                            DateInfo module = (DateInfo) TripleTriadScene.saveData.singleTradeRules.get(i);

                            if (i == TripleTriadScene.saveData.singleTradeRules.size() - 1 && module.id != tid) {
                                exists = true;
                            }
                        }
                    } else {
                        exists = true;
                    }
                }

            } else {
                exists = false;
            }

            if (exists) {
                DateInfo module = new DateInfo();

                module.id = tid;
                module.registDate = TripleTriadScene.elapsedSeconds;

                TripleTriadScene.saveData.singleTradeRules.add(module);
            }
        }

        // Multiplayer: after the played rule is counted, findNextStageId gives the next trade
        // rule, and -1 ends the method here. tradeRule is replaced by that rule, which is appended
        // when the list is empty or its last record has a different id.
        if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
            if (TripleTriadScene.saveData.multiTradeRules.size() > 0) {
                for (int i = 0; i < TripleTriadScene.saveData.multiTradeRules.size(); i++) {
                    DateInfo module = (DateInfo) TripleTriadScene.saveData.multiTradeRules.get(i);

                    if (module.id == tradeRule.ruleId) {
                        if (module.firstPlayDate <= 0) {
                            module.firstPlayDate = TripleTriadScene.elapsedSeconds;
                        }
                        ++module.playCount;
                    }
                }
            }

            int stageId = TripleTriadScene.findNextStageId(GameMode.MULTI_GAMESERVICE);

            if (stageId == -1) {
                return;
            }

            tradeRule = TripleTriadScene.cardDatabase.findRule(MatchPurpose.TRADE, stageId);

            boolean exists = false;

            if (TripleTriadScene.saveData.multiTradeRules.size() > 0) {
                for (int i = 0; i < TripleTriadScene.saveData.multiTradeRules.size(); i++) {
                    DateInfo module = (DateInfo) TripleTriadScene.saveData.multiTradeRules.get(i);

                    if (i == TripleTriadScene.saveData.multiTradeRules.size() - 1 && module.id != tradeRule.ruleId) {
                        exists = true;
                    }
                }
            } else {
                exists = true;
            }

            if (exists) {
                DateInfo module = new DateInfo();

                module.id = tradeRule.ruleId;
                module.registDate = TripleTriadScene.elapsedSeconds;

                TripleTriadScene.saveData.multiTradeRules.add(module);
            }
        }
    }

    // ==================== 결과 레이아웃 설정 ====================

    private void layoutResultObjects() {
        int i;

        // Only a win builds the picking screen. Scene layout slots: 0 main, 1 card dialog, 2
        // achievement dialog, 3 enter button, 4 to 8 check marks for list cards 0 to 4, 13
        // background, 14 picked count, 15 required count, 16 slash, 17 title bar, 18 to 22 medium
        // NEW icons, 23 to 25 large NEW icons.
        if (result == BattleResult.WIN) {
            this.sceneLayouts[17].loadTextureAuto(layoutPaths[18]);

            for (i = 4; i < 9; i++) {
                this.sceneLayouts[i].loadTextureAuto(layoutPaths[4]);
                this.sceneLayouts[i].hide();
            }

            for (i = 14; i < 17; i++) {
                this.sceneLayouts[i].loadTextureAuto(layoutPaths[14]);
                this.sceneLayouts[i].hidePart("icon_x");
                this.sceneLayouts[i].hidePart("icon_percent");
                this.sceneLayouts[i].hidePart("icon_slash");
            }

            // Layout 16 is a number layout turned into a slash: it shows 0, then hides that digit
            // and shows its slash part, so layouts 14, 16 and 15 read as picked / required.
            this.sceneLayouts[16].showNumber(0);

            this.sceneLayouts[16].hidePart("number_0");
            this.sceneLayouts[16].showPart("icon_slash");

            this.sceneLayouts[1].loadTextureAuto(layoutPaths[1]);

            choiceMenu.setSize(CommonDialog.Size.SMALL);
            choiceMenu.placeFrame(CommonDialog.Position.CENTER);

            // The confirmation and message dialogs sit on the card dialog's hook at depth -261,
            // one unit in front of the -260 overlay.
            Vec3 position = this.sceneLayouts[1].getBasePosition("hook_dialog_s_1");

            choiceMenu.setPosition(position.x, position.y, -261.0F);

            leftTextBox.setDialogSize(CommonDialog.Size.SMALL);
            leftTextBox.setTextBoxAnchor(CommonDialog.Position.CENTER);

            position = this.sceneLayouts[1].getBasePosition("hook_dialog_s_1");

            leftTextBox.setPosition(position.x, position.y, -261.0F);

            rightTextBox.setDialogSize(CommonDialog.Size.SMALL);
            rightTextBox.setTextBoxAnchor(CommonDialog.Position.CENTER);

            Vec3[] positions = new Vec3[5];

            // Dialog slots by count: one card uses the centre hook. Two cards use the even hooks,
            // with effects at x -120 and 120. Three cards use hooks 1 to 3, with effects at x
            // -200, the middle hook's x and 200. Cards get a depth offset of -278 and their NEW
            // icons -279, one unit in front.
            switch (selectedCardCount) {
                case 1:
                    positions[0] = this.sceneLayouts[1].getBasePosition("hook_card_select_2");
                    positions[0].z += -278.0F;

                    cardFrontObjects[0].setPosition(positions[0].x, positions[0].y, positions[0].z);
                    this.cardLayouts[0].setPosition(0.0F, positions[0].y, positions[0].z);

                    positions[0] = this.sceneLayouts[1].getBasePosition("hook_icon_new_2");
                    positions[0].z += -279.0F;
                    this.sceneLayouts[23].setPosition(positions[0]);

                    break;

                case 2:
                    positions[0] = this.sceneLayouts[1].getBasePosition("hook_card_select_even_1");
                    positions[0].z += -278.0F;

                    cardFrontObjects[0].setPosition(positions[0].x, positions[0].y, positions[0].z);
                    this.cardLayouts[0].setPosition(-120.0F, positions[0].y, positions[0].z);

                    positions[0] = this.sceneLayouts[1].getBasePosition("hook_icon_new_4");
                    positions[0].z += -279.0F;
                    this.sceneLayouts[23].setPosition(positions[0]);

                    positions[1] = this.sceneLayouts[1].getBasePosition("hook_card_select_even_2");
                    positions[1].z += -278.0F;

                    cardFrontObjects[1].setPosition(positions[1].x, positions[1].y, positions[1].z);
                    this.cardLayouts[1].setPosition(120.0F, positions[1].y, positions[1].z);

                    positions[1] = this.sceneLayouts[1].getBasePosition("hook_icon_new_5");
                    positions[1].z += -279.0F;
                    this.sceneLayouts[24].setPosition(positions[1]);

                    break;

                case 3:
                    positions[0] = this.sceneLayouts[1].getBasePosition("hook_card_select_1");
                    positions[0].z += -278.0F;

                    cardFrontObjects[0].setPosition(positions[0].x, positions[0].y, positions[0].z);
                    this.cardLayouts[0].setPosition(-200.0F, positions[0].y, positions[0].z);

                    positions[0] = this.sceneLayouts[1].getBasePosition("hook_icon_new_1");
                    positions[0].z += -279.0F;
                    this.sceneLayouts[23].setPosition(positions[0]);

                    positions[1] = this.sceneLayouts[1].getBasePosition("hook_card_select_2");
                    positions[1].z += -278.0F;

                    cardFrontObjects[1].setPosition(positions[1].x, positions[1].y, positions[1].z);
                    this.cardLayouts[1].setPosition(positions[1].x, positions[1].y, positions[1].z);

                    positions[1] = this.sceneLayouts[1].getBasePosition("hook_icon_new_2");
                    positions[1].z += -279.0F;
                    this.sceneLayouts[24].setPosition(positions[1]);

                    positions[2] = this.sceneLayouts[1].getBasePosition("hook_card_select_3");
                    positions[2].z += -278.0F;
                    cardFrontObjects[2].setPosition(positions[2].x, positions[2].y, positions[2].z);
                    this.cardLayouts[2].setPosition(200.0F, positions[2].y, positions[2].z);

                    positions[2] = this.sceneLayouts[1].getBasePosition("hook_icon_new_3");
                    positions[2].z += -279.0F;

                    this.sceneLayouts[25].setPosition(positions[2]);

                    break;

                default:
                    break;
            }

            // All three back cards play on their effect's hook, all three front copies are scaled
            // to 1.3, and all large NEW icons start hidden, whatever the pick count.
            for (i = 0; i < 3; i++) {
                ((AnimationSprite) this.cardBackObjects[i].getModel()).playAnimation(this.cardLayouts[i], "hook");

                this.cardFrontObjects[i].setScale(1.3F, 1.3F, 1.3F);
                this.sceneLayouts[i + 23].loadTextureAuto(layoutPaths[26]);
                this.sceneLayouts[i + 23].hide();
            }

            for (i = 0; i < 5; i++) {
                this.sceneLayouts[i + 18].loadTextureAuto(layoutPaths[25]);
                this.sceneLayouts[i + 18].hide();
            }

            this.sceneLayouts[2].loadTextureAuto(layoutPaths[2]);
            this.sceneLayouts[0].loadTextureAuto(layoutPaths[0]);
            this.sceneLayouts[0].dump();

            this.sceneLayouts[0].hidePart("caption_card_select");
            this.sceneLayouts[0].hidePart("caption_card_get");

            // The medium NEW icons use screen positions one unit in front of the list card hooks.
            position = this.sceneLayouts[0].getScreenPosition("hook_icon_new_1");
            position.z += -1.0F;
            this.sceneLayouts[18].setPosition(position);
            position = this.sceneLayouts[0].getScreenPosition("hook_icon_new_2");
            position.z += -1.0F;
            this.sceneLayouts[19].setPosition(position);
            position = this.sceneLayouts[0].getScreenPosition("hook_icon_new_3");
            position.z += -1.0F;
            this.sceneLayouts[20].setPosition(position);
            position = this.sceneLayouts[0].getScreenPosition("hook_icon_new_4");
            position.z += -1.0F;
            this.sceneLayouts[21].setPosition(position);
            position = this.sceneLayouts[0].getScreenPosition("hook_icon_new_5");
            position.z += -1.0F;
            this.sceneLayouts[22].setPosition(position);

            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_1");
            this.cardObjects[0].setPositionFrom(position);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_2");
            this.cardObjects[1].setPositionFrom(position);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_3");
            this.cardObjects[2].setPositionFrom(position);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_4");
            this.cardObjects[3].setPositionFrom(position);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_5");
            this.cardObjects[4].setPositionFrom(position);

            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_check_1");
            // Each check mark sits one unit in front of its list card hook.
            this.sceneLayouts[4].setPosition(position.x, position.y, position.z - 1.0F);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_check_2");
            this.sceneLayouts[5].setPosition(position.x, position.y, position.z - 1.0F);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_check_3");
            this.sceneLayouts[6].setPosition(position.x, position.y, position.z - 1.0F);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_check_4");
            this.sceneLayouts[7].setPosition(position.x, position.y, position.z - 1.0F);
            position = this.sceneLayouts[0].getBasePosition("hook_cardlist_check_5");
            this.sceneLayouts[8].setPosition(position.x, position.y, position.z - 1.0F);

            position = this.sceneLayouts[0].getBasePosition("hook_number_brown_0_x");
            this.sceneLayouts[14].setPosition(position.x, position.y, position.z - 1.0F);

            // The counter starts at 0 of selectedCardCount.
            this.sceneLayouts[14].showNumber(cardsPlaced);

            position = this.sceneLayouts[0].getBasePosition("hook_icon_slash");
            this.sceneLayouts[16].setPosition(position.x, position.y, position.z - 1.0F);

            position = this.sceneLayouts[0].getBasePosition("hook_number_brown_x_0");
            this.sceneLayouts[15].setPosition(position.x, position.y, position.z - 1.0F);

            this.sceneLayouts[15].showNumber(selectedCardCount);
            titleText.setHeight(28);
            titleText.setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
            titleText.setPosition(this.sceneLayouts[0].getBasePosition("textbox_1").x, this.sceneLayouts[0].getBasePosition("textbox_1").y, this.sceneLayouts[0].getBasePosition("textbox_1").z - 1.0F);
            titleText.setFixedSize(this.sceneLayouts[0].getContentSize("textbox_1").x, this.sceneLayouts[0].getContentSize("textbox_1").y);

            windowLayout.setPosition(this.sceneLayouts[0].getBasePosition("hook_icon_traderule").x, this.sceneLayouts[0].getBasePosition("hook_icon_traderule").y, this.sceneLayouts[0].getBasePosition("hook_icon_traderule").z - 1.0F);

            Vec3 enterPosition = this.sceneLayouts[0].getBasePosition("hook_button_enter");

            this.sceneLayouts[3].setPosition(enterPosition.x, enterPosition.y, enterPosition.z);
        }

        // The orientation layout runs for every result; the title methods it calls check for a win
        // themselves.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    private void layoutTopTitle() {
        // Layout for the TOP and BOTTOM sides. It resizes the overlay to the current layout size,
        // uses the vertical background and title bar, and places the header text in textbox_2.
        if (result == BattleResult.WIN) {
            background.loadTexture(null, 0, 0, (int) super.getLayout().x, (int) super.getLayout().y, Sprite.Anchor.CENTER);

            this.sceneLayouts[13].loadTextureAuto(layoutPaths[10]);

            Vec3 bgPosition = this.sceneLayouts[0].getBasePosition("hook_bg");
            this.sceneLayouts[13].setPosition(bgPosition.x, bgPosition.y, bgPosition.z + 1.0F);
            this.sceneLayouts[17].setEdge(Edge.LEFT, true);
            this.sceneLayouts[17].setEdge(Edge.TOP, true);
            this.sceneLayouts[17].showPart("title_bar_v");
            this.sceneLayouts[17].hidePart("title_bar_h");

            this.sceneLayouts[17].setOffset(0.0F, 0.0F, -20.0F);
            this.sceneLayouts[17].getScreenPosition("textbox_2").z = -30.0F;

            FilePath text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0404001".toCharArray());
            resultText.setTextFrom(text, TextRenderer2.Anchor.LEFT);
            resultText.getSlot(TextRenderer2.Alignment.LEFT);
            resultText.wrapLines();
            resultText.setHeight(28);
            resultText.setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
            resultText.playAnimation(this.sceneLayouts[17], "textbox_2");

            // Chooses the text's local depth from where it ended up. World z 0 gives local -21,
            // world z -20 with local 0 gives local -1, and any other case keeps the current local
            // z.
            int worldZ = (int) resultText.getWorldPosition().z;
            int localZ = (int) resultText.getPosition().z;
            if (worldZ == 0) {
                localZ = -21;
            } else if (worldZ == -20 && localZ == 0) {
                localZ = -1;
            }

            resultText.setPosition(0.0F, 0.0F, localZ);
            resultText.setFixedSize(this.sceneLayouts[17].getContentSize("textbox_2").x, this.sceneLayouts[17].getContentSize("textbox_2").y);

            // Position of the tutorial helper: the text's world y minus one and a half title bar
            // heights. Example: text at y 300 with a bar 40 high gives 300 - 40 - 20 = 240.
            resultOffsetY = resultText.getWorldPosition().y - this.sceneLayouts[17].getContentSize("title_bar_v").y - this.sceneLayouts[17].getContentSize("title_bar_v").y / 2.0F;
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, resultOffsetY, -260.0F);
        }
    }

    private void layoutSideTitle() {
        // Same steps as layoutTopTitle for the LEFT and RIGHT sides, using the horizontal
        // background, the horizontal title bar and textbox_4.
        if (result == BattleResult.WIN) {
            background.loadTexture(null, 0, 0, (int) super.getLayout().x, (int) super.getLayout().y, Sprite.Anchor.CENTER);

            this.sceneLayouts[13].loadTextureAuto(layoutPaths[9]);

            Vec3 bgPosition = this.sceneLayouts[0].getBasePosition("hook_bg");
            this.sceneLayouts[13].setPosition(bgPosition.x, bgPosition.y, bgPosition.z + 1.0F);
            this.sceneLayouts[17].setEdge(Edge.LEFT, true);
            this.sceneLayouts[17].setEdge(Edge.TOP, true);
            this.sceneLayouts[17].showPart("title_bar_h");
            this.sceneLayouts[17].hidePart("title_bar_v");
            this.sceneLayouts[17].setOffset(0.0F, 0.0F, -20.0F);
            this.sceneLayouts[17].getScreenPosition("textbox_4").z = -30.0F;

            FilePath text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0404001".toCharArray());
            resultText.setTextFrom(text, TextRenderer2.Anchor.LEFT);
            resultText.getSlot(TextRenderer2.Alignment.LEFT);
            resultText.wrapLines();
            resultText.setHeight(28);
            resultText.setFontSize(IconTable.icons[IconTable.IconId.ID_02.ordinal()]);
            resultText.playAnimation(this.sceneLayouts[17], "textbox_4");

            int worldZ = (int) resultText.getWorldPosition().z;
            int localZ = (int) resultText.getPosition().z;
            if (worldZ == 0) {
                localZ = -21;
            } else if (worldZ == -20 && localZ == 0) {
                localZ = -1;
            }

            resultText.setPosition(0.0F, 0.0F, localZ);
            resultText.setFixedSize(this.sceneLayouts[17].getContentSize("textbox_4").x, this.sceneLayouts[17].getContentSize("textbox_4").y);

            resultOffsetY = resultText.getWorldPosition().y - this.sceneLayouts[17].getContentSize("title_bar_h").y - this.sceneLayouts[17].getContentSize("title_bar_h").y / 2.0F;
            TripleTriadScene.tutorialHelper.setHelperPosition(0.0F, resultOffsetY, -260.0F);
        }
    }

    // ==================== 기타 레이아웃 설정 ====================

    private void preloadCardImages() {
        CardRecord cd;
        // Queues the large image of each offered card and the trade rule's small icon. revealCards
        // later checks for the card textures under the same folder and file name.
        for (int i = 0; i < 5; ++i) {
            cd = TripleTriadScene.cardDatabase.findCard(cardIds[i]);

            AppController.resourceLoader.queuePng(cd.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
        }

        String path = this.tradeRule.smallIcon.getValue();

        AppController.resourceLoader.queuePng(path, "TripleTriad/Graphics/<LANGUAGE>/");
    }

    private void revealCards() {
        // Called on each frame of state 2 until all five cards are ready. Each card whose texture
        // has arrived is set up once: ownership from its get date, pickability from rarity, red
        // and face up, with a flip effect when it cannot be picked. When the count reaches 5, the
        // header names the trade rule and the enter button is set up disabled.
        String path = "TripleTriad/Graphics/" + tradeRule.smallIcon.getValue();

        int i;
        CardRecord cd;

        if (path != null) {
            for (i = 0; i < 5; i++) {
                if (!cardLoaded[i]) {
                    cd = TripleTriadScene.cardDatabase.findCard(cardIds[i]);
                    String imagePath = "TripleTriad/Graphics/common/Card_L/" + cd.imageFile.getValue();
                    if (AppController.resourceManager.hasTexture(imagePath)) {
                        cardOwned[i] = false;
                        // A positive get date marks the card as already owned.
                        if (TripleTriadScene.saveData.cardGetDates.getValue(cd.id) > 0) {
                            cardOwned[i] = true;
                        }

                        // Pickability by rarity: FREE is always pickable. EXTRA is pickable only
                        // if already owned, else flag 0. EXTRA_RARE is never pickable, flag 1.
                        // SUPER_RARE is pickable only when TripleTriadScene.gameMode is SINGLE, else
                        // flag 1. Other rarities keep cardFree false and cardFlags unchanged.
                        switch (cd.rarity) {
                            case FREE:
                                cardFree[i] = true;
                                cardFlags[i] = -1;
                                break;

                            case EXTRA:
                                if (TripleTriadScene.saveData.cardGetDates.getValue(cd.id) > 0) {
                                    cardFree[i] = true;
                                    cardFlags[i] = -1;
                                } else {
                                    cardFree[i] = false;
                                    cardObjects[i].unbindSounds();
                                    cardFlags[i] = 0;
                                }
                                break;

                            case EXTRA_RARE:
                                cardFlags[i] = 1;
                                cardObjects[i].unbindSounds();
                                cardFree[i] = false;
                                break;

                            case SUPER_RARE:
                                // This checks TripleTriadScene.gameMode, not battleType, which comes
                                // from settings when a battle id is saved.
                                if (TripleTriadScene.gameMode == GameMode.SINGLE) {
                                    cardFree[i] = true;
                                    cardFlags[i] = -1;
                                } else {
                                    cardFlags[i] = 1;
                                    cardObjects[i].unbindSounds();
                                    cardFree[i] = false;
                                }
                                break;

                            default:
                                break;
                        }

                        cardObjects[i].setId(cardIds[i]);
                        cardObjects[i].flipToOwner(TriadCard.FlipState.SURFACE, CardOwner.RED);
                        if (!cardFree[i]) {
                            cardObjects[i].startFlipEffect();
                        }

                        cardObjects[i].applyFlipState();
                        cardObjects[i].setSelected();

                        // Counted only once per card, because cardLoaded skips it on later frames.
                        ++loadedCardCount;
                        cardLoaded[i] = true;
                    }
                }
            }
        }

        if (loadedCardCount == 5) {
            // The header text has {TRADE_RULE} replaced by the rule's name.
            FilePath text = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", "system_0404002".toCharArray());

            String token = "{TRADE_RULE}";

            text.replace(token, tradeRule.name);

            this.titleText.setTextFrom(text, TextRenderer2.Anchor.LEFT);

            this.titleText.getSlot(TextRenderer2.Alignment.LEFT);

            this.titleText.wrapLines();

            for (i = 0; i < 5; i++) {
                boolean free = cardFree[i];
            }

            this.sceneLayouts[0].showPart("caption_card_select");

            // The enter button starts disabled and invalid, so it cannot be pressed before any
            // pick.
            this.sceneLayouts[3].loadTextureAuto(layoutPaths[3]);
            this.statusPanel.setSprite(this.sceneLayouts[3]);
            this.statusPanel.disable();
            this.statusPanel.setState(Button2.State.INVALID);
            Vec3 enterPosition = this.sceneLayouts[0].getBasePosition("hook_button_enter");

            this.statusPanel.setPosition(enterPosition);
        }

        for (i = 0; i < 5; i++) {
            cardObjects[i].setSelected();
        }
    }

    // ==================== 라이프 회복 ====================

    private void accumulateBonus() {
        // Refills lives up to 5 for the time since lastLifeRefillDt, one life per interval from
        // getRankValue(3), with at most 5 refills per call. Each refill moves lastLifeRefillDt
        // forward by one interval rather than to now, so leftover time is kept. Example: interval
        // 600, 1500 seconds passed, 2 lives: two refills give 4 lives, and 300 seconds stay
        // counted. At 5 or more lives nothing changes.
        if (TripleTriadScene.saveData.lifeCount < 5) {
            long currentTime = TripleTriadScene.elapsedSeconds;
            long elapsedTime = currentTime - TripleTriadScene.saveData.lastLifeRefillDt;

            for (int i = 0; i < 5; i++) {
                if (elapsedTime >= TripleTriadScene.cardDatabase.getRankValue(3)) {
                    TripleTriadScene.saveData.lastLifeRefillDt += (long) TripleTriadScene.cardDatabase.getRankValue(3);
                    elapsedTime = currentTime - TripleTriadScene.saveData.lastLifeRefillDt;
                    TripleTriadScene.saveData.lifeCount++;
                }

                if (TripleTriadScene.saveData.lifeCount >= 5) {
                    return;
                }
            }
        }
    }

    private void loadAssets() {
        // State 0. It queues all textures and layouts on the first frame. When the loader is idle
        // it places the objects, queues the card images for a win and moves to state 1.
        if (getElapsed() == 0) {

            AppController.resourceLoader.queuePngs(animationPaths, "TripleTriad/Animations/");

            AppController.resourceLoader.queueSsas(layoutPaths, "TripleTriad/Animations/");

            logInfo("_Load()");

        } else if (!AppController.resourceLoader.isBusy()) {
            layoutResultObjects();

            if (result == BattleResult.WIN) {
                preloadCardImages();
            }

            setLayerNow(1);
        }
    }

    private void showInformation() {
        // State 1, a single frame: pushes the information bar message and moves to state 2.
        TripleTriadScene.informationBar.pushTextWithAnimation("information_0404001");

        setLayerNow(2);
    }

    private void startCardReveal() {
        String path = null;
        int i;

        // State 2. Once all five cards are ready, it shows the trade rule icon and fades the black
        // layer out. It then shows NEW icons on cards not owned, starts drop effects on pickable
        // ones and enters picking in state 4.
        if (loadedCardCount == 5) {
            path = "<LANGUAGE>/" + tradeRule.smallIcon.getValue();

            this.windowLayout.loadTextureAuto(path);
            this.windowLayout.show();

            TripleTriadScene.blackLayer.fadeOutBlack();

            for (i = 0; i < 5; i++) {
                if (!cardOwned[i]) {
                    this.sceneLayouts[i + 18].setFrame(0);
                    this.sceneLayouts[i + 18].show();
                    this.sceneLayouts[i + 18].setFlipMode(AnimationSprite.PlayMode.LOOP);
                } else {
                    this.sceneLayouts[i + 18].hide();
                }

                if (cardFree[i]) {
                    cardObjects[i].startDropEffect();
                }
            }

            transitioning = true;
            frameCount = 0;
            setLayerNow(4);
        } else if ((result == BattleResult.WIN) && (loadedCardCount != 5)) {
            revealCards();
        }
    }

    private void animateCardReveal() {
        TriadCard cardObject;

        // State 3: selects the five list cards one by one, every 5 frames at 5, 10, 15, 20 and 25,
        // each with a sound. At frame 30 it starts the drop effects and enters state 4.
        switch (animationFrame) {
            case 5:
                cardObject = cardObjects[0];
                cardObject.setSelected();

                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                break;

            case 10:
                cardObject = cardObjects[1];
                cardObject.setSelected();

                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                break;

            case 15:
                cardObject = cardObjects[2];
                cardObject.setSelected();

                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                break;

            case 20:
                cardObject = cardObjects[3];
                cardObject.setSelected();

                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                break;

            case 25:
                cardObject = cardObjects[4];
                cardObject.setSelected();

                AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_ITEM_GET));
                break;

            default:
                break;
        }

        ++animationFrame;

        if (animationFrame == 30) {
            for (int i = 0; i < 5; i++) {
                if (this.cardFree[i]) {
                    this.cardObjects[i].startDropEffect();
                }
            }

            transitioning = true;
            frameCount = 0;

            setLayerNow(4);
        }
    }

    @Override
    public void onAttach() {
        // All 26 scene layouts are created for every result. Cards, dialogs, text and the button
        // exist only for a win, and the handlers run for other results do not use them.
        for (int i = 0; i < 26; i++) {
            sceneLayouts[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
        }

        if (result == BattleResult.WIN) {
            for (int i = 0; i < 3; i++) {
                cardLayouts[i] = (AnimationAsset) AppController.graphicRenderer.addSprite(new AnimationAsset());
                cardLayouts[i].hide();
            }

            windowLayout = (GraphicsSprite) AppController.graphicRenderer.addImage(new GraphicsSprite());
            titleText = AppController.graphicRenderer.addShape(new TextRenderer2());
            resultText = AppController.graphicRenderer.addShape(new TextRenderer2());

            for (int i = 0; i < 5; i++) {
                cardVisible[i] = true;
                cardObjects[i] = (TriadCard) attach(new TriadCard());
                // List cards are drawn at 83 percent width and height.
                cardObjects[i].setScale(0.83F, 0.83F, 1.0F);
                cardObjects[i].clearSelected();
            }

            for (int i = 0; i < 5; i++) {
                cardBackObjects[i] = (TriadCard) attach(new TriadCard());
                cardBackObjects[i].clearSelected();
                cardBackObjects[i].unbindSounds();
                cardFrontObjects[i] = (TriadCard) attach(new TriadCard());
                cardFrontObjects[i].clearSelected();
                cardFrontObjects[i].unbindSounds();
            }

            leftTextBox = (OKDialog) attach(new OKDialog());
            leftTextBox.close();
            leftTextBox.setTextColor(14);
            rightTextBox = (OKDialog) attach(new OKDialog());
            rightTextBox.close();
            rightTextBox.setTextColor(14);
            choiceMenu = (YesNoDialog) attach(new YesNoDialog());
            choiceMenu.close();
            choiceMenu.setTextColor(14);
            statusPanel = (Button2) attach(new Button2());
            statusPanel.disable();
        }

        background = AppController.graphicRenderer.addImage(new Sprite());
        background.loadTexture(null, 0, 0, (int) super.getLayout().x, (int) super.getLayout().y, Sprite.Anchor.CENTER);
        background.hide();
        background.setColor(0, 0, 0);
        background.setAlpha(0.75F);
        background.setPosition(0.0F, 0.0F, -260.0F);
        logInfo("OnAwake");
    }

    @Override
    public void onUpdate() {

        // Logs the state number on the first frame of each state.
        if (getElapsed() == 0) {
            logInfo("%d", getLayer());
        }

        // Each state's handler runs once per frame; unknown states do nothing.
        switch (getLayer()) {
            case 0:
                loadAssets();

                break;

            case 1:
                showInformation();

                break;

            case 2:
                startCardReveal();

                break;

            case 3:
                animateCardReveal();

                break;

            case 4:
                updatePlacement();

                break;

            case 5:
                setCardDialogText();

                break;

            case 6:
                updateTouchState();

                break;

            case 7:
                playResultEffects();

                break;

            case 8:
                updateDialog();

                break;

            case 9:
                waitForSave();

                break;

            case 10:
                finishMatch();

                break;

            case 11:
                showChoiceDialog();

                break;

            case 12:
                updateMessageWindow();

                break;

            case 13:
                loadTutorialAssets();

                break;

            case 14:
                endTutorialWait();

                break;

            case 15:
                advanceAfterRanking();

                break;

            case 16:
                saveMatchResult();

                break;

            case 17:
                recordMatchStats();

                break;

            case 18:
                waitDelay();

                break;

            case 19:
                checkTransition();

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onViewRotationEnd() {
        // Re-places the title, background and tutorial helper for the side the view rotated to.
        layout(AppController.graphicRenderer.pipeline.currentSide());
    }

    @Override
    public void onStart() {

    }

    public void updateTouchState() {

        // State 6. It runs on every frame while the confirmation is open and resets the reveal
        // counters, so playResultEffects starts from card 0 with waitingForAnim set.
        frameCounter = 0;
        cardIndex = 0;

        waitingForAnim = true;

        int i;

        // Yes: the list's NEW icons are paused at frame 0, the dialog closes and the reveal starts
        // in state 7, with the dialog's front copies and large icons hidden. State 7 is entered
        // only when selectedCardCount is at least 1.
        if (choiceMenu.getChoice() == 0) {
            for (i = 0; i < 5; i++) {
                this.sceneLayouts[i + 18].pause();
                this.sceneLayouts[i + 18].setFrame(0);
            }

            this.background.show();

            this.choiceMenu.close();

            for (int count = 0; count < selectedCardCount; count++) {
                setLayerNow(7);
                this.background.show();
                this.choiceMenu.setChoice(-1);

                for (i = 0; i < 3; i++) {
                    this.cardFrontObjects[i].clearSelected();
                    this.sceneLayouts[i + 23].hide();
                }

                this.frameCount = 0;
            }

        } else if (this.choiceMenu.getChoice() == 1) {
            // No: the dialog copies are cleared and the button is re-enabled, because the picks
            // are kept and cardsPlaced still equals selectedCardCount. Picked pickable cards get
            // their sounds back.
            for (i = 0; i < 3; i++) {
                this.cardBackObjects[i].clearSelected();

                this.cardFrontObjects[i].clearSelected();
                this.sceneLayouts[i + 23].hide();
            }

            this.statusPanel.enable();
            this.choiceMenu.close();

            setLayerNow(4);

            choiceMenu.setChoice(-1);

            background.hide();

            for (i = 4; i < 9; i++) {
                if (this.sceneLayouts[i].isVisible() && this.cardFree[i - 4]) {
                    cardObjects[i - 4].bindSounds();
                }
            }
        }
    }

    void finishMatch() {
        // State 10. In the tutorial it ends the tutorial helper with the first picked card and
        // goes to state 15. Otherwise the mode's result request is sent on the frame where
        // getElapsed() is 1, and the reply is polled until the network manager is idle.
        if (battleType == GameMode.TUTORIAL) {
            TripleTriadScene.tutorialHelper.endTutorial(true, this.wonCardIds[0]);

            setLayerNow(15);
            return;
        } else {
            if (getElapsed() == 1) {
                int i;

                if (battleType == GameMode.SINGLE) {
                    // Single player: reward slots default to -1, and on a win the first
                    // selectedCardCount slots hold the picks.
                    BattleResultSyncRequest msg = new BattleResultSyncRequest();

                    msg.battleId = TripleTriadScene.settings.getBattleId();
                    msg.result = result;

                    for (i = 0; i < 5; ++i) {
                        msg.rewardCards[i] = -1;
                        msg.cards[i] = playerCardValues[i];
                    }

                    if (result == BattleResult.WIN) {
                        for (i = 0; i < selectedCardCount; ++i) {
                            msg.rewardCards[i] = wonCardIds[i];
                        }
                    }

                    TripleTriadScene.networkManager.sendRequest(msg);
                    return;
                }

                if (battleType == GameMode.MULTI_GAMESERVICE || battleType == GameMode.MULTI_BLUETOOTH) {
                    if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                        // Host and guest send different messages, and both carry the disconnect
                        // flag from settings. The guest also sends the offered cards as hostCards
                        // on a win.
                        BattleMessages.BattleResultNoHostMessages.BattleResultNoHostRequest msg = new BattleMessages.BattleResultNoHostMessages.BattleResultNoHostRequest();

                        msg.battleId = TripleTriadScene.settings.getBattleId();
                        msg.result = result;
                        msg.disconnected = TripleTriadScene.settings.isExtraFlag();

                        for (i = 0; i < 5; ++i) {
                            msg.rewardCards[i] = -1;
                            msg.cards[i] = playerCardValues[i];
                        }

                        if (result == BattleResult.WIN) {
                            for (i = 0; i < selectedCardCount; ++i) {
                                msg.rewardCards[i] = wonCardIds[i];
                            }
                        }

                        TripleTriadScene.networkManager.sendRequest(msg);
                        return;
                    }

                    if (TripleTriadScene.playerSide == PlayerSide.GUEST) {
                        BattleMessages.BattleResultMessages.BattleResultRequest msg = new BattleMessages.BattleResultMessages.BattleResultRequest();

                        msg.battleId = TripleTriadScene.settings.getBattleId();
                        msg.result = result;
                        msg.disconnected = TripleTriadScene.settings.isExtraFlag();

                        for (i = 0; i < 5; ++i) {
                            msg.hostCards[i] = -1;
                            msg.rewardCards[i] = -1;
                            msg.cards[i] = playerCardValues[i];
                        }

                        if (result == BattleResult.WIN) {
                            for (i = 0; i < 5; ++i) {
                                msg.hostCards[i] = this.cardIds[i];
                            }

                            for (i = 0; i < selectedCardCount; ++i) {
                                msg.rewardCards[i] = wonCardIds[i];
                            }
                        }

                        TripleTriadScene.networkManager.sendRequest(msg);
                        return;
                    }

                    return;
                }

            } else if (getElapsed() > 1 && !TripleTriadScene.networkManager.isBusy()) {
                // On success the session bonus list is rebuilt from the response, the multiplayer
                // battle id is cleared, the game settings are reset and saved, and the scene goes
                // on to save the result in state 16.
                if (TripleTriadScene.networkManager.isSuccess()) {
                    TripleTriadScene.sessionCards.clear();

                    int i;

                    if (battleType == GameMode.SINGLE) {
                        // A new response object is passed to sendRequest. Its sentToMail flag then
                        // goes to rewardPending, and each bonus item's id and count are copied
                        // into sessionCards.
                        BattleResultSyncResponse response = new BattleResultSyncResponse();

                        TripleTriadScene.networkManager.sendRequest(response);
                        TripleTriadScene.rewardPending = response.sentToMail;

                        for (i = 0; i < response.bonusItems.size(); ++i) {
                            BattleResultSyncResponse.DailyBonusSyncItem src = (BattleResultSyncResponse.DailyBonusSyncItem) response.bonusItems.get(i);
                            BattleResultSyncResponse.DailyBonusSyncItem dest = new BattleResultSyncResponse.DailyBonusSyncItem();

                            dest.itemId = src.itemId;
                            dest.itemCount = src.itemCount;

                            TripleTriadScene.sessionCards.add(dest);
                        }
                    } else if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                        BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse response = new BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse();

                        TripleTriadScene.networkManager.sendRequest(response);
                        TripleTriadScene.rewardPending = response.sentToMail;

                        for (i = 0; i < response.bonusItems.size(); ++i) {
                            BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem src = (BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem) response.bonusItems.get(i);
                            BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem dest = new BattleMessages.BattleResultNoHostMessages.BattleResultNoHostResponse.DailyBonusNoHostItem();

                            dest.itemId = src.itemId;
                            dest.itemCount = src.itemCount;

                            TripleTriadScene.sessionCards.add(dest);
                        }
                    } else {
                        BattleMessages.BattleResultMessages.BattleResultResponse response = new BattleMessages.BattleResultMessages.BattleResultResponse();

                        TripleTriadScene.networkManager.sendRequest(response);
                        TripleTriadScene.rewardPending = response.sentToMail;

                        for (i = 0; i < response.bonusItems.size(); ++i) {
                            BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem src = (BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem) response.bonusItems.get(i);
                            BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem dest = new BattleMessages.BattleResultMessages.BattleResultResponse.DailyBonusItem();

                            dest.itemId = src.itemId;
                            dest.itemCount = src.itemCount;

                            TripleTriadScene.sessionCards.add(dest);
                        }
                    }

                    if (battleType == GameMode.MULTI_BLUETOOTH || battleType == GameMode.MULTI_GAMESERVICE) {
                        TripleTriadScene.saveData.multiBattleId = 0L;
                    }

                    TripleTriadScene.settings.resetGame();
                    TripleTriadScene.settings.save();

                    TripleTriadScene.blackLayer.reset();

                    setLayerNow(16);

                    return;
                } else {
                    // Result code 93 turns the battle into a draw and restarts the state's frame
                    // count, so the request is built and sent again with DRAW.
                    if (TripleTriadScene.networkManager.getResultCode() == 93) {
                        result = BattleResult.DRAW;
                        setElapsed(0);
                        return;
                    }

                    // Any other failure also resets and saves the settings, but skips saving and
                    // stats and leaves through state 19.
                    if (battleType == GameMode.MULTI_BLUETOOTH || battleType == GameMode.MULTI_GAMESERVICE) {
                        TripleTriadScene.saveData.multiBattleId = 0L;
                    }

                    TripleTriadScene.settings.resetGame();
                    TripleTriadScene.settings.save();

                    TripleTriadScene.blackLayer.reset();

                    setLayerNow(19);
                    return;
                }
            }
        }
    }

    @Override
    public void layout(DisplayManager.Side orientation) {
        // TOP and BOTTOM use the vertical title bar layout, LEFT and RIGHT the horizontal one; any
        // other side changes nothing.
        switch (orientation) {
            case TOP:
            case BOTTOM:
                layoutTopTitle();
                break;
            case LEFT:
            case RIGHT:
                layoutSideTitle();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {

    }
}
