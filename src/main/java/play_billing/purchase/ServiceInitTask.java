/*
 * Builds the billing back end on the UI thread for initBilling and then calls onServiceReady. The
 * server path creates a ServerPurchaseHandler with the server token. The Play path creates the
 * Handler, the RestoreListener and the BillingService, attaches the activity as its context,
 * registers the listener and sets billingReady.
 */
package play_billing.purchase;

import android.os.Handler;

import play_billing3.ServerPurchaseHandler;

class ServiceInitTask implements Runnable {
    private final PurchaseManager owner;
    final PurchaseManager manager;
    
    ServiceInitTask(PurchaseManager manager, PurchaseManager owner) {
    	this.manager = manager;
    	this.owner = owner;
    }

    @Override
    public void run() {
        if (this.manager.useServerData) {
            this.manager.serverCallback = new ServerPurchaseHandler(this.owner,this.manager.serverToken,this.manager.appContext);
        } else {
        	// Created here because this task runs through runOnUiThread, so the Handler is tied to
        	// the UI thread's looper.
        	this.manager.handler = new Handler();
        	if(this.manager.handler == null){
        		return;
        	}
        											
            this.manager.purchaseListener = new RestoreListener(this.manager,this.manager.handler);
            if(this.manager.purchaseListener == null){
            	return;
            }
            							
            this.manager.billingService = new BillingService(this.manager.appContext);
            // Without an activity there is no context to attach, so billingReady stays false and
            // onServiceReady is not called.
            if((this.manager.billingService == null) || (this.manager.appContext.activity == null)){
            	return;
            }
            
            this.manager.billingService.attachContext(this.manager.appContext.activity);
            
            BillingHelper.registerListener(this.manager.purchaseListener);
            
            // Set last, so requestPurchase and restorePurchases use billingService only after its
            // context is attached and the listener is registered.
            this.manager.billingReady = true;
        }
        this.manager.onServiceReady();
    }
}
