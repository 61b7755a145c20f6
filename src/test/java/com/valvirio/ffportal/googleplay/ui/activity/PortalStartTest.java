/*
 * Runs the portal's start path by hand: SplashActivity is built, the main looper is advanced a
 * second, and the intent the splash starts is used to build MainActivity. With the server's fqdn
 * set in setUp, the test waits until ServiceApplication holds a non-empty environment and the web
 * view has loaded a page. The printed texts and the screenshot are output only; the test asserts
 * just the final URL, /top under the server's base URL.
 */
package com.valvirio.ffportal.googleplay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valvirio.ffportal.googleplay.PortalTestSupport;
import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.PortalApiServer;

/**
 * Starts the portal as the launcher does: SplashActivity fades into MainActivity, which finds its
 * environment at the API stand-in and loads the portal's first page. Prints the texts on screen and
 * writes target/PortalStartTest.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PortalStartTest {
    private PortalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        // The environment is left unset, so MainActivity is expected to get it from this fqdn.
        server.fqdn = "en.api.example";
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopServer(server);
    }

    @Test
    public void splashFadesIntoThePortal() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity shows: " + PortalTestSupport.screenTexts(splash));
        // Advances the main looper by one second so the splash's pending work runs; the next line
        // expects its started intent by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashActivity -> " + next.getComponent().getShortClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Both conditions are waited for, since the environment can be set before the first page
        // has been loaded.
        PortalTestSupport.waitFor(() -> !ServiceApplication.getEnv().isEmpty() && shadowOf(main.getWebView()).getLastLoadedUrl() != null);
        System.out.println("environment: " + ServiceApplication.getEnv() + ", page: " + shadowOf(main.getWebView()).getLastLoadedUrl());
        System.out.println("MainActivity shows: " + PortalTestSupport.screenTexts(main));
        System.out.println("screenshot: " + PortalTestSupport.screenshot(main, "PortalStartTest"));
        assertEquals(server.baseUrl() + "/top", shadowOf(main.getWebView()).getLastLoadedUrl());
    }
}
