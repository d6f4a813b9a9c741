package play_billing.purchase;

/** The Market's answer to a request: success, or an error of any kind. */
enum ResponseCode {
    RESULT_OK,
    RESULT_ERROR;

    /** The Market sends 0 for success and another number for each kind of error. */
    static ResponseCode fromValue(int value) {
        return value == 0 ? RESULT_OK : RESULT_ERROR;
    }
}
