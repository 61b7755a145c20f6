package com.valvirio.ffportal.googleplay.model.JsonResponse;

import net.arnx.jsonic.JSONHint;

public class AddPointResponse {
	/**
	 * 1 when the points were granted.
	 */
	@JSONHint(name = "status")
	public int status;

	public int getStatus() {
		return status;
	}
}
