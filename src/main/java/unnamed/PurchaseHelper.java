/*
 * Wraps a BillingHelper in a lazily created singleton that drives in-app billing through a polled
 * state machine. Public calls check isReady, record the request, and post a Message whose arg1
 * selects the Handler's work: 0 builds the helper, 1 starts setup, 2 and 4 query inventory, 3
 * opens PurchaseHelperActivity, and 5 and 6 consume a purchase. The BillingHelper callbacks on
 * this object and on inventoryListener write results into shared maps, lists and flags. Callers
 * read those results back through the is/get accessors. Setup must report ready before any query,
 * purchase or consume is posted.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.common.AccountPicker;
import com.valvirio.ffportal.googleplay.R;
import com.valvirio.ffportal.googleplay.ServiceApplication;
import com.valvirio.ffportal.googleplay.game.TripleTriad.Lib.Purchase.PurchaseHelperActivity;
import com.valvirio.ffportal.googleplay.game.TripleTriad.TripleTriadActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseHelper extends Node2 implements BillingHelper.OnConsumeFinishedListener,
		BillingHelper.OnConsumeMultiFinishedListener, BillingHelper.OnPurchaseFinishedListener,
		BillingHelper.QueryInventoryFinishedListener
{

	/**
	 * Loaded from a string resource when the class initializes, and passed to BillingHelper when
	 * message 0 builds the helper.
	 */
	private static final String billingPublicKey
	= ServiceApplication.getStringRes(R.string.base64EncodedPublicKey);

	public static PurchaseHelper instance = null;


	/**
	 * Not synchronized. The first call creates the object, whose constructor posts message 0 at
	 * once, and the no-argument Handler binds to the calling thread's Looper, so that thread must
	 * have one.
	 */
	public static PurchaseHelper getInstance()
	{
		if(instance == null)
		{
			instance = new PurchaseHelper();
		}
		return instance;
	}

	/**
	 * Disposes the current helper and drops the singleton, so the next getInstance builds a fresh
	 * object and repeats setup from message 0.
	 */
	public static void reset()
	{
		if(instance != null )
		{
			instance.dispose();
		}
		instance = null;
	}


	private Handler handler;
	private boolean setupDone;


	private BillingHelper helper;
	private ArrayList<String> productIds = new ArrayList<String>();
	private List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();

	/**
	 * Per-sku outcome flags. launchPurchase resets both to false for its sku and the purchase and
	 * consume callbacks set them, so a missing key and false both read as not done.
	 */
	private Map<String,Boolean> purchasedSkus = new HashMap<String,Boolean>();
	private Map<String,Boolean> consumedSkus = new HashMap<String,Boolean>();
	/**
	 * querySkus holds the skus that inventoryListener checks, and ownedSkus collects the ones it
	 * finds purchased.
	 */
	private List<String> querySkus = new ArrayList<String>();
	private List<String> ownedSkus = new ArrayList<String>();

	/**
	 * Filled by both inventory callbacks and indexed by message 5, so its order must not change
	 * between consumePurchase and the handler.
	 */
	private List<Purchase> purchases = new ArrayList<Purchase>();
	private boolean inventoryFinished;
	private boolean inventorySuccess;
	private boolean inventoryQuerying = false;
	private boolean inventoryFailed = false;
	private boolean accountPickerOpen = false;

	private boolean setupAttempted = false;
	private	boolean ready = false;

	private Purchase pendingPurchase = null;

	private String lastPurchaseData = "";
	private String consumeData = "";

	private String pendingSku;
	public boolean failed;

	private PurchaseHelper()
	{
		setTag( "PurchaseHelper" );
		failed = false;
		setupDone = false;

		// Every billing call runs here on the handler's thread. Any exception is logged and
		// swallowed, leaving the flags at their previous values.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				try {
					switch (msg.arg1) {
					case 0:
					{
						TripleTriadActivity activity
						= (TripleTriadActivity)AppController.getContext().getActivity();
						String key = PurchaseHelper.billingPublicKey;

						helper = new BillingHelper(activity,key);
						helper.enableDebugLogging( true );
						setupDone = true;
						// Setup is chained as a separate message so that it runs only after the
						// helper exists.
						Message nextMsg = Message.obtain();
						nextMsg.arg1 = 1;
						handler.sendMessage(nextMsg);
						break;
					}
					case 1:
						// Once ready, message 1 does nothing, so a repeat sent from
						// onActivityResult is ignored.
						if (!ready) {
							try {
								helper.startSetup(new BillingHelper.OnSetupFinishedListener() {
									public void onSetupFinished(ApiError result) {
										if (helper == null) {
											return;
										}
										// The null check covers a dispose between starting setup
										// and its callback. setupAttempted tells pollers the
										// answer has arrived even when ready is false.
										setupAttempted = true;
										ready = result.isSuccess();
									}
								});
							} catch (IllegalStateException e) {
								setupAttempted = true;
								ready = true;
								e.printStackTrace();
							}
						}
						break;
					case 2:
						helper.queryInventoryAsync(true, productIds, null, PurchaseHelper.this);
						break;
					case 3:
					{	lastPurchaseData = "";
						consumeData = "";
						TripleTriadActivity activity
						= (TripleTriadActivity)AppController.getContext().getActivity();
						Intent intent = new Intent(activity,PurchaseHelperActivity.class);
						intent.putExtra("sku",pendingSku);
						intent.putExtra("itemType","inapp");
						intent.putExtra("developerPayload","");
						activity.startActivity( intent );
						break;
					}
					case 4:
						helper.queryInventoryAsync(inventoryListener);
						break;
					case 5:
						// arg2 is the index that consumePurchase found, and the list is read again
						// when the message is handled.
						helper.consumeAsync(purchases.get(msg.arg2), PurchaseHelper.this);
						break;
					case 6:
						helper.consumeAsync(pendingPurchase, PurchaseHelper.this);
						break;
					}
				}
				catch( Exception e )
				{
					logInfo("___________ Error:"
							+ e.toString());
				}
			}
		};

		Message msg = Message.obtain();
		msg.arg1 = 0;
		handler.sendMessage( msg );
	}

	private void dispose() {
		try {
		if (helper != null) helper.dispose();
		helper = null;
		} catch( Exception e )
		{
			logInfo("___________ Error:"
					+ e.toString());
		}
	}

	/**
	 * Handles only request code 30002, which launchAccountPicker uses, and the host activity must
	 * forward its result here. A returned intent retries setup through message 1 if not yet ready.
	 * A null intent, as when the picker is dismissed, leaves setup attempted but not ready.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 30002) {
			if(data != null){
				accountPickerOpen = false;
				if(isReady()){
					setupAttempted = true;
				}else {
					setupAttempted = false;
					Message msg = Message.obtain();
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
			}else {
				accountPickerOpen = false;
				setupAttempted = true;
				ready = false;
			}
		}
	}

	/**
	 * Used by querySkuDetails through message 4. For each sku in querySkus that the inventory
	 * holds, it records the sku as owned and adds its purchase once, checked with List.contains.
	 */
	BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(ApiError result, Inventory inv) {
			inventoryQuerying = false;
			if( result.isFailure() ) {
				inventoryFailed = false;
			}else{
				inventoryFailed = true;
				logInfo("========== ON QUERY INVENTORY FINISHED ==========");
				for(String sku : querySkus){
					logInfo( "SKU | " + sku + " ? " + inv.hasPurchase(sku));
					if(inv.hasPurchase(sku)){
						ownedSkus.add(sku);
						Purchase purchase = inv.getPurchase(sku);
						if (purchase != null){
							if(!purchases.contains(purchase)){
								purchases.add(purchase);
							}
						}
					}
				}
			}

		}
	};

	@Override
	public void onQueryInventoryFinished(ApiError result, Inventory inventory) {
		inventoryFinished = true;
		if( result.isSuccess() ) {
			for(int i = 0 ; i < productIds.size() ; i++) {
				SkuDetails details =
					inventory.getSkuDetails(productIds.get(i));
				Purchase purchase =
					inventory.getPurchase(productIds.get(i));

				if (details != null)
				{ skuDetails.add( details ); }
				if (purchase != null)
				{ purchases.add( purchase ); }
			}
			inventorySuccess = true;
		}
	}

	@Override
	public void onPurchaseFinished(final ApiError result, Purchase info) {
		logInfo("************* ON LAB PURCHASE FINISHED ******************* ? "
				+ result.isSuccess());
		if( result.isSuccess() ) {
			lastPurchaseData = info.getPurchaseData();
			pendingPurchase = info;
			// 成功
			purchasedSkus.put( info.getSku(), true);
		}
		else
		{
			logInfo("purchase error : " + result);
		}
		setFailed();
	}

	@Override
	public void onConsumeFinished(Purchase purchase, ApiError result) {
		logInfo("================ ON CONSUME FINISHED ================ " + result.isSuccess());
		if (result.isSuccess()) {
			if (consumeData.length() == 0) {
				consumeData =
						"{\"orderId\":\"" + purchase.getOrderId()
						+ "\",\"packageName\":\"" + purchase.getPackageName()
						+ "\",\"productId\":\"" + purchase.getSku()
						+ "\",\"purchaseTime\":" + purchase.getPurchaseTime()
						+ ",\"purchaseState\":" + purchase.getPurchaseState()
						+ ",\"purchaseToken\":\"" + purchase.getToken() + "\"}";
			}
			lastPurchaseData = purchase.getPurchaseData();
			consumedSkus.put(purchase.getSku(), true);
			purchasedSkus.put(purchase.getSku(), true);
		}else{
			consumedSkus.put(purchase.getSku(), false);
		}
		setFailed();
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases,
			List<ApiError> results) {

	}

	/**
	 * Both lists are cleared even when not ready, so getOwnedSkus is empty after a refused query.
	 * querySkus is replaced by a copy of skus.
	 */
	public void querySkuDetails(String[] skus){
		querySkus.clear();
		ownedSkus.clear();
		if( isReady() )
		{
			inventoryQuerying = true;
			inventoryFailed = false;
			querySkus = new ArrayList<String>(Arrays.asList(skus));
			Message msg = Message.obtain();
			msg.arg1 = 4;
			handler.sendMessage(msg);
		}else{
			inventoryQuerying = false;
			inventoryFailed = true;
		}
	}

	/**
	 * Clears previous results first. When not ready it sets inventoryFinished at once with
	 * inventorySuccess false, so pollers see a finished but unloaded inventory.
	 */
	public void queryInventoryAsync( String[] skus, int skuType ) {
		productIds.clear();
		skuDetails.clear();
		purchases.clear();
		inventorySuccess = false;

		if( isReady() )
		{
			inventoryFinished = false;
			for(int i=0;i<skus.length;++i)
			{
				productIds.add(skus[i]);
			}

			Message msg = Message.obtain();
			msg.arg1 = 2;
			handler.sendMessage(msg);
		} else {
			inventoryFinished = true;
		}
	}

	/**
	 * Resets the sku's flags before the ready check so a true left from an earlier purchase can't
	 * be read. When not ready, failed is set at once instead of posting message 3.
	 */
	public void launchPurchase( String sku )
	{
		purchasedSkus.put(sku, false);
		consumedSkus.put(sku,false);
		if( isReady() )
		{
			failed = false;
			pendingSku = sku;
			pendingPurchase = null;
			Message msg = Message.obtain();
			msg.arg1 = 3;
			handler.sendMessage(msg);
		} else {
			failed = true;
		}
	}
	/**
	 * Opens the picker only while setup is not ready. The result comes back through
	 * onActivityResult with request code 30002, and accountPickerOpen stays true until then.
	 */
	public void launchAccountPicker(){
		if(!isReady()){
			accountPickerOpen = true;
			TripleTriadActivity activity
			= (TripleTriadActivity)AppController.getContext().getActivity();
			String[] accountTypes = new String[]{"com.google"};
			Intent intent = AccountPicker.newChooseAccountIntent(
					null, null, accountTypes, true, "アカウントを選んでください", null, null, null);
			activity.startActivityForResult(intent, 30002);
		}

	}

	public void onPurchaseCanceled(String productId) {
	}

	/**
	 * Linear search over the skuDetails from the last queryInventoryAsync; it returns null if the
	 * sku was not loaded.
	 */
	public String getSkuPrice(String sku) {
		String ret = null;
		for(int i=0 ; i< skuDetails.size() ; i++)
		{
			SkuDetails skud = skuDetails.get(i);
			if( skud.getSku().equals(sku) )
			{
				ret = skud.getPrice();
				break;
			}
		}
		return ret;
	}

	public boolean isSetupAttempted() {
		return setupAttempted;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isPurchased(String sku) {
		if(purchasedSkus.containsKey(sku)){
			return purchasedSkus.get(sku).booleanValue();
		}else{
			return false;
		}
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isConsumed(String sku){
		if(consumedSkus.containsKey(sku)){
			return consumedSkus.get(sku).booleanValue();
		}else{
			return false;
		}
	}

	public void setConsumeData( String cdata ) {
		consumeData = cdata;
	}

	public boolean isInventoryFinishedFlag() {
		return inventoryFinished;
	}

	/**
	 * Posts the index of the first purchase with that sku. If not ready or no purchase matches,
	 * failed is set at once.
	 */
	public void consumePurchase(String sku) {
		if( isReady() ) {
			failed = false;
			for(int i=0 ; i< purchases.size() ; i++)
			{
				if(purchases.get(i).getSku().equals(sku)){
					Message msg = Message.obtain();
					msg.arg1 = 5;
					msg.arg2 = i;
					handler.sendMessage(msg);
					return;
				}
			}

		}
		failed = true;
	}

	public boolean isInventoryLoaded() {
		return inventorySuccess;
	}

	public void setFailed() {
		failed = true;
	}

	public BillingHelper getHelper() {
		return helper;
	}

	public String getLastPurchaseData() {
		return lastPurchaseData;
	}

	public String getConsumeData() {
		return consumeData;
	}

	public boolean isQuerying() {
		return inventoryQuerying;
	}

	public boolean isInventoryFailed() {
		return inventoryFailed;
	}

	public boolean isAccountPickerOpen() {
		return accountPickerOpen;
	}

	/**
	 * Returns a copy, so callers cannot alter the list that the inventory callback fills.
	 */
	public List<String> getOwnedSkus(){
		return new ArrayList<String>(ownedSkus);
	}

	/**
	 * Consumes the purchase stored by the last successful onPurchaseFinished. Without one, or when
	 * not ready, failed is set at once.
	 */
	public void consumeLabPurchase() {
		if(isReady() && pendingPurchase != null){
			failed = false;
			Message msg = Message.obtain();
			msg.arg1 = 6;
			handler.sendMessage(msg);
		}else{
			failed = true;
		}
	}

}
