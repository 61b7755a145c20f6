/*
 * Matches two players, either over Bluetooth (one device hosts and the other joins a chosen host)
 * or through an online game service. It then trades their profiles and decks, registers the battle
 * with a server and saves the battle settings before handing control back through terminate. The
 * two PlayerProfile fields hold the host and guest records shown on screen. Peer messages are
 * MatchSettings or PlayerProfile records tagged with a MessageType ordinal, queued through
 * matchingManager or sent straight over bluetoothMessenger, and each handler polls for the ordinal
 * it expects. Shared state lives in static fields of TripleTriadScene: startTime holds the
 * registered battle id, deckSlots the rival's deck, the flag bits the rules, and settings the
 * saved battle record. Phases 19 and 20 continue to nextPhase when they succeed, so callers set it
 * as they enter them, and every entry into the error dialog is preceded by setting cancelReason.
 */
package unnamed;

import unnamed.AnimationSprite.PlayMode;
import unnamed.CommonDialog.Size;
import unnamed.CardBattleScene.Side;
import unnamed.Button2.State;
import unnamed.CardData.CardRecord;
import unnamed.TriadCard.FrameLevel;
import unnamed.DeviceInfo.Language;
import unnamed.LoadingWindow.LoadingMode;
import unnamed.BattleMessages.BattleCancelMessages.CancelRequest;
import unnamed.BattleMessages.BattleCancelMessages.EmptyCancelResponse;
import unnamed.BattleMessages.BattleStartMessages.BattleCardsRequest;
import unnamed.BattleMessages.BattleStartMessages.EmptyBattleResponse;
import unnamed.BattleMessages.BattleSetupMessages.BattleIdResponse;
import unnamed.BattleMessages.BattleSetupMessages.BattleSetupRequest;
import unnamed.BattleMessages.BattleCardsMessages.ResultCardsRequest;
import unnamed.BattleMessages.BattleCardsMessages.EmptyCardsResponse;
import unnamed.MatchingManager.Mode;
import unnamed.Messenger.DataType;
import unnamed.DisplayManager.Orientation;
import unnamed.BluetoothMessenger.Role;
import unnamed.TextRenderer2.Anchor;
import unnamed.TripleTriadScene.GamePhase;
import unnamed.TripleTriadScene.GameMode;
import unnamed.TripleTriadScene.PlayerSide;
import unnamed.TripleTriadScene.BattleResult;
import unnamed.TripleTriadScene.SoundId;
import unnamed.TripleTriadScene.ConnectionType;
import unnamed.MathUtil.Easing;
import unnamed.DownloadMessages.Download.DownloadRequest;
import unnamed.DownloadMessages.Download.DownloadResponse;

/**
 * Matchmaking scene run as a phase machine. onUpdate calls one handler per update, chosen by
 * getLayer(), and each handler moves on with goToPhase. Phases 0–9 run the Bluetooth lobby, 10–15
 * the game-service search and the host/guest judgement, and 16–22 the deck exchange and server
 * registration. Phases 23–26 update card data, 28 shows the error dialog and 29 exits.
 */
public class MatchingScene extends MenuTask {
   /**
    * Layout, frame, icon and button animations that phase 0 queues under the animations folder.
    * The list ends in a null entry, as languageImagePaths does, and its two scene layouts are the
    * ones applyGuestLayoutV and applyGuestLayoutH load into sprites[0].
    */
   private static final String[] uiSsaPaths = new String[] {
      "ssa/multi/lyt_scene_multi_matchup_guest_v.ssa",
      "ssa/multi/lyt_scene_multi_matchup_guest_h.ssa",
      "ssa/multi/multi_item_user_frame.ssa",
      "ssa/common/common_frame_lock.ssa",
      "ssa/multi/multi_icon_waiting.ssa",
      "ssa/multi/multi_icon_reception.ssa",
      "ssa/common/common_button_fight1.ssa",
      "ssa/common/common_button_reconnect.ssa",
      "ssa/common/common_button_close.ssa",
      null
   };
   /**
    * PNG list queued in phase 0 together with uiSsaPaths; the <LANGUAGE> segment is handed to
    * resourceLoader.queuePngs as written.
    */
   private static final String[] languageImagePaths = new String[] {
      "<LANGUAGE>/multi/ui_00.png",
      null
   };
   /**
    * Slot map used throughout. 0 is the scene layout, 1 and 2 the host and guest frames, 3 the
    * lock frame and 4 the waiting or reception icon. 5 is the fight button, 7–21 the host's
    * fifteen digits, 22 the host avatar, 23–37 the guest's digits and 38 the guest avatar. The
    * constructor nulls every slot and updateTouchState fills them in onStart.
    */
   private AnimationAsset[] sprites = new AnimationAsset[39];
   /**
    * Single fight button, attached in updateTouchState. handleLoadAssets binds it to sprites[5]
    * only for a Bluetooth host, and handleWaitForPlayers polls it for a decision.
    */
   private Button2[] buttons = new Button2[1];
   /**
    * Text slots: 0 is the three-digit lock number on the lock frame, 1 the lock caption, 2 the
    * host name and 3 the guest name.
    */
   private TextRenderer2[] textBoxes = new TextRenderer2[4];
   private boolean ready;
   /**
    * Read only by open(). PREPARATION (a battle id is registered) and GUEST_CONNECTED (a guest is
    * linked) make closing cancel the server battle through phase 20 first; any other state goes
    * straight to handleExit.
    */
   private ConnectState connectState;
   /**
    * Set before every entry into phase 28; handleErrorDialog picks both the dialog text and the
    * follow-up phase from it.
    */
   private CancelReason cancelReason;
   /**
    * Hook parts in a user frame where each digit sprite is attached. They form three groups of
    * five, for wins, draws and winning streak, and within a group the 0 marks the digit place,
    * from ten-thousands down to ones. Host digit sprite i uses entry i - 7 and guest digit sprite
    * i uses entry i - 23.
    */
   public static final String[] hookNumberNames = new String[]{
      "hook_number_win_0xxxx",
      "hook_number_win_x0xxx",
      "hook_number_win_xx0xx",
      "hook_number_win_xxx0x",
      "hook_number_win_xxxx0",
      "hook_number_draw_0xxxx",
      "hook_number_draw_x0xxx",
      "hook_number_draw_xx0xx",
      "hook_number_draw_xxx0x",
      "hook_number_draw_xxxx0",
      "hook_number_winningstreak_0xxxx",
      "hook_number_winningstreak_x0xxx",
      "hook_number_winningstreak_xx0xx",
      "hook_number_winningstreak_xxx0x",
      "hook_number_winningstreak_xxxx0"
   };
   /**
    * Created in onAttach and dropped in onDestroy.
    */
   private GameInfo gameInfo;
   private int searchTicks;
   /**
    * Set once a game-service search result other than COMPLETED has been handled; phase 13 then
    * stops polling the service and leaves for phase 20 on the next update.
    */
   private boolean searchFinished;
   /**
    * Server answer kept from phase 24 to phase 25, which reads its url, files and version and then
    * clears it.
    */
   private DownloadResponse resultData;
   /**
    * Index of the button decided in phase 5; with one button it is always 0.
    */
   private int selectedIndex;
   /**
    * Bit n set means rule n was switched on by randomizeRules rather than chosen by the player. It
    * is sent to the peer as hideGameRule, and buildRuleFlags uses it to keep those rules out of
    * the search mask.
    */
   private int selectedRules;
   /**
    * Seconds timestamp from TimeUtil.nowSeconds, taken when a wait starts; checkTimeout and
    * handleGuestState allow 30 seconds past it.
    */
   private long timerStart;
   /**
    * Latched true by checkTimeout. Waiting handlers keep calling checkTimeout and returning while
    * it is false, and reset it together with timerStart when a new wait begins.
    */
   private boolean timeoutExpired;
   /**
    * Lets layout load the two user frames and both avatars only once; later rotations reuse them
    * and only swap the scene layout.
    */
   private boolean framesLoaded;
   /**
    * Limits the host's second VS sound in phase 17 to one play; cleared in phases 2 and 4.
    */
   private boolean soundPlayed;
   /**
    * Shared by phases 7 and 11. Each attaches a fresh dialog on its first update, then closes and
    * clears it once a choice is made.
    */
   private YesNoDialog confirmDialog;
   /**
    * First set in onStart; phases 9 and 28 each attach a new dialog into it on entry.
    */
   private OKDialog messageDialog;
   /**
    * Passed to terminate on exit; handleCancelEnd treats 23 as the request to exit through
    * handleExit.
    */
   private int returnScene;
   /**
    * Where phases 19 and 20 continue on success. Phase 13, the error dialog and the Bluetooth
    * dialogs set it before entering phase 20. In waitForBattle the value 29 instead ends the scene
    * with terminate(returnScene).
    */
   private int nextPhase;
   /**
    * Guest-side step marker for phase 17. False means the guest still has to adopt the host's
    * rules and register its cards through phase 21, after which it is set true. On the return
    * visit to phase 17 it sends PARTICIPATION and moves to phase 18.
    */
   private boolean restartRequested;
   /**
    * Value randomId() % 1000, sent as hostValue in phase 15; the peer with the larger key becomes
    * host.
    */
   private int judgeKey;
   /**
    * Search filter bits built by buildRuleFlags and handed to onlineMessenger.setPlayerIndex in
    * phase 13.
    */
   private int ruleMask;
   /**
    * While false, updateHostNumbers loads one of two fixed avatar images into sprites[22] on each
    * call; guestAvatarLoaded does the same for sprites[38].
    */
   private boolean hostAvatarLoaded;
   private boolean guestAvatarLoaded;
   /**
    * Profiles drawn in the host and guest frames. Over Bluetooth the local player fills the one
    * for its own side and the rival's arrives in the other. Over the game service the local player
    * is always written into hostInfo and the rival into guestInfo, whichever side the judgement
    * picks.
    */
   private PlayerProfile hostInfo;
   private PlayerProfile guestInfo;
   /**
    * Counts updates after a finished game-service search in phase 13; waitEnd terminates at this
    * elapsed count.
    */
   private int waitCounter;
   /**
    * Guest only: true once the host's start-wait or decide message has arrived. It ends the
    * 30-second join timeout and turns a lost link into BLUETOOTH_HOST_CANCEL instead of
    * BLUETOOTH_GUEST_TIMEOUT.
    */
   private boolean guestStarted;
   /**
    * When true, handleExit disconnects the matched peer the way a host does, instead of only
    * clearing the device name.
    */
   private boolean guestCancelled;
   /**
    * True from a successful phase 19 registration until phase 20 cancels it. While it is set,
    * handleExit routes through phase 20 so the server battle is cancelled before leaving.
    */
   private boolean preparationDone;
   /**
    * The host's record of Bluetooth peers seen in phase 2, keyed by device name. It is rebuilt
    * against the live device list on every update there and emptied once a guest is accepted.
    */
   private NodeList2 connectedPlayers;

   public MatchingScene() {
      this.setTag("Matching");
      // startTime holds the server battle id; clearing it here means waitForBattle finds nothing
      // to cancel until phase 19 registers one.
      TripleTriadScene.startTime = 0L;
      this.resetSelection();
      this.ready = false;
      this.ruleMask = 0;

      // The real sprites are created later by updateTouchState from onStart; until then every slot
      // is null, and layout or the number updates would throw NullPointerException.
      for(int i = 0; i < 39; ++i) {
         this.sprites[i] = null;
      }

      this.logInfo("playerManager.useDeckNo = %d", new Object[]{TripleTriadScene.saveData.activeDeckNo});
      this.hostAvatarLoaded = false;
      this.guestAvatarLoaded = false;
      this.framesLoaded = false;
      this.hostInfo = new PlayerProfile();
      this.guestInfo = new PlayerProfile();
      this.returnScene = 0;
      this.guestStarted = false;
      this.guestCancelled = false;
      this.preparationDone = false;
      this.connectedPlayers = new NodeList2();
   }

   /**
    * Phase 16, run by both sides after the host/guest decision. On entry it queues the local deck
    * as KNOW_EACH_OTHER, clears deckSlots and starts the 30-second timer. Later updates poll for
    * the rival's KNOW_EACH_OTHER and store its five cards in deckSlots, its plusParams as the
    * rival's keys and its xorKey as the rival player id. Then the scene continues to phase 17.
    */
   private void syncDecks() {
      if (this.getElapsed() == 0) {
         this.sendMyDeckData();

         for(int i = 0; i < 5; ++i) {
            // -1 marks an empty slot until the rival's deck arrives, so no slot keeps a card from
            // an earlier match.
            TripleTriadScene.deckSlots[i] = -1;
         }

         this.timerStart = TimeUtil.nowSeconds();
         this.timeoutExpired = false;
      } else {
         int phase;
         MatchSettings data = TripleTriadScene.matchingManager.findHostById(MessageType.KNOW_EACH_OTHER.ordinal());
         if (data != null) {
            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.deckSlots[i] = data.decks[i];
               TripleTriadScene.matchingManager.setKey(Side.RIVAL, i, data.plusParams[i]);
            }

            TripleTriadScene.matchingManager.setPlayerId(Side.RIVAL, data.xorKey);
            phase = 17;
         } else {
            // No deck yet: keep waiting until checkTimeout latches, which happens after 30 seconds
            // or, over Bluetooth, as soon as the peer drops.
            if (!this.timeoutExpired) {
               this.checkTimeout();
               return;
            }

            // After the timeout, a Bluetooth session restarts in this player's own role and
            // BATTLE_CANCEL leads to phase 28. Game-service mode goes to the dialog without
            // touching the connection.
            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                  TripleTriadScene.bluetoothMessenger.startSession(Role.HOST);
               } else {
                  TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
               }
            }

            this.cancelReason = CancelReason.BATTLE_CANCEL;
            phase = 28;
         }

         this.setLayerNow(phase);
      }
   }

   /**
    * Phase 7, entered from phase 6 when the save holds no cards. Yes sets returnScene 23 so phase
    * 8 exits through handleExit. No goes through phase 20, which cancels any registered battle,
    * and then back to phase 5 to wait for the fight button.
    */
   private void confirmCollision() {
      if (this.getElapsed() == 0) {
         this.confirmDialog = (YesNoDialog)this.attach(new YesNoDialog());
         this.confirmDialog.setSize(Size.SMALL);
         this.confirmDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
         this.confirmDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
         this.confirmDialog.setSystemText("dialog_0205001");
      } else if (this.confirmDialog.hasChoice()) {
         switch(this.confirmDialog.getChoice()) {
            case 0:
               this.returnScene = 23;
               this.setLayerNow(8);
               break;
            case 1:
               this.setLayerNow(20);
               this.nextPhase = 5;
               break;
            default:
               break;
         }

         this.confirmDialog.close();
         this.confirmDialog = null;
      } else if (AppController.inputManager.touchInput.isPaused() && this.confirmDialog.isRunning()) {
         this.confirmDialog.setChoice(1);
      }

   }

   /**
    * Phase 2, the Bluetooth host lobby. On entry it shows the fight button sprite, switches the
    * guest frame to frame 1 (updateGuestNumbers later selects frame 0), locks input and starts a
    * host session carrying its rules. Each later update reconciles connectedPlayers with the live
    * device list and accepts a GUEST_CONNECT_SUCCESS whose battle id matches its own. It turns
    * away the other guests, answers HOST_INFO_REQUEST with its profile, and moves to phase 5 once
    * a guest is accepted.
    */
   private void handleGuestConnect() {
      if (this.getElapsed() == 0) {
         this.soundPlayed = false;
         this.sprites[5].show();
         this.sprites[2].setFrame(1);
         this.logInfo("_GuestWait()");
         TripleTriadScene.setInputLocked(true);
         // Without a registered battle id, phase 19 registers one and, through nextPhase 2,
         // returns here to run this setup again with the new id.
         if (TripleTriadScene.settings.getBattleId() == 0L) {
            this.nextPhase = 2;
            this.setLayerNow(19);
            return;
         }

         TripleTriadScene.matchingManager.setTypeId(Mode.BLUETOOTH);
         this.logInfo("SearchPlayer___________________");
         // The advertised profile carries the full rule flags, and hideGameRule carries the subset
         // that randomizeRules added.
         this.hostInfo.gameRule = TripleTriadScene.getFlagBits();
         this.hostInfo.hideGameRule = this.getSelectedRules();
         this.hostInfo.encryptFields();
         this.hostInfo.encode();
         TripleTriadScene.bluetoothMessenger.startSession(Role.HOST, (PlayerProfile)null);
         this.logInfo("___________________SearchPlayer");
         this.searchTicks = 0;
      } else {
         // For a pending GUEST_CONNECT_CANCEL, the host calls connectTo2 with that peer's id and
         // drops the message from matchingManager.
         PlayerProfile player = TripleTriadScene.matchingManager.findPlayerById(MessageType.GUEST_CONNECT_CANCEL.ordinal());
         if (player != null) {
            this.logInfo("GUEST_CONNECT_SUCCESS:<%s>", new Object[]{player.getPeerId()});
            this.logInfo("Remove.....");
            TripleTriadScene.bluetoothMessenger.connectTo2(player.peerId);
            TripleTriadScene.matchingManager.removePlayer(player);
         }

         // With no devices at all, the else branch at the end only empties connectedPlayers.
         int deviceCount = TripleTriadScene.bluetoothMessenger.getDeviceCount();
         if (deviceCount >= 1) {
            int count = this.connectedPlayers.size();

            // Mark-and-sweep: every entry starts unmarked, each device still listed and linked
            // marks its entry or adds a new one, and entries left unmarked are released below.
            for(int i = 0; i < count; ++i) {
               ((ConnectionEntry)this.connectedPlayers.get(i)).connected = false;
            }

            String buffer = "";

            // getConnectedName is passed the previous name and returns the i-th device name, which
            // is then checked with hasDevice. A listed device that is no longer linked only clears
            // its entry's flag.
            for(int i = 0; i < deviceCount; ++i) {
               buffer = TripleTriadScene.bluetoothMessenger.getConnectedName(i, buffer);
               if (TripleTriadScene.bluetoothMessenger.hasDevice(buffer)) {
                  ConnectionEntry entry = this.findConnectedPlayer(buffer);
                  if (entry != null) {
                     entry.connected = true;
                  } else {
                     entry = new ConnectionEntry();
                     entry.playerId = new String(buffer);
                     entry.retryCount = 0;
                     entry.connected = true;
                     this.connectedPlayers.add(entry);
                  }
               } else {
                  this.logInfo("NoConnected( %s )", new Object[]{buffer});
                  ConnectionEntry entry = this.findConnectedPlayer(buffer);
                  if (entry != null) {
                     entry.connected = false;
                  }
               }
            }

            count = this.connectedPlayers.size();
            boolean changed = false;

            // Entries for peers that vanished get connectTo2 with their id and are removed;
            // compact runs once afterwards, and only when something was removed.
            for(int i = 0; i < count; ++i) {
               ConnectionEntry entry = (ConnectionEntry)this.connectedPlayers.get(i);
               if (!entry.connected) {
                  TripleTriadScene.bluetoothMessenger.connectTo2(entry.playerId);
                  this.connectedPlayers.removeAt(i);
                  changed = true;
               }
            }

            if (changed) {
               this.connectedPlayers.compact();
            }

            // A guest's join request. It is acted on only for a peer already in connectedPlayers;
            // otherwise it stays queued and is found again on a later update.
            player = TripleTriadScene.matchingManager.findPlayerById(MessageType.GUEST_CONNECT_SUCCESS.ordinal());
            if (player != null) {
               this.logInfo("GUEST_CONNECT_SUCCESS:<%s>", new Object[]{player.getPeerId()});
               player.decryptFields();
               player.encryptFields();
               ConnectionEntry entry = this.findConnectedPlayer(player.getPeerId());
               boolean matched = false;
               if (entry != null && entry.playerId.equals(player.getPeerId())) {
                  this.logInfo("MyBattleID[%d] == RivalBattoleID[%d]", TripleTriadScene.settings.getBattleId(), player.battleId);
                  // Only a guest that targets this host's current battle id is accepted: host 5123
                  // and guest 5123 match. A guest carrying another id receives GUEST_CANCEL_END
                  // and its request is discarded.
                  if (player.battleId == TripleTriadScene.settings.getBattleId()) {
                     TripleTriadScene.copyPlayerInfo(player);
                     this.copyGuestInfo(player);
                     this.logInfo("SetConnectPlayerID = %s", new Object[]{player.getPeerId()});
                     TripleTriadScene.bluetoothMessenger.setPlayerName(TripleTriadScene.matchPlayer.peerId);
                     this.connectState = ConnectState.GUEST_CONNECTED;
                     TripleTriadScene.matchingManager.removePlayer(player);
                     this.removeConnected(player.getPeerId());
                     matched = true;
                  } else {
                     this.sendGuestCancelEnd(player.getPeerId());
                     TripleTriadScene.matchingManager.removePlayer(player);
                  }
               }

               if (matched) {
                  // After one guest is accepted, every other pending join request is answered with
                  // GUEST_CANCEL_PLAYING and removed, so no second guest stays linked.
                  while(true) {
                     PlayerProfile other = TripleTriadScene.matchingManager.findPlayerById(MessageType.GUEST_CONNECT_SUCCESS.ordinal());
                     if (other == null) {
                        break;
                     }

                     this.removeConnected(other.getPeerId());
                     other.decryptFields();
                     this.sendGuestCancelPlaying(other.getPeerId());
                     TripleTriadScene.matchingManager.removePlayer(other);
                  }

                  count = this.connectedPlayers.size();

                  // The remaining peers in connectedPlayers are told the same and removed. The
                  // accepted guest was already taken out by removeConnected, so it is not
                  // cancelled here.
                  for(int i = 0; i < count; ++i) {
                     ConnectionEntry rest = (ConnectionEntry)this.connectedPlayers.get(i);
                     if (rest != null) {
                        this.sendGuestCancelPlaying(rest.playerId);
                        this.connectedPlayers.remove(rest);
                     }
                  }

                  this.connectedPlayers.compact();
                  this.searchTicks = 0;
                  // The session restarts as host, the fight button becomes usable, the reception
                  // icon is hidden and the guest's record is drawn before waiting in phase 5.
                  TripleTriadScene.bluetoothMessenger.startSession(Role.HOST);
                  this.buttons[0].setState(Button2.State.DEFAULT);
                  this.buttons[0].enable();
                  this.sprites[4].hide();
                  this.logInfo("SetGuestInformation_____");
                  this.updateGuestNumbers();
                  this.logInfo("_____SetGuestInformation");
                  this.setLayerNow(5);
               }
            }

            // A guest asking for host details gets hostInfo sent straight to it, tagged
            // HOST_CONNECT_SUCCESS. Requests from peers not in connectedPlayers are left queued.
            player = TripleTriadScene.matchingManager.findPlayerById(MessageType.HOST_INFO_REQUEST.ordinal());
            if (player != null) {
               this.logInfo("HOST_INFO_REQUEST:<%s>", new Object[]{player.getPeerId()});
               ConnectionEntry entry = this.findConnectedPlayer(player.getPeerId());
               if (entry != null) {
                  this.hostInfo.matchingId = MessageType.HOST_CONNECT_SUCCESS.ordinal();
                  this.sendHostConnect(entry.playerId);
                  TripleTriadScene.matchingManager.removePlayer(player);
               }
            }
         } else if (this.connectedPlayers.size() > 0) {
            this.logInfo("Guest:CancelAll");
            this.connectedPlayers.clear();
            this.connectedPlayers.compact();
         }

      }
   }

   /**
    * Phase 4, the Bluetooth guest after choosing a host in matchPlayer. On entry it sends its own
    * profile as GUEST_CONNECT_SUCCESS, copies the host's profile for display and starts a
    * 30-second timer. HOST_BATTLE_START_WAIT or GUEST_DECIDE end the timeout, and GUEST_DECIDE
    * also adopts the host's rules and moves to phase 16. The three cancel messages, a lost link or
    * the timeout lead to phase 28.
    */
   private void handleGuestState() {
      this.soundPlayed = false;
      if (this.getElapsed() == 0) {
         TripleTriadScene.setInputLocked(true);
         this.guestInfo.matchingId = MessageType.GUEST_CONNECT_SUCCESS.ordinal();
         this.guestInfo.encode();
         this.logInfo("GarnetTT.matchPlayerInfo.GetPeerID() = %s", new Object[]{TripleTriadScene.matchPlayer.getPeerId()});
         TripleTriadScene.bluetoothMessenger.sendTo(DataType.PLAYER, this.guestInfo, TripleTriadScene.matchPlayer.getPeerId());
         TripleTriadScene.bluetoothMessenger.setPlayerName(TripleTriadScene.matchPlayer.getPeerId());
         this.logInfo("peerID[%s]", new Object[]{TripleTriadScene.matchPlayer.peerId});
         // copyHostInfo makes hostInfo the chosen host's profile, so the host frame is drawn
         // before any reply arrives.
         this.copyHostInfo(TripleTriadScene.matchPlayer);
         this.updateHostNumbers();
         this.timerStart = TimeUtil.nowSeconds();
         this.timeoutExpired = false;
         this.guestCancelled = false;
         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }
      } else {
         // The loading window is reopened if something closed it, until the host has signalled a
         // start.
         if (!TripleTriadScene.loadingWindow.isShown() && !this.guestStarted) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }

         MatchSettings matchSettings = TripleTriadScene.matchingManager.findHostById(MessageType.HOST_BATTLE_START_WAIT.ordinal());
         if (matchSettings != null) {
            this.guestStarted = true;
            if (TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.dismiss();
            }

            TripleTriadScene.matchingManager.removeHost(matchSettings);
         }

         // GUEST_DECIDE is checked before any cancel message, so if both are queued the guest
         // proceeds to the deck exchange.
         if (TripleTriadScene.matchingManager.findHostById(MessageType.GUEST_DECIDE.ordinal()) != null) {
            this.guestStarted = true;
            if (TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.dismiss();
            }

            // The host's gameRule and tradeRule replace the local flag bits, so both sides play
            // under the host's rules. The guest echoes GUEST_DECIDE, which phase 6 on the host is
            // waiting for.
            TripleTriadScene.resetFlagBits();
            TripleTriadScene.resetFlagBitsExtra();
            TripleTriadScene.setFlagBits(this.hostInfo.gameRule);
            TripleTriadScene.setFlagBitsExtra(this.hostInfo.tradeRule);
            TripleTriadScene.setInputLocked(false);
            this.sendGuestDecide();
            this.restartRequested = false;
            this.setLayerNow(16);
         } else {
            // Each cancel message maps to its own reason: GUEST_CANCEL_END to
            // BLUETOOTH_HOST_CANCEL_END, GUEST_CANCEL to BATTLE_CANCEL and GUEST_CANCEL_PLAYING to
            // BLUETOOTH_HOST_CANCEL_PLAYING. Each one restarts the guest session before the
            // dialog.
            if (TripleTriadScene.matchingManager.findHostById(MessageType.GUEST_CANCEL_END.ordinal()) != null) {
               this.logInfo("MATCHING_ID_GUEST_CANCEL_END");
               TripleTriadScene.loadingWindow.dismiss();
               this.cancelReason = CancelReason.BLUETOOTH_HOST_CANCEL_END;
               if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
                  TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
               }

               this.setLayerNow(28);
               return;
            }

            if (TripleTriadScene.matchingManager.findHostById(MessageType.GUEST_CANCEL.ordinal()) != null) {
               this.logInfo("MATCHING_ID_GUEST_CANCEL");
               TripleTriadScene.loadingWindow.dismiss();
               this.cancelReason = CancelReason.BATTLE_CANCEL;
               if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
                  TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
               }

               this.setLayerNow(28);
               return;
            }

            if (TripleTriadScene.matchingManager.findHostById(MessageType.GUEST_CANCEL_PLAYING.ordinal()) != null) {
               this.logInfo("MATCHING_ID_GUEST_CANCEL_PLAYING");
               this.cancelReason = CancelReason.BLUETOOTH_HOST_CANCEL_PLAYING;
               if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
                  TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
               }

               TripleTriadScene.loadingWindow.dismiss();
               this.setLayerNow(28);
               return;
            }

            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               // Losing the host's device ends the wait at once. Before the host has signalled it
               // counts as a guest timeout, afterwards as a host cancel.
               if (!TripleTriadScene.bluetoothMessenger.hasDevice(TripleTriadScene.matchPlayer.getPeerId())) {
                  this.logInfo("SESSION_STATUS_ERROR");
                  TripleTriadScene.loadingWindow.dismiss();
                  if (this.guestStarted) {
                     this.cancelReason = CancelReason.BLUETOOTH_HOST_CANCEL;
                  } else {
                     this.cancelReason = CancelReason.BLUETOOTH_GUEST_TIMEOUT;
                  }
               } else {
                  if (this.guestStarted) {
                     return;
                  }

                  // The timeout is checked only while guestStarted is false, so the reason chosen
                  // just below is BLUETOOTH_GUEST_TIMEOUT. Example: with timerStart 100, a check
                  // at 131 gives 31 > 30 and the wait ends.
                  if ((int)TimeUtil.difference(TimeUtil.nowSeconds(), this.timerStart) <= 30) {
                     return;
                  }

                  this.logInfo("timeOutTime");
                  TripleTriadScene.loadingWindow.dismiss();
                  if (this.guestStarted) {
                     this.cancelReason = CancelReason.BLUETOOTH_HOST_CANCEL;
                  } else {
                     this.cancelReason = CancelReason.BLUETOOTH_GUEST_TIMEOUT;
                  }
               }

               TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
               this.setLayerNow(28);
            }

         }
      }
   }

   /**
    * Phase 9: retry or close. Retry resets matchingManager and returns to the host lobby in phase
    * 2. Close goes through phase 20 to cancel any registered battle, then ends with returnScene 6.
    * A paused touch input counts as close.
    */
   private void handleReconnectDialog() {
      if (this.getElapsed() == 0) {
         this.messageDialog = (OKDialog)this.attach(new OKDialog());
         this.messageDialog.setDialogSize(Size.SMALL);
         this.messageDialog.setButtonImage(0, "ssa/common/common_button_reconnect.ssa", "collision");
         this.messageDialog.setButtonImage(1, "ssa/common/common_button_close.ssa", "collision");
         this.messageDialog.showCloseButton();
         this.messageDialog.setSystemText("dialog_0303001");
      } else {
         int phase;
         if (this.messageDialog.hasChoice()) {
            switch(this.messageDialog.getChoice()) {
               case 0:
                  TripleTriadScene.matchingManager.reset();
                  phase = 2;
                  this.setLayerNow(phase);
                  break;
               case 1:
                  this.nextPhase = 29;
                  this.returnScene = 6;
                  phase = 20;
                  this.setLayerNow(phase);
                  break;
               default:
                  break;
            }

            this.messageDialog.close();
            this.messageDialog = null;
         } else if (AppController.inputManager.touchInput.isPaused() && this.messageDialog.isRunning()) {
            this.messageDialog.setChoice(1);
         }

      }
   }

   /**
    * Phase 10, the game-service entry. An active online session skips the sign-in question and
    * goes to phase 12; a null or inactive messenger goes to phase 11 first.
    */
   private void confirmBattleRetry() {
      int phase = 11;
      if (TripleTriadScene.onlineMessenger != null && TripleTriadScene.onlineMessenger.isActive()) {
         phase = 12;
      }

      this.setLayerNow(phase);
   }

   /**
    * Phase 11 asks whether to use the game service. Yes opens the account picker when the device
    * reports no account, then continues to phase 12, which waits for the picker to close. No ends
    * the scene with terminate(12), and a paused touch input counts as No.
    */
   private void handleGameServiceSearch() {
      if (this.getElapsed() == 0) {
         this.confirmDialog = (YesNoDialog)this.attach(new YesNoDialog());
         this.confirmDialog.setSize(Size.SMALL);
         this.confirmDialog.setButtonImage(0, "ssa/common/common_button_yes.ssa", "collision");
         this.confirmDialog.setButtonImage(1, "ssa/common/common_button_no.ssa", "collision");
         this.confirmDialog.setSystemText("dialog_0301003");
      } else {
         if (this.confirmDialog.hasChoice()) {
            switch(this.confirmDialog.getChoice()) {
               case 0:
                  if (!DeviceInfo.hasGoogleAccount()) {
                     AppController.requestAccountPicker();
                  }

                  this.setLayerNow(12);
                  break;
               case 1:
                  this.terminate(12);
                  break;
               default:
                  break;
            }

            this.confirmDialog.close();
            this.confirmDialog = null;
         } else if (AppController.inputManager.touchInput.isPaused() && this.confirmDialog.isRunning()) {
            this.confirmDialog.setChoice(1);
         }

      }
   }

   /**
    * Phase 12 starts sign-in and waits for it. getElapsed is compared against config value 0 times
    * 30: a value of 10 allows 300 updates. Once signed in, it randomizes rules and prepares a
    * battle (19), which continues with handleGameServiceMatch (13).
    */
   private void handleGameServiceResult() {
      int phase;
      if (this.getElapsed() == 0) {
         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }

         // setElapsed(0) is called instead of signing in while the account picker is still open.
         if (AppController.isAccountPickerOpen()) {
            this.setElapsed(0);
            return;
         }

         // connect() is called only when no session is active, so re-entering phase 12 after a
         // request timeout reuses a live session.
         if (!TripleTriadScene.onlineMessenger.isActive()) {
            TripleTriadScene.onlineMessenger.connect();
         }
      } else {
         if (!TripleTriadScene.onlineMessenger.isActive()) {
            int timeout = TripleTriadScene.cardDatabase.getRankValue(0);
            if (this.getElapsed() <= timeout * 30) {
               if (!TripleTriadScene.loadingWindow.isShown()) {
                  TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
                  TripleTriadScene.loadingWindow.resetFrames();
                  TripleTriadScene.loadingWindow.showLabel();
               }

               return;
            }

            if (TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.dismiss();
            }

            // handleErrorDialog maps GAME_SERVICE_LOGIN to an exit with returnScene 6, so a failed
            // sign-in leaves the scene rather than retrying.
            this.cancelReason = CancelReason.GAME_SERVICE_LOGIN;
            phase = 28;
         } else {
            if (TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.dismiss();
            }

            // Rules are randomized before registering, so the battle record that phase 19 writes
            // to settings already holds the final rule flags; phase 19 then hands over to the
            // search in phase 13.
            this.randomizeRules();
            this.nextPhase = 13;
            phase = 19;
         }

         this.setLayerNow(phase);
      }
   }

   /**
    * Phase 13 runs the game-service search in three stages. On entry it builds the search mask,
    * locks orientation and turns auto-start off; on the next update it starts the search with
    * ruleMask; after that it polls the result. COMPLETED goes straight to the profile exchange in
    * phase 14. ERROR, CANCEL and CANCEL_OPPONENT set a destination and leave through phase 20, so
    * the battle registered in phase 19 is cancelled first.
    */
   private void handleGameServiceMatch() {
      if (this.getElapsed() == 0) {
         if (TripleTriadScene.onlineMessenger.isActive()) {
            this.buildRuleFlags();
            if (!TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
               TripleTriadScene.loadingWindow.resetFrames();
               TripleTriadScene.loadingWindow.showLabel();
            }

            // lock the screen orientation while the game service UI is open
            if (AppController.graphicRenderer.pipeline.currentSide() != DisplayManager.Side.TOP && AppController.graphicRenderer.pipeline.currentSide() != DisplayManager.Side.BOTTOM) {
               // Android's constant 0 requests landscape and 1 portrait, so LEFT and RIGHT sides
               // keep landscape while TOP and BOTTOM keep portrait; -1 later releases the lock.
               AppController.getContext().getActivity().setRequestedOrientation(0);
            } else {
               AppController.getContext().getActivity().setRequestedOrientation(1);
            }

            TripleTriadScene.disableAutoStart();
         }
      } else if (this.getElapsed() == 1) {
         if (TripleTriadScene.onlineMessenger.isActive()) {
            TripleTriadScene.onlineMessenger.setPlayerIndex(this.ruleMask);
            // waitCounter restarts at 0, so the hand-off after a finished search happens on the
            // first polling update: 0 is incremented to 1, which passes the >= 0 check.
            this.waitCounter = 0;
            this.searchFinished = false;
         } else {
            // If the session is gone between the two stages, the orientation lock is released and
            // GAME_SERVICE_LOGIN leads to phase 28.
            AppController.getContext().getActivity().setRequestedOrientation(-1);
            this.cancelReason = CancelReason.GAME_SERVICE_LOGIN;
            this.setLayerNow(28);
            if (!TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
               TripleTriadScene.loadingWindow.resetFrames();
               TripleTriadScene.loadingWindow.showLabel();
            }
         }
      } else {
         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }

         if (this.searchFinished) {
            ++this.waitCounter;
            if (this.waitCounter >= 0) {
               if (TripleTriadScene.loadingWindow.isShown()) {
                  TripleTriadScene.loadingWindow.dismiss();
               }

               this.setLayerNow(20);
            }
         } else if (TripleTriadScene.onlineMessenger.isConnected()) {
            switch(TripleTriadScene.onlineMessenger.getResult()) {
               case ERROR:
                  this.logInfo("GameService:ERROR");
                  AppController.getContext().getActivity().setRequestedOrientation(-1);
                  TripleTriadScene.onlineMessenger.close();
                  this.cancelReason = CancelReason.GAME_SERVICE_SEARCH_CANCEL;
                  this.nextPhase = 28;
                  break;
               // COMPLETED releases the orientation, hides the service UI, turns auto-start back
               // on and goes straight to phase 14, which does not read the searchFinished flag set
               // below.
               case COMPLETED:
                  this.logInfo("GameService:COMPLETED");
                  AppController.getContext().getActivity().setRequestedOrientation(-1);
                  TripleTriadScene.onlineMessenger.setVisible(false);
                  this.setLayerNow(14);
                  TripleTriadScene.enableAutoStart();
                  if (TripleTriadScene.loadingWindow.isShown()) {
                     TripleTriadScene.loadingWindow.dismiss();
                  }
                  break;
               case CANCEL:
                  this.logInfo("GameService:CANCEL");
                  AppController.getContext().getActivity().setRequestedOrientation(-1);
                  TripleTriadScene.onlineMessenger.close();
                  // A user cancel ends the scene once phase 20 has cancelled the battle, with 11
                  // as the terminate value.
                  this.nextPhase = 29;
                  this.returnScene = 11;
                  break;
               case CANCEL_OPPONENT:
                  this.logInfo("GameService:CANCEL_OPPONENT");
                  AppController.getContext().getActivity().setRequestedOrientation(-1);
                  TripleTriadScene.onlineMessenger.close();
                  this.nextPhase = 28;
                  this.cancelReason = CancelReason.GAME_SERVICE_SEARCH_CANCEL_OPPONENT;
                  break;
               default:
                  return;
            }

            this.searchFinished = true;
         }
      }
   }

   /**
    * Phase 14 trades profiles over the game service. On entry the local profile is rebuilt into
    * hostInfo, drawn, tagged PLAYER_INFO and queued through matchingManager. Each later update
    * looks for the rival's PLAYER_INFO, which is decrypted into guestInfo, stored by name in
    * playerInfo and drawn before the judgement in phase 15.
    */
   private void handlePlayerInfo() {
      if (this.getElapsed() == 0) {
         this.createMyInformation();
         this.updateHostNumbers();
         TripleTriadScene.matchingManager.setTypeId(Mode.GAME_SERVICE);
         this.hostInfo.matchingId = MessageType.PLAYER_INFO.ordinal();
         this.hostInfo.encode();
         this.hostInfo.encryptFields();
         TripleTriadScene.matchingManager.addPlayerCopy(this.hostInfo);
         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }
      } else {
         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }

         PlayerProfile player = TripleTriadScene.matchingManager.findPlayerById(MessageType.PLAYER_INFO.ordinal());
         int phase;
         if (player != null) {
            this.logInfo("GetReceiveDataOfPlayerInfo:PLAYER_INFO");
            player.decryptFields();
            this.copyGuestInfo(player);
            TripleTriadScene.playerInfo.setValue(this.guestInfo.playerName);
            this.sprites[4].hide();
            this.updateGuestNumbers();
            phase = 15;
         } else {
            // No reply within getRankValue(0) * 30 updates closes the session and shows
            // GAME_SERVICE_REQUEST_TIMEOUT, whose dialog sends the player through phase 20 back to
            // sign-in in phase 12. Example: a value of 8 allows 240 updates.
            int timeout = TripleTriadScene.cardDatabase.getRankValue(0);
            if (this.getElapsed() < timeout * 30) {
               return;
            }

            if (TripleTriadScene.loadingWindow.isShown()) {
               TripleTriadScene.loadingWindow.dismiss();
            }

            TripleTriadScene.onlineMessenger.close();
            this.cancelReason = CancelReason.GAME_SERVICE_REQUEST_TIMEOUT;
            phase = 28;
         }

         this.setLayerNow(phase);
      }
   }

   /**
    * Phase 15 decides who hosts a game-service match. Each side queues JUDGE_HOST with its deck, a
    * random key and its asset version; when the rival's arrives, it stores the rival deck in
    * deckSlots and compares keys. The larger key hosts and goes on to the deck exchange in phase
    * 16. The smaller key guests, cancels the battle it registered in phase 19 through phase 20,
    * then goes to phase 16. Either side first updates card data in phase 23 if the rival's asset
    * version is newer.
    */
   private void handleJudge() {
      if (this.getElapsed() == 0) {
         MatchSettings matchSettings = new MatchSettings();
         matchSettings.matchingId = MessageType.JUDGE_HOST.ordinal();

         for(int i = 0; i < 5; ++i) {
            matchSettings.decks[i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
         }

         this.judgeKey = this.randomId() % 1000;
         matchSettings.hostValue = this.judgeKey;
         // ruleValue carries the asset version, so the peers can compare their card data before
         // playing.
         matchSettings.ruleValue = TripleTriadScene.settings.getAssetVersion();
         TripleTriadScene.matchingManager.addEncryptedHost(matchSettings);

         for(int i = 0; i < 5; ++i) {
            TripleTriadScene.deckSlots[i] = -1;
         }

         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }
      } else {
         if (!TripleTriadScene.loadingWindow.isShown()) {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
            TripleTriadScene.loadingWindow.resetFrames();
            TripleTriadScene.loadingWindow.showLabel();
         }

         MatchSettings matchSettings = TripleTriadScene.matchingManager.findHostById(MessageType.JUDGE_HOST.ordinal());
         if (matchSettings != null) {
            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.deckSlots[i] = matchSettings.decks[i];
            }

            // the larger random key becomes host; equal keys restart the judgement
            if (this.judgeKey == matchSettings.hostValue) {
               // With equal keys both sides clear the host list and restart at elapsed 0, which
               // draws a new key and resends. Example: 412 against 412 repeats, while 742 against
               // 318 makes this side host.
               TripleTriadScene.matchingManager.clearHostList();
               this.setElapsed(0);
            } else if (this.judgeKey > matchSettings.hostValue) {
               TripleTriadScene.playerSide = PlayerSide.HOST;
               // A rival ruleValue no higher than the local version means local card data is at
               // least as new. Otherwise phase 23 fetches an update, after which the host goes to
               // phase 17, since deckSlots are already filled here.
               if (matchSettings.ruleValue <= TripleTriadScene.settings.getAssetVersion()) {
                  this.setLayerNow(16);
                  return;
               }

               this.setLayerNow(23);
            } else {
               if (this.judgeKey >= matchSettings.hostValue) {
                  return;
               }

               TripleTriadScene.playerSide = PlayerSide.GUEST;
               if (matchSettings.ruleValue <= TripleTriadScene.settings.getAssetVersion()) {
                  // The guest drops its own server battle. In phase 17 it adopts the host's battle
                  // id from guestInfo.battleId, which holds the host's profile in game-service
                  // mode.
                  this.setLayerNow(20);
                  this.nextPhase = 16;
                  this.restartRequested = false;
                  return;
               }

               this.setLayerNow(23);
            }
         } else {
            // Timeout as in phase 14: the session is closed and the dialog follows with
            // GAME_SERVICE_REQUEST_TIMEOUT.
            int timeout = TripleTriadScene.cardDatabase.getRankValue(0);
            if (this.getElapsed() >= timeout * 30) {
               if (TripleTriadScene.loadingWindow.isShown()) {
                  TripleTriadScene.loadingWindow.dismiss();
               }

               TripleTriadScene.onlineMessenger.close();
               this.cancelReason = CancelReason.GAME_SERVICE_REQUEST_TIMEOUT;
               this.setLayerNow(28);
            }

         }
      }
   }

   /**
    * Phase 17. The host waits for the guest's PARTICIPATION message and then registers its result
    * cards in phase 22. The guest passes through twice. First it adopts the host's battle id and
    * rules and registers its cards in phase 21, which returns here. Then, with restartRequested
    * set, it sends PARTICIPATION and moves to phase 18.
    */
   private void handleParticipation() {
      int num = this.getElapsed();
      if (num == 0) {
         // Both sides play the VS sound on entering; the host plays it a second time when the
         // guest's message arrives.
         AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_VS));
      }

      if (TripleTriadScene.playerSide == PlayerSide.HOST) {
         if (num == 0) {
            this.timerStart = TimeUtil.nowSeconds();
            this.timeoutExpired = false;
         }

         if (TripleTriadScene.matchingManager.findHostById(MessageType.PARTICIPATION.ordinal()) != null) {
            if (!this.soundPlayed) {
               AppController.audioManager.musicChannels.play(TripleTriadScene.getSoundPath(SoundId.SE_VS));
               this.soundPlayed = true;
            }
         } else {
            // With no message, the host keeps waiting until checkTimeout latches. A timed-out host
            // still goes on to phase 22 after restarting its Bluetooth session or closing the
            // online one.
            if (!this.timeoutExpired) {
               this.checkTimeout();
               return;
            }

            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               TripleTriadScene.bluetoothMessenger.startSession(Role.HOST);
            } else {
               TripleTriadScene.onlineMessenger.close();
            }
         }

         this.setLayerNow(22);
      } else if (TripleTriadScene.playerSide == PlayerSide.GUEST && num == 0) {
         int phase;
         if (this.restartRequested) {
            this.sendParticipation();
            phase = 18;
         } else {
            // In game-service mode the rival host's profile sits in guestInfo, so its battle id,
            // rules and hidden rules are copied into the local hostInfo and the flag bits.
            if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
               this.hostInfo.battleId = this.guestInfo.battleId;
               TripleTriadScene.startTime = this.guestInfo.battleId;
               TripleTriadScene.setFlagBits(this.guestInfo.gameRule);
               this.hostInfo.hideGameRule = this.guestInfo.hideGameRule;
            } else {
               // Over Bluetooth, hostInfo is the host's profile from phase 4, so its battle id and
               // rules are copied into guestInfo. They are then applied as flag bits and saved
               // with the local deck before registering.
               this.guestInfo.battleId = this.hostInfo.battleId;
               TripleTriadScene.startTime = this.hostInfo.battleId;
               this.guestInfo.gameRule = this.hostInfo.gameRule;
               this.guestInfo.hideGameRule = this.hostInfo.hideGameRule;
               this.guestInfo.tradeRule = this.hostInfo.tradeRule;
               TripleTriadScene.setFlagBits(this.hostInfo.gameRule);
               TripleTriadScene.setFlagBitsExtra(this.hostInfo.tradeRule);
               TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());
               TripleTriadScene.settings.setTradeRule(this.hostInfo.tradeRule);

               for(int i = 0; i < 5; ++i) {
                  TripleTriadScene.settings.setUseDeckCardId(Side.PLAYER, i, TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i]);
               }

               TripleTriadScene.settings.save();
            }

            this.nextPhase = 17;
            this.restartRequested = true;
            phase = 21;
         }

         this.setLayerNow(phase);
      }

   }

   /**
    * Phase 18. The host queues BATTLE_START with its deck and moves on at once; the guest waits
    * for that message or for checkTimeout to latch. Both apply the saved game rule to the flag
    * bits and end in phase 8, which terminates with 0 unless returnScene is 23.
    */
   private void handleBattleStart() {
      this.getElapsed();
      TripleTriadScene.setInputLocked(false);
      if (TripleTriadScene.playerSide == PlayerSide.HOST) {
         this.sendBattleStart();
         TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());
      } else {
         if (TripleTriadScene.playerSide != PlayerSide.GUEST) {
            return;
         }

         if (this.getElapsed() == 0) {
            this.timerStart = TimeUtil.nowSeconds();
            this.timeoutExpired = false;
         }

         if (TripleTriadScene.matchingManager.findHostById(MessageType.BATTLE_START.ordinal()) != null) {
            TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());
            TripleTriadScene.settings.save();
         } else {
            if (!this.timeoutExpired) {
               this.checkTimeout();
               return;
            }

            // On timeout the guest's connection is restarted or closed, and the guest still
            // continues to phase 8.
            TripleTriadScene.setFlagBits(TripleTriadScene.settings.getGameRule());
            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
            } else {
               TripleTriadScene.onlineMessenger.close();
            }
         }
      }

      this.setLayerNow(8);
   }

   /**
    * Phase 19 registers a battle with the server. On entry it sends the rules, trade rule and
    * connection type. Once networkManager is idle, success reads the new battle id into startTime
    * and hostInfo, records a fresh battle with the local deck in settings, sets preparationDone
    * and goes to nextPhase. Any failure code ends the scene through phase 29 with returnScene 11.
    */
   private void prepareMatchmaking() {
      int num = this.getElapsed();
      if (num == 0) {
         this.logInfo("_ConnectMatchimakePreparation");
         this.preparationDone = false;
         BattleSetupRequest request = new BattleSetupRequest();

         // gameRules holds the rule number at each enabled index: with rules 2 and 3 on, entries 2
         // and 3 hold 2 and 3 and the others keep their initial values.
         for(int i = 0; i < 9; ++i) {
            if (TripleTriadScene.isFlagBitSet(i)) {
               request.gameRules[i] = i;
            }
         }

         // Only the first enabled trade rule is sent.
         for(int i = 0; i < 3; ++i) {
            if (TripleTriadScene.isFlagBitExtraSet(i)) {
               request.tradeRule = i;
               break;
            }
         }

         if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
            request.matchingType = ConnectionType.INTERNET;
         } else if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
            request.matchingType = ConnectionType.BLUETOOTH;
         }

         TripleTriadScene.networkManager.sendRequest(request);
      } else if (!TripleTriadScene.networkManager.isBusy()) {
         if (TripleTriadScene.networkManager.isSuccess()) {
            // The empty response object is passed to sendRequest and its battleId is read right
            // after; startTime then marks a server battle that waitForBattle will cancel.
            BattleIdResponse response = new BattleIdResponse();
            TripleTriadScene.networkManager.sendRequest(response);
            TripleTriadScene.startTime = response.battleId;
            this.hostInfo.battleId = TripleTriadScene.startTime;
            this.logInfo("ReadyHost.....battleID = %d", new Object[]{TripleTriadScene.startTime});
            // PREPARATION makes open() cancel this battle through phase 20 if the scene is closed
            // from outside.
            this.connectState = ConnectState.PREPARATION;
            TripleTriadScene.settings.resetGame();
            TripleTriadScene.settings.setBattleId(TripleTriadScene.startTime);
            TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.playerSide);
            TripleTriadScene.settings.setGameMode(TripleTriadScene.gameMode);
            TripleTriadScene.settings.setGameResult(BattleResult.NONE);
            TripleTriadScene.settings.setGameState(GamePhase.NONE);
            TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());

            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.settings.setUseDeckCardId(Side.PLAYER, i, TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i]);
            }

            for(int i = 0; i < 3; ++i) {
               if (TripleTriadScene.isFlagBitExtraSet(i)) {
                  TripleTriadScene.settings.setTradeRule(i);
               }
            }

            TripleTriadScene.settings.save();
            this.preparationDone = true;
            this.setLayerNow(this.nextPhase);
         } else {
            switch(TripleTriadScene.networkManager.getResultCode()) {
               default:
                  this.returnScene = 11;
                  this.setLayerNow(29);
                  break;
            }

         }
      }
   }

   /**
    * Phase 20 cancels the registered server battle, if any, and continues to nextPhase. With
    * startTime 0 there is nothing to cancel, so it only re-enables auto-start before jumping.
    * Otherwise it sends a CancelRequest, and on success clears the battle id from startTime, the
    * save and settings.
    */
   private void waitForBattle() {
      if (TripleTriadScene.startTime == 0L) {
         TripleTriadScene.enableAutoStart();
         this.setLayerNow(this.nextPhase);
      } else {
         int num = this.getElapsed();
         // The request goes out at elapsed 1, not 0, and the result is read from elapsed 2 onward
         // once networkManager is idle.
         if (num == 1) {
            CancelRequest request = new CancelRequest();
            request.battleId = TripleTriadScene.startTime;
            TripleTriadScene.networkManager.sendRequest(request);
         } else if (num > 1 && !TripleTriadScene.networkManager.isBusy()) {
            if (TripleTriadScene.networkManager.isSuccess()) {
               EmptyCancelResponse response = new EmptyCancelResponse();
               TripleTriadScene.networkManager.sendRequest(response);
               TripleTriadScene.startTime = 0L;
               TripleTriadScene.saveData.multiBattleId = 0L;
               TripleTriadScene.settings.resetGame();
               TripleTriadScene.settings.save();
               this.preparationDone = false;
               // When nextPhase is 29, the scene leaves through terminate(returnScene) instead
               // of running handleExit. The error path also ends there, with returnScene 11.
               if (this.nextPhase != 29) {
                  this.setLayerNow(this.nextPhase);
                  return;
               }
            } else {
               // Any failure code ends the scene with returnScene 11, without clearing the battle
               // id.
               switch(TripleTriadScene.networkManager.getResultCode()) {
                  default:
                     this.returnScene = 11;
                     break;
               }
            }

            this.terminate(this.returnScene);
         }

      }
   }

   /**
    * Phase 21, guest only: registers its five cards under the host's battle id. On success it
    * hides the parent's buttons, stores the rival's name for Bluetooth and writes the battle into
    * settings in PLAY state with the rival cards from deckSlots. It then returns to phase 17; a
    * failure exits with returnScene 11.
    */
   private void connectParticipation() {
      int num = this.getElapsed();
      if (num == 0) {
         TripleTriadScene.setInputLocked(false);
         this.logInfo("_ConnectParticipation");
         BattleCardsRequest request = new BattleCardsRequest();
         // Phase 17 set hostInfo.battleId to the host's battle id, so both players' cards are
         // registered under the same server battle.
         request.battleId = this.hostInfo.battleId;

         for(int i = 0; i < 5; ++i) {
            request.cardIds[i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
         }

         TripleTriadScene.networkManager.sendRequest(request);
      } else if (!TripleTriadScene.networkManager.isBusy()) {
         if (TripleTriadScene.networkManager.isSuccess()) {
            ((TripleTriadMenuScene)this.getParent()).hideButtons();
            EmptyBattleResponse response = new EmptyBattleResponse();
            TripleTriadScene.networkManager.sendRequest(response);
            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               // Over Bluetooth the guest's rival is the host, so hostInfo.playerName is stored;
               // in game-service mode phase 14 already stored the rival's name.
               TripleTriadScene.playerInfo.setValue(this.hostInfo.playerName);
            }

            TripleTriadScene.settings.resetGame();
            TripleTriadScene.startTime = this.hostInfo.battleId;
            TripleTriadScene.settings.setBattleId(TripleTriadScene.startTime);
            TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.playerSide);
            TripleTriadScene.settings.setGameMode(TripleTriadScene.gameMode);
            TripleTriadScene.settings.setGameResult(BattleResult.NONE);
            TripleTriadScene.settings.setGameState(GamePhase.PLAY);
            TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());

            // deckSlots should already hold the rival's five cards from phase 15 or 16; any -1
            // entry is saved as it is.
            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.settings.setRivalCard(i, TripleTriadScene.deckSlots[i]);
            }

            for(int i = 0; i < 3; ++i) {
               if (TripleTriadScene.isFlagBitExtraSet(i)) {
                  TripleTriadScene.settings.setTradeRule(i);
                  break;
               }
            }

            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.settings.setUseDeckCardId(Side.PLAYER, i, TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i]);
            }

            TripleTriadScene.settings.save();
            this.setLayerNow(17);
         } else {
            switch(TripleTriadScene.networkManager.getResultCode()) {
               default:
                  this.returnScene = 11;
                  this.setLayerNow(29);
                  break;
            }

         }
      }
   }

   /**
    * Phase 22, host only, and the counterpart of phase 21. It sends the host's cards under
    * hostInfo.battleId. On success it stores guestInfo.playerName for Bluetooth, writes the same
    * battle record and moves to phase 18 to send BATTLE_START.
    */
   private void connectBattleStart() {
      int num = this.getElapsed();
      if (num == 0) {
         this.logInfo("_ConnectBattleStart");
         ResultCardsRequest request = new ResultCardsRequest();
         request.battleId = this.hostInfo.battleId;

         for(int i = 0; i < 5; ++i) {
            request.cardIds[i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
         }

         TripleTriadScene.networkManager.sendRequest(request);
      } else if (!TripleTriadScene.networkManager.isBusy()) {
         if (TripleTriadScene.networkManager.isSuccess()) {
            ((TripleTriadMenuScene)this.getParent()).hideButtons();
            EmptyCardsResponse response = new EmptyCardsResponse();
            TripleTriadScene.networkManager.sendRequest(response);
            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               TripleTriadScene.playerInfo.setValue(this.guestInfo.playerName);
            }

            TripleTriadScene.settings.resetGame();
            TripleTriadScene.startTime = this.hostInfo.battleId;
            TripleTriadScene.settings.setBattleId(TripleTriadScene.startTime);
            TripleTriadScene.settings.setMultiConnectType(TripleTriadScene.playerSide);
            TripleTriadScene.settings.setGameMode(TripleTriadScene.gameMode);
            TripleTriadScene.settings.setGameResult(BattleResult.NONE);
            TripleTriadScene.settings.setGameRule(TripleTriadScene.getFlagBits());
            TripleTriadScene.settings.setGameState(GamePhase.PLAY);

            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.settings.setRivalCard(i, TripleTriadScene.deckSlots[i]);
            }

            for(int i = 0; i < 3; ++i) {
               if (TripleTriadScene.isFlagBitExtraSet(i)) {
                  TripleTriadScene.settings.setTradeRule(i);
                  break;
               }
            }

            for(int i = 0; i < 5; ++i) {
               TripleTriadScene.settings.setUseDeckCardId(Side.PLAYER, i, TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i]);
            }

            TripleTriadScene.settings.save();
            this.setLayerNow(18);
         } else {
            switch(TripleTriadScene.networkManager.getResultCode()) {
               default:
                  this.returnScene = 11;
                  this.setLayerNow(29);
                  break;
            }

         }
      }
   }

   /**
    * Phase 27 terminates with 0 on the update whose elapsed count equals waitCounter and does
    * nothing on any other update.
    */
   private void waitEnd() {
      if (this.getElapsed() == this.waitCounter) {
         this.terminate(0);
      }

   }

   /**
    * Copies the displayed fields of a received profile into hostInfo; matchingId is not copied.
    * new String throws NullPointerException when the source peerId or playerName is null.
    */
   private void copyHostInfo(PlayerProfile profile) {
      this.logInfo("CopyHostPlayerInfo");
      this.hostInfo.peerId = new String(profile.peerId);
      this.hostInfo.playerName = new String(profile.playerName);
      this.hostInfo.lockNumber = profile.lockNumber;
      this.hostInfo.winCount = profile.winCount;
      this.hostInfo.loseCount = profile.loseCount;
      this.hostInfo.drawCount = profile.drawCount;
      this.hostInfo.continuousWinCount = profile.continuousWinCount;
      this.hostInfo.battleId = profile.battleId;
      this.hostInfo.gameRule = profile.gameRule;
      this.hostInfo.hideGameRule = profile.hideGameRule;
      this.hostInfo.tradeRule = profile.tradeRule;
      this.hostInfo.assetVersion = profile.assetVersion;
      this.hostInfo.language = profile.language;
   }

   /**
    * Phase 23 is the entry point for a card-data update and forwards to the fetch in phase 24.
    */
   private void goToResult() {
      this.setLayerNow(24);
   }

   /**
    * Phase 24 asks the server for data newer than the local asset version. A newer version with a
    * non-empty file list goes to phase 25. Otherwise the match continues as it would after an
    * update: the host to phase 17, the guest through phase 20, which cancels its own battle, to
    * phase 17.
    */
   private void handleResultFetch() {
      if (this.getElapsed() == 0) {
         DownloadRequest request = new DownloadRequest();
         request.version = TripleTriadScene.settings.getAssetVersion();
         TripleTriadScene.networkManager.sendRequest(request);
      } else if (!TripleTriadScene.networkManager.isBusy()) {
         if (TripleTriadScene.networkManager.isSuccess()) {
            this.resultData = new DownloadResponse();
            TripleTriadScene.networkManager.sendRequest(this.resultData);
            // Example: local version 12 and server version 13 with files listed starts a download;
            // server version 12, or 13 with an empty file list, skips straight on.
            if (TripleTriadScene.settings.getAssetVersion() < this.resultData.version && this.resultData.files.length() > 0) {
               this.setLayerNow(25);
            } else {
               this.resultData = null;
               if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                  this.setLayerNow(17);
               } else {
                  this.setLayerNow(20);
                  this.nextPhase = 17;
                  this.restartRequested = false;
               }
            }
         } else {
            // A failed download calls setElapsed(0) and shows no error dialog.
            this.setElapsed(0);
         }

      }
   }

   /**
    * Phase 25 clears pending network requests and starts downloading resultData's files from its
    * url. When the downloader is idle, the server's version is stored and saved, resultData is
    * released, and phase 26 reloads the data.
    */
   private void handleResultApply() {
      if (this.getElapsed() == 0) {
         TripleTriadScene.networkManager.clearQueue();
         TripleTriadScene.assetDownloader.startDownload(this.resultData.url, this.resultData.files);
      } else if (!TripleTriadScene.assetDownloader.isBusy()) {
         TripleTriadScene.settings.setAssetVersion(this.resultData.version);
         TripleTriadScene.settings.save();
         this.resultData = null;
         this.setLayerNow(26);
      }
   }

   /**
    * Phase 26 reloads data after an update. It queues the title sheets for the parent; once the
    * loader is idle it checks the session, reloads the card database and queues the sheets again.
    * The match then resumes as in phase 24, the host to 17 and the guest through 20 to 17.
    */
   private void handleBattleRecordSave() {
      if (this.getElapsed() == 0) {
         AppController.resourceLoader.queueSheets(TitleScene.sheetBinPaths, null, this.getParent());
      } else if (!AppController.resourceLoader.isBusy()) {
         TripleTriadScene.networkManager.checkSessionState();
         TripleTriadScene.cardDatabase.loadAll();
         AppController.resourceLoader.queueSheets(TitleScene.sheetBinPaths);
         if (TripleTriadScene.playerSide == PlayerSide.HOST) {
            this.setLayerNow(17);
         } else {
            this.setLayerNow(20);
            this.nextPhase = 17;
            this.restartRequested = false;
         }
      }
   }

   /**
    * Phase 28 shows one OK dialog for cancelReason and, once it is confirmed, picks the exit.
    * GAME_SERVICE_LOGIN exits with returnScene 6, and the two search cancels go through phase 20
    * and exit with 11. A request timeout goes through phase 20 back to sign-in in phase 12, and
    * the Bluetooth reasons exit with 17.
    */
   private void handleErrorDialog() {
      if (this.getElapsed() == 0) {
         this.messageDialog = (OKDialog)this.attach(new OKDialog());
         this.messageDialog.setDialogSize(Size.SMALL);
         this.messageDialog.setButtonImage(0, "ssa/common/common_button_ok.ssa", "collision");
         switch(this.cancelReason) {
            case GAME_SERVICE_LOGIN:
               this.messageDialog.setSystemText("dialog_9901011");
               break;
            case GAME_SERVICE_SEARCH_CANCEL:
            case GAME_SERVICE_REQUEST_TIMEOUT:
               this.messageDialog.setSystemText("dialog_0303001");
               break;
            case GAME_SERVICE_SEARCH_CANCEL_OPPONENT:
            case BLUETOOTH_HOST_CANCEL:
            case BATTLE_CANCEL:
               this.messageDialog.setSystemText("dialog_0306001");
               break;
            case BLUETOOTH_HOST_CANCEL_PLAYING:
               this.messageDialog.setSystemText("dialog_0303002");
               break;
            case BLUETOOTH_HOST_CANCEL_END:
               this.messageDialog.setSystemText("dialog_0303003");
               break;
            case BLUETOOTH_GUEST_TIMEOUT:
               this.messageDialog.setSystemText("dialog_0303004");
               break;
            default:
               this.messageDialog.setText("", (String)null);
         }
      } else if (this.messageDialog.hasChoice()) {
         switch(this.cancelReason) {
            case GAME_SERVICE_LOGIN:
               this.setLayerNow(29);
               this.returnScene = 6;
               return;
            case GAME_SERVICE_SEARCH_CANCEL:
            case GAME_SERVICE_SEARCH_CANCEL_OPPONENT:
               this.setLayerNow(20);
               this.nextPhase = 29;
               break;
            case GAME_SERVICE_REQUEST_TIMEOUT:
               this.setLayerNow(20);
               this.nextPhase = 12;
               return;
            case BLUETOOTH_HOST_CANCEL:
            case BLUETOOTH_HOST_CANCEL_PLAYING:
            case BLUETOOTH_HOST_CANCEL_END:
            case BLUETOOTH_GUEST_TIMEOUT:
               this.returnScene = 17;
               this.setLayerNow(29);
               return;
            // BATTLE_CANCEL: a Bluetooth host cancels its battle and exits with 12, and a
            // Bluetooth guest exits with 17. A game-service host cancels and retries sign-in in
            // phase 12, while a game-service guest exits with 11 through the assignment after the
            // switch.
            case BATTLE_CANCEL:
               if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
                  if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                     this.returnScene = 12;
                     this.nextPhase = 29;
                     this.setLayerNow(20);
                     return;
                  }

                  this.returnScene = 17;
                  this.setLayerNow(29);
                  return;
               }

               if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                  this.setLayerNow(20);
                  this.nextPhase = 12;
                  return;
               }

               this.setLayerNow(29);
               break;
            default:
               return;
         }

         // Reached only by the cases that break: the two search cancels and the game-service
         // guest's BATTLE_CANCEL, which all leave with returnScene 11.
         this.returnScene = 11;
      } else if (AppController.inputManager.touchInput.isPaused()) {
         // A paused touch input confirms the dialog, since OK is its only button.
         this.messageDialog.setChoice(0);
      }

   }

   /**
    * Phase 29 waits until shopScene.hasPendingSends() is false before tearing anything down. In
    * Bluetooth mode, the host, or a guest with guestCancelled set, drops and disconnects the
    * matched peer, while another guest clears its device name and drops the peer. Both restart
    * their session role. In game-service mode the scene leaves the room. With preparationDone set,
    * the battle is cancelled first (20), which then leaves through terminate.
    */
   private void handleExit() {
      this.logInfo("EXIT:::::");
      if (this.getElapsed() == 0) {
         // On the first update the layout starts sliding to x = -width, the mirror of the slide-in
         // from x = width set in phase 0.
         Vec2 pos = this.sprites[0].getMain().computeViewSize();
         this.sprites[0].draw(-pos.x, 0.0F, 0.0F, 5, Easing.ADD);
      }

      if (!TripleTriadScene.matchingManager.hasPendingSends()) {
         if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
            if (TripleTriadScene.matchPlayer.peerId != null) {
               if (TripleTriadScene.playerSide == PlayerSide.HOST || this.guestCancelled) {
                  TripleTriadScene.bluetoothMessenger.connectTo2(TripleTriadScene.matchPlayer.peerId);
                  TripleTriadScene.bluetoothMessenger.disconnect();
               } else {
                  TripleTriadScene.bluetoothMessenger.setDeviceName((String)null);
                  TripleTriadScene.bluetoothMessenger.connectTo2(TripleTriadScene.matchPlayer.peerId);
               }

               TripleTriadScene.matchPlayer.peerId = "";
            }

            if (TripleTriadScene.playerSide == PlayerSide.HOST) {
               TripleTriadScene.bluetoothMessenger.startSession(Role.HOST);
            } else {
               TripleTriadScene.bluetoothMessenger.startSession(Role.GUEST);
            }
         } else if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
            TripleTriadScene.onlineMessenger.close();
         }

         TripleTriadScene.matchingManager.reset();
         if (this.preparationDone) {
            this.nextPhase = 29;
            this.setLayerNow(20);
         } else {
            this.terminate(this.returnScene);
         }

      }
   }

   /**
    * Loads the portrait layout into sprites[0] at the origin. handleLoadAssets moves it afterwards
    * for the slide-in, while a rotation leaves it at the origin.
    */
   private void applyGuestLayoutV() {
      this.sprites[0].loadTextureAuto("ssa/multi/lyt_scene_multi_matchup_guest_v.ssa");
      this.sprites[0].setPosition(0.0F, 0.0F, 0.0F);
   }

   /**
    * Landscape counterpart of applyGuestLayoutV.
    */
   private void applyGuestLayoutH() {
      this.sprites[0].loadTextureAuto("ssa/multi/lyt_scene_multi_matchup_guest_h.ssa");
      this.sprites[0].setPosition(0.0F, 0.0F, 0.0F);
   }

   /**
    * Lays out for the side the renderer currently reports; used once the phase 0 assets are
    * loaded.
    */
   private void applyLayout() {
      this.layout(AppController.graphicRenderer.pipeline.currentSide());
   }

   /**
    * Draws the host's win, draw and winning-streak counts, lock icon, avatar and name into the
    * host frame sprites[1]. Each count is capped at 9999, multiplied by
    * SingleHomeScene.placeValueFor and split into five digits from ten-thousands down.
    */
   private void updateHostNumbers() {
      int i;
      // Each digit sprite hides the frame's hook part of the same name and plays the number
      // animation in its place.
      for(i = 7; i <= 21; ++i) {
         this.sprites[i].loadTextureAuto("ssa/common/common_number_brown0.ssa");
         this.sprites[1].hidePart(hookNumberNames[i - 7]);
         this.sprites[i].setPosition(0.0F, 0.0F, -1.0F);
         this.sprites[i].playAnimation(this.sprites[1], hookNumberNames[i - 7]);
         this.sprites[i].hidePart("icon_slash");
         this.sprites[i].hidePart("icon_percent");
         this.sprites[i].hidePart("icon_x");
      }

      int hostWin = this.hostInfo.winCount;
      int hostWeek = this.hostInfo.drawCount;
      int hostGame = this.hostInfo.loseCount;
      int hostCont = this.hostInfo.continuousWinCount;
      if (hostWin > 9999) {
         hostWin = 9999;
      }

      if (hostWeek > 9999) {
         hostWeek = 9999;
      }

      if (hostCont > 9999) {
         hostCont = 9999;
      }

      // lockNumber copies selectedCard, and -1 is the value layout also treats as no lock, so the
      // lock icon is hidden.
      if (this.hostInfo.lockNumber == -1) {
         this.sprites[1].hidePart("icon_lock");
      }

      // The product i is split as i / 10000, i % 10000 / 1000 and so on down to the ones. The n-th
      // slot of a group, counting from 1, is shown only when the count has at least n digits. For
      // hostWin 42, slots 7 and 8 are visible and slots 9, 10 and 11 hidden; the first slot keeps
      // its current visibility.
      i = SingleHomeScene.placeValueFor(hostWin) * hostWin;
      int num = 7;
      this.sprites[num++].showNumber(i / 10000);
      if (hostWin < 10) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 10000 / 1000);
      if (hostWin < 100) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 1000 / 100);
      if (hostWin < 1000) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 100 / 10);
      if (hostWin < 10000) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 10);
      // Draws and streaks apply the same rule, written as hiding num - 1 right after it is drawn:
      // for a draw count of 7 only the group's first slot stays visible.
      i = SingleHomeScene.placeValueFor(hostWeek) * hostWeek;
      this.sprites[num++].showNumber(i / 10000);
      this.sprites[num++].showNumber(i % 10000 / 1000);
      if (hostWeek < 10) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 1000 / 100);
      if (hostWeek < 100) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 100 / 10);
      if (hostWeek < 1000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 10);
      if (hostWeek < 10000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      i = SingleHomeScene.placeValueFor(hostCont) * hostCont;
      this.sprites[num++].showNumber(i / 10000);
      this.sprites[num++].showNumber(i % 10000 / 1000);
      if (hostCont < 10) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 1000 / 100);
      if (hostCont < 100) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 100 / 10);
      if (hostCont < 1000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 10);
      if (hostCont < 10000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      // One avatar image is used when the local player is the host and the other when the host is
      // the rival.
      if (!this.hostAvatarLoaded) {
         if (TripleTriadScene.playerSide == PlayerSide.HOST) {
            this.sprites[22].loadPartTexture("TripleTriad/Graphics/common/Avatar/2998010.png", "hook");
         } else {
            this.sprites[22].loadPartTexture("TripleTriad/Graphics/common/Avatar/2999010.png", "hook");
         }
      }

      this.sprites[1].hidePart("textbox_1");
      String temp = this.hostInfo.playerName;
      // Names longer than 10 by HostSelectScene.textLength are shortened with truncateName, then
      // attached at the frame's textbox_1 hook, whose own part was hidden first.
      if (HostSelectScene.textLength(temp) > 10) {
         temp = HostSelectScene.truncateName(temp);
      }

      this.textBoxes[2].setText(temp, Anchor.CENTER);
      this.textBoxes[2].setPosition(0.0F, 0.0F, -1.0F);
      this.textBoxes[2].playAnimation(this.sprites[1], "textbox_1");
      this.textBoxes[2].addStyle(IconTable.styles[1]);
      this.textBoxes[2].setHeight(24);
   }

   /**
    * Guest counterpart of updateHostNumbers, drawing into the guest frame sprites[2] with digit
    * sprites 23–37, avatar sprite 38 and textBoxes[3]. Frame 0 of the guest frame is selected
    * first, replacing the frame 1 that phase 2 sets on entry.
    */
   private void updateGuestNumbers() {
      this.sprites[2].setFrame(0);

      int i;
      for(i = 23; i <= 37; ++i) {
         this.sprites[i].loadTextureAuto("ssa/common/common_number_brown0.ssa");
         this.sprites[i].setPosition(0.0F, 0.0F, -1.0F);
         this.sprites[i].playAnimation(this.sprites[2], hookNumberNames[i - 23]);
         this.sprites[i].hidePart("icon_slash");
         this.sprites[i].hidePart("icon_percent");
         this.sprites[i].hidePart("icon_x");
      }

      if (this.guestInfo.lockNumber == -1) {
         this.sprites[2].hidePart("icon_lock");
      }

      int guestWin = this.guestInfo.winCount;
      int guestWeek = this.guestInfo.drawCount;
      int guestGame = this.guestInfo.loseCount;
      int guestCont = this.guestInfo.continuousWinCount;
      if (guestWin > 9999) {
         guestWin = 9999;
      }

      if (guestWeek > 9999) {
         guestWeek = 9999;
      }

      if (guestCont > 9999) {
         guestCont = 9999;
      }

      // Same digit split and visibility rule as the host's: a guestWin of 1234 shows four slots of
      // the win group and hides the fifth.
      i = SingleHomeScene.placeValueFor(guestWin) * guestWin;
      int num = 23;
      this.sprites[num++].showNumber(i / 10000);
      if (guestWin < 10) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 10000 / 1000);
      if (guestWin < 100) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 1000 / 100);
      if (guestWin < 1000) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 100 / 10);
      if (guestWin < 10000) {
         this.sprites[num].hide();
      } else {
         this.sprites[num].show();
      }

      this.sprites[num++].showNumber(i % 10);
      i = SingleHomeScene.placeValueFor(guestWeek) * guestWeek;
      this.sprites[num++].showNumber(i / 10000);
      this.sprites[num++].showNumber(i % 10000 / 1000);
      if (guestWeek < 10) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 1000 / 100);
      if (guestWeek < 100) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 100 / 10);
      if (guestWeek < 1000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 10);
      if (guestWeek < 10000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      i = SingleHomeScene.placeValueFor(guestCont) * guestCont;
      this.sprites[num++].showNumber(i / 10000);
      this.sprites[num++].showNumber(i % 10000 / 1000);
      if (guestCont < 10) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 1000 / 100);
      if (guestCont < 100) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 100 / 10);
      if (guestCont < 1000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      this.sprites[num++].showNumber(i % 10);
      if (guestCont < 10000) {
         this.sprites[num - 1].hide();
      } else {
         this.sprites[num - 1].show();
      }

      // The avatar choice is mirrored: the first image is used when the local player is the guest.
      if (!this.guestAvatarLoaded) {
         if (TripleTriadScene.playerSide == PlayerSide.GUEST) {
            this.sprites[38].loadPartTexture("TripleTriad/Graphics/common/Avatar/2998010.png", "hook");
         } else {
            this.sprites[38].loadPartTexture("TripleTriad/Graphics/common/Avatar/2999010.png", "hook");
         }
      }

      String temp = this.guestInfo.playerName;
      if (HostSelectScene.textLength(temp) > 10) {
         temp = HostSelectScene.truncateName(temp);
      }

      this.textBoxes[3].setText(temp, Anchor.CENTER);
      this.textBoxes[3].setPosition(0.0F, 0.0F, -1.0F);
      this.textBoxes[3].playAnimation(this.sprites[2], "textbox_1");
      this.textBoxes[3].addStyle(IconTable.styles[1]);
      this.textBoxes[3].setHeight(24);
   }

   /**
    * Fills the local player's profile from the save. Over the game service it always writes
    * hostInfo and sets the side to HOST until phase 15 decides. Over Bluetooth a guest writes
    * guestInfo with the chosen host's battle id, and a host writes hostInfo with its locked card.
    * Any other mode leaves both profiles untouched, and each branch ends with encryptFields.
    */
   private void createMyInformation() {
      this.logInfo("CreateMyInformation");
      if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
         this.logInfo("GAME_MODE_MULTI_GAMESERVICE");
         TripleTriadScene.playerSide = PlayerSide.HOST;
         this.hostInfo.battleId = TripleTriadScene.startTime;
         this.hostInfo.matchingId = MessageType.PLAYER_INFO.ordinal();
         this.hostInfo.winCount = TripleTriadScene.saveData.multiWinCount;
         this.hostInfo.loseCount = TripleTriadScene.saveData.multiLoseCount;
         this.hostInfo.drawCount = TripleTriadScene.saveData.multiDrawCount;
         this.hostInfo.continuousWinCount = TripleTriadScene.saveData.multiSerialWinCount;
         this.hostInfo.gameRule = TripleTriadScene.getFlagBits();
         this.hostInfo.tradeRule = TripleTriadScene.getFlagBitsExtra();
         this.hostInfo.hideGameRule = this.getSelectedRules();
         this.hostInfo.assetVersion = TripleTriadScene.settings.getAssetVersion();
         this.hostInfo.language = AppController.deviceInfo.getLanguage().ordinal();
         this.hostInfo.playerName = new String(TripleTriadScene.saveData.playerName.getValue());
         // peerId is set to the player name here, unlike the Bluetooth branches, which read it
         // through bluetoothMessenger.readMessage.
         this.hostInfo.peerId = new String(TripleTriadScene.saveData.playerName.getValue());
         this.hostInfo.encryptFields();
      } else {
         if (TripleTriadScene.gameMode != GameMode.MULTI_BLUETOOTH) {
            return;
         }

         this.logInfo("GAME_MODE_MULTI_BLUETOOTH");
         if (TripleTriadScene.playerSide != PlayerSide.HOST) {
            this.logInfo("MULTI_CONNECT_TYPE_GUEST");
            // matchPlayer's battleId is the host's, so the guest's profile names the battle it
            // wants to join, which phase 2 on the host compares with its own.
            this.guestInfo.battleId = TripleTriadScene.matchPlayer.battleId;
            this.guestInfo.matchingId = MessageType.PLAYER_INFO.ordinal();
            this.guestInfo.winCount = TripleTriadScene.saveData.multiWinCount;
            this.guestInfo.loseCount = TripleTriadScene.saveData.multiLoseCount;
            this.guestInfo.drawCount = TripleTriadScene.saveData.multiDrawCount;
            this.guestInfo.continuousWinCount = TripleTriadScene.saveData.multiSerialWinCount;
            this.guestInfo.assetVersion = TripleTriadScene.settings.getAssetVersion();
            this.guestInfo.peerId = TripleTriadScene.bluetoothMessenger.readMessage(this.guestInfo.peerId);
            this.guestInfo.playerName = new String(TripleTriadScene.saveData.playerName.getValue());
            this.guestInfo.language = AppController.deviceInfo.getLanguage().ordinal();
            this.guestInfo.encryptFields();
         } else {
            this.logInfo("MULTI_CONNECT_TYPE_HOST");
            this.hostInfo.battleId = TripleTriadScene.startTime;
            this.hostInfo.matchingId = MessageType.PLAYER_INFO.ordinal();
            this.hostInfo.winCount = TripleTriadScene.saveData.multiWinCount;
            this.hostInfo.loseCount = TripleTriadScene.saveData.multiLoseCount;
            this.hostInfo.drawCount = TripleTriadScene.saveData.multiDrawCount;
            this.hostInfo.continuousWinCount = TripleTriadScene.saveData.multiSerialWinCount;
            // selectedCard is narrowed to short; -1 stays -1 and marks no lock for the number and
            // lock-icon logic.
            this.hostInfo.lockNumber = (short)TripleTriadScene.selectedCard;
            this.hostInfo.peerId = TripleTriadScene.bluetoothMessenger.readMessage(this.hostInfo.peerId);
            this.hostInfo.playerName = new String(TripleTriadScene.saveData.playerName.getValue());
            this.hostInfo.gameRule = TripleTriadScene.getFlagBits();
            this.hostInfo.tradeRule = TripleTriadScene.getFlagBitsExtra();
            this.hostInfo.hideGameRule = this.getSelectedRules();
            this.hostInfo.assetVersion = TripleTriadScene.settings.getAssetVersion();
            this.hostInfo.language = AppController.deviceInfo.getLanguage().ordinal();
            this.hostInfo.encryptFields();
         }

      }
   }

   /**
    * Queues an empty GUEST_DECIDE through matchingManager. The host sends it when the fight button
    * is pressed, and the guest echoes it back.
    */
   private void sendGuestDecide() {
      MatchSettings matchSettings = new MatchSettings();
      matchSettings.matchingId = MessageType.GUEST_DECIDE.ordinal();
      TripleTriadScene.matchingManager.addEncryptedHost(matchSettings);
   }

   /**
    * Called from open() when connectState is GUEST_CONNECTED, which only the host sets, in phase
    * 2.
    */
   private void sendGuestCancelDefault() {
      this.sendGuestCancel((String)null);
   }

   /**
    * Sent by the host on entering phase 5; a guest in phase 4 takes it as the start signal and
    * stops its join timeout.
    */
   private void sendBattleStartWait() {
      this.logInfo("SendBattleStartWaitData()");
      MatchSettings matchSettings = new MatchSettings();
      matchSettings.matchingId = MessageType.HOST_BATTLE_START_WAIT.ordinal();
      TripleTriadScene.matchingManager.addEncryptedHost(matchSettings);
   }

   /**
    * Deck message of phase 16. The receiving syncDecks reads decks, plusParams and xorKey from it.
    */
   private void sendMyDeckData() {
      this.logInfo("SendMyDeckData()");
      MatchSettings matchSettings = new MatchSettings();
      matchSettings.matchingId = MessageType.KNOW_EACH_OTHER.ordinal();

      for(int i = 0; i < 5; ++i) {
         matchSettings.decks[i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
      }

      TripleTriadScene.matchingManager.addEncryptedHost(matchSettings);
   }

   /**
    * The host's last message, sent in phase 18; the guest in phase 18 waits for this id.
    */
   private void sendBattleStart() {
      this.logInfo("SendBattleStart()");
      MatchSettings data = new MatchSettings();
      data.matchingId = MessageType.BATTLE_START.ordinal();
      this.logInfo("playerManager.useDeckNo = " + TripleTriadScene.saveData.activeDeckNo);

      for(int i = 0; i < 5; ++i) {
         data.decks[i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
      }

      TripleTriadScene.matchingManager.addEncryptedHost(data);
   }

   /**
    * Sent by the guest on its second visit to phase 17, carrying its deck; the host in phase 17
    * waits for it.
    */
   private void sendParticipation() {
      this.logInfo("SendBattleStart()");
      MatchSettings data = new MatchSettings();
      data.matchingId = MessageType.PARTICIPATION.ordinal();
      this.logInfo("playerManager.useDeckNo = " + TripleTriadScene.saveData.activeDeckNo);

      for(int i = 0; i < 5; ++i) {
         data.decks[i] = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
      }

      TripleTriadScene.matchingManager.addEncryptedHost(data);
   }

   /**
    * ruleMask for onlineMessenger.setPlayerIndex. Bits 0–8 carry rule flags, 10–12 extra rules and 14–16
    * the deck bracket, plus bit 22 for Japanese or 23 for any other language. isRuleBitSet reads
    * selectedRules, so rules that randomizeRules turned on are left out of bits 0–8.
    */
   private void buildRuleFlags() {
      this.ruleMask = 0;

      int i;
      // Example: with rules 2 and 8 chosen and rules 3 and 5 added by randomizeRules, only bits 2
      // and 8 are set.
      for(i = 0; i < 9; ++i) {
         if (TripleTriadScene.isFlagBitSet(i)) {
            if (!this.isRuleBitSet(i)) {
               this.addRuleBit(i + 0);
            }
         }
      }

      for(i = 0; i < 3; ++i) {
         if (TripleTriadScene.isFlagBitExtraSet(i)) {
            this.addRuleBit(i + 10);
         }
      }

      // Exactly one of the two language bits is set.
      if (AppController.deviceInfo.getLanguage() == Language.JAPANESE) {
         this.addRuleBit(22);
      } else {
         this.addRuleBit(23);
      }

      // total frame level of the deck decides the skill bracket
      int rank = 0;

      for(i = 0; i < 5; ++i) {
         int id = TripleTriadScene.saveData.deckCards[TripleTriadScene.saveData.activeDeckNo][i];
         if (id != -1) {
            CardRecord rec = TripleTriadScene.cardDatabase.findCard(id);
            if (rec != null) {
               if (rec.frame == FrameLevel.LEVEL_1) {
                  ++rank;
               }

               if (rec.frame == FrameLevel.LEVEL_2) {
                  rank += 2;
               }

               if (rec.frame == FrameLevel.LEVEL_3) {
                  rank += 3;
               }

               if (rec.frame == FrameLevel.LEVEL_4) {
                  rank += 4;
               }

               if (rec.frame == FrameLevel.LEVEL_5) {
                  rank += 5;
               }
            }
         }
      }

      // Each card adds 1 to 5 for LEVEL_1 to LEVEL_5 and nothing otherwise, and -1 slots or
      // unknown ids are skipped. A score of 20 or more sets bit 16, 13 to 19 sets bit 15 and
      // anything lower sets bit 14. Example: three LEVEL_4 and two LEVEL_3 cards score 18 and set
      // bit 15.
      if (rank >= 20) {
         this.addRuleBit(16);
      } else if (rank >= 13 && rank <= 19) {
         this.addRuleBit(15);
      } else {
         this.addRuleBit(14);
      }

   }

   private void resetSelection() {
      this.selectedRules = 0;
   }

   private int getSelectedRules() {
      return this.selectedRules;
   }

   /**
    * When the random rule (flag bit 8) is on, adds rules drawn at random from those cleared as
    * stages in Bluetooth mode, until at most three rules are on, counting bit 8, and records the
    * added ones in selectedRules. Rules 0 and 1 exclude each other, as do 5 and 6. Without bit 8
    * it only clears selectedRules and logs the active rules.
    */
   private void randomizeRules() {
      this.resetSelection();
      if (TripleTriadScene.isFlagBitSet(8)) {
         int[] enabled = new int[9];
         int[] rules = new int[9];

         int max;
         int selectNum;
         int i;
         // rules[n] starts as n for each rule n cleared as a stage and as -1 otherwise; enabled
         // then lists the rule numbers already on, with count of them.
         for(selectNum = 0; selectNum < 9; ++selectNum) {
            enabled[selectNum] = -1;
            if (TripleTriadScene.isStageCleared(GameMode.MULTI_BLUETOOTH, selectNum)) {
               rules[selectNum] = selectNum;
            } else if (selectNum == 8) {
               rules[selectNum] = -1;
            } else {
               rules[selectNum] = -1;
            }
         }

         int count = 0;

         for(selectNum = 0; selectNum < 9; ++selectNum) {
            if (TripleTriadScene.isFlagBitSet(selectNum)) {
               enabled[count] = selectNum;
               ++count;
            }
         }

         // drop candidates that clash with rules already enabled
         for(selectNum = 0; selectNum < count; ++selectNum) {
            // An enabled 0 or 1 removes both 0 and 1 from the candidates, an enabled 5 or 6
            // removes both 5 and 6, and any other enabled rule removes only itself. Bit 8 is
            // always enabled here, so rule 8 is never picked.
            if (enabled[selectNum] != 0 && enabled[selectNum] != 1) {
               if (enabled[selectNum] != 5 && enabled[selectNum] != 6) {
                  for(i = 0; i < 9; ++i) {
                     if (rules[i] == enabled[selectNum]) {
                        rules[i] = -1;
                     }
                  }
               } else {
                  for(i = 0; i < 9; ++i) {
                     if (rules[i] == 5 || rules[i] == 6) {
                        rules[i] = -1;
                     }
                  }
               }
            } else {
               for(i = 0; i < 9; ++i) {
                  if (rules[i] == 0 || rules[i] == 1) {
                     rules[i] = -1;
                  }
               }
            }
         }

         // Stable compaction: each hole takes the next candidate after it, so the candidates end
         // up at the front in rule order. Example: {-1, -1, 2, 3, -1, ...} becomes {2, 3, -1,
         // ...}.
         for(selectNum = 0; selectNum < 9; ++selectNum) {
            if (rules[selectNum] == -1) {
               for(i = selectNum; i < 9; ++i) {
                  if (rules[i] != -1) {
                     rules[selectNum] = rules[i];
                     rules[i] = -1;
                     break;
                  }
               }
            }
         }

         max = 0;

         for(selectNum = 0; selectNum < 9; ++selectNum) {
            if (rules[selectNum] != -1) {
               ++max;
            }
         }

         for(selectNum = 0; selectNum < 9; ++selectNum) {
            if (rules[selectNum] != -1) {
               switch(rules[selectNum]) {
                  case 0:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_OPEN_FULL", selectNum);
                     break;
                  case 1:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_OPEN_RANDOM", selectNum);
                     break;
                  case 2:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_SAME", selectNum);
                     break;
                  case 3:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_PLUS", selectNum);
                     break;
                  case 4:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_RANDOM_DRAW", selectNum);
                     break;
                  case 5:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_REVOLUTION", selectNum);
                     break;
                  case 6:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_ACE_KILLER", selectNum);
                     break;
                  case 7:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_RANDOM_SWAP", selectNum);
                     break;
                  case 8:
                     this.logInfo("unlockedRules[ %d ] = GAME_RULE_RANDOM", selectNum);
               }
            }
         }

         // Example: with enabled {8}, count is 1, and with candidates {0, 1, 2, 3} max is 4. A
         // draw of 3 is capped to 3 - 1 = 2 picks. Picking index 0 turns on rule 0 and removes 0
         // and 1, leaving {2, 3} with max 2; picking index 1 then turns on rule 3. The flags end
         // as 0, 3 and 8, and selectedRules as 0b1001, which is 9.
         if (max > 0) {
            selectNum = this.randomId() % max;
            if (selectNum + count > 3) {
               selectNum = 3 - count;
            }

            // Nothing is added once three or more rules are on; otherwise at least one rule is
            // added even when the draw is 0.
            if (count < 3) {
               if (selectNum == 0) {
                  selectNum = 1;
               }

               for(i = 0; i < selectNum; ++i) {
                  if (max > 0) {
                     int sel = this.randomId() % max;
                     if (rules[sel] != -1) {
                        TripleTriadScene.setFlagBit(rules[sel]);
                        this.addSelectedBit(rules[sel]);
                        int j;
                        // Picking one side of an exclusive pair removes both rules from the pool
                        // and lowers max once for each, so rules[sel] is already -1 and the single
                        // removal below is skipped.
                        switch(rules[sel]) {
                           case 0:
                           case 1:
                              for(j = 0; j < 9; ++j) {
                                 if (rules[j] == 0 || rules[j] == 1) {
                                    rules[j] = -1;
                                    --max;
                                 }
                              }
                              break;
                           case 5:
                           case 6:
                              for(j = 0; j < 9; ++j) {
                                 if (rules[j] == 5 || rules[j] == 6) {
                                    rules[j] = -1;
                                    --max;
                                 }
                              }
                        }

                        if (rules[sel] != -1) {
                           rules[sel] = -1;
                           --max;
                        }
                     }

                     // The pool is compacted again after every pick, so randomId() % max keeps
                     // indexing the live candidates at the front.
                     for(int j = 0; j < 9; ++j) {
                        if (rules[j] == -1) {
                           for(int k = j; k < 9; ++k) {
                              if (rules[k] != -1) {
                                 rules[j] = rules[k];
                                 rules[k] = -1;
                                 break;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Logs the resulting rule set, whether or not bit 8 was on.
      for(int i = 0; i < 9; ++i) {
         if (TripleTriadScene.isFlagBitSet(i)) {
            switch(i) {
               case 0:
                  this.logInfo("PlayRules:GAME_RULE_OPEN_FULL");
                  break;
               case 1:
                  this.logInfo("PlayRules:GAME_RULE_OPEN_RANDOM");
                  break;
               case 2:
                  this.logInfo("PlayRules:GAME_RULE_SAME");
                  break;
               case 3:
                  this.logInfo("PlayRules:GAME_RULE_PLUS");
                  break;
               case 4:
                  this.logInfo("PlayRules:GAME_RULE_RANDOM_DRAW");
                  break;
               case 5:
                  this.logInfo("PlayRules:GAME_RULE_REVOLUTION");
                  break;
               case 6:
                  this.logInfo("PlayRules:GAME_RULE_ACE_KILLER");
                  break;
               case 7:
                  this.logInfo("PlayRules:GAME_RULE_RANDOM_SWAP");
                  break;
               case 8:
                  this.logInfo("PlayRules:GAME_RULE_RANDOM");
            }
         }
      }

   }

   /**
    * Latches timeoutExpired and never clears it. It fires after more than 30 seconds since
    * timerStart (a check at 131 after a start at 100), or at once in Bluetooth mode when the
    * matched peer is no longer a connected device.
    */
   private void checkTimeout() {
      if ((int)TimeUtil.difference(TimeUtil.nowSeconds(), this.timerStart) > 30) {
         this.timeoutExpired = true;
      }

      if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && !TripleTriadScene.bluetoothMessenger.hasDevice(TripleTriadScene.matchPlayer.getPeerId())) {
         this.timeoutExpired = true;
      }

   }

   /**
    * Linear search returning the first entry whose playerId equals the given id, or null; null
    * slots are skipped.
    */
   private ConnectionEntry findConnectedPlayer(String playerId) {
      int num = this.connectedPlayers.size();

      for(int i = 0; i < num; ++i) {
         ConnectionEntry entry = (ConnectionEntry)this.connectedPlayers.get(i);
         if (entry != null && entry.playerId.equals(playerId)) {
            return entry;
         }
      }

      return null;
   }

   /**
    * Sets one bit of ruleMask; buildRuleFlags uses bits up to 23, well inside an int.
    */
   private void addRuleBit(int bit) {
      this.ruleMask = 1 << bit | this.ruleMask;
   }

   /**
    * Same copy as copyHostInfo, into guestInfo.
    */
   private void copyGuestInfo(PlayerProfile profile) {
      this.logInfo("CopyGuestPlayerInfo");
      this.guestInfo.peerId = new String(profile.peerId);
      this.guestInfo.playerName = new String(profile.playerName);
      this.guestInfo.lockNumber = profile.lockNumber;
      this.guestInfo.winCount = profile.winCount;
      this.guestInfo.loseCount = profile.loseCount;
      this.guestInfo.drawCount = profile.drawCount;
      this.guestInfo.continuousWinCount = profile.continuousWinCount;
      this.guestInfo.battleId = profile.battleId;
      this.guestInfo.gameRule = profile.gameRule;
      this.guestInfo.hideGameRule = profile.hideGameRule;
      this.guestInfo.tradeRule = profile.tradeRule;
      this.guestInfo.assetVersion = profile.assetVersion;
      this.guestInfo.language = profile.language;
   }

   /**
    * Records rule n as added by randomizeRules; rules run from 0 to 8, so only bits 0 to 8 are
    * used.
    */
   private void addSelectedBit(int bit) {
      this.selectedRules = 1 << bit | this.selectedRules;
   }

   /**
    * Removes the entry for a peer, if present, and compacts the list at once; unknown ids are
    * ignored.
    */
   private void removeConnected(String playerId) {
      ConnectionEntry entry = this.findConnectedPlayer(playerId);
      if (entry != null) {
         this.connectedPlayers.remove(entry);
         this.connectedPlayers.compact();
      }
   }

   /**
    * Sends hostInfo straight to one peer over Bluetooth. It overwrites hostInfo.matchingId, so a
    * later send of hostInfo must set its own id first.
    */
   private void sendHostConnect(String targetId) {
      this.hostInfo.matchingId = MessageType.HOST_CONNECT_SUCCESS.ordinal();
      TripleTriadScene.bluetoothMessenger.sendTo(DataType.PLAYER, this.hostInfo, targetId);
   }

   /**
    * True when rule n was added by randomizeRules.
    */
   private boolean isRuleBitSet(int bit) {
      return (1 << bit & this.selectedRules) != 0;
   }

   /**
    * With a playerId the message is encoded and sent only to that peer; with null it goes through
    * shopScene.addEncryptedHost. The same applies to the two helpers below.
    */
   private void sendGuestCancel(String playerId) {
      MatchSettings data = new MatchSettings();
      data.matchingId = MessageType.GUEST_CANCEL.ordinal();
      if (playerId != null) {
         data.encode();
         TripleTriadScene.bluetoothMessenger.sendTo(DataType.HOST, data, playerId);
      } else {
         TripleTriadScene.matchingManager.addEncryptedHost(data);
      }
   }

   /**
    * Sent by the host in phase 2 to a guest whose battle id does not match; a guest in phase 4
    * shows BLUETOOTH_HOST_CANCEL_END.
    */
   private void sendGuestCancelEnd(String playerId) {
      MatchSettings data = new MatchSettings();
      data.matchingId = MessageType.GUEST_CANCEL_END.ordinal();
      if (playerId != null) {
         data.encode();
         TripleTriadScene.bluetoothMessenger.sendTo(DataType.HOST, data, playerId);
      } else {
         TripleTriadScene.matchingManager.addEncryptedHost(data);
      }
   }

   /**
    * Sent by the host to the other guests once one guest is accepted in phase 2; a guest in phase
    * 4 shows BLUETOOTH_HOST_CANCEL_PLAYING.
    */
   private void sendGuestCancelPlaying(String playerId) {
      MatchSettings data = new MatchSettings();
      data.matchingId = MessageType.GUEST_CANCEL_PLAYING.ordinal();
      if (playerId != null) {
         data.encode();
         TripleTriadScene.bluetoothMessenger.sendTo(DataType.HOST, data, playerId);
      } else {
         TripleTriadScene.matchingManager.addEncryptedHost(data);
      }
   }

   /**
    * Creates every sprite, the button and the text boxes, registering them with the renderer or as
    * children. Called from onStart so phase 0 and layout find them in place; the counts 39, 1 and
    * 4 match the array sizes.
    */
   private void updateTouchState() {
      int i;
      for(i = 0; i < 39; ++i) {
         this.sprites[i] = (AnimationAsset)AppController.graphicRenderer.addSprite(new AnimationAsset());
      }

      for(i = 0; i < 1; ++i) {
         this.buttons[i] = (Button2)this.attach(new Button2());
      }

      for(i = 0; i < 4; ++i) {
         this.textBoxes[i] = AppController.graphicRenderer.addShape(new TextRenderer2());
      }

   }

   /**
    * Phase 0 queues the PNG and SSA lists. Once the loader is idle it lays out the scene, sets up
    * the fight button for a Bluetooth host, parks the layout one width to the right and moves to
    * phase 1.
    */
   private void handleLoadAssets() {
      if (this.getElapsed() == 0) {
         AppController.resourceLoader.queuePngs(languageImagePaths, "TripleTriad/Animations/");
         AppController.resourceLoader.queueSsas(uiSsaPaths, "TripleTriad/Animations/");
      } else if (!AppController.resourceLoader.isBusy()) {
         this.applyLayout();
         if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && TripleTriadScene.playerSide == PlayerSide.HOST) {
            this.sprites[5].loadTextureAuto("ssa/common/common_button_fight1.ssa");
            this.buttons[0].setSprite(this.sprites[5]);
            // INVALID keeps the button unusable until phase 2 accepts a guest and switches it to
            // DEFAULT.
            this.buttons[0].setState(Button2.State.INVALID);
         }

         Vec2 pos = this.sprites[0].getMain().computeViewSize();
         // Starting at x = width places the layout one view width to the right; phase 1 slides it
         // back to 0.
         this.sprites[0].setPosition(pos.x, 0.0F, 0.0F);
         this.setLayerNow(1);
      }
   }

   /**
    * Phase 1. A battle id still stored in the save is cancelled first through phase 20, which
    * returns here. Otherwise the layout slides in, and once sprites[0] is no longer transparent
    * the mode decides. Game service goes to phase 10, a Bluetooth host randomizes rules and
    * registers a battle through phase 19 before the lobby in phase 2, and a Bluetooth guest goes
    * to phase 4.
    */
   private void handleBattleStartSelect() {
      if (TripleTriadScene.saveData.multiBattleId != 0L) {
         TripleTriadScene.startTime = TripleTriadScene.saveData.multiBattleId;
         this.setLayerNow(20);
         this.nextPhase = 1;
      } else {
         int phase;
         if (this.getElapsed() == 0) {
            this.sprites[0].draw(0.0F, 0.0F, 0.0F, 5, Easing.SUB);
         } else {
            if (this.sprites[0].isTransparent()) {
               return;
            }

            if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
               phase = 10;
            } else {
               // Any other game mode stays in this phase.
               if (TripleTriadScene.gameMode != GameMode.MULTI_BLUETOOTH) {
                  return;
               }

               if (TripleTriadScene.playerSide == PlayerSide.HOST) {
                  this.randomizeRules();
                  this.nextPhase = 2;
                  phase = 19;
               } else {
                  phase = 4;
               }
            }

            this.setLayerNow(phase);
         }

      }
   }

   /**
    * Phase 5, for a Bluetooth host with an accepted guest. It announces HOST_BATTLE_START_WAIT on
    * entry and goes to phase 6 when the fight button is decided. Losing the guest's device on any
    * update, the entry update included, restarts the host session and shows BATTLE_CANCEL.
    */
   private void handleWaitForPlayers() {
      if (this.getElapsed() == 0) {
         this.sendBattleStartWait();
      } else {
         for(int i = 0; i < 1; ++i) {
            if (this.buttons[i].isDecided()) {
               this.selectedIndex = i;
               this.setLayerNow(6);
            }
         }
      }

      if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && !TripleTriadScene.bluetoothMessenger.hasDevice(TripleTriadScene.matchPlayer.peerId)) {
         TripleTriadScene.bluetoothMessenger.startSession(Role.HOST);
         this.cancelReason = CancelReason.BATTLE_CANCEL;
         this.setLayerNow(28);
      }

   }

   /**
    * Phase 6, the host after pressing fight. A save with no cards asks for confirmation in phase
    * 7. Otherwise it queues GUEST_DECIDE, sets BATTLE_START, disables and hides the button, and
    * waits for the guest's echoed GUEST_DECIDE until checkTimeout latches. When the echo arrives
    * it continues to the deck exchange in phase 16.
    */
   private void handleGuestDecide() {
      if (this.getElapsed() == 0) {
         TripleTriadScene.setInputLocked(false);
         if (TripleTriadScene.saveData.totalCardCount <= 0) {
            this.setLayerNow(7);
         } else {
            this.sendGuestDecide();
            this.connectState = ConnectState.BATTLE_START;
            this.buttons[0].disable();
            this.sprites[5].hide();
            this.timerStart = TimeUtil.nowSeconds();
            this.timeoutExpired = false;
         }
      } else {
         int phase;
         if (TripleTriadScene.matchingManager.findHostById(MessageType.GUEST_DECIDE.ordinal()) != null) {
            phase = 16;
         } else {
            if (!this.timeoutExpired) {
               this.checkTimeout();
               return;
            }

            if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
               TripleTriadScene.bluetoothMessenger.startSession(Role.HOST);
            }

            this.cancelReason = CancelReason.BATTLE_CANCEL;
            phase = 28;
         }

         this.setLayerNow(phase);
      }

   }

   /**
    * Phase 8: returnScene 23 exits through handleExit, which tears down the link; any other value
    * calls terminate(0) directly.
    */
   private void handleCancelEnd() {
      if (this.returnScene == 23) {
         this.setLayerNow(29);
      } else {
         this.terminate(0);
      }

   }

   /**
    * Fills the local profile up front, so layout can draw this player's record as soon as assets
    * are loaded.
    */
   @Override
   public void onAttach() {
      this.logInfo("OnAwake");
      this.connectState = ConnectState.NONE;
      this.gameInfo = new GameInfo();
      this.createMyInformation();
   }

   /**
    * Closes the scene toward the given scene. With a battle registered (PREPARATION), or a guest
    * linked (GUEST_CONNECTED, after queuing GUEST_CANCEL for it), it cancels the battle through
    * phase 20 and then terminates with that scene. Any other state exits through handleExit in
    * phase 29.
    */
   @Override
   public void open(int scene) {
      if (TripleTriadScene.loadingWindow.isShown()) {
         TripleTriadScene.loadingWindow.dismiss();
      }

      if (this.connectState != ConnectState.PREPARATION) {
         if (this.connectState != ConnectState.GUEST_CONNECTED) {
            this.returnScene = scene;
            this.setLayerNow(29);
            return;
         }

         this.sendGuestCancelDefault();
      }

      this.returnScene = scene;
      this.nextPhase = 29;
      this.setLayerNow(20);
   }

   /**
    * Applies the layout for a screen side: TOP and BOTTOM use the portrait file, LEFT and RIGHT
    * the landscape one. Frames and avatars load once, and the parts shown then depend on mode and
    * side. The Bluetooth host gets the lock frame, fight button hook and reception icon, the
    * Bluetooth guest gets the waiting icon, and the game service shows both records.
    */
   @Override
   public void layout(DisplayManager.Side orientation) {
      switch(orientation) {
         case TOP:
         case BOTTOM:
            this.applyGuestLayoutV();
            break;
         case LEFT:
         case RIGHT:
            this.applyGuestLayoutH();
            break;
         default:
            break;
      }

      if (!this.framesLoaded) {
         this.sprites[1].loadTextureAuto("ssa/multi/multi_item_user_frame.ssa");
         this.sprites[1].setPosition(0.0F, 0.0F, 1.0F);
         this.sprites[1].playAnimation(this.sprites[0], "hook_player_frame");
         this.sprites[2].loadTextureAuto("ssa/multi/multi_item_user_frame.ssa");
         this.sprites[2].setPosition(0.0F, 0.0F, 1.0F);
         this.sprites[2].playAnimation(this.sprites[0], "hook_guest_frame");
         this.sprites[2].hidePart("icon_lock");
         this.sprites[22].loadTextureAuto("ssa/common/avatar.ssa");
         this.sprites[22].setPosition(0.0F, 0.0F, 1.0F);
         this.sprites[22].playAnimation(this.sprites[1], "hook_icon_avatar");
         this.sprites[38].loadTextureAuto("ssa/common/avatar.ssa");
         this.sprites[38].setPosition(0.0F, 0.0F, 1.0F);
         this.sprites[38].playAnimation(this.sprites[2], "hook_icon_avatar");
         this.framesLoaded = true;
      }

      if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
         if (TripleTriadScene.playerSide == PlayerSide.HOST) {
            this.sprites[3].loadTextureAuto("ssa/common/common_frame_lock.ssa");
            this.sprites[3].playAnimation(this.sprites[0], "hook_frame_lock");
            // selectedCard -1 means no lock, so the three shadow parts and the lock frame are
            // hidden. Otherwise the lock caption from the system text sheet is anchored left in
            // portrait and centred in landscape.
            if (TripleTriadScene.selectedCard == -1) {
               this.sprites[0].hidePart("shadow1");
               this.sprites[0].hidePart("shadow2");
               this.sprites[0].hidePart("shadow3");
               this.sprites[3].hide();
            } else {
               String token = "system_0306002";
               String temp = TripleTriadScene.cardDatabase.getText("TripleTriad/Sheets/system_text.bin", token).getValue();
               this.textBoxes[1].setHeight(24);
               this.textBoxes[1].playAnimation(this.sprites[0], "textbox_1");
               switch(orientation) {
                  case TOP:
                  case BOTTOM:
                     this.textBoxes[1].setText(temp, Anchor.LEFT);
                     break;
                  default:
                     this.textBoxes[1].setText(temp, Anchor.CENTER);
               }
            }

            this.sprites[5].playAnimation(this.sprites[0], "hook_button_fight");
            this.sprites[2].hidePart("hook_caption_reception");
            this.sprites[4].loadTextureAuto("ssa/multi/multi_icon_reception.ssa");
            this.sprites[4].playAnimation(this.sprites[2], "hook_caption_reception");
            this.sprites[4].setFlipMode(PlayMode.LOOP);
            this.sprites[3].hidePart("textbox_2");
            if (this.hostInfo.lockNumber != -1) {
               String cardIdText;
               // Lock numbers are zero-padded to three digits: 7 becomes 007, 42 becomes 042 and
               // 123 stays 123.
               if (TripleTriadScene.selectedCard < 10) {
                  cardIdText = "00" + TripleTriadScene.selectedCard;
               } else if (TripleTriadScene.selectedCard < 100) {
                  cardIdText = "0" + TripleTriadScene.selectedCard;
               } else {
                  cardIdText = "" + TripleTriadScene.selectedCard;
               }

               this.textBoxes[0].setText(cardIdText, Anchor.CENTER);
               this.textBoxes[0].setPosition(0.0F, 0.0F, -20.0F);
               this.textBoxes[0].playAnimation(this.sprites[3], "textbox_2");
               this.textBoxes[0].addStyle(IconTable.styles[1]);
            }

            this.updateHostNumbers();
         } else {
            this.sprites[0].hidePart("hook_icon_waiting");
            this.sprites[4].loadTextureAuto("ssa/multi/multi_icon_waiting.ssa");
            this.sprites[4].playAnimation(this.sprites[0], "hook_icon_waiting");
            this.sprites[4].setFlipMode(PlayMode.LOOP);
            this.sprites[0].hidePart("shadow1");
            this.sprites[0].hidePart("shadow2");
            this.sprites[0].hidePart("shadow3");
            this.updateHostNumbers();
            this.updateGuestNumbers();
         }
      } else {
         this.sprites[0].hidePart("shadow1");
         this.sprites[0].hidePart("shadow2");
         this.sprites[0].hidePart("shadow3");
         this.updateHostNumbers();
         this.updateGuestNumbers();
      }

   }

   /**
    * Runs the handler for the current phase on every update, and the first update of each phase
    * logs its number. Phase 3 and any unlisted number do nothing.
    */
   @Override
   public void onUpdate() {
      if (this.getElapsed() == 0) {
         this.logInfo("PHASE__[%d]", this.getLayer());
      }

      switch(this.getLayer()) {
         case 0:
            this.handleLoadAssets();
            return;
         case 1:
            this.handleBattleStartSelect();
            return;
         case 2:
            this.handleGuestConnect();
            return;
         case 3:
         default:
            return;
         case 4:
            this.handleGuestState();
            return;
         case 5:
            this.handleWaitForPlayers();
            return;
         case 6:
            this.handleGuestDecide();
            return;
         case 7:
            this.confirmCollision();
            return;
         case 8:
            this.handleCancelEnd();
            return;
         case 9:
            this.handleReconnectDialog();
            return;
         case 10:
            this.confirmBattleRetry();
            return;
         case 11:
            this.handleGameServiceSearch();
            return;
         case 12:
            this.handleGameServiceResult();
            return;
         case 13:
            this.handleGameServiceMatch();
            return;
         case 14:
            this.handlePlayerInfo();
            return;
         case 15:
            this.handleJudge();
            return;
         case 16:
            this.syncDecks();
            return;
         case 17:
            this.handleParticipation();
            return;
         case 18:
            this.handleBattleStart();
            return;
         case 19:
            this.prepareMatchmaking();
            return;
         case 20:
            this.waitForBattle();
            return;
         case 21:
            this.connectParticipation();
            return;
         case 22:
            this.connectBattleStart();
            return;
         case 23:
            this.goToResult();
            return;
         case 24:
            this.handleResultFetch();
            return;
         case 25:
            this.handleResultApply();
            return;
         case 26:
            this.handleBattleRecordSave();
            return;
         case 27:
            this.waitEnd();
            return;
         case 28:
            this.handleErrorDialog();
            return;
         case 29:
            this.handleExit();
      }
   }

   /**
    * Drops the profile objects; the phase handlers read hostInfo and guestInfo, so none may run
    * afterwards.
    */
   @Override
   public void onDestroy() {
      this.gameInfo = null;
      this.hostInfo = null;
      this.guestInfo = null;
   }

   /**
    * Redraws the layout after a rotation; frames and avatars are not reloaded because framesLoaded
    * is already set.
    */
   @Override
   public void onViewRotationEnd() {
      this.layout(AppController.graphicRenderer.pipeline.currentSide());
   }

   @Override
   public void onViewRotationBegin() {
   }

   /**
    * Shows the info bar message for the role, one text for a Bluetooth host and another for a
    * Bluetooth guest or the game service, then creates the UI objects through updateTouchState.
    */
   @Override
   public void onStart() {
      this.messageDialog = (OKDialog)this.attach(new OKDialog());
      if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && TripleTriadScene.playerSide == PlayerSide.HOST) {
         TripleTriadScene.informationBar.pushTextWithAnimation("information_0306002");
      } else if (TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH && TripleTriadScene.playerSide == PlayerSide.GUEST || TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE) {
         TripleTriadScene.informationBar.pushTextWithAnimation("information_0306001");
      }

      this.updateTouchState();
   }

   /**
    * Chosen before entering phase 28; handleErrorDialog maps each value to a dialog text and to
    * the next phase or exit scene.
    */
   public static enum CancelReason {
      GAME_SERVICE_LOGIN,
      GAME_SERVICE_SEARCH_CANCEL,
      GAME_SERVICE_REQUEST_TIMEOUT,
      GAME_SERVICE_SEARCH_CANCEL_OPPONENT,
      BLUETOOTH_HOST_CANCEL,
      BLUETOOTH_HOST_CANCEL_PLAYING,
      BLUETOOTH_HOST_CANCEL_END,
      BLUETOOTH_GUEST_TIMEOUT,
      BATTLE_CANCEL,
      NONE;
   }

   /**
    * Only PREPARATION and GUEST_CONNECTED change what open() does; BATTLE_START is set in phase 6.
    */
   public static enum ConnectState {
      PREPARATION,
      GUEST_CONNECTED,
      BATTLE_START,
      ERROR,
      NONE;
   }

   /**
    * matchingId carries ordinal(), so each constant's position is the message id both peers
    * compare. Reordering or inserting constants changes the ids, and peers using a different order
    * stop matching.
    */
   public static enum MessageType {
      PLAYER_INFO,
      JUDGE_HOST,
      PARTICIPATION,
      BATTLE_START,
      GUEST_DECIDE,
      GUEST_CANCEL,
      GUEST_CANCEL_PLAYING,
      GUEST_CANCEL_END,
      KNOW_EACH_OTHER,
      HOST_CONNECT_SUCCESS,
      HOST_INFO_REQUEST,
      GUEST_CONNECT_SUCCESS,
      GUEST_CONNECT_CANCEL,
      HOST_BATTLE_START_WAIT,
      NUM,
      NONE;
   }

   /**
    * Phase 2 bookkeeping for one Bluetooth peer; it extends Node2 so NodeList2 can hold it.
    * connected is recomputed on each lobby update, and unmarked entries are dropped. As an inner
    * class, each entry keeps a reference to the scene.
    */
   public class ConnectionEntry extends Node2 {
      public String playerId;
      public int retryCount;
      public boolean connected;
   }
}
