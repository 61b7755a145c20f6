package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.valvirio.android_googleplay.finalfantasy.SQEXMarketActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The market SDK as the Java-engine game's launcher drives it: settings, session chain, date and app
 * check calls against the server stand-in. The SDK's path and key names are hidden strings, so
 * these jobs stop where the code needs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class MarketSdkTest {
  private MarketServer server;
  private Activity activity;
  private SdkSettings settings;
  private int port;
  private String sessionValue;
  private final ConfigProvider provider = new ConfigProvider() {
    public String getAuthority() { return "127.0.0.1:" + port; }
    public String getAppKey() { return "app"; }
    public String getClientId() { return "client"; }
    public String getSecret() { return "secret"; }
    public int getVersion() { return 1; }
    public String getRegion() { return server.getPublicKeyHex(); }
    public void setSessionValue(String value) { sessionValue = value; }
  };

  @Before
  public void setUp() throws Exception {
    server = new MarketServer("secret");
    // A free port: the SDK's authority setting names it (the launcher's own is a resource value).
    port = server.start(0);
    // As a new process finds them: no settings loaded (the first call's provider would stay), the
    // chain at its start; the package signed, as the settings read it.
    GameThreadTest.setStatic(SdkSettings.class, "instance", null);
    ApiRequest.resetPhase();
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
        RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] { new Signature("0a0b") };
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // The launcher's start: settings loaded in the background, then the controller for the intent.
  private SessionController start(Intent intent) throws Exception {
    activity = Robolectric.buildActivity(Activity.class, intent).create().get();
    settings = SdkSettings.getInstance(activity, provider);
    for (int i = 0; i < 1500 && !settings.isInitialized(); i++)
      Thread.sleep(20);
    return new SessionController(activity, settings);
  }

  private static void pump(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 20) {
      shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
      Thread.sleep(20);
    }
  }

  @Test
  public void sessionStartStopsAtTheHiddenSessionPath() throws Exception {
    SessionController controller = start(new Intent(Intent.ACTION_MAIN));
    assertTrue(controller.isNetworkReady());
    assertEquals(32, sessionValue.length());
    final String[] answer = new String[1];
    controller.startSession(new SessionController.Callback() {
      public void onStep(ApiRequest request, boolean completed) { answer[0] = "step " + request.getMessage(); }
      public void onError() { answer[0] = "end"; }
    });
    pump(600);
    // The session call began, but its URL takes the hidden path name: nothing is sent or answered.
    System.out.println("market session: phase " + ApiRequest.getPhase() + ", server saw " + server.getRequests()
        + ", launcher told " + answer[0]);
    assertEquals(ApiRequest.Step.APP_BRK_SESSION, ApiRequest.getPhase());
    assertTrue(server.getRequests().isEmpty());
    assertNull(answer[0]);
  }

  @Test
  public void theLauncherWaitsAtTheHiddenSessionPath() throws Exception {
    SQEXMarketActivity launcher = Robolectric.buildActivity(SQEXMarketActivity.class).setup().get();
    // It starts the chain once the settings have loaded in the background.
    for (int i = 0; i < 1500 && ApiRequest.getPhase() != ApiRequest.Step.APP_BRK_SESSION; i++)
      pump(20);
    pump(1000);
    // The launcher's chain began but sent nothing: it neither opens the game nor shows an error (its own
    // authority, the resource value, is never called).
    assertEquals(ApiRequest.Step.APP_BRK_SESSION, ApiRequest.getPhase());
    assertTrue(server.getRequests().isEmpty());
    assertNull(shadowOf(launcher).getNextStartedActivity());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void dateAndAppCheckCallsStopAtHiddenStrings() throws Exception {
    start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://game/event/42")));
    ApiRequest.Listener listener = new ApiRequest.Listener() {
      public void onResult(ApiRequest request, boolean isChain, int errorCode, String logStr) { fail(); }
    };
    // A VIEW intent's last path segment is the event id the app check sends.
    assertEquals("42", new DateApi(listener, false).getBaseUrl());
    try {
      new DateApi(listener, true);
      fail();
    } catch (BaseRequestException e) {
      // the hidden date path
      assertTrue(java.util.Arrays.toString(e.getCause().getStackTrace()).contains("UrlBuilder.buildUrl"));
    }
    try {
      new AppCheckApi(listener, true);
      fail();
    } catch (BaseRequestException e) {
      // the hidden date format of the session key
      assertTrue(java.util.Arrays.toString(e.getCause().getStackTrace()).contains("AppCheckApi.buildSessionKey"));
    }
    assertEquals(ApiRequest.Step.APP_CHK, ApiRequest.getPhase());
    assertTrue(server.getRequests().isEmpty());
  }

  @Test
  public void rsaCipherReadsWhatTheServerKeySignsAndRejectsShortTransformations() throws Exception {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    KeyPair keys = gen.generateKeyPair();
    StringBuilder hex = new StringBuilder();
    for (byte b : keys.getPublic().getEncoded())
      hex.append(String.format("%02x", b & 0xFF));
    Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    c.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
    StringBuilder signed = new StringBuilder();
    for (byte b : c.doFinal("7;p;20260101".getBytes("ISO-8859-1")))
      signed.append(String.format("%02X", b & 0xFF));
    RsaCipher cipher = new RsaCipher(hex.toString(), "RSA/ECB/PKCS1Padding");
    assertEquals("7;p;20260101", cipher.decrypt(signed.toString()));
    String enc = cipher.encrypt("7;p;x");
    assertEquals(256, enc.length());
    assertEquals(enc.toLowerCase(), enc);
    try {
      new RsaCipher(hex.toString(), "RSA");
      fail();
    } catch (RsaCipher.CipherException e) {
    }
    try {
      new RsaCipher(hex.substring(1), "RSA/ECB/PKCS1Padding");
      fail();
    } catch (RsaCipher.CipherException e) {
      assertNotNull(e.getCause());
    }
  }
}
