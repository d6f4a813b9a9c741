/*
 * Sends a RESTORE_TRANSACTIONS request through BillingService.marketService with a fresh nonce and
 * returns the market's request id. The nonce is kept in a field so that a RemoteException can
 * discard it through BillingUtils.removeNonce. The response code arriving later goes to
 * BillingHelper.deliverResponse.
 */
package play_billing.purchase;

import android.os.Bundle;
import android.os.RemoteException;

class RestoreTask extends BillingRequest {
	long nonce;
	final BillingService service;
	public RestoreTask(BillingService service){
		super(service,-1);
        this.service = service;
	}

    @Override
    protected void onRemoteException(RemoteException exception) {
        super.onRemoteException(exception);
        BillingUtils.removeNonce(nonce);
    }
	
    @Override
	protected void onResponse(ResponseCode code) {
        BillingHelper.deliverResponse(service, this, code);
	}
	@Override
	protected long performRequest() throws RemoteException {
		nonce = BillingUtils.generateNonce();
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
    	request.putLong("NONCE", nonce);
    	Bundle response = BillingService.marketService.sendBillingRequest(request);
        logResponse("restoreTransactions", response);
        // Returns NO_REQUEST_ID when the response bundle carries no REQUEST_ID.
        return response.getLong("REQUEST_ID", BillingConstants.NO_REQUEST_ID);
	}
}
