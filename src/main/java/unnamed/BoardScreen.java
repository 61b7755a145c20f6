package unnamed;

/**
 * The battle's state hub, shared by BattleScene2, BattleScreen, BattleAgent and SequenceMachine:
 * the units (0 to 3 the players, 4 to 12 the enemies), the phase counters levelsA (1: the battle's
 * end state, 2: the result sequence, 3: the command phase), the current unit, the result (score
 * is the experience, lines the gil, slots the nine dropped items), the board cursor (SlotBoard),
 * the window renderer, the battle text (drawCommands), the draw queue with its layers, the nine
 * action slots (actionStates) and each unit's running action sequence (counted down by endFrame).
 */
public class BoardScreen {
    /** Frames an action sequence runs before the unit settles. */
    static final int SEQUENCE_FRAMES = 16;

    public int[] levelsA = new int[4];
    public Unit[] units = new Unit[13];
    public EnemyUnit[] playerUnits = new EnemyUnit[4];
    public DropSlot[] slots = new DropSlot[9];
    public ActionSlot[] actionStates = new ActionSlot[9];
    public int[] lastSelection = new int[]{-1, -1};
    public int[] layerIds = new int[16];
    public Animator renderer;
    public TextRenderer drawCommands = new TextRenderer();
    public MessageFrame uiFrame = new MessageFrame();
    public TaskList tasks;
    public int flags;
    public int idleCounter;
    public int score;
    public int lines;
    public int stage;
    public boolean locked;
    public boolean paused;
    public int scriptIndex = 255;
    public int scriptArg;
    public int layerMenu;
    public int layerTitle;
    public int layerText;
    public int layerTimer;
    public int layerEffect;
    public int layerCount;
    public int weaponClass;
    private SlotBoard cursor;
    private DrawList drawQueue = new DrawList();
    private ScrollingTiles messageBox = new ScrollingTiles();
    private ParticleEmitter soundFx = new ParticleEmitter();
    private SceneNode[] iconSets = new SceneNode[2];
    private LevelGains decoderState = new LevelGains();
    private int[][] gains = new int[4][10];
    private int[] sequences = new int[13];
    private int[] sequenceTimers = new int[13];
    private int currentUnit;
    private int openEvent;
    private int helpKind;
    private int helpValue;
    private int victoryStep;

    public BoardScreen() {
        for (int i = 0; i < 13; ++i) {
            this.units[i] = i < 4 ? (this.playerUnits[i] = new EnemyUnit()) : new Unit();
        }
        for (int i = 0; i < 9; ++i) {
            this.slots[i] = new DropSlot();
            this.actionStates[i] = new ActionSlot();
        }
        for (int i = 0; i < 2; ++i) {
            this.iconSets[i] = new SceneNode();
        }
        for (int i = 0; i < 16; ++i) {
            this.layerIds[i] = i;
        }
        this.layerMenu = 1;
        this.layerTitle = 2;
        this.layerText = 3;
        this.layerTimer = 4;
        this.layerEffect = 5;
        this.layerCount = 6;
    }

    /** The window renderer and the task list the battle draws through. */
    public void bind(Animator renderer, TaskList tasks) {
        this.renderer = renderer;
        this.tasks = tasks;
    }

    public SlotBoard getCursor() {
        return this.cursor;
    }

    public void setCursor(SlotBoard cursor) {
        this.cursor = cursor;
    }

    public DrawList getDrawQueue() {
        return this.drawQueue;
    }

    public ScrollingTiles getMessageBox() {
        return this.messageBox;
    }

    public ParticleEmitter getSoundFx() {
        return this.soundFx;
    }

    public SceneNode[] getIconSets() {
        return this.iconSets;
    }

    /** The stat gains of the level-up levelMap last reported. */
    public LevelGains getDecoderState() {
        return this.decoderState;
    }

    public DrawState getMenuLayer() {
        return this.drawQueue.getCommand(this.layerMenu);
    }

    public DrawState getTitleLayer() {
        return this.drawQueue.getCommand(this.layerTitle);
    }

    public DrawState getTextLayer() {
        return this.drawQueue.getCommand(this.layerText);
    }

    public DrawState getTimerLayer() {
        return this.drawQueue.getCommand(this.layerTimer);
    }

    public DrawState getEffectLayer() {
        return this.drawQueue.getCommand(this.layerEffect);
    }

    public DrawState getCountLayer() {
        return this.drawQueue.getCommand(this.layerCount);
    }

    /** Hides the layer the id names. */
    public void resetLayer(int id) {
        this.drawQueue.getCommand(this.layerIds[id]).clear();
    }

    /** x of cell index in a layout: 5 is the command slots, 10 the 3x3 picker cells. */
    public int computeX(int index, int layout) {
        return (int)(layout == 10 ? BattleUiData.cellRects[7 + index].rect.first : BattleUiData.hitRects[14 + index].rect.first);
    }

    public int computeY(int index, int layout) {
        return (int)(layout == 10 ? BattleUiData.cellRects[7 + index].rect.second : BattleUiData.hitRects[14 + index].rect.second);
    }

    public int getCurrentUnit() {
        return this.currentUnit;
    }

    public void setCurrentUnit(int unit) {
        this.currentUnit = unit;
    }

    /** The current player's command state. */
    public EnemyUnit getPlayerAction() {
        return this.playerUnits[this.currentUnit];
    }

    public int getWeaponClass() {
        return this.weaponClass;
    }

    /** Uniform draw in 0..bound-1. */
    public int randomBelow(int bound) {
        return (RandomCore.nextInt() & Integer.MAX_VALUE) % bound;
    }

    /** A new command round: the round's markers go and the idle count restarts. */
    public void prepareTurn() {
        this.idleCounter = 0;
        this.resetActionStates();
    }

    /** Every unit's sequence stops. */
    public void resetActionStates() {
        for (int i = 0; i < 13; ++i) {
            this.sequences[i] = 0;
            this.sequenceTimers[i] = 0;
        }
    }

    public void clearMarkers() {
        this.getEffectLayer().clear();
    }

    public void clearHighlights() {
        this.getCountLayer().clear();
    }

    public void clearEffects() {
        this.getTextLayer().clear();
        this.getTimerLayer().clear();
    }

    /** Round start for a player: the command buffs of the last round end. */
    public void applyUnitStats(int unit) {
        Unit u = this.units[unit];
        u.atkBuff = 0;
        u.defBuff = 0;
    }

    /** Puts the unit's menu cursor back on a choice: tray top, cell left. */
    public void applyStats(IntRect2 choice, int unit) {
        this.cursor.selectTray(choice.top);
        this.getMenuLayer().setSourceX(this.computeX(choice.left, 10));
        this.getMenuLayer().setSourceY(this.computeY(choice.left, 10));
    }

    /** The unit stands in place with no sequence running. */
    public void resetUnitState(int unit) {
        this.sequences[unit] = 0;
        this.sequenceTimers[unit] = 0;
    }

    /** A fallen unit is marked fallen (state 1); the others stand (0). */
    public void chooseUnitAction(int unit) {
        this.units[unit].state = this.units[unit].currentHp > 0 ? 0 : 1;
    }

    /** Can take a command this round: standing with hp left. */
    public boolean isUnitActionable(int unit) {
        return this.units[unit].currentHp > 0 && this.units[unit].state == 0;
    }

    /** Shares the battle's rewards: alive at the end. */
    public boolean isUnitSelectable(int unit) {
        return this.units[unit].currentHp > 0;
    }

    /** Gives the player its share of the experience. */
    public void addSpeed(int unit, int experience) {
        this.playerUnits[unit].xp += experience;
    }

    /**
     * True once for a player with level-up gains waiting; the gains move to getDecoderState.
     */
    public boolean levelMap(int unit) {
        boolean any = false;
        for (int i = 0; i < 10; ++i) {
            this.decoderState.values[i] = this.gains[unit][i];
            any |= this.gains[unit][i] > 0;
            this.gains[unit][i] = 0;
        }
        return any;
    }

    /** One frame of the victory pose roll, frames from..last. */
    public void rollUnitAction(int frame, int last) {
        this.victoryStep = frame;
    }

    public void startActionSequence(int unit, int sequence) {
        this.sequences[unit] = sequence;
        this.sequenceTimers[unit] = SEQUENCE_FRAMES;
    }

    public void setActionState(int unit, int state) {
        this.sequences[unit] = state;
    }

    /** A sequence is still running for the unit. */
    public boolean isStateActive(int unit) {
        return this.sequenceTimers[unit] > 0;
    }

    /** A player stands in its home slot when no sequence has moved it. */
    public boolean isAtHomeSlot(int unit) {
        return this.sequences[unit] == 0;
    }

    public void syncUnitPosition(int unit) {
        this.playerUnits[unit].slotIndex = unit;
    }

    /** Ends a frame: every running sequence moves on one frame and settles at its end. */
    public void endFrame() {
        for (int i = 0; i < 13; ++i) {
            if (this.sequenceTimers[i] > 0 && --this.sequenceTimers[i] == 0) {
                this.sequences[i] = 0;
            }
        }
    }

    /** The sound cue id. */
    public void playCueFor(int cue) {
        SeManager.resumeSystemSe(cue);
    }

    /** Opens battle window layout id (0 closes them). */
    public void runOpeningEvent(int id) {
        this.openEvent = id;
        if (id == 0) {
            this.drawCommands.clear();
        }
    }

    /** The help line shown under the command windows. */
    public void setScript(int kind, int value) {
        this.helpKind = kind;
        this.helpValue = value;
    }

    /** The current player's command slot empties. */
    public void clearSlot() {
        this.playerUnits[this.currentUnit].command = 255;
    }

    /** Hands the cursor's choice over: the hover goes. */
    public void commitSelection() {
        this.cursor.setPendingIndex(-1);
    }

    public void drawTurnOrder() {
        this.drawCommands.disableFlag(0);
    }

    public void drawCommandList() {
        this.drawCommands.disableFlag(1);
    }

    public void drawActionIcons() {
        this.drawCommands.disableFlag(2);
    }

    public void drawItemRow(int row) {
        this.drawCommands.disableFlag(3);
    }

    public void drawStatusIcons(int unit) {
        this.drawCommands.disableFlag(4);
    }

    /**
     * Picks an enemy, value[0] in 4..12 over the enemies still standing: right and down step to
     * the next one, left and up to the previous. 1 on confirm, 2 on cancel, else 0.
     */
    public int selectTarget(int[] value) {
        return this.pick(value, 4, 13);
    }

    /** Picks a player, value[0] in 0..3, as selectTarget. */
    public int selectSkillTarget(int[] value) {
        return this.pick(value, 0, 4);
    }

    private int pick(int[] value, int from, int to) {
        int keys = ButtonStateTracker.triggered;
        int step = (keys & (16 | 128)) != 0 ? 1 : (keys & (32 | 64)) != 0 ? -1 : 0;
        if (step != 0) {
            int n = to - from;
            for (int i = 1; i <= n; ++i) {
                int next = from + ((value[0] - from + step * i) % n + n) % n;
                if (this.units[next].currentHp > 0) {
                    value[0] = next;
                    break;
                }
            }
        }
        int input = this.readInput();
        return input == 1 || input == 2 ? input : 0;
    }

    /**
     * Command input: 1 on confirm (button 1 or a touched slot), 2 on cancel (button 2), a tray
     * touch as its code 250 and up, else 0.
     */
    public int readInput() {
        int code = this.cursor.getLastActionCode();
        if (code >= 250) {
            return code;
        }
        if (code != -1 || (ButtonStateTracker.triggered & 1) != 0) {
            return 1;
        }
        return (ButtonStateTracker.triggered & 2) != 0 ? 2 : 0;
    }

    public int handleMoveInput() {
        return this.readInput();
    }

    public int handleSkillInput() {
        return this.readInput();
    }

    public int handleItemInput() {
        return this.readInput();
    }

    public int handleTargetInput() {
        return this.readInput();
    }
}
