/*
 * Adds a fixed device_type of 2 to the base request parameters.
 */
package unnamed;

import java.util.HashMap;

public class DeviceRequest extends RequestParams {
    private int deviceType = 2;

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = super.getParams();
        params.put("device_type", String.valueOf(deviceType));

        return params;
    }

}
