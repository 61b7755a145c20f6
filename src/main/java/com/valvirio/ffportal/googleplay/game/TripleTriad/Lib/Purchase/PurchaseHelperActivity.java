/*
 * Hosts one in-app purchase flow for the shared PurchaseHelper instance. onCreate reads the sku,
 * itemType and developerPayload extras and launches the flow with request code 30001.
 * onActivityResult stores the returned purchase data, hands the result to the helper and finishes.
 * When the launch throws, the activity reports a failed result to the helper itself and closes.
 */
package com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import unnamed.PurchaseHelper;

public class PurchaseHelperActivity extends Activity {
	
	/**
	 * Starts false on each new instance, so it only trips when onCreate runs twice on the same
	 * object.
	 */
	private Boolean created = false;
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(PurchaseHelper.instance.getHelper() == null){
			super.onActivityResult(requestCode, resultCode, data);
			finish();
			return;
		}
		
		// Purchase data is stored only for results that were not cancelled, and before the helper
		// handles the result.
		if(resultCode != RESULT_CANCELED){
			data.getExtras().get("RESPONSE_CODE");
			PurchaseHelper.instance.setConsumeData(data.getStringExtra("INAPP_PURCHASE_DATA"));
		}
		
		// When the helper does not claim the request code, the result falls back to the default
		// Activity handling.
		if(!PurchaseHelper.instance.getHelper().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		finish();
	}
	
	
	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(created){
			Log.i("TripleTriadPurchase", "activity created twice. stopping one instance");
		}
		else{
			created = true;
			try{
				final String sku = this.getIntent().getExtras().getString("sku");
				final String itemType = this.getIntent().getExtras().getString("itemType");
				final String developerPayload = this.getIntent().getExtras().getString("developerPayload");
				PurchaseHelper.instance.getHelper().launchPurchaseFlow(this, sku, itemType, null, 30001, PurchaseHelper.instance, developerPayload);
			}
			catch(final Exception e){
				if(PurchaseHelper.instance.getHelper() == null){
					Log.e("TripleTriadPurchase", "FATAL ERROR: IABHeler NullPointerException.");
				}
				else{
					// Reports the failed launch as request 30001 with result code 0, the value of
					// RESULT_CANCELED, and no data.
					PurchaseHelper.instance.getHelper().handleActivityResult(30001, 0, null);	
				}
				finish();
			}
		}
	}
}
