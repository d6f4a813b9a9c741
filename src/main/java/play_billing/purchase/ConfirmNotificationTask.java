/*
 * Builds a CONFIRM_NOTIFICATIONS request with the notification ids and sends it through the bound
 * Market service; BillingRequest.sendIfBound calls performRequest and files the request under the
 * returned id.
 */
package play_billing.purchase;

import android.os.Bundle;
import android.os.RemoteException;

/** Tells the Market that the notified orders were received, so it stops notifying them. */
class ConfirmNotificationTask extends BillingRequest {
    final String[] notifyIds;

    ConfirmNotificationTask(BillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long performRequest() throws RemoteException {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        logResponse("confirmNotifications", response);
        // A reply without REQUEST_ID gives -1, which sendIfBound does not file, so no answer is
        // matched to this request.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
    }
}
