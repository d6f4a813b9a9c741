package play_billing3;

import jp.obdeTia.GameController;

import play_billing.purchase.PurchaseManager;

/**
 * Stand-in for the In-app Billing v3 wrapper (a billing service). PurchaseManager takes this path only when its
 * serverToken (the v3 key) is set, and nothing sets it; no v3 billing service is joined here, so
 * nothing is bought, restored or unlocked through it.
 */
public class ServerPurchaseHandler {
    public ServerPurchaseHandler(PurchaseManager manager, String serverToken, GameController game) {
    }

    public void requestPurchase(String productId) {
    }

    public void restorePurchases() {
    }

    public void onServiceReady() {
    }

    public void refreshPurchases() {
    }

    public void dispose() {
    }
}
