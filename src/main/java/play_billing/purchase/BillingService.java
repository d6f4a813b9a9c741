/*
 * Runs the billing service side of Google Play purchases. It binds to the market billing service
 * and keeps BillingRequest objects in the static pendingRequests queue until the binding is live.
 * It also routes incoming intents to the confirmation, purchase-info, verification or response
 * handlers. onStartCommand passes each intent to handleCommand, and onServiceConnected stores the
 * binder interface in the static marketService field before draining the queue. The static fields
 * are shared by every instance and by request classes such as RestoreTask, which call
 * marketService directly. attachContext has to run before binding, because the object is built
 * directly and gets its base context and receiver there.
 */
package play_billing.purchase;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import jp.obdeTia.GameController;

public class BillingService extends Service implements ServiceConnection {
    /**
     * Static so that request objects can send through it; it is null until onServiceConnected runs
     * and becomes null again after onServiceDisconnected.
     */
    static IMarketBillingService marketService;
    static LinkedList pendingRequests = new LinkedList();
    /**
     * Maps the request ids returned by the market to the BillingRequest that sent them, so a later
     * RESPONSE_CODE intent can be handed back to its request.
     */
    static HashMap requestsById = new HashMap<Long, BillingRequest>();
    GameController appContext;
    BillingReceiver receiver;
    public BillingService(GameController game) { appContext = game; }
    private void verifyPurchase(int startId, String signedData, String signature) {
        BillingUtils.verifyPurchase(appContext, startId, signedData, signature);
    }

    /**
     * Looks up the request by the id carried in a RESPONSE_CODE intent and lets that request
     * handle the code.
     */
    private void deliverResponse(long requestId, ResponseCode code) {
        BillingRequest request = (BillingRequest)requestsById.get(requestId);
        if (request != null) {
            request.onResponse(code);
        } else {
            requestsById.remove(requestId);
        }
    }

    private boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotificationTask(this, startId, notifyIds).execute();
    }

    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
        return new GetPurchaseInfoTask(this, startId, notifyIds).execute();
    }

    /**
     * Targets the com.android.vending package explicitly and uses BIND_AUTO_CREATE; a refused bind
     * or a SecurityException is logged and returns false.
     */
    final boolean bindMarketService() {
        try {
            if (bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE))
                return true;
            Log.e("BillingService", "Could not bind to service.");
        } catch (SecurityException e) {
            Log.e("BillingService", "Security exception: " + e);
        }
        return false;
    }

    /**
     * Sends queued requests in order until one cannot be sent, then asks for a binding and
     * returns, leaving that request at the head for onServiceConnected to retry. When the queue
     * empties it stops the service up to the highest start id sent: requests with start ids 3 and
     * 7 give stopSelf(7), and if nothing was sent maxStartId stays -1 and stopSelf is skipped.
     */
    private void runPendingRequests() {
        int maxStartId = -1;
        while (true) {
            BillingRequest request = (BillingRequest) pendingRequests.peek();
            if (request == null) {
                if (maxStartId >= 0)
                    stopSelf(maxStartId);
                return;
            }
            if (!request.sendIfBound()) {
                bindMarketService();
                return;
            }
            // Removed only after a successful send, so a request that failed to send keeps its
            // place in the queue.
            pendingRequests.remove();
            if (maxStartId < request.getStartId())
                maxStartId = request.getStartId();
        }
    }

    /**
     * Needed because this service is constructed by the game rather than by the system, so it has
     * no Context until one is attached here; it also starts the receiver that unbindMarket
     * unregisters.
     */
    public void attachContext(Context context){
        super.attachBaseContext(context);
        receiver = BillingReceiver.listen(this);
    }

    /**
     * Dispatches on the action string and ignores unknown actions; GET_PURCHASE_INFORMATION wraps
     * its single id in a one-element array so that both notification paths take arrays.
     */
    public void handleCommand(Intent intent, int startId) {
        String action = intent.getAction();
        if ("com.example.subscriptions.CONFIRM_NOTIFICATION".equals(action)) {
            confirmNotifications(startId, intent.getStringArrayExtra("notification_id"));
        } else if ("com.example.subscriptions.GET_PURCHASE_INFORMATION".equals(action)) {
            getPurchaseInformation(startId, new String[] { intent.getStringExtra("notification_id") });
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            verifyPurchase(startId, intent.getStringExtra("inapp_signed_data"),
                    intent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // A missing request_id becomes NO_REQUEST_ID, and a missing response_code falls back
            // to the ordinal of RESULT_ERROR.
            deliverResponse(intent.getLongExtra("request_id", BillingConstants.NO_REQUEST_ID), ResponseCode.fromValue(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
        }
    }

    /**
     * Records every purchase through BillingHelper and collects the non-null notification ids,
     * then confirms them in one batch after the loop; if no purchase had an id, nothing is sent.
     */
    public void handlePurchaseStates(ArrayList purchases, int startId) {
        ArrayList notifyIds = new ArrayList();
        Iterator iterator = purchases.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                if (!notifyIds.isEmpty())
                    confirmNotifications(startId, (String[])notifyIds.toArray(new String[notifyIds.size()]));
                return;
            }
            PurchaseInfo purchase = (PurchaseInfo)iterator.next();
            if (purchase.notificationId != null)
                notifyIds.add(purchase.notificationId);
            BillingHelper.recordPurchase(this, purchase.purchaseState, purchase.productId, purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
        }
    }

    public boolean restoreTransactions() {
        return new RestoreTask(this).execute();
    }
    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new PurchaseRequest(this, productId, itemType, developerPayload).execute();
    }

    public void unbindMarket() {
		// The receiver is unregistered first, and an IllegalArgumentException from unbindService
		// is swallowed, so the method returns normally either way.
		unregisterReceiver(receiver);
		try {
			unbindService(this);
			return;
		} catch (IllegalArgumentException e) {
		} 
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind to this service.
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
        marketService = IMarketBillingService.Stub.asInterface(service);
        runPendingRequests();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.w("BillingService", "Billing service disconnected");
        marketService = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent stops only the start id it came with.
        if (intent == null) {
            stopSelfResult(startId);
        }
        else
        {
            handleCommand(intent, startId);
        }
        return Service.START_STICKY_COMPATIBILITY;
	}
}
