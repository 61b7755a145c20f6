package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.menu;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardCollectionJobsTest.untilState;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.TimeZone;

import com.valvirio.ffportal.googleplay.game.TripleTriad.Scene.Announcement.AnnouncementView;

import unnamed.AnimationSprite;
import unnamed.AnnouncementScene;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.DeviceInfo;
import unnamed.GraphicRenderer;
import unnamed.InquiryMenuScene;
import unnamed.MainMenuScene;
import unnamed.Task;
import unnamed.TripleTriadMenuScene;
import unnamed.TripleTriadScene;
import unnamed.UserPolicyScene;
import unnamed.Vec2;
import unnamed.Vec3;

/** The web pages: terms at the title, news at start-up and from the menu, the law page, the inquiry page. */
@RunWith(RobolectricTestRunner.class)
public class CardInfoPagesTest {
    private static final String WEB = "TripleTriad/Web/";

    @Before
    public void setUp() throws Exception {
        CardGameStartTest.startServer();
        // The server publishes the pages the app ships; the title's download puts them in the bundle.
        for (String page : new String[] { "Info/html/index_en.html", "ToS/html/index_en.html", "AoS/html/index_jp.html" }) {
            InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Data/Raw/" + WEB + page);
            CardGameStartTest.server.putAsset(WEB + page, in.readAllBytes());
            in.close();
        }
    }

    @After
    public void tearDown() throws Exception {
        TripleTriadScene.networkBusy = false;
        AppController.deviceInfo.setLanguage(DeviceInfo.Language.ENGLISH);
        CardGameStartTest.stopAll();
    }

    /** The web view the scene added to the game's screen, once the main looper has built it. */
    static WebView webView() throws Exception {
        for (int i = 0; i < 50; i++) {
            WebView found = find(CardGameStartTest.current.game.get().getWindow().getDecorView());
            if (found != null)
                return found;
            frames(1);
        }
        return null;
    }

    private static WebView find(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }

    private static String bundled(String page) {
        return "file://" + RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/TT/Bundle/Data/Raw/" + WEB + page;
    }

    @Test
    public void theTermsAtTheTitleShowTheTermsPageUntilThePlayerAgrees() throws Exception {
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        Task title = ReflectionHelpers.getField(AppController.getListener(), "titleScene");
        // "User policy" (choice 0) opens the terms page, downloaded with the assets.
        CardCollectionJobsTest.choose(title, "policyDialog", 0);
        untilState(title, 36, 100);
        WebView view = webView();
        assertEquals(bundled("ToS/html/index_en.html"), shadowOf(view).getLastLoadedUrl());
        // Its close button returns to the terms; "agree" (1) records it and goes on.
        Task policy = ReflectionHelpers.getField(title, "policyView");
        for (int i = 0; i < 100 && policy.getLayer() != 3; i++)
            frames(1);
        ReflectionHelpers.<Button2[]>getField(policy, "buttons")[0].decide();
        untilState(title, 34, 100);
        CardCollectionJobsTest.choose(title, "policyDialog", 1);
        for (int i = 0; i < 100 && (title.getLayer() == 34 || title.getLayer() == 35); i++)
            frames(1);
        assertTrue(TripleTriadScene.settings.isStoredFlag());
    }

    /** The menu's open page, once it is of the class and in the state. */
    @SuppressWarnings("unchecked")
    static <T extends Task> T page(Task menu, String field, Class<T> type, int state) throws Exception {
        Task page = null;
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 600, start) && !(type.isInstance(page) && page.getLayer() == state); i++) {
            frames(1);
            page = ReflectionHelpers.getField(menu, field);
        }
        assertEquals(type, page.getClass());
        return (T) page;
    }

    /** Presses the footer button until the open page takes it and leaves. */
    static void footer(TripleTriadMenuScene menu, int button) throws Exception {
        Task page = null;
        for (int i = 0; i < 600 && (page == null || !page.isExited()); i++) {
            page = ReflectionHelpers.getField(menu, "currentPage");
            ReflectionHelpers.<Button2[]>getField(menu, "buttons")[button].decide();
            frames(1);
        }
    }

    /** Whether the button's collision box, where the screen shows it, lies outside the page view's box (pixels). */
    static boolean clearOf(View box, Button2 button) {
        AnimationSprite sprite = ReflectionHelpers.getField(button, "sprite");
        Vec3 at = sprite.getScreenPosition("collision");
        Vec2 half = sprite.getContentSize("collision");
        Vec2 size = AppController.graphicRenderer.pipeline.getScreenSize();
        Vec2 view = AppController.graphicRenderer.getSlot(GraphicRenderer.SlotType.SYSTEM_2D).computeViewSize();
        // As CardGameStartTest.touch maps a point of the game's screen to a pixel.
        float k = Math.max(view.x / size.x, view.y / size.y);
        float left = size.x / 2 + (at.x - half.x / 2) / k, right = size.x / 2 + (at.x + half.x / 2) / k;
        float top = size.y / 2 - (at.y + half.y / 2) / k, bottom = size.y / 2 - (at.y - half.y / 2) / k;
        float x = box.getTranslationX(), y = box.getTranslationY();
        return right <= x || left >= x + box.getLayoutParams().width || bottom <= y || top >= y + box.getLayoutParams().height;
    }

    /** The game started again as a new process starts it (no start-up news shown yet, no day's bonus pending). */
    private static TripleTriadMenuScene startAgain() throws Exception {
        TripleTriadScene.networkBusy = false;
        TripleTriadScene.rewardPending = false;
        CardSingleBattleTest.signInAgain(false);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        TripleTriadMenuScene menu = null;
        for (int i = 0; i < 1500 && menu == null; i++, menu = ReflectionHelpers.getField(root, "tripleTriadMenu"))
            frames(1);
        return menu;
    }

    @Test
    public void theNewsTickedByATapStaysHiddenThatDayAndShowsAgainTheNextDay() throws Exception {
        // The stand-in's clock at noon of this day, so the starts below keep to one day.
        long now = System.currentTimeMillis() / 1000;
        CardGameStartTest.server.clockAhead = 12 * 3600 - (now + TimeZone.getDefault().getOffset(now * 1000) / 1000) % 86400;
        CardSingleBattleTest.returning(100001001, 100001002, 100001003, 100001004, 100001005);
        CardSingleBattleTest.signInAgain(true);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        TripleTriadMenuScene menu = null;
        for (int i = 0; i < 1500 && menu == null; i++, menu = ReflectionHelpers.getField(root, "tripleTriadMenu"))
            frames(1);
        // The day's first start shows the news over the menu: its page view sized as the layout's
        // htmlbox at the display's scale, the page the stand-in published loaded in it.
        AnnouncementScene news = page(menu, "subWindow", AnnouncementScene.class, 2);
        WebView view = webView();
        View box = (View) view.getParent();
        Vec2 html = ReflectionHelpers.<AnimationSprite[]>getField(news, "buttons")[0].getContentSize("htmlbox");
        float scale = AppController.graphicRenderer.pipeline.getDensity();
        assertTrue(html.x > 0 && html.y > 0);
        assertEquals((int) (html.x / scale), box.getLayoutParams().width);
        assertEquals((int) (html.y / scale), box.getLayoutParams().height);
        assertEquals(bundled("Info/html/index_en.html"), shadowOf(view).getLastLoadedUrl());
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Data/Raw/" + WEB + "Info/html/index_en.html");
        assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(bundled("Info/html/index_en.html").substring(7)).toPath()));
        in.close();
        // "Don't show today" ticked by a tap, then close tapped, both apart and clear of the page:
        // the setting keeps the news off with today's date.
        Button2[] buttons = ReflectionHelpers.getField(news, "buttonStates");
        assertTrue(clearOf(box, buttons[0]) && clearOf(box, buttons[1]));
        CardGameStartTest.press(buttons[1]);
        CardGameStartTest.press(buttons[0]);
        frames(2);
        assertTrue(news.isExited());
        assertTrue(!TripleTriadScene.settings.isNews());
        assertEquals(TripleTriadScene.getCurrentDateKey(), TripleTriadScene.settings.getExtraCounter());
        // The footer's menu tab, then the menu page's news item, shows the page again (without the box).
        CardSingleBattleTest.home(false, 1);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(menu, "buttons")[4]);
        MainMenuScene main = (MainMenuScene) CardMenuJobsTest.untilPage(root, MainMenuScene.class, 2);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(main, "menuItems")[0]);
        AnnouncementScene again = page(main, "subScene", AnnouncementScene.class, 2);
        assertEquals(bundled("Info/html/index_en.html"), shadowOf(webView()).getLastLoadedUrl());
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(again, "buttonStates")[0]);
        untilState(main, 2, 100);

        // Started again that day: the menu passes its news check without the news.
        menu = startAgain();
        boolean shown = false;
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 600, start) && menu.getLayer() <= 3; i++) {
            shown |= ReflectionHelpers.getField(menu, "subWindow") instanceof AnnouncementScene;
            frames(1);
        }
        assertTrue(menu.getLayer() > 3 && !shown);
        // The next day's start shows it again.
        CardGameStartTest.server.clockAhead += 86400;
        menu = startAgain();
        page(menu, "subWindow", AnnouncementScene.class, 2);
        assertTrue(TripleTriadScene.settings.isNews());
    }

    @Test
    public void theMenusInquiryPostsToTheServersUrlAndItsLawPageShowsTheCoins() throws Exception {
        TripleTriadMenuScene menu = menu();
        TripleTriadScene.networkBusy = true;
        CardGameServer.Player p = CardGameStartTest.server.getPlayer("player-1");
        p.freeCoins = 120;
        p.paidCoins = 30;
        untilState(menu, 6, 600);
        footer(menu, 4);
        MainMenuScene main = page(menu, "currentPage", MainMenuScene.class, 2);
        Button2[] items = ReflectionHelpers.getField(main, "menuItems");
        // Inquiry (9): the server's urls are asked for; the page posts the player's id and key to
        // the region's url (English: the second, "na").
        items[9].decide();
        InquiryMenuScene inquiry = page(main, "subScene", InquiryMenuScene.class, 1);
        AnnouncementView view = ReflectionHelpers.getField(inquiry, "webView");
        assertEquals(CardGameStartTest.server.getUrl() + "support/na", ReflectionHelpers.getField(view, "postUrl"));
        assertEquals(p.userCode, ReflectionHelpers.getField(view, "userId"));
        assertEquals(p.session, ReflectionHelpers.getField(view, "secretKey"));
        assertTrue(webView() != null);
        ReflectionHelpers.<Button2[]>getField(inquiry, "closeButtonStates")[0].decide();
        untilState(main, 2, 100);

        // In Japanese the policy item (4) offers terms or law; law (1) fills the coin status into its page.
        AppController.deviceInfo.setLanguage(DeviceInfo.Language.JAPANESE);
        items[4].decide();
        untilState(main, 4, 100);
        CardCollectionJobsTest.choose(main, "choiceDialog", 1);
        UserPolicyScene law = page(main, "subScene", UserPolicyScene.class, 3);
        String html = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(": 120<") && html.contains(": 30<"));
        ReflectionHelpers.<Button2[]>getField(law, "buttons")[0].decide();
        untilState(main, 2, 100);
    }
}
