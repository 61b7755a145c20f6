/*
 * Wraps an in-app billing helper for one activity. The constructor starts setup and adopts the
 * activity as listener if it implements BillingListener, and each helper callback becomes one of
 * the listener's events. A failed setup is remembered, so a later queryItem reruns setup and then
 * queries that item. Callbacks and public methods return early once dispose has nulled the helper.
 * Purchases carry the current user ID as developer payload and count as successful only when the
 * returned payload matches it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.valvirio.ffportal.googleplay.ServiceApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingManager  {

    /**
     * Set only when the constructor's activity implements BillingListener; dispose clears it, and
     * most event calls are skipped while it is null.
     */
    private BillingListener listener;

    private BillingHelper billingHelper;
    /**
     * Set by either setup listener on failure and never reset in this class; while true, queryItem
     * restarts setup instead of querying.
     */
    private boolean setupFailed = false;

    public BillingManager(Activity activity) {
        // The helper gets the public key from BillingConfig and begins setup at once; the outcome
        // is handled by createSetupListener.
        billingHelper = new BillingHelper(activity, BillingConfig.getBase64EncodedPublicKey());
        billingHelper.enableDebugLogging(AppBuildInfo.isDebug());
        billingHelper.startSetup(createSetupListener());

        if (activity instanceof BillingListener) {
            listener = (BillingListener) activity;
        }
    }

    // 受信した購入情報の検証をする
    private boolean verifyPurchase(Purchase purchase) {
        // 現在のIDとDeveloperPayloadに保存されていた値が一致するか確認する
        return purchase.getDeveloperPayload().equals(CookieSyncHelper.getInstance().getUserId());
    }

    // セットアップ完了時のリスナを生成する
    private BillingHelper.SetupFinishedListener createSetupListener() {
        // On failure only setupFailed is set and the listener hears nothing; on success the result
        // is forwarded as onSetupFinished.
        return new BillingHelper.SetupFinishedListener() {
            @Override public void onSetupFinished(ApiError result) {
                AppLogger.debug("Setup finished");
                if (!result.isSuccess()) {
                    AppLogger.error("Problem occured in setting up in-app billing: " + result);
                    setupFailed = true;
                    return;
                }
                AppLogger.debug("Setup successful, Querying inventory.");
                if (listener != null) {
                	listener.onSetupFinished(result);
                }
            }
        };        
    }
    /**
     * Used by queryItem after a failed setup. A failed retry reports onSetupRetryFailed; a
     * successful one queries details for the single sku and routes the answer to
     * createItemInventoryListener.
     */
    private BillingHelper.SetupFinishedListener createSetupRetryListener(final String sku) {
        return new BillingHelper.SetupFinishedListener() {
            @Override public void onSetupFinished(ApiError result) {

                AppLogger.debug("Setup retry finished");
                if (!result.isSuccess()) {
                    AppLogger.error("Problem occured in setting up in-app billing: " + result);
                    setupFailed = true;
                    if (listener != null) {
                    	listener.onSetupRetryFailed(result);
                    }
                    return;
                }

                AppLogger.debug("Setup successful, Querying inventory.");
                if (billingHelper != null) {
                    List<String> moreSkus = new ArrayList<String>();
                    moreSkus.add(sku);
                    try {
                    	billingHelper.queryInventoryAsync(true, moreSkus, null, createItemInventoryListener(sku));                        
                    } catch (BillingHelper.AsyncInProgressException e) {
                        // A query already in progress is only printed here, and the listener
                        // receives no event.
                        e.printStackTrace();
                    }
                }
            }
        };
    }
    /**
     * Handles a full inventory query. For each purchasable scheme, any available details go into
     * the map, and a recorded purchase is reported by its state. onInventoryLoaded comes last with
     * whatever details were found, possibly an empty map.
     */
    private BillingHelper.QueryInventoryListener createInventoryListener() {
        return new BillingHelper.QueryInventoryListener() {
            @Override public void onQueryInventoryFinished(ApiError result, Inventory inv) {
                AppLogger.debug("Query inventory finished");
                

                // BillingHelper のインスタンスが消去されている場合は処理しない
                if (billingHelper == null) {
                	return;
                }

                if (result.isFailure()) {
                    AppLogger.error("Failed to query inventory: " + result);
                    if (listener != null) {
                    	listener.onInventoryFailed(result);
                    }
                    return;
                }

                AppLogger.debug("Query inventory was successful.");

    			// The loop walks GameTarget's purchasable schemes, deduplicated by the set, not
    			// the list given to queryInventory.
    			Set<String> skus = new HashSet<String>(GameTarget.getPurchasableSchemes());
    			Map<String, SkuDetails> items = new HashMap<String, SkuDetails>();
    			for (String sku : skus) {
    				AppLogger.debug("checking ... item: " + sku);
    				SkuDetails details = inv.getSkuDetails(sku);
    				if (details != null) {
    					items.put(sku, details);
    				}

    				// 1回限りの処理をするアイテム情報が残っているかどうか
    				Purchase purchase = inv.getPurchase(sku);
    				if (purchase == null) {
    					continue;
    				}

    				// アイテムが復元待ちの場合復元を促す
    				// 引き渡し済みのアイテム情報がTokenStoreに無い場合は復元待ちと判断
    				if(purchase.getPurchaseState() == 0 && TokenStore.hasToken(ServiceApplication.getAppContext(), sku) == false){
    					// State 0 with no stored token for this sku gives onUnownedPurchase; state
    					// 0 with a stored token gives no event.
    					if (listener != null) {
    						listener.onUnownedPurchase(purchase);
    					}
    				}
    				// State 1 gives onOwnedPurchase whatever the token store holds; other states
    				// send nothing.
    				if (purchase.getPurchaseState() == 1) {
    					if (listener != null) {
    						listener.onOwnedPurchase(purchase);
    					}
    				}
    			}
    			if (listener != null) {
    				listener.onInventoryLoaded(items);
    			}
            }
        };
    }
    /**
     * Handles a single-item query. A recorded purchase in state 0 gives onPurchaseRestored and
     * other states send nothing. Without a purchase, available details give onSkuDetails; missing
     * details give onItemQueryFailed, carrying the successful result.
     */
    private BillingHelper.QueryInventoryListener createItemInventoryListener(final String sku) {
    	return new BillingHelper.QueryInventoryListener() {
    		@Override public void onQueryInventoryFinished(ApiError result, Inventory inv) {
    			AppLogger.debug("Query inventory finished");
    			

    			// BillingHelper のインスタンスが消去されている場合は処理しない
    			if (billingHelper == null) {
    				return;
    			}

    			if (result.isFailure()) {
    				AppLogger.error("Failed to query inventory: " + result);
    				if (listener != null) {
    					listener.onItemQueryFailed(result);
    				}
    				return;
    			}

    			AppLogger.debug("Query inventory was successful.");

    			// 1回限りの処理をするアイテム情報が残っているかどうか
    			Purchase purchase = inv.getPurchase(sku);
    			if (purchase != null) {
    				if(purchase.getPurchaseState() == 0){
    					if (listener != null) {
                            listener.onPurchaseRestored(purchase);
                        }
    				}	
    				
    			} else {
    				
    				if(inv.hasDetails(sku)){
    					if (listener != null) {
        					SkuDetails detail = inv.getSkuDetails(sku);
        					listener.onSkuDetails(detail);
    					}
    				}else{
    					AppLogger.debug("It does not exist such item :"+sku);
    					if (listener != null) {
        					listener.onItemQueryFailed(result);
    					}				
    				}
    			}
    		}
    	};
    }

    /**
     * Handles the outcome of launchPurchaseFlow. A failed result and a mismatched payload both
     * give onPurchaseFailed; otherwise onPurchaseSucceeded is sent.
     */
    private BillingHelper.PurchaseFinishedListener createPurchaseListener() {
    	return new BillingHelper.PurchaseFinishedListener() {
    		@Override public void onPurchaseFinished(ApiError result, Purchase purchase) {
    			AppLogger.debug("Purchase finished: " + result + ", purchase: " + purchase);
    			
    			// BillingHelper のインスタンスが消去されている場合は処理しない
    			if (billingHelper == null) {
    				return;
    			}

    			if (result.isFailure()) {
    				AppLogger.error("Error purchasing: " + result);
    				// エラーが発生した場合
    				if (listener != null) {
    					listener.onPurchaseFailed(result, purchase);
    				}
    				return;
    			}

    			// The check compares against the user ID at callback time, so it passes only if
    			// CookieSyncHelper still returns the ID that launchPurchase sent as payload.
    			if (!verifyPurchase(purchase)) {
    				AppLogger.error("Error purchasing. Authenticity verification failed.");
    				// 設定したDeveloperPayLoadと帰ってきたpayloadが違っていたら、エラーを返さないと駄目
    				if (listener != null) {
    					listener.onPurchaseFailed(result, purchase);
    				}
    				return;
    			}

    			AppLogger.debug("Purchasing successful.");
    			if (listener != null) {
    				listener.onPurchaseSucceeded(purchase);
    			}
    		}
    	};
    }

    /**
     * Afterwards the public methods return early, handleActivityResult returns false, and pending
     * callbacks send no events, because billingHelper and listener are both null.
     */
    public void dispose() {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        listener = null;
    }

    /**
     * Sends the current user ID as developer payload; the outcome arrives in
     * createPurchaseListener's callback.
     */
    public void launchPurchase(Activity activity, final String sku) {
    	if (billingHelper == null) {
    		return;
    	}

    	AppLogger.debug("onReady to Purchase");
    	String developerPayload = CookieSyncHelper.getInstance().getUserId();

    	try {
    		// 10001 is the request code handed to the helper; activity results reach the helper
    		// only through handleActivityResult.
    		billingHelper.launchPurchaseFlow(activity, sku, 10001, createPurchaseListener(), developerPayload);
    	} catch (BillingHelper.AsyncInProgressException e) {
    		AppLogger.error("Error purchase on requestPurchase IabAsyncInProgressException");
    		// 例外が発生した場合
    		listener.onPurchaseFailed(null, null);
    	}

    }

    //アイテム情報を照会する
    public void queryItem(String sku) {
    	if (billingHelper == null) {
    		return;
        }

    	// After a failed setup the query is deferred: setup runs again, and the retry listener
    	// queries the sku on success.
    	if(setupFailed){
    		billingHelper.startSetup(createSetupRetryListener(sku));
    	}else{
    		List<String> moreSkus = new ArrayList<String>();
    		moreSkus.add(sku);
    		try {
    			billingHelper.queryInventoryAsync(true, moreSkus, null, createItemInventoryListener(sku));
    		} catch (BillingHelper.AsyncInProgressException e) {
    			AppLogger.error("Error purchase on requestInventoryInformation IabAsyncInProgressException");
    			// 例外が発生した場合
    			listener.onItemQueryFailed((ApiError)null);
    		}
    	}

    }
    
    //すべてのアイテムの状態を照会する
    public void queryInventory(List<String> skus) {

    	if (billingHelper != null){
    		
    		// A busy helper is reported as onItemQueryFailed with a null result, not as
    		// onInventoryFailed.
    		try {
    			billingHelper.queryInventoryAsync(true, skus, null, createInventoryListener());
    		} catch (BillingHelper.AsyncInProgressException e) {
    			AppLogger.error("Error purchase on requestInventoryInformation IabAsyncInProgressException");
    			// 例外が発生した場合
    			listener.onItemQueryFailed((ApiError)null);
    		}
    	}

    }

    /**
     * Returns false once disposed; otherwise the helper decides whether the result was its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingHelper != null && billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null arguments in these events come from the paths where the helper was already busy.
     */
    public interface BillingListener {
        void onSetupFinished(ApiError result);
        void onPurchaseFailed(ApiError result, Purchase purchase);
        void onUnownedPurchase(Purchase purchase);
        void onSkuDetails(SkuDetails detail);
        void onInventoryLoaded(Map<String, SkuDetails> items);
        void onSetupRetryFailed(ApiError result);
        void onOwnedPurchase(Purchase purchase);
        void onInventoryFailed(ApiError result);
        void onPurchaseRestored(Purchase purchase);
		void onItemQueryFailed(ApiError result);
		void onPurchaseSucceeded(Purchase purchase);
    }

}
