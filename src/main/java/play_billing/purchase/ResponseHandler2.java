package play_billing.purchase;

import android.app.Activity;
import android.os.Handler;

/**
 * Listener for the Market's answers. BillingHelper calls it on its Handler while it is
 * registered.
 */
abstract class ResponseHandler2 {
    final Handler handler;

    ResponseHandler2(Activity activity, Handler handler) {
        this.handler = handler;
    }

    public abstract void onPurchaseResponse(PurchaseRequest request, ResponseCode code);

    public abstract void onRestoreResponse(RestoreTask request, ResponseCode code);

    public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String productId,
            int quantity, long purchaseTime, String developerPayload);
}
