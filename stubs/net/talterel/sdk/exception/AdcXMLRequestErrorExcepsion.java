// Stand-in for the adcrops-like SDK (net.talterel.sdk): a failed ad-list request (unchecked).
package net.talterel.sdk.exception;

public class AdcXMLRequestErrorExcepsion extends RuntimeException {
	public AdcXMLRequestErrorExcepsion(String message) {
		super(message);
	}

	public AdcXMLRequestErrorExcepsion(Throwable cause) {
		super(cause);
	}
}
