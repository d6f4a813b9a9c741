package jp.obdeTia;

import java.util.Collection;

class DataSuccessTask implements Runnable {
	
	final AdDataCallback callback;
	
	private final String response;

	DataSuccessTask(AdDataCallback h , String a) { callback = h; response = a;}

	/**
	 * Runs on its own thread. Unlike a failure, it resets loadState and resumes every ad object,
	 * not only those without an image.
	 */
	public void run() {
		
		//----------------------------------------------------------全部に通知
		DebugLog.log("アドデータ取得 成功" , response);
		
		callback.loader.host.parseConfig(response); // 設定値を初期化
		// 通信中にした要素を復帰
		for (GameObject g: (Collection<GameObject>) callback.loader.host.adObjects.values()) {
				g.loadState = 0; // テクスチャ読み込み状態を初期化
				g.resume();
		}
		
		// データが取得出来たらオブジェクトを定期呼び出し可能にする
		callback.loader.host.retryCount = 1;
		
		// バツボタン復帰
		callback.loader.host.game.isBackPressed = false;
		
		// 通信中フラグ切り
		callback.loader.host.isLoading = false;
	}
}
