/*
 * Exercises the portal's background work against a PortalApiServer started before each test and
 * stopped after it: a download-complete broadcast that becomes an ImageDownloadFinishEvent,
 * NcmbRegistrar's states posted as NcmbRegisterEvent, and JSON requests through RequestManager.
 * Each test gathers what its subscriber or callbacks receive into a list and polls with
 * PortalTestSupport.waitFor until the expected count has arrived, and only then asserts. The
 * nested shadow replaces Robolectric's download manager so that a MIME type set on a request is
 * reported for the finished download. setUp selects the API environment before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;
import com.valvirio.ffportal.googleplay.PortalTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/** The portal's background jobs: the download-complete broadcast, push registration and the signed API requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PortalServicesTest.DownloadManagerWithTypes.class)
public class PortalServicesTest {
    /** Robolectric's download manager, answering the MIME type a request was given as the platform does. */
    @Implements(DownloadManager.class)
    public static class DownloadManagerWithTypes extends ShadowDownloadManager {
        /**
         * Looks up the recorded request for id and returns its MIME type as a String, or null when
         * none was set, so the download enqueued with setMimeType reports "image/png".
         */
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            CharSequence type = ((ShadowDownloadManager.ShadowRequest) Shadow.extract(getRequest(id))).getMimeType();
            return type == null ? null : type.toString();
        }
    }

    private PortalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalTestSupport.startServer();
        ApiConfig.setEnvironment("en.api.example");
    }

    @After
    public void tearDown() {
        PortalTestSupport.stopServer(server);
    }

    @Test
    public void downloadCompleteBroadcastReachesItsSubscriber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Boolean> results = new ArrayList<Boolean>();
        EventBus.getInstance().register(new Object() {
            @Subscribe
            public void on(ImageDownloadFinishEvent event) {
                results.add(event.isSuccess());
            }
        });
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse(server.baseUrl() + "/image_items/1.png")).setMimeType("image/png"));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(dm).getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // the receiver's producer answers the subscriber once, with the download's own result
        PortalTestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(java.util.Arrays.asList(true), results);
    }

    @Test
    public void pushRegistrationAndItsSwitchPostTheirStates() throws Exception {
        final List<Integer> states = new ArrayList<Integer>();
        // The listener is registered only after subscribe, yet the first state expected is 0, so
        // the registrar's current state reaches a subscriber when it registers.
        NcmbRegistrar registrar = NcmbRegistrar.getInstance(RuntimeEnvironment.getApplication());
        registrar.subscribe();
        EventBus.getInstance().register(new Object() {
            @Subscribe
            public void on(NcmbRegisterEvent event) {
                states.add(event.status);
            }
        });
        // Switching off before registering adds the second state; register adds a third and the
        // second switch a fourth, and each wait holds until that post has arrived before the next
        // call.
        registrar.setNotificationEnabled(false);
        PortalTestSupport.waitFor(() -> states.size() == 2);
        registrar.register();
        PortalTestSupport.waitFor(() -> states.size() == 3);
        registrar.setNotificationEnabled(false);
        PortalTestSupport.waitFor(() -> states.size() == 4);
        // 0 on subscribing, 5 while not registered, 1 registered, 3 changed
        assertEquals(java.util.Arrays.asList(0, 5, 1, 3), states);
        assertEquals(false, NcmbRegistrar.isNotificationEnabled());
        registrar.unsubscribe();
    }

    @Test
    public void signedRequestsAreAnsweredAndForgedOnesRefused() throws Exception {
        final List<Object> answers = new ArrayList<Object>();
        // The latest version is set on the server before the check, so the JSON answer carries
        // "3.0.0" and marks the update as required.
        server.latestVersion = "3.0.0";
        RequestManager.getInstance("test-agent").requestJson(ApiConfig.versionPath, new VersionCheckRequest(),
                response -> answers.add(response), error -> answers.add(error));
        PortalTestSupport.waitFor(() -> answers.size() == 1);
        assertEquals("3.0.0", ((JSONObject) answers.get(0)).getString("version"));
        assertTrue(((JSONObject) answers.get(0)).getBoolean("is_update_required"));

        // With the secret changed after the first request, the next request's signature no longer
        // matches what the server checks, so it ends as a VolleyError with status 401 instead of a
        // JSON answer.
        ApiConfig.authSecret = "<OTHER_SECRET>";
        RequestManager.getInstance("test-agent").postJson(ApiConfig.addPointMoviePath, new DeviceRequest(),
                response -> answers.add(response), error -> answers.add(error));
        PortalTestSupport.waitFor(() -> answers.size() == 2);
        assertEquals(401, ((VolleyError) answers.get(1)).networkResponse.statusCode);
    }
}
