/*
 * Sends ServiceApplication's version serial as version_hash, falling back to the fixed string
 * "0000000" when the serial is empty.
 */
package unnamed;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.util.HashMap;

public class VersionHashRequest extends RequestParams {
    private String versionHash;

    public VersionHashRequest() {
        // Read at construction, so each getParams call sends the same value.
        versionHash = ServiceApplication.getVersionSerial().isEmpty() ? "0000000" :
                ServiceApplication.getVersionSerial();
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("version_hash", versionHash);

        return params;
    }

}
