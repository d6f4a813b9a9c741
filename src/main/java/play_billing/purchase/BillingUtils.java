package play_billing.purchase;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import jp.obdeTia.GameController;

/** The nonces of the requests sent to the Market, and the check of its signed reports. */
class BillingUtils {
    private static final SecureRandom random = new SecureRandom();
    private static final HashSet<Long> nonces = new HashSet<Long>();

    static long generateNonce() {
        long nonce = random.nextLong();
        nonces.add(nonce);
        return nonce;
    }

    static void removeNonce(long nonce) {
        nonces.remove(nonce);
    }

    /**
     * Checks the Market's report: the signature against the game's Market key
     * (config.billingPublicKey; with none set no report passes), then its nonce against those
     * this app sent, each good once. The orders of a report that passes go to the game's
     * billing service.
     */
    static void verifyPurchase(GameController game, int startId,
            String signedData, String signature) {
        ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.decode(game.config.billingPublicKey, Base64.DEFAULT))));
            check.update(signedData.getBytes("UTF-8"));
            if (!check.verify(Base64.decode(signature, Base64.DEFAULT)))
                return;
            JSONObject report = new JSONObject(signedData);
            if (!nonces.remove(report.getLong("nonce")))
                return;
            JSONArray orders = report.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                PurchaseInfo purchase = new PurchaseInfo();
                purchase.notificationId = order.optString("notificationId", null);
                purchase.purchaseState = PurchaseState.values()[order.getInt("purchaseState")];
                purchase.productId = order.getString("productId");
                purchase.orderId = order.optString("orderId", null);
                purchase.purchaseTime = order.optLong("purchaseTime");
                purchase.developerPayload = order.optString("developerPayload", null);
                purchases.add(purchase);
            }
        } catch (Exception e) {
            return;
        }
        game.billingManager.billingService.handlePurchaseStates(purchases, startId);
    }
}
