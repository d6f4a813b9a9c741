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
    static IMarketBillingService marketService;
    static LinkedList pendingRequests = new LinkedList();
    static HashMap requestsById = new HashMap<Long, BillingRequest>();
    GameController appContext;
    BillingReceiver receiver;
    public BillingService(GameController activity) { appContext = activity; }
    private void verifyPurchase(int startId, String signedData, String signature) {
        BillingUtils.verifyPurchase(appContext, startId, signedData, signature);
    }

    private void deliverResponse(long paramLong, ResponseCode paramResponseCode) {
        BillingRequest localBillingRequest = (BillingRequest)requestsById.get(paramLong);
        if (localBillingRequest != null) {
            localBillingRequest.onResponse(paramResponseCode);
        } else {
            requestsById.remove(paramLong);
        }
    }

    private boolean confirmNotifications(int paramInt, String[] paramArrayOfString) {
        return new ConfirmNotificationTask(this, paramInt, paramArrayOfString).execute();
    }

    private boolean getPurchaseInformation(int paramInt, String[] paramArrayOfString) {
        return new GetPurchaseInfoTask(this, paramInt, paramArrayOfString).execute();
    }

    final boolean bindMarketService() {
        try {
            boolean bool = bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"), this, 1);
            if (bool)
                return true;
            Log.e("BillingService", "Could not bind to service.");
        } catch (SecurityException localSecurityException) {
            Log.e("BillingService", "Security exception: " + localSecurityException);
        }
        return false;
    }

    private void runPendingRequests() {
        int j = -1;
        while (true) {
            BillingRequest localBillingRequest = (BillingRequest) pendingRequests.peek();
            if (localBillingRequest == null) {
                if (j >= 0)
                    stopSelf(j);
                return;
            }
            if (!localBillingRequest.isComplete()) {
                bindMarketService();
                return;
            }
            pendingRequests.remove();
            if (j < localBillingRequest.getStartId())
                j = localBillingRequest.getStartId();
        }
    }

    public void attachContext(Context context){
        super.attachBaseContext(context);
        receiver = BillingReceiver.listen(this);
    }

    public void handleCommand(Intent paramIntent, int paramInt) {
        String str = paramIntent.getAction();
        if ("com.example.subscriptions.CONFIRM_NOTIFICATION".equals(str)) {
            confirmNotifications(paramInt, paramIntent.getStringArrayExtra("notification_id"));
        } else if ("com.example.subscriptions.GET_PURCHASE_INFORMATION".equals(str)) {
            getPurchaseInformation(paramInt, new String[] { paramIntent.getStringExtra("notification_id") });
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(str)) {
            verifyPurchase(paramInt, paramIntent.getStringExtra("inapp_signed_data"),
                    paramIntent.getStringExtra("inapp_signature"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(str)) {
            deliverResponse(paramIntent.getLongExtra("request_id", -1L), ResponseCode.fromValue(paramIntent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
        }
    }

    public void handlePurchaseStates(ArrayList purchases, int startId) {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = purchases.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                if (!localArrayList.isEmpty())
                    confirmNotifications(startId, (String[])localArrayList.toArray(new String[localArrayList.size()]));
                return;
            }
            PurchaseInfo localPurchaseInfo = (PurchaseInfo)localIterator.next();
            if (localPurchaseInfo.notificationId != null)
                localArrayList.add(localPurchaseInfo.notificationId);
            BillingHelper.recordPurchase(this, localPurchaseInfo.purchaseState, localPurchaseInfo.productId, localPurchaseInfo.orderId, localPurchaseInfo.purchaseTime, localPurchaseInfo.developerPayload);
        }
    }

    public boolean restoreTransactions() {
        return new RestoreTask(this).execute();
    }
    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        return new PurchaseRequest(this, productId, itemType, developerPayload).execute();
    }

    public void unbindMarket() {
		unregisterReceiver(receiver);
		try {
			unbindService(this);
			return;
		} catch (IllegalArgumentException localIllegalArgumentException) {
		} 
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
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
