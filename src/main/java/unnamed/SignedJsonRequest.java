/*
 * Builds Volley requests to the app API whose parameters carry an HMAC-SHA256 signature, and
 * parses each reply as a JSONObject. The constructor resolves the path to an absolute URL through
 * ApiConfig. For GET, the signed parameters are encoded into that URL at construction. For POST,
 * getParams signs them again, with a fresh timestamp, when Volley encodes the body. Signing reads
 * ApiConfig.authKey and authSecret, so setEnvironment must have run first.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 署名付きパラメータで送るJSONオブジェクト用リクエスト
 */
public class SignedJsonRequest extends Request {
    private Priority priority = Priority.NORMAL;
    private final HashMap<String, String> params;
    private final String requestPath;
    private final Response.Listener<JSONObject> listener;

    /**
     * @param method method
     * @param path path
     * @param params request parameters
     * @param listener Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public SignedJsonRequest(int method, String path,
                             HashMap<String, String> params, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, buildSignedUrl(path, method, params), errorListener);
        this.requestPath = path;
        this.params = params;
        this.listener = listener;
    }

    private static String buildSignedUrl(String path, int method,
                                         HashMap<String, String> params) {

        String absoluteUrl = ApiConfig.getApiUrl(path);
        AppLogger.log(">>> absoluteUrl :" + absoluteUrl);
        // Only method 0 gets a query string; every other method gets the bare URL.
        return method == 0 ? absoluteUrl + "?" + ParamEncoder.encode(withSignature(params, path, method)) : absoluteUrl;
    }

    private static String hmacSha256(String key, String data) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmac = Mac.getInstance("HmacSHA256");
        // Key and data are converted with the platform default charset. A null authSecret throws
        // NullPointerException here, which the callers do not catch.
        hmac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
        return toHex(hmac.doFinal(data.getBytes()));
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : data) {
            // Formatter treats a negative byte as unsigned, so -1 becomes "ff"; a 32-byte HMAC
            // yields 64 lowercase hex characters.
            formatter.format("%02x", b);
        }
        return sb.toString();
    }

    private static HashMap<String, String> withSignature(HashMap<String, String> params, String path, int method) {
        HashMap<String, String> signed = new HashMap<>(params);
        // Auth values are added after the copy, so they replace any caller parameter with the same
        // name, and the caller's map is left unmodified.
        signed.putAll(createAuthParams());
        try {
            // The signature is computed before auth_signature is put, so it is not part of its own
            // base. If the algorithm or key is rejected, the map is returned without a signature.
            signed.put("auth_signature", hmacSha256(ApiConfig.authSecret, buildSignatureBase(signed, path, method)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return signed;
    }

    private static String buildSignatureBase(HashMap<String, String> params, String path, int method) {
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        StringBuilder base = new StringBuilder();
        // Any method other than 1 is labeled GET, and path is the relative API path, not the full
        // URL. For POST to "/v1/x" with a=1, the base is
        // "POST\n/v1/x\na=1&auth_key=K&auth_timestamp=T&auth_version=1.0", with keys in TreeMap
        // order, values unencoded and no trailing &.
        base.append(1 == method ? "POST" : "GET").append("\n")
                .append(path)
                .append("\n");

        for (String key : sorted.keySet()) {
            base.append(key)
                    .append("=")
                    .append(sorted.get(key));
            if (!key.equals(sorted.lastKey())) {
                // last不要
                base.append("&");
            }
        }
        return base.toString();
    }

    public static HashMap<String, String> createAuthParams() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", ApiConfig.authKey);
        // Seconds since the epoch: 1234567890123 ms gives "1234567890".
        headers.put("auth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        headers.put("auth_version", "1.0");
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        ParseError replyError;
        try {
            // An unknown charset name, or a body that is not a JSON object, becomes a ParseError
            // for the error listener.
            String jsonString = new String(response.data, CharsetParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            replyError = new ParseError(e);
        } catch (JSONException je) {
            replyError = new ParseError(je);
        }
        return Response.error(replyError);
    }

    protected void deliverResponse(JSONObject response) {
        this.listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The class extends raw Request, so Volley calls this Object overload, which casts and
        // forwards to the typed one.
        deliverResponse((JSONObject) response);
    }

    @Override
    protected Map<String, String> getParams() {
        // Returning null for GET gives Volley no body to send, since those parameters are already
        // in the URL.
        return getMethod() == 1 ? withSignature(this.params, requestPath, getMethod()) : null;
    }

    @Override
    public Priority getPriority() {
        return this.priority;
    }

    static class CharsetParser extends HttpHeaderParser {
        @SuppressWarnings("StringSplitter")
        public static String parseCharset(Map<String, String> headers) {
            // Skips the first segment, the media type, and returns the value of a parameter named
            // exactly "charset". "application/json; charset=EUC-JP" gives "EUC-JP", while
            // "Charset=..." or a missing header falls back to UTF-8.
            String contentType = headers.get("Content-Type");
            if (contentType != null) {
                String[] params = contentType.split(";");
                for (int i = 1; i < params.length; ++i) {
                    String[] pair = params[i].trim().split("=");
                    if ((pair.length == 2) && pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
            return "UTF-8";
        }
    }
}
