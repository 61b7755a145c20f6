package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.AnimationAsset;
import unnamed.AnimationSprite;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardBattleScene;
import unnamed.GraphicEntity;
import unnamed.NodeList2;
import unnamed.Sprite;
import unnamed.Ssad;
import unnamed.Task;
import unnamed.TriadCard;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/** What the card game's screen shows: the parts its draw checks let through, at the menu, in a battle and at its result. */
@RunWith(RobolectricTestRunner.class)
public class CardScreenTest {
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

    /**
     * The parts each layout draws this frame, by AnimationSprite.draw's check: a NORMAL part not
     * hidden by its frame, shown, on a shown parent part, with a texture and its buffers filled (GL
     * being a no-op here, a buffer counts as filled once its CPU-side data is).
     */
    static Map<AnimationSprite, Set<String>> drawn() {
        Map<AnimationSprite, Set<String>> shown = new IdentityHashMap<>();
        NodeList2 cameras = ReflectionHelpers.getField(AppController.viewManager, "objects");
        for (int c = 0; c < cameras.size(); c++) {
            Object camera = cameras.get(c);
            if (camera == null || !(Boolean) ReflectionHelpers.getField(camera, "enabled"))
                continue;
            NodeList2 entities = ReflectionHelpers.getField(camera, "children");
            for (int e = 0; e < entities.size(); e++) {
                if (!(entities.get(e) instanceof AnimationSprite) || !((GraphicEntity) entities.get(e)).isVisible() || !((AnimationSprite) entities.get(e)).isReady())
                    continue;
                AnimationSprite a = (AnimationSprite) entities.get(e);
                AnimationSprite parent2 = ReflectionHelpers.getField(a, "parent2");
                Set<String> names = new TreeSet<>();
                Object[] parts = ReflectionHelpers.getField(a, "parts");
                for (Object o : parts == null ? new Object[0] : parts) {
                    AnimationSprite.Part p = (AnimationSprite.Part) o;
                    if (p == null || p.node == null || p.node.partType != Ssad.PartType.NORMAL || !p.visible || !p.textureLoaded
                        || (parent2 != null && !parent2.isVisible(ReflectionHelpers.getField(a, "parentKey"))))
                        continue;
                    int hide = ReflectionHelpers.callInstanceMethod(AnimationSprite.class, a, "sampleIntKeys", ClassParameter.from(Ssad.Point2[].class, p.node.hideKeys),
                        ClassParameter.from(int.class, p.frame), ClassParameter.from(int.class, p.node.hideCount));
                    if (hide == 0 && filled(p.uvBufferId[0], p.uvCache) && filled(p.colorBufferId[0], p.colorCache) && filled(p.vertexBufferId[0], p.vertexCache))
                        names.add(p.node.name);
                }
                if (!names.isEmpty())
                    shown.put(a, names);
            }
        }
        return shown;
    }

    private static boolean filled(int id, float[] data) {
        if (id != -1)
            return true;
        for (float f : data == null ? new float[0] : data)
            if (f != 0)
                return true;
        return false;
    }

    /** The drawn parts of the layouts loaded from the path (e.g. "ssa/play/eff_telop_win"). */
    static Set<String> drawn(Map<AnimationSprite, Set<String>> shown, String layout) {
        Set<String> names = new TreeSet<>();
        for (Map.Entry<AnimationSprite, Set<String>> e : shown.entrySet())
            if (String.valueOf(ReflectionHelpers.<String>getField(e.getKey(), "tag")).contains(layout))
                names.addAll(e.getValue());
        return names;
    }

    static Set<String> drawn(Map<AnimationSprite, Set<String>> shown, Sprite sprite) {
        Set<String> names = shown.get(sprite);
        return names == null ? new TreeSet<>() : names;
    }

    /** The black layer's overlay: its alpha where it is shown, else 0. */
    static float overlay() {
        Sprite fade = ReflectionHelpers.getField(TripleTriadScene.blackLayer, "fadeImage");
        return fade != null && fade.isVisible() ? fade.getAlpha() : 0;
    }

    @Test
    public void theMenuASingleBattleAndItsResultAreDrawn() throws Exception {
        // A returning player (its deck the one that beats NPC 2) signs in; the news and NPC 2's
        // notice closed, the menu shows the single page.
        CardSingleBattleTest.returning(100001012, 100001011, 100001008, 100001007, 100001006);
        CardSingleBattleTest.signInAgain(true);
        Task home = CardSingleBattleTest.home(true, 1);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        Task menu = ReflectionHelpers.getField(root, "battleScene");
        frames(2);
        Map<AnimationSprite, Set<String>> shown = drawn();
        System.out.println("menu: overlay " + overlay() + ", drawn " + list(shown));
        assertEquals(0, overlay(), 0.01);
        // The title's loading over, its loading mark is gone (at the menu, in the battle, at the result).
        assertEquals(Set.of(), drawn(shown, "ssa/common/common_loading_s"));
        // The footer's and the page's buttons drawn, the shown tab (the footer's single, the
        // page's difficulty) in its selected state.
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        for (int i = 0; i < 5; i++)
            assertEquals("footer " + i, Set.of(i == 0 ? "selected" : "default"), drawn(shown, (Sprite) ReflectionHelpers.getField(footer[i], "sprite")));
        Button2[] page = ReflectionHelpers.getField(home, "buttons");
        int tab = ReflectionHelpers.<Enum<?>>getField(home, "difficulty").ordinal();
        for (int i = 3; i < 6; i++)
            assertEquals("tab " + i, Set.of(i == 3 + tab ? "selected" : "default"), drawn(shown, (Sprite) ReflectionHelpers.getField(page[i], "sprite")));
        assertEquals(Set.of("default"), drawn(shown, (Sprite) ReflectionHelpers.getField(page[0], "sprite")));
        // The header: its frame, a crystal per life, the name and the message on their text parts.
        Task header = ReflectionHelpers.getField(menu, "menu");
        AnimationAsset[] bar = ReflectionHelpers.getField(header, "sprites");
        assertTrue(drawn(shown, bar[0]).contains("frame_header"));
        for (int i = 1; i <= 5; i++)
            assertEquals(i <= TripleTriadScene.saveData.lifeCount, !drawn(shown, bar[i]).isEmpty());
        Sprite[] texts = ReflectionHelpers.getField(header, "textboxes");
        for (Sprite text : texts) {
            String part = ReflectionHelpers.getField(text, "animationName");
            assertTrue(part, part.startsWith("textbox_") && bar[0].getContentSize(part).x > 0 && bar[0].getContentSize(part).y > 0);
        }

        // NPC 2, the rules' next and the deck's fight tapped: the battle.
        CardSingleBattleTest.pick(home, 2);
        CardBattleScene scene = ReflectionHelpers.getField(root, "duelScene");
        CardSingleBattleTest.untilState(scene, 1500, 10, 13);
        shown = drawn();
        System.out.println("battle: overlay " + overlay() + ", drawn " + list(shown));
        assertEquals(Set.of(), drawn(shown, "ssa/common/common_loading_s"));

        // Each turn of the player: no overlay; the hands' and the board's cards with face and
        // numbers; each side's score part its count; the turn mark on the player's side (on the
        // CPU's turn, on its side); the end's telop.
        AnimationAsset[] sprites = ReflectionHelpers.getField(scene, "sprites");
        TriadCard[] cards = ReflectionHelpers.getField(scene, "cards");
        Set<String> telops = new TreeSet<>();
        int[] turns = new int[2];
        CardSingleBattleTest.dragToTheEnd(root, () -> {
            Map<AnimationSprite, Set<String>> now = drawn();
            for (String word : new String[] { "win", "lose", "draw" })
                if (!drawn(now, "ssa/play/eff_telop_" + word + ".ssa").isEmpty())
                    telops.add(word);
            if (scene.getLayer() == 14) {
                assertEquals(Set.of("turn_enemy"), drawn(now, sprites[8]));
                turns[1]++;
            }
            if (scene.getLayer() != 10)
                return;
            turns[0]++;
            assertEquals(0, overlay(), 0.01);
            assertEquals(Set.of("turn_player"), drawn(now, sprites[8]));
            int blue = 0, red = 0;
            for (TriadCard card : cards) {
                blue += card.getOwner() == TriadCard.CardOwner.BLUE ? 1 : 0;
                red += card.getOwner() == TriadCard.CardOwner.RED ? 1 : 0;
                if (card.isFaceUp() && card.getModel().isVisible())
                    assertTrue(card.getId() + " " + drawn(now, card.getModel()),
                        drawn(now, card.getModel()).containsAll(List.of("card", "hook", "num_0", "num_1", "num_2", "num_3")));
            }
            assertTrue(drawn(now, sprites[6]).contains(blue == 10 ? "number_A" : "number_" + blue));
            assertTrue(drawn(now, sprites[7]).contains(red == 10 ? "number_A" : "number_" + red));
            assertEquals(1, drawn(now, sprites[6]).stream().filter(n -> n.startsWith("number_")).count());
            assertEquals(1, drawn(now, sprites[7]).stream().filter(n -> n.startsWith("number_")).count());
        });
        assertTrue(turns[0] >= 4 && turns[1] >= 4);
        assertEquals(Set.of(TripleTriadScene.settings.getGameResult().name().toLowerCase()), telops);

        // The result: a tap on a free card puts the pick mark on it.
        unnamed.ResultScene result = CardSingleBattleTest.shownResult(root);
        boolean[] free = ReflectionHelpers.getField(result, "cardFree");
        int pick = 0;
        while (!free[pick])
            pick++;
        Vec3 at = ReflectionHelpers.<TriadCard[]>getField(result, "cardObjects")[pick].getPosition();
        MotionEvent tap = CardSingleBattleTest.finger(null, MotionEvent.ACTION_DOWN, at.x, at.y);
        frames(2);
        CardSingleBattleTest.finger(tap, MotionEvent.ACTION_UP, at.x, at.y);
        frames(2);
        shown = drawn();
        System.out.println("result: overlay " + overlay() + ", drawn " + list(shown));
        assertEquals(Set.of(), drawn(shown, "ssa/common/common_loading_s"));
        AnimationAsset check = ReflectionHelpers.<AnimationAsset[]>getField(result, "sceneLayouts")[4 + pick];
        assertEquals(Set.of("check"), drawn(shown, check));
        for (int i = 0; i < 5; i++)
            assertEquals(i == pick, !drawn(shown, ReflectionHelpers.<AnimationAsset[]>getField(result, "sceneLayouts")[4 + i]).isEmpty());
    }

    /**
     * Frames until the battle's first turn (or its rules' roulette, state 9); the layouts among
     * RANDOM and the rules' panel drawn on the way, in the order first drawn.
     */
    static List<String> announced(CardBattleScene scene) throws Exception {
        List<String> announced = new ArrayList<>();
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 1500, start) && scene.getLayer() != 9 && scene.getLayer() != 10 && scene.getLayer() != 13; i++) {
            frames(1);
            Map<AnimationSprite, Set<String>> shown = drawn();
            for (String layout : new String[] { "ssa/play/eff_rule_random.ssa", "ssa/play/eff_rule.ssa" })
                if (!drawn(shown, layout).isEmpty() && !announced.contains(layout))
                    announced.add(layout);
        }
        return announced;
    }

    private static String list(Map<AnimationSprite, Set<String>> shown) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<AnimationSprite, Set<String>> e : shown.entrySet())
            s.append(String.valueOf(ReflectionHelpers.<String>getField(e.getKey(), "tag")).replace("TripleTriad/Animations/", "")).append(e.getValue()).append(' ');
        return s.toString();
    }
}
