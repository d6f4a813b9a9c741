// Stand-in for the ADResult SDK (jp.adresult): the banner's callback.
package jp.adresult;

public interface AdCallback {
	void didReceiveAd();

	void didFailToReceiveAdWithError();

	void didReceiveEmptyAd();
}
