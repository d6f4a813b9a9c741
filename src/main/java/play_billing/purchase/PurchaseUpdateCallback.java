/*
 * Handles the server reply to a purchase-status update. Only a first "~"-separated token of "1"
 * sets the product's status file to 1, which stops initializeState from resending it. Any other
 * reply, and a failure, leaves the status unchanged so it is retried on a later start.
 */
package play_billing.purchase;

import jp.obdeTia.GameConfig;
import jp.obdeTia.net.HttpCallback;
import jp.obdeTia.net.Tokenizer;

class PurchaseUpdateCallback extends HttpCallback {

    private final String productId;
    private final String state;
    final PurchaseUpdateTask task;

    PurchaseUpdateCallback(PurchaseUpdateTask task, String productId, String state) {
            this.task = task;
            this.productId = productId;
            this.state = state;
    }

    @Override
    public void onSuccess(String result) {
        if (GameConfig.DEBUG)
            System.out.println("res=" + result);
        Tokenizer tokenizer = new Tokenizer(result);

        result = tokenizer.nextToken("~");
        if (GameConfig.DEBUG)
            System.out.println("callBack =playerPurchaseDataUPDATE.php  " + productId + " , " + state);
        if ((result != null) && (result.equals("1"))) {
            task.manager.preferences.saveNumber("tmp" + this.productId + "tmp", 1);
        }
    }

    @Override
    public void onFailure(String result) {

    }
}
