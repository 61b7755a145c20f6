package com.valvirio.ffportal.googleplay.model.JsonResponse;

import net.arnx.jsonic.JSONHint;

public class CheckEnviromentResponse {
	/**
	 * The host this build talks to; empty means the default host.
	 */
	@JSONHint(name = "fqdn")
	public String fqdn;
}
