package jp.obdeTia;

import java.util.Collection;

class DataSuccessTask implements Runnable {
	
	final AdDataCallback callback;
	
	private final String response;

	DataSuccessTask(AdDataCallback h , String a) { callback = h; response = a;}

	/**
	 * Runs on its own thread. Unlike a failure, it resets failCount and restarts every slot, not
	 * only those without an ad view.
	 */
	public void run() {
		
		//----------------------------------------------------------全部に通知
		DebugLog.log("アドデータ取得 成功" , response);
		
		callback.loader.host.parseConfig(response); // 設定値を初期化
		// 通信中にした要素を復帰
		for (AdSlot slot: (Collection<AdSlot>) callback.loader.host.adSlots.values()) {
				slot.failCount = 0; // 失敗回数を初期化
				slot.selectAdByProbability();
		}
		
		// データが取得出来たらオブジェクトを定期呼び出し可能にする
		callback.loader.host.retryCount = 1;
		
		// バツボタン復帰
		callback.loader.host.game.serverUnreachable = false;
		
		// 通信中フラグ切り
		callback.loader.host.isLoading = false;
	}
}
