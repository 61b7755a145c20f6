/*
 * Holds a purchase-check result from JSON and turns it into an error message for display.
 */
package com.valvirio.ffportal.googleplay.model.JsonResponse;

import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;

import net.arnx.jsonic.JSONHint;

import unnamed.AppLogger;

public class ValidatePurchaseResponse {

	
	@JSONHint(name = "message")
	public String message;
	
	@JSONHint(name = "status")
	public int status;
	
	@JSONHint(name = "signature")
	public String signature;

	/**
	 * Returns an empty string on success. A nonzero status yields the billing error text without
	 * comparing signatures, and a mismatched signature yields the same text.
	 */
	public String verifySignature(String devSignature) {
		String msg = "";
		if (!isSuccessful()) {
			AppLogger.warn("");
			msg = ServiceApplication.getStringRes(R.string.dialog_billing_error_billing_message);
		} else if (!devSignature.equals(this.signature)) {
			msg = ServiceApplication.getStringRes(R.string.dialog_billing_error_billing_message);
			AppLogger.warn("failed verification for signature: " + this.signature + " does not match this: " + devSignature);
		}
		return msg;
	}

	public boolean isSuccessful() {
		boolean rtn = false;
		// Only status 0 counts as success.
		if (status == 0) {
			rtn = true;
		}
		return rtn;
	}
}
