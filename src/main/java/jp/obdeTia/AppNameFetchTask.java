/*
 * Starts a dedicated handler thread and requests the list of all app names from the server, with
 * the reply handled on that thread's looper.
 */
package jp.obdeTia;

import android.os.HandlerThread;

import jp.obdeTia.net.HttpTask;

class AppNameFetchTask implements Runnable {
	final NewAppManager owner;

	AppNameFetchTask(NewAppManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Kept in owner.iconThread so stopIconThread can end it when the request fails.
		owner.iconThread = new HandlerThread("getAPN");
		owner.iconThread.start();
		AppNameResponseHandler handler = new AppNameResponseHandler(this, owner.iconThread.getLooper());
		HttpTask httptask = new HttpTask(owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl)
				.append("newApp/allAppNameGetter_android.php").toString(),
				handler, false);
		httptask.execute(new Void[0]);
	}
}
