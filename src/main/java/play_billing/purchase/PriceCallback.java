/*
 * Handles the reply to the price-list request: a success passes the body to
 * PurchaseManager.parsePrices, and a failure sets priceFetchFailed, which syncPurchases clears
 * before each fetch.
 */
package play_billing.purchase;

import jp.obdeTia.GameConfig;
import jp.obdeTia.net.HttpCallback;

class PriceCallback extends HttpCallback {

    final PriceFetchTask task;

    PriceCallback(PriceFetchTask task) {

        this.task = task;
    }

    @Override
    public void onSuccess(String result) {
        task.manager.parsePrices(result);
    }

    @Override
    public void onFailure(String result) {
        if (GameConfig.DEBUG)
            System.out.println("fail... " + result);

        task.manager.priceFetchFailed = true;
    }
}
