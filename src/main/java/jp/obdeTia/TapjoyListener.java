/*
 * Receives Tapjoy point and full-screen ad callbacks for an AdManager. Every callback only writes
 * a debug log, except getUpdatePoints, which also passes the point total to the game scene.
 */
package jp.obdeTia;

import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

class TapjoyListener implements TapjoyAwardPointsNotifier,
TapjoyEarnedPointsNotifier,
TapjoyFullScreenAdNotifier,
TapjoyNotifier,
TapjoySpendPointsNotifier {
	
	AdManager host;
	/**
	 * host is used only by getUpdatePoints, to reach host.game.scene.
	 */
	TapjoyListener(AdManager h) { host = h; };
	
	public void earnedTapPoints(int points) {
		DebugLog.log("earnedTapPoints", points);
	}

	public void getAwardPointsResponse(String status,int points){
		DebugLog.log("getAwardPointsResponse",status, points);
	}

	public void getAwardPointsResponseFailed(String responseMessage) {
		DebugLog.log("getAwardPointsResponse Failed...", responseMessage);
	}

	// フルスクリーン広告
	public void getFullScreenAdResponse(){
		DebugLog.log("ok Ad tapJoy FullScreenAd");
	}
	/**
	 * Failures are logged with the code the SDK passes and are not retried here.
	 */
	public void getFullScreenAdResponseFailed(int failedResponse) {
		DebugLog.log("fail Ad tapJoy FullScreenAd", failedResponse);

	}
	public void getSpendPointsResponse(String status,int points){
		DebugLog.log("getSpendPointsResponse", status, points);

	}
	public void getSpendPointsResponseFailed(String responseMessage) {
		DebugLog.log("getSpendPointsResponse Failed...", responseMessage);

	}

	/**
	 * pointTotal is passed unchanged to scene.onEvent each time this callback arrives, after it is
	 * logged together with the currency name.
	 */
	public void getUpdatePoints(String currencyName,int pointTotal){
		DebugLog.log("getUpdatePoints", currencyName, pointTotal);
		// ポイントを画面に通知
		host.game.scene.onEvent(pointTotal);
	}
	public void getUpdatePointsFailed(String responseMessage){
		DebugLog.log("getUpdatePoints Failed...", responseMessage);
	}
}
