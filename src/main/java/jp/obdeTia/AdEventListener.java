/*
 * Receives the callbacks of every ad library the slot registers it with, and turns them into
 * changes on its AdSlot. One instance is created per slot in attachManager and passed to whichever
 * network view the slot builds. Banner success callbacks end in markAdReceived, which flags the
 * slide-in animation for the slot's next tick. Banner failure callbacks end in
 * handleFailureWithCause, which counts the failure and asks the slot for another network. Show and
 * dismiss callbacks toggle slot.screenShowing, point callbacks only log, and the display-ad
 * response places a ready-made view straight into the slot.
 */
package jp.obdeTia;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.sprout_ad.AdCallback;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdViewRequestListener;

import mediba.ad.sdk.android.openx.MasAdListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class AdEventListener extends MasAdListener implements
AdListener, IMAdListener, AdCallback, TapjoyAwardPointsNotifier, TapjoyDisplayAdNotifier, TapjoyEarnedPointsNotifier, TapjoyFullScreenAdNotifier, TapjoyNotifier, TapjoySpendPointsNotifier, jp.a.a.p, jp.adresult.AdCallback,
jp.co.cyberagent.AdCallback, AdViewRequestListener, NendAdListener
{
	/**
	 * Used only in log text; each create method overwrites it, so it names the network most
	 * recently built by this slot.
	 */
	String networkName;
	final AdSlot slot;

	AdEventListener(AdSlot slot){
		this.slot = slot;
  }

	/**
	 * Returns this so a create method can set the name and register the listener in one call.
	 */
	AdEventListener setNetworkName(String name)
	{
		networkName = name;

		return this;
	}

	/**
	 * Does not touch views; AdSlot.tick sees pendingOpAnimation and starts the slide-in on a later
	 * call.
	 */
	void markAdReceived()
	{
		DebugLog.log("onReceive  " + networkName);
		slot.pendingOpAnimation = true;
	}

	/**
	 * Each failure raises the slot's failCount before the next pick, so repeated failures
	 * eventually reach loadNextAd's limit of more than 10 and fall back to a timed retry.
	 */
	void handleFailureWithCause(String cause)
	{
		DebugLog.log("fail Ad " + cause + " " + networkName);

		slot.failCount += 1;
		slot.loadNextAd();
	}

	/**
	 * Same as the one-argument form but logs the given network name, since createTapJoy does not
	 * call setNetworkName.
	 */
	void handleFailureWithCause(String cause, String network)
	{
		DebugLog.log("fail Ad " + cause + " " + network);
		slot.failCount += 1;
		slot.loadNextAd();
	}

	public void didFailToReceiveAdWithError()
	{
		handleFailureWithCause("error");
	}

	public void didReceiveAd()
	{
		markAdReceived();
	}

	public void didReceiveEmptyAd()
	{
		handleFailureWithCause("empty");
	}

	public void earnedTapPoints(int tapPoints)
	{
		DebugLog.log("earnedTapPoints", tapPoints);
	}

	public void getAwardPointsResponse(String used, int tapPoints)
	{
		DebugLog.log("getAwardPointsResponse", used, tapPoints);
	}

	public void getAwardPointsResponseFailed(String error)
	{
		DebugLog.log("getAwardPointsResponse Failed...", error);
	}

	/**
	 * Receives a ready-made view rather than filling one the slot created, so it does the slot's
	 * own placement work and shows the view at once, with no slide animation.
	 */
	public void getDisplayAdResponse(View displayAdView)
	{
	  DebugLog.log("getDisplayAdResponse getDisplayAdResponse getDisplayAdResponse", slot.adView);
	  // With auto refresh on, each new display view replaces the last, so the old one is detached
	  // from its parent first to avoid showing two.
	  if ((slot.tapJoyView != null) && (slot.tapJoyView.getParent() != null)) {
	    ((android.view.ViewGroup)slot.tapJoyView.getParent()).removeView(slot.tapJoyView);
	  }
	  slot.tapJoyView = displayAdView;

	  // A 320x50 banner scaled to pixels and rounded; at scale 1.5 this gives 480x75.
	  slot.adWidth = (320f * slot.game.screen.scale + 0.5f);
	  slot.adHeight = (50f * slot.game.screen.scale + 0.5f);
	  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)slot.adWidth, 
	    (int)slot.adHeight);
	  slot.addAdView(displayAdView, params);

	  // adWidth is set before computeX runs, so horizontal centring uses this banner's real pixel
	  // width.
	  slot.xPosition = slot.computeX();
	  slot.yPosition = slot.computeY();
	  slot.applyPadding(slot.xPosition, slot.yPosition);
	  slot.adView.setVisibility(android.view.View.VISIBLE);
	}

	public void getDisplayAdResponseFailed(String error)
	{
		handleFailureWithCause("error=" + error, "tapJoy");
	}

	public void getFullScreenAdResponse()
	{
	  DebugLog.log("ok Ad tapJoy FullScreenAd");
	}

	public void getFullScreenAdResponseFailed(int error)
	{
	  DebugLog.log("fail Ad tapJoy FullScreenAd");
	}

	public void getSpendPointsResponse(String used, int tapPoints)
	{
		DebugLog.log("getSpendPointsResponse", used, tapPoints);
	}

	public void getSpendPointsResponseFailed(String error)
	{
		DebugLog.log("getSpendPointsResponse Failed...", error);
	}

	public void getUpdatePoints(String used, int tapPoints)
	{
		DebugLog.log("getUpdatePoints", used, tapPoints);
	}

	public void getUpdatePointsFailed(String error)
	{
		DebugLog.log("getUpdatePoints Failed...", error);
	}

	public void onAdRequestCompleted(IMAdView adView)
	{
		markAdReceived();
	}

	public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode errorCode) {
		handleFailureWithCause("ErrorCode " + errorCode);
	}

	public void onClick(NendAdView view) {

	}

	public void onCompleted(AdRequestResult result, jp.co.imobile.android.AdView view) {
		markAdReceived();
	}

	/**
	 * screenShowing tracks whether a full-screen view opened from the ad is up; addAdView and
	 * deleteAds reset it to false.
	 */
	public void onDismissAdScreen(IMAdView adView)
	{
		slot.screenShowing = false;
	}

	public void onDismissScreen(Ad ad)
	{
		slot.screenShowing = false;
	}

	public void onFailed(AdRequestResult result, jp.co.imobile.android.AdView view) {
		handleFailureWithCause("");
	}

	public void onFailedToReceiveAd() {
		handleFailureWithCause("");
	}

	public void onFailedToReceiveAd(NendAdView view) {
		handleFailureWithCause("");
	}

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		handleFailureWithCause("ErrorCode " + errorCode);
	}

	public void onFailedToReceiveAd(jp.a.a.r view) {
		handleFailureWithCause("");
	}

	public void onFailedToReceiveRefreshedAd() {
		handleFailureWithCause("");
	}

	public void onLeaveApplication(Ad ad) {
		
	}

	public void onLeaveApplication(IMAdView adView) {
		
	}

	public void onPresentScreen(Ad ad) {
		slot.screenShowing = true;
	}

	public void onReceiveAd() {
		markAdReceived();
	}

	public void onReceiveAd(Ad ad) {
		markAdReceived();
	}

	public void onReceiveAd(jp.a.a.r view) {
		markAdReceived();
	}

	public void onReceiveAd(NendAdView view) {
		markAdReceived();
	}

	public void onReceiveRefreshedAd() {
		markAdReceived();
	}

	public void onShowAdScreen(IMAdView adView) {
		slot.screenShowing = true;
	}

	public void onTouchAd(jp.a.a.r view)
	{
		
	}
}
