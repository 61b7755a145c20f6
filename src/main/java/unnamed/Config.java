/*
 * Exposes a debug flag that is read once from a boolean resource when the class loads.
 */
package unnamed;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

public class Config {
	public static final boolean debugMode = ServiceApplication.getBooleanRes(R.bool.tt_debug_mode);
}
