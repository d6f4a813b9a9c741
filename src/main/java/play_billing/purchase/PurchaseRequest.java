/*
 * Builds a REQUEST_PURCHASE bundle for one item and sends it through the bound Market service; the
 * purchase itself comes back later as an IN_APP_NOTIFY, which BillingReceiver turns into a report
 * request.
 */
package play_billing.purchase;

import android.os.Bundle;
import android.os.RemoteException;

/** Asks the Market to sell an item; the Market then notifies the purchase (IN_APP_NOTIFY). */
class PurchaseRequest extends BillingRequest {
    final String productId;
    final String itemType;
    final String developerPayload;

    PurchaseRequest(BillingService service, String productId, String itemType,
            String developerPayload) {
        super(service, -1);
        this.productId = productId;
        this.itemType = itemType;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long performRequest() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);
        request.putString("ITEM_TYPE", itemType);
        // With no payload the key is left out entirely.
        if (developerPayload != null)
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        logResponse("requestPurchase", response);
        // -1 when the reply has no REQUEST_ID; sendIfBound then files nothing.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
}
