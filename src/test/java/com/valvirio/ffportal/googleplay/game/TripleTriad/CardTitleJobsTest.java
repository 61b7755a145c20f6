package com.valvirio.ffportal.googleplay.game.TripleTriad;

import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.frames;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.last;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.launch;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.scene;
import static com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.valvirio.ffportal.googleplay.PortalTestSupport;

import unnamed.AnimationSprite;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.Dialog2;
import unnamed.MaintenanceScene;
import unnamed.Purchase;
import unnamed.TextRenderer2;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/** The title's jobs against the game server stand-in: login and asset download, maintenance, a dropped connection. */
@RunWith(RobolectricTestRunner.class)
public class CardTitleJobsTest {
    private CardGameServer server;

    @Before
    public void setUp() throws Exception {
        server = CardGameStartTest.server = new CardGameServer(0, "/tt/");
        System.setProperty("tt.server.url", server.getUrl());
        server.putAsset("TripleTriad/Web/Maintenance/index.html", "<p>maintenance</p>".getBytes("UTF-8"));
    }

    @After
    public void tearDown() throws Exception {
        CardGameStartTest.finish();
        server.stop();
        System.clearProperty("tt.server.url");
    }

    private static File bundled(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "TT/Bundle/Data/Raw/" + name);
    }

    @Test
    public void loginDownloadsNewAssetsAndLoadsThePlayerAndTheSheets() throws Exception {
        launch();
        List<String> seen = until("TitleScene (state 34)", 1500);
        assertEquals("TitleScene (state 34)", last(seen));
        // The asset check found a newer version with a file: it was downloaded (state 7), its MD5
        // checked, and the version recorded.
        assertTrue(seen.contains("TitleScene (state 7)"));
        assertArrayEquals("<p>maintenance</p>".getBytes("UTF-8"), Files.readAllBytes(bundled("TripleTriad/Web/Maintenance/index.html").toPath()));
        assertEquals(1, TripleTriadScene.settings.getAssetVersion());
        // The server gave the new player a user code; the player document and the sheets are in.
        assertEquals(server.getPlayer("player-1").userCode, TripleTriadScene.saveData.emptyName.getValue());
        assertEquals(5, TripleTriadScene.saveData.lifeCount);
        assertTrue(TripleTriadScene.cardDatabase.getCards().size() > 0);
    }

    @Test
    public void anUnfinishedStorePurchaseIsConsumedAndItsReceiptVerified() throws Exception {
        // The store holds a paid, unconsumed purchase of the store item gil_100 (item_store_info).
        PortalTestSupport.putPurchase(RuntimeEnvironment.getApplication(), new Purchase(
            "{\"orderId\":\"GPA.1\",\"packageName\":\"p\",\"productId\":\"gil_100\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"t1\"}", "sig"));
        launch();
        List<String> seen = until("TitleScene (state 34)", 1500);
        assertEquals("TitleScene (state 34)", last(seen));
        // Owned (14), consumed (15), a transaction opened for it (16), its receipt verified (17).
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("TitleScene (state 15)", "TitleScene (state 16)", "TitleScene (state 17)")));
        assertEquals(java.util.Collections.singletonList("gil_100"), server.getPlayer("player-1").paidProducts);
        assertEquals(-1L, TripleTriadScene.settings.getCachedValue());
    }

    @Test
    public void withoutAPortalPlayerTheTitleWaitsOnItsButtons() throws Exception {
        // No player id: the title shows its start / guest / login buttons (state 3).
        TripleTriadActivity.requestLaunch();
        CardGameStartTest.Launch l = new CardGameStartTest.Launch();
        l.game = org.robolectric.Robolectric.buildActivity(TripleTriadActivity.class, new android.content.Intent(RuntimeEnvironment.getApplication(), TripleTriadActivity.class)
            .putExtra("language", "en")).setup();
        CardGameStartTest.current = l;
        unnamed.AppController.viewManager.onSurfaceCreated(null, null);
        assertEquals("TitleScene (state 3)", last(until("TitleScene (state 3)", 600)));
        frames(30);
        assertEquals("TitleScene (state 3)", scene());
        // Nothing was sent: no player was made on the server.
        assertEquals(null, server.getPlayer(""));
    }

    @Test
    public void aMaintenanceAnswerOpensTheNoticeWhoseOkClosesTheGameToThePortal() throws Exception {
        server.maintenance = true;
        CardGameStartTest.Launch l = launch();
        assertEquals("TitleScene (state 33)", last(until("TitleScene (state 33)", 600)));
        // The maintenance scene shows the bundle's maintenance page, its note where the layout's
        // textbox_1 lies and its OK clear of the page's box.
        android.webkit.WebView view = CardInfoPagesTest.webView();
        String url = org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/TT/Bundle//Data/Raw/TripleTriad/Web/Maintenance/index.html"));
        MaintenanceScene notice = ReflectionHelpers.getField(ReflectionHelpers.getField(unnamed.AppController.getListener(), "resultScene"), "loadingDialog");
        Vec3 text = ReflectionHelpers.<AnimationSprite[]>getField(notice, "layouts")[0].getScreenPosition("textbox_1");
        assertTrue(text.y > 0);
        assertEquals(text.y, ReflectionHelpers.<TextRenderer2[]>getField(notice, "textBoxes")[0].getWorldPosition().y, 1);
        Button2 ok = ReflectionHelpers.<Button2[]>getField(notice, "buttons")[0];
        assertTrue(CardInfoPagesTest.clearOf((android.view.View) view.getParent(), ok));
        // A tap on it closes the game, which returns to the portal.
        CardGameStartTest.press(ok);
        for (int i = 0; i < 400 && !l.game.get().isFinishing(); i++)
            frames(1);
        assertTrue(l.game.get().isFinishing());
        org.robolectric.Shadows.shadowOf(l.portal.get()).receiveResult(l.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(l.portal.get().isFinishing());
    }

    @Test
    public void aDroppedDownloadShowsTheNetworkDialogAndTheRetryFinishesIt() throws Exception {
        launch();
        assertEquals("TitleScene (state 7)", last(until("TitleScene (state 7)", 600)));
        server.dropConnections = true;
        for (int i = 0; i < 300 && TripleTriadScene.aiController.getLayer() != 3; i++)
            frames(1);
        assertEquals(3, TripleTriadScene.aiController.getLayer());

        // The player answers the network dialog with "retry" once the server is back.
        server.dropConnections = false;
        java.lang.reflect.Field f = TripleTriadScene.aiController.getClass().getDeclaredField("dialog");
        f.setAccessible(true);
        Dialog2 dialog = (Dialog2) f.get(TripleTriadScene.aiController);
        for (int i = 0; i < 100 && !(dialog.getLayer() == 2 && dialog.getElapsed() > 0); i++)
            frames(1);
        dialog.setChoice(1);
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        assertTrue(bundled("TripleTriad/Web/Maintenance/index.html").exists());
    }
}
