/*
 * Runnable that posts a break-data record to the server. It builds an HttpTask for the configured
 * base URL, adds the app name, user id, device language, SDK level and the stat code, then starts
 * it with a BreakDataCallback that only logs the reply.
 */
package jp.brironor;

import android.os.Build;

import jp.obdeTia.net.HttpTask;

class BreakDataSender implements Runnable
{
	final GameScreen owner;
	private final int statCode;
	
	BreakDataSender(GameScreen outer, int stat) { this.owner = outer; this.statCode = stat; }
	public void run()
	{
		final BreakDataCallback callback = new BreakDataCallback(this);
		final HttpTask task = new HttpTask(owner.config.activity, owner.config.config.baseUrl + "otherPHP/breakDataUserSet.php", callback, false);
		task.addParam("appName", owner.config.config.appName);
		task.addParam("UUID", owner.config.userId);
		task.addParam("local", owner.config.activity.getResources().getConfiguration().locale.getLanguage());
		task.addParam("os", "" + Build.VERSION.SDK_INT);
		task.addParam("stat", ""+statCode);
		task.execute();
	}
}
