package play_billing.purchase;

/** Values of the Market billing protocol that the requests share. */
class BillingConstants {
    /** The request id read when the Market's reply carries none. */
    static final long NO_REQUEST_ID = -1L;
}
