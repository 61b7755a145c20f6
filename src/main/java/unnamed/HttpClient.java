/*
 * Each send starts a new thread named sqmk_http that sets the given headers and any stored
 * cookies, runs the request and records the response's cookies in one store shared by every call
 * in the process. The handler runs on that worker thread, not the caller's. Any exception goes to
 * GameApplication.reportError first, and the handler is still called once.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The market SDK's HTTP client. send() runs one GET on its own thread and hands the body to the
 * handler; a failed connection or an error status hands over an empty body. Cookies the server sets
 * are kept until reset().
 */
public class HttpClient {
  /**
   * Has no methods; send only carries it through to the handler unchanged.
   */
  public static interface ResponseCallback {
  }

  public static interface ResponseHandler {
    public void onDataReceived(String url, InputStream stream, ResponseCallback callback);
  }

  private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

  public static void reset(Context context) {
    cookies.getCookieStore().removeAll();
  }

  public static void send(final String url, final Map<String, List<String>> headers, final ResponseCallback callback,
      final ResponseHandler handler, Context context) {
    new Thread("sqmk_http") {
      @Override
      public void run() {
        byte[] body = new byte[0];
        HttpURLConnection conn = null;
        try {
          URI uri = new URI(url);
          conn = (HttpURLConnection) new URL(url).openConnection();
          conn.setConnectTimeout(30 * 1000);
          conn.setReadTimeout(30 * 1000);
          conn.setUseCaches(false);
          for (Map.Entry<String, List<String>> h : headers.entrySet())
            for (String v : h.getValue())
              conn.addRequestProperty(h.getKey(), v);
          // Cookies are joined by hand as name=value pairs: stored a=1 and b=2 become "a=1; b=2",
          // and this replaces any Cookie header set from headers.
          List<HttpCookie> sent = cookies.getCookieStore().get(uri);
          if (!sent.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (HttpCookie c : sent)
              sb.append(sb.length() > 0 ? "; " : "").append(c.getName()).append('=').append(c.getValue());
            conn.setRequestProperty("Cookie", sb.toString());
          }
          int status = conn.getResponseCode();
          // Response headers are stored even for error statuses, so a cookie set on a 4xx or 5xx
          // reply is still sent next time.
          cookies.put(uri, conn.getHeaderFields());
          // Only a status below 400 is read; body is set only once the whole stream is read, so a
          // failure mid-read still leaves it empty.
          if (status < 400) {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) >= 0;)
              out.write(buf, 0, n);
            in.close();
            body = out.toByteArray();
          }
        } catch (Exception e) {
          GameApplication.reportError(handler, e);
        } finally {
          if (conn != null)
            conn.disconnect();
        }
        handler.onDataReceived(url, new ByteArrayInputStream(body), callback);
      }
    }.start();
  }
}
