/*
 * Runnable that updatePurchaseStatus posts to the UI thread. It sends the app name, user id,
 * product id and status code to playerPurchaseDataUPDATE.php, and PurchaseUpdateCallback handles
 * the reply. PurchaseManager sends "1" for a purchase, "2" for a cancellation and "-1" for broken
 * save data.
 */
package play_billing.purchase;

import jp.obdeTia.net.HttpTask;

class PurchaseUpdateTask implements Runnable {
    private final String productId;
    private final String state;
    final PurchaseManager manager;

    PurchaseUpdateTask(PurchaseManager manager, String productId, String state) {
    	this.manager = manager;
        this.productId = productId;
        this.state = state;
    }

    @Override
    public void run() {
        PurchaseUpdateCallback callback = new PurchaseUpdateCallback(this, productId, state);

        HttpTask httpTask = new HttpTask(manager.appContext.activity,
                manager.appContext.config.baseUrl + "playerPurchaseDataUPDATE.php",
                callback, false);
        httpTask.addParam("appName", manager.appContext.config.appName);
        httpTask.addParam("UUID", manager.appContext.userId);
        httpTask.addParam("itemName", productId);
        httpTask.addParam("stat", state);
        httpTask.execute(new Void[0]);
    }
}
