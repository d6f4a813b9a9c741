// Stand-in for the AMoAd SDK (jp.co.cyberagent): the banner's callback.
package jp.co.cyberagent;

public interface AdCallback {
	void didReceiveAd();

	void didFailToReceiveAdWithError();

	void didReceiveEmptyAd();
}
