/*
 * Runs the first save-data load as a fade transition. onFadeStart sizes the buffers and creates an
 * empty SaveFile, onFadeMiddle drives a small state machine and calls waitFrame after each step
 * until finished is set, and onFadeEnd drops the SaveFile and clears the current screen. States 0,
 * 1, 2 and 6 start a load, save, delete or size check on the engine's current screen and save
 * manager, then hand over to state 3, which polls for completion and picks the next state or a
 * dialog. States 4 and 5 show a message dialog and act on the player's answer. A successful load
 * copies the header level into the game's lastIndex, which checkSupported reports.
 */
package unnamed;

public class FirstLoadState extends FadeTransition {
    /**
     * Page size passed to onReadBytes; onFadeStart sets it to 1024.
     */
    protected int pageSize;
    /**
     * Buffer size passed to onReadBytes, and to the save manager for saves and deletes;
     * onFadeStart rounds pageSize plus 32768 down to a multiple of 1024.
     */
    protected int memorySize;
    protected SaveFile saveFile;
    /**
     * Current step of the onFadeMiddle loop: 0 load, 1 save, 2 delete, 3 poll, 4 show dialog, 5
     * wait for dialog, 6 size check.
     */
    protected short state;
    /**
     * Dialog id whose text MessageTable supplies when dialogMode is 1; waitDialog also branches on
     * it to choose the follow-up step.
     */
    protected int dialogType;
    /**
     * Dialog answer as normalized by waitDialog: 1 stays 1, while 0, 2 and 3 become 0.
     */
    protected short result;
    /**
     * Any nonzero value ends the onFadeMiddle loop; only handleResponse and waitDialog set it.
     */
    protected short finished;
    /**
     * Flags handed to the dialog: 16 | 256 (272) for some dialogs, 1 for the others.
     */
    protected int dialogFlags;
    /**
     * Set together with finished when the load ends in failure: loader id 1, or a nonzero answer
     * to dialog 0 or 2.
     */
    protected boolean failed;
    protected short pendingAction;
    /**
     * Step that was active before the last init or showDialog call; onMessage(2) restores it.
     */
    protected short previousState;
    protected int dialogMode;
    protected boolean ready;

    public FirstLoadState() {
        this.state = 0;
        this.dialogType = 0;
        this.result = 0;
        this.finished = 0;
        this.dialogFlags = 0;
        this.failed = false;
        this.pendingAction = 0;
        this.previousState = 0;
        this.dialogMode = 0;
        this.ready = false;
    }

    /**
     * Runs a complete first-load transition while BitUtil's shared value is 1, then resets it to
     * 0. Returns true when lastIndex is nonzero afterwards; a load that never applies a header
     * leaves whatever lastIndex already held.
     */
    public static boolean checkSupported() {
        BitUtil.setSharedValue(1);

        FirstLoadState state = new FirstLoadState();
        state.runTransition();
        // unlinkPalette runs onFadeEnd, so the SaveFile is dropped and the screen cleared before
        // the result is read.
        state.unlinkPalette();

        BitUtil.setSharedValue(0);

        return GameState4.getGame().lastIndex != 0;
    }

    @Override
    public void unlinkPalette() {
        this.onFadeEnd();
    }

    // Maps loader result codes to the matching dialog or state
    protected void onMessage(int messageId) {
        switch(messageId) {
            // These four codes show dialog 0 with flags 272; waitDialog turns a nonzero answer to
            // it into a failed finish and a zero answer into a reload.
            case -2146368767:
            case -2146368703:
            case -2146368639:
            case -2146368575:
                this.dialogFlags = 16 | 256;
                this.dialogType = 0;
                this.dialogMode = 1;
                this.state = 4;
                break;
            case -2146368766:
            case -2146368574:
                this.setDialog(15, false);
                break;
            case -2146368763:
            case -2146368571:
                this.setDialog(14, false);
                break;
            case -2146368762:
            case -2146368759:
            case -2146368570:
                this.setDialog(13, true);
                break;
            // These codes skip any dialog and go straight to state 1, a save of a fresh file;
            // handleResponse routes save-manager errors -1 to -3 here.
            case -2146368761:
            case -2146368697:
            case -2146368569:
                this.state = 1;
                break;
            case -2146368760:
            case -2146368757:
            case -2146368568:
            case -2146368565:
                this.setDialog(27, false);
                break;
            case -2146368702:
                this.setDialog(20, false);
                break;
            case -2146368700:
                this.setDialog(19, false);
                break;
            case -2146368699:
                this.setDialog(18, false);
                break;
            case -2146368696:
            case -2146368693:
                this.setDialog(28, false);
                break;
            case -2146368638:
                this.setDialog(11, false);
                break;
            // Goes straight to the size check in state 6.
            case -2146368637:
                this.state = 6;
                break;
            case -2146368636:
                this.setDialog(10, false);
                break;
            case -2146368635:
                this.setDialog(9, false);
                break;
            case -2146368634:
                this.setDialog(8, true);
                break;
            case -2146368632:
            case -2146368629:
                this.setDialog(26, false);
                break;
            // Code 2 returns to the interrupted step, but only when the current screen reports a
            // nonzero status.
            case 2:
                if (Engine.getInstance().getCurrentScreen().getStatus() != 0) {
                    this.state = this.previousState;
                }
        }
    }

    /**
     * Queues a message dialog for the next loop step by moving to state 4. extraFlag true selects
     * flags 272, false selects 1. Example: setDialog(13, true) leaves dialogType 13, dialogFlags
     * 272, dialogMode 1 and state 4.
     */
    protected void setDialog(int dialogId, boolean extraFlag) {
        this.dialogType = dialogId;
        if (extraFlag) {
            this.dialogFlags = 16 | 256;
        }
        else {
            this.dialogFlags = 1;
        }
        this.dialogMode = 1;
        this.state = 4;
    }

    /**
     * Copies the loaded header's level into the game's lastIndex, the value checkSupported tests.
     */
    protected void applyResponse(SaveDataHolder response) {
        SaveSystemBlock sysBlock = response.getSysBlock();
        GameState4.getGame().lastIndex = sysBlock.getLevel();
    }

    protected void releaseResources() {
        Engine.getInstance().clearScreen();
    }

    /**
     * Polls the running operation on each loop step while state is 3. Nothing is decided until the
     * save manager is idle and the current screen reports status 0, so the loop keeps returning
     * here. Loader ids 0, 1, 7 and 8 match the first arguments that initLoad, initSave, initDelete
     * and initSizeCheck pass to onReadBytes.
     */
    protected void handleResponse() {
        ByteDataSource loader = Engine.getInstance().getCurrentScreen();
        if (loader == null) {
            Assert.check(false, " pm_Util is null");
        }
        SaveManager saveManager = Engine.getInstance().getSaveManager();
        // The slot is read before process(); slot 2 is the channel initLoad starts, so only load
        // results are copied into saveFile.
        int requestType = saveManager.getSlot();
        saveManager.process();
        if (requestType == 2) {
            byte[] data = saveManager.getData();
            if (data != null) {
                // Each poll that yields data reads it into saveFile from the start of the array.
                this.saveFile.load(new StridedByteBuffer(data, 0));
            }
        }
        if (!saveManager.isIdle()) {
            return;
        }
        if (loader.getStatus() == 0) {
            // Id 7 goes back to state 0, so a finished delete is followed by a new load.
            if (loader.getId() == 7) {
                this.state = 0;
            }
            else if (saveManager.getResult() == 0) {
                int loaderResult = loader.getId();
                // Id 8 shows dialog 1; waitDialog then deletes on a nonzero answer or moves on to
                // dialog 2.
                if (loaderResult != 8) {
                    switch (loaderResult) {
                        case 0: {
                            SaveDataHolder holder = new SaveDataHolder(this.saveFile);
                            // When verifyData returns true the loaded file is not applied and a
                            // save follows in state 1; otherwise the header level is applied and
                            // the loop ends.
                            if (holder.verifyData()) {
                                this.state = 1;
                                break;
                            }
                            this.applyResponse(holder);
                            this.finished = 1;
                            break;
                        }
                        case 1:
                            this.failed = true;
                            this.finished = 1;
                            break;
                        // Any other id leaves state at 3, so the next step polls again.
                        default:
                            break;
                    }
                }
                else {
                    this.dialogFlags = 16 | 256;
                    this.dialogType = 1;
                    this.dialogMode = 1;
                    this.state = 4;
                }
            }
            else {
                // Save-manager errors -1, -2 and -3 become a message that selects state 1; any
                // other error becomes message 0, which onMessage ignores, so state stays 3.
                int error = saveManager.getResult();
                int messageId = -2146368761;
                switch (error) {
                    case -3:
                    case -2:
                    case -1:
                        break;
                    default:
                        messageId = 0;
                        break;
                }
                this.onMessage(messageId);
            }
            // Every response that reaches status 0 passes the screen's detail to the engine and
            // then clears the screen.
            Engine.getInstance().applyLoaderResult(Engine.getInstance().getCurrentScreen().getDetail());
            this.releaseResources();
        }
    }

    /**
     * Clears the view and palette and sizes the buffers. memorySize is (1024 + 32768) / 1024 *
     * 1024 = 33792; the integer division rounds the sum down to a multiple of 1024, which leaves
     * it unchanged here.
     */
    @Override
    public void onFadeStart() {
        DiagnosticLog.log("FirstLoad");
        MemoryFill.fillViewValue(3, 0, GpuRegisterViews.getViewC0(), 98304, 16);
        MemoryFill.fillShortsScaled(3, 0, this.palette, 1024, 16);
        this.pageSize = 1024;
        int extraPage = 32768;
        this.memorySize = (this.pageSize + extraPage) / 1024 * 1024;
        // An empty file exists from the start so that initLoad has bytes to pass to onReadBytes.
        this.saveFile = new SaveFile();
    }

    @Override
    public void onFadeMiddle() {
        while (this.finished == 0) {
            switch (this.state) {
                case 0:
                    this.initLoad();
                    break;
                case 1:
                    this.initSave();
                    break;
                case 2:
                    this.initDelete();
                    break;
                case 3:
                    this.handleResponse();
                    break;
                case 4:
                    this.showDialog();
                    break;
                case 5:
                    this.waitDialog();
                    break;
                case 6:
                    this.initSizeCheck();
            }
            this.waitFrame(true);
        }
    }

    /**
     * Also reached through unlinkPalette.
     */
    @Override
    public void onFadeEnd() {
        if (this.saveFile != null) {
            this.saveFile = null;
        }
        this.releaseResources();
    }

    /**
     * Starts the load screen with the serialized current file and the two sizes, then starts
     * save-manager channel 2 with no buffer, the slot handleResponse treats as a load. A nonzero
     * start result fails the assertion.
     */
    protected void initLoad() {
        Engine.getInstance().openScreenA();
        ByteDataSource loader = Engine.getInstance().getCurrentScreen();
        ByteBufferSink dataRef = new ByteBufferSink();
        dataRef.init(LevelState.getMode(), GameState4.getGame().isEnabled());
        dataRef.onReadBytes(0, this.saveFile.save(), this.memorySize, this.pageSize);
        int result = loader.start(dataRef);
        if (result != 0) {
            Assert.check(false, "cFirstLoad::ProcInitLoad() failed InitStart");
        }
        SaveManager saveManager = Engine.getInstance().getSaveManager();
        int channel = 2;
        saveManager.start(channel, (byte[]) null, 0);
        saveManager.prepareState();
        this.previousState = this.state;
        this.state = 3;
    }

    /**
     * Starts a save on the second screen and save-manager target 1.
     */
    protected void initSave() {
        Engine.getInstance().openScreenB();
        ByteDataSource loader = Engine.getInstance().getCurrentScreen();
        ByteBufferSink byteProxy = new ByteBufferSink();
        byteProxy.init(LevelState.getMode(), GameState4.getGame().isEnabled());
        byteProxy.onReadBytes(1, this.saveFile.save(), this.memorySize, this.pageSize);
        int status = loader.start(byteProxy);
        if (status != 0) {
            Assert.check(false, "cFirstLoad::ProcInitSave() failed InitStart");
        }
        SaveManager saveManager = Engine.getInstance().getSaveManager();
        int target = 1;
        // buildNewSave runs after onReadBytes, so the screen received the previous file and only
        // the save manager gets the fresh one.
        this.buildNewSave();
        saveManager.start(target, this.saveFile.save(), this.memorySize);
        saveManager.prepareState();
        this.previousState = this.state;
        this.state = 3;
    }

    /**
     * Same sequence as initSave with id 7 and target 3, sending the current file unchanged; once
     * it completes, handleResponse returns to state 0.
     */
    protected void initDelete() {
        Engine.getInstance().openScreenC();
        ByteDataSource loader = Engine.getInstance().getCurrentScreen();
        ByteBufferSink byteProxy = new ByteBufferSink();
        byteProxy.init(LevelState.getMode(), GameState4.getGame().isEnabled());
        byteProxy.onReadBytes(7, this.saveFile.save(), this.memorySize, this.pageSize);
        int status = loader.start(byteProxy);
        if (status != 0) {
            Assert.check(false, "cFirstLoad::ProcInitDelete() failed InitStart");
        }
        SaveManager saveManager = Engine.getInstance().getSaveManager();
        int target = 3;
        saveManager.start(target, this.saveFile.save(), this.memorySize);
        saveManager.prepareState();
        this.previousState = this.state;
        this.state = 3;
    }

    /**
     * Starts only the screen, with id 8 and no save-manager request; handleResponse still waits
     * for the save manager to be idle before reading the outcome.
     */
    protected void initSizeCheck() {
        Engine.getInstance().openScreenD();
        ByteDataSource loader = Engine.getInstance().getCurrentScreen();
        ByteBufferSink dataRef = new ByteBufferSink();
        dataRef.init(LevelState.getMode(), GameState4.getGame().isEnabled());
        dataRef.onReadBytes(8, this.saveFile.save(), this.memorySize, this.pageSize);
        int result = loader.start(dataRef);
        if (result != 0) {
            Assert.check(false, " failed ProcInitSizeCheck");
        }
        this.previousState = this.state;
        this.state = 3;
    }

    /**
     * Mode 1 passes the text MessageTable holds for dialogType; any other mode passes the raw
     * numbers. The menu is then started and the loop moves to state 5 with previousState 4.
     */
    protected void showDialog() {
        TripleIntSink params = new TripleIntSink();
        params.init(LevelState.getMode(), GameState4.getGame().isEnabled());
        if (this.dialogMode == 1) {
            params.onNamedEvent(this.dialogMode, this.dialogFlags, MessageTable.getMessage((short)this.dialogType));
        }
        else {
            params.setValues(this.dialogMode, this.dialogFlags, this.dialogType);
        }

        int result = Engine.getInstance().getMenuState().process(params);
        if (result != 0) {
            Assert.check(false, "cFirstLoad::ProcInitMsgDialog() failed InitStart");
        }
        this.previousState = this.state;
        this.state = 5;
    }

    /**
     * Does nothing until the menu stops running. A menu state of 2 shows the same dialog again;
     * otherwise the answer is normalized and dialogType picks the next step.
     */
    protected void waitDialog() {
        CountedSource manager = Engine.getInstance().getMenuState();
        if (!manager.isRunning()) {
            CountedSource obj = Engine.getInstance().getMenuState();
            int val = obj.getState();
            if (val == 2) {
                this.state = 4;
                return;
            }
            // Values other than 0 to 3 are kept as read, so they count as nonzero below.
            this.result = (short)Engine.getInstance().getMenuState().getDefaultValue();
            short code = this.result;
            if (code == 1) {
                this.result = 1;
            }
            else if (code == 3 ||
                    code == 2 ||
                    code == 0) {
                this.result = 0;
            }

            // Dialogs 0 and 2 fail on a nonzero answer and reload on zero. Dialogs 1, 8 and 13
            // delete on a nonzero answer and otherwise show dialog 2. The listed error dialogs
            // always continue to dialog 2, and any other dialog reloads in state 0.
            switch (this.dialogType) {
                case 0:
                case 2:
                    if (this.result != 0) {
                        this.finished = 1;
                        this.failed = true;
                        return;
                    }
                    break;
                case 1:
                case 8:
                case 13:
                    if (this.result != 0) {
                        this.state = 2;
                        return;
                    }
                    this.state = 4;
                    this.dialogType = 2;
                    this.dialogFlags = 16 | 256;
                    this.dialogMode = 1;
                    return;
                case 9:
                case 10:
                case 14:
                case 18:
                case 19:
                case 26:
                case 27:
                case 28:
                    this.state = 4;
                    this.dialogType = 2;
                    this.dialogFlags = 16 | 256;
                    this.dialogMode = 1;
                    return;
                default:
                    break;
            }

            this.state = 0;
        }
    }

    /**
     * Replaces saveFile with a fresh one whose header takes the current game settings; its level
     * stays at the default 0, since captureSettings does not set it. The header bytes are
     * checksummed and the value is stored as the holder's secondary checksum.
     */
    protected void buildNewSave() {
        this.saveFile = new SaveFile();

        SaveSystemBlock header = this.saveFile.header;
        header.captureSettings();

        SaveDataHolder holder = new SaveDataHolder(this.saveFile);
        Checksum auxInfo = new Checksum();
        byte[] hdrBytes = header.toBytes();
        auxInfo.reset();
        auxInfo.update(hdrBytes, hdrBytes.length);
        holder.getChecksums().secondary = auxInfo.getValue();
    }
}
