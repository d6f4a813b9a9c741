/*
 * Runnable that PurchaseManager.fetchPrices posts to the UI thread. It sends the app name to
 * androidPurchasePrice.php under the configured base URL, and PriceCallback handles the reply.
 */
package play_billing.purchase;

import jp.obdeTia.GameConfig;
import jp.obdeTia.net.HttpTask;

class PriceFetchTask implements Runnable {
    final PurchaseManager manager;
    
    PriceFetchTask(PurchaseManager manager) {
    	this.manager = manager;
    }

    @Override
    public void run() {
        PriceCallback callBack = new PriceCallback(this);
        if (GameConfig.DEBUG)
            System.out.println("androidPurchasePrice.php");
        HttpTask httpTask = new HttpTask(this.manager.appContext.activity,
                this.manager.appContext.config.baseUrl + "androidPurchasePrice.php",
                callBack, false);
        httpTask.addParam("appName", this.manager.appContext.config.appName);
        httpTask.execute(new Void[0]);
    }
}
