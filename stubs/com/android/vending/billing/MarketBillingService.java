/*
 * Stand-in for the Android Market's in-app billing service (v2), which no longer exists. A run
 * or test binds it for the intent "com.android.vending.billing.MarketBillingService.BIND" with
 * package "com.android.vending" (with Robolectric:
 * ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
 * It answers unpaid: a purchase request ends "user canceled" and a restore fails with "service
 * unavailable". Only a test's own queuePurchase call makes it report an item, signed with this
 * object's key, which the game trusts only if its config holds publicKey().
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketBillingService extends IMarketBillingService.Stub {
    private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1,
            RESULT_SERVICE_UNAVAILABLE = 2;

    private final Context context;
    private final KeyPair keys;
    /** Items a test has queued, with their state: 0 purchased, 1 canceled, 2 refunded. */
    private final Map<String, Integer> items = new LinkedHashMap<String, Integer>();
    /** Notified and not yet confirmed purchases: notification id to item. */
    private final Map<String, String> notifications = new HashMap<String, String>();
    private long lastRequestId = 0;

    public MarketBillingService(Context context) throws Exception {
        this.context = context;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    /** A test's own call: the Market reports this item with this state from now on. */
    public void queuePurchase(String productId, int purchaseState) {
        items.put(productId, purchaseState);
    }

    /** The Base64 key that checks this Market's signatures. */
    public String publicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        long requestId = ++lastRequestId;
        int code = RESULT_OK;
        if ("REQUEST_PURCHASE".equals(method)) {
            String item = request.getString("ITEM_ID");
            if (items.containsKey(item)) {
                String notificationId = "notify" + requestId;
                notifications.put(notificationId, item);
                send(packageName, new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                        .putExtra("notification_id", notificationId));
            } else {
                code = RESULT_USER_CANCELED;
            }
        } else if ("GET_PURCHASE_INFORMATION".equals(method)) {
            Map<String, String> notified = new LinkedHashMap<String, String>();
            for (String id : request.getStringArray("NOTIFY_IDS"))
                if (notifications.containsKey(id))
                    notified.put(notifications.get(id), id);
            report(packageName, request.getLong("NONCE"), notified);
        } else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
            for (String id : request.getStringArray("NOTIFY_IDS"))
                notifications.remove(id);
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            if (items.isEmpty()) {
                code = RESULT_SERVICE_UNAVAILABLE;
            } else {
                Map<String, String> all = new LinkedHashMap<String, String>();
                for (String item : items.keySet())
                    all.put(item, null);
                report(packageName, request.getLong("NONCE"), all);
            }
        }
        send(packageName, new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId).putExtra("response_code", code));
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", RESULT_OK);
        response.putLong("REQUEST_ID", requestId);
        return response;
    }

    /** Sends the signed report of the given orders (item to its notification id, or null). */
    private void report(String packageName, long nonce, Map<String, String> orders) {
        try {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> order : orders.entrySet()) {
                JSONObject json = new JSONObject().put("orderId", "order." + order.getKey())
                        .put("packageName", packageName).put("productId", order.getKey())
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", items.get(order.getKey()));
                if (order.getValue() != null)
                    json.put("notificationId", order.getValue());
                list.put(json);
            }
            String data = new JSONObject().put("nonce", nonce).put("orders", list).toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(data.getBytes("UTF-8"));
            send(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                    .putExtra("inapp_signed_data", data).putExtra("inapp_signature",
                            Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(String packageName, Intent intent) {
        context.sendBroadcast(intent.setPackage(packageName));
    }
}
