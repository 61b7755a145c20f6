/*
 * Drives store billing through the PurchaseHelper singleton as a Task with three stages: 0 is
 * idle, 1 polls the helper for the current request's outcome, and 2 shows a network error dialog.
 * Each request method records the request type, starts the helper operation and enters stage 1.
 * checkPurchaseResult returns to stage 0 once the flag for that type is set, or moves to stage 2
 * once getElapsed() reaches 1800. The dialog blocks other scene task groups until it finishes, and
 * then polling resumes. The loading overlay is touched only while overlayEnabled is set by
 * enableOverlay.
 */
package unnamed;

import android.content.Intent;

import java.util.List;

public class PurchaseManager extends Task
{
    /**
     * Selects which helper flag checkPurchaseResult polls while in stage 1.
     */
    enum PurchaseRequestType
    {
        PRODUCT_REQUEST, BUY, INVENTORY_REQUEST, CONSUME
    }

    private PurchaseHelper billing;

    private PurchaseRequestType requestType;

    private String[] skus;
    private boolean overlayEnabled;
    private SystemDialog networkDialog;

    public PurchaseManager ()
    {
        setTag("Purchase");

        billing = PurchaseHelper.getInstance();
    }

    private void checkPurchaseResult ()
    {
        // Shows the small loading window on each poll while overlays are on and it is not already
        // showing.
        if (overlayEnabled && !TripleTriadScene.loadingWindow.isShown())
        {
            TripleTriadScene.loadingWindow.setTypeId(LoadingWindow.LoadingMode.SMALL);
        }

        // PRODUCT_REQUEST finishes on isInventoryFinishedFlag, INVENTORY_REQUEST when isQuerying
        // turns false, and BUY and CONSUME when isFailed is true. On finishing, the overlay is
        // dismissed only if the network is idle.
        switch (requestType)
        {
            case PRODUCT_REQUEST:

                if (billing.isInventoryFinishedFlag())
                {
                    if (!TripleTriadScene.networkManager.isBusy())
                    {
                        if (overlayEnabled)
                        {
                            TripleTriadScene.loadingWindow.dismiss();
                        }
                    }

                    setLayerNow(0);

                    return;
                }

                break;
            case INVENTORY_REQUEST:

                if (!billing.isQuerying())
                {
                    if (!TripleTriadScene.networkManager.isBusy())
                    {
                        if (overlayEnabled)
                        {
                            TripleTriadScene.loadingWindow.dismiss();
                        }
                    }

                    setLayerNow(0);

                    return;
                }

                break;
            case BUY:
            case CONSUME:

                if (billing.isFailed())
                {
                    if (!TripleTriadScene.networkManager.isBusy())
                    {
                        if (overlayEnabled)
                        {
                            TripleTriadScene.loadingWindow.dismiss();
                        }
                    }

                    setLayerNow(0);

                    return;
                }

                break;
        }

        // With no finish flag set, waiting stops once getElapsed() reaches 1800 and the network
        // dialog stage takes over.
        if (getElapsed() >= 1800)
        {
            setLayerNow(2);
        }
    }

    private void updateDialog ()
    {
        int sloopNum;

        // The first tick of stage 2 swaps the loading window for the network dialog.
        if (networkDialog == null)
        {
            if (overlayEnabled)
            {
                TripleTriadScene.loadingWindow.dismiss();
            }

            networkDialog = (SystemDialog) attach(new SystemDialog());

            networkDialog.setTypeId(SystemDialog.ButtonType.NETWORK);
            networkDialog.setPosition(0.0F, 0.0F, -350.0F);
            networkDialog.setText("dialog_9901015", "TripleTriad/Sheets/system_text.bin");

            sloopNum = Task.GroupId.ID_9.ordinal();
            TripleTriadScene scene = (TripleTriadScene) getParent();

            // Block every group up to ID_9 except this task's own group while the dialog is open
            for (int i = 0; i <= sloopNum; i++)
            {
                if (i != Task.GroupId.ID_6.ordinal())
                {
                    scene.setBlocked(true, EnumUtil.getEnumConstant(Task.GroupId.class, i));
                }
            }
        }
        else if (networkDialog.hasChoice())
        {
            networkDialog.close();
        }
        else if (networkDialog.isFinished())
        {
            networkDialog.exit();

            networkDialog = null;

            // Unblocks the same groups that were blocked, then returns to stage 1 to keep polling
            // the same request.
            sloopNum = Task.GroupId.ID_9.ordinal();
            TripleTriadScene scene = (TripleTriadScene) getParent();

            for (int i = 0; i <= sloopNum; i++)
            {
                if (i != Task.GroupId.ID_6.ordinal())
                {
                    scene.setBlocked(false, EnumUtil.getEnumConstant(Task.GroupId.class, i));
                }
            }

            setLayerNow(1);
        }
    }

    public void clearBilling ()
    {
        billing.launchAccountPicker();
    }

    public boolean isProductReady ()
    {
        return billing.isAccountPickerOpen();
    }

    public boolean isConnected ()
    {
        return billing.isSetupAttempted();
    }

    /**
     * Returns the helper's isReady flag, not this task's stage.
     */
    public boolean isBusy ()
    {
        return billing.isReady();
    }

    /**
     * Abandons any wait by returning to stage 0. The overlay is dismissed only when it is showing
     * and the network is idle.
     */
    public void closeBilling ()
    {
        if (overlayEnabled && TripleTriadScene.loadingWindow.isShown() && !TripleTriadScene.networkManager.isBusy())
        {
            TripleTriadScene.loadingWindow.dismiss();
        }

        setLayerNow(0);
    }

    public void enableOverlay ()
    {
        overlayEnabled = true;
    }

    public void disableOverlay ()
    {
        overlayEnabled = false;
    }

    @Override
    public void onAttach ()
    {
        // Joins group ID_6, the one group updateDialog leaves unblocked.
        setGroup(Task.GroupId.ID_6);
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        billing.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The array is cloned before the helper call, so later changes by the caller do not alter
     * skus.
     */
    public void queryInventory (String[] skuList)
    {
        requestType = PurchaseRequestType.INVENTORY_REQUEST;
        skus = skuList.clone();
        billing.querySkuDetails(skuList);
        setLayerNow(1);
    }

    /**
     * length goes to the helper together with the full list, which is cloned into skus.
     */
    public void queryProducts (String[] list, int length)
    {
        requestType = PurchaseRequestType.PRODUCT_REQUEST;
        skus = list.clone();
        billing.queryInventoryAsync(list, length);
        setLayerNow(1);
    }

    public String getPrice (String sku)
    {
        return billing.getSkuPrice(sku);
    }

    @Override
    public void onUpdate ()
    {
        switch (getLayer())
        {
            case 1:
                checkPurchaseResult();
                break;
            case 2:
                updateDialog();
                break;
        }
    }

    public void setPendingSku (String sku)
    {
        billing.onPurchaseCanceled(sku);
    }

    public void buy (String sku)
    {
        requestType = PurchaseRequestType.BUY;
        skus = new String[]{sku};
        billing.launchPurchase(sku);
        setLayerNow(1);
    }

    public boolean isOwned (String sku)
    {
        return billing.isPurchased(sku);
    }

    public void consume (String sku)
    {
        requestType = PurchaseRequestType.CONSUME;
        skus = new String[]{sku};
        billing.consumePurchase(sku);
        setLayerNow(1);
    }

    /**
     * Drops the helper. Every other method dereferences billing, so none of them may be called
     * afterwards.
     */
    public void release ()
    {
        PurchaseHelper.reset();
        billing = null;
    }

    public boolean hasPurchased (String sku)
    {
        return billing.isConsumed(sku);
    }

    /**
     * True only while idle and while the helper's inventory-finished flag is set.
     */
    public boolean canBuy ()
    {
        if (getLayer() == 0)
        {
            return billing.isInventoryFinishedFlag();
        }

        return false;
    }

    public boolean isSetupDone ()
    {
        return billing.isInventoryLoaded();
    }

    public String getProductName ()
    {
        return billing.getLastPurchaseData();
    }

    public String getProductDescription ()
    {
        return billing.getConsumeData();
    }

    /**
     * When idle, reports whether the helper is still querying. During a wait, reports whether the
     * current request is an inventory query.
     */
    public boolean isInventoryRequest ()
    {
        if (getLayer() == 0)
        {
            return billing.isQuerying();
        }

        return requestType == PurchaseRequestType.INVENTORY_REQUEST;
    }

    public boolean hasPending ()
    {
        return billing.isInventoryFailed();
    }

    public List<String> getOwnedSkus ()
    {
        return billing.getOwnedSkus();
    }

    /**
     * Unlike consume, this leaves skus at its previous value.
     */
    public void consumeAll ()
    {
        requestType = PurchaseRequestType.CONSUME;

        billing.consumeLabPurchase();

        setLayerNow(1);
    }

    /**
     * True only while idle and while the helper reports isFailed.
     */
    public boolean canConsume ()
    {
        if (getLayer() == 0)
        {
            return billing.isFailed();
        }

        return false;
    }

}
