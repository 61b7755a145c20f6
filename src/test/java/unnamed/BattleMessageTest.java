package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle's messages with the values they show, on EffectScriptRunTest's board with the battle
 * font as BattleScene.loadBattleAssets loads it: the font's control codes (its char base plus 10
 * or 11) take the values from the board's message code (BoardScreen.uiFrame), so a message's
 * width counts in the number or name it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleMessageTest {
    private final EffectScriptRunTest runner = new EffectScriptRunTest();
    private BattleSequenceTest battle;

    @After
    public void stopFrames() {
        runner.stopFrames();
        CostTableData.coefTableA[1][7][0] = 0;
    }

    /** A message table of one language and 256 messages, the first ones given. */
    static byte[] messages(String... texts) {
        byte[] all = String.join("", texts).getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(16 + 256 * 4 + all.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(8, 1 | 256 << 8).putInt(12, b.capacity()).position(16 + 256 * 4).put(all);
        for (int i = 0, at = 16 + 256 * 4; i < 256; at += i < texts.length ? texts[i].getBytes(StandardCharsets.UTF_8).length : 0, i++)
            b.putInt(16 + i * 4, at);
        return b.array();
    }

    /**
     * Font data: char base 100; glyph c is c + 1 wide (the table at 280), digit d is glyph d + 1
     * (the table at 260), so the digit d is d + 2 wide.
     */
    static byte[] fontData() {
        ByteBuffer b = ByteBuffer.allocate(350).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) 12).putShort(2, (short) 100);
        for (int d = 0; d < 10; d++)
            b.putShort(260 + 2 * d, (short) (d + 1));
        for (int c = 0; c <= 10; c++)
            b.putShort(280 + 6 * c + 4, (short) (c + 1));
        return b.array();
    }

    /**
     * The battle font: message 1 (a monster fell) shows a name (code 10), 4 (experience) a number
     * (code 11), 14 (an item found) a name; monster 2's name is three of glyph 1. The resident font
     * (the names and numbers): item 5's name is glyphs 1 and 2.
     */
    BoardScreen start() throws Exception {
        byte[] png = NewGameJobTest.png(), fif = fontData(), empty = NewGameJobTest.msg(0, "");
        String name = "n", number = "o"; // codes 110 and 111
        byte[] battleMsg = messages("", name, "", "", number, "", "", "", "", "", "", "", "", "", name);
        List<Object> resident = new ArrayList<>(List.of("fm_extern12US.fif", fif, "fm_extern12US.png", NewGameJobTest.palettedPng()));
        for (String m : new String[] { "key_name", "item_name", "weapon_name", "armor_name", "item_exp", "weapon_exp", "armor_exp", "magic_name", "magic_exp", "value" })
            resident.addAll(List.of(m + ".msg", m.equals("item_name") ? NewGameJobTest.msg(5, "\u0001\u0002") : empty));
        BoardScreen board = runner.startWith(Map.of("fm_extern12US.pck", NewGameJobTest.pack(resident.toArray()),
            "font_battleUS.pck", NewGameJobTest.pack("font_battleUS.png", png, "font_battleUS.fif", fif, "battle_msg.msg", battleMsg,
                "battle_command.msg", empty, "battle_status.msg", empty, "monster_name.msg", NewGameJobTest.msg(2, "\u0001\u0001\u0001"),
                "monster_attack.msg", empty)));
        battle = runner.battle;
        board.bind(new Animator(), new TaskList());
        battle.scene.loadBattleAssets();
        for (EncoderState member : board.units) member.kind = 5; // level 5: 350 experience reaches 6 (ThresholdTable)
        return board;
    }

    /**
     * The victory's messages: the experience share (369 among three: 123, digits 3 + 4 + 5 wide) and
     * the item found (item 5's name of the resident font's item page, glyphs 2 + 3 wide).
     */
    @Test
    public void theVictoryMessagesShowTheShareAndTheItemsName() throws Exception {
        BoardScreen board = start();
        for (int i = 0; i < 4; ++i) board.playerUnits[i].currentHp = i == 1 ? 0 : 10; // three survivors
        board.score = 369;
        board.slots[0].category = 1;
        board.slots[0].itemIndex = 7;
        CostTableData.coefTableA[1][7][0] = 5;
        ButtonStateTracker.triggered = 1;
        int steps = 0;
        while (!battle.sequence.stepReset()) assertTrue(++steps < 200);
        assertEquals(12, board.drawCommands.getStatusIndexed(4));
        assertEquals(5, board.drawCommands.getStatusIndexed(14));
    }

    /**
     * A level-up (member 2, whose record names row 3 of the names font, as the save and menu
     * screens lay the names out): its message names the member by that row (the first font, mode 2).
     */
    @Test
    public void aLevelUpsMessageNamesItsMembersRow() throws Exception {
        BoardScreen board = start();
        for (int i = 0; i < 4; ++i) board.playerUnits[i].currentHp = 10;
        board.units[2].size = 3;
        board.units[2].total = ThresholdTable.thresholds[5] - 1;
        board.score = 4;
        ButtonStateTracker.triggered = 1;
        int steps = 0;
        while (board.levelsA[2] != 4) {
            battle.sequence.stepReset();
            assertTrue(++steps < 200);
        }
        battle.sequence.stepReset();
        assertEquals(2, board.uiFrame.mode);
        assertEquals(3, board.uiFrame.value);
    }

    /**
     * A monster falls (BattleAgent.stepItem): its message is measured with the monster's name,
     * three glyphs 2 wide: 6 wide and 3 characters long.
     */
    @Test
    public void aFallenMonstersMessageMeasuresItsName() throws Exception {
        BoardScreen board = start();
        board.enemyUnits[0].index = 2;
        BattleAgent agent = new BattleAgent(board);
        int steps = 0;
        while (board.drawCommands.getStatusIndexed(1) == 0) {
            agent.stepItem(4);
            assertTrue(++steps < 50);
        }
        assertEquals(6, board.drawCommands.getStatusIndexed(1));
        assertEquals(3, board.drawCommands.getStatus(1));
    }
}
