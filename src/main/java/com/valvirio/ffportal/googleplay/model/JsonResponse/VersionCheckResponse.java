/*
 * Holds the decoded version-check reply: JSONIC fills each field from the JSON key named in its
 * hint. The two flags start false and version starts null.
 */
package com.valvirio.ffportal.googleplay.model.JsonResponse;

import net.arnx.jsonic.JSONHint;

public class VersionCheckResponse {
	@JSONHint(name = "is_update_required")
	public boolean isUpdateRequired = false;

	@JSONHint(name = "is_force_update")
	public boolean isForceUpdate = false;

	@JSONHint(name = "version")
	public String version;

	public boolean isUpdateRequired() {
		return isUpdateRequired;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	public String getVersion() {
		return version;
	}
}
