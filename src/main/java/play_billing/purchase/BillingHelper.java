package play_billing.purchase;

/**
 * Hands the Market's answers to the registered listener, on the listener's Handler. The game
 * registers it when it starts and unregisters it when it stops; answers in between are dropped.
 */
class BillingHelper {
    private static ResponseHandler2 listener;

    static void registerListener(ResponseHandler2 responseHandler) {
        listener = responseHandler;
    }

    /** Unregisters the listener. */
    static void unregisterListener() {
        listener = null;
    }

    static void recordPurchase(BillingService service, final PurchaseState purchaseState,
            final String productId, String orderId, final long purchaseTime,
            final String developerPayload) {
        final ResponseHandler2 target = listener;
        if (target == null)
            return;
        target.handler.post(new Runnable() {
            public void run() {
                target.onPurchaseStateChanged(purchaseState, productId, 1, purchaseTime,
                        developerPayload);
            }
        });
    }

    static void deliverResponse(BillingService service, final RestoreTask request,
            final ResponseCode code) {
        final ResponseHandler2 target = listener;
        if (target == null)
            return;
        target.handler.post(new Runnable() {
            public void run() {
                target.onRestoreResponse(request, code);
            }
        });
    }
}
