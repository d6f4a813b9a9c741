// Stand-in for the i-mobile SDK (jp.co.imobile.android): the banner's request listener.
package jp.co.imobile.android;

public interface AdViewRequestListener {
	void onCompleted(AdRequestResult result, AdView view);

	void onFailed(AdRequestResult result, AdView view);
}
