package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Stand-in for the market SDK's server, over HTTPS on 127.0.0.1 (the launcher's market_authority
 * setting names it, but UrlBuilder encodes the colon of its port, so it does not reach it: see the README). It speaks the SDK's own names (UrlBuilder paths, Constants keys):
 * the session call mints a token, the date call answers the server time to a known token, and the
 * app check checks the secret and the token, then signs the session key's plain text with the
 * server's key (its public half is the SDK's region setting). A request whose path names no call it
 * knows answers 404: so does every request while those names are hidden strings (null here).
 * Its certificate is made by keytool at start, and start() makes this JVM trust it.
 */
public class MarketServer {
  private final String secret;
  private final KeyPair keys;
  private final Set<String> tokens = new HashSet<String>();
  private final List<String> requests = new ArrayList<String>();
  private HttpsServer server;

  public MarketServer(String secret) throws Exception {
    this.secret = secret;
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(1024);
    keys = gen.generateKeyPair();
  }

  /** The server key's public half, hex-encoded X.509, as the SDK's region setting takes it. */
  public String getPublicKeyHex() {
    StringBuilder sb = new StringBuilder();
    for (byte b : keys.getPublic().getEncoded())
      sb.append(String.format("%02x", b & 0xFF));
    return sb.toString();
  }

  public synchronized List<String> getRequests() {
    return new ArrayList<String>(requests);
  }

  /** Starts on the given port (0: a free one) and returns the port it listens on. */
  public int start(int port) throws Exception {
    File ks = File.createTempFile("market", ".p12");
    ks.delete();
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
        "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "market", "-alias", "market", "-keyalg",
        "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
    p.getInputStream().readAllBytes();
    if (p.waitFor() != 0)
      throw new IOException("keytool failed");
    KeyStore store = KeyStore.getInstance("PKCS12");
    FileInputStream in = new FileInputStream(ks);
    store.load(in, "market".toCharArray());
    in.close();
    ks.delete();
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "market".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(store);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

    server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange ex) throws IOException {
        String body = answer(ex);
        byte[] out = body == null ? new byte[0] : body.getBytes("UTF-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
      }
    });
    server.start();
    return server.getAddress().getPort();
  }

  public void stop() {
    if (server != null)
      server.stop(0);
  }

  private static boolean calls(String path, String name) {
    return name != null && (path.equals("/" + name) || path.startsWith("/" + name + UrlBuilder.PATH_SEPARATOR));
  }

  private synchronized String answer(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    requests.add(ex.getRequestURI().toString());
    Map<String, String> query = new HashMap<String, String>();
    String raw = ex.getRequestURI().getRawQuery();
    if (raw != null)
      for (String kv : raw.split("&")) {
        int i = kv.indexOf('=');
        if (i > 0)
          query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
      }
    String token = UrlBuilder.TOKEN_HEADER == null ? null : ex.getRequestHeaders().getFirst(UrlBuilder.TOKEN_HEADER);
    boolean known = token != null && tokens.contains(token);
    try {
      JSONObject res = new JSONObject();
      if (calls(path, UrlBuilder.PATH_BRK_SESSION)) {
        String minted = UUID.randomUUID().toString();
        tokens.add(minted);
        res.put(Constants.RESULT_CODE_KEY, 0).put(Constants.KEY_TOKEN, minted);
      } else if (calls(path, UrlBuilder.PATH_GET_DATE)) {
        res.put(Constants.RESULT_CODE_KEY, known ? 0 : 9);
        if (known)
          res.put(Constants.KEY_DATE, String.valueOf(System.currentTimeMillis()));
      } else if (calls(path, UrlBuilder.PATH_APP_CHK)) {
        boolean ok = known && secret.equals(query.get(Constants.PARAM_SECRET));
        String data = ok ? sign(query.get(Constants.PARAM_SESSION_KEY)) : null;
        res.put(Constants.RESULT_CODE_KEY, 0).put(Constants.KEY_RESULT_CODE, data != null ? 0 : 1);
        if (data != null)
          res.put(Constants.KEY_CHECK_DATA, data);
      } else
        return null;
      return res.toString();
    } catch (Exception e) {
      return null;
    }
  }

  // Decrypts the session key with the private key, and encrypts its plain text with it again.
  private String sign(String sessionKeyHex) throws Exception {
    byte[] b = new byte[sessionKeyHex.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(sessionKeyHex.substring(2 * i, 2 * i + 2), 16);
    Cipher c = Cipher.getInstance("RSA");
    c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
    byte[] plain = c.doFinal(b);
    c.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
    StringBuilder sb = new StringBuilder();
    for (byte x : c.doFinal(plain))
      sb.append(String.format("%02x", x & 0xFF));
    return sb.toString();
  }
}
