/*
 * Holds a response code together with its signed data and signature; the constructor only stores
 * the three values.
 */
package play_billing.purchase;

class ResponseRecord {
    public int responseCode;
    public String signature;
    public String signedData;
    
    public ResponseRecord(int responseCode, String signedData, String signature) {
    	this.responseCode = responseCode;

    	this.signedData = signedData;
    	this.signature = signature;
    }
}
