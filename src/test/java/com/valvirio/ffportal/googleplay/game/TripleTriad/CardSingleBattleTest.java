package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardBattleScene;
import unnamed.CardGameServer;
import unnamed.PlayerData;
import unnamed.SaveData2;
import unnamed.Task;
import unnamed.TriadCard;
import unnamed.TripleTriadScene;
import unnamed.Vec2;
import unnamed.Vec3;

/** A single battle against the CPU (the root's layer 4), from the menu's choice to the result. */
@RunWith(RobolectricTestRunner.class)
public class CardSingleBattleTest {
    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.difficulty = unnamed.IconTable.Difficulty.EASY;
        TripleTriadScene.lastSelection = -1;
        TripleTriadScene.networkBusy = false;
        CardGameStartTest.stopAll();
    }

    static TripleTriadScene battle(int... rules) throws Exception {
        return battle(new int[0], rules);
    }

    /**
     * Signs in with the given rules unlocked; the menu then leaves with NPC 2 and deck 1 chosen, as
     * the deck choice does, and the given rules (their flag bits) set.
     */
    static TripleTriadScene battle(int[] unlocked, int... rules) throws Exception {
        return battle(new int[] { 100001001, 100001002, 100001003, 100001004, 100001005 }, unlocked, rules);
    }

    /** The same with the given deck 1. */
    static TripleTriadScene battle(int[] deck, int[] unlocked, int[] rules) throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        java.util.Arrays.fill(TripleTriadScene.saveData.tutorialFlags, -1);
        TripleTriadScene.settings.setStoredFlag(true);
        TripleTriadScene.gameMode = TripleTriadScene.GameMode.SINGLE;
        TripleTriadScene.saveData.unusedDeckSlot = 2;
        TripleTriadScene.difficulty = TripleTriadScene.cardDatabase.findNpc(2).iconLevel;
        TripleTriadScene.resetFlagBits();
        for (int rule : rules)
            TripleTriadScene.setFlagBit(rule);
        for (int rule : unlocked) {
            PlayerData.DateInfo record = new PlayerData.DateInfo();
            record.id = rule;
            record.registDate = TripleTriadScene.elapsedSeconds;
            TripleTriadScene.saveData.singleGameRules.add(record);
        }
        TripleTriadScene.saveData.activeDeckNo = 0;
        for (int i = 0; i < 5; i++)
            TripleTriadScene.saveData.deckCards[0][i] = deck[i];
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        root.setLayerNow(4);
        frames(1);
        return root;
    }

    /** The player's move as a drag ends on a slot: the first hand card to the first free slot. */
    static void play(CardBattleScene scene) {
        ClassParameter<CardBattleScene.Side> player = ClassParameter.from(CardBattleScene.Side.class, CardBattleScene.Side.PLAYER);
        for (int j = 0; j < 5; j++) {
            if (ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "getHandCard", player, ClassParameter.from(int.class, j)) == null)
                continue;
            for (int s = 0; s < 9; s++) {
                if (!(Boolean) ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "isSlotEmpty", ClassParameter.from(int.class, s)))
                    continue;
                ReflectionHelpers.setField(CardBattleScene.class, scene, "selectedFieldSlot", s);
                TriadCard moved = ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "moveHandCard", player, ClassParameter.from(int.class, j), ClassParameter.from(int.class, s));
                ReflectionHelpers.setField(CardBattleScene.class, scene, "lastCardId", moved.getId());
                ReflectionHelpers.<unnamed.NodeList2>getField(scene, "placedCards").add(moved);
                scene.setLayerNow(11);
                return;
            }
        }
    }

    /** The player's move by touch: the first hand card dragged onto the first free slot. */
    static void dragFirst(CardBattleScene scene) throws Exception {
        int hand = 0, slot = 0;
        while (hand(scene, CardBattleScene.Side.PLAYER, hand) == null)
            hand++;
        while (!(Boolean) ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "isSlotEmpty", ClassParameter.from(int.class, slot)))
            slot++;
        drag(scene, hand, slot);
    }

    /** Frames until the root leaves the battle, the player moving whenever it is its turn. */
    static void playOn(TripleTriadScene root, int maxPlaced) throws Exception {
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        for (int i = 0; i < 3000 && root.getLayer() == 4 && placed(scene) < maxPlaced; i++) {
            if (scene.getLayer() == 10 && scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(scene, "pickedHandIndex") == -1)
                play(scene);
            frames(1);
        }
    }

    static int placed(CardBattleScene scene) {
        int n = 0;
        for (int c : (int[]) ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "state5"), "fieldCards"))
            n += c == -1 ? 0 : 1;
        return n;
    }

    @Test
    public void aBattleUsesALifePlaysToItsEndAndGoesToTheResult() throws Exception {
        TripleTriadScene root = battle();
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        playOn(root, 10);
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        // The start sync took a life and gave the battle its id; the NPC's deck came from the server.
        assertEquals(4, player.lifeCount);
        assertEquals(player.battleId, TripleTriadScene.startTime);
        assertEquals(5, root.getLayer());
        // The result is the count of the ten cards' owners, the card left in a hand included.
        int blue = 0, red = 0;
        for (TriadCard card : ReflectionHelpers.<TriadCard[]>getField(scene, "cards")) {
            blue += card.getOwner() == TriadCard.CardOwner.BLUE ? 1 : 0;
            red += card.getOwner() == TriadCard.CardOwner.RED ? 1 : 0;
        }
        assertEquals(10, blue + red);
        assertEquals(blue > red ? TripleTriadScene.BattleResult.WIN : blue < red ? TripleTriadScene.BattleResult.LOSE : TripleTriadScene.BattleResult.DRAW,
            TripleTriadScene.settings.getGameResult());
    }

    /** Picks the first opponent on the single-battle screen that singlePage shows. */
    static TripleTriadScene pickFirstOpponent(int lives) throws Exception {
        TripleTriadScene root = singlePage(lives);
        Task home = CardTutorialTest.page(root);
        ReflectionHelpers.setField(home, "selectedIndex", 0);
        frames(1);
        ReflectionHelpers.<Button2[]>getField(home, "buttons")[0].decide();
        return root;
    }

    /** A finger at a point of the game's screen (world units, y up), as the screen's touch reports it. */
    static MotionEvent finger(MotionEvent event, int action, float x, float y) {
        Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
        float d = AppController.graphicRenderer.pipeline.getDensity();
        if (event == null)
            event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        // The platform reuses one event for a touch's down, moves and up.
        event.setAction(action);
        event.setLocation(x / d + size.x / 2, size.y / 2 - y / d);
        AppController.inputManager.touchInput.onTouchEvent(event);
        return event;
    }

    /** The hand card is pressed where it lies, carried (held 72 above the finger) over the slot's hook and let go. */
    static void drag(CardBattleScene scene, int hand, int slot) throws Exception {
        Vec3 from = hand(scene, CardBattleScene.Side.PLAYER, hand).getPosition();
        Vec3 to = ReflectionHelpers.<unnamed.AnimationAsset[]>getField(scene, "sprites")[5].getBasePosition("hook_center_card_" + (slot + 1));
        MotionEvent touch = finger(null, MotionEvent.ACTION_DOWN, from.x, from.y);
        frames(3);
        finger(touch, MotionEvent.ACTION_MOVE, to.x, to.y - 60);
        frames(2);
        finger(touch, MotionEvent.ACTION_UP, to.x, to.y - 60);
        frames(2);
    }

    @Test
    public void aBattlePlayedByTouchEndsInTheResultWhereTheTappedCardIsTaken() throws Exception {
        // The strongest deck the deck choice lets through (no card twice, one rare): 9-6-5-8, 7-3-1-5 and three plain cards.
        TripleTriadScene root = fight(100001012, 100001011, 100001008, 100001007, 100001006);
        int[] moves = dragToTheEnd(root);
        // Four or five cards dragged with the CPU's moves between them; the win (more than the
        // player's own five blue) holds the captures.
        assertTrue(moves[0] >= 4 && moves[1] >= 3);
        assertEquals(TripleTriadScene.BattleResult.WIN, TripleTriadScene.settings.getGameResult());
        assertEquals(2, CardGameStartTest.server.getPlayer("player-1").opponentId);

        // The result shows the rival's five cards; the fourth is tapped where it lies.
        unnamed.ResultScene result = shownResult(root);
        // Their faces are loaded as ETC1 pictures and drawn from texture 0 of the face part; two
        // different cards show two different pictures.
        TriadCard[] faces = ReflectionHelpers.getField(result, "cardObjects");
        for (TriadCard card : faces) {
            CardAlbumTest.picture(card.getImagePath());
            Object face = ReflectionHelpers.callInstanceMethod(unnamed.AnimationSprite.class, card.getModel(), "findPart", ReflectionHelpers.ClassParameter.from(String.class, "hook"));
            assertTrue(((unnamed.AnimationSprite.Part) face).textureIds[0] != -1);
        }
        int other = 1;
        while (faces[other].getImagePath().equals(faces[0].getImagePath()))
            other++;
        assertFalse(java.util.Arrays.equals(CardAlbumTest.picture(faces[0].getImagePath()), CardAlbumTest.picture(faces[other].getImagePath())));
        int taken = ReflectionHelpers.<int[]>getField(result, "cardIds")[3];
        Integer owned = CardGameStartTest.server.getPlayer("player-1").cards.get(taken);
        take(result, 3);
        // The achievement the win earned shows its dialog; a tap on its enter lets the result return to the menu.
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 600, start) && ReflectionHelpers.getField(TripleTriadScene.achievementManager, "popup") == null; i++)
            frames(1);
        pressWhenOpen(ReflectionHelpers.getField(TripleTriadScene.achievementManager, "popup"), "enterButton");
        CardCollectionJobsTest.untilState(root, 3, 600);
        assertEquals(taken, ReflectionHelpers.<int[]>getField(result, "wonCardIds")[0]);
        assertEquals((owned == null ? 0 : owned) + 1, (int) CardGameStartTest.server.getPlayer("player-1").cards.get(taken));
        // The day's first result brought the day's bonus: the menu (state 27) tells that it went to
        // the mail box, then its count, each closed by a tap on its OK. The menu then takes taps
        // again: the single page's notices of the newly opened NPC 3 and 4, and the footer's mail box.
        Task menu = null, notice = null;
        for (int i = 0; i < 600 && menu == null; i++, menu = ReflectionHelpers.getField(root, "tripleTriadMenu"))
            frames(1);
        for (int n = 0; n < 2; n++) {
            Task shown = notice;
            start = System.currentTimeMillis();
            for (int i = 0; CardGameStartTest.waiting(i, 600, start) && (notice = ReflectionHelpers.getField(menu, "dialog")) == shown; i++)
                frames(1);
            assertEquals(27, menu.getLayer());
            pressWhenOpen(notice, "buttons");
        }
        home(false, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[3]);
        CardInfoPagesTest.page(menu, "currentPage", unnamed.MailHomeScene.class, 4);
    }

    /**
     * The battle played by touch until the root leaves it: each turn the hand card and free slot
     * that capture the most red cards are dragged where they are shown. The player's and the CPU's
     * moves.
     */
    static int[] dragToTheEnd(TripleTriadScene root) throws Exception {
        return dragToTheEnd(root, () -> { });
    }

    /** The same, with what runs beside the game each frame (the other device of a match). */
    static int[] dragToTheEnd(TripleTriadScene root, Runnable beside) throws Exception {
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        int moves = 0, rivalMoves = 0, before = 0;
        for (int i = 0; i < 3000 && root.getLayer() == 4; i++) {
            if (scene.getLayer() == 10 && scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(scene, "pickedHandIndex") == -1) {
                rivalMoves += placed(scene) - before;
                dragBest(scene);
                moves++;
                before = placed(scene);
            }
            beside.run();
            frames(1);
        }
        return new int[] { moves, rivalMoves };
    }

    /** The player's move by touch: the best hand card and free slot (as dragToTheEnd plays), dragged where they are shown. */
    static void dragBest(CardBattleScene scene) throws Exception {
        int[] field = ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "state5"), "fieldCards");
        // The hand card and free slot that capture the most red cards, then whose edges
        // toward free slots are highest (a wall or a card not taken counts 10).
        int hand = -1, slot = -1, best = -1;
        for (int j = 0; j < 5; j++)
            for (int s = 0; s < 9 && hand(scene, CardBattleScene.Side.PLAYER, j) != null; s++) {
                unnamed.Rect4 e = hand(scene, CardBattleScene.Side.PLAYER, j).getTotalOffset();
                float[] mine = { e.left, e.top, e.right, e.bottom };
                int[] next = { s % 3 > 0 ? s - 1 : -1, s - 3, s % 3 < 2 ? s + 1 : -1, s + 3 > 8 ? -1 : s + 3 };
                int score = 0;
                for (int d = 0; d < 4; d++) {
                    unnamed.Rect4 t = next[d] < 0 || field[next[d]] == -1 ? null : fieldCard(scene, next[d]).getTotalOffset();
                    boolean taken = t != null && owner(scene, next[d]) == TriadCard.CardOwner.RED && mine[d] > new float[] { t.right, t.bottom, t.left, t.top }[d];
                    score += taken ? 100 : next[d] >= 0 && t == null ? (int) mine[d] : 10;
                }
                if (field[s] == -1 && score > best) {
                    best = score;
                    hand = j;
                    slot = s;
                }
            }
        TriadCard card = hand(scene, CardBattleScene.Side.PLAYER, hand);
        drag(scene, hand, slot);
        // The card under the finger, not another, lies on the slot it was let go over.
        assertEquals(card, fieldCard(scene, slot));
    }

    /** The result once it shows the rival's five cards to pick from. */
    static unnamed.ResultScene shownResult(TripleTriadScene root) throws Exception {
        unnamed.ResultScene result = null;
        for (int i = 0; i < 600 && (result == null || result.getLayer() != 4); i++, result = ReflectionHelpers.getField(root, "resultScene"))
            frames(1);
        frames(5);
        return result;
    }

    /** The result's shown cards tapped where they lie; enter, yes and the closing OK (buttons) lead to its report. */
    static void take(unnamed.ResultScene result, int... indices) throws Exception {
        for (int index : indices) {
            Vec3 at = ReflectionHelpers.<TriadCard[]>getField(result, "cardObjects")[index].getPosition();
            MotionEvent tap = finger(null, MotionEvent.ACTION_DOWN, at.x, at.y);
            frames(2);
            finger(tap, MotionEvent.ACTION_UP, at.x, at.y);
            frames(2);
        }
        assertEquals(indices.length, (int) ReflectionHelpers.<Integer>getField(result, "cardsPlaced"));
        // Enter, yes and the closing OK, tapped where they are shown, lead to the report of the tapped card.
        CardGameStartTest.press(ReflectionHelpers.getField(result, "statusPanel"));
        pressWhenOpen(ReflectionHelpers.getField(result, "choiceMenu"), "buttons");
        CardCollectionJobsTest.untilState(result, 8, 600);
        pressWhenOpen(ReflectionHelpers.getField(result, "leftTextBox"), "buttons");
        CardCollectionJobsTest.untilState(result, 9, 600);
    }

    /**
     * A returning player, whose record at the server has the tutorial, its achievement and card, the
     * tutorial battle's win (NPC 2 opened, Open and trade ONE unlocked) and deck 0 the given cards,
     * signs in again by taps (the terms and the title); the news' close, the notice of
     * NPC 2, NPC 2, the rules' next and the deck choice's fight are tapped until the battle starts.
     */
    static TripleTriadScene fight(int... deck) throws Exception {
        returning(deck);
        signInAgain(true);
        return pick(home(true, 1), 2);
    }

    /** The game started, the record at the server of the returning player whose deck 0 holds the given cards. */
    static CardGameServer.Player returning(int... deck) throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
        CardGameServer.Player player = CardGameStartTest.server.getPlayer("player-1");
        player.tutorialMain = 3;
        player.tutorialSub = new String(new char[64]).replace('\0', '1');
        for (int card : deck)
            player.cards.put(card, 1);
        player.cards.put(409002001, 1);
        player.achievements.put(409002001, 1L);
        player.decks[0] = deck;
        player.opponents.put(1, new long[] { 1, 1 });
        player.opponents.put(2, new long[2]);
        player.gameRules.put("FULL_OPEN", new long[] { 1, 0, 0 });
        player.tradeRules.put("ONE", new long[] { 1, 0, 0 });
        return player;
    }

    /**
     * Once signed in, the news' close (the day's first sign-in shows it) and the OK of each notice
     * of a newly opened opponent (as many as given) are tapped until the single page waits for a tap.
     */
    static Task home(boolean news, int notices) throws Exception {
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        Task menu = null;
        for (int i = 0; i < 1500 && menu == null; i++, menu = ReflectionHelpers.getField(root, "tripleTriadMenu"))
            frames(1);
        if (news)
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(CardInfoPagesTest.page(menu, "subWindow", unnamed.AnnouncementScene.class, 2), "buttonStates")[0]);
        Task home = CardMenuJobsTest.untilPage(root, unnamed.SingleHomeScene.class, notices > 0 ? 23 : 20);
        for (Task notice = null; notices > 0; notices--) {
            // Each notice is a dialog of its own, shown once the one before has closed.
            long start = System.currentTimeMillis();
            for (int i = 0; CardGameStartTest.waiting(i, 300, start) && (ReflectionHelpers.getField(home, "dialog") == notice || ReflectionHelpers.getField(home, "dialog") == null); i++)
                frames(1);
            notice = ReflectionHelpers.getField(home, "dialog");
            pressWhenOpen(notice, "buttons");
        }
        return CardMenuJobsTest.untilPage(root, unnamed.SingleHomeScene.class, 20);
    }

    /**
     * On the single page the opponent's tab (buttons 3 to 5: easy, normal, hard) unless it is shown,
     * the opponent where the tab shows it, the rules' next and the deck choice's fight are tapped
     * until the battle starts.
     */
    static TripleTriadScene pick(Task home, int npc) throws Exception {
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        unnamed.IconTable.Difficulty tab = TripleTriadScene.cardDatabase.findNpc(npc).iconLevel;
        if (ReflectionHelpers.getField(home, "difficulty") != tab)
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[3 + tab.ordinal()]);
        int slot = 0;
        while (((unnamed.CardData.ConditionData) ReflectionHelpers.<unnamed.NodeList2>getField(home, "filteredList").get(slot)).id != npc)
            slot++;
        Vec3 opponent = ReflectionHelpers.<unnamed.AnimationSprite[]>getField(home, "sprites")[23 + slot].getScreenPosition("collision");
        CardGameStartTest.touch(opponent.x, opponent.y);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[0]);
        Task rules = CardMenuJobsTest.untilPage(root, unnamed.RuleSettingScene.class, 9);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(rules, "ruleButtons")[2]);
        Task choice = CardMenuJobsTest.untilPage(root, unnamed.DeckSelectScene.class, 4);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(choice, "cardSlots")[3]);
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 600, start) && ReflectionHelpers.getField(root, "duelScene") == null; i++)
            frames(1);
        return root;
    }

    @Test
    public void eachTabListsItsOpponentsAndAWinOverEachEndsInAResultConfirmedByTaps() throws Exception {
        // A returning player who beat NPC 2, which opened NPC 3 (hard) and NPC 4 (normal) and
        // unlocked Random Draw and trade THREE; its achievements claimed, so no dialog follows a win.
        // Its deck (the super-rare and one extra-class card, as the deck choice lets through) wins
        // against each: 9-6-5-8, 5-6-2-4, 4-2-4-3, 1-3-3-5, 2-1-4-4.
        CardGameServer.Player player = returning(100001012, 409002001, 100001008, 100001003, 100001007);
        player.opponents.put(2, new long[] { 1, 1 });
        player.opponents.put(3, new long[2]);
        player.opponents.put(4, new long[2]);
        player.gameRules.put("RANDOM_DRAW", new long[] { 1, 0, 0 });
        player.tradeRules.put("THREE", new long[] { 1, 0, 0 });
        for (int id = 1; id <= 6; id++)
            player.achievements.put(id, 1L);
        signInAgain(true);
        // The notices of NPC 3 and 4 leave the normal tab shown; each tab tapped shows its opponents.
        Task home = home(true, 2);
        int[][] listed = { { 1, 2 }, { 4 }, { 3 } };
        for (int tab : new int[] { 2, 0, 1 }) {
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(home, "buttons")[3 + tab]);
            assertEquals(listed[tab].length, (int) ReflectionHelpers.<Integer>getField(home, "visibleCount"));
            for (int i = 0; i < listed[tab].length; i++) {
                assertEquals(listed[tab][i], ((unnamed.CardData.ConditionData) ReflectionHelpers.<unnamed.NodeList2>getField(home, "filteredList").get(i)).id);
                assertTrue(ReflectionHelpers.<unnamed.AnimationSprite[]>getField(home, "sprites")[23 + i].isVisible());
            }
        }
        // Each opponent beaten in turn, the game started again before each but the first; its result
        // asks for the cards of its trade rule once unlocked, else one (NPC 3's THREE; NPC 2's TWO,
        // which the win over NPC 4 unlocked), as many shown pickable, tapped and confirmed.
        int wins = player.wins;
        for (int npc : new int[] { 3, 4, 1, 2 }) {
            if (npc != 3) {
                // The game is closed and started again (a new process has no day's bonus pending;
                // its mail stays at the server).
                TripleTriadScene.rewardPending = false;
                signInAgain(false);
                home = home(false, 0);
            }
            TripleTriadScene root = pick(home, npc);
            dragToTheEnd(root);
            // The hard CPU, which weighs the threat around each free slot, can hold a draw or win:
            // the game is started again and the battle played again, as a player would.
            for (int again = 0; again < 20 && TripleTriadScene.settings.getGameResult() != TripleTriadScene.BattleResult.WIN; again++) {
                player.lifeCount = 5;
                signInAgain(false);
                closeDaysBonus();
                root = pick(home(false, 0), npc);
                dragToTheEnd(root);
            }
            assertEquals("NPC " + npc, TripleTriadScene.BattleResult.WIN, TripleTriadScene.settings.getGameResult());
            assertEquals(npc, player.opponentId);
            unnamed.ResultScene result = shownResult(root);
            int count = ReflectionHelpers.getField(result, "selectedCardCount");
            assertEquals(npc == 3 ? 3 : npc == 2 ? 2 : 1, count);
            boolean[] free = ReflectionHelpers.getField(result, "cardFree");
            int[] picks = java.util.stream.IntStream.range(0, 5).filter(i -> free[i]).limit(count).toArray();
            assertEquals("NPC " + npc, count, picks.length);
            take(result, picks);
            CardCollectionJobsTest.untilState(root, 3, 600);
            assertEquals(++wins, player.wins);
        }
    }

    /** A tap on the first of the dialog's buttons (the field) once the dialog is open. */
    /**
     * A draw's result reaches the server at the next sign-in, and the day's first result brings the
     * day's bonus: each of its dialogs (menu state 27) is closed by a tap on its OK until the page shows.
     */
    static void closeDaysBonus() throws Exception {
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        Task menu = null, closed = null;
        for (int i = 0; i < 1500 && menu == null; i++, menu = ReflectionHelpers.getField(root, "tripleTriadMenu"))
            frames(1);
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 600, start) && CardTutorialTest.page(root) == null; i++) {
            Task dialog = ReflectionHelpers.getField(menu, "dialog");
            if (menu.getLayer() == 27 && dialog != null && dialog != closed)
                pressWhenOpen(closed = dialog, "buttons");
            frames(1);
        }
    }

    static void pressWhenOpen(Task dialog, String buttons) throws Exception {
        CardCollectionJobsTest.untilState(dialog, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(dialog, buttons)[0]);
    }

    static TriadCard fieldCard(CardBattleScene scene, int slot) {
        return ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "getFieldCard", ClassParameter.from(int.class, slot));
    }

    static TriadCard.CardOwner owner(CardBattleScene scene, int slot) {
        return ReflectionHelpers.<TriadCard>callInstanceMethod(CardBattleScene.class, scene, "getFieldCard", ClassParameter.from(int.class, slot)).getOwner();
    }

    /**
     * Wins the tutorial battle (which unlocks Open, the first opponent's rule), then, past the rest of
     * the tutorial (its reward item taken) with the given lives, waits until the menu shows the
     * single-battle screen.
     */
    static TripleTriadScene singlePage(int lives) throws Exception {
        TripleTriadScene root = CardTutorialTest.tutorialBattle();
        java.util.Arrays.fill(TripleTriadScene.saveData.tutorialFlags, -1);
        TripleTriadScene.saveData.cardCounts.put(409002001, 1);
        TripleTriadScene.saveData.lifeCount = lives;
        TripleTriadScene.saveData.lastLifeRefillDt = TripleTriadScene.elapsedSeconds;
        TripleTriadScene.networkBusy = true;
        CardTutorialTest.playOn(root, () -> CardTutorialTest.page(root) != null && CardTutorialTest.page(root).getLayer() == 20 && CardTutorialTest.page(root).getElapsed() >= 5, 1500);
        return root;
    }

    @Test
    public void thePickOfAnOpponentTheRulesAndTheDeckLeadIntoTheBattleAndSpendALife() throws Exception {
        // "next" on the rule settings and "fight" on the deck choice.
        TripleTriadScene root = pickFirstOpponent(5);
        CardTutorialTest.playOn(root, () -> ReflectionHelpers.getField(root, "duelScene") != null, 1500);
        // The fight took a life in the header (its recovery clock starts), the menu left with code 0
        // and the battle's start sync took the server's.
        assertEquals(4, TripleTriadScene.saveData.lifeCount);
        assertEquals(TripleTriadScene.elapsedSeconds, TripleTriadScene.saveData.lastLifeRefillDt, 5.0);
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        assertTrue(scene instanceof unnamed.SingleGameScene);
        untilState(scene, 600, 2);
        assertEquals(4, CardGameStartTest.server.getPlayer("player-1").lifeCount);
    }

    @Test
    public void withoutALifeTheFightOffersTheCrystalShop() throws Exception {
        TripleTriadScene root = pickFirstOpponent(0);
        CardTutorialTest.playOn(root, () -> CardTutorialTest.page(root) instanceof unnamed.DeckSelectScene && CardTutorialTest.page(root).getLayer() == 7, 1500);
        // The fight asks whether to get lives (state 7); yes leaves for the crystal shop (menu state
        // 22), and no battle starts.
        frames(1);
        unnamed.YesNoDialog ask = ReflectionHelpers.getField(CardTutorialTest.page(root), "yesNoDialog");
        for (int i = 0; i < 100 && ask.getLayer() != 2; i++)
            frames(1);
        ReflectionHelpers.<Button2[]>getField(ask, "buttons")[0].decide();
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        CardMenuJobsTest.untilState(menu, 22, 300);
        assertEquals(0, TripleTriadScene.saveData.lifeCount);
        assertEquals(null, ReflectionHelpers.getField(root, "duelScene"));
    }

    @Test
    public void aDeckWithAnEmptySlotIsRefusedBeforeALifeIsSpent() throws Exception {
        TripleTriadScene root = pickFirstOpponent(5);
        TripleTriadScene.saveData.deckCards[0][4] = 0;
        CardTutorialTest.playOn(root, () -> CardTutorialTest.page(root) instanceof unnamed.DeckSelectScene && CardTutorialTest.page(root).getLayer() == 10, 1500);
        // The fight checks the deck first: the rule dialog (state 10), whose OK returns to the choice.
        Task deck = CardTutorialTest.page(root);
        frames(1);
        unnamed.OKDialog refused = ReflectionHelpers.getField(deck, "okDialog");
        for (int i = 0; i < 100 && refused.getLayer() != 2; i++)
            frames(1);
        ReflectionHelpers.<Button2[]>getField(refused, "buttons")[0].decide();
        CardMenuJobsTest.untilState(deck, 4, 100);
        assertEquals(5, TripleTriadScene.saveData.lifeCount);
        assertEquals(null, ReflectionHelpers.getField(root, "duelScene"));
    }

    @Test
    public void anInterruptedBattleResumesAfterARestart() throws Exception {
        TripleTriadScene root = battle();
        playOn(root, 3);
        // The game is closed mid-battle and started again; the title is tapped to sign in.
        signInAgain(false);
        // The title finds the saved single battle and the battle scene takes the resume path (21).
        assertEquals("SingleGameScene (state 21)", CardGameStartTest.last(until("SingleGameScene (state 21)", 600)));
        CardBattleScene scene = ReflectionHelpers.getField(AppController.getListener(), "duelScene");
        for (int i = 0; i < 300 && scene.getLayer() != 10 && scene.getLayer() != 13; i++)
            frames(1);
        // The turn goes on with the cards of the saved turn on the board.
        assertTrue(scene.getLayer() == 10 || scene.getLayer() == 13);
        assertTrue(placed(scene) >= 2);
    }

    /**
     * The game is closed and started again by the returning player (named), who agrees to the terms
     * first if it has not yet, and the title is tapped to sign in.
     */
    static void signInAgain(boolean terms) throws Exception {
        CardGameStartTest.finish();
        PlayerData.reset();
        SaveData2.clearInstance();
        CardGameStartTest.server.getPlayer("player-1").name = "Ann";
        launch();
        signIn(terms);
    }

    /** The started game's player agrees to the terms first if it has not yet, and taps the title to sign in. */
    static void signIn(boolean terms) throws Exception {
        if (terms) {
            assertEquals("TitleScene (state 34)", CardGameStartTest.last(until("TitleScene (state 34)", 1500)));
            frames(1);
            Task dialog = ReflectionHelpers.getField(ReflectionHelpers.getField(AppController.getListener(), "titleScene"), "policyDialog");
            CardMenuJobsTest.untilState(dialog, 2, 100);
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(dialog, "buttons")[1]);
        }
        assertEquals("TitleScene (state 25)", CardGameStartTest.last(until("TitleScene (state 25)", 1500)));
        CardGameStartTest.touch(0, 0);
    }

    @Test
    public void aWinKeptByTheServerLeavesTheNextOpponentOpenAfterARestartAndItsPresetRuleStartsTheBattle() throws Exception {
        // A new player wins the tutorial battle against NPC 1; the game is closed and started again.
        CardTutorialTest.tutorialBattle();
        signInAgain(false);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        // The player document holds the win, NPC 2 opened by it and not played yet, and Open, the
        // rule the win unlocked.
        PlayerData data = TripleTriadScene.saveData;
        assertTrue(CardResultTest.opponent(data, 1).firstWinDate > 0);
        assertEquals(0, CardResultTest.opponent(data, 2).firstPlayDate);
        assertTrue(TripleTriadScene.isStageCleared(TripleTriadScene.GameMode.SINGLE, 0));
        // The tutorial goes on (steps 1 and 2); at step 3 the single-battle screen shows NPC 2 open.
        CardTutorialTest.playOn(root, () -> CardTutorialTest.page(root) instanceof unnamed.SingleHomeScene
            && CardTutorialTest.page(root).getLayer() == 20 && TripleTriadScene.tutorialHelper.hasFlag(2), 3000);
        assertTrue(ReflectionHelpers.<boolean[]>getField(CardTutorialTest.page(root), "opponentEnabled")[1]);
        // Picked, its preset rule Open (a fixed rule for an opponent not played yet) passes the rule
        // settings, and the deck choice starts the battle against it.
        CardTutorialTest.playOn(root, () -> ReflectionHelpers.getField(root, "duelScene") != null, 1500);
        assertTrue(ReflectionHelpers.getField(root, "duelScene") instanceof unnamed.SingleGameScene);
        assertTrue(TripleTriadScene.isFlagBitSet(0));
        untilState(ReflectionHelpers.getField(root, "duelScene"), 600, 2);
        assertEquals(2, CardGameStartTest.server.getPlayer("player-1").opponentId);
    }

    @Test
    public void theCpuPlaysTheBestOrSecondBestScoredMove() throws Exception {
        TripleTriadScene root = battle();
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        // Until the CPU (NPC 2: RUN_IN, level 2) has placed its first card.
        for (int i = 0; i < 1500 && scene.getLayer() != 14; i++) {
            if (scene.getLayer() == 10 && scene.getElapsed() > 0 && (Integer) ReflectionHelpers.getField(scene, "pickedHandIndex") == -1)
                play(scene);
            frames(1);
        }
        assertEquals(14, scene.getLayer());
        unnamed.NodeList2 options = ReflectionHelpers.getField(scene, "candidateList");
        assertTrue(options.size() >= 2);
        for (int i = 1; i < options.size(); i++)
            assertTrue(((CardBattleScene.RankEntry) options.get(i - 1)).score >= ((CardBattleScene.RankEntry) options.get(i)).score);
        int slot = ReflectionHelpers.getField(scene, "selectedFieldSlot");
        assertTrue(slot == ((CardBattleScene.RankEntry) options.get(0)).rank || slot == ((CardBattleScene.RankEntry) options.get(1)).rank);
    }

    @Test
    public void afterATouchTheSystemCancelsADragMadeOfSeparateEventsPlacesTheCard() throws Exception {
        TripleTriadScene root = battle();
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        CardPauseTest.playersTurn(scene, 0);
        int placed = placed(scene);
        // A finger on the first free slot, whose touch the system then cancels with its own event.
        Vec3 to = ReflectionHelpers.<unnamed.AnimationAsset[]>getField(scene, "sprites")[5].getBasePosition("hook_center_card_1");
        finger(null, MotionEvent.ACTION_DOWN, to.x, to.y);
        frames(3);
        finger(null, MotionEvent.ACTION_CANCEL, to.x, to.y);
        frames(3);
        // The first hand card carried onto that slot, its down, move and up each a new event.
        Vec3 from = hand(scene, CardBattleScene.Side.PLAYER, 0).getPosition();
        finger(null, MotionEvent.ACTION_DOWN, from.x, from.y);
        frames(3);
        finger(null, MotionEvent.ACTION_MOVE, to.x, to.y - 60);
        frames(2);
        finger(null, MotionEvent.ACTION_UP, to.x, to.y - 60);
        frames(2);
        assertEquals(placed + 1, placed(scene));
    }

    static TriadCard hand(CardBattleScene scene, CardBattleScene.Side side, int index) {
        return ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "getHandCard", ClassParameter.from(CardBattleScene.Side.class, side), ClassParameter.from(int.class, index));
    }

    static int faceUp(CardBattleScene scene, CardBattleScene.Side side) {
        int n = 0;
        for (int i = 0; i < 5; i++)
            n += hand(scene, side, i) != null && hand(scene, side, i).isFaceUp() ? 1 : 0;
        return n;
    }

    /** Frames until the scene is at one of the states, at most max. */
    static void untilState(CardBattleScene scene, int max, Integer... states) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, max, start) && !java.util.Arrays.asList(states).contains(scene.getLayer()); i++)
            frames(1);
    }

    @Test
    public void threeOpenShowsThreeRivalCardsSwapTradesOneCardAndRandomDrawPlaysTheHandInOrder() throws Exception {
        TripleTriadScene root = battle(1, 4, 7);
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        // The deal is done when the opening swap starts (state 6).
        untilState(scene, 1500, 6);
        int[][] hands = ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "state5"), "handCards");
        int[][] expected = { hands[0].clone(), hands[1].clone() };
        int[] swapped = ReflectionHelpers.getField(scene, "cursorIndex");
        assertEquals(3, faceUp(scene, CardBattleScene.Side.RIVAL));
        // Swap: the two chosen cards trade hand slots and owners; Three Open still shows three.
        expected[0][swapped[0]] = hands[1][swapped[1]];
        expected[1][swapped[1]] = hands[0][swapped[0]];
        untilState(scene, 1500, 7);
        int[][] swappedHands = { hands[0].clone(), hands[1].clone() };
        assertArrayEquals(expected, swappedHands);
        for (int i = 0; i < 5; i++)
            assertEquals(TriadCard.CardOwner.BLUE, hand(scene, CardBattleScene.Side.PLAYER, i).getOwner());
        assertEquals(3, faceUp(scene, CardBattleScene.Side.RIVAL));
        // Random Draw: each hand is reordered by its shuffle (state 7), and only its first card may
        // be played.
        untilState(scene, 1500, 8);
        int[][] order = ReflectionHelpers.getField(scene, "deckShuffle");
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 5; i++)
                assertEquals(swappedHands[side][order[side][i]], hands[side][i]);
        untilState(scene, 1500, 10);
        frames(1);
        assertEquals(0, (int) ReflectionHelpers.callInstanceMethod(CardBattleScene.class, scene, "getHandSlot", ClassParameter.from(CardBattleScene.Side.class, CardBattleScene.Side.PLAYER)));
    }

    @Test
    public void theRandomRuleDrawsUnlockedRulesBesideOpenWhichShowsTheWholeRivalHand() throws Exception {
        // Open, Three Open, Same, Revolution and Ace Killer are unlocked; Open and Random are chosen.
        TripleTriadScene root = battle(new int[] { 0, 1, 2, 5, 6 }, 0, 8);
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        // Before the first turn, RANDOM and then the rules drawn are shown.
        assertEquals(java.util.List.of("ssa/play/eff_rule_random.ssa", "ssa/play/eff_rule.ssa"), CardScreenTest.announced(scene));
        // The roulette drew one or more rules among the unlocked ones, none that excludes a chosen
        // or drawn one (Open and Three Open, Revolution and Ace Killer).
        assertTrue(TripleTriadScene.isFlagBitSet(0) && TripleTriadScene.isFlagBitSet(8));
        assertTrue(!TripleTriadScene.isFlagBitSet(1));
        assertTrue(TripleTriadScene.isFlagBitSet(2) || TripleTriadScene.isFlagBitSet(5) || TripleTriadScene.isFlagBitSet(6));
        assertTrue(!(TripleTriadScene.isFlagBitSet(5) && TripleTriadScene.isFlagBitSet(6)));
        for (int rule : new int[] { 3, 4, 7 })
            assertTrue(!TripleTriadScene.isFlagBitSet(rule));
        // Open: the rival's whole hand is dealt face up.
        assertEquals(5, faceUp(scene, CardBattleScene.Side.RIVAL));
    }
}
