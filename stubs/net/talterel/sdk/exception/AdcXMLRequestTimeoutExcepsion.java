// Stand-in for the adcrops-like SDK (net.talterel.sdk): an ad-list request that timed out (unchecked).
package net.talterel.sdk.exception;

public class AdcXMLRequestTimeoutExcepsion extends RuntimeException {
	public AdcXMLRequestTimeoutExcepsion(Throwable cause) {
		super(cause);
	}
}
