/*
 * Runs the card game as one top-level scene. onStart fetches the shared singletons and attaches
 * fade, effect and helper children. onUpdate then dispatches each frame on the current layer
 * number, which acts as a state: 0 start screen, 1 resource loading, 2 title, 3 menu, 4 battle, 5
 * result, 6 shutdown, 7 pause dialog, 8 network sync. Each state attaches its child scene lazily,
 * polls it until it exits and switches layers by its exit code. Public static fields hold what the
 * child scenes share, and static helpers queue background music, keep two bit-flag words and look
 * up unlock records in the save data.
 */
package unnamed;

import android.util.Log;

import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.ui.activity.GameActivity;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.SoundManager2.SmallChannelPool.SmallChannelIndex;
import unnamed.AuthMessages.ConfigMessages.ConfigResponse;
import unnamed.Task.BlockSlot;
import unnamed.Task.GroupId;
import unnamed.TimeMessages.ServerTimeMessages.ServerTimeResponse;
import unnamed.TagMessages.TagRequests.TagRequest;
import unnamed.TutorialMessages.UserCodeMessages.UserCodeResponse;

/**
 * Uses the layer, attach, exit, group and blocking calls it inherits from AppListener as its state
 * machine and child-scene tree.
 */
public class TripleTriadScene extends AppListener
{
    /**
     * onStart fills these three from their getInstance calls, and onDestroy resets the instances
     * behind them.
     */
    public static SaveData2 settings;
    public static DataManager cardDatabase;
    public static PlayerData saveData;
    /**
     * Two full-screen fades attached in onStart. blackLayer drives the shutdown fade; overlayLayer
     * is reset at start and again once the post-resume delay runs out.
     */
    public static ScreenFade blackLayer;
    public static ScreenFade overlayLayer;
    public static EffectGroup hudLayer;
    /**
     * Set in loadResources, so they are null while layers 0 and 1 run. Both share the one
     * HttpConnector started there.
     */
    public static NetworkManager networkManager;
    public static AssetDownloader assetDownloader;
    public static OnlineMessenger onlineMessenger;
    public static BluetoothMessenger bluetoothMessenger;
    public static InformationBar informationBar;
    public static AchievementManager achievementManager;
    public static TouchEffect touchEffect;
    public static MatchingManager matchingManager;
    public static TutorialHelper tutorialHelper;
    public static LoadingWindow loadingWindow;
    /**
     * Holds the PurchaseManager attached in onAttach and released in onDestroy.
     */
    public static PurchaseManager networkScene;
    public static DebugMenu debugMenu;
    /**
     * Read from an Android string resource when the class initialises.
     */
    public static final String gameVersion = ServiceApplication.getStringRes(com.valvirio.ffportal.googleplay.R.string.tt_version);
    /**
     * Ordinal of the ANDROID platform constant, fixed at class load.
     */
    public static final int ANDROID_PLATFORM_ID;
    public static GameMode gameMode;
    public static PlayerSide playerSide;
    /**
     * Five slots, sized in the static initialiser.
     */
    public static int[] deckSlots;
    public static FilePath playerInfo;
    public static boolean debugEnabled;
    public static boolean networkBusy;
    public static BattleResult resultType;
    public static int pendingCount;
    public static int selectedCard;
    public static PlayerProfile matchPlayer;
    /**
     * Game clock in seconds. onUpdate adds the wall-clock time passed each frame, and
     * getCurrentDateKey reads the value as Unix seconds.
     */
    public static long elapsedSeconds;
    public static IconTable.Difficulty difficulty;
    /**
     * Wall-clock seconds at the previous update, zero until the first update.
     */
    public static long lastFrameTime;
    public static long startTime;
    public static int lastSelection;
    public static int lastPageIndex;
    public static boolean sessionFlag;
    public static int cursorIndex;
    public static int requestId;
    public static int targetStage;
    public static int lastRound;
    public static int lastResult;
    /**
     * Maps card id to count, read through getCardCount, which turns a missing id into -1.
     */
    public static HashMap<Integer, Integer> cardCounts;
    public static NodeList2 sessionCards;
    public static boolean hasOpponent;
    public static boolean forceDebug;
    public static boolean inputLocked;
    public static boolean rewardPending;
    public static int maxRounds;
    public static int roundIndex;
    public static int maxHands;
    public static int handIndex;
    public static int maxCards;
    public static int cardIndex;
    public static float bgmVolume;
    public static float seVolume;
    public static int pendingStage;
    public static int pendingCard;
    public static int cpuLevel;
    public static int retryCount;
    public static int returnStage;
    /**
     * Asset lists used by loadResources and getSoundPath. Every list but bgmSoundPaths ends with a
     * null entry.
     */
    private static final String[] ssaAssets;
    private static final String[] imageAssets;
    /**
     * Indexed by SoundId ordinal, so its order must follow the SE and jingle constants at the
     * start of SoundId.
     */
    public static final String[] seSoundPaths;
    /**
     * Indexed by SoundId ordinal minus the ordinal of BGM_ROBBY, one entry for each of the four
     * BGM constants.
     */
    public static final String[] bgmSoundPaths;
    private static final String[] sheetPaths;
    /**
     * Two independent 32-bit flag words where bit n is 1 << n. Java masks the shift count to five
     * bits, so n = 32 acts like n = 0.
     */
    private static int flagBits;
    private static int flagBitsExtra;
    /**
     * Music handshake: playSound stores pendingBgm and sets bgmPending. playPendingBgm starts the
     * track once channel 0 is free and then moves it into currentBgm.
     */
    private static SoundId currentBgm;
    private static SoundId pendingBgm;
    private static boolean bgmPending;
    /**
     * When false, onUpdate no longer switches to the pause dialog on a touch pause.
     */
    private static boolean autoStart;
    /**
     * Started in loadResources and shared by the network manager and the asset downloader.
     */
    private HttpConnector connector;
    /**
     * Child scenes attached lazily by their states. Each is set back to null when it exits, so the
     * next visit to that state attaches a fresh one.
     */
    private TitleScene titleScene;
    private TripleTriadMenuScene tripleTriadMenu;
    private CardBattleScene duelScene;
    private ResultScene resultScene;
    private AlbumDeckScene albumDeckScene;
    private AnnouncementScene announcementScene;
    /**
     * Phase of runNetworkSync, from 0 to 8. Nothing in that method moves past 8.
     */
    private int stepPhase;
    private int stepCounter;
    /**
     * Updates left before overlayLayer is reset. onResume sets it to 30.
     */
    private int frameDelay;
    private SystemDialog dialogScene;
    /**
     * Splits loadResources across calls: false means the assets are still to be queued.
     */
    private boolean assetsLoaded;
    
    static {
        ANDROID_PLATFORM_ID = IconTable.Platform.ANDROID.ordinal();
        TripleTriadScene.gameMode = GameMode.SINGLE;
        TripleTriadScene.playerSide = PlayerSide.NONE;
        TripleTriadScene.deckSlots = new int[5];
        TripleTriadScene.playerInfo = new FilePath();
        TripleTriadScene.debugEnabled = false;
        TripleTriadScene.networkBusy = false;
        TripleTriadScene.resultType = BattleResult.NONE;
        TripleTriadScene.pendingCount = 0;
        TripleTriadScene.selectedCard = -1;
        TripleTriadScene.matchPlayer = null;
        TripleTriadScene.elapsedSeconds = 0L;
        TripleTriadScene.difficulty = IconTable.Difficulty.EASY;
        TripleTriadScene.lastFrameTime = 0L;
        TripleTriadScene.startTime = 0L;
        TripleTriadScene.lastSelection = -1;
        TripleTriadScene.sessionFlag = false;
        TripleTriadScene.cursorIndex = -1;
        TripleTriadScene.requestId = -1;
        TripleTriadScene.targetStage = -1;
        TripleTriadScene.lastRound = -1;
        TripleTriadScene.lastResult = -1;
        TripleTriadScene.cardCounts = new HashMap<Integer, Integer>();
        TripleTriadScene.sessionCards = new NodeList2();
        TripleTriadScene.hasOpponent = false;
        TripleTriadScene.forceDebug = false;
        TripleTriadScene.inputLocked = false;
        TripleTriadScene.maxRounds = 1;
        TripleTriadScene.roundIndex = 5;
        TripleTriadScene.maxHands = 0;
        TripleTriadScene.handIndex = 5;
        TripleTriadScene.maxCards = 0;
        TripleTriadScene.cardIndex = 5;
        TripleTriadScene.bgmVolume = 0.0f;
        TripleTriadScene.seVolume = 0.0f;
        TripleTriadScene.pendingStage = -1;
        TripleTriadScene.pendingCard = -1;
        TripleTriadScene.cpuLevel = 0;
        TripleTriadScene.retryCount = 0;
        TripleTriadScene.returnStage = -1;
        // Animation files that loadResources queues under the TripleTriad/Animations/ folder.
        ssaAssets = new String[] { "ssa/common/eff_touch.ssa", "ssa/common/common_button_ffportal.ssa", "ssa/common/common_button_ok.ssa", "ssa/common/common_button_yes.ssa", "ssa/common/common_button_no.ssa", "ssa/common/common_button_close.ssa", "ssa/common/common_button_reconnect.ssa", "ssa/common/lyt_dialog_system.ssa", "ssa/common/lyt_dialog_common_s_1.ssa", "ssa/common/common_loading.ssa", "ssa/common/common_loading_s.ssa", null };
        // The last two image paths carry <LANGUAGE> and <LA> tokens in place of a fixed folder and
        // suffix.
        imageAssets = new String[] { "common/common/eff_touch.png", "common/common/ui_loading.png", "common/common/ui_00.png", "<LANGUAGE>/common/system_00_<LA>.png", "<LANGUAGE>/common/system_01_<LA>.png", null };
        seSoundPaths = new String[] { "TripleTriad/Sounds/SE/jingle_demo_01.ogg", "TripleTriad/Sounds/SE/jingle_demo_02.ogg", "TripleTriad/Sounds/SE/se_cancel.ogg", "TripleTriad/Sounds/SE/se_card_have.ogg", "TripleTriad/Sounds/SE/se_card_rev.ogg", "TripleTriad/Sounds/SE/se_cursor.ogg", "TripleTriad/Sounds/SE/se_decide.ogg", "TripleTriad/Sounds/SE/se_decide02.ogg", "TripleTriad/Sounds/SE/se_select.ogg", "TripleTriad/Sounds/SE/se_itemget.ogg", "TripleTriad/Sounds/SE/se_regist.ogg", "TripleTriad/Sounds/SE/se_use_life.ogg", "TripleTriad/Sounds/SE/se_card_create.ogg", "TripleTriad/Sounds/SE/se_card_create_02.ogg", "TripleTriad/Sounds/SE/se_cointoss.ogg", "TripleTriad/Sounds/SE/se_cointoss_02.ogg", "TripleTriad/Sounds/SE/se_draw.ogg", "TripleTriad/Sounds/SE/se_lose.ogg", "TripleTriad/Sounds/SE/se_rundomselect.ogg", "TripleTriad/Sounds/SE/se_same.ogg", "TripleTriad/Sounds/SE/se_timecount.ogg", "TripleTriad/Sounds/SE/se_vs.ogg", null };
        bgmSoundPaths = new String[] { "TripleTriad/Sounds/BGM/garnet_TT_Robby_Loop.wav", "TripleTriad/Sounds/BGM/Shuffle_or_Boogie_Loop.wav", "TripleTriad/Sounds/BGM/garnet_TT_Stage_02_Loop.wav", "TripleTriad/Sounds/BGM/TheWinner.wav" };
        // loadResources queues all three sheets but parses debug_text.bin only when
        // Config.debugMode is set.
        sheetPaths = new String[] { "TripleTriad/Sheets/system_param.bin", "TripleTriad/Sheets/system_text.bin", "TripleTriad/Sheets/debug_text.bin", null };
        TripleTriadScene.flagBits = 0;
        TripleTriadScene.flagBitsExtra = 0;
        TripleTriadScene.currentBgm = SoundId.NONE;
        TripleTriadScene.pendingBgm = SoundId.NONE;
        TripleTriadScene.bgmPending = false;
        TripleTriadScene.autoStart = true;
    }
    
    /**
     * Only clears scene references and counters and tags the listener. Shared objects are set up
     * in onAttach and onStart.
     */
    public TripleTriadScene() {
        super();
        this.titleScene = null;
        this.tripleTriadMenu = null;
        this.duelScene = null;
        this.resultScene = null;
        this.albumDeckScene = null;
        this.announcementScene = null;
        this.stepPhase = 0;
        this.stepCounter = 0;
        this.frameDelay = 0;
        this.dialogScene = null;
        this.assetsLoaded = false;
        this.setTag("GarnetTT");
    }
    
    /**
     * Layer 0 runs once: it sets the fade types and audio volumes, then moves straight to layer 1.
     */
    private void setupStartScreen() {
        TripleTriadScene.blackLayer.setTypeId(ScreenFade.FadeColor.BLACK);
        TripleTriadScene.overlayLayer.reset();
        TripleTriadScene.overlayLayer.setPosition(0.0f, 0.0f, -351.0f);
        // One device model on SDK 17 gets effect volume 0.1 instead of 0.6. The model string must
        // match exactly.
        if (DeviceInfo.getModel().equals("SO-02F") && DeviceInfo.getSdkVersion() == 17) {
            AppController.audioManager.setEffectVolume(0.1f);
        }
        else {
            AppController.audioManager.setEffectVolume(0.6f);
        }
        AppController.audioManager.setMusicVolume(1.0f);
        this.setLayerNow(1);
    }
    
    /**
     * Layer 1 runs across several frames. The first call only queues assets and returns. Later
     * calls return while the loader is busy, then parse the sheets, build the network objects and
     * go to the title layer.
     */
    private void loadResources() {
        if (!this.assetsLoaded) {
            AppController.resourceLoader.queueSsas(TripleTriadScene.ssaAssets, "TripleTriad/Animations/");
            AppController.resourceLoader.queuePngs(TripleTriadScene.imageAssets, "TripleTriad/Animations/");
            AppController.resourceLoader.queueSheets(TripleTriadScene.sheetPaths);
            this.assetsLoaded = true;
            return;
        }
        // Polled each frame, so nothing below runs until every queued asset has loaded.
        if (AppController.resourceLoader.isBusy()) {
            return;
        }
        final SheetData dat = new SheetData();
        final SheetData dat2 = new SheetData();
        // Each sheet is parsed into the card database and then unloaded from the resource manager.
        dat.loadSheet("TripleTriad/Sheets/system_param.bin");
        TripleTriadScene.cardDatabase.loadRankValues(dat);
        AppController.resourceManager.unloadSheet("TripleTriad/Sheets/system_param.bin");
        dat2.loadSheet("TripleTriad/Sheets/system_text.bin");
        TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/system_text.bin", dat2);
        AppController.resourceManager.unloadSheet("TripleTriad/Sheets/system_text.bin");
        if (Config.debugMode) {
            // dat2 is reused for the debug sheet after its system text has already been handed to
            // the database.
            dat2.loadSheet("TripleTriad/Sheets/debug_text.bin");
            TripleTriadScene.cardDatabase.loadTextSheet("TripleTriad/Sheets/debug_text.bin", dat2);
            AppController.resourceManager.unloadSheet("TripleTriad/Sheets/debug_text.bin");
            final CardData.CardSet findText = TripleTriadScene.cardDatabase.findText("TripleTriad/Sheets/debug_text.bin".toCharArray());
            // For every debug text entry, calls replace on the text for the current language,
            // passing "%d" and an empty FilePath.
            for (int size = findText.entries.size(), i = 0; i < size; ++i) {
                ((CardData.CardSet.CardSetEntry) findText.entries.get(i)).texts[AppController.deviceInfo.getLanguage().ordinal()].replace("%d", new FilePath(""));
            }
        }
        // The connector is started before the manager and the downloader that share it are
        // attached.
        this.connector = new HttpConnector();
        this.connector.start();
        TripleTriadScene.networkManager = (NetworkManager) this.attach(new NetworkManager(this.connector));
        TripleTriadScene.assetDownloader = (AssetDownloader) this.attach(new AssetDownloader(this.connector));
        TripleTriadScene.loadingWindow = (LoadingWindow) this.attach(new LoadingWindow());
        if (Config.debugMode) {
            this.attach(new DebugMonitorScene());
            TripleTriadScene.debugMenu = (DebugMenu) this.attach(new DebugMenu());
        }
        TripleTriadScene.networkManager.setUserName(AppController.getContext().getUserName());
        // Records whether the context supplied a user name.
        TripleTriadScene.saveData.hasUserName = (TripleTriadScene.networkManager.getUserName() != null);
        // If the first load of cached data returns false, it is tried once more, and the second
        // result is kept either way.
        if (!(TripleTriadScene.saveData.hasCachedData = TripleTriadScene.settings.loadCachedData())) {
            TripleTriadScene.saveData.hasCachedData = TripleTriadScene.settings.loadCachedData();
        }
        this.setLayerNow(2);
    }
    
    /**
     * Layer 2. The first call attaches a TitleScene and returns; later calls wait for it to exit.
     * Exit code 0 goes to the menu, 1 to battle and 2 to result. Any other code just drops the
     * reference, so the next frame attaches a new title scene.
     */
    private void runTitleState() {
        if (this.titleScene == null) {
            this.titleScene = (TitleScene) this.attach(new TitleScene());
            this.titleScene.setGroup(GroupId.ID_0);
            return;
        }
        if (this.titleScene.isExited()) {
            switch (this.titleScene.getExitCode()) {
                case 0: {
                    this.setLayerNow(3);
                    break;
                }
                case 1: {
                    this.setLayerNow(4);
                    break;
                }
                case 2: {
                    // Result music is queued only when the stored game result is a win.
                    if (TripleTriadScene.settings.getGameResult() == BattleResult.WIN) {
                        playSound(SoundId.BGM_RESULT);
                    }
                    this.setLayerNow(5);
                    break;
                }
            }
            this.titleScene = null;
        }
    }
    
    /**
     * Layer 3. Exit code 0 goes to battle, 1 back to title, and 2 exits this whole scene. Any
     * other code leads to a new menu being attached on the next frame.
     */
    private void runMenuState() {
        if (this.tripleTriadMenu == null) {
            this.tripleTriadMenu = (TripleTriadMenuScene) this.attach(new TripleTriadMenuScene());
            this.tripleTriadMenu.setGroup(GroupId.ID_0);
            return;
        }
        if (this.tripleTriadMenu.isExited()) {
            switch (this.tripleTriadMenu.getExitCode()) {
                case 0: {
                    this.setLayerNow(4);
                    break;
                }
                case 1: {
                    this.setLayerNow(2);
                    break;
                }
                case 2: {
                    this.exit();
                    break;
                }
            }
            this.tripleTriadMenu = null;
        }
    }
    
    /**
     * Layer 4. On entry it picks the battle scene class from gameMode. It then maps the exit code:
     * 3 goes to the menu with lobby music, 1 to title and 2 to result.
     */
    private void runDuelState() {
        if (this.duelScene == null) {
            // forceDebug turns a SINGLE battle into DEBUG before the class is chosen. The battle
            // still runs in a SingleGameScene.
            if (TripleTriadScene.forceDebug && TripleTriadScene.gameMode == GameMode.SINGLE) {
                TripleTriadScene.gameMode = GameMode.DEBUG;
            }
            CardBattleScene cardBattleScene;
            if (TripleTriadScene.gameMode == GameMode.SINGLE || TripleTriadScene.gameMode == GameMode.DEBUG) {
                cardBattleScene = new SingleGameScene();
            }
            else if (TripleTriadScene.gameMode == GameMode.MULTI_GAMESERVICE || TripleTriadScene.gameMode == GameMode.MULTI_BLUETOOTH) {
                cardBattleScene = new MultiplayerGame();
            }
            else if (TripleTriadScene.gameMode == GameMode.TUTORIAL) {
                cardBattleScene = new TutorialBattleScene();
            }
            else {
                // NUM and UNSET fall through to the base CardBattleScene.
                cardBattleScene = new CardBattleScene();
            }
            this.duelScene = (CardBattleScene) this.attach(cardBattleScene);
            this.duelScene.setGroup(GroupId.ID_0);
            return;
        }
        if (this.duelScene.isExited()) {
            switch (this.duelScene.getExitCode()) {
                case 3: {
                    // Queues the lobby track before returning to the menu. playSound ignores the
                    // request when that track is already current.
                    playSound(SoundId.BGM_ROBBY, 5);
                    this.setLayerNow(3);
                    break;
                }
                case 1: {
                    this.setLayerNow(2);
                    break;
                }
                case 2: {
                    // Only exit code 2 turns DEBUG back into SINGLE. After codes 1 and 3, gameMode
                    // stays as it is.
                    if (TripleTriadScene.gameMode == GameMode.DEBUG) {
                        TripleTriadScene.gameMode = GameMode.SINGLE;
                    }
                    this.setLayerNow(5);
                    break;
                }
            }
            this.duelScene = null;
        }
    }
    
    /**
     * Layer 5. Exit code 0 returns to the menu with lobby music. Any other code drops the scene,
     * and the next frame attaches a new one.
     */
    private void runResultState() {
        if (this.resultScene == null) {
            this.resultScene = (ResultScene) this.attach(new ResultScene());
            this.resultScene.setGroup(GroupId.ID_0);
            return;
        }
        if (this.resultScene.isExited()) {
            if (this.resultScene.getExitCode() == 0) {
                playSound(SoundId.BGM_ROBBY, 5);
                this.setLayerNow(3);
            }
            this.resultScene = null;
        }
    }
    
    /**
     * Layer 6. When getElapsed() reports zero, it starts a black fade unless one is already
     * holding. Once the fade has finished, it exits this scene and asks the engine loop thread to
     * stop.
     */
    private void runShutdownState() {
        if (this.getElapsed() == 0) {
            if (!TripleTriadScene.blackLayer.isHolding()) {
                TripleTriadScene.blackLayer.fadeInBlack();
            }
        }
        else if (!TripleTriadScene.blackLayer.isFading()) {
            this.exit();
            ((EngineLoopThread)AppController.getContext()).requestStop();
        }
    }
    
    /**
     * Layer 7, entered from onUpdate on a touch pause. Shows a yes/no system dialog while network
     * error checks are off and lower groups are blocked.
     */
    private void runDialogState() {
        if (this.dialogScene == null) {
            TripleTriadScene.networkManager.disableErrorCheck();
            this.dialogScene = (SystemDialog) this.attach(new SystemDialog());
            this.dialogScene.setTypeId(SystemDialog.ButtonType.YESNO);
            this.dialogScene.setPosition(0.0f, 0.0f, -352.0f);
            this.dialogScene.setSystemText("dialog_9801002");
            this.dialogScene.setGroup(GroupId.ID_10);
            // Blocks, on the SUB slot, every group whose ordinal is below ID_9. The dialog is in
            // ID_10, so it is not blocked.
            for (int ordinal = GroupId.ID_9.ordinal(), i = 0; i < ordinal; ++i) {
                this.setBlockedFor(true, EnumUtil.getEnumConstant(GroupId.class, i), BlockSlot.SUB);
            }
        }
        else if (this.dialogScene.hasChoice()) {
            this.dialogScene.close();
        }
        else if (this.dialogScene.isIdle()) {
            // Choice 1 shuts down. Any other choice undoes the setup in reverse: session check,
            // error check back on, groups unblocked and the previous layer restored.
            if (this.dialogScene.getChoice() == 1) {
                this.setLayerNow(6);
            }
            else {
                TripleTriadScene.networkManager.checkSessionState();
                TripleTriadScene.networkManager.enableErrorCheck();
                for (int ordinal = GroupId.ID_9.ordinal(), j = 0; j < ordinal; ++j) {
                    this.setBlockedFor(false, EnumUtil.getEnumConstant(GroupId.class, j), BlockSlot.SUB);
                }
                this.restoreLayer();
            }
            // Exiting the dialog and clearing the reference lets the next pause build a new
            // dialog.
            this.dialogScene.exit();
            this.dialogScene = null;
        }
    }
    
    // Each step sends a request and the next one waits until it has been answered.
    private void runNetworkSync() {
        // Phase 0 starts the network, 1 reads the config response, 2 starts the check and 3 reads
        // the server time. Phases 4 and 5 fetch a user code, 6 sends a tag request, 7 waits for
        // it, and 8 is the end.
        if (this.stepPhase == 0) {
            TripleTriadScene.networkManager.startNetwork();
            this.stepPhase = 1;
        }
        // Each waiting phase needs the manager idle before it reads its response. Because the
        // checks run in sequence, a send phase and the next check can both run in one frame.
        if (this.stepPhase == 1 && !TripleTriadScene.networkManager.isBusy()) {
            final ConfigResponse cfg = new ConfigResponse();
            TripleTriadScene.networkManager.sendRequest(cfg);
            // The session info comes from the config fields right after sendRequest returns,
            // before any later phase sends another request.
            TripleTriadScene.networkManager.setSessionInfo(cfg.signature, cfg.salt, cfg.key, cfg.deviceId);
            // A null userCode keeps the stored emptyName.
            if (cfg.userCode != null) {
                TripleTriadScene.saveData.emptyName = cfg.userCode;
            }
            this.stepPhase = 2;
        }
        if (this.stepPhase == 2) {
            TripleTriadScene.networkManager.startCheck();
            this.stepPhase = 3;
        }
        if (this.stepPhase == 3 && !TripleTriadScene.networkManager.isBusy()) {
            final ServerTimeResponse t = new ServerTimeResponse();
            TripleTriadScene.networkManager.sendRequest(t);
            logInfo("_____________ %d", new Object[] { Long.valueOf(t.unixTime) });
            // matches("") is true only when the stored name has no characters. So phases 4 and 5
            // fetch a user code only then; otherwise phase 6 follows.
            if (TripleTriadScene.saveData.emptyName.matches("")) {
                this.stepPhase = 4;
            }
            else {
                this.stepPhase = 6;
            }
        }
        if (this.stepPhase == 4) {
            TripleTriadScene.networkManager.requestUserCode();
            this.stepPhase = 5;
        }
        if (this.stepPhase == 5 && !TripleTriadScene.networkManager.isBusy()) {
            final UserCodeResponse rsp = new UserCodeResponse();
            TripleTriadScene.networkManager.sendRequest(rsp);
            TripleTriadScene.saveData.emptyName = rsp.userCode;
            logInfo("_____________ %s", new Object[] { rsp.userCode });
            this.stepPhase = 6;
        }
        if (this.stepPhase == 6) {
            final TagRequest req = new TagRequest();
            req.tagId = 100100001;
            TripleTriadScene.networkManager.sendRequest(req);
            this.stepPhase = 7;
        }
        // Reaching 8 needs the manager to be idle after the tag request. The method has no branch
        // for 8, so from then on it does nothing each frame.
        if (this.stepPhase == 7 && !TripleTriadScene.networkManager.isBusy()) {
            this.stepPhase = 8;
        }
    }
    
    /**
     * Runs every frame from onUpdate. A queued track starts only when channel 0 has stopped.
     * Queuing NONE just clears the flag, so the current track ends with nothing after it.
     */
    private static void playPendingBgm() {
        if (TripleTriadScene.bgmPending && !AppController.audioManager.effectChannels.isChannelPlaying(SmallChannelIndex.CHANNEL_0)) {
            if (TripleTriadScene.pendingBgm != SoundId.NONE) {
                Log.i("TripleTriad", "PLAY:BGM = " + getSoundPath(TripleTriadScene.pendingBgm));
                // A volume setting from 0 to 100 becomes 0.0 to 1.0 (80 gives 0.8) and is applied
                // through setEffectPitch before the track starts.
                AppController.audioManager.setEffectPitch(TripleTriadScene.settings.getBgmVolume() / 100.0f);
                AppController.audioManager.effectChannels.playOnChannel(getSoundPath(TripleTriadScene.pendingBgm), 0, 0, 0, 1.0f, 1.0f, 0, SmallChannelIndex.CHANNEL_0);
                TripleTriadScene.bgmPending = false;
                TripleTriadScene.currentBgm = TripleTriadScene.pendingBgm;
                TripleTriadScene.pendingBgm = SoundId.NONE;
            }
            else {
                TripleTriadScene.bgmPending = false;
            }
        }
    }
    
    /**
     * Returns the id of the next item still locked, or -1. Modes other than SINGLE walk the multi
     * rule-open list. SINGLE walks the item list, checks each item's opponent, and returns the
     * first item id that has no record with a positive date in singleGameRules.
     */
    public static int findNextStageId(final GameMode gameMode) {
        if (gameMode != GameMode.SINGLE) {
            final NodeList2 multiRuleOpens = TripleTriadScene.cardDatabase.getMultiRuleOpens();
            for (int i = 0; i < multiRuleOpens.size(); ++i) {
                final CardData.LevelEntry levelEntry = (CardData.LevelEntry) multiRuleOpens.get(i);
                // The first entry that needs more multi wins than the player has ends the search
                // with -1, so later entries are never looked at. With 3 wins and required counts
                // 0, 2 and 5, only the first two are checked.
                if (levelEntry.requiredWins > TripleTriadScene.saveData.multiWinCount) {
                    return -1;
                }
                final int size = TripleTriadScene.saveData.multiTradeRules.size();
                int j = 0;
                while (j < size) {
                    final PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.multiTradeRules.get(j);
                    if (dateInfo == null || dateInfo.id != levelEntry.cardId) {
                        ++j;
                        continue;
                    }
                    // A negative date still counts as open. A record with date 0 or more sends
                    // the search to the next entry.
                    if (dateInfo.registDate < 0L) {
                        return levelEntry.cardId;
                    }
                    break;
                }
                // Having no record at all for this id counts as locked, unless the entry's id is
                // -1.
                if (j == size && levelEntry.cardId != -1) {
                    return levelEntry.cardId;
                }
            }
            return -1;
        }
        final NodeList2 items = TripleTriadScene.cardDatabase.getItems();
        for (int i = 0; i < items.size(); ++i) {
            final CardData.CardEntry cardEntry = (CardData.CardEntry) items.get(i);
            if (cardEntry == null) {
                continue;
            }
            int cardId = cardEntry.cardId;
            if (cardId == -1) {
                continue;
            }
            final int npcId = cardEntry.npcId;
            int j = 0;
            // Searches singleOpponents for this item's npcId. A matching record with a real
            // first-win date stops the search with j below size.
            while (j < TripleTriadScene.saveData.singleOpponents.size()) {
                final PlayerData.DateInfo opponent = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(j);
                if (opponent == null || opponent.id != npcId) {
                    ++j;
                    continue;
                }
                // An opponent entry without a valid date voids the card, but the search goes on.
                if (opponent.firstWinDate == 0L || opponent.firstWinDate == -1L) {
                    cardId = -1;
                    ++j;
                    continue;
                }
                break;
            }
            // Running off the end ends the whole search with -1. For example, a single matching
            // record with firstWinDate 0 sets cardId to -1, j then reaches size, and -1 is
            // returned at once.
            if (j == TripleTriadScene.saveData.singleOpponents.size()) {
                return -1;
            }
            // Reached with -1 only when an invalid record came before a valid one. For example,
            // date 0 then a real date: cardId becomes -1, the loop breaks, and the item is
            // skipped.
            if (cardId == -1) {
                continue;
            }
            // Owned means a singleGameRules record with a positive date; the first item not owned
            // is returned.
            boolean owned = false;
            // Checks every record without stopping at the first match.
            for (int k = 0; k < TripleTriadScene.saveData.singleGameRules.size(); ++k) {
                final PlayerData.DateInfo rule = (PlayerData.DateInfo) TripleTriadScene.saveData.singleGameRules.get(k);
                if (rule != null && rule.id == cardId && rule.registDate > 0L) {
                    owned = true;
                }
            }
            if (!owned) {
                return cardId;
            }
        }
        return -1;
    }
    
    /**
     * Runs the same search as findNextStageId, but for slot n of each item's cardIds and for
     * levelEntry.itemId in multiGameRules. n must be a valid index into cardIds.
     */
    public static int findNextCardId(final GameMode gameMode, final int n) {
        if (gameMode != GameMode.SINGLE) {
            final NodeList2 multiRuleOpens = TripleTriadScene.cardDatabase.getMultiRuleOpens();
            for (int i = 0; i < multiRuleOpens.size(); ++i) {
                final CardData.LevelEntry levelEntry = (CardData.LevelEntry) multiRuleOpens.get(i);
                if (levelEntry.requiredWins > TripleTriadScene.saveData.multiWinCount) {
                    return -1;
                }
                final int size = TripleTriadScene.saveData.multiGameRules.size();
                int j = 0;
                while (j < size) {
                    final PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.multiGameRules.get(j);
                    if (dateInfo == null || dateInfo.id != levelEntry.itemId) {
                        ++j;
                        continue;
                    }
                    if (dateInfo.registDate < 0L) {
                        return levelEntry.itemId;
                    }
                    break;
                }
                if (j == size && levelEntry.itemId != -1) {
                    return levelEntry.itemId;
                }
            }
            return -1;
        }
        final NodeList2 items = TripleTriadScene.cardDatabase.getItems();
        for (int i = 0; i < items.size(); ++i) {
            final CardData.CardEntry cardEntry = (CardData.CardEntry) items.get(i);
            if (cardEntry == null) {
                continue;
            }
            final int cardId = cardEntry.cardIds[n];
            if (cardId == -1) {
                continue;
            }
            final int npcId = cardEntry.npcId;
            int j;
            // Here only a matching record with a real first-win date stops the loop. Records with
            // date 0 or -1 are passed over instead of voiding the card.
            for (j = 0; j < TripleTriadScene.saveData.singleOpponents.size(); ++j) {
                final PlayerData.DateInfo opponent = (PlayerData.DateInfo) TripleTriadScene.saveData.singleOpponents.get(j);
                if (opponent != null && opponent.id == npcId && opponent.firstWinDate != 0L && opponent.firstWinDate != -1L) {
                    break;
                }
            }
            // If no such record exists, the whole search ends with -1.
            if (j == TripleTriadScene.saveData.singleOpponents.size()) {
                return -1;
            }
            boolean owned = false;
            for (int k = 0; k < TripleTriadScene.saveData.singleGameRules.size(); ++k) {
                final PlayerData.DateInfo rule = (PlayerData.DateInfo) TripleTriadScene.saveData.singleGameRules.get(k);
                if (rule != null && rule.id == cardId && rule.registDate > 0L) {
                    owned = true;
                    break;
                }
            }
            if (!owned) {
                return cardId;
            }
        }
        return -1;
    }
    
    /**
     * Sets bit n of flagBits. For example, n = 3 ORs in 8.
     */
    public static void setFlagBit(final int n) {
        TripleTriadScene.flagBits |= 1 << n;
    }
    
    public static void setCardCount(final int cardId, final int count) {
        TripleTriadScene.cardCounts.put(cardId, count);
    }
    
    /**
     * Queues a track, passing a loop count of 5 for any track already playing.
     */
    public static void playSound(final SoundId soundId) {
        playSound(soundId, 5);
    }
    
    /**
     * Queues the given id as the next track unless it is already current. If channel 0 is busy,
     * its loop count is set to n. playPendingBgm, which waits for channel 0 to stop, then starts
     * the new track.
     */
    public static void playSound(final SoundId pendingBgm, final int n) {
        if (TripleTriadScene.currentBgm != pendingBgm) {
            if (AppController.audioManager.effectChannels.isChannelPlaying(SmallChannelIndex.CHANNEL_0)) {
                AppController.audioManager.effectChannels.setChannelLoopCount(SmallChannelIndex.CHANNEL_0, n);
            }
            TripleTriadScene.pendingBgm = pendingBgm;
            TripleTriadScene.bgmPending = true;
        }
    }
    
    /**
     * Copies every field from obj into the shared matchPlayer, which onStart must already have
     * created. The two strings become new String objects, so a null peerId or playerName throws.
     * logDump runs before encryptFields, and the battleId is logged last.
     */
    public static void copyPlayerInfo(final PlayerProfile obj) {
        Log.i("TripleTriad", "CopyMatchPlayerInfo");
        TripleTriadScene.matchPlayer.peerId = new String(obj.peerId);
        TripleTriadScene.matchPlayer.playerName = new String(obj.playerName);
        TripleTriadScene.matchPlayer.lockNumber = obj.lockNumber;
        TripleTriadScene.matchPlayer.winCount = obj.winCount;
        TripleTriadScene.matchPlayer.loseCount = obj.loseCount;
        TripleTriadScene.matchPlayer.drawCount = obj.drawCount;
        TripleTriadScene.matchPlayer.continuousWinCount = obj.continuousWinCount;
        TripleTriadScene.matchPlayer.battleId = obj.battleId;
        TripleTriadScene.matchPlayer.gameRule = obj.gameRule;
        TripleTriadScene.matchPlayer.hideGameRule = obj.hideGameRule;
        TripleTriadScene.matchPlayer.tradeRule = obj.tradeRule;
        TripleTriadScene.matchPlayer.assetVersion = obj.assetVersion;
        TripleTriadScene.matchPlayer.logDump();
        TripleTriadScene.matchPlayer.encryptFields();
        Log.i("TripleTriad", "CopyMatchPlayerInfo:" + TripleTriadScene.matchPlayer.battleId);
    }
    
    public static void setInputLocked(final boolean inputLocked) {
        TripleTriadScene.inputLocked = inputLocked;
    }
    
    public static void clearFlagBit(final int n) {
        TripleTriadScene.flagBits &= ~(1 << n);
    }
    
    /**
     * Marks a track as current without playing it, so playSound then ignores requests for that
     * track.
     */
    public static void setCurrentBgm(final SoundId currentBgm) {
        TripleTriadScene.currentBgm = currentBgm;
    }
    
    /**
     * SINGLE reads singleGameRules. Other modes read multiGameRules and treat id 0 as cleared
     * without looking it up. With no matching record the result is false.
     */
    public static boolean isStageCleared(final GameMode gameMode, final int n) {
        boolean b2 = false;
        if (gameMode == GameMode.SINGLE) {
            for (int i = 0; i < TripleTriadScene.saveData.singleGameRules.size(); ++i) {
                final PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleGameRules.get(i);
                if (dateInfo == null || dateInfo.id != n) continue;
                // The first record with this id decides. Any non-zero date, negative included,
                // counts as cleared.
                return dateInfo.registDate != 0L;
            }
            return false;
        }
        if (n == 0) {
            return true;
        }
        for (int j = 0; j < TripleTriadScene.saveData.multiGameRules.size(); ++j) {
            final PlayerData.DateInfo dateInfo2 = (PlayerData.DateInfo) TripleTriadScene.saveData.multiGameRules.get(j);
            if (dateInfo2 != null && dateInfo2.id == n) {
                // b2 stays false, so this returns whether registDate is non-zero.
                boolean b = b2;
                if (dateInfo2.registDate != 0L) {
                    b = true;
                }
                return b;
            }
        }
        return false;
    }
    
    /**
     * SoundId values from BGM_ROBBY on map into bgmSoundPaths and the rest into seSoundPaths.
     * BGM_RESULT, ordinal 25, minus BGM_ROBBY, ordinal 22, gives bgmSoundPaths[3]. SE_VS, ordinal
     * 21, gives seSoundPaths[21].
     */
    public static String getSoundPath(final SoundId soundId) {
        if (soundId.ordinal() >= SoundId.BGM_ROBBY.ordinal()) {
            return TripleTriadScene.bgmSoundPaths[soundId.ordinal() - SoundId.BGM_ROBBY.ordinal()];
        }
        return TripleTriadScene.seSoundPaths[soundId.ordinal()];
    }
    
    public static boolean isFlagBitSet(final int n) {
        return (TripleTriadScene.flagBits & 1 << n) != 0x0;
    }
    
    /**
     * Same lookup as isStageCleared, but over singleTradeRules and multiTradeRules, with id 0
     * again true outside SINGLE.
     */
    public static boolean isCardUnlocked(final GameMode gameMode, final int n) {
        boolean b2 = false;
        if (gameMode == GameMode.SINGLE) {
            for (int i = 0; i < TripleTriadScene.saveData.singleTradeRules.size(); ++i) {
                final PlayerData.DateInfo dateInfo = (PlayerData.DateInfo) TripleTriadScene.saveData.singleTradeRules.get(i);
                if (dateInfo == null || dateInfo.id != n) continue;
                return dateInfo.registDate != 0L;
            }
            return false;
        }
        if (n == 0) {
            return true;
        }
        for (int j = 0; j < TripleTriadScene.saveData.multiTradeRules.size(); ++j) {
            final PlayerData.DateInfo dateInfo2 = (PlayerData.DateInfo) TripleTriadScene.saveData.multiTradeRules.get(j);
            if (dateInfo2 != null && dateInfo2.id == n) {
                boolean b = b2;
                if (dateInfo2.registDate != 0L) {
                    b = true;
                }
                return b;
            }
        }
        return false;
    }
    
    /**
     * Replaces all the flag bits. A negative value, which has bit 31 set, is stored as 0. For
     * example, -5 gives 0, and 5 gives bits 0 and 2.
     */
    public static void setFlagBits(final int n) {
        TripleTriadScene.flagBits = ((n >= 0) ? n : 0);
    }
    
    public static void setFlagBitExtra(final int n) {
        TripleTriadScene.flagBitsExtra |= 1 << n;
    }
    
    public static void clearFlagBitExtra(final int n) {
        TripleTriadScene.flagBitsExtra &= ~(1 << n);
    }
    
    public static boolean isFlagBitExtraSet(final int n) {
        return (TripleTriadScene.flagBitsExtra & 1 << n) != 0x0;
    }
    
    public static void resetFlagBits() {
        TripleTriadScene.flagBits = 0;
    }
    
    /**
     * Unlike setFlagBits, this stores negative values as they are.
     */
    public static void setFlagBitsExtra(final int flagBitsExtra) {
        TripleTriadScene.flagBitsExtra = flagBitsExtra;
    }
    
    public static int getFlagBits() {
        return TripleTriadScene.flagBits;
    }
    
    /**
     * HashMap.get returns null for a missing key, and unboxing that null throws; the exception is
     * caught and gives -1. After setCardCount(7, 2), id 7 gives 2 and id 8 gives -1.
     */
    public static int getCardCount(final int i) {
        try {
            return TripleTriadScene.cardCounts.get(i);
        }
        catch (NullPointerException ex) {
            return -1;
        }
    }
    
    /**
     * Non-positive ids are NONE and two fixed ids are GIL and CRYSTAL. Ids from 100000000 up to
     * but not including 200000000 are CARD, and the rest are UNKNOWN. So 150000000 is CARD and
     * 200000000 is UNKNOWN.
     */
    public static RewardType getRewardType(final int n) {
        if (n <= 0) {
            return RewardType.NONE;
        }
        if (n == 900000101) {
            return RewardType.GIL;
        }
        if (n == 900000201) {
            return RewardType.CRYSTAL;
        }
        if (n >= 100000000 && n < 200000000) {
            return RewardType.CARD;
        }
        return RewardType.UNKNOWN;
    }
    
    public static void resetFlagBitsExtra() {
        TripleTriadScene.flagBitsExtra = 0;
    }
    
    public static int getFlagBitsExtra() {
        return TripleTriadScene.flagBitsExtra;
    }
    
    public static void doNothing() {
    }
    
    /**
     * autoStart decides whether onUpdate switches to the pause dialog.
     */
    public static void enableAutoStart() {
        TripleTriadScene.autoStart = true;
    }
    
    public static void disableAutoStart() {
        TripleTriadScene.autoStart = false;
    }
    
    public static boolean isAutoStartEnabled() {
        return TripleTriadScene.autoStart;
    }
    
    /**
     * Reads elapsedSeconds as Unix seconds in the default time zone and builds year*10000 +
     * month*100 + day. Calendar months are zero-based, so the first month puts 0 in the middle
     * digits.
     */
    public static int getCurrentDateKey() {
        final Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(TripleTriadScene.elapsedSeconds * 1000L);
        return instance.get(1) * 10000 + instance.get(2) * 100 + instance.get(5);
    }
    
    /**
     * Sets Japanese for the language code "ja" and English for anything else. It then resets the
     * scene references and the static music and flag state, so a new attach starts clean, and
     * attaches the PurchaseManager.
     */
    @Override
    public void onAttach() {
        logInfo("OnAwake", new Object[0]);
        final String languageCode = AppController.getContext().getLanguageCode();
        if (languageCode.equals("ja")) {
            AppController.deviceInfo.setLanguage(DeviceInfo.Language.JAPANESE);
        }
        else {
            AppController.deviceInfo.setLanguage(DeviceInfo.Language.ENGLISH);
        }
        this.titleScene = null;
        this.tripleTriadMenu = null;
        this.duelScene = null;
        this.resultScene = null;
        this.albumDeckScene = null;
        this.announcementScene = null;
        TripleTriadScene.flagBits = 0;
        TripleTriadScene.flagBitsExtra = 0;
        TripleTriadScene.currentBgm = SoundId.NONE;
        TripleTriadScene.pendingBgm = SoundId.NONE;
        TripleTriadScene.bgmPending = false;
        TripleTriadScene.autoStart = true;
        TripleTriadScene.playerInfo = new FilePath();
        TripleTriadScene.sessionCards = new NodeList2();
        TripleTriadScene.bluetoothMessenger = BluetoothMessenger.getInstance();
        // Attached with attachTo, passing this as the second argument. onDestroy releases it.
        TripleTriadScene.networkScene = (PurchaseManager) this.attachTo(new PurchaseManager(), this);
    }
    
    @Override
    public void onUpdate() {
        // The layer number selects the state handler, and each handler moves to another layer with
        // setLayerNow.
        switch (this.getLayer()) {
            case 0: {
                this.setupStartScreen();
                break;
            }
            case 1: {
                this.loadResources();
                break;
            }
            case 2: {
                this.runTitleState();
                break;
            }
            case 3: {
                this.runMenuState();
                break;
            }
            case 4: {
                this.runDuelState();
                break;
            }
            case 5: {
                this.runResultState();
                break;
            }
            case 6: {
                this.runShutdownState();
                break;
            }
            case 7: {
                this.runDialogState();
                break;
            }
            case 8: {
                this.runNetworkSync();
                break;
            }
        }
        // Runs after the state handler, so a track queued this frame can start in the same frame
        // if channel 0 is free.
        playPendingBgm();
        // Advance the game clock by the time passed since the last frame.
        final long nowSeconds = TimeUtil.nowSeconds();
        // While lastFrameTime is 0, the first update adds the whole current time. From then on,
        // elapsedSeconds holds wall-clock seconds plus any offset it had before.
        TripleTriadScene.elapsedSeconds += nowSeconds - TripleTriadScene.lastFrameTime;
        TripleTriadScene.lastFrameTime = nowSeconds;
        // Counts down the delay set by onResume. The overlay is reset on the update where the
        // count reaches zero, which is 30 updates after a resume.
        if (this.frameDelay > 0 && --this.frameDelay == 0) {
            TripleTriadScene.overlayLayer.reset();
        }
        // A touch pause opens the dialog only in layers 2 to 5. Loading, shutdown, the dialog
        // itself and network sync are never interrupted by it.
        if (AppController.inputManager.touchInput.isPaused() && this.getLayer() >= 2 && this.getLayer() < 6 && TripleTriadScene.autoStart) {
            this.setLayerNow(7);
        }
    }
    
    /**
     * Stores b on the activity, then enters the shutdown layer.
     */
    public void handleExit(final boolean b) {
        GameActivity.setExitByOutOfSession(b);
        this.setLayerNow(6);
    }
    
    @Override
    public void onDestroy() {
        // Clears shared state and exits the children attached in onStart, skipping any that have
        // already exited. Those fields are dereferenced here, so onStart must have run first.
        TripleTriadScene.cardCounts.clear();
        TripleTriadScene.informationBar = null;
        BluetoothMessenger.destroy();
        OnlineMessenger.destroy();
        PlayerData.reset();
        DataManager.reset();
        SaveData2.clearInstance();
        if (!TripleTriadScene.blackLayer.isExited()) {
            TripleTriadScene.blackLayer.exit();
        }
        TripleTriadScene.blackLayer = null;
        if (!TripleTriadScene.overlayLayer.isExited()) {
            TripleTriadScene.overlayLayer.exit();
        }
        TripleTriadScene.overlayLayer = null;
        if (!TripleTriadScene.touchEffect.isExited()) {
            TripleTriadScene.touchEffect.exit();
        }
        TripleTriadScene.touchEffect = null;
        if (!TripleTriadScene.matchingManager.isExited()) {
            TripleTriadScene.matchingManager.exit();
        }
        TripleTriadScene.matchingManager = null;
        if (!TripleTriadScene.tutorialHelper.isExited()) {
            TripleTriadScene.tutorialHelper.exit();
        }
        TripleTriadScene.tutorialHelper = null;
        TripleTriadScene.bluetoothMessenger = null;
        // The whole tree has exited by now; the billing singleton, bound to this activity, is
        // released all the same.
        TripleTriadScene.networkScene.release();
        TripleTriadScene.networkScene = null;
    }
    
    @Override
    public void onSuspend() {
    }
    
    /**
     * Fetches the singletons and attaches the fade, effect, achievement, touch, matching and
     * tutorial children. It then loads the settings and the purchase and reward dates, applies the
     * two volume settings and enters layer 0.
     */
    @Override
    public void onStart() {
        this.logInfo("OnStart", new Object[0]);
        this.updateViewport();
        TripleTriadScene.settings = SaveData2.getInstance();
        TripleTriadScene.cardDatabase = DataManager.getInstance();
        TripleTriadScene.saveData = PlayerData.getInstance();
        TripleTriadScene.blackLayer = (ScreenFade) this.attach(new ScreenFade());
        TripleTriadScene.overlayLayer = (ScreenFade) this.attach(new ScreenFade());
        TripleTriadScene.hudLayer = (EffectGroup) this.attach(new EffectGroup());
        (TripleTriadScene.achievementManager = (AchievementManager) this.attach(new AchievementManager())).setGroup(GroupId.ID_0);
        TripleTriadScene.matchPlayer = new PlayerProfile();
        TripleTriadScene.touchEffect = (TouchEffect) this.attach(new TouchEffect());
        TripleTriadScene.matchingManager = (MatchingManager) this.attach(new MatchingManager());
        TripleTriadScene.tutorialHelper = (TutorialHelper) this.attach(new TutorialHelper());
        TripleTriadScene.settings.load();
        TripleTriadScene.saveData.loadPurchaseDates();
        TripleTriadScene.saveData.loadRewardDates();
        // Settings hold volumes from 0 to 100. The BGM value goes to setEffectPitch and the SE
        // value to setMusicPitch, each divided by 100.
        float v = TripleTriadScene.settings.getBgmVolume();
        AppController.audioManager.setEffectPitch(v / 100.0f);
        this.logInfo("bgmVolume:%f", new Object[] { Float.valueOf(v) });
        v = TripleTriadScene.settings.getSeVolume();
        AppController.audioManager.setMusicPitch(v / 100.0f);
        this.logInfo("seVolume:%f", new Object[] { Float.valueOf(v) });
        // ID_10 is not among the groups the pause dialog blocks.
        this.setGroup(GroupId.ID_10);
        this.setLayerNow(0);
    }
    
    /**
     * Tablets and large phones get a 768 by 1024 virtual screen and other devices 640 by 1136, set
     * on the SYSTEM_2D camera.
     */
    void updateViewport() {
        final CameraRenderer slot = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D);
        float n;
        float n2;
        if (AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.TABLET || AppController.deviceInfo.getScreenType() == DeviceInfo.ScreenType.MOBILE_LARGE) {
            n = 768.0f;
            n2 = 1024.0f;
        }
        else {
            n = 640.0f;
            n2 = 1136.0f;
        }
        slot.adjustScreenSize(n, n2);
    }
    
    /**
     * Covers the screen with the black overlay after a resume; onUpdate resets the overlay after
     * 30 updates.
     */
    @Override
    public void onResume() {
        this.frameDelay = 30;
        TripleTriadScene.overlayLayer.setTypeId(ScreenFade.FadeColor.BLACK);
    }

    public enum ConnectionType {
        INTERNET,
        BLUETOOTH
    }

    /**
     * getRewardType returns every value but NUM.
     */
    public enum RewardType {
        GIL,
        CRYSTAL,
        CARD,
        UNKNOWN,
        NUM,
        NONE
    }

    /**
     * Order matters: ordinals 0 to 21 index seSoundPaths, and BGM_ROBBY onward index bgmSoundPaths
     * through getSoundPath.
     */
    public enum SoundId {
        JINGLE_UNLOCK,
        JINGLE_ACIEVEMENT,
        SE_CANCEL,
        SE_CARD_HAVE,
        SE_CARD_REVERSE,
        SE_CURSOR,
        SE_DECIDE,
        SE_DECIDE2,
        SE_SELECT,
        SE_ITEM_GET,
        SE_REGIST,
        SE_USE_LIFE,
        SE_CARD_CREATE,
        SE_CARD_CREATE2,
        SE_COINTOSS,
        SE_COINTOSS2,
        SE_DRAW,
        SE_LOSE,
        SE_RONDOM_SELECT,
        SE_SAME,
        SE_TIMECOUNT,
        SE_VS,
        BGM_ROBBY,
        BGM_STAGE_SINGLE,
        BGM_STAGE_MULTI,
        BGM_RESULT,
        NONE
    }

    /**
     * The title state reads a stored WIN to queue the result music.
     */
    public enum BattleResult {
        WIN,
        LOSE,
        DRAW,
        INVALID,
        NONE
    }

    public enum GamePhase {
        PLAY,
        RESULT,
        NONE,
        READY
    }

    public enum MatchPurpose {
        NONE,
        GAME,
        TRADE
    }

    public enum MatchState {
        READY,
        PLAYING,
        DONE,
        CANCEL,
        NUM,
        NONE
    }

    public enum PlayerSide {
        HOST,
        GUEST,
        NUM,
        NONE
    }

    /**
     * runDuelState picks SingleGameScene for SINGLE and DEBUG, MultiplayerGame for both multi
     * modes, TutorialBattleScene for TUTORIAL, and the base scene for NUM and UNSET.
     */
    public enum GameMode {
        SINGLE,
        MULTI_GAMESERVICE,
        MULTI_BLUETOOTH,
        TUTORIAL,
        DEBUG,
        NUM,
        UNSET
    }
}
