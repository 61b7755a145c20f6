package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The board rules a move against the CPU resolves through (CardBattleScene.addSameTelopAt, as
 * SingleGameScene's AI and the undo run it): plain capture, Revolution, Ace Killer, Same, Plus
 * and the Combo waves after them. Slots are 0 1 2 / 3 4 5 / 6 7 8; edges are left, top, right,
 * bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
    private SingleGameScene game;

    /** Ten cards with ids and serials 100 to 109, blue 0 to 4 and red 5 to 9; only card 0 is in a hand. */
    @Before
    public void board() {
        TripleTriadScene.resetFlagBits();
        CardDataEngine.start();
        TripleTriadScene.touchEffect = new TouchEffect();
        TripleTriadScene.settings = SaveData2.getInstance();
        game = new SingleGameScene();
        for (int i = 0; i < 10; i++) {
            game.cards[i] = (TriadCard) game.attachTo(new TriadCard(), game);
            game.cards[i].id = 100 + i;
            game.cards[i].index = 100 + i;
            game.cards[i].setTypeId(i < 5 ? TriadCard.CardOwner.BLUE : TriadCard.CardOwner.RED);
        }
        game.state5.handCards[0][0] = 100;
        game.state5.currentSide = CardBattleScene.Owner.PLAYER;
    }

    @After
    public void clearRules() {
        AppController.release(); // the engine's singletons CardDataEngine made, bound to this test's activity
        TripleTriadScene.resetFlagBits();
        SaveData2.clearInstance();
    }

    private void red(int card, int slot, int left, int top, int right, int bottom) {
        game.cards[card].setBaseOffset(new Rect4(left, top, right, bottom));
        game.setFieldCard(slot, game.cards[card]);
    }

    /** The player puts card 0 on slot; the number of cards it turned. */
    private int play(int slot, int left, int top, int right, int bottom) {
        game.cards[0].setBaseOffset(new Rect4(left, top, right, bottom));
        return game.addSameTelopAt(slot, game.cards[0]);
    }

    private TriadCard.CardOwner owner(int card) {
        return game.cards[card].getOwner();
    }

    @Test
    public void aHigherEdgeCapturesRevolutionTurnsItAndOneBeatsTenWithAceKiller() {
        red(5, 1, 2, 5, 5, 5);
        assertEquals(1, play(0, 5, 5, 5, 5));
        assertEquals(TriadCard.CardOwner.BLUE, owner(5));

        game.restoreLastState();
        TripleTriadScene.setFlagBit(5);
        assertEquals(0, play(0, 5, 5, 5, 5));
        game.restoreLastState();
        assertEquals(1, play(0, 5, 5, 1, 5));

        game.restoreLastState();
        TripleTriadScene.resetFlagBits();
        red(5, 1, 10, 5, 5, 5);
        assertEquals(0, play(0, 5, 5, 1, 5));
        game.restoreLastState();
        TripleTriadScene.setFlagBit(6);
        assertEquals(1, play(0, 5, 5, 1, 5));
    }

    @Test
    public void sameNeedsTwoEqualEdgesAndItsCapturesComboOn() {
        red(5, 1, 9, 5, 5, 3);
        red(6, 3, 5, 5, 7, 5);
        red(7, 0, 5, 5, 1, 5);
        // Equal edges never beat: nothing turns without Same.
        assertEquals(0, play(4, 7, 3, 1, 1));
        game.restoreLastState();

        TripleTriadScene.setFlagBit(2);
        // Two equal edges turn both cards; the card taken at slot 1 then beats slot 0 (9 > 1).
        assertEquals(3, play(4, 7, 3, 1, 1));
        assertEquals(TriadCard.CardOwner.BLUE, owner(5));
        assertEquals(TriadCard.CardOwner.BLUE, owner(6));
        assertEquals(TriadCard.CardOwner.BLUE, owner(7));

        // One equal edge alone is no Same.
        game.restoreLastState();
        red(6, 3, 5, 5, 8, 5);
        assertEquals(0, play(4, 7, 3, 1, 1));

        // The player's own card 1 counts as one of the two equal edges, but only the rival's turns.
        board();
        TripleTriadScene.setFlagBit(2);
        red(1, 3, 5, 5, 7, 5);
        red(5, 1, 9, 5, 5, 3);
        assertEquals(1, play(4, 7, 3, 1, 1));
        assertEquals(TriadCard.CardOwner.BLUE, owner(5));
    }

    @Test
    public void plusNeedsTwoEqualSums() {
        red(5, 1, 5, 5, 5, 5);
        red(6, 3, 5, 5, 5, 5);
        TripleTriadScene.setFlagBit(3);
        // left 2 + 5 and top 2 + 5 both make 7, though neither edge beats.
        assertEquals(2, play(4, 2, 2, 1, 1));
        game.restoreLastState();
        red(6, 3, 5, 5, 4, 5);
        assertEquals(0, play(4, 2, 2, 1, 1));
    }

    /** The player's card 0 lands on slot; the telop its move opens with (the battle's states 16 and 17). */
    private CardBattleScene.BattleStep telop(int slot, int left, int top, int right, int bottom) {
        game.cards[0].setBaseOffset(new Rect4(left, top, right, bottom));
        game.setFieldCard(slot, game.cards[0]);
        game.placedCards.add(game.cards[0]);
        for (int elapsed = 0; elapsed < 2; elapsed++) {
            game.setElapsed(elapsed);
            game.updateCombinations();
        }
        game.setElapsed(0);
        game.updateBattleStep();
        return game.getStep();
    }

    @Test
    public void theTelopShowsPlusBeforeSameBeforeAceKillerBeforeCombo() {
        for (int rule : new int[] { 2, 3, 6 })
            TripleTriadScene.setFlagBit(rule);
        // Two equal edges whose sums are equal too: Same and Plus, and Plus is shown.
        red(5, 1, 9, 5, 5, 4);
        red(6, 3, 5, 5, 4, 5);
        assertEquals(CardBattleScene.BattleStep.TELOP_OPEN_PLUS, telop(4, 4, 4, 1, 1));
        // Two equal edges with other sums: Same.
        board();
        TripleTriadScene.setFlagBit(2);
        TripleTriadScene.setFlagBit(3);
        TripleTriadScene.setFlagBit(6);
        red(5, 1, 9, 5, 5, 3);
        red(6, 3, 5, 5, 7, 5);
        assertEquals(CardBattleScene.BattleStep.TELOP_OPEN_SAME, telop(4, 7, 3, 1, 1));
        // Same with the player's own card as one of its two: still Same, and the own card stays out.
        board();
        TripleTriadScene.setFlagBit(2);
        red(1, 3, 5, 5, 7, 5);
        red(5, 1, 9, 5, 5, 3);
        assertEquals(CardBattleScene.BattleStep.TELOP_OPEN_SAME, telop(4, 7, 3, 1, 1));
        assertEquals(1, game.telopQueue.size());
        // One beats ten: Ace Killer.
        board();
        TripleTriadScene.setFlagBit(6);
        red(5, 1, 10, 5, 5, 5);
        assertEquals(CardBattleScene.BattleStep.TELOP_OPEN_ACE_KILLER, telop(0, 5, 5, 1, 5));
        // A plain capture turns the card with no telop on the move's own wave, and with Combo on a
        // later wave.
        board();
        red(5, 1, 2, 5, 5, 5);
        assertEquals(CardBattleScene.BattleStep.CARD_REVERSE, telop(0, 5, 5, 5, 5));
        board();
        red(5, 1, 2, 5, 5, 5);
        game.comboCount = 1;
        assertEquals(CardBattleScene.BattleStep.TELOP_OPEN_COMBO, telop(0, 5, 5, 5, 5));
    }
}
