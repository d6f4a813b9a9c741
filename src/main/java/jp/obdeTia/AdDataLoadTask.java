package jp.obdeTia;

import jp.obdeTia.net.HttpTask;

class AdDataLoadTask implements Runnable {
	
	final AdManager host;
	
	private final String gameName; 
	
	AdDataLoadTask(AdManager h , String a) { host = h; gameName = a; }

	/**
	 * Posts gameName and platform "android" to adServerDataLoad.php under baseUrl; the reply
	 * goes to AdDataCallback.
	 */
	public void run() {
		// 広告データ(.php)と通信
		HttpTask http = new HttpTask(host.game.activity, 
				(host.game.config.baseUrl + "adServerDataLoad.php"), new AdDataCallback(this), false);
		http.addParam("gameName", gameName);
		http.addParam("platform", "android");
		http.execute();	
	}
}
