/*
 * Runs one card battle on a three-by-three board as a per-tick state machine. onUpdate dispatches
 * on the current layer number, and each step method moves on by calling setLayerNow: loading
 * (layers 0–4), dealing (5), an optional opening swap and hand shuffle (6–7), the roulette that
 * shows which side moves first (8), alternating player and rival turns (9–15), capture resolution
 * (16–17), turn swap (18), result (19) and exit (20). Live board state sits in state5, whose hand
 * and field arrays hold card serials; getHandCard and getFieldCard map those back to the ten
 * pooled TriadCard objects in cards. Captures come from comparing facing edge values and are
 * collected in telopQueue, sameTelops and plusTelops, then either played as animations by
 * updateBattleStep or applied at once by addSameTelopAt. The layout methods rebuild every sprite
 * position for the current screen orientation and re-apply highlights, the turn frame and card
 * positions, so they can run mid-game.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Extends MenuTask, from which the step methods inherit getLayer, setLayerNow, getElapsed and
 * setElapsed.
 */
public class CardBattleScene extends MenuTask
{
  /**
   * Animation files queued by stepLoadAssets. getAvatarPath returns entries from this list by
   * index: for example, 31 is the avatar layout used by sprites 16 and 17, and 24 and 25 are the
   * vertical and horizontal turn frames. The list ends with a null entry.
   */
  protected static final String[] PLAY_ANIMATION_PATHS = new String[]{"ssa/play/eff_play_turn.ssa", "ssa/play/lyt_scene_play_footer_v.ssa", "ssa/play/lyt_scene_play_h.ssa", "ssa/play/lyt_scene_play_header_v.ssa", "ssa/play/lyt_scene_play_left_h.ssa", "ssa/play/lyt_scene_play_right_h.ssa", "ssa/play/lyt_scene_play_v.ssa", "ssa/play/lyt_scene_pause_h.ssa", "ssa/play/lyt_scene_pause_v.ssa", "ssa/play/lyt_window_single_pose_v.ssa", "ssa/play/play_bg_h.ssa", "ssa/play/play_bg_v.ssa", "ssa/play/play_button_pause.ssa", "ssa/play/play_hand_area_v.ssa", "ssa/play/play_hand_area_h.ssa", "ssa/play/play_player_card.ssa", "ssa/play/play_score_number_enemy.ssa", "ssa/play/play_score_number_player.ssa", "ssa/play/play_telop_draw.ssa", "ssa/play/play_telop_lose.ssa", "ssa/play/play_telop_win.ssa", "ssa/play/play_time_close.ssa", "ssa/play/play_time_number.ssa", "ssa/play/play_time.ssa", "ssa/play/eff_turn_v.ssa", "ssa/play/eff_turn_h.ssa", "ssa/play/eff_turn_gem.ssa", "ssa/play/eff_turn_black.ssa", "ssa/play/eff_turn_color.ssa", "ssa/play/play_pause_button_retire.ssa", "ssa/play/play_pause_button_return.ssa", "ssa/common/avatar.ssa", "ssa/play/play_font_time.ssa", null};
  /**
   * Telop and effect animations, queued together with the play animations. No entry is read by
   * index in this class.
   */
  protected static final String[] TELOP_ANIMATION_PATHS = new String[]{"ssa/play/eff_telop_comb.ssa", "ssa/play/eff_telop_draw.ssa", "ssa/play/eff_telop_lose.ssa", "ssa/play/eff_telop_plus.ssa", "ssa/play/eff_telop_same.ssa", "ssa/play/eff_telop_start.ssa", "ssa/play/eff_telop_win.ssa", "ssa/play/eff_telop_acekiller.ssa", "ssa/play/eff_rule.ssa", "ssa/play/eff_rule_white.ssa", "ssa/play/eff_rule_random.ssa", "ssa/play/eff_rule_random_icon.ssa", "ssa/play/eff_card_twinkle.ssa", "ssa/play/eff_particle1.ssa", "ssa/play/play_pause_button_return.ssa", "ssa/play/play_pause_button_retire.ssa", "ssa/play/lyt_scene_pause_v.ssa", "ssa/play/lyt_scene_pause_h.ssa", "ssa/common/eff_avatar_cursor1.ssa", "ssa/play/eff_score_number_add.ssa", "ssa/play/eff_score_frame.ssa", "ssa/play/eff_turn_hurryup.ssa", "ssa/play/eff_play_auto.ssa", null};
  /**
   * Textures queued at load time. Entries carrying the <LANGUAGE> token sit beside ones under
   * common/.
   */
  protected static final String[] TEXTURE_PATHS = new String[]{"<LANGUAGE>/play/bg_base1.png", "<LANGUAGE>/play/bg_base2.png", "<LANGUAGE>/play/ui_pause.png", "<LANGUAGE>/play/eff_play_11.png", "common/play/eff_play_12.png", "common/play/bg_ui.png", "common/play/ui_00.png", null};
  /**
   * Scene id passed to terminate when the exit layer finishes. updateResult sets it to 2.
   */
  protected int nextSceneId;
  protected boolean resetRequested;
  protected int[] directionOffsets = new int[] { 0, 0, 0, 0, 1, -3, 10, 3, 2, -2, 9, 2, 3, -1, 8, 1, 4, 0, 7, 0, 5, 0, 6, 0, 6, 0, 5, 0, 7, 0, 4, 0, 8, 1, 3, -1, 9, 2, 2, -2, 10, 3, 1, -3 };
  public final int[] DIRECTION_OFFSETS = { 0, 0, 0, 0, 1, -3, 10, 3, 2, -2, 9, 2, 3, -1, 8, 1, 4, 0, 7, 0, 5, 0, 6, 0, 6, 0, 5, 0, 7, 0, 4, 0, 8, 1, 3, -1, 9, 2, 2, -2, 10, 3, 1, -3 };
  /**
   * Sprite slots by the assets loaded into them: 0 background, 1 rival panel, 2 player panel, 3
   * and 4 hand areas, 5 main play layout (board, icon, timer and roulette hooks), 6 and 7 player
   * and rival score numbers, 8 turn frame, 9 gem, 10 time label, 11 and 12 time digits, 13 hand
   * highlight, 14 field highlight, 16 and 17 player and rival avatars.
   */
  protected AnimationAsset[] sprites = new AnimationAsset[19];
  protected Sprite[] menus = new Sprite[3];
  /**
   * Name labels, 0 for the player and 1 for the rival, placed on the text hooks by the layout
   * methods.
   */
  protected TextRenderer2[] nameTexts = new TextRenderer2[2];
  /**
   * Pool of ten card objects created in onStart. Every scan in this class walks all ten and
   * assumes none is null. A pool card is free when getId() is -1, and the serial from getIndex()
   * is what the hand and field arrays store.
   */
  protected TriadCard[] cards = new TriadCard[10];
  /**
   * Avatar image path per side, built by setAvatarPath and loaded into the hook part of sprites 16
   * and 17 unless a profile picture replaces it.
   */
  protected String[] avatarPaths = new String[2];
  /**
   * HUD id of the running score effect per side, or -1 when none. showScoreEffect drops ids the
   * HUD no longer holds.
   */
  protected int[] scoreEffectIds = new int[2];
  /**
   * Centers of the nine board slots, read from sprite 5's hook_center_card_1..9. The neighbour
   * methods treat slot i as row i / 3, column i % 3.
   */
  protected Vec2[] cardCenters = new Vec2[9];
  /**
   * Screen position per side (0 player, 1 rival) and per hand slot, copied from the hand hooks
   * during layout.
   */
  protected Vec2[][] handPositions;
  /**
   * Positions of the rule icons in the order they were assigned. At most eight entries are filled,
   * because rule bit 8 gets no icon.
   */
  protected Vec2[] specialIconPositions;
  protected Vec2 rouletteOrigin;
  /**
   * Screen point of the hook_roulette hook. The roulette opens here at scale 1.75 before it moves
   * to the turn frame.
   */
  protected Vec3 rouletteAnchor;
  /**
   * Records which hand highlights are on, so that a relayout can redraw them.
   */
  protected boolean[] handHighlighted;
  /**
   * Records which field highlights are on, so that a relayout can redraw them.
   */
  protected boolean[] fieldHighlighted;
  /**
   * Card ids of each side's five-card deck, row 0 for the player and row 1 for the rival, -1 until
   * filled. stepPlaceCards deals them in index order.
   */
  protected int[][] deckIds;
  protected TurnOrder[] turnOrders;
  /**
   * Hand slots chosen for the opening swap, index 0 for the player and 1 for the rival. The
   * constructor sets both to -1, and updateOpeningPhase reads them.
   */
  protected int[] cursorIndex;
  /**
   * Per side and per turn, the only hand slot that may be played, or -1 for any slot. getHandSlot
   * reads the entry for the side's current turn. Under rule bit 4 the entries are set to 0, which
   * limits every play to slot 0.
   */
  protected int[][] cardFlags;
  /**
   * Five flags. Under rule bit 1 the constructor makes three of them true and shuffles them.
   * placeCardAtLayer reads flag (pool index / 2) % 5 to decide whether to deal a rival card face
   * up.
   */
  protected boolean[] randomFlags;
  /**
   * Original pivots of the gem_player and gem_enemy parts, captured in loadTextures.
   * updateGemTimer moves the pivot away from these by the drained height.
   */
  protected Vec2[] gemPositions;
  /**
   * True per side when a profile picture replaced the avatar. The layout methods then offset the
   * hook part.
   */
  protected boolean[] hasIcon;
  /**
   * Permutation of hand slots per side, identity by default. updateHandLayout reorders the hand so
   * that new slot l holds the card from old slot deckShuffle[i][l].
   */
  protected int[][] deckShuffle;
  /**
   * Display names per side. A name longer than eleven characters is cut to ten characters plus an
   * ellipsis.
   */
  protected FilePath[] playerNames;
  /**
   * When not -1, rival card ids are passed through a transform before lookup and when results are
   * written. The constructor sets every entry of this array and of rivalKeyMap to -1, which skips
   * the transform.
   */
  protected int[] rivalKeys;
  protected int[][] rivalKeyMap;
  /**
   * Sound channel per dealing owner. Each deal passes the previous channel back to playOnChannel
   * and keeps the one it returns.
   */
  protected SoundManager2.LargeChannelPool.ChannelIndex[] seSlots;
  /**
   * Hand slot of the card being dragged, or -1 when none. A touch picks a card only while this is
   * -1.
   */
  protected int pickedHandIndex;
  /**
   * Serial of the card last moved to the board.
   */
  protected int lastCardId;
  /**
   * Board slot chosen by the last drop. The placement layers read the card from this slot.
   */
  protected int selectedFieldSlot;
  /**
   * Set by stepPlaceCards once it has no card left to deal. The following ticks then wait for the
   * deal animations to finish.
   */
  protected boolean deckPending;
  /**
   * Cards whose neighbours are checked on the next capture pass: first the card just played, then
   * the cards captured by a same or plus chain.
   */
  protected NodeList2 placedCards;
  /**
   * Entries added for each pair of directions whose edge sums match. The list always grows two at
   * a time, because pair (k, m) and pair (m, k) each add one entry.
   */
  protected NodeList2 plusTelops;
  /**
   * Neighbours whose facing edge equals the placed card's edge. They count as captures only when
   * two or more are found.
   */
  protected NodeList2 sameTelops;
  /**
   * Captures to apply, one entry per capturing edge. Entries whose card already has the current
   * side's colour are removed before flipping.
   */
  protected NodeList2 telopQueue;
  /**
   * Set as a side effect of isBeaten when the case of 1 beating 10 decides a capture. It selects
   * the matching telop.
   */
  protected boolean aceKiller;
  /**
   * Chain depth of the current play. It is 0 for the played card's own pass and rises by one for
   * each further pass over captured cards. The same and plus checks run only at 0.
   */
  protected int comboCount;
  protected BattleStep battleStep;
  /**
   * Live board state: the side to move, per-side turn counts, hand serials and board serials.
   */
  protected CardBattleScene.BattleSnapshot state5;
  /**
   * Stack of snapshots pushed by saveState. restoreLastState pops the newest one; restoreState
   * applies the oldest and empties the stack.
   */
  protected NodeList2 savedStates;
  /**
   * HUD id of the current telop effect. Step methods wait until hudLayer no longer has this id.
   */
  protected int telopEffectId;
  /**
   * HUD id of the board-slot cursor shown while dragging, or -1 when none.
   */
  protected int fieldCursorEffectId;
  /**
   * HUD id of the cursor shown on the avatar of the side to move.
   */
  protected int avatarCursorEffectId;
  /**
   * HUD ids of the two rule-introduction effects played by stepIntroAnim; ruleEffectId stays -1
   * until its effect is added.
   */
  protected int randomRuleEffectId;
  protected int ruleEffectId;
  /**
   * HUD id of the hurry-up effect, or -1 when none. showTimerEffect adds at most one.
   */
  protected int timerEffectId;
  /**
   * HUD id of the auto-play effect, or -1 when none.
   */
  protected int autoEffectId;
  /**
   * False until loadTextures runs. Before that, layout returns at once without touching the
   * sprites.
   */
  protected boolean layoutReady;
  /**
   * Channel of the looping coin-toss sound from the roulette, or ERROR when none is playing.
   */
  protected SoundManager2.LargeChannelPool.ChannelIndex pendingSe;
  protected TriadCard.CardOwner blueOwner;
  protected TriadCard.CardOwner redOwner;
  protected CardBattleScene.TelopPhase telopPhase;
  /**
   * Seconds used on the current turn. updateTimerDigits sets it from startTime, and updateGemTimer
   * reads it.
   */
  protected int elapsedSeconds;
  protected boolean rouletteShown;
  /**
   * Becomes true once stepIntroAnim finishes. From then on, clearSpecialIcons shows the rule icons
   * on every relayout.
   */
  protected boolean specialIconsShown;
  protected YesNoDialog background;
  /**
   * Time in seconds at which the current turn's clock started.
   */
  protected long startTime;
  /**
   * Card counts seen by the previous updateScoreNumbers call. A rise above these triggers the
   * score effect.
   */
  protected int lastBlueCount;
  protected int lastRedCount;
  /**
   * During the opening swap, false when the rival's chosen card was face down and was turned up
   * only to be shown.
   */
  protected boolean surfaceEnabled;
  /**
   * Stage of the turn frame and roulette animation. updateTurnFrame replays sprites 8 and 9 from
   * this after a relayout.
   */
  protected CardBattleScene.RouletteState rouletteState;
  /**
   * False until the first updateTurnFrame call has loaded and hidden the turn frame.
   */
  protected boolean turnFrameReady;

  /**
   * Sets every slot, id and effect id to its empty value (-1, zero vectors, ERROR channels). It
   * then applies the rule flags that must be fixed before dealing: the face-up pattern for rival
   * cards and a default trade rule.
   */
  public CardBattleScene()
  {
    this.handPositions = new Vec2[2][5];
    this.specialIconPositions = new Vec2[9];
    this.rouletteOrigin = new Vec2();
    this.rouletteAnchor = new Vec3();
    this.handHighlighted = new boolean[2];
    this.fieldHighlighted = new boolean[2];
    this.deckIds = new int[2][5];
    this.turnOrders = new TurnOrder[2];
    this.cursorIndex = new int[2];
    this.cardFlags = new int[2][5];
    this.randomFlags = new boolean[5];
    this.gemPositions = new Vec2[2];
    this.hasIcon = new boolean[2];
    this.deckShuffle = new int[2][5];
    this.playerNames = new FilePath[2];
    this.rivalKeys = new int[2];
    this.rivalKeyMap = new int[2][5];
    this.seSlots = new SoundManager2.LargeChannelPool.ChannelIndex[2];
    setTag("Game");
    for (int i = 0; i < 2; i++)
    {
      this.avatarPaths[i] = "";
    }
    this.pickedHandIndex = -1;
    this.lastCardId = -1;
    this.selectedFieldSlot = -1;
    this.deckPending = false;
    this.placedCards = new NodeList2();
    this.plusTelops = new NodeList2();
    this.sameTelops = new NodeList2();
    this.telopQueue = new NodeList2();
    this.aceKiller = false;
    this.comboCount = 0;
    this.battleStep = CardBattleScene.BattleStep.NONE;
    this.state5 = new CardBattleScene.BattleSnapshot();
    this.savedStates = new NodeList2();
    this.telopEffectId = -1;
    this.fieldCursorEffectId = -1;
    this.avatarCursorEffectId = -1;
    this.randomRuleEffectId = -1;
    this.ruleEffectId = -1;
    this.timerEffectId = -1;
    this.autoEffectId = -1;
    this.layoutReady = false;
    for (int i = 0; i < 2; i++)
    {
      this.scoreEffectIds[i] = -1;
    }
    for (int i = 0; i < 9; i++)
    {
      this.cardCenters[i] = new Vec2();
      this.cardCenters[i].x = 0.0F;
      this.cardCenters[i].y = 0.0F;
    }
    for (int i = 0; i < 2; i++)
    {
      for (int j = 0; j < 5; j++)
      {
        this.handPositions[i][j] = new Vec2();
        this.handPositions[i][j].x = 0.0F;
        this.handPositions[i][j].y = 0.0F;
      }
    }
    for (int i = 0; i < 9; i++)
    {
      this.specialIconPositions[i] = new Vec2();
      this.specialIconPositions[i].x = 0.0F;
      this.specialIconPositions[i].y = 0.0F;
    }
    this.rouletteOrigin.x = 0.0F;
    this.rouletteOrigin.y = 0.0F;
    this.rouletteAnchor.x = 0.0F;
    this.rouletteAnchor.y = 0.0F;
    this.rouletteAnchor.z = 0.0F;
    for (int i = 0; i < 2; i++)
    {
      this.handHighlighted[i] = false;
      this.fieldHighlighted[i] = false;
    }
    this.pendingSe = SoundManager2.LargeChannelPool.ChannelIndex.ERROR;
    for (int i = 0; i < 2; i++)
    {
      this.deckIds[i] = new int[5];
      for (int j = 0; j < 5; j++)
      {
        this.deckIds[i][j] = -1;
        // Identity permutation, so without a shuffle updateHandLayout leaves each hand in dealt
        // order.
        this.deckShuffle[i][j] = j;
      }
    }
    this.blueOwner = TriadCard.CardOwner.BLUE;
    this.redOwner = TriadCard.CardOwner.RED;
    this.telopPhase = CardBattleScene.TelopPhase.NONE;
    for (int i = 0; i < 2; i++)
    {
      this.turnOrders[i] = CardBattleScene.TurnOrder.UNSET;
      this.cursorIndex[i] = -1;
    }
    this.cardFlags[0] = new int[5];
    this.cardFlags[1] = new int[5];
    for (int i = 0; i < 5; i++)
    {
      this.cardFlags[0][i] = -1;
      this.cardFlags[1][i] = -1;
    }
    this.elapsedSeconds = 0;
    this.rouletteShown = false;
    this.specialIconsShown = false;
    for (int i = 0; i < 3; i++) {
      this.menus[i] = null;
    }
    for (int i = 0; i < 10; i++) {
      this.cards[i] = null;
    }
    this.background = null;

    // Stops the touch effect while loading. stepLoadBgm restarts it in blue.
    TripleTriadScene.touchEffect.stop();
    // Rule bit 1: marks the first three of five flags true, then swaps each position with one
    // picked by randomId() % 5, which places the three true flags among the five positions.
    // placeCardAtLayer uses these flags to deal some rival cards face up.
    if (TripleTriadScene.isFlagBitSet(1))
    {
      for (int i = 0; i < 5; i++) {
        this.randomFlags[i] = (i < 3);
      }
      for (int i = 0; i < 5; i++)
      {
        int j = randomId() % 5;
        boolean swap = this.randomFlags[j];
        this.randomFlags[j] = this.randomFlags[i];
        this.randomFlags[i] = swap;
      }
    }
    boolean found = false;
    for (int i = 0; i < 3; i++) {
      if (TripleTriadScene.isFlagBitExtraSet(i))
      {
        found = true;
        break;
      }
    }
    // without any trade rule the first one is used
    if (!found) {
      TripleTriadScene.setFlagBitExtra(0);
    }
    // Starts the turn clock. startTurn restarts it at the start of each turn.
    this.startTime = TimeUtil.nowSeconds();
    this.lastBlueCount = 0;
    this.lastRedCount = 0;
    for (int i = 0; i < 2; i++)
    {
      this.gemPositions[i] = new Vec2();
      this.gemPositions[i].x = 0.0F;
      this.gemPositions[i].y = 0.0F;

      this.hasIcon[i] = false;
      this.seSlots[i] = SoundManager2.LargeChannelPool.ChannelIndex.ERROR;
      this.playerNames[i] = new FilePath();
    }
    this.surfaceEnabled = true;
    this.rouletteState = CardBattleScene.RouletteState.HIDE;
    this.turnFrameReady = false;
    for (int i = 0; i < 2; i++)
    {
      this.rivalKeys[i] = -1;
      this.rivalKeyMap[i] = new int[5];
      for (int j = 0; j < 5; j++) {
        this.rivalKeyMap[i][j] = -1;
      }
    }
    // Cleared here; showAutoEffect sets it again once the auto-play effect is shown.
    TripleTriadScene.settings.disableExtraFlag();
  }

  /**
   * Layer 6, entered when rule bit 7 is set: swaps one chosen card between the two hands. It
   * expects cursorIndex[0] and cursorIndex[1] to hold hand slots 0–4. Tick 0 turns the rival's
   * chosen card face up if it is hidden. Tick 20 exchanges the hand entries and slides each card
   * to the other's slot over 10 ticks. Tick 50 recolours both cards for their new owners and flips
   * them. Once the player's card stops flipping, the scene goes to layer 7 under rule bit 4,
   * otherwise to layer 8.
   */
  protected void updateOpeningPhase()
  {
    if (getElapsed() == 0)
    {
      this.surfaceEnabled = true;
      TriadCard rivalCard = getHandCard(CardBattleScene.Side.RIVAL, this.cursorIndex[1]);
      if (!rivalCard.isFaceUp())
      {
        // Records that the card was hidden, so that tick 50 can turn a card back face down.
        this.surfaceEnabled = false;
        rivalCard.flipTo(TriadCard.FlipState.SURFACE_ROTATE_LEFT);
      }
    }
    if (getElapsed() == 20)
    {
      TriadCard playerCard = getHandCard(CardBattleScene.Side.PLAYER, this.cursorIndex[0]);
      TriadCard rivalCard = getHandCard(CardBattleScene.Side.RIVAL, this.cursorIndex[1]);
      // The hand entries are swapped before the slides start, so getHandPosition already gives
      // each card its new slot.
      setHandCardSlot(CardBattleScene.Side.PLAYER, this.cursorIndex[0], rivalCard);
      setHandCardSlot(CardBattleScene.Side.RIVAL, this.cursorIndex[1], playerCard);
      playerCard.setPositionAtLayerEased(getHandPosition(CardBattleScene.Side.RIVAL, this.cursorIndex[1]), 10, MathUtil.Easing.SUB);
      rivalCard.setPositionAtLayerEased(getHandPosition(CardBattleScene.Side.PLAYER, this.cursorIndex[0]), 10, MathUtil.Easing.SUB);
    }
    if (getElapsed() == 50)
    {
      TriadCard playerCard = getHandCard(CardBattleScene.Side.PLAYER, this.cursorIndex[0]);
      TriadCard rivalCard = getHandCard(CardBattleScene.Side.RIVAL, this.cursorIndex[1]);
      // After the swap, the card fetched from the player side is the former rival card, and it
      // turns blue.
      playerCard.setTypeId(TriadCard.CardOwner.BLUE);
      playerCard.flipTo(TriadCard.FlipState.SURFACE_ROTATE_LEFT);
      rivalCard.setTypeId(TriadCard.CardOwner.RED);
      // The card now held by the rival, formerly the player's, goes face down when the rival's
      // original card had been hidden at tick 0.
      rivalCard.flipTo(surfaceEnabled ? TriadCard.FlipState.SURFACE_ROTATE_LEFT : TriadCard.FlipState.BACK_ROTATE_LEFT);
    } else if (getElapsed() > 50) {
      if (!getHandCard(CardBattleScene.Side.PLAYER, this.cursorIndex[0]).isFlipping())
      {
        // Rule bit 4 sends the hands to the shuffle layer 7; otherwise the scene goes straight to
        // the roulette at layer 8.
        setLayerNow(TripleTriadScene.isFlagBitSet(4) ? 7 : 8);
      }
    }
  }

  /**
   * Layer 7, entered when rule bit 4 is set: gathers each hand at one point, reorders it by
   * deckShuffle, deals it back out to the hand slots, and moves to the roulette layer 8 at tick
   * 40.
   */
  protected void updateHandLayout()
  {
    int j;
    if (getElapsed() == 0)
    {
      for (int i = 0; i < 2; i++)
      {
        Vec3 first = getHandPosition(CardBattleScene.Side.fromIndex(i), 0);
        Vec3 last = getHandPosition(CardBattleScene.Side.fromIndex(i), 4);
        Vec3 c = new Vec3(0.0F, 0.0F, 0.0F);
        // The gather point is the midpoint of slots 0 and 4, with z 0. For example, slots at x 100
        // and x 500 give x 300.
        c.x = ((first.x + last.x) / 2.0F);
        c.y = ((first.y + last.y) / 2.0F);
        for (j = 0; j < 5; j++)
        {
          TriadCard card = getHandCard(CardBattleScene.Side.fromIndex(i), j);
          card.draw(c.x, c.y, c.z, 10, MathUtil.Easing.SUB);
        }
      }
    }
    else if (getElapsed() == 20)
    {
      for (int i = 0; i < 2; i++)
      {
        // Copies the hand first because the loop below overwrites handCards in place. Reading from
        // handCards directly would pick up entries that have already moved.
        int[] hand = new int[5];
        for (int l = 0; l < 5; l++) {
          hand[l] = this.state5.handCards[i][l];
        }
        for (int l = 0; l < 5; l++)
        {
          int m = this.deckShuffle[i][l];
          // New slot l takes the card from old slot deckShuffle[i][l]. With shuffle {2, 0, 1, 4,
          // 3}, new slot 0 holds the card from old slot 2, and new slot 3 holds the card from old
          // slot 4.
          this.state5.handCards[i][l] = hand[m];
        }
      }
      for (int i = 0; i < 2; i++)
      {
        for (j = 0; j < 5; j++)
        {
          TriadCard card = getHandCard(CardBattleScene.Side.fromIndex(i), j);
          Vec3 c = getHandPosition(CardBattleScene.Side.fromIndex(i), j);
          // Each card now slides from the gather point to its new slot over 10 ticks.
          card.draw(c.x, c.y, c.z, 10, MathUtil.Easing.SUB);
        }
      }
    }
    else if (getElapsed() == 40)
    {
      setLayerNow(8);
    }
  }

  /**
   * Layer 8: plays the roulette for the side already stored in state5.currentSide, then shrinks it
   * into the turn frame. It keeps rouletteState in step with the animation so that updateTurnFrame
   * can rebuild the roulette after a relayout. Tick 100 starts the game-start telop. After tick
   * 130, once that telop has left the HUD, the scene moves to layer 9.
   */
  protected void updateRouletteStage()
  {
    int j = getElapsed();
    if (j == 0)
    {
      this.rouletteShown = true;
      this.rouletteState = CardBattleScene.RouletteState.ROULETTE_OPEN;
      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER)
      {
        this.sprites[8].setFrame(201);
        this.sprites[9].setFrame(61);
      }
      else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL)
      {
        this.sprites[8].setFrame(301);
        this.sprites[9].setFrame(91);
      }
      this.sprites[8].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.0F);
      // Sprite 9 keeps z 50.001 beside sprite 8's z of 50. Every placement of the pair in this
      // class uses the same pairing.
      this.sprites[9].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.001F);
      this.sprites[8].show();
      this.sprites[9].show();

      // Both sprites start from zero scale and grow to 1.75 over 5 ticks.
      this.sprites[8].setScale(0.0F, 0.0F, 0.0F);
      this.sprites[9].setScale(0.0F, 0.0F, 0.0F);

      this.sprites[8].scaleTo(1.75F, 1.75F, 1.75F, 5, MathUtil.Easing.SUB, 0);
      this.sprites[9].scaleTo(1.75F, 1.75F, 1.75F, 5, MathUtil.Easing.SUB, 0);
    }
    // On any tick where sprite 8 shows the side's stop frame (241 for the player, 341 for the
    // rival), the looping toss sound stops and the second toss sound plays.
    if (this.sprites[8].getFrame() == (this.state5.currentSide == CardBattleScene.Owner.PLAYER ? 241 : 341)) {
      if (this.pendingSe != SoundManager2.LargeChannelPool.ChannelIndex.ERROR)
      {
        AppController.audioManager.musicChannels.stopChannel(this.pendingSe);
        this.pendingSe = SoundManager2.LargeChannelPool.ChannelIndex.ERROR;
      }
      AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_COINTOSS2));
    }
    if (j == 5)
    {
      // The returned channel is kept in pendingSe so that the stop frame can end this sound.
      this.pendingSe = AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_COINTOSS), 0, -1);
      this.rouletteState = CardBattleScene.RouletteState.ROULETTE_START;
      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER)
      {
        this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, 201, 260);
        this.sprites[9].setFrame(61);
      }
      else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL)
      {
        this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, 301, 360);
        this.sprites[9].setFrame(91);
      }
    }
    else if ((!this.sprites[8].isPlaying()) && (this.rouletteState != CardBattleScene.RouletteState.IDLE) && (this.rouletteState != CardBattleScene.RouletteState.ROULETTE_MOVING))
    {
      // On ticks other than 5, the state becomes ROULETTE_END whenever sprite 8 is not playing,
      // unless the frame is already moving or idle.
      this.rouletteState = CardBattleScene.RouletteState.ROULETTE_END;
    }
    if (j == 50)
    {
      this.rouletteState = CardBattleScene.RouletteState.ROULETTE_STOP;
      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
        this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, 61, 80);
      }
      if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
        this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, 91, 110);
      }
    }
    // Before tick 80, both sprites are pinned to rouletteAnchor on every tick, so they follow a
    // relayout that moves the anchor.
    if (j < 80)
    {
      this.sprites[8].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.0F);
      this.sprites[9].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.001F);
    }
    if ((j >= 80) && (j < 90))
    {
      // Runs at most once within ticks 80–89, because switching to ROULETTE_MOVING blocks later
      // ticks. If the spin has not reached ROULETTE_END by then, no move starts.
      if (this.rouletteState == CardBattleScene.RouletteState.ROULETTE_END)
      {
        this.rouletteState = CardBattleScene.RouletteState.ROULETTE_MOVING;

        // Moves both sprites to the turn frame hook over 10 ticks and scales them from 1.75 back
        // to 1.
        Vec3 moveAnchor = this.sprites[5].getScreenPosition("hook_icon_turn_frame");
        this.sprites[8].draw(moveAnchor.x, moveAnchor.y, 50.0F, 10, MathUtil.Easing.SUB);
        this.sprites[9].draw(moveAnchor.x, moveAnchor.y, 50.001F, 10, MathUtil.Easing.SUB);

        this.sprites[8].scaleTo(1.0F, 1.0F, 1.0F, 10, MathUtil.Easing.SUB, 0);
        this.sprites[9].scaleTo(1.0F, 1.0F, 1.0F, 10, MathUtil.Easing.SUB, 0);
      }
    }
    else if (j == 90)
    {
      // Tick 90 settles into the idle loop of the side to move. Any side other than the player
      // takes the rival branch.
      this.rouletteState = CardBattleScene.RouletteState.IDLE;
      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
        this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 1, 30);
        this.sprites[9].setFrame(31);
      }
      else
      {
        this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 101, 130);
        this.sprites[9].setFrame(1);
      }
    }
    else if (j == 100)
    {
      Vec3 s = new Vec3(0.0F, 0.0F, -10.0F);
      AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_CREATE));
      // The telop id is kept so that ticks after 130 can wait for the effect to leave the HUD.
      this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameStartEffect(GraphicRenderer.SlotType.NONE, s), this);
      // Clears both hand and field highlights before the first turn. startTurn then sets the right
      // ones.
      clearHighlight(CardBattleScene.Side.PLAYER);
      clearHighlight(CardBattleScene.Side.RIVAL);

      clearFieldHighlight(CardBattleScene.Side.PLAYER);
      clearFieldHighlight(CardBattleScene.Side.RIVAL);
    }
    else if (j > 130)
    {
      if (!TripleTriadScene.hudLayer.hasId(this.telopEffectId))
      {
        setLayerNow(9);
      }
    }
  }

  /**
   * Layer 9: routes to the player's turn (layer 10) or the rival's turn (layer 13). In debug mode,
   * a forced win, loss or draw from the debug menu calls setLayerNow(19) after that routing.
   */
  protected void updateTurnIntro() {
    int k;
    if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
      k = 10;
      setLayerNow(k);
    } else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
      k = 13;
      setLayerNow(k);
    }
    if (Config.debugMode) {
      if ((TripleTriadScene.debugMenu.isWin()) || (TripleTriadScene.debugMenu.isLose()) || (TripleTriadScene.debugMenu.isDraw())) {
        setLayerNow(19);
      }
    }
  }

  /**
   * Layer 10: lets the player drag a hand card onto an empty board slot. A touch that begins on a
   * card picks it up, and movement keeps the card 72 units from the touch in y. A release over an
   * empty slot moves the card to the board and goes to layer 11. Any other release eases the card
   * back to its hand slot.
   */
  protected void updatePlayerDrag()
  {
    CardBattleScene.Side side = CardBattleScene.Side.PLAYER;

    if (getElapsed() == 0)
    {
      startTurn(side);
    }

    TouchManager.TouchPhase phase = AppController.inputManager.touchInput.getPhase(0);
    if (phase == TouchManager.TouchPhase.BEGAN)
    {
      if (this.pickedHandIndex == -1)
      {
        // Scans from slot 4 down to 0, so where cards overlap, the card in the higher slot is
        // picked. When getHandSlot gives a slot, only the card in that slot can be picked.
        for (int j = 4; j >= 0; j--)
        {
          TriadCard b = getHandCard(side, j);
          if (b == null) {
            continue;
          }
          if ((getHandSlot(side) != -1) && (getHandSlot(side) != j)) {
            continue;
          }
          if (b.isDefaultTouched())
          {
            b.stopAnimation();
            b.setSelected();

            Vec2 touch = AppController.inputManager.touchInput.getPrimaryPosition();
            // The card is drawn 72 units from the touch point in y. The slot test later subtracts
            // 14.4 from that point, which puts the test point 57.6 units from the touch.
            float ty = touch.y + 72.0F;

            b.startSelectEffect();
            b.setPosition(touch.x, ty, 0.0F);
            b.setScale(1.2F, 1.2F, 1.2F);
            AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));

            this.pickedHandIndex = j;
            return;
          }
        }
      }

    }
    else if (this.pickedHandIndex != -1)
    {
      if ((phase == TouchManager.TouchPhase.MOVED) || (phase == TouchManager.TouchPhase.STATIONARY))
      {
        Vec2 touch = AppController.inputManager.touchInput.getPrimaryPosition();
        float ty = touch.y + 72.0F;

        TriadCard b = getHandCard(side, this.pickedHandIndex);
        b.setPosition(touch.x, ty, 0.0F);
        b.setScale(1.2F, 1.2F, 1.2F);

        // Spawns a trail effect on every third tick of the layer while dragging.
        if (getElapsed() % 3 == 0) {
          TripleTriadScene.hudLayer.add(new CardTakeEffect(GraphicRenderer.SlotType.NONE, new Vec3(touch.x, ty - 14.4F, -29.0F), null), this);
        }

        // Shows the board cursor on the empty slot under the card, or removes it when that slot is
        // filled or no slot is hit.
        setBlueOrRedFlag(findFieldSlot(new Vec2(touch.x, ty - 14.4F)));
      } else if ((phase == TouchManager.TouchPhase.ENDED) || (phase == TouchManager.TouchPhase.CANCELLED))
      {
        // Removes the board cursor on release, whatever the outcome.
        setBlueOrRedFlag(-1);

        TriadCard b = getHandCard(side, this.pickedHandIndex);
        Vec3 current = b.getPosition();
        int slot = findFieldSlot(new Vec2(current.x, current.y - 14.4F));
        b.stopSelectEffect();

        // isSlotEmpty is also false for -1, so a drop outside the board returns the card to the
        // hand as well.
        if (!isSlotEmpty(slot))
        {
          b.setScaleEased(1.0F, 1.0F, 1.0F, 5, MathUtil.Easing.SUB);
          b.setPositionAtLayerEased(getHandPosition(side, this.pickedHandIndex), 5, MathUtil.Easing.SUB);
          this.pickedHandIndex = -1;
        }
        else
        {
          this.selectedFieldSlot = slot;

          // moveHandCard empties the hand slot and compacts the hand, so pickedHandIndex no longer
          // points at this card. startTurn and cancelHandSelection reset it.
          TriadCard moved = moveHandCard(side, this.pickedHandIndex, this.selectedFieldSlot);
          this.lastCardId = moved.getIndex();
          this.placedCards.add(moved);
          setLayerNow(11);
        }
      }
    }
  }

  /**
   * Layer 11: waits for the played card to land, eases its scale back from 1.2 to 1 at tick 10,
   * then snaps the card to its slot center and goes to layer 12.
   */
  protected void updatePlayerPlacement()
  {
    TriadCard card = getFieldCard(this.selectedFieldSlot);
    if (card != null)
    {
      // While the card is moving or flipping, the tick count is held at 0. Once the card settles,
      // the count jumps to 5, so the scale-down starts five ticks later.
      if (getElapsed() < 5)
      {
        if ((!card.isAnimating()) && (!card.isFlipping())) {
          setElapsed(5);
        } else
          setElapsed(0);
      }
      else if (getElapsed() == 10) {
        card.setScaleEased(1.0F, 1.0F, 1.0F, 5, MathUtil.Easing.ADD);
      }
      else if ((getElapsed() > 10) && (!card.isAnimationActive()))
      {
        card.setPositionFrom(getFieldPosition(this.selectedFieldSlot));
        setLayerNow(12);
      }
    }
  }

  /**
   * Layer 12: clears the drag state and any slot restriction on the player's hand, stopping the
   * flip effect on those cards, then starts the capture checks at layer 16.
   */
  protected void cancelHandSelection()
  {
    this.pickedHandIndex = -1;

    for (int i = 0; i < 5; i++) {
      if (this.cardFlags[0][i] == -1) {
        continue;
      }
      this.cardFlags[0][i] = -1;

      TriadCard b = getHandCard(CardBattleScene.Side.PLAYER, i);
      if (b != null) {
        b.stopFlipEffect();
      }
    }
    setLayerNow(16);
  }

  /**
   * Layer 13: the rival's turn. It starts the turn on its first tick. Outside debug mode, no
   * branch below runs.
   */
  protected void updateRivalDrag() {
    CardBattleScene.Side side = CardBattleScene.Side.RIVAL;

    if (getElapsed() == 0) {
      startTurn(side);
    }

    TouchManager.TouchPhase phase = AppController.inputManager.touchInput.getPhase(0);
    int j;
    TriadCard t;
    // the rival's cards can only be dragged by hand in debug mode
    if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.DEBUG)
    {
      if (phase == TouchManager.TouchPhase.BEGAN)
      {
        if (this.pickedHandIndex == -1)
        {
          for (j = 0; j < 5; j++)
          {
            t = getHandCard(side, j);
            if (t == null) {
              continue;
            }
            if (t.isDefaultTouched())
            {
              this.pickedHandIndex = j;
              return;
            }
          }
        }

      }
      else if (this.pickedHandIndex != -1) {
        if ((phase == TouchManager.TouchPhase.MOVED) || (phase == TouchManager.TouchPhase.STATIONARY))
        {
          Vec2 touch = AppController.inputManager.touchInput.getPrimaryPosition();

          TriadCard b = getHandCard(side, this.pickedHandIndex);
          // The debug drag keeps the card at the touch point with z -30, without the offset the
          // player drag uses.
          b.setPosition(touch.x, touch.y, -30.0F);
        } else if ((phase == TouchManager.TouchPhase.ENDED) || (phase == TouchManager.TouchPhase.CANCELLED))
        {
          AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));

          t = getHandCard(side, this.pickedHandIndex);
          Vec3 current = t.getPosition();
          int slot = findFieldSlot(new Vec2(current.x, current.y - 14.4F));

          if (!isSlotEmpty(slot))
          {
            t.setPositionAtLayerEased(getHandPosition(side, this.pickedHandIndex), 5, MathUtil.Easing.SUB);
          } else {
            this.selectedFieldSlot = slot;
            this.lastCardId = t.getIndex();

            // Empties the hand slot; the rival's remaining cards keep their slots.
            setHandOwner(side, this.pickedHandIndex, -1);

            t.setPositionAtLayerEased(getFieldPosition(this.selectedFieldSlot), 10, MathUtil.Easing.SUB);
            setFieldCard(this.selectedFieldSlot, t);

            this.placedCards.add(t);

            if (!t.isFaceUp()) {
              t.flipToOwnerAnimated(TriadCard.FlipState.SURFACE_ROTATE_LEFT, TriadCard.CardOwner.NONE, false);
            }
            // Goes straight to the capture checks at layer 16, skipping layers 14 and 15.
            setLayerNow(16);
          }

          this.pickedHandIndex = -1;
        }
      }
    }
  }

  /**
   * Layer 14: the same landing sequence as updatePlayerPlacement, applied to the rival's card,
   * then layer 15.
   */
  protected void updateRivalPlacement() {
    TriadCard card = getFieldCard(this.selectedFieldSlot);
    if (card != null)
    {
      if (getElapsed() < 5)
      {
        if ((!card.isAnimating()) && (!card.isFlipping())) {
          setElapsed(5);
        } else
          setElapsed(0);
      }
      else if (getElapsed() == 10) {
        card.setScaleEased(1.0F, 1.0F, 1.0F, 5, MathUtil.Easing.ADD);
      }
      else if ((getElapsed() > 10) && (!card.isAnimationActive()))
      {
        card.setPositionFrom(getFieldPosition(this.selectedFieldSlot));
        setLayerNow(15);
      }
    }
  }

  /**
   * Layer 15: moves on to the capture checks at layer 16.
   */
  protected void waitForCardMove()
  {
    setLayerNow(16);
  }

  /**
   * Layer 16: one capture pass over placedCards. Tick 0 clears the same and plus lists. Tick 1
   * checks each neighbour of every card in placedCards and fills telopQueue, sameTelops and
   * plusTelops. Later ticks wait until all ten cards are idle, then go to layer 17 to play the
   * result. The chain step in updateBattleStep can send the scene back here, with the captured
   * cards as placedCards.
   */
  protected void updateCombinations() {
    int j;
    if (getElapsed() == 0)
    {
      // telopQueue is not cleared here; the previous pass empties it in updateBattleStep.
      this.aceKiller = false;
      clearSameList();
      clearPlusList();
    }
    else if (getElapsed() == 1) {
      int count = this.placedCards.size();

      for (j = 0; j < count; j++) {
        TriadCard t = (TriadCard)this.placedCards.get(j);
        int slot = findFieldSlotOf(t);

        int[] vals = { -1, -1, -1, -1 };

        // Loops over all five Direction values. NUM maps to no neighbour and is skipped.
        for (int k = 0; k < 5; k++) {
          int neighbor = -1;

          switch (CardBattleScene.Direction.fromIndex(k)) {
          case LEFT:
            neighbor = getLeftSlot(slot);
            break;
          case TOP:
            neighbor = getTopSlot(slot);
            break;
          case RIGHT:
            neighbor = getRightSlot(slot);
            break;
          case BOTTOM:
            neighbor = getBottomSlot(slot);
            break;
          default:
            neighbor = -1;
            break;
          }

          if (neighbor == -1) continue;
          TriadCard nt = getFieldCard(neighbor);
          if (nt == null) {
            continue;
          }
          // getTotalOffset supplies the edge values compared below, through the left, top, right
          // and bottom fields.
          Rect4 a = t.getTotalOffset();
          Rect4 b = nt.getTotalOffset();
          // Same check (rule bit 2), first pass only: an equal facing edge adds the neighbour to
          // sameTelops, whoever owns it.
          if ((TripleTriadScene.isFlagBitSet(2)) && (this.comboCount == 0) && (isSameEdge(CardBattleScene.Direction.fromIndex(k), a, b)))
          {
            addSameTelop(new CardBattleScene.TelopEntry(nt, EnumUtil.getEnumConstant(TriadCard.Edge.class, k)));
          }
          // Plus check (rule bit 3), first pass only: records the sum of the two facing edges for
          // this direction.
          if ((TripleTriadScene.isFlagBitSet(3)) && (this.comboCount == 0)) {
            vals[k] = edgeValueSum(CardBattleScene.Direction.fromIndex(k), a, b);
          }
          // Plain capture: the placed card beats the facing edge, and the neighbour has the other
          // colour.
          if ((isBeaten(CardBattleScene.Direction.fromIndex(k), a, b)) && (t.getOwner() != nt.getOwner()))
            addTelop(new CardBattleScene.TelopEntry(nt, EnumUtil.getEnumConstant(TriadCard.Edge.class, k)));
        }
        // Combo passes stop here, because same and plus apply only to the card that was played.
        if (this.comboCount != 0) continue;
        if (TripleTriadScene.isFlagBitSet(2)) {
          int sameCount = this.sameTelops.size();
          // One equal edge is not enough. With two or more, every listed neighbour becomes a
          // capture; a card already queued keeps its entry and only has its edge updated.
          if (sameCount >= 2) {
            for (int k = 0; k < sameCount; k++) {
              CardBattleScene.TelopEntry q = (CardBattleScene.TelopEntry)this.sameTelops.get(k);
              CardBattleScene.TelopEntry f = findTelopFor(q.getCard());
              if (f == null) {
                addTelop(new CardBattleScene.TelopEntry(q.getCard(), q.getEdge()));
              } else {
                f.setEdge(q.getEdge());
              }
            }
          }
        }

        if (TripleTriadScene.isFlagBitSet(3))
        {
          // For each pair of different directions with equal sums, adds the neighbour in direction
          // k. For example, sums of LEFT 10, TOP 10 and RIGHT 7 add the left and top neighbours
          // once each, so plusTelops grows by two. Three directions sharing a sum add each of
          // those neighbours twice.
          for (int k = 0; k < 4; k++) {
            if (vals[k] == -1)
              continue;
            for (int m = 0; m < 4; m++) {
              if ((k == m) || (vals[k] != vals[m]))
                continue;
              logInfo("match(%d-%d).%d == %d", new Object[] { Integer.valueOf(k), Integer.valueOf(m), Integer.valueOf(vals[k]), Integer.valueOf(vals[m]) });

              int neighbor = -1;
              switch (CardBattleScene.Direction.fromIndex(k)) {
              case LEFT:
                neighbor = getLeftSlot(slot);
                break;
              case TOP:
                neighbor = getTopSlot(slot);
                break;
              case RIGHT:
                neighbor = getRightSlot(slot);
                break;
              case BOTTOM:
                neighbor = getBottomSlot(slot);
                break;
              default:
                neighbor = -1;
                break;
              }

              if (neighbor == -1) continue;
              TriadCard nt = getFieldCard(neighbor);
              if (nt != null)
              {
                addPlusTelop(new CardBattleScene.TelopEntry(nt, EnumUtil.getEnumConstant(TriadCard.Edge.class, k)));
              }
            }
          }
          int m = this.plusTelops.size();

          logInfo("Plus....Size(%d)", new Object[] { Integer.valueOf(m) });

          // Every plus entry becomes a capture; a card already queued only has its edge updated.
          if (m > 0) {
            for (int k = 0; k < m; k++) {
              CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.plusTelops.get(k);
              CardBattleScene.TelopEntry f = findTelopFor(u.getCard());
              if (f == null)
                addTelop(new CardBattleScene.TelopEntry(u.getCard(), u.getEdge()));
              else {
                f.setEdge(u.getEdge());
              }
            }
          }
        }
      }
    }
    else {
      // Waits until all ten cards are idle before moving to the battle step layer.
      for (j = 0; j < 10; j++)
        if (!this.cards[j].isIdle())
        {
          return;
        }

      setLayerNow(17);
    }
  }

  /**
   * Layer 17: plays out the captures found by updateCombinations as a small step machine. It then
   * decides where the game goes next: back to layer 16 for a combo pass, to the turn swap at layer
   * 18 while any board slot is empty, or to the result at layer 19 when all nine slots are filled.
   */
  protected void updateBattleStep() {
    int l;
    if (getElapsed() == 0)
    {
      setBattleStep(CardBattleScene.BattleStep.CARD_MOVE_WAIT);
    }

    // The machine also starts from CARD_MOVE_WAIT when the step was left at NONE.
    if (getStep() == CardBattleScene.BattleStep.NONE)
    {
      setBattleStep(CardBattleScene.BattleStep.CARD_MOVE_WAIT);
    }

    switch (getStep())
    {
    case CARD_MOVE_WAIT:
      for (int i = 0; i < 10; i++) {
        if (this.cards[i].isAnimating()) {
          return;
        }
      }
      // Snaps every board card to its slot center before the flips, so any card still mid-move
      // ends exactly on its slot.
      for (int i = 0; i < 9; i++) {
        TriadCard t = getFieldCard(i);
        if (t != null) {
          t.setPositionFrom(getFieldPosition(i));
        }
      }
      l = this.telopQueue.size();
      // Drops queue entries whose card already has the current side's colour. Owner and side are
      // matched by ordinal.
      for (int i = 0; i < l; i++) {
        CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
        if (u.getCard().getOwner().ordinal() == this.state5.currentSide.ordinal()) {
          this.telopQueue.nullify(u);
        }
      }
      this.telopQueue.compact();
      int remaining = this.telopQueue.size();
      // When anything is captured, the telop choice is plus (two or more plus entries) first, then
      // same, then the 1-beats-10 case, then a combo pass. With no captures, or none of these
      // cases, the flips start at once.
      CardBattleScene.BattleStep next = CardBattleScene.BattleStep.CARD_REVERSE;
      if (remaining > 0) {
        if (this.plusTelops.size() >= 2) {
          next = CardBattleScene.BattleStep.TELOP_OPEN_PLUS;
        } else if (this.sameTelops.size() >= 2) {
          next = CardBattleScene.BattleStep.TELOP_OPEN_SAME;
        } else if (this.aceKiller) {
          next = CardBattleScene.BattleStep.TELOP_OPEN_ACE_KILLER;
        } else if ((this.comboCount >= 1) && (remaining > 0)) {
          logInfo("COMBO!!!! %d", new Object[] { Integer.valueOf(this.comboCount) });
          next = CardBattleScene.BattleStep.TELOP_OPEN_COMBO;
        }
      }
      setBattleStep(next);
      break;
    case TELOP_OPEN_PLUS:
    case TELOP_OPEN_SAME:
    case TELOP_OPEN_ACE_KILLER:
    case TELOP_OPEN_COMBO:
      // The hover effect goes on the plus cards, else on the same cards, else on the queued
      // captures, following the same order as the telop choice.
      if (this.plusTelops.size() >= 2) {
        l = this.plusTelops.size();
        for (int i = 0; i < l; i++) {
          CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.plusTelops.get(i);
          u.getCard().startHoverEffect();
        }
      } else if (this.sameTelops.size() >= 2) {
        l = this.sameTelops.size();
        for (int i = 0; i < l; i++) {
          CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.sameTelops.get(i);
          u.getCard().startHoverEffect();
        }
      } else {
        l = this.telopQueue.size();
        for (int i = 0; i < l; i++) {
          CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
          u.getCard().startHoverEffect();
        }

      }

      AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_SAME));

      Vec3 r = new Vec3(0.0F, 0.0F, -10.0F);
      if (getStep() == CardBattleScene.BattleStep.TELOP_OPEN_PLUS) {
        this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGamePlusEffect(GraphicRenderer.SlotType.NONE, r), this);
      }
      else if (getStep() == CardBattleScene.BattleStep.TELOP_OPEN_SAME) {
        this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameSameEffect(GraphicRenderer.SlotType.NONE, r), this);
      }
      else if (getStep() == CardBattleScene.BattleStep.TELOP_OPEN_ACE_KILLER) {
        this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameAceKillerEffect(GraphicRenderer.SlotType.NONE, r), this);
      }
      else if (getStep() == CardBattleScene.BattleStep.TELOP_OPEN_COMBO) {
        this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameComboEffect(GraphicRenderer.SlotType.NONE, r), this);
      }

      setBattleStep(CardBattleScene.BattleStep.TELOP_WAIT); break;
    case TELOP_WAIT:
      // Waits until both the card hover effects and the telop effect have finished.
      boolean ok = false;
      for (int i = 0; i < 10; i++) {
        if (this.cards[i].isHoverEffectActive()) {
          ok = true; break;
        }
      }
      if ((!ok) && (!TripleTriadScene.hudLayer.hasId(this.telopEffectId))) {
        setBattleStep(CardBattleScene.BattleStep.CARD_REVERSE);
      }
      break;
    case CARD_REVERSE:
      l = this.telopQueue.size();
      for (int i = 0; i < l; i++) {
        CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
        TriadCard t = u.getCard();
        Vec3 p = t.getPosition();
        // Lifts the card to z -30, then flips it and gives it the current side's colour. The
        // FlipState is chosen by the capturing edge's ordinal, so each edge maps to its own flip.
        t.setPosition(p.x, p.y, -30.0F);
        t.flipToOwner(EnumUtil.getEnumConstant(TriadCard.FlipState.class, u.getEdge().ordinal()), EnumUtil.getEnumConstant(TriadCard.CardOwner.class, this.state5.currentSide.ordinal()));

        if (this.state5.currentSide.ordinal() == TriadCard.CardOwner.BLUE.ordinal()) {
          TripleTriadScene.hudLayer.add(new CardTwinkleEffect(GraphicRenderer.SlotType.NONE, new Vec3(p.x, p.y, -30.1F), CardTwinkleEffect.Color.BLUE), this);
        } else {
          TripleTriadScene.hudLayer.add(new CardTwinkleEffect(GraphicRenderer.SlotType.NONE, new Vec3(p.x, p.y, -30.1F), CardTwinkleEffect.Color.RED), this);
        }

      }

      setBattleStep(CardBattleScene.BattleStep.CARD_REVERSE_WAIT); break;
    case CARD_REVERSE_WAIT:
      // Waits for every card to go idle, so that the counts below see the final colours.
      for (int i = 0; i < 10; i++) {
        if (!this.cards[i].isIdle())
        {
          return;
        }
      }
      for (int i = 0; i < 9; i++) {
        TriadCard t = getFieldCard(i);
        if (t != null) {
          t.setPositionFrom(getFieldPosition(i));
        }
      }

      // The score is refreshed after the flips, which also plays the score effect for any side
      // whose count rose.
      updateScoreNumbers();
      this.placedCards.clear();

      // On the first pass, a chain starts only when same or plus reached two entries, since the
      // condition reduces to that. The captured cards then become placedCards and comboCount
      // becomes 1. On later passes, any capture extends the chain.
      if (this.comboCount == 0) {
        int sameCount = this.sameTelops.size();
        int plusCount = this.plusTelops.size();
        int queueCount = this.telopQueue.size();

        if (((sameCount >= 2) || (plusCount >= 2) || (queueCount > 0)) && ((sameCount >= 2) || (plusCount >= 2))) {
          boolean placed = false;
          for (int i = 0; i < queueCount; i++) {
            CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
            this.placedCards.add(u.getCard());
            placed = true;
          }
          if (placed) this.comboCount += 1;
        }
      } else {
        int queueCount = this.telopQueue.size();
        if (queueCount > 0) {
          this.comboCount += 1;
          for (int i = 0; i < queueCount; i++) {
            CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
            this.placedCards.add(u.getCard());
          }
        }
      }
      clearTelopQueue();
      clearSameList();
      clearPlusList();

      this.aceKiller = false;

      // A non-empty placedCards means a combo pass, so the scene returns to layer 16 with those
      // cards.
      if (this.placedCards.size() > 0)
      {
        setLayerNow(16);
      }
      else
      {
        logInfo("FieldCheck--------------------", new Object[0]);
        int placedSlotCount = 0;
        // Counts the filled board slots. For example, eight filled slots go to the turn swap and
        // nine go to the result.
        for (int c = 0; c < 9; c++) {
          if (this.state5.fieldCards[c] != -1) {
            logInfo("[%d]:SET", new Object[] { Integer.valueOf(c) });
            placedSlotCount++;
          } else {
            logInfo("[%d]:Types.UNSET", new Object[] { Integer.valueOf(c) });
          }
        }

        if (placedSlotCount < 9)
        {
          setLayerNow(18);
        } else
          setLayerNow(19);
      }
      break;
    default:
      break;
    }
  }

  /**
   * Layer 18: hands the turn to the other side. The first tick plays the frame animation that
   * moves the turn marker. When sprite 8 stops, the clock and gem are reset and the scene enters
   * the next side's turn layer, 10 or 13.
   */
  protected void updateTurnSwap()
  {
    if (getElapsed() == 0)
    {
      if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
        this.startTime = TimeUtil.nowSeconds();
      }
      AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_COINTOSS2));
      // Flips currentSide only for the updateTimerDigits call, so the countdown is drawn for the
      // side about to move, then flips it back. The real switch happens once the animation ends.
      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
        this.state5.currentSide = CardBattleScene.Owner.RIVAL;
      } else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
        this.state5.currentSide = CardBattleScene.Owner.PLAYER;
      }

      updateTimerDigits();

      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
        this.state5.currentSide = CardBattleScene.Owner.RIVAL;
      } else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
        this.state5.currentSide = CardBattleScene.Owner.PLAYER;
      }

      if ((TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) || (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE))
      {
        hideTimerEffect();
      }

      // While the player is still current, the marker animates towards the rival, and the other
      // way round. rouletteState records which direction, for updateTurnFrame.
      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
        this.rouletteState = CardBattleScene.RouletteState.CHANGE_TO_RIVAL;

        this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, 61, 90);
        this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, 31, 50);
      } else {
        this.rouletteState = CardBattleScene.RouletteState.CHANGE_TO_PLAYER;

        this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, 161, 190);
        this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, 1, 20);
      }
    } else if (!this.sprites[8].isPlaying()) {
      // Resets the outgoing side's gem: with elapsedSeconds at 0, its inset is 0.
      this.elapsedSeconds = 0;
      updateGemTimer();

      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
        this.startTime = TimeUtil.nowSeconds();
        this.rouletteState = CardBattleScene.RouletteState.IDLE;

        this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 101, 130);
        this.sprites[9].setFrame(1);

        this.state5.currentSide = CardBattleScene.Owner.RIVAL;
        setLayerNow(13);
      } else {
        this.startTime = TimeUtil.nowSeconds();
        this.rouletteState = CardBattleScene.RouletteState.IDLE;
        this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 1, 30);
        this.sprites[9].setFrame(31);

        this.state5.currentSide = CardBattleScene.Owner.PLAYER;
        setLayerNow(10);
      }
      // Draws the timer digits for the new side.
      updateTimerDigits();
    }
  }

  /**
   * Drains the current side's gem part in step with elapsedSeconds. It insets the part from the
   * top by elapsedSeconds/60 of its height and moves the pivot by the same amount; for example, a
   * height of 120 after 30 seconds gives an inset of 60. Past 60 seconds nothing changes. In the
   * networked modes, the hurry-up effect is shown from 40 seconds on.
   */
  protected void updateGemTimer() {
    if (this.elapsedSeconds <= 60) {
      String name;

      if (this.state5.currentSide == CardBattleScene.Owner.PLAYER)
      {
        name = "gem_player";
      } else {
        name = "gem_enemy";
      }
      CardBattleScene.Side side = this.state5.currentSide == CardBattleScene.Owner.PLAYER ? CardBattleScene.Side.PLAYER : CardBattleScene.Side.RIVAL;

      Vec2 size = this.sprites[9].getContentSize(name);
      float h = this.elapsedSeconds * (size.y / 60.0F);

      this.sprites[9].setInsets(0.0F, h, 0.0F, 0.0F, name);
      this.sprites[9].setPivot((int)this.gemPositions[side.ordinal()].x, (int)(this.gemPositions[side.ordinal()].y - h), name);

      if ((TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) || (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE))
      {
        if (this.elapsedSeconds >= 40) showTimerEffect(); else
          hideTimerEffect();
      }
    }
  }

  /**
   * Layer 19. On its first tick it decides win, loss or draw from the card colours, stores and
   * saves the result, plays its sound and shows the result telop. Once the telop has left the HUD,
   * it closes any networked connection and goes to layer 20 with next scene 2.
   */
  protected void updateResult() {
    this.menus[2].hide();

    if (getElapsed() == 0)
    {
      int playerCount = 0;
      int enemyCount = 0;
      // Counts all ten cards, including those still in a hand. For example, 6 blue against 4 red
      // is a win.
      for (int i = 0; i < 10; i++) {
        if (this.cards[i].getOwner() == TriadCard.CardOwner.BLUE)
        {
          playerCount++;
        } else if (this.cards[i].getOwner() == TriadCard.CardOwner.RED) {
          enemyCount++;
        }
      }

      if (playerCount > enemyCount)
        TripleTriadScene.resultType = TripleTriadScene.BattleResult.WIN;
      else if (playerCount < enemyCount)
        TripleTriadScene.resultType = TripleTriadScene.BattleResult.LOSE;
      else if (playerCount == enemyCount) {
        TripleTriadScene.resultType = TripleTriadScene.BattleResult.DRAW;
      }

      // The debug menu can force the result, overriding the count.
      if (Config.debugMode) {
        if (TripleTriadScene.debugMenu.isWin()) {
          TripleTriadScene.resultType = TripleTriadScene.BattleResult.WIN;
          AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        } else if (TripleTriadScene.debugMenu.isLose()) {
          TripleTriadScene.resultType = TripleTriadScene.BattleResult.LOSE;
          AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        } else if (TripleTriadScene.debugMenu.isDraw()) {
          TripleTriadScene.resultType = TripleTriadScene.BattleResult.DRAW;
          AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DECIDE));
        }
      }

      // When a rival key is set, each saved rival card value v becomes (v ^ key) - (map ^ key),
      // the same transform stepLoadAssets applies to rival deck ids.
      if (this.rivalKeys[1] != -1) {
        for (int i = 0; i < 5; i++) {
          int a = TripleTriadScene.settings.getRivalCard(i);

          int b = this.rivalKeyMap[1][i];

          a ^= this.rivalKeys[1];
          b ^= this.rivalKeys[1];
          a -= b;

          TripleTriadScene.settings.setRivalCard(i, a);
        }
      }

      TripleTriadScene.settings.setGameResult(TripleTriadScene.resultType);
      TripleTriadScene.settings.setGameState(TripleTriadScene.GamePhase.RESULT);
      TripleTriadScene.settings.save();

      ResultType resultType = ResultType.DRAW;
      if (TripleTriadScene.resultType == TripleTriadScene.BattleResult.WIN) {
        resultType = ResultType.YOU_WIN;

        TripleTriadScene.playSound(TripleTriadScene.SoundId.BGM_RESULT, 0);
      } else if (TripleTriadScene.resultType == TripleTriadScene.BattleResult.LOSE) {
        resultType = ResultType.YOU_LOSE;

        // Sets channel 0 of the effect pool to half volume before the loss sound; the draw branch
        // does the same.
        AppController.audioManager.effectChannels.setChannelVolume(SoundManager2.SmallChannelPool.SmallChannelIndex.CHANNEL_0, 0.5F);
        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_LOSE));
      } else if (TripleTriadScene.resultType == TripleTriadScene.BattleResult.DRAW) {
        resultType = ResultType.DRAW;

        AppController.audioManager.effectChannels.setChannelVolume(SoundManager2.SmallChannelPool.SmallChannelIndex.CHANNEL_0, 0.5F);
        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_DRAW));
      }

      showResultTelop(resultType);
    }
    else if (!TripleTriadScene.hudLayer.hasId(this.telopEffectId)) {
      if ((TripleTriadScene.gameMode != TripleTriadScene.GameMode.SINGLE) && (TripleTriadScene.gameMode != TripleTriadScene.GameMode.DEBUG) && (TripleTriadScene.gameMode != TripleTriadScene.GameMode.TUTORIAL)) {
        // Bluetooth: drops a known peer by connecting to it and then disconnecting, clears peerId,
        // and starts a new session in the role this device had.
        if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) {
          if (TripleTriadScene.matchPlayer.peerId != null)
          {
            TripleTriadScene.bluetoothMessenger.connectTo2(TripleTriadScene.matchPlayer.peerId);
            TripleTriadScene.bluetoothMessenger.disconnect();

            TripleTriadScene.matchPlayer.peerId = null;
          }

          TripleTriadScene.bluetoothMessenger.setAddress(TripleTriadScene.matchPlayer.peerId);
          if (TripleTriadScene.playerSide == TripleTriadScene.PlayerSide.HOST)
            TripleTriadScene.bluetoothMessenger.startSession(BluetoothMessenger.Role.HOST);
          else
            TripleTriadScene.bluetoothMessenger.startSession(BluetoothMessenger.Role.GUEST);
        }
        else
        {
          // The other networked mode closes the online connection.
          TripleTriadScene.onlineMessenger.close();
        }
      }

      this.nextSceneId = 2;

      setLayerNow(20);
    }
  }

  /**
   * Layer 20: on its first tick it clears the board entries and fades to black. Once the fade
   * ends, it restarts the touch effect in white and terminates with nextSceneId.
   */
  protected void updateExitScene() {
    if (getElapsed() == 0)
    {
      resetFieldOwners();
      clearOpenCards();

      TripleTriadScene.blackLayer.fadeInBlack();
      TripleTriadScene.touchEffect.setTypeId(TouchEffect.EffectColor.WHITE);
      TripleTriadScene.touchEffect.stop();
    } else if (!TripleTriadScene.blackLayer.isFading()) {
      TripleTriadScene.touchEffect.start();
      terminate(this.nextSceneId);
    }
  }

  /**
   * Layer 21 does nothing on each tick.
   */
  protected void updateIdle()
  {
  }

  /**
   * layoutReady is set first, so the layout call at the end actually builds the
   * layout.
   */
  protected void loadTextures()
  {
    this.layoutReady = true;
    // Sprites 16 and 17 both use the avatar layout (entry 31). Each side's picture goes into the
    // layout's hook part below.
    this.sprites[16].loadTextureAuto(getAvatarPath(31));
    this.sprites[17].loadTextureAuto(getAvatarPath(31));
    this.sprites[6].loadTextureAuto(getAvatarPath(17));
    this.sprites[7].loadTextureAuto(getAvatarPath(16));

    this.sprites[13].loadTextureAuto(getAvatarPath(27));
    this.sprites[14].loadTextureAuto(getAvatarPath(28));
    // The field highlight animation is paused at load.
    this.sprites[14].pause();

    this.sprites[9].loadTextureAuto(getAvatarPath(26));
    // The original gem pivots are saved here because updateGemTimer overwrites the pivot.
    this.gemPositions[0] = this.sprites[9].getPivot("gem_player");
    this.gemPositions[1] = this.sprites[9].getPivot("gem_enemy");

    this.sprites[11].loadTextureAuto(getAvatarPath(22));
    this.sprites[12].loadTextureAuto(getAvatarPath(22));

    this.sprites[10].loadTextureAuto(getAvatarPath(32));

    this.sprites[16].loadPartTexture(this.avatarPaths[0], "hook");
    Bitmap bitmap;
    Vec2 user;
    boolean useProfile;
    // Player picture: when the online service is active and returns a small image, that image
    // replaces the hook part, mirrored with MILLOR_V and scaled to fit the part's content size.
    // For example, 64 by 64 content and a 128 by 128 bitmap give a scale of 0.5. Otherwise the
    // avatar file stays.
    if ((TripleTriadScene.onlineMessenger != null) && (TripleTriadScene.onlineMessenger.isActive()) && ((bitmap = TripleTriadScene.onlineMessenger.loadImage(OnlineMessenger.ImageSize.SMALL)) != null))
    {
      user = this.sprites[16].getContentSize("hook");
      this.sprites[16].loadPartTexture(bitmap, "hook");
      this.sprites[16].setPartBounds(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(), "hook");
      this.sprites[16].setFlipMode(Sprite.FlipMode.MILLOR_V);
      this.sprites[16].setScale(user.x / bitmap.getWidth(), user.y / bitmap.getHeight(), 1.0F, "hook");
      useProfile = true;
    }
    else
    {
      useProfile = false;
    }

    if (!useProfile) {
      this.sprites[16].loadPartTexture(this.avatarPaths[0], "hook");
    }

    // hasIcon tells the layout methods to offset the hook part for the loaded picture.
    this.hasIcon[0] = useProfile;

    this.sprites[17].loadPartTexture(this.avatarPaths[1], "hook");
    Bitmap rivalBitmap;
    boolean rivalProfile;

    // Rival picture from the online service, used only in the game-service mode and not mirrored.
    if ((TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) && (TripleTriadScene.onlineMessenger != null) && (TripleTriadScene.onlineMessenger.isActive()) && ((rivalBitmap = TripleTriadScene.onlineMessenger.loadOpponentImage(0)) != null))
    {
      user = this.sprites[17].getContentSize("hook");
      this.sprites[17].loadPartTexture(rivalBitmap, "hook");
      this.sprites[17].setPartBounds(0.0F, 0.0F, rivalBitmap.getWidth(), rivalBitmap.getHeight(), "hook");
      this.sprites[17].setScale(user.x / rivalBitmap.getWidth(), user.y / rivalBitmap.getHeight(), 1.0F, "hook");

      rivalProfile = true;
    }
    else
    {
      rivalProfile = false;
    }
    if (!rivalProfile) {
      this.sprites[17].loadPartTexture(this.avatarPaths[1], "hook");
    }

    this.hasIcon[1] = rivalProfile;

    int count = textLength(TripleTriadScene.saveData.playerName.getValue());
    logInfo("%s(%d)", new Object[] { TripleTriadScene.saveData.playerName.getValue(), Integer.valueOf(count) });
    // A name longer than eleven characters keeps its first ten and gets an ellipsis, so a
    // 15-character name shows as 11 characters. Length is counted in UTF-16 units.
    if (count > 11)
    {
      String shortName = truncateName(new String(TripleTriadScene.saveData.playerName.getValue()));

      this.playerNames[0].setValue(shortName);
      logInfo("f_userNames[ USER_PLAYER ] = %s", new Object[] { this.playerNames[0].getValue() });
    }
    else
    {
      this.playerNames[0].setValue(TripleTriadScene.saveData.playerName.getValue());
    }

    // Rival names are cut only in the two networked modes.
    if ((TripleTriadScene.gameMode != TripleTriadScene.GameMode.MULTI_GAMESERVICE) && (TripleTriadScene.gameMode != TripleTriadScene.GameMode.MULTI_BLUETOOTH))
    {
      this.playerNames[1].setValue(TripleTriadScene.playerInfo.getValue());
    }
    else if (textLength(TripleTriadScene.playerInfo.getValue()) > 11)
    {
      String shortName = truncateName(new String(TripleTriadScene.playerInfo.getValue()));

      this.playerNames[1].setValue(shortName);
    }
    else
    {
      this.playerNames[1].setValue(TripleTriadScene.playerInfo.getValue());
    }

    // Builds the layout for the current orientation, now that layoutReady is set.
    layout(AppController.graphicRenderer.pipeline.currentSide());
  }

  /**
   * Deals a card with no key, by calling placeCard with -1.
   */
  protected int createCard(int serial, int cardId, TriadCard.CardOwner owner, boolean hidden)
  {
    return placeCard(serial, cardId, owner, hidden, -1);
  }

  /**
   * Also passes -1 as the key index.
   */
  protected int placeCard(int serial, int cardId, TriadCard.CardOwner owner, boolean hidden, int key)
  {
    return placeCardAtLayer(serial, cardId, owner, hidden, key, -1);
  }

  /**
   * Takes the first free pool card (getId() of -1), resets it, and gives it the id, serial, owner
   * and key. It returns the pool index, or -1 when all ten cards are in use. Rival cards are dealt
   * face down unless rule bit 0 is set, or rule bit 1 is set and randomFlags[(i / 2) % 5] is true;
   * for example, pool index 6 reads flag 3. Cards of any other owner are dealt face up.
   */
  protected int placeCardAtLayer(int serial, int cardId, TriadCard.CardOwner owner, boolean hidden, int key, int keyIndex)
  {
    for (int i = 0; i < 10; i++)
    {
      if (this.cards[i].getId() == -1)
      {
        TriadCard card1 = this.cards[i];
        card1.resetState();
        card1.setIdMask(key, keyIndex);
        card1.setId(cardId);
        card1.setIndex(serial);
        card1.setTypeId(owner);

        TriadCard.FlipState facing;
        if (owner == TriadCard.CardOwner.RED) {
          if ((!TripleTriadScene.isFlagBitSet(0)) && ((!TripleTriadScene.isFlagBitSet(1)) || (!this.randomFlags[(i / 2 % 5)])))
          {
            facing = TriadCard.FlipState.BACK;
          }
          else
          {
            facing = TriadCard.FlipState.SURFACE;
          }
        }
        else {
          // Tutorial cards get a base offset of 3 on every edge, and the debug options can set all
          // edges to 10 or -10.
          if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.TUTORIAL)
          {
            card1.setBaseOffset(new Rect4(3.0F, 3.0F, 3.0F, 3.0F));
          }
          if (Config.debugMode) {
            Rect4 temp;
            if (TripleTriadScene.debugMenu.isAllCardsAce()) {
              temp = new Rect4(10.0F, 10.0F, 10.0F, 10.0F);
              card1.setBaseOffset(temp);
            } else if (TripleTriadScene.debugMenu.isAllCardsOne()) {
              temp = new Rect4(-10.0F, -10.0F, -10.0F, -10.0F);
              card1.setBaseOffset(temp);
            }
          }
          facing = TriadCard.FlipState.SURFACE;
        }
        card1.flipTo(facing);
        // The dealt card is shown; its model stays hidden from attach until then.
        card1.setSelected();

        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the neighbouring board slot in a direction, or -1 at the board edge or for NUM. For
   * example, slot 4 gives 3, 1, 5 and 7.
   */
  protected int getAdjacentSlot(int a, CardBattleScene.Direction d)
  {
    switch (d)
    {
    case LEFT:
      return getLeftSlot(a);
    case TOP:
      return getTopSlot(a);
    case RIGHT:
      return getRightSlot(a);
    case BOTTOM:
      return getBottomSlot(a);
    default:
      return -1;
    }
  }

  /**
   * Returns the board slot whose hit box holds the point, or -1. Each box reaches 65 units either
   * side of the slot center in x and 81 units in y; for example, a center at (100, 200) covers x
   * 35 to 165 and y 119 to 281. Slots are tested in index order, so the lowest index wins where
   * boxes overlap.
   */
  protected int findFieldSlot(Vec2 p)
  {
    for (int i = 0; i < 9; i++)
    {
      Vec3 r = getFieldPosition(i);

      float w = 65.0F;
      float h = 81.0F;
      if ((r.x - w <= p.x) && (r.x + w >= p.x) && (r.y - h <= p.y) && (r.y + h >= p.y))
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the hand slot holding the card's serial for that side, or -1.
   */
  protected int findHandIndex(CardBattleScene.Side side, TriadCard card)
  {
    for (int i = 0; i < 5; i++)
    {
      if ((this.state5.handCards[side.ordinal()][i] != -1) && (this.state5.handCards[side.ordinal()][i] == card.getIndex()))
      {
        return i;
      }
    }

    return -1;
  }

  /**
   * This returns null when the hand entry is -1 or no card has that serial.
   */
  protected TriadCard getHandCard(CardBattleScene.Side i, int index)
  {
    // Maps the serial stored in the hand slot back to its pool card by matching getIndex().
    for (int j = 0; j < 10; j++)
    {
      if (this.state5.handCards[i.ordinal()][index] != -1)
      {
        if (this.cards[j].getIndex() == this.state5.handCards[i.ordinal()][index])
        {
          return this.cards[j];
        }
      }
    }
    return null;
  }

  /**
   * Returns the queued capture entry for this card, compared by reference, or null. Same and plus
   * use it to avoid queuing a card twice.
   */
  protected CardBattleScene.TelopEntry findTelopFor(TriadCard b)
  {
    int count = this.telopQueue.size();
    for (int i = 0; i < count; i++)
    {
      CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
      if (u.getCard() == b)
      {
        return u;
      }
    }

    return null;
  }

  protected CardBattleScene.TelopEntry addTelop(CardBattleScene.TelopEntry u)
  {
    this.telopQueue.add(u);
    return u;
  }

  @Override
  public void onAttach()
  {
    logInfo("OnAwake", new Object[0]);
  }

  protected void setFieldOwner(int a, int v)
  {
    this.state5.fieldCards[a] = v;
  }

  protected void setFieldCard(int a, TriadCard b)
  {
    this.state5.fieldCards[a] = b.getIndex();
  }

  /**
   * Chooses the layout by screen side: TOP and BOTTOM use the vertical layout, LEFT and RIGHT the
   * horizontal one.
   */
  @Override
  protected void layout(DisplayManager.Side i)
  {
    if (!this.layoutReady) {
      return;
    }

    switch (i) {
    case TOP:
    case BOTTOM:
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

  protected void setBattleStep(BattleStep s)
  {
    this.battleStep = s;
  }

  /**
   * Adds the telop for the result and keeps its id in telopEffectId, which updateResult waits on.
   */
  protected void showResultTelop(ResultType resultType)
  {
    Vec3 p = new Vec3(0.0F, 0.0F, -10.0F);
    if (resultType == ResultType.YOU_WIN)
      this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameWinEffect(GraphicRenderer.SlotType.NONE, p), this);
    else if (resultType == ResultType.YOU_LOSE)
      this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameLoseEffect(GraphicRenderer.SlotType.NONE, p), this);
    else if (resultType == ResultType.DRAW)
      this.telopEffectId = TripleTriadScene.hudLayer.add(new TelopGameDrawEffect(GraphicRenderer.SlotType.NONE, p), this);
  }

  /**
   * Shows a side's hand highlight at rest, with no slide. The layout methods use it to restore the
   * highlight.
   */
  protected void showHighlight(CardBattleScene.Side i)
  {
    setHandHighlight(i, false);
  }

  /**
   * Writes a serial, or -1 to empty the slot, into a hand slot.
   */
  protected void setHandOwner(CardBattleScene.Side i, int k, int c)
  {
    this.state5.handCards[i.ordinal()][k] = c;
  }

  protected void setHandCardSlot(CardBattleScene.Side i, int j, TriadCard card)
  {
    this.state5.handCards[i.ordinal()][j] = card.getIndex();
  }

  /**
   * Builds the avatar path from the common Avatar folder and a file name.
   */
  protected void setAvatarPath(CardBattleScene.Side i, String s)
  {
    this.avatarPaths[i.ordinal()] = "";
    this.avatarPaths[i.ordinal()] = "TripleTriad/Graphics/common/Avatar/";
    this.avatarPaths[i.ordinal()] += s;
  }

  /**
   * Shows the side's part of sprite 13 for the current orientation. With hasLerp, the part starts
   * 100 units out (rival: +100 in y when vertical, -100 in x when horizontal; player: the opposite
   * signs) and tweens back to zero offset over 10 ticks. Without hasLerp, the part is placed at
   * zero offset at once.
   */
  protected void setHandHighlight(CardBattleScene.Side i, boolean hasLerp)
  {
    this.handHighlighted[i.ordinal()] = true;

    Vec3 offs = new Vec3(0.0F, 0.0F, 0.0F);

    if (i == CardBattleScene.Side.RIVAL)
    {
      if (AppController.graphicRenderer.pipeline.isVertical())
      {
        this.sprites[13].showPart("red_v");
        if (hasLerp)
        {
          this.sprites[13].setOffset(0.0F, 100.0F, 0.0F, "red_v");
          this.sprites[13].setOffsetTween(offs, 10, MathUtil.Easing.SUB, 0, "red_v");
          return;
        }
        this.sprites[13].setOffset(offs.x, offs.y, offs.z, "red_v");
      }
      else
      {
        this.sprites[13].showPart("red_h");
        if (hasLerp)
        {
          this.sprites[13].setOffset(-100.0F, 0.0F, 0.0F, "red_h");
          this.sprites[13].setOffsetTween(offs, 10, MathUtil.Easing.SUB, 0, "red_h");
          return;
        }
        this.sprites[13].setOffset(offs.x, offs.y, offs.z, "red_h");
      }
    }
    else if (i == CardBattleScene.Side.PLAYER)
    {
      if (AppController.graphicRenderer.pipeline.isVertical())
      {
        this.sprites[13].showPart("blue_v");
        if (hasLerp)
        {
          this.sprites[13].setOffset(0.0F, -100.0F, 0.0F, "blue_v");
          this.sprites[13].setOffsetTween(offs, 10, MathUtil.Easing.SUB, 0, "blue_v");
          return;
        }
        this.sprites[13].setOffset(offs.x, offs.y, offs.z, "blue_v");
      }
      else
      {
        this.sprites[13].showPart("blue_h");
        if (hasLerp)
        {
          this.sprites[13].setOffset(100.0F, 0.0F, 0.0F, "blue_h");
          this.sprites[13].setOffsetTween(offs, 10, MathUtil.Easing.SUB, 0, "blue_h");
          return;
        }
        this.sprites[13].setOffset(offs.x, offs.y, offs.z, "blue_h");
      }
    }
  }

  /**
   * Decides whether the placed card's edge captures the neighbour's facing edge in direction d.
   * Normally a strictly greater value wins: left 7 against the neighbour's right 5 captures, while
   * 5 against 5 does not. Rule bit 5 reverses this to strictly smaller. Without bit 5, rule bit 6
   * also lets an edge of 1 beat a facing 10, and it sets aceKiller as a side effect.
   */
  protected boolean isBeaten(CardBattleScene.Direction d, Rect4 playerEdges, Rect4 targetEdges)
  {
    switch (d)
    {
    case LEFT:
      if (TripleTriadScene.isFlagBitSet(5))
      {
        if (playerEdges.left < targetEdges.right)
        {
          return true;
        }
      }
      else
      {
        if (playerEdges.left > targetEdges.right)
        {
          return true;
        }

        if ((TripleTriadScene.isFlagBitSet(6)) && (playerEdges.left == 1.0F) && (targetEdges.right == 10.0F))
        {
          this.aceKiller = true;

          return true;
        }
      }
      break;
    case TOP:
      if (TripleTriadScene.isFlagBitSet(5))
      {
        if (playerEdges.top < targetEdges.bottom)
        {
          return true;
        }
      }
      else
      {
        if (playerEdges.top > targetEdges.bottom)
        {
          return true;
        }

        if ((TripleTriadScene.isFlagBitSet(6)) && (playerEdges.top == 1.0F) && (targetEdges.bottom == 10.0F))
        {
          this.aceKiller = true;

          return true;
        }
      }
      break;
    case RIGHT:
      if (TripleTriadScene.isFlagBitSet(5))
      {
        if (playerEdges.right < targetEdges.left)
        {
          return true;
        }
      }
      else
      {
        if (playerEdges.right > targetEdges.left)
        {
          return true;
        }

        if ((TripleTriadScene.isFlagBitSet(6)) && (playerEdges.right == 1.0F) && (targetEdges.left == 10.0F))
        {
          this.aceKiller = true;

          return true;
        }
      }
      break;
    case BOTTOM:
      if (TripleTriadScene.isFlagBitSet(5))
      {
        if (playerEdges.bottom < targetEdges.top)
        {
          return true;
        }
      }
      else
      {
        if (playerEdges.bottom > targetEdges.top)
        {
          return true;
        }

        if ((TripleTriadScene.isFlagBitSet(6)) && (playerEdges.bottom == 1.0F) && (targetEdges.top == 10.0F))
        {
          this.aceKiller = true;

          return true;
        }
      }
      break;
    default:
      break;
    }
    return false;
  }

  /**
   * Builds the portrait layout. It loads the vertical background, header, footer, hand areas and
   * play layout, and reads every hook position the game uses: hand slots, board centers, rule
   * icons, scores, timer, roulette, names and avatars. It then re-applies the highlights and moves
   * cards to their new positions. It runs again on each orientation change, so state flags such as
   * handHighlighted decide what is shown.
   */
  protected void layoutVertical()
  {
    logInfo("UpdateLayoutVertical", new Object[0]);

    new Vec3(0.0F, 0.0F, 0.0F);

    this.sprites[0].loadTextureAuto(getAvatarPath(11));
    this.sprites[0].setPosition(0.0F, 0.0F, 100.0F);

    this.sprites[1].loadTextureAuto(getAvatarPath(3));
    this.sprites[1].setPosition(0.0F, 0.0F, 100.0F);
    this.sprites[1].setAlign(Sprite.Edge.TOP, null, true);

    // The rival's hand slots come from the header hooks hook_enemy_hand_1..5.
    for (int i = 0; i < 5; i++) {
      String handSpot = "hook_enemy_hand_" + (i + 1);
      Vec3 posHand1 = this.sprites[1].getScreenPosition(handSpot);
      this.handPositions[1][i].x = posHand1.x;
      this.handPositions[1][i].y = posHand1.y;
    }

    this.sprites[2].loadTextureAuto(getAvatarPath(1));
    this.sprites[2].setPosition(0.0F, 0.0F, 100.0F);
    this.sprites[2].setAlign(Sprite.Edge.BOTTOM, null, true);

    for (int i = 0; i < 5; i++) {
      String handSpot = "hook_player_hand_" + (i + 1);
      Vec3 posHand1 = this.sprites[2].getScreenPosition(handSpot);
      this.handPositions[0][i].x = posHand1.x;
      this.handPositions[0][i].y = posHand1.y;
    }

    Vec3 at = this.sprites[1].getScreenPosition("hook_enemy_area");
    this.sprites[3].loadTextureAuto(getAvatarPath(13));
    this.sprites[3].setPosition(at.x, at.y, 100.0F);

    at = this.sprites[2].getScreenPosition("hook_player_area");
    this.sprites[4].loadTextureAuto(getAvatarPath(13));
    this.sprites[4].setPosition(at.x, at.y, 100.0F);

    this.sprites[5].loadTextureAuto(getAvatarPath(6));
    this.sprites[5].setPosition(0.0F, 0.0F, 100.0F);
    this.sprites[5].pause();

    // Board centers are read with getBasePosition from the play layout; cardCenters index i uses
    // hook i + 1.
    for (int i = 0; i < 9; i++) {
      String cardSpot = "hook_center_card_" + (i + 1);
      Vec3 posField = this.sprites[5].getBasePosition(cardSpot);
      this.cardCenters[i].x = posField.x;
      this.cardCenters[i].y = posField.y;
      logInfo("Field[ %d ]:<%f:%f>...%s", new Object[] { Integer.valueOf(i), Float.valueOf(posField.x), Float.valueOf(posField.y), cardSpot });
    }

    // Each set rule bit from 0 to 7 that has rule data gets the next free icon hook, so with bits
    // 2, 3 and 5 set the icons fill hooks 1, 2 and 3. Bit 8 gets no icon here.
    int u = 0;
    for (int i = 0; i < 9; i++)
    {
      if ((!TripleTriadScene.isFlagBitSet(i)) || (i == 8)) {
        continue;
      }
      CardData.RuleData t = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, i);
      if (t == null) {
        continue;
      }
      String cardSpot = "hook_special_icon_" + (u + 1);
      Vec3 posField = this.sprites[5].getBasePosition(cardSpot);

      this.specialIconPositions[u].x = posField.x;
      this.specialIconPositions[u].y = posField.y;

      String iconPath = "TripleTriad/Graphics/" + "<LANGUAGE>/" + t.smallIcon.getValue();

      this.sprites[5].loadPartTexture(iconPath, cardSpot);
      this.sprites[5].hidePart(cardSpot);
      u++;
    }

    // Only the first set trade bit that has rule data gets the single trade icon hook.
    for (int i = 0; i < 3; i++) {
      if (!TripleTriadScene.isFlagBitExtraSet(i))
        continue;
      CardData.RuleData t = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, i);
      if (t == null)
        continue;
      String iconPath = "TripleTriad/Graphics/" + "<LANGUAGE>/" + t.smallIcon.getValue();

      this.sprites[5].loadPartTexture(iconPath, "hook_trade_icon_1");
      this.sprites[5].hidePart("hook_trade_icon_1");

      break;
    }

    // The icons loaded above are hidden; this call shows them again if the intro has already
    // revealed them.
    clearSpecialIcons();

    Vec3 temp = this.sprites[2].getScreenPosition("hook_number_score_player");
    this.sprites[6].setPosition(temp.x, temp.y, 60.0F);
    // Hides the horizontal score parts and shows the vertical ones for both numbers.
    this.sprites[6].hidePart("score_player_1_h");
    this.sprites[6].hidePart("score_player_2_h");

    this.sprites[6].showPart("score_player_1_v");
    this.sprites[6].showPart("score_player_2_v");

    temp = this.sprites[1].getScreenPosition("hook_number_score_enemy");
    this.sprites[7].setPosition(temp.x, temp.y, 60.0F);
    this.sprites[7].hidePart("score_enemy_1_h");
    this.sprites[7].hidePart("score_enemy_2_h");

    this.sprites[7].showPart("score_enemy_1_v");
    this.sprites[7].showPart("score_enemy_2_v");

    updateScoreNumbers();
    // Rebuilds the turn frame for this orientation, using the turn frame hook of the play layout
    // loaded above.
    updateTurnFrame();

    temp = this.sprites[5].getScreenPosition("hook_number_time_0x");
    this.sprites[11].setPosition(temp.x, temp.y, 40.0F);

    temp = this.sprites[5].getScreenPosition("hook_number_time_x0");
    this.sprites[12].setPosition(temp.x, temp.y, 40.0F);

    temp = this.sprites[5].getScreenPosition("hook_font_time");
    this.sprites[10].setPosition(temp.x, temp.y, 40.0F);

    updateTimerDigits();

    // Sprite 13 (hand highlight) and sprite 14 (field highlight) align each coloured part to its
    // screen edge and hide all four parts. The highlight loops below show the ones that are on.
    this.sprites[13].setPosition(0.0F, 0.0F, 70.0F);
    this.sprites[13].setAlign(Sprite.Edge.TOP, "red_v", true);
    this.sprites[13].setAlign(Sprite.Edge.BOTTOM, "blue_v", true);
    this.sprites[13].setAlign(Sprite.Edge.LEFT, "red_h", true);
    this.sprites[13].setAlign(Sprite.Edge.RIGHT, "blue_h", true);
    this.sprites[13].hidePart("blue_h");
    this.sprites[13].hidePart("red_h");
    this.sprites[13].hidePart("blue_v");
    this.sprites[13].hidePart("red_v");

    this.sprites[14].setPosition(0.0F, 0.0F, 99.99F);
    this.sprites[14].setAlign(Sprite.Edge.TOP, "red_v", true);
    this.sprites[14].setAlign(Sprite.Edge.BOTTOM, "blue_v", true);
    this.sprites[14].setAlign(Sprite.Edge.LEFT, "red_h", true);
    this.sprites[14].setAlign(Sprite.Edge.RIGHT, "blue_h", true);
    this.sprites[14].hidePart("blue_h");
    this.sprites[14].hidePart("red_h");
    this.sprites[14].hidePart("blue_v");
    this.sprites[14].hidePart("red_v");

    this.rouletteAnchor = this.sprites[5].getScreenPosition("hook_roulette");

    Vec3 nameSpot = this.sprites[2].getScreenPosition("null_text_player_name");
    nameTexts[0].setFontSize(20);
    nameTexts[0].setText(this.playerNames[0].getValue(), TextRenderer2.Anchor.LEFT);
    nameTexts[0].setPosition(nameSpot);
    nameTexts[0].setColor(IconTable.colors[IconTable.ColorId.ID_02.ordinal()]);

    Vec3 nameSpot2 = this.sprites[1].getScreenPosition("null_text_enemy_name");
    nameTexts[1].setFontSize(20);
    nameTexts[1].setText(this.playerNames[1].getValue(), TextRenderer2.Anchor.LEFT);
    nameTexts[1].setColor(IconTable.colors[IconTable.ColorId.ID_02.ordinal()]);
    nameTexts[1].setPosition(nameSpot2);

    Vec3 iconSpot = this.sprites[5].getScreenPosition("hook_icon_player");
    if (this.hasIcon[0])
    {
      Vec2 userIconSize = this.sprites[16].getContentSize("hook");
      Vec2 textureSize = this.sprites[16].getTextureSize("hook");

      logInfo("USER_PLAYER : textureSize = %f,%f", new Object[] { Float.valueOf(textureSize.x), Float.valueOf(textureSize.y) });

      this.sprites[16].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);

      // Offsets the hook part for a profile picture: x = -W/2 + (W/Tx)·W/2 and y = H/2 -
      // (H/Ty)·H/2, from content size W×H and texture size Tx×Ty. For example, W 64 and Tx 128
      // give x -16.
      this.sprites[16].setOffset(-userIconSize.x * 0.5F + userIconSize.x / textureSize.x * (userIconSize.x * 0.5F), userIconSize.y * 0.5F - userIconSize.y / textureSize.y * (userIconSize.y * 0.5F), 0.0F, "hook");
    }
    else
    {
      this.sprites[16].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);
    }

    iconSpot = this.sprites[5].getScreenPosition("hook_icon_enemy");
    if (this.hasIcon[1])
    {
      Vec2 userIconSize = this.sprites[17].getContentSize("hook");
      Vec2 textureSize = this.sprites[17].getTextureSize("hook");

      this.sprites[17].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);

      this.sprites[17].setOffset(-userIconSize.x * 0.5F + userIconSize.x / textureSize.x * (userIconSize.x * 0.5F), userIconSize.y * 0.5F - userIconSize.y / textureSize.y * (userIconSize.y * 0.5F), 0.0F, "hook");
    }
    else
    {
      this.sprites[17].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);
    }

    // Moves a running auto-play effect to the new hook position.
    if (TripleTriadScene.hudLayer.hasId(this.autoEffectId)) {
      Vec3 autoSpot = this.sprites[5].getScreenPosition("hook_eff_auto");
      ((GameAutoPlayLoopEffect)TripleTriadScene.hudLayer.findById(this.autoEffectId)).setTransform(new Vec3(autoSpot.x, autoSpot.y, 50.0F));
    }

    for (int i = 0; i < 2; i++) {
      if (isHandHighlighted(CardBattleScene.Side.fromIndex(i)))
        showHighlight(CardBattleScene.Side.fromIndex(i));
      else {
        clearHighlight(CardBattleScene.Side.fromIndex(i));
      }
    }
    for (int i = 0; i < 2; i++) {
      if (isFieldHighlighted(CardBattleScene.Side.fromIndex(i)))
        showFieldHighlight(CardBattleScene.Side.fromIndex(i));
      else {
        clearFieldHighlight(CardBattleScene.Side.fromIndex(i));
      }
    }
    // Board cards stop any animation and jump to the new slot centers, keeping their z.
    for (int i = 0; i < 9; i++) {
      TriadCard t = getFieldCard(i);
      if (t == null)
        continue;
      if (t.isAnimating()) t.stopAnimation();

      t.setPosition(this.cardCenters[i].x, this.cardCenters[i].y, t.getPosition().z);
    }

    for (int i = 0; i < 2; i++)
    {
      for (int j = 0; j < 5; j++)
      {
        TriadCard t = getHandCard(CardBattleScene.Side.fromIndex(i), j);

        if (t == null) {
          continue;
        }
        // Hand cards that are still moving ease to the new slot over 5 ticks; cards at rest snap
        // there.
        if (t.isAnimating())
        {
          t.stopAnimation();
          t.setPositionAtLayerEased(getHandPosition(CardBattleScene.Side.fromIndex(i), j), 5, MathUtil.Easing.SUB);
        }
        else t.setPositionFrom(getHandPosition(CardBattleScene.Side.fromIndex(i), j));
      }
    }

    // Once either side has started a turn, the avatar cursor moves to the side to move, found by
    // ordinal.
    if ((this.state5.cardCounts[0] > 0) || (this.state5.cardCounts[1] > 0))
    {
      showTurnEffect(EnumUtil.getEnumConstant(CardBattleScene.Side.class, this.state5.currentSide.ordinal()));
    }
  }

  /**
   * Keeps the turn frame (sprite 8) and gem (sprite 9) correct across layouts. The first call
   * loads the orientation's frame texture, places both sprites at the turn frame hook and hides
   * them. Later calls note the current frames and any running scale-up, reload the texture, and
   * replay the animation described by rouletteState from those frames, so a rotation during the
   * roulette resumes where it was. Finally, a running hurry-up effect is moved to the hook.
   */
  protected void updateTurnFrame() {
    Vec3 t = this.sprites[5].getScreenPosition("hook_icon_turn_frame");
    if (this.turnFrameReady)
    {
      int turnFrame = this.sprites[8].getFrame();
      int gemFrame = this.sprites[9].getFrame();

      Vec3 originalScale = new Vec3(1.0F, 1.0F, 1.0F);

      // A transparent frame has its movement stopped, and both sprites are reset before the
      // reload.
      if (this.sprites[8].isTransparent()) {
        this.sprites[8].stopMove(null);
        this.sprites[8].onReset();

        this.sprites[9].onReset();
      }

      int scaleTime;
      // Keeps the elapsed ticks and scale of a running scale so that ROULETTE_OPEN can restart the
      // scale-up from the same point.
      if (this.sprites[8].isAnimating()) {
        scaleTime = this.sprites[8].getScaleElapsed();
        originalScale = this.sprites[8].getScale();

        this.sprites[8].stopScale(null);
        this.sprites[9].stopScale(null);
      } else {
        scaleTime = -1;
      }

      if (AppController.graphicRenderer.pipeline.isVertical())
        this.sprites[8].loadTextureAuto(getAvatarPath(24));
      else {
        this.sprites[8].loadTextureAuto(getAvatarPath(25));
      }

      switch (this.rouletteState)
      {
      case HIDE:
        this.sprites[8].hide();
        this.sprites[9].hide();
        break;
      case IDLE:
        if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
          this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 1, 30);
          this.sprites[9].setFrame(31);
        } else {
          this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 101, 130);
          this.sprites[9].setFrame(1);
        }
        this.sprites[8].setPosition(t.x, t.y, 50.0F);
        this.sprites[9].setPosition(t.x, t.y, 50.001F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      // Resumes the switch animation from the frame it had reached; for example, at frame 170 it
      // plays 170 to 190.
      case CHANGE_TO_PLAYER:
        this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, turnFrame, 190);
        this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, gemFrame, 20);
        this.sprites[8].setPosition(t.x, t.y, 50.0F);
        this.sprites[9].setPosition(t.x, t.y, 50.001F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      case CHANGE_TO_RIVAL:
        this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, turnFrame, 90);
        this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, gemFrame, 50);
        this.sprites[8].setPosition(t.x, t.y, 50.0F);
        this.sprites[9].setPosition(t.x, t.y, 50.001F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      case ROULETTE_OPEN:
        if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
          this.sprites[8].setFrame(201);
          this.sprites[9].setFrame(61);
        } else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
          this.sprites[8].setFrame(301);
          this.sprites[9].setFrame(91);
        }
        this.sprites[8].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.0F);
        this.sprites[9].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.001F);

        if (scaleTime != -1) {
          this.sprites[8].setScale(originalScale);
          this.sprites[9].setScale(originalScale);

          this.sprites[8].scaleTo(1.75F, 1.75F, 1.75F, 5, MathUtil.Easing.SUB, scaleTime);
          this.sprites[9].scaleTo(1.75F, 1.75F, 1.75F, 5, MathUtil.Easing.SUB, scaleTime);
        }
        this.sprites[8].show();
        this.sprites[9].show(); break;
      case ROULETTE_START:
        if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
          this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, turnFrame, 260);
        } else if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
          this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, turnFrame, 360);
        }
        this.sprites[8].setScale(1.75F, 1.75F, 1.75F);
        this.sprites[9].setScale(1.75F, 1.75F, 1.75F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      case ROULETTE_STOP:
        if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
          this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, turnFrame, 260);
          this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, gemFrame, 80);
        }
        if (this.state5.currentSide == CardBattleScene.Owner.RIVAL) {
          this.sprites[8].play(AnimationSprite.PlayMode.ONCE, -1, turnFrame, 360);
          this.sprites[9].play(AnimationSprite.PlayMode.ONCE, -1, gemFrame, 110);
        }
        this.sprites[8].setScale(1.75F, 1.75F, 1.75F);
        this.sprites[9].setScale(1.75F, 1.75F, 1.75F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      case ROULETTE_END:
        if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
          this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 1, 30);
          this.sprites[9].setFrame(31);
        } else {
          this.sprites[8].play(AnimationSprite.PlayMode.LOOP, -1, 101, 130);
          this.sprites[9].setFrame(1);
        }
        this.sprites[8].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.0F);
        this.sprites[9].setPosition(this.rouletteAnchor.x, this.rouletteAnchor.y, 50.001F);
        this.sprites[8].setScale(1.75F, 1.75F, 1.75F);
        this.sprites[9].setScale(1.75F, 1.75F, 1.75F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      case ROULETTE_MOVING:
        this.sprites[8].setPosition(t.x, t.y, 50.0F);
        this.sprites[9].setPosition(t.x, t.y, 50.001F);
        this.sprites[8].setScale(1.0F, 1.0F, 1.0F);
        this.sprites[9].setScale(1.0F, 1.0F, 1.0F);
        this.sprites[8].show();
        this.sprites[9].show(); break;
      default:
        break;
      }
    }
    else
    {
      this.turnFrameReady = true;
      if (AppController.graphicRenderer.pipeline.isVertical())
        this.sprites[8].loadTextureAuto(getAvatarPath(24));
      else {
        this.sprites[8].loadTextureAuto(getAvatarPath(25));
      }
      this.sprites[8].setPosition(t.x, t.y, 50.0F);
      this.sprites[9].setPosition(t.x, t.y, 50.001F);
      this.sprites[8].hide();
      this.sprites[9].hide();
    }

    if ((this.timerEffectId != -1) && (TripleTriadScene.hudLayer.hasId(this.timerEffectId)))
    {
      GameTurnHurryupLoopEffect e = (GameTurnHurryupLoopEffect)TripleTriadScene.hudLayer.findById(this.timerEffectId);
      if ((e != null) && 
        (!e.isExited()))
        e.setTransform(new Vec3(t.x, t.y, 49.99F));
    }
  }

  /**
   * Landscape counterpart of layoutVertical. It uses the horizontal assets, aligns the rival panel
   * left and the player panel right, shows the horizontal score parts and anchors the player name
   * to the right. It does not pause the play layout or stop board card animations before moving
   * the cards.
   */
  protected void layoutHorizontal()
  {
    logInfo("UpdateLayoutHorizontal", new Object[0]);

    new Vec3(0.0F, 0.0F, 0.0F);

    this.sprites[0].loadTextureAuto(getAvatarPath(10));
    this.sprites[0].setPosition(0.0F, 0.0F, 100.0F);

    this.sprites[1].loadTextureAuto(getAvatarPath(4));
    this.sprites[1].setPosition(0.0F, 0.0F, 100.0F);
    this.sprites[1].setAlign(Sprite.Edge.LEFT, null, true);

    for (int i = 0; i < 5; i++) {
      String handSpot = "hook_enemy_hand_" + (i + 1);
      Vec3 posHand1 = this.sprites[1].getScreenPosition(handSpot);
      this.handPositions[1][i].x = posHand1.x;
      this.handPositions[1][i].y = posHand1.y;
    }

    this.sprites[2].loadTextureAuto(getAvatarPath(5));
    this.sprites[2].setPosition(0.0F, 0.0F, 100.0F);
    this.sprites[2].setAlign(Sprite.Edge.RIGHT, null, true);

    for (int i = 0; i < 5; i++) {
      String handSpot = "hook_player_hand_" + (i + 1);
      Vec3 posHand1 = this.sprites[2].getScreenPosition(handSpot);
      this.handPositions[0][i].x = posHand1.x;
      this.handPositions[0][i].y = posHand1.y;
    }

    Vec3 at = this.sprites[1].getScreenPosition("hook_enemy_area");
    this.sprites[3].loadTextureAuto(getAvatarPath(14));
    this.sprites[3].setPosition(at.x, at.y, 100.0F);

    at = this.sprites[2].getScreenPosition("hook_player_area");
    this.sprites[4].loadTextureAuto(getAvatarPath(14));
    this.sprites[4].setPosition(at.x, at.y, 100.0F);

    this.sprites[5].loadTextureAuto(getAvatarPath(2));
    this.sprites[5].setPosition(0.0F, 0.0F, 100.0F);
    for (int i = 0; i < 9; i++) {
      String cardSpot = "hook_center_card_" + (i + 1);
      Vec3 posField = this.sprites[5].getBasePosition(cardSpot);
      this.cardCenters[i].x = posField.x;
      this.cardCenters[i].y = posField.y;
      logInfo("Field[ %d ]:<%f:%f>...%s", new Object[] { Integer.valueOf(i), Float.valueOf(posField.x), Float.valueOf(posField.y), cardSpot });
    }

    int u = 0;
    for (int i = 0; i < 9; i++)
    {
      if ((!TripleTriadScene.isFlagBitSet(i)) || (i == 8))
        continue;
      CardData.RuleData t = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, i);
      if (t == null) {
        continue;
      }
      String cardSpot = "hook_special_icon_" + (u + 1);
      Vec3 posField = this.sprites[5].getBasePosition(cardSpot);

      this.specialIconPositions[u].x = posField.x;
      this.specialIconPositions[u].y = posField.y;

      String iconPath = "TripleTriad/Graphics/" + "<LANGUAGE>/" + t.smallIcon.getValue();

      this.sprites[5].loadPartTexture(iconPath, cardSpot);
      this.sprites[5].hidePart(cardSpot);
      u++;
    }

    for (int i = 0; i < 3; i++) {
      if (!TripleTriadScene.isFlagBitExtraSet(i))
        continue;
      CardData.RuleData t = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, i);
      if (t == null)
        continue;
      String iconPath = "TripleTriad/Graphics/" + "<LANGUAGE>/" + t.smallIcon.getValue();

      this.sprites[5].loadPartTexture(iconPath, "hook_trade_icon_1");
      this.sprites[5].hidePart("hook_trade_icon_1");

      break;
    }

    clearSpecialIcons();

    Vec3 temp = this.sprites[2].getScreenPosition("hook_number_score_player");
    this.sprites[6].setPosition(temp.x, temp.y, 60.0F);
    this.sprites[6].hidePart("score_player_1_v");
    this.sprites[6].hidePart("score_player_2_v");

    this.sprites[6].showPart("score_player_1_h");
    this.sprites[6].showPart("score_player_2_h");

    temp = this.sprites[1].getScreenPosition("hook_number_score_enemy");
    this.sprites[7].setPosition(temp.x, temp.y, 60.0F);
    this.sprites[7].hidePart("score_enemy_1_v");
    this.sprites[7].hidePart("score_enemy_2_v");

    this.sprites[7].showPart("score_enemy_1_h");
    this.sprites[7].showPart("score_enemy_2_h");

    updateScoreNumbers();
    updateTurnFrame();

    temp = this.sprites[5].getScreenPosition("hook_number_time_0x");
    this.sprites[11].setPosition(temp.x, temp.y, 40.0F);

    temp = this.sprites[5].getScreenPosition("hook_number_time_x0");
    this.sprites[12].setPosition(temp.x, temp.y, 40.0F);

    temp = this.sprites[5].getScreenPosition("hook_font_time");
    this.sprites[10].setPosition(temp.x, temp.y, 40.0F);

    updateTimerDigits();

    this.sprites[13].setPosition(0.0F, 0.0F, 70.0F);
    this.sprites[13].setAlign(Sprite.Edge.TOP, "red_v", true);
    this.sprites[13].setAlign(Sprite.Edge.BOTTOM, "blue_v", true);
    this.sprites[13].setAlign(Sprite.Edge.LEFT, "red_h", true);
    this.sprites[13].setAlign(Sprite.Edge.RIGHT, "blue_h", true);
    this.sprites[13].hidePart("blue_h");
    this.sprites[13].hidePart("red_h");
    this.sprites[13].hidePart("blue_v");
    this.sprites[13].hidePart("red_v");

    this.sprites[14].setPosition(0.0F, 0.0F, 99.99F);
    this.sprites[14].setAlign(Sprite.Edge.TOP, "red_v", true);
    this.sprites[14].setAlign(Sprite.Edge.BOTTOM, "blue_v", true);
    this.sprites[14].setAlign(Sprite.Edge.LEFT, "red_h", true);
    this.sprites[14].setAlign(Sprite.Edge.RIGHT, "blue_h", true);
    this.sprites[14].hidePart("blue_h");
    this.sprites[14].hidePart("red_h");
    this.sprites[14].hidePart("blue_v");
    this.sprites[14].hidePart("red_v");

    this.rouletteAnchor = this.sprites[5].getScreenPosition("hook_roulette");

    Vec3 nameSpot = this.sprites[2].getScreenPosition("null_text_player_name");
    nameTexts[0].setFontSize(20);
    nameTexts[0].setText(this.playerNames[0].getValue(), TextRenderer2.Anchor.RIGHT);
    nameTexts[0].setColor(IconTable.colors[IconTable.ColorId.ID_02.ordinal()]);
    nameTexts[0].setPosition(nameSpot);

    Vec3 nameSpot2 = this.sprites[1].getScreenPosition("null_text_enemy_name");
    nameTexts[1].setFontSize(20);
    nameTexts[1].setText(this.playerNames[1].getValue(), TextRenderer2.Anchor.LEFT);
    nameTexts[1].setColor(IconTable.colors[IconTable.ColorId.ID_02.ordinal()]);
    nameTexts[1].setPosition(nameSpot2);

    Vec3 iconSpot = this.sprites[5].getScreenPosition("hook_icon_player");
    if (this.hasIcon[0])
    {
      Vec2 userIconSize = this.sprites[16].getContentSize("hook");
      Vec2 textureSize = this.sprites[16].getTextureSize("hook");

      this.sprites[16].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);

      this.sprites[16].setOffset(-userIconSize.x * 0.5F + userIconSize.x / textureSize.x * (userIconSize.x * 0.5F), userIconSize.y * 0.5F - userIconSize.y / textureSize.y * (userIconSize.y * 0.5F), 0.0F, "hook");
    }
    else
    {
      this.sprites[16].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);
    }

    iconSpot = this.sprites[5].getScreenPosition("hook_icon_enemy");
    if (this.hasIcon[1])
    {
      Vec2 userIconSize = this.sprites[17].getContentSize("hook");
      Vec2 textureSize = this.sprites[17].getTextureSize("hook");

      this.sprites[17].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);

      this.sprites[17].setOffset(-userIconSize.x * 0.5F + userIconSize.x / textureSize.x * (userIconSize.x * 0.5F), userIconSize.y * 0.5F - userIconSize.y / textureSize.y * (userIconSize.y * 0.5F), 0.0F, "hook");
    }
    else
    {
      this.sprites[17].setPosition(iconSpot.x, iconSpot.y, iconSpot.z - 1.0F);
    }

    if (TripleTriadScene.hudLayer.hasId(this.autoEffectId)) {
      Vec3 autoSpot = this.sprites[5].getScreenPosition("hook_eff_auto");
      ((GameAutoPlayLoopEffect)TripleTriadScene.hudLayer.findById(this.autoEffectId)).setTransform(new Vec3(autoSpot.x, autoSpot.y, 50.0F));
    }

    for (int i = 0; i < 2; i++) {
      if (isHandHighlighted(CardBattleScene.Side.fromIndex(i)))
        showHighlight(CardBattleScene.Side.fromIndex(i));
      else {
        clearHighlight(CardBattleScene.Side.fromIndex(i));
      }
    }
    for (int i = 0; i < 2; i++) {
      if (isFieldHighlighted(CardBattleScene.Side.fromIndex(i)))
        showFieldHighlight(CardBattleScene.Side.fromIndex(i));
      else {
        clearFieldHighlight(CardBattleScene.Side.fromIndex(i));
      }
    }
    for (int i = 0; i < 9; i++) {
      TriadCard t = getFieldCard(i);
      if (t == null)
        continue;
      t.setPosition(this.cardCenters[i].x, this.cardCenters[i].y, t.getPosition().z);
    }

    for (int i = 0; i < 2; i++)
    {
      for (int j = 0; j < 5; j++)
      {
        TriadCard t = getHandCard(CardBattleScene.Side.fromIndex(i), j);

        if (t == null) {
          continue;
        }
        if (t.isAnimating())
        {
          t.stopAnimation();
          t.setPositionAtLayerEased(getHandPosition(CardBattleScene.Side.fromIndex(i), j), 5, MathUtil.Easing.SUB);
        }
        else t.setPositionFrom(getHandPosition(CardBattleScene.Side.fromIndex(i), j));
      }
    }

    if ((this.state5.cardCounts[0] > 0) || (this.state5.cardCounts[1] > 0))
    {
      showTurnEffect(EnumUtil.getEnumConstant(CardBattleScene.Side.class, this.state5.currentSide.ordinal()));
    }
  }

  /**
   * Sets elapsedSeconds from startTime and draws the remaining seconds of the 60-second turn as
   * two digits, tens in sprite 11 and ones in sprite 12. For example, 13 seconds used shows 47,
   * and any time past 60 shows 00.
   */
  protected void updateTimerDigits()
  {
    long currentTime = TimeUtil.nowSeconds();
    this.elapsedSeconds = ((int)TimeUtil.difference(currentTime, this.startTime));
    int remaining = 60 - this.elapsedSeconds;

    if (remaining >= 60) remaining = 60;
    if (remaining <= 0) remaining = 0;

    boolean visible = false;

    // the countdown is only shown on the player's turn in multiplayer games
    if (((TripleTriadScene.gameMode != TripleTriadScene.GameMode.MULTI_BLUETOOTH) && (TripleTriadScene.gameMode != TripleTriadScene.GameMode.MULTI_GAMESERVICE)) || 
      ((this.state5.cardCounts[0] <= 0) && (this.state5.cardCounts[1] <= 0)) || 
      (this.state5.currentSide != CardBattleScene.Owner.PLAYER)) {
      visible = false;
    } else {
      visible = true;
    }

    if (visible)
    {
      this.sprites[10].show();
      this.sprites[11].show();
      this.sprites[12].show();

      this.sprites[12].setFrame(remaining % 10);
      this.sprites[11].setFrame(remaining / 10);
    }
    else
    {
      this.sprites[10].hide();
      this.sprites[11].hide();
      this.sprites[12].hide();
    }
  }

  /**
   * Recounts blue and red cards and shows the matching number part on sprites 6 and 7. Once both
   * sides have started a turn, it plays the score effect for any side whose count rose. Only the
   * numbers 1 to 10 have parts, with 10 using number_A, so a count of 0 shows no part.
   */
  protected void updateScoreNumbers()
  {
    int redScore = countRed();
    int blueScore = countBlue();

    if ((this.state5.cardCounts[0] > 0) && (this.state5.cardCounts[1] > 0))
    {
      if (redScore > this.lastRedCount)
      {
        showScoreEffect(CardBattleScene.Side.RIVAL);
      }
      if (blueScore > this.lastBlueCount)
      {
        showScoreEffect(CardBattleScene.Side.PLAYER);
      }
    }

    // Stored after the check, so the next call compares against these counts.
    this.lastRedCount = redScore;
    this.lastBlueCount = blueScore;

    for (int i = 1; i < 11; i++) {
      String number = i == 10 ? "number_" + "A" : "number_" + i;
      String rivalNumber = i == 10 ? "number_" + "A" : "number_" + i;

      if (i == blueScore) {
        this.sprites[6].showPart(number);
      }
      else
      {
        this.sprites[6].hidePart(number);
      }
      if (i == redScore) {
        this.sprites[7].showPart(rivalNumber);
      }
      else
      {
        this.sprites[7].hidePart(rivalNumber);
      }
    }
  }

  protected void clearOpenCards()
  {
    for (int i = 0; i < 10; i++) {}
  }

  /**
   * Counts pool cards owned by blue, whether in a hand or on the board.
   */
  protected int countBlue()
  {
    int count = 0;
    for (int i = 0; i < 10; i++) {
      if (this.cards[i].getOwner() == TriadCard.CardOwner.BLUE) {
        count++;
      }
    }

    return count;
  }

  /**
   * Counts pool cards owned by red, whether in a hand or on the board.
   */
  protected int countRed()
  {
    int count = 0;
    for (int i = 0; i < 10; i++) {
      if (this.cards[i].getOwner() == TriadCard.CardOwner.RED) {
        count++;
      }
    }

    return count;
  }

  protected void clearTelopQueue()
  {
    this.telopQueue.releaseAll();
    this.telopQueue.clear();
  }

  protected void clearSameList()
  {
    this.sameTelops.releaseAll();
    this.sameTelops.clear();
  }

  protected void clearPlusList()
  {
    this.plusTelops.releaseAll();
    this.plusTelops.clear();
  }

  protected CardBattleScene.BattleStep getStep()
  {
    return this.battleStep;
  }

  protected void resetFieldOwners()
  {
    for (int i = 0; i < 9; i++)
      this.state5.fieldCards[i] = -1;
  }

  /**
   * Pushes a snapshot without dropping earlier ones.
   */
  protected void saveState()
  {
    saveState(false);
  }

  /**
   * Restores the oldest snapshot (index 0), returning to the state before every later push, then
   * empties the stack. With no snapshot, it only empties the stack.
   */
  protected void restoreState()
  {
    if (this.savedStates.size() > 0)
    {
      int stateIndex = 0;

      CardBattleScene.BattleSnapshot snapshot = (CardBattleScene.BattleSnapshot)this.savedStates.get(stateIndex);

      this.state5.currentSide = snapshot.currentSide;
      for (int i = 0; i < 2; i++) {
        this.state5.cardCounts[i] = snapshot.cardCounts[i];
        for (int j = 0; j < 5; j++) {
          this.state5.handCards[i][j] = snapshot.handCards[i][j];
        }
      }
      for (int i = 0; i < 9; i++) {
        this.state5.fieldCards[i] = snapshot.fieldCards[i];
      }

      // Card colours are restored as well; card positions are not.
      for (int i = 0; i < 10; i++) {
        this.cards[i].setTypeId(snapshot.cardOwners[i]);
      }
    }

    this.savedStates.releaseAll();
    this.savedStates.clear();
  }

  /**
   * Restores the newest snapshot and removes only that one, so repeated calls step back one push
   * at a time.
   */
  protected void restoreLastState()
  {
    if (this.savedStates.size() > 0)
    {
      int stateIndex = this.savedStates.size() - 1;

      CardBattleScene.BattleSnapshot snapshot = (CardBattleScene.BattleSnapshot)this.savedStates.get(stateIndex);

      this.state5.currentSide = snapshot.currentSide;
      for (int i = 0; i < 2; i++) {
        this.state5.cardCounts[i] = snapshot.cardCounts[i];
        for (int j = 0; j < 5; j++) {
          this.state5.handCards[i][j] = snapshot.handCards[i][j];
        }
      }
      for (int i = 0; i < 9; i++) {
        this.state5.fieldCards[i] = snapshot.fieldCards[i];
      }

      for (int i = 0; i < 10; i++) {
        this.cards[i].setTypeId(snapshot.cardOwners[i]);
      }

      this.savedStates.remove(snapshot);
      this.savedStates.compact();
    }
  }

  /**
   * Stops the board cursor effect if one is running.
   */
  protected void cancelEffect()
  {
    if (this.fieldCursorEffectId != -1)
    {
      TripleTriadScene.hudLayer.stopById(this.fieldCursorEffectId);
      this.fieldCursorEffectId = -1;
    }
  }

  /**
   * Loads the player's active deck. Under rule bit 4, it shuffles deckShuffle[0] by swapping each
   * slot with one at randomId() % 5.
   */
  protected void initPlayerDeck()
  {
    logInfo("InitDeckPlayer", new Object[0]);

    for (int i = 0; i < 5; i++) {
      this.deckIds[0][i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
      this.deckShuffle[0][i] = i;
    }

    if (TripleTriadScene.isFlagBitSet(4))
    {
      logInfo("InitDeckPlayer...GAME_RULE_RANDOM_DRAW", new Object[0]);
      for (int i = 0; i < 5; i++)
      {
        int j = randomId() % 5;

        int swap = this.deckShuffle[0][j];
        this.deckShuffle[0][j] = this.deckShuffle[0][i];
        this.deckShuffle[0][i] = swap;
      }
    }

    for (int i = 0; i < 5; i++) {
      logInfo("shuffleDecks[%d]:%d", new Object[] { Integer.valueOf(i), Integer.valueOf(this.deckShuffle[0][i]) });
    }
  }

  /**
   * Loads the rival deck from TripleTriadScene.deckSlots, with the same optional shuffle of
   * deckShuffle[1].
   */
  protected void initRivalDeck()
  {
    for (int i = 0; i < 5; i++) {
      this.deckIds[1][i] = TripleTriadScene.deckSlots[i];
      this.deckShuffle[1][i] = i;
    }

    if (TripleTriadScene.isFlagBitSet(4))
      for (int i = 0; i < 5; i++)
      {
        int j = randomId() % 5;

        int swap = this.deckShuffle[1][j];
        this.deckShuffle[1][j] = this.deckShuffle[1][i];
        this.deckShuffle[1][i] = swap;
      }
  }

  /**
   * Shows the six rule icon hooks and the trade icon hook once specialIconsShown is set. Before
   * that, it leaves them as they are.
   */
  protected void clearSpecialIcons()
  {
    if (this.specialIconsShown)
    {
      this.sprites[5].showPart("hook_special_icon_1");
      this.sprites[5].showPart("hook_special_icon_2");
      this.sprites[5].showPart("hook_special_icon_3");
      this.sprites[5].showPart("hook_special_icon_4");
      this.sprites[5].showPart("hook_special_icon_5");
      this.sprites[5].showPart("hook_special_icon_6");
      this.sprites[5].showPart("hook_trade_icon_1");
    }
  }

  /**
   * Adds the hurry-up effect at the gem's position with z 49.99, unless one is already running.
   */
  protected void showTimerEffect()
  {
    if (this.timerEffectId != -1) {
      return;
    }
    if (this.sprites == null)
    {
      return;
    }

    Vec3 temp = this.sprites[9].getPosition();
    this.timerEffectId = TripleTriadScene.hudLayer.add(new GameTurnHurryupLoopEffect(GraphicRenderer.SlotType.NONE, new Vec3(temp.x, temp.y, 49.99F)), this);
  }

  /**
   * Stops the hurry-up effect if the HUD still has it, and clears the id either way.
   */
  protected void hideTimerEffect()
  {
    if (this.timerEffectId != -1)
    {
      if (TripleTriadScene.hudLayer.hasId(this.timerEffectId)) {
        TripleTriadScene.hudLayer.stopById(this.timerEffectId);
      }
      this.timerEffectId = -1;
    }
  }

  /**
   * Adds the auto-play effect once, only after the layout is ready, and sets the extra flag that
   * the constructor cleared.
   */
  protected void showAutoEffect()
  {
    if ((!this.layoutReady) || 
      (this.autoEffectId != -1))
    {
      return;
    }
    if (this.sprites == null)
    {
      return;
    }

    Vec3 temp = this.sprites[5].getScreenPosition("hook_eff_auto");
    this.autoEffectId = TripleTriadScene.hudLayer.add(new GameAutoPlayLoopEffect(GraphicRenderer.SlotType.NONE, new Vec3(temp.x, temp.y, 50.0F)), this);

    TripleTriadScene.settings.enableExtraFlag();
  }

  // plays the card on the given slot and resolves all captures; returns how many cards changed colour
  protected int addSameTelopAt(int fieldSlot, TriadCard placedCard)
  {
    // Pushes a snapshot first, so restoreLastState can undo this trial play, including the hand
    // and board entries changed below.
    saveState(false);
    clearSameList();
    clearPlusList();
    clearTelopQueue();
    this.placedCards.clear();

    CardBattleScene.Side side;
    if (this.state5.currentSide == CardBattleScene.Owner.PLAYER) {
      side = CardBattleScene.Side.PLAYER;
    } else {
      side = CardBattleScene.Side.RIVAL;
    }
    // Removes the card from the hand of the side to move and writes it to the board, with no
    // animation and no hand compaction.
    setHandOwner(side, findHandIndex(side, placedCard), -1);
    setFieldCard(fieldSlot, placedCard);
    this.placedCards.add(placedCard);
    this.comboCount = 0;

    int flipped = 0;
    // Each loop iteration is one capture pass, using the same rules as updateCombinations and
    // updateBattleStep but applying colours at once. The loop repeats while a pass leaves cards in
    // placedCards.
    do {
      int count = this.placedCards.size();
      if (count <= 0) {
        break;
      }
      for (int j = 0; j < count; j++) {
        TriadCard t = (TriadCard)this.placedCards.get(j);
        int slot = findFieldSlotOf(t);

        int[] vals = { -1, -1, -1, -1 };

        for (int k = 0; k < 5; k++) {
          CardBattleScene.Direction dir = EnumUtil.getEnumConstant(CardBattleScene.Direction.class, k);
          int neighbor = -1;

          switch (dir) {
          case LEFT:
            neighbor = getLeftSlot(slot);
            break;
          case TOP:
            neighbor = getTopSlot(slot);
            break;
          case RIGHT:
            neighbor = getRightSlot(slot);
            break;
          case BOTTOM:
            neighbor = getBottomSlot(slot);
            break;
          default:
            neighbor = -1;
            break;
          }

          if (neighbor == -1) continue;
          TriadCard nt = getFieldCard(neighbor);
          if (nt == null) {
            continue;
          }
          Rect4 a = t.getTotalOffset();
          Rect4 b = nt.getTotalOffset();
          // Here the same check is not limited to the first pass; the promotion of same entries
          // below still is.
          if ((TripleTriadScene.isFlagBitSet(2)) && (isSameEdge(dir, a, b)))
          {
            addSameTelop(new CardBattleScene.TelopEntry(nt, EnumUtil.getEnumConstant(TriadCard.Edge.class, k)));
          }
          if (TripleTriadScene.isFlagBitSet(3)) {
            vals[k] = edgeValueSum(dir, a, b);
          }
          if ((isBeaten(dir, a, b)) && (t.getOwner() != nt.getOwner()))
            addTelop(new CardBattleScene.TelopEntry(nt, EnumUtil.getEnumConstant(TriadCard.Edge.class, k)));
        }
        if (this.comboCount != 0) continue;
        if (TripleTriadScene.isFlagBitSet(2)) {
          int sameCount = this.sameTelops.size();
          if (sameCount >= 2) {
            for (int k = 0; k < sameCount; k++) {
              CardBattleScene.TelopEntry q = (CardBattleScene.TelopEntry)this.sameTelops.get(k);
              CardBattleScene.TelopEntry f = findTelopFor(q.getCard());
              if (f == null) {
                addTelop(new CardBattleScene.TelopEntry(q.getCard(), q.getEdge()));
              } else {
                f.setEdge(q.getEdge());
              }
            }
          }
        }

        if (TripleTriadScene.isFlagBitSet(3))
        {
          for (int k = 0; k < 4; k++) {
            if (vals[k] == -1)
              continue;
            for (int m = 0; m < 4; m++) {
              if ((k == m) || (vals[k] != vals[m]))
                continue;
              logInfo("match(%d-%d).%d == %d", new Object[] { Integer.valueOf(k), Integer.valueOf(m), Integer.valueOf(vals[k]), Integer.valueOf(vals[m]) });

              int neighbor = -1;
              switch (EnumUtil.getEnumConstant(CardBattleScene.Direction.class, k)) {
              case LEFT:
                neighbor = getLeftSlot(slot);
                break;
              case TOP:
                neighbor = getTopSlot(slot);
                break;
              case RIGHT:
                neighbor = getRightSlot(slot);
                break;
              case BOTTOM:
                neighbor = getBottomSlot(slot);
                break;
              default:
                neighbor = -1;
                break;
              }

              if (neighbor == -1) continue;
              TriadCard nt = getFieldCard(neighbor);
              if (nt != null)
              {
                addPlusTelop(new CardBattleScene.TelopEntry(nt, EnumUtil.getEnumConstant(TriadCard.Edge.class, k)));
              }
            }
          }
          int m = this.plusTelops.size();

          logInfo("Plus....Size(%d)", new Object[] { Integer.valueOf(m) });

          if (m > 0) {
            for (int k = 0; k < m; k++) {
              CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.plusTelops.get(k);
              CardBattleScene.TelopEntry f = findTelopFor(u.getCard());
              if (f == null)
                addTelop(new CardBattleScene.TelopEntry(u.getCard(), u.getEdge()));
              else {
                f.setEdge(u.getEdge());
              }
            }
          }
        }
      }

      int queued = this.telopQueue.size();
      for (int i = 0; i < queued; i++) {
        CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
        if (u.getCard().getOwner().ordinal() == this.state5.currentSide.ordinal()) {
          this.telopQueue.nullify(u);
        }
      }
      this.telopQueue.compact();
      // Counts a card only while its colour still differs, so a neighbour captured by two chain
      // cards in one pass is flipped and counted once.
      int captured = this.telopQueue.size();
      for (int i = 0; i < captured; i++) {
        TriadCard t = ((CardBattleScene.TelopEntry)this.telopQueue.get(i)).getCard();
        if (t.getOwner().ordinal() != this.state5.currentSide.ordinal()) {
          t.setTypeId(EnumUtil.getEnumConstant(TriadCard.CardOwner.class, this.state5.currentSide.ordinal()));
          flipped++;
        }
      }
      this.placedCards.clear();

      // The chain rule matches updateBattleStep: after the first pass the chain continues only
      // after a same or plus capture, and after later passes it continues after any capture.
      if (this.comboCount == 0) {
        int sameCount = this.sameTelops.size();
        int plusCount = this.plusTelops.size();
        int queueCount = this.telopQueue.size();

        if (((sameCount >= 2) || (plusCount >= 2) || (queueCount > 0)) && ((sameCount >= 2) || (plusCount >= 2))) {
          boolean placed = false;
          for (int i = 0; i < queueCount; i++) {
            CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
            this.placedCards.add(u.getCard());
            placed = true;
          }
          if (placed) this.comboCount += 1;
        }
      } else {
        int queueCount = this.telopQueue.size();
        if (queueCount > 0) {
          this.comboCount += 1;
          for (int i = 0; i < queueCount; i++) {
            CardBattleScene.TelopEntry u = (CardBattleScene.TelopEntry)this.telopQueue.get(i);
            this.placedCards.add(u.getCard());
          }
        }
      }
      clearTelopQueue();
      clearSameList();
      clearPlusList();
    } while (this.placedCards.size() >= 1);

    // Leaves the lists empty and comboCount at 0 for the next play.
    clearSameList();
    clearPlusList();
    this.placedCards.clear();
    this.comboCount = 0;

    return flipped;
  }

  /**
   * Returns the board slot whose entry equals the card's serial.
   */
  protected int findFieldSlotOf(TriadCard card)
  {
    for (int i = 0; i < 10; i++) {
      if (this.state5.fieldCards[i] == card.getIndex()) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Length in UTF-16 code units, as returned by String.length().
   */
  protected int textLength(String text)
  {
    return text.length();
  }

  /**
   * Returns the hand slot position with z 80 - 0.1·slot, for example 79.6 for slot 4, so no two
   * cards in one hand share a z.
   */
  protected Vec3 getHandPosition(CardBattleScene.Side i, int j)
  {
    return new Vec3(this.handPositions[i.ordinal()][j].x, this.handPositions[i.ordinal()][j].y, 80.0F - j * 0.1F);
  }

  /**
   * Moves a hand card to a board slot. It empties the hand entry, lifts the card to z 0 where it
   * is, and slides it to the slot (5 ticks for the player, 10 for the rival) while growing it to
   * 1.2. It turns the card face up if hidden, writes the board entry, compacts the hand and stops
   * every card's flip effect, then returns the moved card.
   */
  protected TriadCard moveHandCard(CardBattleScene.Side i, int fromIndex, int toIndex)
  {
    logInfo("MoveFieldOfHandCard_______", new Object[0]);

    TriadCard moved = getHandCard(i, fromIndex);

    Vec3 s = moved.getPosition();
    Vec3 p = getFieldPosition(toIndex);

    // The hand entry is emptied before compactHand runs, so the gap it leaves gets closed.
    setHandOwner(i, fromIndex, -1);

    moved.setPosition(s.x, s.y, 0.0F);
    if (i == CardBattleScene.Side.PLAYER)
      moved.draw(p.x, p.y, 0.0F, 5, MathUtil.Easing.SUB);
    else {
      moved.draw(p.x, p.y, 0.0F, 10, MathUtil.Easing.SUB);
    }
    moved.setScaleEased(1.2F, 1.2F, 1.2F, 5, MathUtil.Easing.SUB);

    if (!moved.isFaceUp()) {
      moved.flipToOwnerAnimated(TriadCard.FlipState.SURFACE_ROTATE_LEFT, TriadCard.CardOwner.NONE, false);
    }

    setFieldCard(toIndex, moved);

    AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));

    compactHand(i);

    for (int j = 0; j < 10; j++) {
      this.cards[j].stopFlipEffect();
    }

    logInfo("______MoveFieldOfHandCard", new Object[0]);

    return moved;
  }

  protected CardBattleScene.TelopEntry addSameTelop(CardBattleScene.TelopEntry u)
  {
    this.sameTelops.add(u);
    return u;
  }

  /**
   * Dispatches on the current layer; each step method moves on with setLayerNow. Layers: 0–2 setup
   * and loading, 3 fade and music, 4 rule intro, 5 deal, 6 opening swap, 7 hand shuffle, 8
   * roulette, 9 turn intro, 10–12 player move, 13–15 rival move, 16 captures, 17 battle steps, 18
   * turn swap, 19 result, 20 exit, 21 idle.
   */
  @Override
  public void onUpdate()
  {
    // Publishes the layer number in TripleTriadScene.pendingCount before the dispatch.
    TripleTriadScene.pendingCount = getLayer();
    switch (getLayer()) {
    case 0:
      stepInit();

      break;
    case 1:
      stepPrepareAssets();

      break;
    case 2:
      stepLoadAssets();

      break;
    case 3:
      stepLoadBgm();

      break;
    case 4:
      stepIntroAnim();

      break;
    case 5:
      stepPlaceCards();

      break;
    case 6:
      updateOpeningPhase();

      break;
    case 7:
      updateHandLayout();

      break;
    case 8:
      updateRouletteStage();

      break;
    case 9:
      updateTurnIntro();

      break;
    case 10:
      updatePlayerDrag();

      break;
    case 11:
      updatePlayerPlacement();

      break;
    case 12:
      cancelHandSelection();

      break;
    case 13:
      updateRivalDrag();

      break;
    case 14:
      updateRivalPlacement();

      break;
    case 15:
      waitForCardMove();

      break;
    case 16:
      updateCombinations();

      break;
    case 17:
      updateBattleStep();

      break;
    case 18:
      updateTurnSwap();

      break;
    case 19:
      updateResult();

      break;
    case 20:
      updateExitScene();

      break;
    case 21:
      updateIdle();

      break;
    default:
      break;
    }
  }

  /**
   * Shows the board cursor on the slot when it is an empty board slot. For -1 or a filled slot, it
   * stops the cursor.
   */
  protected void setBlueOrRedFlag(int idx)
  {
    if ((idx == -1) || (!isSlotEmpty(idx)))
      cancelEffect();
    else
      showHandPreview(idx);
  }

  /**
   * Clears a side's hand highlight flag and hides both orientations of its part on sprite 13.
   */
  protected void clearHighlight(CardBattleScene.Side i)
  {
    this.handHighlighted[i.ordinal()] = false;

    if (i == CardBattleScene.Side.RIVAL)
    {
      this.sprites[13].hidePart("red_v");
      this.sprites[13].hidePart("red_h");
    }
    else if (i == CardBattleScene.Side.PLAYER)
    {
      this.sprites[13].hidePart("blue_h");
      this.sprites[13].hidePart("blue_v");
    }
  }

  /**
   * Copies the live state, including every pool card's colour, into a new snapshot and pushes it.
   * With clear set to true, the stack is emptied first.
   */
  protected void saveState(boolean clear)
  {
    if (clear)
    {
      this.savedStates.releaseAll();
      this.savedStates.clear();
    }

    CardBattleScene.BattleSnapshot snapshot = new CardBattleScene.BattleSnapshot();
    snapshot.currentSide = this.state5.currentSide;
    for (int i = 0; i < 2; i++) {
      snapshot.cardCounts[i] = this.state5.cardCounts[i];
      for (int j = 0; j < 5; j++) {
        snapshot.handCards[i][j] = this.state5.handCards[i][j];
      }
    }
    for (int i = 0; i < 9; i++) {
      snapshot.fieldCards[i] = this.state5.fieldCards[i];
    }

    for (int i = 0; i < 10; i++) {
      snapshot.cardOwners[i] = this.cards[i].getOwner();
    }

    this.savedStates.add(snapshot);
  }

  /**
   * True when the placed card's edge equals the neighbour's facing edge; for example, LEFT
   * compares the placed card's left edge with the neighbour's right edge.
   */
  protected boolean isSameEdge(CardBattleScene.Direction d, Rect4 playerEdges, Rect4 targetEdges)
  {
    switch (d)
    {
    case LEFT:
      return playerEdges.left == targetEdges.right;
    case TOP:
      return playerEdges.top == targetEdges.bottom;
    case RIGHT:
      return playerEdges.right == targetEdges.left;
    case BOTTOM:
      return playerEdges.bottom == targetEdges.top;
    default:
      return false;
    }
  }

  /**
   * Sum of the placed card's edge and the neighbour's facing edge, truncated to int. For example,
   * a left edge of 4 and a facing right edge of 6 give 10. NUM returns 0.
   */
  protected int edgeValueSum(CardBattleScene.Direction d, Rect4 playerEdges, Rect4 targetEdges)
  {
    float a = 0.0F; float b = 0.0F;
    switch (d)
    {
    case LEFT:
      a = playerEdges.left;
      b = targetEdges.right;
      break;
    case TOP:
      a = playerEdges.top;
      b = targetEdges.bottom;
      break;
    case RIGHT:
      a = playerEdges.right;
      b = targetEdges.left;
      break;
    case BOTTOM:
      a = playerEdges.bottom;
      b = targetEdges.top;
      break;
    default:
      return 0;
    }
    return (int)(a + b);
  }

  protected CardBattleScene.TelopEntry addPlusTelop(CardBattleScene.TelopEntry u)
  {
    this.plusTelops.add(u);
    return u;
  }

  /**
   * Returns entry index of PLAY_ANIMATION_PATHS. It is used for every layout and effect animation
   * the sprites load.
   */
  protected String getAvatarPath(int index)
  {
    return PLAY_ANIMATION_PATHS[index];
  }

  /**
   * Keeps the first ten characters and adds an ellipsis. Callers pass only names longer than
   * eleven characters, so substring never runs past the end.
   */
  protected String truncateName(String playerName)
  {
    String truncated = playerName.substring(0, 10);
    logInfo("name = %s", new Object[] { truncated });
    return truncated + "\u2026";
  }

  /**
   * Empties and drops the lists and the live state. The step methods read all of these, so the
   * scene must not be updated after this.
   */
  @Override
  public void onDestroy()
  {
    this.placedCards.clear();
    this.placedCards = null;

    clearTelopQueue();
    this.telopQueue = null;
    clearPlusList();
    this.plusTelops = null;
    clearSameList();
    this.sameTelops = null;

    this.savedStates.releaseAll();
    this.savedStates.clear();
    this.savedStates = null;

    this.state5 = null;

    this.playerNames[0] = null;
    this.playerNames[1] = null;
  }

  protected boolean isHandHighlighted(CardBattleScene.Side i)
  {
    return this.handHighlighted[i.ordinal()];
  }

  /**
   * Marks and shows a side's field highlight part on sprite 14 for the current orientation.
   */
  protected void showFieldHighlight(CardBattleScene.Side i)
  {
    this.fieldHighlighted[i.ordinal()] = true;
    if (i == CardBattleScene.Side.RIVAL)
    {
      if (AppController.graphicRenderer.pipeline.isVertical())
        this.sprites[14].showPart("red_v");
      else
        this.sprites[14].showPart("red_h");
    }
    else if (i == CardBattleScene.Side.PLAYER)
    {
      if (AppController.graphicRenderer.pipeline.isVertical())
        this.sprites[14].showPart("blue_v");
      else
        this.sprites[14].showPart("blue_h");
    }
  }

  /**
   * True only for a real slot whose entry is -1. A slot index of -1 counts as not empty.
   */
  protected boolean isSlotEmpty(int idx)
  {
    return (idx != -1) && (this.state5.fieldCards[idx] == -1);
  }

  /**
   * Returns the slot center with z 90; -1 yields (-1, -1, 90).
   */
  protected Vec3 getFieldPosition(int idx)
  {
    if (idx != -1)
    {
      return new Vec3(this.cardCenters[idx].x, this.cardCenters[idx].y, 90.0F);
    }

    return new Vec3(-1.0F, -1.0F, 90.0F);
  }

  /**
   * Creates the renderer objects and the ten pool cards, clamps the active deck number to 0–4,
   * loads the player deck and starts at layer 0. Every method that loops over cards relies on this
   * having run.
   */
  @Override
  public void onStart()
  {
    for (int i = 0; i < 3; i++)
    {
      this.menus[i] = AppController.graphicRenderer.addImage(new Sprite());
    }

    for (int i = 0; i < 19; i++)
    {
      this.sprites[i] = ((AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset()));
    }

    for (int i = 0; i < 2; i++)
    {
      this.nameTexts[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
    }

    for (int i = 0; i < 10; i++)
    {
      this.cards[i] = ((TriadCard)attach(new TriadCard()));
      this.cards[i].bindSounds();
      this.cards[i].resetState();
    }

    // An out-of-range deck number falls back to deck 0 before initPlayerDeck reads
    // saveData.deckCards.
    if ((TripleTriadScene.saveData.activeDeckNo < 0) || (TripleTriadScene.saveData.activeDeckNo > 4))
    {
      TripleTriadScene.saveData.activeDeckNo = 0;
    }

    if (TripleTriadScene.informationBar.isIdle())
    {
      TripleTriadScene.informationBar.hideWindows();
    }

    initPlayerDeck();

    setLayerNow(0);
  }

  protected void clearFieldHighlight(CardBattleScene.Side i)
  {
    this.fieldHighlighted[i.ordinal()] = false;
    if (i == CardBattleScene.Side.RIVAL)
    {
      this.sprites[14].hidePart("red_v");
      this.sprites[14].hidePart("red_h");
    }
    else if (i == CardBattleScene.Side.PLAYER)
    {
      this.sprites[14].hidePart("blue_h");
      this.sprites[14].hidePart("blue_v");
    }
  }

  /**
   * Returns the pool card whose serial equals the slot's entry, or null when none matches.
   */
  protected TriadCard getFieldCard(int idx)
  {
    for (int i = 0; i < 10; i++) {
      if (this.cards[i].getIndex() == this.state5.fieldCards[idx]) {
        return this.cards[i];
      }
    }

    return null;
  }

  protected boolean isFieldHighlighted(CardBattleScene.Side a)
  {
    return this.fieldHighlighted[a.ordinal()];
  }

  /**
   * Board slots are numbered 0–8 in rows of three. A slot in the first column (index % 3 == 0) has
   * no left neighbour: 3 gives -1 and 4 gives 3.
   */
  protected int getLeftSlot(int index)
  {
    if (index % 3 == 0) {
      return -1;
    }

    return index - 1;
  }

  /**
   * Plays one score effect per side at that side's score hook, with z 59.99 beside the number's
   * 60, showing the side's current count. The id of a finished effect is cleared first, so only a
   * running effect blocks a new one.
   */
  protected void showScoreEffect(CardBattleScene.Side idx)
  {
    if ((this.scoreEffectIds[idx.ordinal()] != -1) && (!TripleTriadScene.hudLayer.hasId(this.scoreEffectIds[idx.ordinal()])))
    {
      this.scoreEffectIds[idx.ordinal()] = -1;
    }
    if (this.scoreEffectIds[idx.ordinal()] == -1)
    {
      int count = 0;
      Vec3 temp;
      if (idx == CardBattleScene.Side.PLAYER)
      {
        count = countBlue();
        temp = this.sprites[2].getScreenPosition("hook_number_score_player");

        Vec3 newAnchor = new Vec3(temp.x, temp.y, 59.99F);
        this.scoreEffectIds[idx.ordinal()] = TripleTriadScene.hudLayer.add(new GameScoreEffect(GraphicRenderer.SlotType.NONE, newAnchor, count), this);
      }
      else
      {
        count = countRed();
        temp = this.sprites[1].getScreenPosition("hook_number_score_enemy");

        Vec3 newAnchor = new Vec3(temp.x, temp.y, 59.99F);
        this.scoreEffectIds[idx.ordinal()] = TripleTriadScene.hudLayer.add(new GameScoreEffect(GraphicRenderer.SlotType.NONE, newAnchor, count), this);
      }
    }
  }

  /**
   * Third-column slots (index % 3 == 2) have no right neighbour: 5 gives -1 and 4 gives 5.
   */
  protected int getRightSlot(int index)
  {
    if (index % 3 == 2) {
      return -1;
    }

    return index + 1;
  }

  /**
   * Returns the slot this side must play on its current turn, or -1 for any slot. It reads
   * cardFlags at the turn count minus 1, so startTurn must already have run for this side.
   */
  protected int getHandSlot(CardBattleScene.Side a)
  {
    return this.cardFlags[a.ordinal()][getTurnCount(a) - 1];
  }

  /**
   * Layer 0 passes straight to layer 1, and layer 1 passes to layer 2.
   */
  protected void stepInit()
  {
    setLayerNow(1);
  }

  /**
   * Slots 0–2 have no neighbour above: 4 gives 1 and 2 gives -1.
   */
  protected int getTopSlot(int index)
  {
    int prev = index - 3;
    if (prev < 0) {
      return -1;
    }

    return prev;
  }

  protected CardBattleScene.TurnOrder getTurnOrder(CardBattleScene.Side a) {
    return this.turnOrders[a.ordinal()];
  }

  protected void stepPrepareAssets()
  {
    setLayerNow(2);
  }

  /**
   * Slots 6–8 have no neighbour below: 4 gives 7 and 7 gives -1.
   */
  protected int getBottomSlot(int index)
  {
    int next = index + 3;
    if (next > 8) {
      return -1;
    }

    return next;
  }

  /**
   * Number of turns this side has started, counted by startTurn.
   */
  protected int getTurnCount(CardBattleScene.Side a)
  {
    return this.state5.cardCounts[a.ordinal()];
  }

  /**
   * Layer 2. The first tick queues the textures, the animations, the card art for both decks and
   * the icons of the active rules with the resource loader. Later ticks wait until the loader is
   * idle, then bind the textures and go to layer 3.
   */
  protected void stepLoadAssets()
  {
    if (getElapsed() == 0)
    {
      AppController.resourceLoader.queuePngs(TEXTURE_PATHS, "TripleTriad/Animations/");
      AppController.resourceLoader.queueSsas(PLAY_ANIMATION_PATHS, "TripleTriad/Animations/");
      AppController.resourceLoader.queueSsas(TELOP_ANIMATION_PATHS, "TripleTriad/Animations/");

      CardData.CardRecord record;
      for (int i = 0; i < 5; i++)
      {
        record = TripleTriadScene.cardDatabase.findCard(this.deckIds[0][i]);

        logInfo("PLAYER:" + record.imageFile.getValue(), new Object[0]);

        AppController.resourceLoader.queuePng(record.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");

        int temp = this.deckIds[1][i];
        // With a rival key set, the stored id v is looked up as (v ^ key) - (map ^ key).
        if ((this.rivalKeys[1] != -1) && (this.rivalKeyMap[1][i] != -1))
        {
          int k = this.rivalKeyMap[1][i] ^ this.rivalKeys[1];
          temp = (temp ^ this.rivalKeys[1]) - k;
        }

        record = TripleTriadScene.cardDatabase.findCard(temp);

        logInfo("RIVAL:" + record.imageFile.getValue(), new Object[0]);

        AppController.resourceLoader.queuePng(record.imageFile.getValue(), "TripleTriad/Graphics/common/Card_L/");
      }

      CardData.RuleData t;
      // Queues the small and large icons for every set rule bit from 0 to 8 that has rule data.
      for (int i = 0; i < 9; i++) {
        if (!TripleTriadScene.isFlagBitSet(i))
          continue;
        t = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.GAME, i);
        if (t == null)
          continue;
        String iconPath = "<LANGUAGE>/" + t.smallIcon.getValue();
        logInfo("[S]iconPath:" + iconPath, new Object[0]);
        AppController.resourceLoader.queuePng(iconPath, "TripleTriad/Graphics/");

        iconPath = "<LANGUAGE>/" + t.largeIcon.getValue();
        logInfo("[L]iconPath:" + iconPath, new Object[0]);
        AppController.resourceLoader.queuePng(iconPath, "TripleTriad/Graphics/");
      }

      for (int i = 0; i < 3; i++) {
        if (!TripleTriadScene.isFlagBitExtraSet(i))
          continue;
        t = TripleTriadScene.cardDatabase.findRule(TripleTriadScene.MatchPurpose.TRADE, i);
        if (t == null)
          continue;
        String iconPath = "<LANGUAGE>/" + t.smallIcon.getValue();
        logInfo("[S]iconPath:" + iconPath, new Object[0]);
        AppController.resourceLoader.queuePng(iconPath, "TripleTriad/Graphics/");

        iconPath = "<LANGUAGE>/" + t.largeIcon.getValue();
        logInfo("[L]iconPath:" + iconPath, new Object[0]);
        AppController.resourceLoader.queuePng(iconPath, "TripleTriad/Graphics/");
      }

      // Both sides use fixed avatar files.
      setAvatarPath(CardBattleScene.Side.PLAYER, "2998010.png");
      setAvatarPath(CardBattleScene.Side.RIVAL, "2999010.png");
    }
    else if (!AppController.resourceLoader.isBusy())
    {
      loadTextures();

      setLayerNow(3);
    }
  }

  /**
   * Layer 3: fades the black cover out, then starts the single-player or networked battle music,
   * restarts the touch effect in blue and goes to layer 4.
   */
  protected void stepLoadBgm()
  {
    if (getElapsed() == 0)
    {
      TripleTriadScene.blackLayer.fadeOutBlack();
    }
    else if (!TripleTriadScene.blackLayer.isFading())
    {
      TripleTriadScene.playSound((TripleTriadScene.gameMode == TripleTriadScene.GameMode.SINGLE) || (TripleTriadScene.gameMode == TripleTriadScene.GameMode.DEBUG) || (TripleTriadScene.gameMode == TripleTriadScene.GameMode.TUTORIAL) ? TripleTriadScene.SoundId.BGM_STAGE_SINGLE : TripleTriadScene.SoundId.BGM_STAGE_MULTI, 10);

      TripleTriadScene.touchEffect.setTypeId(TouchEffect.EffectColor.BLUE);
      TripleTriadScene.touchEffect.start();

      setLayerNow(4);
    }
  }

  /**
   * Begins a turn for the given side. It clears per-turn selection state, moves the highlights,
   * increments the side's turn count (which getHandSlot and the timer read), restarts the clock
   * and moves the avatar cursor to this side. Under rule bit 4, it sets the side's cardFlags to 0,
   * so only hand slot 0 can be played, and the player's other cards get the flip effect.
   */
  protected void startTurn(CardBattleScene.Side i)
  {
    this.comboCount = 0;
    this.resetRequested = false;
    this.pickedHandIndex = -1;

    this.selectedFieldSlot = -1;

    this.placedCards.clear();

    this.rouletteState = CardBattleScene.RouletteState.IDLE;

    // Highlights the opponent's hand area with a 100-unit slide-in, and the current side's field
    // area.
    setHandHighlight(i == CardBattleScene.Side.PLAYER ? CardBattleScene.Side.RIVAL : CardBattleScene.Side.PLAYER, true);

    clearHighlight(i == CardBattleScene.Side.PLAYER ? CardBattleScene.Side.PLAYER : CardBattleScene.Side.RIVAL);
    showFieldHighlight(i == CardBattleScene.Side.PLAYER ? CardBattleScene.Side.PLAYER : CardBattleScene.Side.RIVAL);

    clearFieldHighlight(i == CardBattleScene.Side.PLAYER ? CardBattleScene.Side.RIVAL : CardBattleScene.Side.PLAYER);

    // The first turn makes the count 1, so getHandSlot reads cardFlags entry 0.
    this.state5.cardCounts[i.ordinal()] += 1;

    this.startTime = TimeUtil.nowSeconds();
    this.elapsedSeconds = 0;
    showTurnEffect(i);

    if (TripleTriadScene.isFlagBitSet(4)) {
      for (int j = 0; j < 5; j++) {
        this.cardFlags[i.ordinal()][j] = 0;
      }
    }
    if (i == CardBattleScene.Side.PLAYER)
      for (int j = 0; j < 5; j++) {
        TriadCard c = getHandCard(i, j);
        if (c == null)
          continue;
        if ((getHandSlot(i) != -1) && (getHandSlot(i) != j)) {
          c.startFlipEffect();
        }
        else
          c.stopFlipEffect();
      }
  }

  /**
   * Layer 4: plays the rule introduction. Under rule bit 8, the random-rule effect plays first and
   * the rule effect is added when it reaches frame 15; otherwise only the rule effect plays. When
   * neither effect is on the HUD any more, the rule icons are revealed and dealing starts at layer
   * 5.
   */
  protected void stepIntroAnim()
  {
    if (TripleTriadScene.isFlagBitSet(8))
    {
      if (getElapsed() == 0)
      {
        Vec3 ruleAnchor = new Vec3(0.0F, 0.0F, 0.0F);

        ruleAnchor.z = -10.1F;

        this.randomRuleEffectId = TripleTriadScene.hudLayer.add(new TelopGameRandomRuleEffect(GraphicRenderer.SlotType.NONE, ruleAnchor), this);
        return;
      }
      // ruleEffectId stays -1 until the second effect is added, so that effect is added only once.
      if (this.ruleEffectId == -1)
      {
        TelopGameRandomRuleEffect r = (TelopGameRandomRuleEffect)TripleTriadScene.hudLayer.findById(this.randomRuleEffectId);

        if ((r != null) && (r.getFrame() == 15))
        {
          Vec3 ruleAnchor = new Vec3(0.0F, 0.0F, 0.0F);

          ruleAnchor.z = -30.0F;

          this.ruleEffectId = TripleTriadScene.hudLayer.add(new TelopGameRuleEffect(GraphicRenderer.SlotType.NONE, ruleAnchor), this);
        }
      }

      if ((TripleTriadScene.hudLayer.hasId(this.randomRuleEffectId)) || (TripleTriadScene.hudLayer.hasId(this.ruleEffectId)))
      {
        return;
      }
    }
    else
    {
      if (getElapsed() == 0)
      {
        Vec3 ruleAnchor = new Vec3(0.0F, 0.0F, 0.0F);

        ruleAnchor.z = -30.0F;

        this.ruleEffectId = TripleTriadScene.hudLayer.add(new TelopGameRuleEffect(GraphicRenderer.SlotType.NONE, ruleAnchor), this);
        return;
      }
      if ((TripleTriadScene.hudLayer.hasId(this.randomRuleEffectId)) || (TripleTriadScene.hudLayer.hasId(this.ruleEffectId)))
      {
        return;
      }
    }

    this.specialIconsShown = true;
    clearSpecialIcons();

    this.ruleEffectId = 0;

    setLayerNow(5);
  }

  /**
   * Puts the looping cursor on the given side's avatar, 0.001 in front of it in z. An existing
   * cursor is moved, and one the HUD no longer has is replaced.
   */
  protected void showTurnEffect(CardBattleScene.Side a)
  {
    new Vec3(0.0F, 0.0F, 0.0F);
    AnimationAsset faceSprite = a == CardBattleScene.Side.PLAYER ? this.sprites[16] : this.sprites[17];

    Vec3 anchor = faceSprite.getPosition();
    anchor.z -= 0.001F;

    if (this.avatarCursorEffectId != -1)
    {
      CardCursorLoopEffect cursor = (CardCursorLoopEffect)TripleTriadScene.hudLayer.findById(this.avatarCursorEffectId);
      if (cursor != null)
      {
        cursor.setPosition(anchor);
      }
      else {
        this.avatarCursorEffectId = -1;
      }
    }
    if (this.avatarCursorEffectId == -1)
    {
      this.avatarCursorEffectId = TripleTriadScene.hudLayer.add(new CardCursorLoopEffect(GraphicRenderer.SlotType.NONE, anchor), this);
    }
  }

  /**
   * Layer 5: deals one card every second tick, alternating owners, until both hands hold five
   * cards, then waits for the slides and picks the next layer. Ticks 0, 4, 8, 12 and 16 deal blue,
   * ticks 2, 6, 10, 14 and 18 deal red, and tick 20 finds blue at five and sets deckPending.
   * Serials run from 0 to 9 in dealing order, because each card's serial is the number of cards
   * dealt before it.
   */
  protected void stepPlaceCards()
  {
    int step = getElapsed();

    if (step == 0)
    {
      this.deckPending = false;
      updateScoreNumbers();
    }

    if (!this.deckPending)
    {
      if (step % 2 == 0)
      {
        TriadCard.CardOwner owner = step % 4 < 2 ? TriadCard.CardOwner.BLUE : TriadCard.CardOwner.RED;

        int slot = countBlue() + countRed();

        CardBattleScene.Side via;
        int count;
        if (owner == TriadCard.CardOwner.BLUE) {
          count = countBlue();
          via = CardBattleScene.Side.PLAYER;
        } else {
          count = countRed();
          via = CardBattleScene.Side.RIVAL;
        }

        logInfo("f_decks[%d][%d]", new Object[] { Integer.valueOf(owner.ordinal()), Integer.valueOf(count) });

        if (count < 5)
        {
          int index = placeCardAtLayer(slot, this.deckIds[owner.ordinal()][count], owner, false, this.rivalKeys[via.ordinal()], this.rivalKeyMap[via.ordinal()][count]);

          if (index != -1) {
            Vec3 handPos = getHandPosition(via, count);
            // Each card starts offset from its hand slot, by getLayout().x in x when
            // horizontal or by -getLayout().y in y otherwise, and then slides in over 5
            // ticks.
            if (!AppController.graphicRenderer.pipeline.isVertical()) {
              this.cards[index].setPosition(handPos.x + getLayout().x, handPos.y, handPos.z);
            } else {
              this.cards[index].setPosition(handPos.x, handPos.y - getLayout().y, handPos.z);
            }
            logInfo("%f,%f,%f -> %f,%f,%f", new Object[] { Float.valueOf(handPos.x + getLayout().x), Float.valueOf(handPos.y), Float.valueOf(handPos.z), Float.valueOf(handPos.x), Float.valueOf(handPos.y), Float.valueOf(handPos.z) });

            this.cards[index].setPositionAtLayerEased(handPos, 5, MathUtil.Easing.SUB);

            this.seSlots[owner.ordinal()] = AppController.audioManager.musicChannels.playOnChannel(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE), 0, 0, 0, 1.0F, 1.0F, 0, this.seSlots[owner.ordinal()]);

            // The dealing side's hand slot with index count gets the new card's serial.
            setHandOwner(via, count, slot);
            updateScoreNumbers();
            return;
          }
        }
        this.deckPending = true;
      }
    }
    else
    {
      for (int i = 0; i < 10; i++)
      {
        if (this.cards[i].isAnimating())
        {
          return;
        }
      }
      updateScoreNumbers();
      // Rule bit 4 limits each side's first play to slot 0; startTurn repeats this on every turn.
      if (TripleTriadScene.isFlagBitSet(4))
      {
        for (int i = 0; i < 2; i++)
        {
          for (int j = 0; j < 5; j++)
          {
            this.cardFlags[i][j] = 0;
          }
        }
      }

      // Rule bit 7 goes to the opening swap (layer 6). Otherwise, rule bit 4 selects the shuffle
      // (layer 7), and without it the scene goes to the roulette (layer 8).
      if (!TripleTriadScene.isFlagBitSet(7))
      {
        setLayerNow(TripleTriadScene.isFlagBitSet(4) ? 7 : 8);
      }
      else
        setLayerNow(6);
    }
  }

  /**
   * Closes gaps in a hand by pulling the next card after each empty slot into it over 5 ticks,
   * stopping once no card is left to the right. For example, [A, -, B, C, -] becomes [A, B, C, -,
   * -].
   */
  protected void compactHand(CardBattleScene.Side a)
  {
    for (int i = 0; i < 5; i++)
    {
      boolean shifted = false;

      if (getHandCard(a, i) != null) {
        continue;
      }
      for (int j = i + 1; j < 5; j++)
      {
        TriadCard c = getHandCard(a, j);
        if (c == null)
          continue;
        setHandCardSlot(a, i, c);

        setHandOwner(a, j, -1);

        c.setPositionAtLayer(getHandPosition(a, i), 5);
        shifted = true;

        break;
      }

      if (!shifted)
      {
        return;
      }
    }
  }

  /**
   * Places the board cursor on a slot, moving the existing cursor, or adding a new one if the HUD
   * no longer has it.
   */
  protected void showHandPreview(int atIndex)
  {
    Vec3 p = getFieldPosition(atIndex);

    if (this.fieldCursorEffectId != -1) {
      FieldCursorLoopEffect temp = (FieldCursorLoopEffect)TripleTriadScene.hudLayer.findById(this.fieldCursorEffectId);
      if (temp != null) {
        temp.setTransform(p);
      }
      else {
        this.fieldCursorEffectId = -1;
      }
    }
    if (this.fieldCursorEffectId == -1)
      this.fieldCursorEffectId = TripleTriadScene.hudLayer.add(new FieldCursorLoopEffect(GraphicRenderer.SlotType.NONE, p), this);
  }

  /**
   * Board directions, converted to TriadCard.Edge and FlipState by ordinal. NUM is a sentinel that
   * every neighbour switch maps to -1.
   */
  public static enum Direction
  {
    LEFT, TOP, RIGHT, BOTTOM, NUM;

    /**
     * Returns the value at index o (NUM for 4), or null outside 0–4.
     */
    public static Direction fromIndex(int o) { Direction[] orientations = values();
      if ((o >= 0) && (o < orientations.length))
      {
        return orientations[o];
      }
      return null;
    }
  }

  /**
   * Side to move in state5. It is compared with TriadCard.CardOwner and converted to Side by
   * ordinal.
   */
  public static enum Owner
  {
    PLAYER, RIVAL, NUM;
  }

  /**
   * Index into the hand and per-side arrays: PLAYER is 0 and RIVAL is 1.
   */
  public static enum Side
  {
    PLAYER, RIVAL;

    public static Side fromIndex(int index) { switch (index) {
      case 0:
        return PLAYER;
      case 1:
        return RIVAL;
      default:
        return null;
      }
    }
  }

  public static enum ResultType
  {
    YOU_WIN, YOU_LOSE, DRAW;
  }

  /**
   * Sub-steps of updateBattleStep, run in order: CARD_MOVE_WAIT, an optional TELOP_OPEN_* followed
   * by TELOP_WAIT, then CARD_REVERSE and CARD_REVERSE_WAIT.
   */
  public static enum BattleStep
  {
    CARD_MOVE_WAIT, TELOP_OPEN_PLUS, TELOP_OPEN_SAME, TELOP_OPEN_ACE_KILLER, TELOP_OPEN_COMBO, TELOP_WAIT, CARD_REVERSE, CARD_REVERSE_WAIT, NONE;
  }

  public static enum TurnOrder
  {
    FIRST, SECOND, UNSET;
  }

  public static enum TelopPhase
  {
    ROULETTE_START, ROULETTE_WAIT, ROULETTE_CLOSE, TELOP_START, TELOP_WAIT, NONE;
  }

  /**
   * Stage of the turn frame, which updateTurnFrame reads to rebuild the animation after a layout
   * change.
   */
  public static enum RouletteState
  {
    HIDE, IDLE, CHANGE_TO_PLAYER, CHANGE_TO_RIVAL, ROULETTE_OPEN, ROULETTE_START, ROULETTE_STOP, ROULETTE_END, ROULETTE_MOVING;
  }

  public static enum AiStrategy
  {
    GET_AWAY, RUN_IN, WHIM, RESOURCEFUL;
  }

  public static enum Difficulty
  {
    LEVEL_1, LEVEL_2, LEVEL_3;
  }

  /**
   * List node ordering cards by getOffsetSum; compare is negative when this card's sum is lower.
   */
  public class CardPriority extends Node2
  {
    public TriadCard card;

    @Override
    public int compare(Node2 n, int field)
    {
      CardBattleScene.CardPriority v = (CardBattleScene.CardPriority)n;
      return this.card.getOffsetSum() - v.card.getOffsetSum();
    }
  }

  /**
   * List node ordering by score; compare is negative when this entry's score is lower.
   */
  public class RankEntry extends Node2
  {
    public TriadCard card;
    public int score;
    public int rank;

    @Override
    public int compare(Node2 node, int field)
    {
      CardBattleScene.RankEntry r = (CardBattleScene.RankEntry)node;
      return this.score - r.score;
    }
  }

  /**
   * Board state: turn counts, hand and board serials (-1 for empty), pool card colours and the
   * side to move. It serves both as the live state5 and as the entries saved in savedStates.
   */
  public class BattleSnapshot extends Node2
  {
    public int[] cardCounts = new int[2];
    public int[][] handCards;

    public int[] fieldCards;
    public TriadCard.CardOwner[] cardOwners;
    public CardBattleScene.Owner currentSide;

    public BattleSnapshot()
    {
      this.handCards = new int[2][5];
      this.fieldCards = new int[9];
      this.cardOwners = new TriadCard.CardOwner[10];
      this.currentSide = CardBattleScene.Owner.PLAYER;
      for (int i = 0; i < 2; i++) {
        this.cardCounts[i] = 0;
        for (int j = 0; j < 5; j++) {
          this.handCards[i][j] = -1;
        }
      }
      for (int i = 0; i < 9; i++) {
        this.fieldCards[i] = -1;
      }

      for (int i = 0; i < 10; i++)
        this.cardOwners[i] = TriadCard.CardOwner.NONE;
    }
  }

  /**
   * Capture entry holding the card and the edge it is taken from; the edge later selects the flip
   * direction.
   */
  public class TelopEntry extends Node2
  {
    private TriadCard card;
    private TriadCard.Edge flag;
    private int count;

    public TelopEntry(TriadCard card, TriadCard.Edge flag)
    {
      this(card, flag, -1);
    }

    public TelopEntry(TriadCard card, TriadCard.Edge flag, int count)
    {
      this.card = card;
      this.flag = flag;
      this.count = count;
    }

    public TriadCard getCard() {
      return this.card;
    }

    public void setEdge(TriadCard.Edge value) {
      this.flag = value;
    }

    public TriadCard.Edge getEdge() {
      return this.flag;
    }
  }
}
