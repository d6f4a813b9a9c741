// Stand-in for the AdLantis SDK (obfuscated package jp.a.a): the banner's listener.
package jp.a.a;

public interface p {
	void onReceiveAd(r view);

	void onFailedToReceiveAd(r view);

	void onTouchAd(r view);
}
