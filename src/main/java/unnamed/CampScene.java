package unnamed;

import com.valvirio.android_googleplay.finalfantasy.ff1.src.main;

/**
 * The camp menu the field opens with its menu button (MainMenuPanel.open). The party panel shows
 * the four members; the commands are UiLayout's sequence 0 (60 items, 61 magic, 62 equipment, 63
 * save, 65 mini map, 66 close), the bag a page of sequence 1 (cells 16-24), a member is chosen from
 * sequence 5 (rows 25-28, the rows MenuEffectPlayer's pckOffsets draw at), spells from sequence 7
 * (cells 83-88: two levels of three, 52/53 turn the page) and the five equipment slots from
 * sequence 10 (cells 29-33: weapon, armour 1-4). Id 1 goes back one step everywhere.
 */
public class CampScene extends FadeTransition {
    // What the buttons show: 0 commands, 1 bag, 2 item target, 3 caster, 4 spells, 5 spell target,
    // 6 member to equip, 7 slots, 8 bag entries for a slot.
    private int state;
    private boolean closed;
    private int result;
    private int member;
    private int page;
    private int slot;
    private int bagType;
    private int bagPage;
    private int spell;
    private int effectTarget;
    private boolean redraw;
    // The commands in the order of their labels: sequence 0's buttons clear of the menu button (59 under
    // it) and of the party panel (64 on it).
    private static final int[] COMMANDS = { 60, 61, 62, 63, 65, 66 };
    private Record[] rows = new Record[9];
    private WidgetList buttons = new WidgetList();
    private MainMenuPanel panel;
    private TextRenderer text = new TextRenderer();
    private Dispatcher textStyle = new Dispatcher();
    private FontFace face = new FontFace();
    private MenuEffectPlayer effect = new MenuEffectPlayer();
    private int[] effectParam = new int[1];

    /** 0, or 2 when a spell of kind 2 (getTileKind) took the party out of where it stands. */
    public int getResult() {
        return result;
    }

    /** The field's touch handler rests while the camp reads its own buttons. */
    public CampScene() {
        ButtonStateTracker.push(null);
    }

    @Override
    protected void onFadeStart() {
        DiagnosticLog.log("Camp");
        if (!DoubleBufferUtils.loadLocalizedFont(text, "fm_save_load", new String[] { "camp_cmd.msg" }, (short) 1)) {
            Assert.check(false, "CampScene: the command font did not load");
        }
        text.isLoaded();
        text.selectPage(0);
        text.setFontFace(face);
        panel = new MainMenuPanel();
        panel.initWindow(15);
        panel.setListener(Engine.getInstance().getRenderer());
        panel.notifyPressedAt(); // drawn on its frame's layer; the loop below updates it
        panel.setSprite(text);
        effect.setParams(null, effectParam);
        buttons.loadLayout(0);
        buttons.setAnchor(Engine.getInstance().getRenderer(), 3);
        show(0, 0);
    }

    @Override
    protected void onFadeMiddle() {
        while (!closed || effect.isPlaying()) {
            GameState4.getGame().updateClock();
            ButtonStateTracker.update();
            BitUtil.reset();
            Widget pressed = buttons.updateSelection();
            buttons.tickItems();
            // 255: no sound asked for; an effect's script hands its sound on through effectParam.
            effectParam[0] = 255;
            if (effect.isPlaying()) {
                effect.update((short) effectTarget);
                if (!effect.isPlaying()) {
                    effect.release();
                }
                if (effectParam[0] != 255) {
                    SeManager.resumeSystemSe(effectParam[0]);
                }
            } else if (pressed != null && (pressed.getFlags() & 32) == 0 && (pressed.getFlags() & 128) != 0) {
                SeManager.resumeSystemSe(101);
                choose(pressed.getOwnerId());
            }
            panel.update();
            if (redraw) {
                drawTexts();
                redraw = false;
            }
            waitFrame(true);
        }
    }

    @Override
    protected void onFadeEnd() {
        buttons.setActive(false);
        buttons.clear();
    }

    @Override
    public void unlinkPalette() {
        super.unlinkPalette();
        effect.release();
        panel.notifyReleasedAt();
        panel.release();
        text.close();
        ButtonStateTracker.pop();
        main.collectGarbage();
    }

    /** Lays out sequence for state next and lets its buttons take touches; its texts follow the party's. */
    private void show(int next, int sequence) {
        state = next;
        buttons.setLayout(sequence);
        buttons.setActive(false);
        // The panel's activation clears the texts of codes 0-100 and redraws the party.
        panel.setActive(true);
        text.removeByCode(0, 100);
        redraw = true;
    }

    /**
     * The texts of the buttons shown (code 1): the commands' labels (camp_cmd.msg's first
     * messages), the bag's names and counts, the spells' names, the worn equipment's names.
     */
    private void drawTexts() {
        GameState4 game = GameState4.getGame();
        EncoderState who = game.saveData.states[member];
        textStyle.setupAt(1, 7, 1);
        for (int i = 0; i < 9; i++) {
            Rect2 r;
            switch (state) {
                case 0:
                    if (i < COMMANDS.length) {
                        r = UiLayout.getButton(COMMANDS[i]).rect;
                        text.updateState(r.x + 8, r.y + 8, Assert.getText(i), textStyle);
                    }
                    break;
                case 1:
                case 8:
                    if (rows[i] != null) {
                        r = UiLayout.getButton(16 + i).rect;
                        game.logEvent(r.x + 8, r.y + 8, 0, textStyle, rows[i].first, rows[i].second);
                        game.logEvent(rows[i].flag, r.x + r.width - 24, r.y + 30, 0, textStyle);
                    }
                    break;
                case 4:
                    if (i < 6) {
                        r = UiLayout.getButton(83 + i).rect;
                        game.logEvent(r.x + 6, r.y + 8, 0, textStyle, who.grid[page * 2 + i / 3][i % 3], 0, false);
                    }
                    break;
                case 7:
                    if (i < 5) {
                        r = UiLayout.getButton(29 + i).rect;
                        game.logEvent(r.x + 6, r.y + 8, 0, textStyle, i == 0 ? 2 : 3, i == 0 ? who.group : who.slotItem(i));
                    }
                    break;
            }
        }
    }

    /** Fills the bag's cells with the entries of type (1 items, 2 weapons, 3 armour); empty cells take no touch. */
    private void showBag(int next, int type) {
        show(next, 1);
        Record[] bag = GameState4.getGame().saveData.table.entries;
        bagType = type;
        int n = 0;
        // Pages of nine: the entries before this page are skipped.
        for (int i = 0, skip = bagPage * rows.length; i < 186 && n < rows.length; i++) {
            if (bag[i].first == type && bag[i].flag != 0 && skip-- <= 0) {
                rows[n++] = bag[i];
            }
        }
        // A page emptied by using its last entry shows the one before.
        if (n == 0 && bagPage > 0) {
            bagPage--;
            showBag(next, type);
            return;
        }
        for (int i = n; i < rows.length; i++) {
            rows[i] = null;
            buttons.setItemFlag(16 + i, true);
        }
    }

    private void choose(int id) {
        GameState4 game = GameState4.getGame();
        if (id == 1) {
            // Back one step: a member's choice returns to the list it came from.
            switch (state) {
                case 2: showBag(1, bagType); break;
                case 4: show(3, 5); break;
                case 5: show(4, 7); break;
                case 8: show(7, 10); break;
                default: show(0, 0); break;
            }
            return;
        }
        switch (state) {
            case 0:
                switch (id) {
                    case 60:
                        bagPage = 0;
                        showBag(1, 1);
                        break;
                    case 61: show(3, 5); break;
                    case 62: show(6, 5); break;
                    case 63:
                        // The save screen (mode 3, which shows camp_cmd.msg as well).
                        SaveLoadLauncher.runSaveLoad((short) 3);
                        show(0, 0);
                        break;
                    case 65:
                        MiniMapLauncher.open();
                        show(0, 0);
                        break;
                    case 66: closed = true; break;
                }
                break;
            case 1:
            case 8:
                // The arrows page through the bag; down only while this page is full.
                if (id == 54 && bagPage > 0 || id == 55 && rows[rows.length - 1] != null) {
                    bagPage += id == 54 ? -1 : 1;
                    showBag(state, bagType);
                    break;
                }
                if (state == 8) {
                    if (id >= 16 && id <= 24 && rows[id - 16] != null) {
                        equip(game.saveData.states[member], slot, rows[id - 16].second);
                        show(7, 10);
                    }
                    break;
                }
                if (id >= 16 && id <= 24 && rows[id - 16] != null) {
                    slot = id - 16;
                    show(2, 5);
                }
                break;
            case 2:
                if (id >= 25 && id <= 28) {
                    useItem(rows[slot], id - 25);
                }
                break;
            case 3:
                if (id >= 25 && id <= 28) {
                    member = id - 25;
                    page = 0;
                    show(4, 7);
                }
                break;
            case 4:
                if (id == 52 || id == 53) {
                    // Four pages of two spell levels.
                    page = (page + (id == 52 ? 3 : 1)) % 4;
                    show(4, 7);
                } else if (id >= 83 && id <= 88) {
                    int level = page * 2 + (id - 83) / 3;
                    spell = game.saveData.states[member].grid[level][(id - 83) % 3];
                    int kind = spell == 0 ? 0 : game.getTileKind((short) spell, (short) 1);
                    // A fallen caster (0 HP, shown grey on the panel) casts nothing.
                    if (kind == 0 || game.saveData.states[member].limitX == 0
                            || game.saveData.states[member].offsetX < ScoreTableSet.tableE[spell][8]) {
                        SeManager.resumeSystemSe(102);
                    } else if (kind == 2) {
                        game.saveData.states[member].offsetX -= ScoreTableSet.tableE[spell][8];
                        result = 2;
                        closed = true;
                    } else {
                        show(5, 5);
                    }
                }
                break;
            case 5:
                if (id >= 25 && id <= 28) {
                    game.saveData.states[member].offsetX -= ScoreTableSet.tableE[spell][8];
                    apply(spell, id - 25);
                    show(4, 7);
                }
                break;
            case 6:
                if (id >= 25 && id <= 28) {
                    member = id - 25;
                    show(7, 10);
                }
                break;
            case 7:
                if (id >= 29 && id <= 33) {
                    slot = id - 29;
                    bagPage = 0;
                    showBag(8, slot == 0 ? 2 : 3);
                }
                break;
        }
    }

    /**
     * An item works as the ability after the 64 spells (64 + its id): usable here when
     * getTileKind gives it a kind in the camp; one is used up.
     */
    private void useItem(Record item, int target) {
        GameState4 game = GameState4.getGame();
        int ability = 64 + item.second;
        if (game.getTileKind((short) ability, (short) 1) == 0) {
            SeManager.resumeSystemSe(102);
            return;
        }
        apply(ability, target);
        game.removeItem(item.first, item.second, 1);
        showBag(1, 1);
    }

    /**
     * Applies an ability's effect (coefTableB column 5, the code MenuEffectPlayer plays) with its
     * power (tableE column 2) and starts the effect on the target's row. Cure and its stronger forms
     * heal one member, Heal and its stronger forms the whole party; the ethers give back MP, the
     * elixirs fill both (the last for the whole party), the cure-all clears the states and the
     * HP and MP boosts raise the maximum.
     */
    private void apply(int ability, int target) {
        GameState4 game = GameState4.getGame();
        int code = CostTableSet.coefTableB[ability][5];
        int power = ScoreTableSet.tableE[ability][2];
        for (int i = 0; i < 4; i++) {
            boolean all = code == 12 || code == 20 || code == 28 || code == 98;
            if (i != target && !all) {
                continue;
            }
            switch (code) {
                case 1: case 9: case 17: case 25: case 12: case 20: case 28:
                    // A fallen member (0 HP) is not healed.
                    if (game.saveData.states[i].limitX != 0) {
                        game.healUnit(i, power);
                    }
                    break;
                case 94: case 95: case 96:
                    game.addUnitEnergy(i, power);
                    break;
                case 97: case 98:
                    game.healUnit(i, CostEstimator.scaledMaxHeight(game.saveData.states[i]));
                    game.addUnitEnergy(i, CostEstimator.scaledMaxWidth(game.saveData.states[i]));
                    break;
                case 99:
                    // Bits 1-6 of level: the states the party panel shows in cyan.
                    game.saveData.states[i].level &= ~0x7e;
                    break;
                case 100:
                    game.saveData.states[i].limitY += power;
                    break;
                case 103:
                    game.saveData.states[i].offsetY += power;
                    break;
            }
        }
        effectTarget = target;
        effect.load();
        effect.start(code, target);
        effect.setActive(true);
    }

    /** Puts the bag's weapon (slot 0) or armour (slots 1-4) on; what was worn goes back into the bag. */
    static void equip(EncoderState member, int slot, int id) {
        GameState4 game = GameState4.getGame();
        int type = slot == 0 ? 2 : 3;
        int worn = slot == 0 ? member.group : member.slotItem(slot);
        game.removeItem(type, id, 1);
        if (worn != 0) {
            game.addItem(type, worn, 1);
        }
        switch (slot) {
            case 0: member.group = (byte) id; break;
            case 1: member.subgroupV = (byte) id; break;
            case 2: member.subgroupW = (byte) id; break;
            case 3: member.subgroupX = (byte) id; break;
            case 4: member.subgroupY = (byte) id; break;
        }
    }
}
