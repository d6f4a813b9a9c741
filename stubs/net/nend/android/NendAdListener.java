// Stand-in for the nend SDK (net.nend.android): the banner's event listener.
package net.nend.android;

public interface NendAdListener {
	void onReceiveAd(NendAdView view);

	void onFailedToReceiveAd(NendAdView view);

	void onClick(NendAdView view);
}
