package play_billing.purchase;

class ResponseRecord {
    public int responseCode;
    public String signature;
    public String signedData;
    
    public ResponseRecord(int paramInt, String paramString1, String paramString2) {
    	responseCode = paramInt;

    	signedData = paramString1;
    	signature = paramString2;
    }
}
