package unnamed;

/**
 * The battle's state hub, shared by BattleScene, BattleScreen, BattleAgent and SequenceMachine:
 * the units (0 to 3 the players, 4 to 12 the enemies), the phase counters levelsA (1: the battle's
 * end state, 2: the result sequence, 3: the command phase), the current unit, the result (score
 * is the experience, lines the gil, slots the nine dropped items), the board cursor (MenuController),
 * the window renderer, the battle text (drawCommands), the draw queue with its layers, the nine
 * action slots (actionStates) and each unit's running action sequence (counted down by runScript).
 */
public class BoardScreen {
    /** Frames an action sequence runs before the unit settles. */
    static final int SEQUENCE_FRAMES = 16;

    public int[] levelsA = new int[4];
    /** The party's saved records (the save data's states); playerUnits hold their battle state. */
    public EncoderState[] units = GameState4.getGame().saveData.states;
    public EnemyUnit[] playerUnits = new EnemyUnit[4];
    /** The nine enemy slots: enemyUnits[k] is unit 4 + k (index 255: the slot is empty). */
    public Enemy[] enemyUnits = new Enemy[9];
    public ParticleEffectRenderer[] enemyFlagsA = new ParticleEffectRenderer[9];
    public ParticleEffectRenderer[] enemyFlagsB = new ParticleEffectRenderer[9];
    public int[] enemyCooldowns = new int[9];
    public boolean[] enemyDefeated = new boolean[9];
    /** The formation's parts that got slots: their enemy id and how many were placed. */
    public int[] queuedTypes = new int[4];
    public int[] queuedCounts = new int[4];
    public DropSlot[] slots = new DropSlot[9];
    public ActionSlot[] actionStates = new ActionSlot[13];
    /** Each unit's number timer (the damage digits) and the action icons' timer. */
    public StatCounters[] animations = new StatCounters[13];
    public StatCounters pendingAnim = new StatCounters();
    public IntPoint2[] selectedTiles = new IntPoint2[4];
    public FlowState[] stateFlowA = new FlowState[4];
    public Renderer3[] layerTransforms = new Renderer3[4];
    /** The effect packs (effect01-03, weapon), the effects drawn from them and their animations. */
    public EffectSystem spriteSheetA = new EffectSystem();
    public EffectSystem spriteSheetB = new EffectSystem();
    public AnimationSystem fontAtlas = new AnimationSystem();
    /** The enemy formation id and the background (bg_XX pack), as BattleController got them. */
    public int lastEventCode;
    public int lastEventArg;
    /** The outcome the agent found: 0 none, 1 victory, 2 defeat, 3 both, 4 escaped. */
    public int experience;
    /** The formation's layout kind and the open job pack. */
    public int tableIndex;
    public int selectedEntry = -1;
    /** Frames the battle ran. */
    public int gold;
    /** Background scroll, written back to the display registers when the scene exits. */
    public int panX;
    public int panY;
    public int offsetX;
    public int offsetY;
    public int maxPanX;
    public int maxPanY;
    public int[] lastSelection = new int[]{-1, -1};
    public int[] layerIds = new int[16];
    public Animator renderer;
    public TextRenderer drawCommands = new TextRenderer();
    public TimedEffectEvent uiFrame = new TimedEffectEvent();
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
    /** Draw list indices of the battle's sprites, set as BattleScreen adds them. */
    public int layerBaseUnit;
    public int layerBaseEnemy;
    public int layerStatusB;
    public int layerSkill;
    public int layerCountB;
    public int layerDamage;
    public int layerIcon;
    public int layerBadge;
    public int layerAction;
    public int layerPanel;
    /** The first of the 65 digit layers (five per unit), added after the battle's fixed sprites. */
    public int flushedSprites;
    /** How far apart the digits of an amount stand. */
    private static final int DIGIT_WIDTH = 8;
    /** Render layers the sprites are drawn in. */
    public int layerPlayerC;
    public int layerEnemyA;
    public int layerHudA;
    public int layerHudB;
    /**
     * The battle's class (its death effects, music, morale and rewards go by it); the formations'
     * own classes are not in the code base. Class 6's death effect (stepSlotAnimation's default
     * branch) is the one that keeps its state per slot, so several monsters of a formation can
     * fall at once; the other classes' share the screen's counters and shake the whole layer.
     */
    public int weaponClass = 6;
    private MenuController cursor;
    /** The cursor's widgets: the six command slots, the three trays, the unit icons and the list. */
    public Header header = new Header();
    /** The entry grid the cursor's list is read from (255 an empty cell), its width and length. */
    public int[] cells;
    public int gridColumns;
    public int entryCount;
    /** The list's first row shown (the pagers scroll it), and the codes of its buttons 0 to 6. */
    private int listTop;
    private static final int[] LIST_CODES = {253, 254, 0, 0, 252, 251, 250};
    private SlotButton[] slotButtons = new SlotButton[6];
    private StateWidget[] slotOverlays = new StateWidget[6];
    private SlotLabel[] slotLabels = new SlotLabel[6];
    private CloseButton closeButton = new CloseButton();
    private ComponentGroup overlayGroup = new ComponentGroup();
    private CategoryButton[] categoryButtons = new CategoryButton[3];
    private PagerButton[] pagerButtons = new PagerButton[2];
    private ScrollBar scrollBar = new ScrollBar();
    private IconSprite[] itemIcons = new IconSprite[9];
    private IconSprite[] tabIcons = new IconSprite[4];
    private IconSprite[] tabCursors = new IconSprite[1];
    private StatusWidget statusWidget = new StatusWidget();
    private Popup popup;
    private DrawList drawQueue = new DrawList();
    private ScrollingTiles messageBox = new ScrollingTiles();
    /** The battle's touch widgets (BattleScreen.buildUi builds them, Init takes them down). */
    private BackButton soundFx = new BackButton();
    private MenuView keyBindings = new MenuView();
    private LayerBuilder mouse = new LayerBuilder();
    private Stage touch = new Stage();
    private SpriteGroup resourceLoader = new SpriteGroup();
    private Transition[] labels = new Transition[6];
    private Layer[] buttons = new Layer[6];
    private Effect[] listBoxA = new Effect[1];
    private Effect[] listBoxB = new Effect[9];
    private Effect[] listBoxC = new Effect[4];
    private AnimationBase[] iconSets = new AnimationBase[2];
    private ContainerNode menuState = new ContainerNode();
    private BaseDrawable overlay;
    private SliderWidget hud = new SliderWidget();
    private DriftNode[] dialogs = new DriftNode[3];
    private LabelNode[] panels = new LabelNode[6];
    private LevelGains decoderState = new LevelGains();
    private int[][] gains = new int[4][10];
    private int[] sequences = new int[13];
    private int[] sequenceTimers = new int[13];
    private int currentUnit;
    private int openEvent;
    private int helpKind;
    private int helpValue;
    private int victoryStep;
    private int ticks;
    private int holdTimer;
    private int menuPhase;
    private boolean unitsShown;
    private boolean blend;
    private int[] blinks = new int[13];
    private int[] poses = new int[13];
    private Unit noUnit = new Unit();
    private int[] fades = new int[4];
    private float[][] layerColors = new float[4][3];

    public BoardScreen() {
        for (int i = 0; i < 4; ++i) {
            this.playerUnits[i] = new EnemyUnit();
            this.selectedTiles[i] = new IntPoint2();
            this.stateFlowA[i] = new FlowState();
        }
        for (int i = 0; i < 9; ++i) {
            this.enemyUnits[i] = new Enemy();
            this.enemyFlagsA[i] = new ParticleEffectRenderer();
            this.enemyFlagsB[i] = new ParticleEffectRenderer();
            this.slots[i] = new DropSlot();
        }
        for (int i = 0; i < 13; ++i) {
            this.actionStates[i] = new ActionSlot();
            this.animations[i] = new StatCounters();
        }
        for (int i = 0; i < 2; ++i) {
            this.iconSets[i] = this.resourceLoader.createAnimation(i);
        }
        for (int i = 0; i < 3; ++i) {
            this.dialogs[i] = new DriftNode();
        }
        for (int i = 0; i < 6; ++i) {
            this.panels[i] = new LabelNode();
        }
        for (int i = 0; i < 16; ++i) {
            this.layerIds[i] = i;
        }
        // The draw queue is linked, so the battle and its effects can move a sprite after another.
        this.drawQueue.initOrder();
        // Slot labels are 65x21, the trays as large as their tabs (hitRects 11 to 13), the close
        // button 36x24 and the icons 48x48 (BattleUiData.iconRect).
        this.closeButton.setSize(36, 24);
        for (int i = 0; i < 6; ++i) {
            this.slotButtons[i] = new SlotButton(i);
            this.slotOverlays[i] = new StateWidget();
            this.slotOverlays[i].setMarker(i);
            this.overlayGroup.add(this.slotOverlays[i]);
            this.slotLabels[i] = new SlotLabel(this.panels[i]);
            this.slotLabels[i].setSize(65, 21);
        }
        for (int i = 0; i < 3; ++i) {
            this.categoryButtons[i] = new CategoryButton();
            this.categoryButtons[i].setSize(112, 44);
        }
        for (int i = 0; i < 2; ++i) {
            this.pagerButtons[i] = new PagerButton();
        }
        for (int i = 0; i < 4; ++i) {
            this.tabIcons[i] = icon();
        }
        for (int i = 0; i < 9; ++i) {
            this.itemIcons[i] = icon();
        }
        this.tabCursors[0] = icon();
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

    /** The battle is over: its text, sprites and effects go. */
    public void dispose() {
        this.drawCommands.close();
        this.drawQueue.clear();
        this.spriteSheetB.releaseEffects();
        this.spriteSheetB.clearNodes();
        this.cursor = null;
    }

    /** Hands the frame's sprites to the task list. */
    public void flushLayers() {
        if (this.tasks != null) {
            this.drawQueue.flush(this.tasks);
        }
    }

    /** Moves every sprite's animation, and the units' running sequences, on one frame. */
    public void runScript() {
        for (int i = 0; i < this.drawQueue.getCount(); ++i) {
            this.drawQueue.updateCommand(i);
        }
        for (int i = 0; i < 13; ++i) {
            if (this.sequenceTimers[i] > 0 && --this.sequenceTimers[i] == 0) {
                this.sequences[i] = 0;
            }
        }
    }

    /** The message band scrolls on one frame. */
    public void tickFade() {
        this.messageBox.advance(1);
    }

    public MenuController getCursor() {
        return this.cursor;
    }

    public void setCursor(MenuController cursor) {
        this.cursor = cursor;
    }

    /** The header above the slots; its mode picks which captions it shows. */
    public static class Header {
        private int mode;

        public void setMode(int value) {
            this.mode = value;
        }
    }

    private static IconSprite icon() {
        IconSprite icon = new IconSprite();
        icon.setSize(48, 48);
        return icon;
    }

    public SlotButton[] getSlotButtons() {
        return this.slotButtons;
    }

    public StateWidget[] getSlotOverlays() {
        return this.slotOverlays;
    }

    public SlotLabel[] getSlotLabels() {
        return this.slotLabels;
    }

    public CloseButton getCloseButton() {
        return this.closeButton;
    }

    public ComponentGroup getOverlayGroup() {
        return this.overlayGroup;
    }

    public CategoryButton[] getCategoryButtons() {
        return this.categoryButtons;
    }

    public PagerButton[] getPagerButtons() {
        return this.pagerButtons;
    }

    public ScrollBar getScrollBar() {
        return this.scrollBar;
    }

    /** Player i's touch area holds its sprite. */
    public DrawState getTabContent(int i) {
        return this.getPlayerLayer(i);
    }

    public IconSprite[] getItemIcons() {
        return this.itemIcons;
    }

    public IconSprite[] getTabIcons() {
        return this.tabIcons;
    }

    public IconSprite[] getTabCursors() {
        return this.tabCursors;
    }

    public StatusWidget getStatusWidget() {
        return this.statusWidget;
    }

    /** The message shown over the command board, or null. */
    public Popup getPopup() {
        return this.popup;
    }

    public DrawList getDrawQueue() {
        return this.drawQueue;
    }

    public ScrollingTiles getMessageBox() {
        return this.messageBox;
    }

    public BackButton getSoundFx() {
        return this.soundFx;
    }

    public AnimationBase[] getIconSets() {
        return this.iconSets;
    }

    public MenuView getKeyBindings() {
        return this.keyBindings;
    }

    public LayerBuilder getMouse() {
        return this.mouse;
    }

    public Stage getTouch() {
        return this.touch;
    }

    public SpriteGroup getResourceLoader() {
        return this.resourceLoader;
    }

    public Transition[] getLabels() {
        return this.labels;
    }

    public Layer[] getButtons() {
        return this.buttons;
    }

    public Effect[] getListBoxA() {
        return this.listBoxA;
    }

    public Effect[] getListBoxB() {
        return this.listBoxB;
    }

    public Effect[] getListBoxC() {
        return this.listBoxC;
    }

    public ContainerNode getMenuState() {
        return this.menuState;
    }

    public BaseDrawable getOverlay() {
        return this.overlay;
    }

    public SliderWidget getHud() {
        return this.hud;
    }

    public DriftNode[] getDialogs() {
        return this.dialogs;
    }

    public LabelNode[] getPanels() {
        return this.panels;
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
        return this.drawQueue.getCommand(this.layerSkill);
    }

    public DrawState getPortraitLayer() {
        return this.drawQueue.getCommand(this.layerCountB);
    }

    /** Player i's sprite, its shadow and its dimmed copy (the label). */
    public DrawState getPlayerLayer(int i) {
        return this.drawQueue.getCommand(this.layerBaseUnit + i);
    }

    public DrawState getEnemyLayer(int i) {
        return this.drawQueue.getCommand(this.layerBaseEnemy + i);
    }

    public DrawState getLabelLayer(int i) {
        return this.drawQueue.getCommand(this.layerIds[i]);
    }

    /** Unit i's damage mark (0 to 12). */
    public DrawState getDamageLayer(int i) {
        return this.drawQueue.getCommand(this.layerDamage + i);
    }

    /** The digits drawn for the round's results, five per unit. */
    public DrawState getStatusLayer(int i) {
        return this.drawQueue.getCommand(this.layerPanel + i);
    }

    /** The three action icons. */
    public DrawState getActionLayer(int i) {
        return this.drawQueue.getCommand(this.layerAction + i);
    }

    public DrawState getExtraLayer() {
        return this.drawQueue.getCommand(this.layerIcon);
    }

    public DrawState getBadgeLayer() {
        return this.drawQueue.getCommand(this.layerBadge);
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

    /**
     * A command list's window as it opens or closes (3 and 4 the magic list, 6 the item list, 13 and
     * 14 the equipment lists): the ids name none of the draw commands (the units' sprites, shadows
     * and copies), so no sprite is hidden.
     */
    public void resetLayer(int id) {
    }

    /**
     * x of cell index in a layout: 5 is the command slots, 10 the 3x3 picker cells, 9 unit index's
     * place on the field (a player's sprite, an enemy's slot) where the battle's sprites are drawn,
     * 0, 1 and 3 the same place: a sprite's point is in the half units the effect scripts work in
     * (they double it and shift it to the screen's centre).
     */
    public int computeX(int index, int layout) {
        if (layout == 0 || layout == 1 || layout == 3 || layout == 9) {
            return (index < 4 ? this.getPlayerLayer(index).getSourceX() : this.enemyUnits[index - 4].x);
        }
        return (int)(layout == 10 ? BattleUiData.cellRects[7 + index].rect.first : BattleUiData.hitRects[14 + index].rect.first);
    }

    public int computeY(int index, int layout) {
        if (layout == 0 || layout == 1 || layout == 3 || layout == 9) {
            return (index < 4 ? this.getPlayerLayer(index).getSourceY() : this.enemyUnits[index - 4].y);
        }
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

    public int getTicks() {
        return this.ticks;
    }

    public void addTicks(int n) {
        this.ticks += n;
    }

    public int getHoldTimer() {
        return this.holdTimer;
    }

    public void addHoldTimer(int n) {
        this.holdTimer += n;
    }

    /** Frames the flags weapon class 8 set stay on (BattleScene clears them at 0). */
    public void setHoldTimer(int frames) {
        this.holdTimer = frames;
    }

    /**
     * Unit i's battle state: 0 to 3 the players, 4 to 12 the enemy slots; 255 (no target) names
     * an empty unit that stands for none.
     */
    public Unit getUnitState(int i) {
        return i < 4 ? this.playerUnits[i] : i < 13 ? this.enemyUnits[i - 4] : this.noUnit;
    }

    public EnemyUnit getPlayerState(int i) {
        return this.playerUnits[i];
    }

    public Enemy getEnemyState(int i) {
        return this.enemyUnits[i - 4];
    }

    /**
     * A player still in the fight: hp left and neither fallen nor stone (flags 1, 2: the "down"
     * bits the agent's moves pass over), so a death or stone status takes it off the side.
     */
    public boolean isPlayerActive(int i) {
        return this.playerUnits[i].currentHp > 0 && (this.playerUnits[i].flags & 3) == 0;
    }

    /** Enemy slot k holds an enemy with hp left that is neither fallen nor stone (flags 1, 2). */
    public boolean isEnemyActive(int k) {
        return this.enemyUnits[k].index != 255 && this.enemyUnits[k].currentHp > 0 && (this.enemyUnits[k].flags & 3) == 0;
    }

    /**
     * Picks a unit of a side that can still be chosen (side 1 the enemies, 0 the players) at
     * random into value[0]; values[0] stays when none is left.
     */
    public void rollEnemyAction(int side, int[] value) {
        int from = side == 1 ? 4 : 0;
        int n = side == 1 ? 9 : 4;
        int start = this.randomBelow(n);
        for (int i = 0; i < n; ++i) {
            int unit = from + (start + i) % n;
            if (this.isUnitSelectable(unit)) {
                value[0] = unit;
                return;
            }
        }
    }

    /**
     * Uniform draw in 0..bound-1; a bound of 0 or less draws 0 (the agent draws below a unit's
     * luck / 2, which is 0 at luck 0 or 1).
     */
    public int randomBelow(int bound) {
        return bound <= 0 ? 0 : (RandomCore.nextInt() & Integer.MAX_VALUE) % bound;
    }

    /**
     * The enemy's death effect starts at tick 0 on its sprites (BattleScreen.stepSlotAnimation);
     * its end empties the slot (resetSlot).
     */
    public void resetEnemy(int k) {
        this.enemyDefeated[k] = true;
        this.enemyCooldowns[k] = 0;
    }

    /**
     * An enemy's held mark (bit 128 of its flags) shows as its sprite's blend; a player (a
     * confusion spell lands on any target) has no such sprite.
     */
    public void setEnemyFlag(int unit, boolean held) {
        if (unit >= 4) this.enemyFlagsA[unit - 4].setBlendEnabled(held);
    }

    /** Shows a status the unit took (bits already in its flags). */
    public void setUnitFlag(int unit, int bits) {
        this.getUnitState(unit).flags |= bits;
    }

    public void clearUnitStatus(int unit) {
        this.getUnitState(unit).flags = 0;
    }

    public void clearUnitEffect(int unit, int bits) {
        this.getUnitState(unit).flags &= ~bits;
    }

    /** The unit's command and the timers of its last action restart. */
    public void resetUnitStats(int unit) {
        this.blinks[unit] = 0;
        this.getUnitState(unit).counter = 0;
    }

    /**
     * As the slot is filled (BattleScreen.applyUnitTemplate) and before each turn, an enemy's
     * preset values stand where the agent reads them: attack (with its attack bonus), speed, luck,
     * the critical rate, the evade taken off the hit rate, the defence taken off the damage and
     * the status its hits carry (effectId, rolled against a player in BattleAgent.prepareAttack).
     */
    public void applyEnemyStats(int k) {
        Enemy u = this.enemyUnits[k];
        u.attack = u.baseAtk + u.bonusA;
        u.speed = u.baseSpd;
        u.luck = u.baseLuck;
        u.maxDamage = u.critical;
        u.defense = u.evade;
        u.shieldValue = u.baseDef;
        u.effectId = u.status;
    }

    /** Every player takes the given action state (11: the party runs). */
    public void setUnitAction(int unit, int state) {
        this.startActionSequence(unit, state);
    }

    /**
     * The player's item action ends: the item it used (selectedTiles: kind, id) leaves the
     * inventory, and the player stands in its slot again.
     */
    public void finishSkillAction(int unit) {
        GameState4.getGame().removeItem(this.selectedTiles[unit].x, this.selectedTiles[unit].y, 1);
        this.resetUnitState(unit);
        this.syncUnitPosition(unit);
    }

    /**
     * The enemy's attack flash: true while it runs (8 frames from the first call), then false
     * once, ready for the next.
     */
    public boolean stepEnemyAnim(int unit) {
        if (this.blinks[unit] == 0) {
            this.blinks[unit] = 8;
        }
        return --this.blinks[unit] > 0;
    }

    /**
     * The acting unit's animation (xs[0]) and sound (ys[0]): a monster's weapon (its preset's, the
     * script of its hit) or a player's weapon picks them.
     */
    public void pickAnim(int[] xs, int[] ys) {
        Unit u = this.getUnitState(this.currentUnit);
        if (this.currentUnit >= 4) {
            xs[0] = this.enemyUnits[this.currentUnit - 4].weapon;
        } else if (u.jobId != 0) {
            xs[0] = u.jobId;
        }
    }

    /** Status tint of player unit (0 none). */
    public void setFade(int unit, int kind) {
        this.fades[unit] = kind;
    }

    public void setLayerColor(int unit, float r, float g, float b) {
        this.layerColors[unit][0] = r;
        this.layerColors[unit][1] = g;
        this.layerColors[unit][2] = b;
    }

    /** Moves the unit's sprite, shadow and label by dx, dy. */
    public void shiftLayer(int unit, int dx, int dy) {
        for (DrawState layer : new DrawState[] {this.getPlayerLayer(unit), this.getEnemyLayer(unit), this.getLabelLayer(unit)}) {
            layer.setSourceX(layer.getSourceX() + dx);
            layer.setSourceY(layer.getSourceY() + dy);
        }
    }

    public void setBlend(boolean blend) {
        this.blend = blend;
    }

    /** The windows over the battlers close while an action plays, and open again after it. */
    public void hideAllEnemies() {
        this.unitsShown = false;
    }

    public void showAllUnits() {
        this.unitsShown = true;
    }

    /** The round's results start: the damage marks of the last one go. */
    public void beginFrame() {
        for (int i = 0; i < 13; ++i) {
            this.getDamageLayer(i).clearVisible();
        }
    }

    public void resetTimer() {
        this.pendingAnim.reset();
    }

    /**
     * Draws the amount for unit target: its five digit layers from layerPanel + target * 5 show the
     * digits right-aligned at the unit's place (tile = digit on the battle icon sheet), least
     * significant first, and the unit's number timer runs. A miss (16) shows no digits.
     */
    public void drawDigits(int target, int flags, int amount) {
        StatCounters timer = this.animations[target];
        timer.minX = 1;
        timer.count = -target;
        timer.total = 28;
        timer.maxY = this.computeY(target, 9);
        timer.maxX = amount;
        byte[] digits = new byte[10];
        int count = (flags & 16) != 0 ? 0 : Math.min(5, BitUtil.writeDigits(digits, amount));
        for (int k = 0; k < count; ++k) {
            DrawState layer = this.getStatusLayer(target * 5 + k);
            layer.setOffsetXValue(digits[k]);
            layer.setSourceX(this.computeX(target, 9) - k * DIGIT_WIDTH);
            layer.setSourceY(timer.maxY);
            layer.markVisible();
        }
    }

    /** The acting unit's name window. */
    public void drawNumberDisplay(int unit) {
        this.uiFrame.value = unit;
    }

    /** The battle menu's phase (0 closed, 25 the magic list). */
    public void advanceMenuPhase(int phase) {
        this.menuPhase = phase;
    }

    /** No enemy's death effect still runs (the agent waits on it after resetEnemy, as BattleScene does). */
    public boolean allEnemiesDefeated() {
        for (int k = 0; k < 9; ++k) {
            if (this.enemyDefeated[k]) {
                return false;
            }
        }
        return true;
    }

    /**
     * A new command round: the round's markers go, the idle count restarts, every unit's sequence
     * stops and the action slots empty.
     */
    public void prepareTurn() {
        this.idleCounter = 0;
        for (int i = 0; i < 13; ++i) {
            this.sequences[i] = 0;
            this.sequenceTimers[i] = 0;
        }
        this.resetActionStates();
    }

    /** The board's animations pause: every unit's running sequence stops (the action slots stay). */
    public void pauseAnimations() {
        for (int i = 0; i < 13; ++i) {
            this.resetUnitState(i);
        }
    }

    /** The thirteen action slots empty (no actor, no target). */
    public void resetActionStates() {
        for (int i = 0; i < this.actionStates.length; ++i) {
            this.actionStates[i].reset();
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

    /**
     * As the record is read (BattleScreen.applyEnemyTemplate), at each command round and before
     * each turn, a player's values derived from the record stand where the agent reads them:
     * attack is lumaBits plus the attack bonus (as BattleAgent.computeCharge builds it), the hit
     * rate residual with its hits cellCount, the evade motion and the defence taken off the damage
     * chroma. The record's agility with its equipment (neighbor) is the turn order's speed (the
     * surprise roll reads it from the record), its luck (flagQ, held in extra) the luck, and its intelligence with
     * its equipment (CostEstimator.lumaCost) the spells' skillPower, its spanT the resist taken off
     * a spell's chance; speed is Unit's, not the item picker value EnemyUnit holds under that name.
     * The record's weapon (group, 0 none) is the agent's jobId: its attack scripts (jobId + 1, the
     * effect tables hold one for each weapon and the bare hand) and the weapons that act (41, 54,
     * 61, 64). Its armour is the agent's weaponId (slot 1, ids 31 to 45: a parry's sound is picked
     * by id - 31, 44 voids a blow one time in three), accessoryId (slot 3, ids 1 to 30) and armorId
     * (slot 4, ids 63 to 75), by the ranges ShopScreen gives the slots.
     */
    public void applyUnitStats(int unit) {
        EnemyUnit u = this.playerUnits[unit];
        u.attack = u.lumaBits + u.bonusA;
        u.atkBonus = u.residual;
        u.hitCount = u.cellCount;
        u.defense = u.motion;
        u.shieldValue = u.chroma;
        ((Unit) u).speed = u.neighbor;
        u.luck = u.extra;
        u.skillPower = CostEstimator.lumaCost(this.units[unit]);
        u.resist = u.spanT;
        u.jobId = this.units[unit].group;
        u.weaponId = this.units[unit].slotItem(1);
        u.accessoryId = this.units[unit].slotItem(3);
        u.armorId = this.units[unit].slotItem(4);
    }

    /**
     * The equipment command's slot list again (runOpeningEvent(8)) as the choice left it: scrolled
     * to row top, the menu cursor on cell left.
     */
    public void applyStats(IntRect2 choice, int unit) {
        this.runOpeningEvent(8);
        this.listTop = choice.top;
        this.getMenuLayer().setSourceX(this.computeX(choice.left, 10));
        this.getMenuLayer().setSourceY(this.computeY(choice.left, 10));
    }

    /** The unit stands in place with no sequence running. */
    public void resetUnitState(int unit) {
        this.sequences[unit] = 0;
        this.sequenceTimers[unit] = 0;
    }

    /** The unit's pose after an action: fallen (1) without hp, else standing (0). */
    public void chooseUnitAction(int unit) {
        this.poses[unit] = this.getUnitState(unit).currentHp > 0 ? 0 : 1;
    }

    /** Monster id floats: drawn 12 higher than its slot. */
    public boolean isAllowedKey(int id) {
        return StatsRegistry.createPreset(id).flying;
    }

    /** The encounter's sound as the battle opens. */
    public void playSoundForClass() {
        this.playCueFor(100);
    }

    /**
     * Player unit's movement flow ends its current step: it stops (delay -1) and stands again
     * without offset.
     */
    public void advanceStateFlow(int unit) {
        FlowState flow = this.stateFlowA[unit];
        flow.delay = -1;
        flow.offsetX = 0;
        flow.offsetY = 0;
        flow.started = false;
    }

    /** Can act this round: hp left and no status that holds it (flags 1, 2, 16, 32). */
    public boolean isUnitActionable(int unit) {
        return this.getUnitState(unit).currentHp > 0 && (this.getUnitState(unit).flags & 51) == 0;
    }

    /**
     * Still standing (a target to pick, a share of the rewards, a pose): a player or an enemy in
     * the fight (isPlayerActive, isEnemyActive), so no stone, fallen or emptied slot; 255 is none.
     */
    public boolean isUnitSelectable(int unit) {
        return unit < 4 ? this.isPlayerActive(unit) : unit < 13 && this.isEnemyActive(unit - 4);
    }

    /** Gives the player its share of the experience; the levels its record reaches wait for levelMap. */
    public void addSpeed(int unit, int experience) {
        this.playerUnits[unit].xp += experience;
        LevelGains.levelUp(this.units[unit], experience, this.gains[unit]);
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

    /**
     * The unit's sprites stand on its place again after a move: a player's sprite and shadow on its
     * x, y, its label 12 to the right, as loadJobIcons puts them. An enemy's sprites are not moved
     * by its sequences: nothing to put back.
     */
    public void syncUnitPosition(int unit) {
        if (unit < 4) {
            EnemyUnit u = this.playerUnits[unit];
            this.getLabelLayer(unit).setSourceX(u.x + 12);
            this.getLabelLayer(unit).setSourceY(u.y);
            for (DrawState layer : new DrawState[] {this.getPlayerLayer(unit), this.getEnemyLayer(unit)}) {
                layer.setSourceX(u.x);
                layer.setSourceY(u.y);
            }
        }
    }

    /** The action's results end (beginFrame's pair): its damage marks go. */
    public void endFrame() {
        this.beginFrame();
    }

    /** The sound cue id. */
    public void playCueFor(int cue) {
        SeManager.resumeSystemSe(cue);
    }

    /**
     * Opens battle window layout id (0 closes them). The magic window (6) and the item window (7)
     * fill the entry grid, three cells a row, for the current player: its spells (its record's
     * eight levels of three, 255 an empty slot), or the places in the bag (saveData.table, as the
     * camp menu reads it) of the items it holds. The equipment window (8) lists the player's five
     * slots: 0 the weapon, 1 to 4 the armour, as the camp menu numbers them.
     */
    public void runOpeningEvent(int id) {
        this.openEvent = id;
        if (id == 0) {
            this.drawCommands.clear();
        } else if (id == 6 || id == 7) {
            Record[] bag = GameState4.getGame().saveData.table.entries;
            this.cells = new int[id == 6 ? 24 : bag.length];
            this.gridColumns = 3;
            this.entryCount = 0;
            this.listTop = 0;
            java.util.Arrays.fill(this.cells, 255);
            for (int i = 0; i < this.cells.length; ++i) {
                if (id == 6) {
                    int spell = this.units[this.currentUnit].grid[i / 3][i % 3] & 255;
                    this.cells[this.entryCount++] = spell == 0 ? 255 : spell;
                } else if (bag[i].first == 1 && bag[i].flag != 0) {
                    this.cells[this.entryCount++] = i;
                }
            }
        } else if (id == 8) {
            this.cells = new int[]{0, 1, 2, 3, 4};
            this.gridColumns = 3;
            this.entryCount = 5;
            this.listTop = 0;
        }
        this.drawActionIcons();
    }

    /**
     * The help line shown under the command windows. Kind 15 opens the equipment command's bag list
     * (its six cells show two rows) for slot value: the places in the bag of the weapons (slot 0)
     * or of the armour worn in that slot (armourSlot) that the player's job may wear (column 1 of
     * intraCostTable or interCostTable holds the jobs' bits, as ShopScreen.drawItemCell reads them),
     * and draws them (drawActionIcons).
     */
    public void setScript(int kind, int value) {
        this.helpKind = kind;
        this.helpValue = value;
        if (kind == 15) {
            this.openEvent = kind;
            EncoderState member = this.units[this.currentUnit];
            int job = 1 << (member.mode % 6 + member.mode / 6 * 8);
            Record[] bag = GameState4.getGame().saveData.table.entries;
            this.cells = new int[bag.length];
            java.util.Arrays.fill(this.cells, 255);
            this.entryCount = 0;
            this.listTop = 0;
            for (int i = 0; i < bag.length; ++i) {
                int item = bag[i].second;
                if (bag[i].flag != 0 && (value == 0 ? bag[i].first == 2 && (CostTableSet.intraCostTable[item][1] & job) != 0
                        : bag[i].first == 3 && armourSlot(item) == value && (CostTableSet.interCostTable[item][1] & job) != 0)) {
                    this.cells[this.entryCount++] = i;
                }
            }
            this.drawActionIcons();
        }
    }

    /** The slot (1 to 4) an armour id is worn in, by its range as ShopScreen.drawItemCell compares them; else 0. */
    static int armourSlot(int item) {
        return item >= 31 && item <= 45 ? 1 : item >= 46 && item <= 62 ? 2 : item >= 1 && item <= 30 ? 3 : item >= 63 && item <= 75 ? 4 : 0;
    }

    /** The current player's command slot empties. */
    public void clearSlot() {
        this.playerUnits[this.currentUnit].command = 255;
    }

    /** Hands the cursor's choice over: the hover goes. */
    public void commitSelection() {
        this.cursor.setPendingIndex(-1);
    }

    /** The players' hp and mp lists of the battle text. */
    public void drawHpBars() {
        this.drawCommands.selectList(5);
    }

    public void drawMpBars() {
        this.drawCommands.selectList(6);
    }

    /** The windows of the round: A after it, B before each action. */
    public void openWindowA() {
        this.runOpeningEvent(1);
    }

    public void openWindowB() {
        this.runOpeningEvent(2);
    }

    /** Round end: the death effects' ticks count down (none runs here: the agent waited for each). */
    public void updateCooldowns() {
        for (int k = 0; k < 9; ++k) {
            if (this.enemyCooldowns[k] > 0) {
                --this.enemyCooldowns[k];
            }
        }
    }

    /** The next round's queue starts empty: every action slot clears. */
    public void buildQueue() {
        this.resetActionStates();
    }

    public void drawTurnOrder() {
        this.drawCommands.selectList(0);
    }

    public void drawCommandList() {
        this.drawCommands.selectList(1);
    }

    /**
     * Draws the open list's entries (magic 6, items 7) on its rows from listTop, as the list opens
     * (runOpeningEvent) and as its pagers scroll it (listInput): texts of the resident font in
     * window 0 under the list's code (2 magic, 1 items: the codes its closers clear). In each of the
     * nine cells, at the cell's text points (BattleUiData's glyphPositions, five a magic cell,
     * numberPositions, four an item cell), the name stands at the second point (the message
     * GameState4.logEvent names by the spell's or the item's id) and its figure (the spell's mp,
     * the count held) at the last. The equipment command's lists (runAlt) draw the same way in list
     * 1, under the codes its states clear: the slot list (8, code 4: cleared as the bag list opens,
     * redrawn by applyStats as it comes back) names the item worn in each of its five cells (the
     * second of cardPositions' three points a cell), the bag list (15, code 2: cleared as it
     * closes) the names and counts of its six cells (cardPositions' four points a cell, from 41).
     */
    public void drawActionIcons() {
        if (this.openEvent < 6 || this.openEvent > 8 && this.openEvent != 15) {
            return;
        }
        int list = this.openEvent < 8 ? 0 : 1;
        int code = this.openEvent == 7 ? 1 : this.openEvent == 8 ? 4 : 2;
        int shown = this.openEvent == 8 ? 5 : this.openEvent == 15 ? 6 : 9;
        boolean magic = this.openEvent == 6;
        GameState4 game = GameState4.getGame();
        Record[] bag = game.saveData.table.entries;
        EncoderState member = this.units[this.currentUnit];
        Dispatcher style = new Dispatcher();
        MusicPlayer.getInstance().setStageRange(list, code);
        for (int k = 0; k < shown && this.listTop * this.gridColumns + k < this.cells.length; ++k) {
            int cell = this.cells[this.listTop * this.gridColumns + k];
            if (cell == 255) {
                continue;
            }
            style.setupAt(1, this.renderer.layerState(0), code);
            if (this.openEvent == 8) {
                Vec2F name = BattleUiData.cardPositions[10 + k * 3].position;
                game.logEvent((int) name.posX, (int) name.posY, list, style, cell == 0 ? 2 : 3, cell == 0 ? member.group : member.slotItem(cell));
                continue;
            }
            Vec2F name = magic ? BattleUiData.glyphPositions[6 + k * 5].position : list == 1 ? BattleUiData.cardPositions[42 + k * 4].position : BattleUiData.numberPositions[10 + k * 4].position;
            Vec2F figure = magic ? BattleUiData.glyphPositions[9 + k * 5].position : list == 1 ? BattleUiData.cardPositions[44 + k * 4].position : BattleUiData.numberPositions[12 + k * 4].position;
            if (magic) {
                game.logEvent((int) name.posX, (int) name.posY, list, style, cell, 0, false);
            } else {
                game.logEvent((int) name.posX, (int) name.posY, list, style, bag[cell].first, bag[cell].second);
            }
            style.setupAt(1, this.renderer.layerState(0), code);
            game.logEvent(magic ? ScoreTableData.tableE[cell][8] : bag[cell].flag, (int) figure.posX, (int) figure.posY, list, style);
        }
    }

    public void drawItemRow(int row) {
        this.drawCommands.selectList(3);
    }

    public void drawStatusIcons(int unit) {
        this.drawCommands.selectList(4);
    }

    /**
     * Picks an enemy, value[0] in 4..12 over the enemies still standing: right and down step to
     * the next one, left and up to the previous, a touch on an enemy's picture takes it. 1 on
     * confirm (or the finger lifted on the picture), 2 on cancel, else 0.
     */
    public int selectTarget(int[] value) {
        return this.pick(value, 4, 13);
    }

    /** Picks a player, value[0] in 0..3, as selectTarget (a touch on the player's sprite). */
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
                if (this.getUnitState(next).currentHp > 0) {
                    value[0] = next;
                    break;
                }
            }
        }
        // A touch on a unit's picture (an enemy's, or a player's sprite) picks it, and lifting the
        // finger on it confirms.
        int[] hit = new int[]{-1};
        int touched = from == 4 ? this.cursor.findButtonHit(hit) : this.cursor.findSlotHit(hit);
        if (hit[0] >= 0) {
            value[0] = from + hit[0];
        }
        if ((touched & 4) != 0) {
            return 1;
        }
        int input = this.readInput();
        return input == 1 || input == 2 ? input : 0;
    }

    /**
     * The magic list's input (listInput): a tapped spell becomes the player's move when the battle
     * allows it (getTileKind's mode 2) and the player has its mp; else it is refused.
     */
    public int readInput() {
        int[] cell = {-1};
        int input = this.listInput(cell);
        if (cell[0] != -1) {
            EnemyUnit unit = this.getPlayerAction();
            if (cell[0] == 255 || GameState4.getGame().getTileKind((short) cell[0], (short) 2) == 0
                    || unit.mp < ScoreTableData.tableE[cell[0]][8]) {
                this.cursor.setPairIndex(-1);
                SeManager.resumeSystemSe(102);
                return 0;
            }
            unit.moveIndex = cell[0];
        }
        return input;
    }

    /**
     * The item list's input (listInput): a tapped item (kind, id) is the one the player uses, its
     * move the ability after the 64 spells (64 + its id, as the camp menu uses it) where the
     * battle allows that (getTileKind's mode 2), else none (0).
     */
    public int handleMoveInput() {
        int[] cell = {-1};
        int input = this.listInput(cell);
        if (cell[0] == 255) {
            this.cursor.setPairIndex(-1);
            return 0;
        }
        if (cell[0] != -1) {
            Record item = GameState4.getGame().saveData.table.entries[cell[0]];
            int ability = 64 + item.second;
            this.selectedTiles[this.currentUnit].x = item.first;
            this.selectedTiles[this.currentUnit].y = item.second;
            this.getPlayerAction().moveIndex = GameState4.getGame().getTileKind((short) ability, (short) 2) != 0 ? ability : 0;
        }
        return input;
    }

    public int handleSkillInput() {
        return this.listInput(new int[1]);
    }

    /**
     * The equipment command's slot list (listInput): the tapped slot is the one the bag list opens
     * for (scriptArg), and the player's statsC keeps the list's place (top its first row, left the slot).
     */
    public int handleItemInput() {
        int[] cell = {-1};
        int input = this.listInput(cell);
        IntRect2 choice = this.getPlayerAction().statsC;
        choice.top = this.listTop;
        if (cell[0] != -1) {
            choice.left = this.scriptArg = cell[0];
        }
        return input;
    }

    /**
     * The equipment command's bag list (listInput): the item picked goes on the record in slot
     * scriptArg, what was worn there back into the bag (CampScene.equip), and the player's values
     * follow the record's equipment as BattleScreen.applyEnemyTemplate reads them.
     */
    public int handleTargetInput() {
        int[] cell = {-1};
        int input = this.listInput(cell);
        EnemyUnit u = this.getPlayerAction();
        u.statsC.top = this.listTop;
        if (cell[0] == 255) {
            this.cursor.setPairIndex(-1);
            return 0;
        }
        if (cell[0] != -1 && input == 1) {
            EncoderState member = this.units[this.currentUnit];
            CampScene.equip(member, this.scriptArg, GameState4.getGame().saveData.table.entries[cell[0]].second);
            u.hp = CostEstimator.scaledMaxHeight(member);
            u.maxMp = CostEstimator.scaledMaxWidth(member);
            u.lumaBits = CostEstimator.lumaScore(member) + u.modA;
            u.residual = CostEstimator.residualCost(member) + u.modB;
            u.chroma = CostEstimator.chromaCost(member) + u.modC;
            u.motion = CostEstimator.motionBits(member) + u.modD;
            u.neighbor = CostEstimator.neighborCost(member);
            u.cellCount = (u.residual / 32 + 1) << (member.group == 0 && (member.mode == 2 || member.mode == 8) ? 1 : 0);
            this.applyUnitStats(this.currentUnit);
        }
        return input;
    }

    /**
     * An open list's input, read as the finger leaves a component of the cursor: the back button
     * (0) gives 253, the close-all button (1) 254, the tabs (4 to 6) 252, 251 and 250 (magic, item,
     * equipment), the pagers (2, 3) scroll the list a row up or down (three rows show, two in the
     * equipment command's bag list) and redraw it; an entry (7 to 15) puts its
     * cell in cell[0] and gives 1 when it was tapped a second time (the cursor's pair is done).
     * Else 1 on confirm (button 1), 2 on cancel (button 2 or the close button), 0.
     */
    private int listInput(int[] cell) {
        int code = this.cursor.getLastActionCode();
        if ((this.cursor.getTouchFlags() & 4) != 0 && code >= 0 && code < 16) {
            if (code == 2 || code == 3) {
                int rows = (this.entryCount + this.gridColumns - 1) / this.gridColumns;
                this.listTop = Math.max(0, Math.min(this.listTop + (code == 2 ? -1 : 1), rows - (this.openEvent == 15 ? 2 : 3)));
                this.drawActionIcons();
            } else if (code >= 7) {
                cell[0] = this.cells == null ? 255 : this.cells[this.listTop * this.gridColumns + code - 7];
                return this.cursor.getPairIndex() == -1 ? 1 : 0;
            }
            return LIST_CODES[code];
        }
        if ((ButtonStateTracker.triggered & 1) != 0) {
            return 1;
        }
        return (ButtonStateTracker.triggered & 2) != 0 ? 2 : 0;
    }
}
