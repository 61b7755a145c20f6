/*
 * Base for request classes that call a JSON web API and hand the parsed reply back on the main
 * thread. A subclass implements doRequest, which normally calls sendRequest. That method appends
 * the version query and parameters to the URL, attaches the token header and any subclass headers,
 * and sends through HttpClient with this object as the response handler. onDataReceived decodes
 * the body and posts a task to the main-thread Handler, which fills resultCode, message and
 * success through parseResponse before calling handleResult or onParsed. Activity, settings, base
 * URL, token, client id, version and Handler are static and shared by every instance, so init must
 * run before any request.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetworkHandler implements
        HttpClient.ResponseHandler {
	private static Activity activity;
	private static SdkSettings settings;
    private static String clientId;
    private static String token;
    private static String version;
    private static String versionQuery;

    private static Handler handler;
    private static String baseUrl;

    /**
     * The per-request state below is put back to its failure defaults by reset(), both in execute
     * and at the start of parseResponse.
     */
    private boolean busy;
    private HttpClient.ResponseCallback listener;
    private int resultCode;
    private String message;
    private boolean success;
    private String responseData;

    protected abstract void doRequest();

    protected boolean handleResult(JSONObject result) {
        if (success) {
            onError(resultCode, message);
        } else {
            onParsed(result);
        }
        return success;
    }

    protected abstract boolean isValidResponse(JSONObject response);

    public boolean isSuccess() {
		return success;
	}

	protected void onParsed(JSONObject result) {
    }

    protected void onError(int resultCode, String message) {
    }

	/**
	 * Resets the per-request state to its failure defaults before the subclass sends anything. Any
	 * exception from doRequest is reported, wrapped in BaseRequestException with the original as
	 * its cause, and rethrown unchecked.
	 */
	public void execute() {
        reset();
        try {
			doRequest();
		} catch (Exception e) {
			GameApplication.reportError(this, e);
			BaseRequestException ee = new BaseRequestException(this); 
			ee.initCause(e);
			throw sneakyThrow(ee);
		}
	}

	public int getResultCode() {
        return this.resultCode;
    }

	public Context getContext() {
        return getActivity();
    }

	public String getMessage() {
        return message;
    }

	public static void init(final Activity activity, SdkSettings settings, String baseUrl) {
        BaseNetworkHandler.activity = activity;
        BaseNetworkHandler.settings = settings;
		BaseNetworkHandler.baseUrl = baseUrl;
        // runOnUiThread runs the Runnable at once when init is called on the UI thread and
        // otherwise posts it, so in the second case the Handler stays null until the UI thread
        // gets to it.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                handler = new Handler(activity.getMainLooper());
            }
        });
        long ct;
		try {
			// The number read from the bundled resource becomes the last part of the version; if
			// the resource is missing or is not a number, 0 is used.
			ct = Long.valueOf(DigestUtils.readStream(
					activity.getClass().getResourceAsStream("/net/sqexm/sqmk/android/lib/res/ct.inf"), "ISO-8859-1"));
		}catch (Exception e) {
			GameApplication.reportError(activity, e);
			ct = 0;
		}
		// For example, a value of 5 yields the prefix followed by ".5", and versionQuery becomes
		// the VERSION_PARAM name, "=" and that version.
		BaseNetworkHandler.version = String.format("%s.%d", "GP.1.0.2", ct);
		BaseNetworkHandler.versionQuery = String.format("%s=%s", Constants.VERSION_PARAM, BaseNetworkHandler.version);
	}

    /**
     * Returns the field as text with every <br> or <BR> turned back into a newline, the reverse of
     * what onDataReceived does to line breaks. It returns null when obj is null, when the key is
     * missing (the JSONException is swallowed) or when the value is the text "null".
     */
    public String getJsonString(JSONObject obj, String name) {
        String raw = null;
        try {
            if (obj != null) {
                raw = obj.getString(name);
            }
            if (raw != null) {
                if (!raw.equals("null")) {
                    // <br>を変換する
                    raw = raw.replaceAll("<[Bb][Rr]>", "\n");
                } else {
                    // ヌル文字を処理するため
                    raw = null;
                }
            }
        } catch (JSONException ex) {
        }
        return raw;
    }

    /**
     * Parses the field through getJsonString; a missing, null or non-numeric value gives -1. So
     * "42" gives 42 and "abc" gives -1, and a real -1 cannot be told apart from a failure.
     */
    public int getJsonInt(JSONObject obj, String name) {
        int v;
        try {
            v = Integer.parseInt(getJsonString(obj, name));
        } catch (Exception e) {
            v = -1;
        }
        return v;
    }

    /**
     * Called with the raw HTTP body; clears busy and remembers the callback before parsing.
     */
    @Override
    public void onDataReceived(String url, InputStream stream, HttpClient.ResponseCallback callback) {
        busy = false;
        listener = callback;
        String raw = DigestUtils.readStream(stream, "UTF-8");
        try {
			// The body is URL-decoded first; then carriage returns are dropped and newlines become
			// <br> so they survive inside the JSON text, and getJsonString restores them.
			raw = URLDecoder.decode(raw, "UTF-8");
			raw = raw.replace("\r", "");
			raw = raw.replace("\n", "<br>");
		} catch (UnsupportedEncodingException e) {
			GameApplication.reportError(this, e);
		}
        JSONObject json = null;
        // A body that is not valid JSON leaves json null; parseResponse then keeps the failure
        // defaults, and the null still reaches isValidResponse.
        try {
            json = new JSONObject(raw);
        } catch (JSONException e) {
        }
        class LocalTask implements Runnable {
            public JSONObject object;

            @Override
            public void run() {
                parseResponse(object);
                if (listener != null) {
                    success = false;
                }
                if (isValidResponse(object)) {
                    handleResult(object);
                } else {
                    onParsed(object);
                }
            }
        }
        LocalTask task = new LocalTask();
        task.object = json;
        // Parsing and callbacks run on the main thread through the Handler created in init, so
        // init must have completed there first.
        handler.post(task);
    }

    protected void addHeaders(Map<String, List<String>> map) {
    }

    /**
     * Puts the stored token under TOKEN_HEADER as a one-element list, replacing any value already
     * there; with no token the map is left unchanged.
     */
    public static void addTokenHeader(Map<String, List<String>> headers) {
        if (token != null) {
            List<String> list = new ArrayList<String>();
            list.add(token);
            headers.put(UrlBuilder.TOKEN_HEADER, list);
        }
    }

    /**
     * A null header map is replaced by a new one so the token and subclass headers can always be
     * added.
     */
    protected void sendRequest(String url, Map<String, List<String>> headers, Map<String, String> params) {
		if (headers == null) {
			headers = new HashMap<String, List<String>>();
		}

		addTokenHeader(headers);
		addHeaders(headers);

		// The version query is joined with "?" if the URL has no query yet, else with "&". Because
		// it always adds a query, every parameter after it takes "&". For example, "/api" with
		// params {id=3} becomes "/api?" plus versionQuery plus "&id=3".
		if (url.indexOf("?") > -1) {
			url += "&";
		} else {
			url += "?";
		}
		url += versionQuery;

		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// Keys and values are joined as they are, without URL encoding.
				String p = key + "=" + value;
				if (url.indexOf("?") > -1) {
					url += "&";
				} else {
					url += "?";
				}
				url += p;
			}
		}

        HttpClient.send(url, headers, null, this, getContext());
		busy = true;
    }

    /**
     * These defaults describe a failed connection: code 9, not successful, connection-failed
     * message. They stand whenever no reply or no usable reply arrives.
     */
    private void reset() {
		message = Messages.getConnectionFailed();
		success = false;
		resultCode = 9;
		busy = false;
	}

    public static SdkSettings getSettings() {
		return settings;
	}

	public static Activity getActivity() {
		return activity;
	}

	protected void setToken(String token) {
		BaseNetworkHandler.token = token;
	}

    /**
     * Returns [kind, app key, client id], the last two taken from the settings passed to init.
     */
    protected List<String> buildParamList(String kind) {
		List<String> list = new ArrayList<String>();
		list.add(kind);
		list.add(BaseNetworkHandler.getSettings().getAppKey());
		list.add(BaseNetworkHandler.getSettings().getClientId());
		return list;
	}

	protected String getBaseUrl() {
		return baseUrl;
	}

	protected void setClientId(String clientId) {
		BaseNetworkHandler.clientId = clientId;
	}

	public static String getClientId() {
		return clientId;
	}

	public static Handler getHandler() {
		return handler;
	}

	/**
	 * Fills resultCode, message, success and responseData from the reply. Code 0 marks success
	 * with an empty message, 6 uses the server's message or the maintenance text, and 9 and -1
	 * take fixed messages. Any other code keeps the connection-failed message with success false.
	 * A reply without an integer result code gets the invalid-return-value message and code 9, and
	 * a null reply keeps the reset defaults.
	 */
	private void parseResponse(JSONObject target) {
        reset();
        if (target != null) {
            try {
                resultCode = target.getInt(Constants.RESULT_CODE_KEY);
                String raw = getJsonString(target, Constants.MESSAGE_KEY);
                responseData = raw;
                switch (resultCode) {
                    case 0:
                        success = true;
                        message = "";
                        return;
                    case 6:
                        // the server's message, or the default maintenance text
                        if (raw == null) {
							raw = Messages.getMaintenanceMessage();
                        }
                        message = raw;
                        return;
                    case 9:
                        message = Messages.getErrorTitle();
                        return;
                    case -1:
                        message = Messages.getApiError();
                        return;
                }
            } catch (JSONException ex) {
                message = Messages.getInvalidReturnValue();
                success = false;
                resultCode = 9;
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
