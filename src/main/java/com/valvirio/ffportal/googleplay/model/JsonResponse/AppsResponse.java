/*
 * Carries a parsed apps list and its last-updated string from JSON.
 */
package com.valvirio.ffportal.googleplay.model.JsonResponse;

import com.valvirio.ffportal.googleplay.model.App;

import java.util.List;

import net.arnx.jsonic.JSONHint;

public class AppsResponse {

	@JSONHint(name = "apps")
	public List<App> apps;

	@JSONHint(name = "last_updated_at")
	public String lastUpatedAt;

	public String getLastUpdatedAt() {
		return lastUpatedAt;
	}

	public boolean areAllAppsValid() {
		// Stops at the first invalid app, and an empty list counts as all valid.
		for (App app : apps) {
			if(!app.isValid()) {
				return false;
			}
		}

		return true;

	}
	
}
