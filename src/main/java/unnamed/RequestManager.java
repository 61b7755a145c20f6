/*
 * Sends JSON and image requests through one lazily created Volley queue. Only the first
 * getInstance call builds the instance, so the base URL given then is the one handed to
 * CookieHttpStack, and later arguments are ignored. Every request is tagged with its URL, so
 * cancelRequests with that URL cancels each pending request to it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Process-wide singleton around one RequestQueue.
 */
public class RequestManager {

    private static RequestManager instance;

    private RequestQueue requestQueue;

    private String baseUrl;

    /**
     * コンストラクタ
     */
    private RequestManager(String url) {
        Context context = ServiceApplication.getAppContext();
        // An empty url leaves baseUrl null, and that null is what CookieHttpStack receives.
        if (TextUtils.isNotEmpty(url)) this.baseUrl = url;
        requestQueue = Volley.newRequestQueue(context, CookieHttpStack.getInstance(baseUrl));
    }

    /**
     * インスタンスの作成と取得
     *
     * @return RequestManager
     */
    public static synchronized RequestManager getInstance(String baseUrl) {
        if (null == instance) {
            instance = new RequestManager(baseUrl);
        }
        return instance;
    }

    /**
     * リクエストキューの取得
     *
     * @return request queue
     */
    private RequestQueue getRequestQueue() {
        return requestQueue;
    }



    /**
     * リクエストを追加
     * @param tag
     */
    public void addRequest(SignedJsonRequest request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public void requestJson(final String url, RequestParams params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET, so the signed parameters go into the query string.
        SignedJsonRequest request = new SignedJsonRequest(0, url, params.toMap(), listener, errorListener);
        addRequest(request, url);
    }


    public void requestBitmap(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {

        // Width and height 0 ask Volley for the decoded image at full size.
        ImageRequest bitmapRequest = new ImageRequest(url, listener, 0, 0, Bitmap.Config.ARGB_8888, errorListener);
        // Volley grows the timeout by the multiplier after each failure, so the three attempts
        // time out at 5000, 15000 and 45000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                5000,
                2,
                2.0F
        );
        bitmapRequest.setRetryPolicy(policy);
        bitmapRequest.setTag(url);

        getRequestQueue().add(bitmapRequest);
    }


    /**
     * 指定したタグのリクエストキャンセル
     *
     * @param tag
     */
    public void cancelRequests(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    /**
     * POSTリクエスト用
     * @param url
     * @param params
     * @param listener
     * @param errorListener
     */
    public void postJson(final String url, RequestParams params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Method 1 is POST, so the signed parameters are sent as the form body.
        SignedJsonRequest request = new SignedJsonRequest(1, url, params.toMap(), listener, errorListener);
        addRequest(request, url);
    }

}
