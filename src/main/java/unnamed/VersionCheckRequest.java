/*
 * Sends device_type 2 and the version name from AppBuildInfo for a version check. The request is
 * valid only when TextUtils reports that version name as non-empty.
 */
package unnamed;

import java.util.HashMap;

public class VersionCheckRequest extends RequestParams {
    private int deviceType = 2;
    private String currentVersion;

    public VersionCheckRequest() {
        // Read once at construction, so every getParams call on this object sends the same
        // version.
        currentVersion = AppBuildInfo.getVersionName();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("device_type", String.valueOf(deviceType));
        params.put("current_version", currentVersion);

        return params;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && TextUtils.isNotEmpty(currentVersion);
    }

}
