package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.awt.Rectangle;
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
import unnamed.CameraRenderer;
import unnamed.CameraState;
import unnamed.CardBattleScene;
import unnamed.GraphicEntity;
import unnamed.GraphicRenderer;
import unnamed.NodeList2;
import unnamed.Rect4;
import unnamed.Sprite;
import unnamed.Ssad;
import unnamed.Task;
import unnamed.TextRenderer2;
import unnamed.TriadCard;
import unnamed.TripleTriadScene;
import unnamed.Vec2;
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
        NodeList2 cameras = ReflectionHelpers.getField(AppController.graphicRenderer, "objects");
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

    /**
     * Every text drawn this frame (shown, ready under its parent, with glyphs and a font), with its box on the screen:
     * its glyph quads take their widths from the font's measures, which the test host gives as about a unit a
     * character, so the box is measured again at its font size (fixedSize where given), about the point its
     * anchor gives, through the camera's viewport.
     */
    static Map<TextRenderer2, Rectangle> texts() {
        Map<TextRenderer2, Rectangle> texts = new java.util.LinkedHashMap<>();
        for (Map.Entry<CameraRenderer, float[]> camera : views().entrySet()) {
            NodeList2 entities = ReflectionHelpers.getField(camera.getKey(), "children");
            for (int e = 0; e < entities.size(); e++) {
                if (!(entities.get(e) instanceof TextRenderer2) || !((TextRenderer2) entities.get(e)).isVisible())
                    continue;
                TextRenderer2 t = (TextRenderer2) entities.get(e);
                if ((ReflectionHelpers.getField(t, "parent") != null && !t.isReady()) || (Integer) ReflectionHelpers.getField(t, "length") <= 0
                    || ReflectionHelpers.getField(t, "font") == null)
                    continue;
                String[] lines = ReflectionHelpers.getField(t, "text").toString().split("\n");
                Vec2 fixed = ReflectionHelpers.getField(t, "fixedSize"), bounds = ReflectionHelpers.getField(t, "textBounds");
                float size = ReflectionHelpers.getField(t, "fontSize"), w = bounds.x, h = Math.max(bounds.y, size * lines.length + 4 * (lines.length - 1));
                java.awt.FontMetrics font = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics()
                    .getFontMetrics(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(Math.max(1f, size)));
                for (String line : lines)
                    w = Math.max(w, font.stringWidth(line));
                if (fixed.x != 0 && fixed.y != 0) {
                    w = fixed.x;
                    h = fixed.y;
                }
                Vec2 pivot = ReflectionHelpers.callInstanceMethod(t, "anchorPoint", ClassParameter.from(int.class, (int) w), ClassParameter.from(int.class, (int) h),
                    ClassParameter.from(TextRenderer2.Anchor.class, ReflectionHelpers.getField(t, "anchor2")));
                texts.put(t, box(camera.getValue(), new float[] { -pivot.x, pivot.y, w - pivot.x, pivot.y - h }, t.getAbsolutePosition(), t.getAbsoluteRotation(),
                    t.getAbsoluteScale()));
            }
        }
        return texts;
    }

    /** The box on the screen of a layout's part as it is drawn this frame (its quad's vertices), else null. */
    static Rectangle part(AnimationSprite sprite, String part) {
        for (Map.Entry<CameraRenderer, float[]> camera : views().entrySet())
            if (ReflectionHelpers.<NodeList2>getField(camera.getKey(), "children").indexOf(sprite) >= 0)
                for (Object o : ReflectionHelpers.<Object[]>getField(sprite, "parts")) {
                    AnimationSprite.Part p = (AnimationSprite.Part) o;
                    if (p != null && p.node != null && p.node.name.equals(part)) {
                        float[] v = p.vertexCache;
                        return box(camera.getValue(), new float[] { v[0], v[1], v[6], v[7] }, p.screenPos, p.worldOffset, p.worldScale);
                    }
                }
        return null;
    }

    /** Asserts each text lies whole on the screen and over no other. */
    static void readable(Map<TextRenderer2, Rectangle> texts) {
        Vec2 screen = AppController.graphicRenderer.pipeline.getScreenSize();
        Rectangle whole = new Rectangle(0, 0, (int) screen.x, (int) screen.y);
        List<Map.Entry<TextRenderer2, Rectangle>> list = new ArrayList<>(texts.entrySet());
        for (int i = 0; i < list.size(); i++) {
            String a = ReflectionHelpers.getField(list.get(i).getKey(), "text").toString();
            assertTrue("\"" + a + "\" at " + list.get(i).getValue() + " off the screen", whole.contains(list.get(i).getValue()));
            for (int j = i + 1; j < list.size(); j++)
                assertTrue("\"" + a + "\" over \"" + ReflectionHelpers.getField(list.get(j).getKey(), "text") + "\"",
                    list.get(i).getValue().intersection(list.get(j).getValue()).isEmpty());
        }
    }

    /** The cameras drawn, in order, each with CameraRenderer.applyViewport's viewport and view rect (x, y, w, h; left, right, bottom, top). */
    private static Map<CameraRenderer, float[]> views() {
        GraphicRenderer vm = AppController.graphicRenderer;
        Vec2 screen = vm.pipeline.getScreenSize();
        float[] view = viewport(vm.getSlot(GraphicRenderer.SlotType.SYSTEM_2D), screen);
        Map<CameraRenderer, float[]> views = new java.util.LinkedHashMap<>();
        NodeList2 cameras = ReflectionHelpers.getField(vm, "objects");
        for (int c = 0; c < cameras.size(); c++) {
            CameraRenderer camera = (CameraRenderer) cameras.get(c);
            if (camera == null || !(Boolean) ReflectionHelpers.getField(camera, "enabled"))
                continue;
            if (ReflectionHelpers.<CameraState>getField(camera, "scene").drawMode == CameraRenderer.DrawMode.DRAW_2D)
                view = viewport(camera, screen);
            views.put(camera, view);
        }
        return views;
    }

    private static float[] viewport(CameraRenderer camera, Vec2 screen) {
        Rect4 r = camera.rotateRect(ReflectionHelpers.<CameraState>getField(camera, "scene").viewRect);
        Vec2 size = camera.computeViewSize();
        float k = Math.max(Math.min(size.x, size.y) / Math.min(screen.x, screen.y), Math.max(size.x, size.y) / Math.max(screen.x, screen.y));
        int w = (int) ((r.right - r.left) / k), h = (int) ((r.top - r.bottom) / k);
        return new float[] { (int) ((screen.x - w) / 2), (int) ((screen.y - h) / 2), w, h, r.left, r.right, r.bottom, r.top, screen.y };
    }

    /** The screen box of corners (x0, y0, x1, y1) through the vertex shader (scale, rotate, translate), the ortho matrix and the viewport. */
    private static Rectangle box(float[] view, float[] corners, Vec3 at, Vec3 rotation, Vec3 scale) {
        double[] x = new double[2], y = new double[2];
        for (int i = 0; i < 2; i++) {
            double sx = scale.x * corners[i * 2], sy = scale.y * corners[i * 2 + 1], rz = Math.toRadians(rotation.z);
            double x1 = (Math.cos(rz) * sx - Math.sin(rz) * sy) * Math.cos(Math.toRadians(rotation.y));
            double y1 = (Math.sin(rz) * sx + Math.cos(rz) * sy) * Math.cos(Math.toRadians(rotation.x));
            x[i] = view[0] + (at.x + x1 - view[4]) / (view[5] - view[4]) * view[2];
            y[i] = view[8] - (view[1] + (at.y + y1 - view[6]) / (view[7] - view[6]) * view[3]);
        }
        return new Rectangle((int) Math.min(x[0], x[1]), (int) Math.min(y[0], y[1]), (int) Math.abs(x[1] - x[0]), (int) Math.abs(y[1] - y[0]));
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
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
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
            // Each text whole on the screen and over no other; each side's name inside its panel.
            Map<TextRenderer2, Rectangle> boxes = texts();
            readable(boxes);
            TextRenderer2[] names = ReflectionHelpers.getField(scene, "nameTexts");
            assertTrue(part(sprites[2], "panel").contains(boxes.get(names[0])) && part(sprites[1], "panel").contains(boxes.get(names[1])));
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
        // Its texts whole on the screen and over no other: the title inside the title bar, the trade
        // rule's line inside the background under the PICK CARDS caption.
        Map<TextRenderer2, Rectangle> boxes = texts();
        readable(boxes);
        AnimationAsset[] layouts = ReflectionHelpers.getField(result, "sceneLayouts");
        assertTrue(part(layouts[17], "frame_title_bar").contains(boxes.get(ReflectionHelpers.getField(result, "resultText"))));
        Rectangle line = boxes.get(ReflectionHelpers.getField(result, "titleText"));
        assertTrue(line + "", part(layouts[13], "bg").contains(line) && line.y >= part(layouts[0], "caption_card_select").getMaxY());
        // Enter tapped: the yes/no's question inside its frame, under none of the asked card, and its yes and no drawn.
        CardGameStartTest.press(ReflectionHelpers.getField(result, "statusPanel"));
        unnamed.YesNoDialog ask = ReflectionHelpers.getField(result, "choiceMenu");
        CardCollectionJobsTest.untilState(ask, 2, 100);
        assertTrue(java.util.Arrays.stream(ReflectionHelpers.<AnimationAsset[]>getField(ask, "buttonEffects")).noneMatch(b -> drawn(drawn(), b).isEmpty()));
        boxes = texts();
        readable(boxes);
        Rectangle question = boxes.get(ReflectionHelpers.getField(ask, "titleText"));
        assertTrue(part(ReflectionHelpers.getField(ask, "background"), "frame_dialog").contains(question));
        assertTrue(part((AnimationSprite) ReflectionHelpers.<TriadCard[]>getField(result, "cardFrontObjects")[0].getModel(), "card").intersection(question).isEmpty());
    }

    @Test
    public void theMenusPagesTheAchievementsAndTheHelpShowTheirTextsWholeInTheirFrames() throws Exception {
        // A returning player with a mail; the footer's tabs tapped in turn: each page's own texts
        // (the header's, and the mail's caption, are checked with the header) whole on the screen, over no other.
        TripleTriadScene root = returningWithAMail();
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        Class<?>[] pages = { unnamed.SingleHomeScene.class, unnamed.MultiHomeScene.class, unnamed.CardHomeScene.class, unnamed.MailHomeScene.class, unnamed.MainMenuScene.class };
        int[] states = { 20, 3, 2, 4, 2 };
        Task page = null;
        for (int i = 0; i < 5; i++) {
            if (i > 0)
                CardGameStartTest.press(footer[i]);
            page = CardMenuJobsTest.untilPage(root, pages[i], states[i]);
            Map<TextRenderer2, Rectangle> texts = own(page);
            if (i == 3) {
                texts.remove(ReflectionHelpers.<TextRenderer2[]>getField(page, "texts")[25]);
                assertEquals(3, texts.size());
            }
            readable(texts);
        }
        // The menu page's Achievements: each row above the footer holds its title over its
        // description, right of its gauge, inside its frame.
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[2]);
        Task board = CardMenuJobsTest.untilPage(root, unnamed.AchievementBoardPage.class, 2);
        Rectangle bottom = part(ReflectionHelpers.<AnimationAsset[]>getField(menu, "frames")[0], "frame_footer");
        AnimationAsset[][] rows = ReflectionHelpers.getField(board, "pageSprites");
        TextRenderer2[][] rowTexts = ReflectionHelpers.getField(board, "pageTextBoxes");
        Map<TextRenderer2, Rectangle> texts = own(board), shown = new java.util.LinkedHashMap<>();
        for (int i = 0; i < rows.length; i++) {
            Rectangle frame = part(rows[i][0], "root");
            if (!rows[i][0].isVisible() || frame.getMaxY() > bottom.y)
                continue;
            Rectangle title = texts.get(rowTexts[i][0]), description = texts.get(rowTexts[i][1]);
            assertTrue(frame.contains(title) && frame.contains(description) && title.getMaxY() <= description.y);
            assertTrue(title.x >= part(rows[i][1], "gem").getMaxX() && description.x >= part(rows[i][1], "gem").getMaxX());
            shown.put(rowTexts[i][0], title);
            shown.put(rowTexts[i][1], description);
        }
        assertTrue(shown.size() >= 8);
        readable(shown);
        // Back to the menu page, its Help: each topic's title in its row; a row tapped opens the
        // dialog, whose title and body of each page lie in its frame.
        CardGameStartTest.press(footer[4]);
        page = CardMenuJobsTest.untilPage(root, unnamed.MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(page, "menuItems")[5]);
        Task help = CardMenuJobsTest.untilPage(root, unnamed.HelpScene.class, 2);
        texts = own(help);
        AnimationAsset[] helpRows = ReflectionHelpers.getField(help, "rowSprites");
        TextRenderer2[] titles = ReflectionHelpers.getField(help, "titleTexts");
        for (int i = 2; i < 4; i++)
            assertTrue(part(helpRows[i], "default").contains(texts.get(titles[i])));
        readable(texts);
        for (int row = 2; row < 4; row++) {
            CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(help, "buttons")[row]);
            Task dialog = ReflectionHelpers.getField(help, "cardChooser");
            CardCollectionJobsTest.untilState(dialog, 2, 100);
            Button2[] arrows = ReflectionHelpers.getField(dialog, "buttons");
            for (int step = 0; step < (row == 2 ? 2 : 1); step++) {
                if (step > 0)
                    CardGameStartTest.press(arrows[1]);
                frames(20);
                texts = own(dialog);
                assertEquals(2, texts.size());
                for (Rectangle box : texts.values())
                    assertTrue(part(ReflectionHelpers.getField(dialog, "background"), "frame_dialog").contains(box));
                readable(texts);
            }
            CardGameStartTest.press(arrows[2]);
            CardCollectionJobsTest.untilState(dialog, 0, 100);
        }
    }

    @Test
    public void theHeadersMessageAndTheMailsAndNameInputsCaptionsLieWholeInTheirFrames() throws Exception {
        // A returning player with a mail; the footer's tabs, then the menu page's name, achievements
        // and help items, tapped in turn: the header's message and name inside the header's frame,
        // mail's caption (its header away) inside the title bar, the name input's caption on the
        // screen, each over no other text.
        TripleTriadScene root = returningWithAMail();
        Task menu = ReflectionHelpers.getField(root, "tripleTriadMenu");
        Task header = ReflectionHelpers.getField(menu, "menu");
        Button2[] footer = ReflectionHelpers.getField(menu, "buttons");
        Class<?>[] pages = { unnamed.SingleHomeScene.class, unnamed.MultiHomeScene.class, unnamed.CardHomeScene.class, unnamed.MailHomeScene.class,
            unnamed.MainMenuScene.class, unnamed.NameInputScene.class, unnamed.AchievementBoardPage.class, unnamed.HelpScene.class };
        int[] states = { 20, 3, 2, 4, 2, 2, 2, 2 }, items = { 1, 2, 5 };
        for (int i = 0; i < pages.length; i++) {
            if (i > 5)
                CardGameStartTest.press(footer[4]);
            if (i > 4)
                CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(CardMenuJobsTest.untilPage(root, unnamed.MainMenuScene.class, 2), "menuItems")[items[i - 5]]);
            else if (i > 0)
                CardGameStartTest.press(footer[i]);
            Task page = CardMenuJobsTest.untilPage(root, pages[i], states[i]);
            Map<TextRenderer2, Rectangle> texts = own(page), mine = own(header);
            Rectangle frame = part(ReflectionHelpers.<AnimationAsset[]>getField(header, "sprites")[0], "frame_header");
            if (i == 3) {
                mine = Map.of(ReflectionHelpers.<TextRenderer2[]>getField(page, "texts")[25], texts.get(ReflectionHelpers.<TextRenderer2[]>getField(page, "texts")[25]));
                frame = part(ReflectionHelpers.<AnimationAsset[]>getField(page, "sprites")[2], "frame_title_bar");
            }
            assertEquals(i == 3 ? 1 : 2, mine.size());
            for (Rectangle box : mine.values())
                assertTrue(box + " in " + frame, frame.contains(box));
            if (i == 5)
                mine.put(ReflectionHelpers.getField(page, "titleText"), texts.get(ReflectionHelpers.getField(page, "titleText")));
            readable(mine);
            for (Rectangle box : mine.values())
                for (Rectangle other : texts.values())
                    assertTrue(box + " over " + other, box == other || box.intersection(other).isEmpty());
        }
    }

    /** A returning player with one mail, at the menu. */
    private static TripleTriadScene returningWithAMail() throws Exception {
        return CardCollectionJobsTest.returning(p -> {
            try {
                p.addMail(7L, "hello", 0, 0, System.currentTimeMillis() / 1000);
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The texts drawn this frame that the task shows. */
    private static Map<TextRenderer2, Rectangle> own(Task owner) {
        Map<TextRenderer2, Rectangle> texts = texts();
        texts.keySet().removeIf(t -> t.getOwner() != owner);
        return texts;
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
