package play_billing.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Hands the Market's broadcasts (answers, purchase notices and reports) to the BillingService
 * that sends the requests, as its commands. A purchase notice becomes a request for the report.
 * The service listens from its start (attachContext) until it unbinds.
 */
class BillingReceiver extends BroadcastReceiver {
    final BillingService service;

    private BillingReceiver(BillingService service) {
        this.service = service;
    }

    /** Registers a receiver for the given service; the service unregisters it when it unbinds. */
    static BillingReceiver listen(BillingService service) {
        BillingReceiver receiver = new BillingReceiver(service);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.RESPONSE_CODE");
        filter.addAction("com.android.vending.billing.PURCHASE_STATE_CHANGED");
        filter.addAction("com.android.vending.billing.IN_APP_NOTIFY");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            service.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else
            service.registerReceiver(receiver, filter);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(intent.getAction()))
            intent = new Intent("com.example.subscriptions.GET_PURCHASE_INFORMATION")
                    .putExtra("notification_id", intent.getStringExtra("notification_id"));
        service.handleCommand(intent, -1);
    }
}
