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

import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import com.valvirio.ffportal.googleplay.PortalTestSupport;

import unnamed.AnimationSprite;
import unnamed.AppController;
import unnamed.Button2;
import unnamed.CardGameServer;
import unnamed.ModalDialog;
import unnamed.MaintenanceScene;
import unnamed.Purchase;
import unnamed.SoundManager2.SmallChannelPool.SmallChannelIndex;
import unnamed.Task;
import unnamed.TextRenderer2;
import unnamed.TripleTriadScene;
import unnamed.Vec3;

/** The title's jobs against the game server stand-in: login and asset download, maintenance, a dropped connection, the re-download. */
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
        CardGameStartTest.stopAll();
    }

    private static final String MUSIC = "TripleTriad/Sounds/BGM/garnet_TT_Robby_Loop.wav";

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
    public void aDownloadedPackIsUnpackedIntoAllItsFilesWithTheirBytes() throws Exception {
        // A DOPACK (flag 1: unpack and save) of two files with high bytes, each byte rotated left 3 and
        // XORed with 0xAA; its path table is 34 bytes, so the second entry starts past offset 34.
        byte[][] files = {{(byte) 0x80, (byte) 0xFF, 1}, {(byte) 0xC3, 0x7F}};
        java.nio.ByteBuffer pack = java.nio.ByteBuffer.allocate(57).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        pack.put("DOPACK".getBytes("UTF-8")).putInt(34).putInt(1 << 20).putInt(1);
        for (int i = 0, at = 0; i < 2; at += files[i++].length)
            pack.putInt(5).put((i + ".bin").getBytes("UTF-8")).putInt(at).putInt(files[i].length);
        for (byte[] f : files)
            for (byte b : f) pack.put((byte) (((b & 0xFF) << 3 | (b & 0xFF) >>> 5) ^ 0xAA));
        server.putAsset("TripleTriad/p.pack", pack.array());
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        for (int i = 0; i < 2; i++)
            assertArrayEquals(files[i], Files.readAllBytes(bundled(i + ".bin").toPath()));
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
        unnamed.AppController.graphicRenderer.onSurfaceCreated(null, null);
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
        MaintenanceScene notice = ReflectionHelpers.getField(ReflectionHelpers.getField(unnamed.AppController.getListener(), "titleScene"), "loadingDialog");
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
        for (int i = 0; i < 300 && TripleTriadScene.assetDownloader.getLayer() != 3; i++)
            frames(1);
        assertEquals(3, TripleTriadScene.assetDownloader.getLayer());

        // The player answers the network dialog with "retry" once the server is back.
        server.dropConnections = false;
        java.lang.reflect.Field f = TripleTriadScene.assetDownloader.getClass().getDeclaredField("dialog");
        f.setAccessible(true);
        ModalDialog dialog = (ModalDialog) f.get(TripleTriadScene.assetDownloader);
        for (int i = 0; i < 100 && !(dialog.getLayer() == 2 && dialog.getElapsed() > 0); i++)
            frames(1);
        dialog.setChoice(1);
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        assertTrue(bundled("TripleTriad/Web/Maintenance/index.html").exists());
    }

    /** Frames until the title's music (the BGM channel) plays or not, at most max. */
    private static void untilMusic(boolean playing, int max) throws Exception {
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, max, start) && AppController.audioManager.effectChannels.isChannelPlaying(SmallChannelIndex.CHANNEL_0) != playing; i++)
            frames(1);
        assertEquals(playing, AppController.audioManager.effectChannels.isChannelPlaying(SmallChannelIndex.CHANNEL_0));
    }

    @Test
    public void theRedownloadAsksNoKeepsTheFilesYesFetchesThemAgainAndTheMusicPlaysOn() throws Exception {
        // The title's music is a published file too: 0.2 s of silence.
        byte[] music = new byte[44 + 35280];
        System.arraycopy("RIFF".getBytes("US-ASCII"), 0, music, 0, 4);
        server.putAsset(MUSIC, music);
        // A player the server knows by name starts the game again, agrees to the terms by a tap and
        // the title waits for a tap (state 25) with its music playing.
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        server.getPlayer("player-1").name = "Ann";
        CardGameStartTest.finish();
        unnamed.PlayerData.reset();
        unnamed.SaveData2.clearInstance();
        launch();
        assertEquals("TitleScene (state 34)", last(until("TitleScene (state 34)", 1500)));
        Task title = ReflectionHelpers.getField(AppController.getListener(), "titleScene");
        frames(1);
        Task terms = ReflectionHelpers.getField(title, "policyDialog");
        CardMenuJobsTest.untilState(terms, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(terms, "buttons")[1]);
        assertEquals("TitleScene (state 25)", last(until("TitleScene (state 25)", 300)));
        untilMusic(true, 300);
        File page = bundled("TripleTriad/Web/Maintenance/index.html");
        Files.write(page.toPath(), "damaged".getBytes("UTF-8"));

        // The re-download button asks whether to download the data again; No goes back to the
        // title, nothing fetched.
        Button2[] buttons = ReflectionHelpers.getField(title, "buttons");
        CardGameStartTest.press(buttons[3]);
        Task dialog = ReflectionHelpers.getField(title, "dialog");
        CardMenuJobsTest.untilState(dialog, 2, 100);
        assertEquals("Download the data again?", String.valueOf(ReflectionHelpers.<Object>getField(ReflectionHelpers.getField(dialog, "titleText"), "text")));
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(dialog, "buttons")[1]);
        assertEquals("TitleScene (state 25)", last(until("TitleScene (state 25)", 300)));
        assertArrayEquals("damaged".getBytes("UTF-8"), Files.readAllBytes(page.toPath()));
        assertEquals(2, TripleTriadScene.settings.getAssetVersion());

        // Yes stops the music and fetches every file again (state 7): the damaged one is whole
        // again, and the title waits again with its music.
        CardGameStartTest.press(buttons[3]);
        dialog = ReflectionHelpers.getField(title, "dialog");
        CardMenuJobsTest.untilState(dialog, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(dialog, "buttons")[0]);
        List<String> seen = until("TitleScene (state 25)", 1500);
        assertEquals("TitleScene (state 25)", last(seen));
        assertTrue(seen.toString(), seen.contains("TitleScene (state 7)"));
        assertArrayEquals("<p>maintenance</p>".getBytes("UTF-8"), Files.readAllBytes(page.toPath()));
        assertEquals(2, TripleTriadScene.settings.getAssetVersion());
        untilMusic(true, 300);

        // A tap on the title reaches the menu (the root's layer 3), the music playing on.
        CardGameStartTest.touch(0, 0);
        TripleTriadScene root = (TripleTriadScene) AppController.getListener();
        long start = System.currentTimeMillis();
        for (int i = 0; CardGameStartTest.waiting(i, 1500, start) && ReflectionHelpers.getField(root, "tripleTriadMenu") == null; i++)
            frames(1);
        assertEquals(3, root.getLayer());
        assertTrue(AppController.audioManager.effectChannels.isChannelPlaying(SmallChannelIndex.CHANNEL_0));

        // The back key's quit dialog, Yes tapped, closes the game; its loop releases the sounds
        // without an error.
        Thread loop = ReflectionHelpers.getStaticField(unnamed.EngineLoopThread.class, "loopThread");
        List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<>();
        loop.setUncaughtExceptionHandler((t, e) -> errors.add(e));
        CardGameStartTest.current.game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CardGameStartTest.current.game.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CardCollectionJobsTest.untilState(root, 7, 100);
        frames(1);
        Task quit = ReflectionHelpers.getField(root, "dialogScene");
        CardMenuJobsTest.untilState(quit, 2, 100);
        CardGameStartTest.press(ReflectionHelpers.<Button2[]>getField(quit, "buttonWidgets")[1]);
        for (int i = 0; i < 600 && !CardGameStartTest.current.game.get().isFinishing(); i++)
            frames(1);
        assertTrue(CardGameStartTest.current.game.get().isFinishing());
        loop.join(30000);
        assertEquals(java.util.Collections.emptyList(), errors);
    }
}
