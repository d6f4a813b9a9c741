/*
 * Handles the reply to the ad data request. On success the JSON goes to DataSuccessTask on a new
 * thread. On failure it marks the server unreachable, resets the config, restarts slots that have
 * no ad view, clears the loading flag and schedules RetryTask.
 */
package jp.obdeTia;

import android.os.Handler;

import java.util.Collection;

import jp.obdeTia.net.HttpCallback;

class AdDataCallback extends HttpCallback {
	
	final AdDataLoadTask loader;

	AdDataCallback(AdDataLoadTask l) { loader = l; }
	
	@Override
	public void onSuccess(String jsonString) {
		// 通信成功 別にスレッドにして実行
		new Thread(new DataSuccessTask(this, jsonString)).start();
	}

	@Override
	public void onFailure(String errorMessage) {
		// 通信失敗
		loader.host.game.serverUnreachable = true;
		// フラグ設定
		Number stored = loader.host.game.newAppManager.readNumberFile("FlagAction_serverDown");
		int flag = 0;
		if(stored != null) flag = stored.intValue();
		// An odd stored value is saved unchanged. An even one is raised to the next odd number,
		// including 0 when nothing is stored.
		if (flag%2 == 0)
			flag++;
		loader.host.game.newAppManager.saveNumber("FlagAction_serverDown", flag);
		
		DebugLog.log("アドデータ取得 失敗!",errorMessage, flag);
		loader.host.parseConfig(null); // 設定値も初期化
		
		// 通信中にした要素を復帰
		for (AdSlot slot: (Collection<AdSlot>) loader.host.adSlots.values()) {
			if(slot.adView == null)
				slot.selectAdByProbability();
		}			
		
		loader.host.isLoading = false; // 通信無効 
		
		// 時間をおいて再通信
		new Handler().postDelayed((new RetryTask(this)), 100000);
	}
}
