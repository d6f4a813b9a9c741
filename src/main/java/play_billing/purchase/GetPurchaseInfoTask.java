/*
 * Requests the signed report of the notified orders. Each send draws a fresh nonce that
 * BillingUtils keeps, and verifyPurchase accepts a report only if its nonce is still kept,
 * removing it then.
 */
package play_billing.purchase;

import android.os.Bundle;
import android.os.RemoteException;

/** Asks the Market for the signed report of the notified orders, under a fresh nonce. */
class GetPurchaseInfoTask extends BillingRequest {
    long nonce;
    final String[] notifyIds;

    GetPurchaseInfoTask(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected void onRemoteException(RemoteException exception) {
        super.onRemoteException(exception);
        // A send that failed drops its nonce, so no later report can match it.
        BillingUtils.removeNonce(nonce);
    }

    @Override
    protected long performRequest() throws RemoteException {
        // Drawn on each send rather than in the constructor, so the nonce belongs to the request
        // actually made.
        nonce = BillingUtils.generateNonce();
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        request.putLong("NONCE", nonce);
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        logResponse("getPurchaseInformation", response);
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
}
