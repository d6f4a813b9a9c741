// Stand-in for the Sprout SDK (com.sprout_ad): the banner's callback.
package com.sprout_ad;

public interface AdCallback {
	void didReceiveAd();

	void didFailToReceiveAdWithError();

	void didReceiveEmptyAd();
}
