/*
 * Drives MainActivity, started through PortalTestSupport's splash path, against a PortalApiServer
 * whose app list, version fields and images each test sets before calling start. setUp registers
 * three apps (tt, ff1, ff2), and start waits until the not-licensed dialog is shown and all three
 * apps are stored locally, so each test begins from the same synced state. Navigation is tested by
 * handing URLs straight to the WebViewClient the activity installed; the boolean it returns says
 * whether the activity took the URL itself. Intents the activity starts are read back from its
 * shadow in order, one per getNextStartedActivity call.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import com.valvirio.ffportal.googleplay.PortalTestSupport;
import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.game.TripleTriad.CardGameStartTest;
import com.valvirio.ffportal.googleplay.model.App;
import com.valvirio.ffportal.googleplay.ui.view.CustomSlidingPaneLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppController;
import unnamed.Button2;
import unnamed.PortalApiServer;
import unnamed.SettingsUtil;

/** The jobs of the portal's main screen, each from SplashActivity as the launcher starts it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
    /**
     * Created in setUp and stopped in tearDown; its public fields (apps, fqdn, latestVersion,
     * forceUpdate, appsUpdatedAt, requests, images) are changed and read while the activity runs.
     */
    private PortalApiServer server;
    /**
     * Kept so a test can pause and resume the same activity and replay its onResume work.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Each app entry carries a title, a number, a URL scheme, an empty field and a path; start
     * waits for exactly three stored apps, so adding or removing one here changes what it waits
     * for.
     */
    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        server.apps.add(PortalApiServer.app("Card game", 2, "tt", "", "/android_apps/1"));
        server.apps.add(PortalApiServer.app("Game one", 3, "ff1", "", "/android_apps/2"));
        server.apps.add(PortalApiServer.app("Game two", 4, "ff2", "", "/android_apps/3"));
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopServer(server);
    }

    /**
     * With knownEnvironment true the environment is fixed before launch; with false the test
     * relies on the activity finding it through the server, which the first test checks.
     */
    private void start(boolean knownEnvironment) throws Exception {
        if (knownEnvironment) {
            ServiceApplication.setEnv("en.api.example");
        }
        controller = PortalTestSupport.startFromSplash();
        main = controller.get();
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_NOT_LICENSED") != null && App.getAllApps(main).size() == 3);
    }

    /**
     * Returns null when no fragment with that tag is attached, which the tests read as the dialog
     * not being shown.
     */
    private Fragment dialog(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Read from the web view's shadow so the client's callbacks can be called directly, without a
     * real page load.
     */
    private WebViewClient client() {
        return shadowOf(main.getWebView()).getWebViewClient();
    }

    /**
     * True means the client handled the URL itself (another app, a chooser, a dialog or a game);
     * false means the web view loads it. A portal page under baseUrl gives false, an outside https
     * page gives true.
     */
    private boolean open(String url) {
        return client().shouldOverrideUrlLoading(main.getWebView(), url);
    }

    @Test
    public void firstStartFindsEnvironmentChecksVersionAndSyncsApps() throws Exception {
        // The server offers an empty fqdn and start(false) sets no environment, yet the check
        // below expects en.api.example afterwards.
        server.fqdn = "";
        // A newer version with forceUpdate set is expected to bring up the force-update dialog and
        // to set the flag SettingsUtil reads.
        server.latestVersion = "2.2.0";
        server.forceUpdate = true;
        start(false);
        assertEquals("en.api.example", ServiceApplication.getEnv());
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_FORCE_UPDATE") != null);
        assertTrue(SettingsUtil.isForceUpdateRequired(main));
        // Finding ff1 by its scheme shows the app list was stored on the first sync.
        assertEquals("ff1", App.findByUrlScheme(main, "ff1").urlScheme);

        // an invalid list leaves the stored one as it is
        server.apps.set(0, PortalApiServer.app("", 2, "tt", "", "/android_apps/1"));
        // The update stamp changes together with the entry, and the wait below expects a second
        // /api/apps request once the activity resumes.
        server.appsUpdatedAt = "2026-02-01T00:00:00.000Z";
        controller.pause().resume();
        // The first /api/apps request came from start, the second from the resume; counting by
        // suffix ignores the other API calls.
        PortalTestSupport.waitFor(() -> server.requests.stream().filter(r -> r.endsWith("/api/apps")).count() == 2);
        PortalTestSupport.waitFor(() -> true);
        // The stored title of tt is still Card game, so the list with an empty title was not
        // written over the stored one.
        assertEquals("Card game", App.findByUrlScheme(main, "tt").title);
    }

    @Test
    public void refusedLicenceShowsItsDialogAgainOnResume() throws Exception {
        start(true);
        // commitNow removes the dialog at once, so it is already gone before the resume; nothing
        // changes the licence state, so onResume is expected to add it again.
        main.getSupportFragmentManager().beginTransaction().remove(dialog("MainActivity#TAG_DIALOG_NOT_LICENSED")).commitNow();
        controller.pause().resume();
        assertNotNull(dialog("MainActivity#TAG_DIALOG_NOT_LICENSED"));
    }

    @Test
    public void navigationPolicyRoutesEachKindOfUrl() throws Exception {
        start(true);
        String web = server.baseUrl();
        // A page under the portal's own base URL is left to the web view.
        assertFalse(open(web + "/news/1"));
        // Any other https host leaves the app through an intent that carries the URL as its data.
        assertTrue(open("https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(open("share://share?text=Hello&url=https://en.api.example/news/1"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(open("imgdl://download/1.png"));
        assertNotNull(dialog("MainActivity#TAG_DIALOG_CONTENT_DOWNLOAD_FINISHED"));
        // /launch/<id> on the portal starts GameActivity instead of loading a page.
        assertTrue(open(web + "/launch/tt"));
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // mailto is consumed but starts nothing, so no intent is queued after it.
        assertTrue(open("mailto:someone"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A timeout on a portal page brings up the network-error dialog; pressing its positive
        // action is expected to leave the web view hidden (GONE).
        client().onReceivedError(main.getWebView(), WebViewClient.ERROR_TIMEOUT, "timeout", web + "/top");
        Fragment retry = dialog("MainActivity#TAG_DIALOG_WEBVIEW_NETWORK_ERROR");
        retry.getView().findViewById(R.id.common_dialog_action_positive).performClick();
        assertEquals(main.getWebView().getVisibility(), android.view.View.GONE);

        // Starts true so that reading false afterwards proves the callback ran with allow false
        // for an outside origin; an array is used because a lambda cannot assign a local variable.
        boolean[] granted = {true};
        shadowOf(main.getWebView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example/", (origin, allow, retain) -> granted[0] = allow);
        assertFalse(granted[0]);
    }

    @Test
    public void carouselTouchesAreLeftToThePage() throws Exception {
        start(true);
        CustomSlidingPaneLayout pane = main.findViewById(R.id.slide_pane_layout);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        // The alert text is the bridge message from the page; handleJsAlert returning true means
        // the activity consumed it instead of showing an alert.
        assertTrue(main.handleJsAlert(main.getWebView(), "", "FFPortal.alert.bridge.carousel.touch:true", null));
        // After that message the sliding pane no longer intercepts a down event, so the swipe
        // stays with the web page.
        assertFalse(pane.onInterceptTouchEvent(down));
    }

    @Test
    public void titleBarReloadsOpensSettingsAndStartsTheCardGame() throws Exception {
        start(true);
        // The settings button starts SettingActivity, and the card-game button starts GameActivity
        // with GameId tt.
        main.findViewById(R.id.custom_bar_button_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.custom_bar_button_start_tt).performClick();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("tt", game.getStringExtra("GameActivity:GameId"));
        // The page is first moved to about:blank, so that after the title tap the last loaded URL
        // can only be /top if the tap loaded it.
        main.getWebView().loadUrl("about:blank");
        main.findViewById(R.id.custom_bar_title).performClick();
        assertEquals(server.baseUrl() + "/top", shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    /**
     * NATIVE graphics mode lets Bitmap compress and decode real pixels, so the saved file can be
     * checked pixel by pixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesAnImageIntoDownloads() throws Exception {
        Bitmap held = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        held.eraseColor(0xFF808080);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        held.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.images.put("7.png", png.toByteArray());
        // The write permission is granted beforehand, so the test does not depend on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the media store of a device where apps still name the file they registered (_data)
        final List<ContentValues> registered = new ArrayList<ContentValues>();
        // Registered under the media authority so the activity's MediaStore insert reaches this
        // provider; each ContentValues is kept to compare its DATA path with the file on disk, and
        // insert returns a uri ending in 1 so the caller gets a non-null result.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Uri insert(Uri uri, ContentValues values) { registered.add(values); return Uri.withAppendedPath(uri, "1"); }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        start(true);
        assertTrue(open("imgdl://download/7.png"));
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_CONTENT_DOWNLOAD_FINISHED") != null);
        assertTrue(server.requests.contains("GET /image_items/7.png"));
        // Exactly one file lands in Downloads, and the path registered under MediaStore's DATA
        // column must be that file's path.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), registered.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertTrue(PortalTestSupport.screenTexts(main).contains(main.getString(R.string.dialog_content_download_success)));
        // the image the stand-in holds, saved as a JPEG
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // The decoded file keeps the 3x2 size, and its bottom-right pixel at (2, 1) is still the
        // grey it was filled with.
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        assertEquals(0xFF808080, image.getPixel(2, 1));

        // an image the stand-in does not hold (404): the save's failure dialog
        assertTrue(open("imgdl://download/8.png"));
        PortalTestSupport.waitFor(() -> PortalTestSupport.screenTexts(main).contains(main.getString(R.string.dialog_content_download_failure)));
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles().length);
    }

    @Test
    public void addsPointsForAMovieAndOffersIt() throws Exception {
        start(true);
        // The movie link is opened with a user_id cookie set on the portal's base URL.
        CookieManager.getInstance().setCookie(server.baseUrl(), "user_id=u1");
        String movie = server.baseUrl() + "/movie/42";
        // The movie URL is not consumed, yet the add-point dialog appears; its positive button
        // opens the movie through an intent with the URL as its data.
        assertFalse(open(movie));
        PortalTestSupport.waitFor(() -> dialog("MainActivity#TAG_DIALOG_ADD_POINT_MOVIE") != null);
        main.onDialogButton("MainActivity#TAG_DIALOG_ADD_POINT_MOVIE", null, android.app.Dialog.BUTTON_POSITIVE);
        assertEquals(movie, shadowOf(main).getNextStartedActivity().getDataString());
        // the same movie grants nothing twice: it just opens
        assertFalse(open(movie));
        PortalTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(movie, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAPlayerCookieTheCardGameOffersItsLoginAndThePortalLoadsIt() throws Exception {
        start(true);
        // The card game's own server is started here and stopped in finally, so a failed assertion
        // does not leave it running for later tests.
        CardGameStartTest.startServer();
        try {
            main.findViewById(R.id.custom_bar_button_start_tt).performClick();
            Intent host = shadowOf(main).getNextStartedActivity();
            // l holds the portal-side activity, the game activity and the intent between them,
            // which are used below to pass results back up by hand.
            CardGameStartTest.Launch l = CardGameStartTest.launch(host);
            // No player handed on: the title shows its portal / guest / login buttons (state 3).
            assertEquals("TitleScene (state 3)", CardGameStartTest.last(CardGameStartTest.until("TitleScene (state 3)", 600)));
            // buttons is a private field of the listener's titleScene, reached by reflection;
            // index 2 is the login button.
            Button2[] buttons = ReflectionHelpers.getField(ReflectionHelpers.getField(AppController.getListener(), "titleScene"), "buttons");
            CardGameStartTest.press(buttons[2]);
            // Up to 400 frames for the game to finish after the press; the assertion after the
            // loop fails if it did not.
            for (int i = 0; i < 400 && !l.game.get().isFinishing(); i++)
                CardGameStartTest.frames(1);
            assertTrue(l.game.get().isFinishing());

            // Robolectric does not carry results between activities by itself, so each result is
            // passed up one level: the game's to the activity that launched it, then that
            // activity's to MainActivity with the host intent.
            shadowOf(l.portal.get()).receiveResult(l.intent, shadowOf(l.game.get()).getResultCode(), shadowOf(l.game.get()).getResultIntent());
            shadowOf(main).receiveResult(host, shadowOf(l.portal.get()).getResultCode(), shadowOf(l.portal.get()).getResultIntent());
            // The result ends with the portal loading its login page with launch=tt.
            assertEquals(server.baseUrl() + "/login?launch=tt", shadowOf(main.getWebView()).getLastLoadedUrl());
        } finally {
            CardGameStartTest.stopAll();
        }
    }
}
