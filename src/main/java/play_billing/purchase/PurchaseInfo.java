package play_billing.purchase;

/** One order of a verified purchase report from the Market. */
class PurchaseInfo {
    /** Set when the Market notified the order; the notification is then confirmed. */
    String notificationId;
    PurchaseState purchaseState;
    String productId;
    String orderId;
    long purchaseTime;
    String developerPayload;
}
