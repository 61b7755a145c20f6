/*
 * Runs a two-player card match over Bluetooth or an online game service, and hands the rival's
 * turns to a local AI once the link is lost. onStart sets layer 200, where resolveFirstTurn
 * publishes this side's deck and a random value and then waits for the rival's settings to decide
 * who moves first. Moves travel as GameInfo records: the hand index goes in currentPlayers, the
 * field slot in maxPlayers, and gameId is a state5.cardCounts entry plus 3 for a placement or plus
 * 9 for a turn pass. Every wait that finds no record calls checkConnectionTimeout, which may call
 * goOffline. After that the offline flag routes rival turns through scoreCandidate and
 * evaluateCardScore.
 */
package unnamed;

public class MultiplayerGame extends CardBattleScene {
  /**
   * CardPriority wrappers for the rival's remaining hand cards, rebuilt on each offline rival turn
   * and sorted descending.
   */
  private NodeList2 rivalCandidates;
  private boolean pending;
  /**
   * Card the strategy commits to for this turn; null means every remaining hand card is scored.
   */
  private TriadCard targetCard;
  /**
   * Random value from 0 to 999 set in sendGameStart. It is compared with the rival's hostValue to
   * choose who moves first, and modulo 5 it gives the player's cursorIndex when flag bit 7 is set.
   */
  protected int matchValue;
  private CardBattleScene.AiStrategy strategy;
  private CardBattleScene.Difficulty difficulty;
  /**
   * RankEntry results for every legal card and slot pair tried on an offline rival turn.
   */
  private NodeList2 candidates;
  protected boolean[] flags = new boolean[2];
  /**
   * Index 0 counts moves that handlePlayerMove made for the player. Index 1 counts received rival
   * moves with status 1. Reaching 2 on either side calls goOffline.
   */
  protected int[] turnCounts = new int[2];
  /**
   * Owner of each field slot taken just before a simulated capture, so scoreCandidate can see
   * which cards changed owner.
   */
  private TriadCard.CardOwner[] cardColors = new TriadCard.CardOwner[9];
  /**
   * Only goOffline writes true, and nothing here sets it back.
   */
  protected boolean offline;
  protected MatchSettings startPacket;
  protected GameInfo turnPacket;

  /**
   * Zeroes both per-side counters and makes the active deck index usable before the scene starts.
   */
  public MultiplayerGame() {
    this.setTag("MultiGame");

    for(int i = 0; i < 2; ++i) {
      this.flags[i] = false;
      this.turnCounts[i] = 0;
    }

    // An activeDeckNo of -1 is normalised to 0.
    if (TripleTriadScene.saveData.activeDeckNo == -1) {
      TripleTriadScene.saveData.activeDeckNo = 0;
    }

    this.offline = false;
    this.startPacket = new MatchSettings();
    this.turnPacket = new GameInfo();
  }

  @Override
  protected void updatePlayerDrag() {
    super.updatePlayerDrag();
    if (this.offline) {
      this.showAutoEffect();
    }

    // Two rival moves flagged with status 1 end networked play.
    if (this.turnCounts[1] >= 2) {
      this.goOffline();
    }

    if (this.elapsedSeconds > 60) {
      this.setLayerNow(201);
    }

    // The value is read before the timer refresh so the countdown sound plays once per change of
    // second from 50 on. A step from 49 to 50 plays it, but 50 staying 50 does not.
    int previousSeconds = this.elapsedSeconds;
    super.updateTimerDigits();
    super.updateGemTimer();
    if (this.elapsedSeconds >= 50 && previousSeconds != this.elapsedSeconds) {
      AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_TIMECOUNT));
    }

  }

  @Override
  protected void cancelHandSelection() {
    if (this.getElapsed() == 0) {
      if (!this.offline) {
        this.sendCardPlaced();
      }
    } else {
      if (this.offline) {
        this.pickedHandIndex = -1;
      } else {
        GameInfo passInfo = TripleTriadScene.matchingManager.findGameById(this.state5.cardCounts[0] + 9);
        // No record yet. Returning leaves the layer unchanged, so the poll repeats next frame
        // unless checkConnectionTimeout switches to offline.
        if (passInfo == null) {
          this.checkConnectionTimeout();
          return;
        }

        TripleTriadScene.loadingWindow.dismiss();
        this.pickedHandIndex = -1;
        // After two automatic player moves, play continues offline once this move has been
        // acknowledged.
        if (this.turnCounts[0] >= 2) {
          this.goOffline();
        }
      }

      this.setLayerNow(16);
    }
  }

  @Override
  protected void updateRivalDrag() {
    CardPriority priority;
    TriadCard card;
    if (this.getElapsed() == 0) {
      super.startTurn(Side.RIVAL);
    } else if (this.offline) {
      // Offline: the local AI plays the rival's move
      int pickIndex = 0;
      this.showAutoEffect();
      // Scoring simulates placements on the real board, so the whole search is bracketed by
      // saveState and restoreState.
      this.saveState();
      // releaseAll followed by compact empties both lists left from the previous turn.
      this.candidates.releaseAll();
      this.candidates.compact();
      this.rivalCandidates.releaseAll();
      this.rivalCandidates.compact();

      // Empty hand slots are skipped, so the list size equals the number of cards the rival still
      // holds.
      for(int slot = 0; slot < 5; ++slot) {
        TriadCard handCard = this.getHandCard(Side.RIVAL, slot);
        if (handCard != null) {
          priority = new CardPriority();
          priority.card = handCard;
          this.rivalCandidates.add(priority);
        }
      }

      this.rivalCandidates.sort(NodeList2.SortOrder.DESCENDING);
      this.targetCard = null;
      int handSlot = this.getHandSlot(Side.RIVAL);
      // When getHandSlot names a slot, only that card is scored and the strategy is not consulted.
      if (handSlot != -1) {
        card = this.getHandCard(Side.RIVAL, handSlot);
        this.targetCard = card;
      } else {
        switch (this.strategy) {
          case GET_AWAY:
            // On the rival's first two turns, in 50 of 100 cases, it commits to one of the first
            // two entries of the sorted list.
            if (this.getTurnCount(Side.RIVAL) <= 2 && randomId() % 100 < 50) {
              priority = (CardPriority)this.rivalCandidates.get(randomId() % 2);
              card = priority.card;
              this.targetCard = card;
            }
            break;
          case RUN_IN:
            if (this.getTurnOrder(Side.RIVAL) == TurnOrder.FIRST) {
              // As first mover from turn 4 on, half the time it commits to entry 5 - turnCount:
              // turn 4 picks entry 1, turn 5 picks entry 0. Before turn 4 the first two entries
              // are removed from this turn's choices.
              if (this.getTurnCount(Side.RIVAL) >= 4) {
                if (randomId() % 100 < 50) {
                  priority = (CardPriority)this.rivalCandidates.get(5 - this.getTurnCount(Side.RIVAL));
                  card = priority.card;
                  this.targetCard = card;
                }
              } else {
                for(int i = 0; i < 2; ++i) {
                  this.rivalCandidates.removeAt(0);
                }
              }
            } else if (this.getTurnOrder(Side.RIVAL) == TurnOrder.SECOND) {
              // As second mover the same scheme starts at turn 3 with entry 4 - turnCount: turn 3
              // picks entry 1, turn 4 picks entry 0.
              if (this.getTurnCount(Side.RIVAL) >= 3) {
                if (randomId() % 100 < 50) {
                  priority = (CardPriority)this.rivalCandidates.get(4 - this.getTurnCount(Side.RIVAL));
                  card = priority.card;
                  this.targetCard = card;
                }
              } else {
                for(int i = 0; i < 2; ++i) {
                  this.rivalCandidates.removeAt(0);
                }
              }
            }
            break;
          case WHIM:
            // Commits to a uniformly random remaining card.
            priority = (CardPriority)this.rivalCandidates.get(randomId() % this.rivalCandidates.size());
            card = priority.card;
            this.targetCard = card;
            break;
          case RESOURCEFUL:
            // Leaves every card open, so the search alone decides.
            this.targetCard = null;
            break;
          default:
            break;
        }
      }

      RankEntry entry;
      if (this.targetCard == null) {
        // Tries every remaining card in all nine slots; scoreCandidate returns null for occupied
        // slots, so only legal moves are added.
        for(int fieldSlot = 0; fieldSlot < 9; ++fieldSlot) {
          for(int index = 0; index < this.rivalCandidates.size(); ++index) {
            priority = (CardPriority)this.rivalCandidates.get(index);
            entry = this.scoreCandidate(fieldSlot, priority.card);
            if (entry != null) {
              this.candidates.add(entry);
            }
          }
        }
      } else {
        for(int fieldSlot = 0; fieldSlot < 9; ++fieldSlot) {
          entry = this.scoreCandidate(fieldSlot, this.targetCard);
          if (entry != null) {
            this.candidates.add(entry);
          }
        }
      }

      this.candidates.sort(NodeList2.SortOrder.DESCENDING);
      // Lower difficulty more often takes the second best move
      if (this.candidates.size() >= 2) {
        switch (this.difficulty) {
          // randomId() % 100 >= 20 holds for 80 of 100 values, so LEVEL_1 takes the second-best
          // move 80% of the time, LEVEL_2 50% and LEVEL_3 20%. onStart always sets LEVEL_3.
          case LEVEL_1:
            if (randomId() % 100 >= 20) {
              pickIndex = 1;
            }
            break;
          case LEVEL_2:
            if (randomId() % 100 >= 50) {
              pickIndex = 1;
            }
            break;
          case LEVEL_3:
            if (randomId() % 100 >= 80) {
              pickIndex = 1;
            }
            break;
          default:
            break;
        }
      }

      // The chosen move must be applied to the board as it was before the simulations.
      this.restoreState();
      entry = (RankEntry)this.candidates.get(pickIndex);
      card = entry.card;
      // Candidates store the card rather than its slot, so the hand index is looked up again.
      this.pickedHandIndex = this.findHandIndex(Side.RIVAL, card);
      // rank carries the field slot that scoreCandidate tried.
      this.selectedFieldSlot = entry.rank;
      this.moveHandCard(Side.RIVAL, this.pickedHandIndex, this.selectedFieldSlot);
      this.lastCardId = card.getIndex();
      this.placedCards.add(card);
      this.pickedHandIndex = -1;
      this.setLayerNow(14);
    } else {
      GameInfo moveInfo = TripleTriadScene.matchingManager.findGameById(this.state5.cardCounts[1] + 3);
      if (moveInfo == null) {
        this.checkConnectionTimeout();
      } else {
        TripleTriadScene.loadingWindow.dismiss();
        // A record naming an empty hand slot, an index out of range or an occupied field slot is
        // ignored. The layer stays, so the poll repeats next frame.
        if (this.isValidRivalMove(moveInfo.currentPlayers, moveInfo.maxPlayers) && this.isSlotEmpty(moveInfo.maxPlayers)) {
          this.pickedHandIndex = moveInfo.currentPlayers;
          this.selectedFieldSlot = moveInfo.maxPlayers;
          TriadCard movedCard = this.moveHandCard(Side.RIVAL, this.pickedHandIndex, this.selectedFieldSlot);
          this.lastCardId = movedCard.getIndex();
          this.placedCards.add(movedCard);
          this.pickedHandIndex = -1;
          // sendCardPlaced writes status 1 when resetRequested is set, and handlePlayerMove sets
          // resetRequested.
          if (moveInfo.status == 1) {
            ++this.turnCounts[1];
          }

          this.setLayerNow(14);
        }
      }
    }

    int previousSeconds = this.elapsedSeconds;
    super.updateGemTimer();
    super.updateTimerDigits();
  }

  private boolean isValidRivalMove(int handIndex, int fieldSlot) {
    // Both ranges are tested before getHandCard is called, so an out-of-range index from the
    // network never reaches the hand lookup.
    return handIndex >= 0 && handIndex < 5 && fieldSlot >= 0 && fieldSlot < 9
        && this.getHandCard(Side.RIVAL, handIndex) != null;
  }

  @Override
  protected void waitForCardMove() {
    if (this.getElapsed() == 0) {
      if (!this.offline) {
        this.sendTurnPass();
      }

      this.setLayerNow(16);
    }
  }

  @Override
  protected void updateResult() {
    super.updateResult();
    if (this.getElapsed() == 0) {
      TripleTriadScene.matchingManager.reset();
    }

  }

  @Override
  public void onAttach() {
    super.onAttach();
    this.pending = false;
    this.logInfo("OnAwake");
  }

  protected void handlePlayerMove() {
    // Entered from layer 201 when the player has run out of time. It places a card for them, sets
    // resetRequested so the move is sent with status 1, and counts it in turnCounts[0].
    if (this.getElapsed() == 0) {
      this.resetRequested = true;
      this.turnCounts[0]++;
      int fieldSlot;
      // With nothing picked, it takes the first filled hand slot that getHandSlot allows; -1 from
      // getHandSlot allows any slot.
      if (this.pickedHandIndex == -1) {
        for(int slot = 0; slot < 5; ++slot) {
          if (this.getHandCard(Side.PLAYER, slot) != null && (this.getHandSlot(Side.PLAYER) == -1 || this.getHandSlot(Side.PLAYER) == slot)) {
            this.pickedHandIndex = slot;
            break;
          }
        }

        // Shuffles the nine slot numbers by swapping each position with a random one, then takes
        // the first empty slot in that order. If no slot is empty, it uses slot 0.
        int[] order = new int[9];

        int index;
        for(index = 0; index < 9; ++index) {
          order[index] = index;
        }

        for(index = 0; index < 9; ++index) {
          int swapIndex = this.randomId() % 9;
          int temp = order[swapIndex];
          order[swapIndex] = order[index];
          order[index] = temp;
        }

        index = 0;

        while(true) {
          if (index >= 9) {
            fieldSlot = 0;
            break;
          }

          if (this.isSlotEmpty(order[index])) {
            fieldSlot = order[index];
            break;
          }

          ++index;
        }

        this.selectedFieldSlot = fieldSlot;
      } else {
        this.cancelEffect();
        TriadCard heldCard = this.getHandCard(Side.PLAYER, this.pickedHandIndex);
        Vec3 position = heldCard.getPosition();
        // The target slot is found at the card's position shifted by -14.4 in y.
        Vec2 dropPoint = new Vec2(position.x, position.y - 14.4F);
        fieldSlot = this.findFieldSlot(dropPoint);
        heldCard.stopSelectEffect();
        AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(TripleTriadScene.SoundId.SE_CARD_HAVE));
        // Dropped on an occupied slot: fall back to a random empty one
        if (!this.isSlotEmpty(fieldSlot)) {
          // Same shuffled search as above. If every slot is full, fieldSlot stays the slot the
          // card was dropped on.
          int[] order = new int[9];

          int index;
          for(index = 0; index < 9; ++index) {
            order[index] = index;
          }

          for(index = 0; index < 9; ++index) {
            int swapIndex = this.randomId() % 9;
            int temp = order[swapIndex];
            order[swapIndex] = order[index];
            order[index] = temp;
          }

          index = 0;

          while(true) {
            if (index >= 9) {
              break;
            }

            if (this.isSlotEmpty(order[index])) {
              fieldSlot = order[index];
              break;
            }

            ++index;
          }
        }

        this.selectedFieldSlot = fieldSlot;
      }

      TriadCard placedCard = this.moveHandCard(Side.PLAYER, this.pickedHandIndex, this.selectedFieldSlot);
      this.lastCardId = placedCard.getIndex();
      this.placedCards.add(placedCard);
      // Layer 11 follows every player placement made here.
      this.setLayerNow(11);
    }
  }

  /**
   * Publishes this side's deck ids, shuffle order and random matchValue under matchingId 0;
   * resolveFirstTurn reads the rival's copy with findHostById(0).
   */
  protected void sendGameStart() {
    this.logInfo("SendGameStart");
    MatchSettings settings = new MatchSettings();
    settings.matchingId = 0;
    this.matchValue = this.randomId() % 1000;
    settings.hostValue = this.matchValue;

    for(int i = 0; i < 5; ++i) {
      settings.decks[i] = this.deckIds[0][i];
      settings.shuffleDecks[i] = this.deckShuffle[0][i];
    }

    TripleTriadScene.matchingManager.addEncryptedHost(settings);
  }

  /**
   * The receiver's updateRivalDrag reads currentPlayers as the hand index and maxPlayers as the
   * field slot. status is 1 only when resetRequested is set.
   */
  protected void sendCardPlaced() {
    GameInfo info = new GameInfo();
    info.gameId = this.state5.cardCounts[0] + 3;
    info.currentPlayers = this.pickedHandIndex;
    info.maxPlayers = this.selectedFieldSlot;
    info.status = this.resetRequested ? 1 : 0;
    TripleTriadScene.matchingManager.addGameCopy(info);
  }

  protected void sendTurnPass() {
    // Only gameId is filled in; the record carries no move.
    GameInfo info = new GameInfo();
    info.gameId = this.state5.cardCounts[1] + 9;
    TripleTriadScene.matchingManager.addGameCopy(info);
  }

  /**
   * Empty slots are stored as NONE so the capture check in scoreCandidate skips them.
   */
  protected void snapshotCardColors() {
    for(int slot = 0; slot < 9; ++slot) {
      TriadCard card = this.getFieldCard(slot);
      if (card != null) {
        this.cardColors[slot] = card.getOwner();
      } else {
        this.cardColors[slot] = TriadCard.CardOwner.NONE;
      }
    }

  }

  /**
   * The first frame sends the start record, stamps startTime for checkConnectionTimeout and shows
   * the large loading window. Later frames either set up an offline rival at once, or wait for the
   * rival's settings record, and both paths end on layer 0.
   */
  protected void resolveFirstTurn() {
    if (this.getElapsed() == 0) {
      this.sendGameStart();
      this.startTime = TimeUtil.nowSeconds();
      if (!TripleTriadScene.loadingWindow.isShown()) {
        TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.LARGE);
        TripleTriadScene.loadingWindow.resetFrames();
        TripleTriadScene.loadingWindow.hideLabel();
      }
    } else {
      if (this.offline) {
        if (TripleTriadScene.loadingWindow.isShown()) {
          TripleTriadScene.loadingWindow.dismiss();
        }

        this.logInfo("OFFLINE=============");
        // Offline, a coin flip on randomId() % 2 decides who moves first.
        this.state5.currentSide = this.randomId() % 2 == 0 ? Owner.PLAYER : Owner.RIVAL;
        TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());
        TripleTriadScene.resetFlagBitsExtra();
        TripleTriadScene.setFlagBitExtra(TripleTriadScene.settings.getTradeRule());
        if (this.state5.currentSide == Owner.PLAYER) {
          this.turnOrders[0] = TurnOrder.FIRST;
          this.turnOrders[1] = TurnOrder.SECOND;
        } else {
          this.turnOrders[0] = TurnOrder.SECOND;
          this.turnOrders[1] = TurnOrder.FIRST;
        }

        // With flag bit 7 set, each side's cursorIndex is its value modulo 5. For example, a
        // matchValue of 637 gives 2.
        if (TripleTriadScene.isFlagBitSet(7)) {
          this.cursorIndex[0] = this.matchValue % 5;
          this.cursorIndex[1] = this.randomId() % 5;
        }

        this.rivalKeys[1] = TripleTriadScene.matchingManager.getPlayerId(Side.RIVAL);

        for(int i = 0; i < 5; ++i) {
          this.deckIds[1][i] = TripleTriadScene.settings.getRivalCard(i);
          this.deckShuffle[1][i] = i;
          this.rivalKeyMap[1][i] = TripleTriadScene.matchingManager.getKey(Side.RIVAL, i);
        }

        // Swaps each of the rival's five deck positions with a random one, so offline rivals do
        // not play in list order.
        for(int i = 0; i < 5; ++i) {
          int swapIndex = this.randomId() % 5;
          int temp = this.deckShuffle[1][swapIndex];
          this.deckShuffle[1][swapIndex] = this.deckShuffle[1][i];
          this.deckShuffle[1][i] = temp;
        }
      } else {
        MatchSettings rivalSettings = TripleTriadScene.matchingManager.findHostById(0);
        if (rivalSettings == null) {
          this.checkConnectionTimeout();
          return;
        }

        TripleTriadScene.loadingWindow.dismiss();
        // The higher random value moves first; on a tie the host does
        if (this.matchValue == rivalSettings.hostValue) {
          if (TripleTriadScene.playerSide == TripleTriadScene.PlayerSide.HOST) {
            this.state5.currentSide = Owner.PLAYER;
          } else {
            this.state5.currentSide = Owner.RIVAL;
          }
        } else if (this.matchValue > rivalSettings.hostValue) {
          // For example, a matchValue of 412 against a hostValue of 87 gives the player the first
          // move.
          this.state5.currentSide = Owner.PLAYER;
        } else {
          this.state5.currentSide = Owner.RIVAL;
        }

        if (this.state5.currentSide == Owner.PLAYER) {
          this.turnOrders[0] = TurnOrder.FIRST;
          this.turnOrders[1] = TurnOrder.SECOND;
        } else {
          this.turnOrders[0] = TurnOrder.SECOND;
          this.turnOrders[1] = TurnOrder.FIRST;
        }

        this.rivalKeys[1] = TripleTriadScene.matchingManager.getPlayerId(Side.RIVAL);
        this.logInfo("f_decryptXORKeys = %d", new Object[]{this.rivalKeys[1]});

        for(int i = 0; i < 5; ++i) {
          this.deckIds[1][i] = rivalSettings.decks[i];
          this.deckShuffle[1][i] = rivalSettings.shuffleDecks[i];
          this.rivalKeyMap[1][i] = TripleTriadScene.matchingManager.getKey(Side.RIVAL, i);
          this.logInfo("f_decks[ %d ] = %d", i, this.deckIds[1][i]);
          this.logInfo("f_decryptParams[ %d ] = %d", i, this.rivalKeyMap[1][i]);
          // Computed only for the log line below.
          int cardId = (this.deckIds[1][i] ^ this.rivalKeys[1]) - (this.rivalKeyMap[1][i] ^ this.rivalKeys[1]);
          this.logInfo("cardID[ %d ] = %d", i, cardId);
        }

        TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());
        TripleTriadScene.resetFlagBitsExtra();
        TripleTriadScene.setFlagBitExtra(TripleTriadScene.settings.getTradeRule());
        if (TripleTriadScene.isFlagBitSet(7)) {
          this.cursorIndex[0] = this.matchValue % 5;
          this.cursorIndex[1] = rivalSettings.hostValue % 5;
        }

        this.logInfo("f_matchmakeHighLowValue = %d", new Object[]{this.matchValue});
        this.logInfo("hostValue = %d", new Object[]{rivalSettings.hostValue});
        this.logInfo("SWAP[ PLAYER ] = %d", new Object[]{this.cursorIndex[0]});
        this.logInfo("SWAP[ RIVAL  ] = %d", new Object[]{this.cursorIndex[1]});
      }

      this.setLayerNow(0);
    }
  }

  // Switches to offline play once the connection is lost or the wait runs out
  protected void checkConnectionTimeout() {
    int timeoutSeconds = TripleTriadScene.cardDatabase.getRankValue(2);
    int waitedSeconds = (int)TimeUtil.difference(TimeUtil.nowSeconds(), this.startTime);
    // After 60 seconds of waiting, the small loading window appears unless one is already shown.
    if (waitedSeconds >= 60 && !TripleTriadScene.loadingWindow.isShown()) {
      TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
      TripleTriadScene.loadingWindow.resetFrames();
      TripleTriadScene.loadingWindow.hideLabel();
    }

    if (waitedSeconds < timeoutSeconds) {
      if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) {
        if (TripleTriadScene.bluetoothMessenger.hasDevice(TripleTriadScene.matchPlayer.getPeerId())) {
          return;
        }
      } else {
        if (TripleTriadScene.gameMode != TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
          return;
        }

        switch (TripleTriadScene.onlineMessenger.getResult()) {
          case COMPLETED:
            return;
          default:
            break;
        }
      }
    }

    TripleTriadScene.loadingWindow.dismiss();
    this.goOffline();
  }

  /**
   * Guarded so repeated calls do nothing. For Bluetooth it drops any current peer and starts a new
   * session in the same host or guest role. For the game service it closes the messenger. In both
   * cases pending match records are cleared.
   */
  protected void goOffline() {
    if (!this.offline) {
      this.offline = true;
      this.showAutoEffect();
      if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH) {
        if (TripleTriadScene.matchPlayer.peerId != null) {
          TripleTriadScene.bluetoothMessenger.connectTo2(TripleTriadScene.matchPlayer.peerId);
          TripleTriadScene.bluetoothMessenger.disconnect();
          TripleTriadScene.matchPlayer.peerId = null;
        }

        if (TripleTriadScene.playerSide == TripleTriadScene.PlayerSide.HOST) {
          TripleTriadScene.bluetoothMessenger.startSession(BluetoothMessenger.Role.HOST, null);
        } else {
          TripleTriadScene.bluetoothMessenger.startSession(BluetoothMessenger.Role.GUEST, null);
        }
      } else if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
        TripleTriadScene.onlineMessenger.close();
      }

      TripleTriadScene.matchingManager.reset();
    }
  }

  @Override
  public void onUpdate() {
    super.onUpdate();
    // Only layers 200 and 201 get extra handling here, after the base update.
    switch (this.getLayer()) {
      case 200:
        this.resolveFirstTurn();
        break;
      case 201:
        this.handlePlayerMove();
        break;
      default:
        break;
    }
  }

  /**
   * Returns null for an occupied slot. Otherwise the score is the card's placement value, plus
   * what addSameTelopAt returns, plus the placement value of each card that changed owner, minus
   * the largest threat on any empty slot. The board is then restored.
   */
  protected RankEntry scoreCandidate(int fieldSlot, TriadCard card) {
    if (this.isSlotEmpty(fieldSlot)) {
      int score = this.evaluateCardScore(fieldSlot, card);
      // The snapshot must be taken before addSameTelopAt changes owners; restoreLastState undoes
      // that change at the end.
      this.snapshotCardColors();
      score += this.addSameTelopAt(fieldSlot, card);

      TriadCard fieldCard;
      // Add the value of every card that changed colour by this move
      for(int slot = 0; slot < 9; ++slot) {
        if (this.cardColors[slot] != TriadCard.CardOwner.NONE) {
          fieldCard = this.getFieldCard(slot);
          if (this.cardColors[slot] != fieldCard.getOwner()) {
            score += this.evaluateCardScore(slot, fieldCard);
          }
        }
      }

      // Penalty from red neighbours with weak edges
      int risk = 0;

      // risk is the maximum threat over empty slots, not a sum.
      for(int emptySlot = 0; emptySlot < 9; ++emptySlot) {
        if (this.isSlotEmpty(emptySlot)) {
          int redCount = 0;
          int edgeSum = 0;
          int edgeCount = 0;

          // Each red neighbour contributes the edge that faces this slot, such as its bottom value
          // when it lies above. A direction other than the four sides adds an edge of 0 to the
          // average.
          for(int directionIndex = 0; directionIndex < 5; ++directionIndex) {
            Direction direction = EnumUtil.getEnumConstant(Direction.class, directionIndex);
            if (this.getAdjacentSlot(emptySlot, direction) != -1) {
              fieldCard = this.getFieldCard(this.getAdjacentSlot(emptySlot, direction));
              if (fieldCard != null && fieldCard.getOwner() == TriadCard.CardOwner.RED) {
                ++redCount;
                int edge;
                switch (direction) {
                  case TOP:
                    edge = (int)fieldCard.getTotalOffset().bottom;
                    break;
                  case BOTTOM:
                    edge = (int)fieldCard.getTotalOffset().top;
                    break;
                  case LEFT:
                    edge = (int)fieldCard.getTotalOffset().right;
                    break;
                  case RIGHT:
                    edge = (int)fieldCard.getTotalOffset().left;
                    break;
                  default:
                    edge = 0;
                    break;
                }

                edgeSum += edge;
                ++edgeCount;
              }
            }
          }

          if (redCount > 0) {
            // Integer division: facing edges of 3 and 5 average 4, which gives a threat of
            // redCount * 2 = 4.
            int averageEdge = edgeSum / edgeCount;
            int threat;
            if (averageEdge <= 3) {
              threat = redCount * 3;
            } else if (averageEdge <= 5) {
              threat = redCount * 2;
            } else if (averageEdge <= 6) {
              threat = redCount * 1;
            } else {
              threat = 0;
            }

            if (risk < threat) {
              risk = threat;
            }
          }
        }
      }

      RankEntry entry = new RankEntry();
      entry.card = card;
      entry.rank = fieldSlot;
      entry.score = score - risk;
      // Undoes the simulated placement before the next candidate is tried.
      this.restoreLastState();
      return entry;
    } else {
      return null;
    }
  }

  /**
   * For each adjacent empty slot, looks up the card's edge facing it in directionOffsets, using a
   * stride of 4 per edge value. The column at tableOffset is averaged over those sides, and the
   * next column is summed as a bonus. Flag bit 5 moves both columns by 2. For example, open sides
   * with edges 4 and 7 give (d[16] + d[28]) / 2 + d[17] + d[29].
   */
  protected int evaluateCardScore(int fieldSlot, TriadCard card) {
    int tableOffset = 0;
    if (TripleTriadScene.isFlagBitSet(5)) {
      tableOffset = 2;
    }

    int total = 0;
    int count = 0;
    int bonus = 0;

    for(int directionIndex = 0; directionIndex < 5; ++directionIndex) {
      Direction direction = EnumUtil.getEnumConstant(Direction.class, directionIndex);
      if (this.getAdjacentSlot(fieldSlot, direction) != -1 && this.getFieldCard(this.getAdjacentSlot(fieldSlot, direction)) == null) {
        int edge;
        switch (direction) {
          case TOP:
            edge = (int)card.getTotalOffset().top;
            break;
          case BOTTOM:
            edge = (int)card.getTotalOffset().bottom;
            break;
          case LEFT:
            edge = (int)card.getTotalOffset().left;
            break;
          case RIGHT:
            edge = (int)card.getTotalOffset().right;
            break;
          default:
            edge = 0;
            break;
        }

        // With flag bit 6 set, edges of 1 and 10 are left out of the average and the bonus.
        if (!TripleTriadScene.isFlagBitSet(6) || edge != 1 && edge != 10) {
          total += this.directionOffsets[edge * 4 + tableOffset];
          bonus += this.directionOffsets[edge * 4 + 1 + tableOffset];
          ++count;
        }
      }
    }

    // A zero total returns 0 even if the bonus is non-zero, and this also covers count being 0.
    if (total == 0) {
      return 0;
    } else {
      return total / count + bonus;
    }
  }

  @Override
  public void onStart() {
    // The candidate lists must exist before the first offline rival turn. The strategy is one of
    // the first four AiStrategy constants, chosen by randomId() % 4. Layer 200 starts the
    // first-turn handshake.
    super.onStart();
    this.candidates = new NodeList2();
    this.rivalCandidates = new NodeList2();
    this.strategy = EnumUtil.getEnumConstant(CardBattleScene.AiStrategy.class, this.randomId() % 4);
    this.difficulty = CardBattleScene.Difficulty.LEVEL_3;
    this.setLayerNow(200);
  }

  @Override
  protected void stepInit() {
    this.setLayerNow(1);
  }

  @Override
  protected void stepPrepareAssets() {
    this.setLayerNow(2);
  }

  @Override
  public void onSuspend() {
    super.onSuspend();
    if (TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_BLUETOOTH || TripleTriadScene.gameMode == TripleTriadScene.GameMode.MULTI_GAMESERVICE) {
      this.goOffline();
    }

  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
