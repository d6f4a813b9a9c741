// Stand-in part of the adcrops-like SDK (net.talterel.sdk.xml): the SDK's way into its own
// package-private parser AdcXMLRequest (the project's code). One parser serves every request, so an
// ad that was listed once is not listed again.
package net.talterel.sdk.xml;

import java.util.ArrayList;

public final class AdcXMLLoader {
	private static final AdcXMLRequest request = new AdcXMLRequest();

	public static synchronized ArrayList parse(String url) {
		return request.parse(url);
	}
}
