package play_billing.purchase;

/** State of an item in the Market's purchase report; the report gives it as 0, 1 or 2. */
enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED
}
