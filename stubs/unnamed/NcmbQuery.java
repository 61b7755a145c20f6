package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push SDK's query over the installations the stand-in cloud holds (equality
 * conditions only); the answer arrives on the main looper.
 */
public class NcmbQuery<T> {
    private final Map<String, Object> conditions = new HashMap<String, Object>();

    public void whereEqualTo(String key, Object value) {
        conditions.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public void find(final FindCallback<T> callback) {
        final List<T> found = new ArrayList<T>();
        for (NcmbInstallation installation : NcmbInstallation.storedInstallations()) {
            boolean match = true;
            for (Map.Entry<String, Object> c : conditions.entrySet()) {
                Object v = installation.get(c.getKey());
                match &= v != null && v.equals(c.getValue());
            }
            if (match) {
                found.add((T) installation);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(found, null);
            }
        });
    }
}
