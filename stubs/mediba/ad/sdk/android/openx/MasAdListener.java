// Stand-in for the mediba ad SDK (mediba.ad.sdk.android.openx): the banner's listener, a class.
package mediba.ad.sdk.android.openx;

public abstract class MasAdListener {
	public abstract void onReceiveAd();

	public abstract void onFailedToReceiveAd();

	public abstract void onReceiveRefreshedAd();

	public abstract void onFailedToReceiveRefreshedAd();
}
