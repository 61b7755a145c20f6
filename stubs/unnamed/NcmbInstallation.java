package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the push SDK's device installation. The current one is kept on the device; save
 * sends it to the stand-in cloud, which gives it an object id and a device token and refuses a
 * second installation with the same token (E409001). Answers arrive on the main looper.
 */
public class NcmbInstallation {
    private static NcmbInstallation current;

    private JSONObject fields;

    private NcmbInstallation(JSONObject fields) {
        this.fields = fields;
    }

    public static NcmbInstallation current() {
        if (current == null || NcmbSdk.store().getString("current", null) == null) {
            current = new NcmbInstallation(new JSONObject());
            current.keepLocal();
        }
        return current;
    }

    public static NcmbQuery<NcmbInstallation> query() {
        return new NcmbQuery<NcmbInstallation>();
    }

    static List<NcmbInstallation> storedInstallations() {
        List<NcmbInstallation> list = new ArrayList<NcmbInstallation>();
        for (Map.Entry<String, ?> entry : NcmbSdk.store().getAll().entrySet()) {
            if (entry.getKey().startsWith("cloud:")) {
                try {
                    list.add(new NcmbInstallation(new JSONObject((String) entry.getValue())));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return list;
    }

    private void keepLocal() {
        NcmbSdk.store().edit().putString("current", fields.toString()).commit();
    }

    public Object get(String key) {
        return fields.opt(key);
    }

    public boolean has(String key) {
        return fields.has(key);
    }

    public void put(String key, Object value) throws NcmbException {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            throw new NcmbException("E400001", e.getMessage());
        }
        keepLocal();
    }

    public String getDeviceToken() {
        return fields.optString("deviceToken", null);
    }

    public String getObjectId() {
        return fields.optString("objectId", null);
    }

    public void setObjectId(String objectId) throws NcmbException {
        put("objectId", objectId);
    }

    public void save(final SaveCallback callback) {
        NcmbException error = null;
        try {
            if (!fields.has("deviceToken")) {
                fields.put("deviceToken", UUID.randomUUID().toString());
            }
            String objectId = getObjectId();
            for (NcmbInstallation other : storedInstallations()) {
                if (!other.getObjectId().equals(objectId) && other.getDeviceToken().equals(getDeviceToken())) {
                    error = new NcmbException("E409001", "duplicate deviceToken");
                }
            }
            if (error == null) {
                if (objectId == null) {
                    fields.put("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
                }
                NcmbSdk.store().edit().putString("cloud:" + getObjectId(), fields.toString()).commit();
            }
            keepLocal();
        } catch (JSONException e) {
            error = new NcmbException("E400001", e.getMessage());
        }
        final NcmbException result = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.done(result);
                }
            }
        });
    }
}
