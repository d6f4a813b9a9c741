// Stand-in for the adcrops-like SDK (net.talterel.sdk): its HTTP client, Apache HttpClient with
// the SDK's timeouts.
package net.talterel.sdk.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class AdcHttpClient extends DefaultHttpClient {
	public AdcHttpClient() {
		HttpConnectionParams.setConnectionTimeout(getParams(), 15000);
		HttpConnectionParams.setSoTimeout(getParams(), 15000);
	}
}
