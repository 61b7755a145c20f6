/*
 * Builds an update-check request with device_type 2 and, when known, the last update time.
 */
package unnamed;

import java.util.HashMap;

public class UpdateCheckRequest extends RequestParams {
    private int deviceType = 2;
    private String lastUpdatedAt;

    public UpdateCheckRequest(String lastUpdatedAt) {
        // null is stored as an empty string; getParams adds last_updated_at only when
        // TextUtils.isNotEmpty accepts the value, so null and empty input send the same
        // parameters.
        this.lastUpdatedAt = lastUpdatedAt == null ? "" : lastUpdatedAt;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("device_type", String.valueOf(deviceType));
        if (TextUtils.isNotEmpty(lastUpdatedAt)) {
            params.put("last_updated_at", lastUpdatedAt);
        }

        return params;
    }

}
