package play_billing.purchase;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * One request to the Market billing service. It is sent at once when the service is bound, else
 * queued until BillingService is connected. The Market's answer comes back under the request id
 * through BillingService.handleCommand to onResponse.
 */
abstract class BillingRequest {
    final BillingService owner;
    private final int startId;

    BillingRequest(BillingService service, int startId) {
        this.owner = service;
        this.startId = startId;
    }

    int getStartId() {
        return startId;
    }

    /** Sends the request if the Market service is bound: true when it was sent (or failed). */
    boolean sendIfBound() {
        if (BillingService.marketService == null)
            return false;
        try {
            long requestId = performRequest();
            if (requestId >= 0)
                BillingService.requestsById.put(requestId, this);
        } catch (RemoteException e) {
            onRemoteException(e);
        }
        return true;
    }

    /** Sends the request now or after binding; false if the Market service can't be bound. */
    boolean execute() {
        if (sendIfBound())
            return true;
        if (!owner.bindMarketService())
            return false;
        BillingService.pendingRequests.add(this);
        return true;
    }

    protected void onResponse(ResponseCode code) {
    }

    /** The Market service went away: it is bound again for the next request. */
    protected void onRemoteException(RemoteException exception) {
        Log.w("BillingService", "remote billing service crashed: " + exception);
        BillingService.marketService = null;
    }

    protected abstract long performRequest() throws RemoteException;

    Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 2);
        request.putString("PACKAGE_NAME", owner.getPackageName());
        return request;
    }

    void logResponse(String method, Bundle response) {
        Log.i("BillingService", method + " received "
                + ResponseCode.fromValue(response.getInt("RESPONSE_CODE")));
    }
}
