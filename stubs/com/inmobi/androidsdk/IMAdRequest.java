// Stand-in for the InMobi SDK (com.inmobi.androidsdk): one ad request and its error codes.
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		INVALID_REQUEST, NETWORK_ERROR
	}

	boolean testMode;

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
