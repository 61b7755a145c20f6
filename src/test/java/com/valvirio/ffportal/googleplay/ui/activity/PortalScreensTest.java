/*
 * Builds the portal's other activities directly with Robolectric and checks what each one starts
 * or shows, with a PortalApiServer running and the environment set in setUp. GameActivity is
 * checked as a host: the intent it starts for the card game and the result it returns when the
 * game reports an out-of-session exit. SettingActivity is checked for its link list, the licence
 * page and the push switch, once with a Play-services package installed and once without.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.valvirio.ffportal.googleplay.PortalTestSupport;
import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiConfig;
import unnamed.NcmbInstallation;
import unnamed.NcmbRegistrar;
import unnamed.PortalApiServer;

/** The portal's other screens: the card game's host, settings with the push switch, and the licence page. */
@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {
    private PortalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        // The environment is set before any activity is built, since the settings links below are
        // expected under server.baseUrl().
        ApiConfig.setEnvironment("en.api.example");
        // MainActivity, which comes first, sets up the push SDK
        NcmbRegistrar.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopServer(server);
    }

    @Test
    public void gameActivityHostsTheCardGameAndReportsAnOutOfSessionExit() {
        // GameId picks the card game and PlayerId names the player the host passes on.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("GameActivity:GameId", "tt").putExtra("GameActivity:PlayerId", "p1");
        GameActivity host = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        // On setup the host starts TripleTriadActivity at once, passing PlayerId on as playerID
        // and adding the language en.
        Intent game = shadowOf(host).getNextStartedActivity();
        assertEquals(TripleTriadActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("p1", game.getStringExtra("playerID"));
        assertEquals("en", game.getStringExtra("language"));

        // The flag is set through a static method before the game's cancel result arrives; the
        // host then finishes with RESULT_OK and ExitByOutOfSession true instead of passing the
        // cancel on.
        GameActivity.setExitByOutOfSession(true);
        shadowOf(host).receiveResult(game, Activity.RESULT_CANCELED, null);
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(shadowOf(host).getResultIntent().getBooleanExtra("GameActivity:ExitByOutOfSession", false));
    }

    @Test
    public void settingsOpenLinksInThePortalAndTheLicencePage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_link_list);
        // Three links in the list; position 1 opens MainActivity with /faq as the target URL, and
        // position 0 gives /guide in the last test.
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent main = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/faq", main.getStringExtra("BaseWebViewActivity#ARGS_KEY_TARGET_URL"));

        // The licence row starts LicenseActivity, which is built from that intent and shows the
        // bundled licences.html asset.
        settings.findViewById(R.id.setting_item_licence).performClick();
        Intent licence = shadowOf(settings).getNextStartedActivity();
        LicenseActivity page = Robolectric.buildActivity(LicenseActivity.class, licence).setup().get();
        assertEquals("file:///android_asset/licenses.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.license_view)).getLastLoadedUrl());
        // Back starts SettingActivity again rather than only finishing the page.
        page.onBackPressed();
        assertEquals(SettingActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushSwitchChangesTheRegisteredDevice() throws Exception {
        // A package named com.google.android.gms is installed here; the last test has none and
        // sees the Play-services failure instead.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        Switch push = settings.findViewById(R.id.switch_push_notification);
        // The switch starts checked.
        assertTrue(push.isChecked());

        // not registered yet: the switch leads to registration through the Play-services check
        push.setChecked(false);
        // Turning it off while the device is not registered leads to a registration, awaited until
        // the installation has an object id.
        PortalTestSupport.waitFor(() -> NcmbInstallation.current().getObjectId() != null);
        assertNotNull(NcmbInstallation.current().getDeviceToken());

        // Off, on and off in a row; the wait is for the bfn fragment to be gone, so the last
        // change has finished before the state is read.
        push.setChecked(false);
        push.setChecked(true);
        push.setChecked(false);
        PortalTestSupport.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("bfn") == null);
        assertFalse(NcmbRegistrar.isNotificationEnabled());
        assertFalse(push.isChecked());
    }

    @Test
    public void withoutPlayServicesThePushSwitchShowsItsFailureAndTheRowsTakeTapsAgain() throws Exception {
        // Here settings is reached from a started MainActivity, built from the intent its settings
        // button produced.
        MainActivity main = PortalTestSupport.startFromSplash().get();
        main.findViewById(R.id.custom_bar_button_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Without a Play-services package a tap on the switch ends in the GCM error message.
        settings.findViewById(R.id.switch_push_notification).performClick();
        PortalTestSupport.waitFor(() -> PortalTestSupport.screenTexts(settings).contains(settings.getString(R.string.dialog_error_gcm_message)));

        // The user closes what the failure shows (Play services' notice, the error): nothing is left over the settings.
        for (Dialog d : PortalTestSupport.dialogs(settings)) {
            // Each dialog owned by settings is closed with its own button: the positive one of an
            // AlertDialog, or the negative action of the common dialog; dialogs owned elsewhere or
            // without such a button are skipped.
            View button = d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) : d.findViewById(R.id.common_dialog_action_negative);
            if (d.getOwnerActivity() == settings && button != null)
                button.performClick();
        }
        // Once no dialog of settings remains, a tap on row 0 must start the portal toward /guide,
        // showing the list takes taps again.
        assertTrue(PortalTestSupport.dialogs(settings).stream().noneMatch(d -> d.getOwnerActivity() == settings));
        ((ListView) settings.findViewById(R.id.setting_link_list)).performItemClick(null, 0, 0);
        assertEquals(server.baseUrl() + "/guide", shadowOf(settings).getNextStartedActivity().getStringExtra("BaseWebViewActivity#ARGS_KEY_TARGET_URL"));
    }
}
