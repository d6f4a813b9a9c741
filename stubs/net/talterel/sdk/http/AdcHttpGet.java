// Stand-in for the adcrops-like SDK (net.talterel.sdk): its HTTP GET request.
package net.talterel.sdk.http;

import org.apache.http.client.methods.HttpGet;

public class AdcHttpGet extends HttpGet {
	public AdcHttpGet(String url) {
		super(url);
	}
}
