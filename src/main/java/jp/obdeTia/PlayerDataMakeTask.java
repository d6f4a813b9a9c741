/*
 * Registers the player on the server with the app name, the user id and extra name, value pairs.
 * The reply is handled on a fresh handler thread, which the response handler quits once the
 * request succeeds or fails.
 */
package jp.obdeTia;

import android.os.HandlerThread;

import jp.obdeTia.net.HttpTask;

class PlayerDataMakeTask implements Runnable {
	final NewAppManager owner;
	private final String[] params;

	PlayerDataMakeTask(NewAppManager newappmanager, String args[]) {
		owner = newappmanager;
		params = args;
	}

	@Override
	public void run() {
		// The thread is started before getLooper is called, because a HandlerThread that is not
		// yet running returns a null looper.
		HandlerThread handlerthread = new HandlerThread("uDFPS");
		handlerthread.start();
		PlayerDataMakeResponseHandler playerdatamakeresponsehandler = new PlayerDataMakeResponseHandler(this, handlerthread.getLooper(), handlerthread);
		DebugLog.log(playerdatamakeresponsehandler, owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl).append("playerDataMake.php").toString());
		HttpTask registPlayerDataTask = new HttpTask(owner.game.activity,
				(new StringBuilder()).append(owner.config.baseUrl).append("playerDataMake.php").toString(), 
				playerdatamakeresponsehandler, false);
		registPlayerDataTask.addParam("appName", owner.config.appName);
		registPlayerDataTask.addParam("UUID", owner.game.userId);
		// Each pair is logged and then added; params must hold an even number of entries.
		for (int i = 0; i < params.length; i += 2) {
			DebugLog.log(new StringBuilder(String.valueOf(params[i])).append("=").append(params[i + 1]).toString());
			registPlayerDataTask.addParam(params[i], params[i + 1]);
		}
		registPlayerDataTask.execute(new Void[0]);
		DebugLog.log("ユーアルエル=" + owner.config.baseUrl + "playerDataMake.php");
		DebugLog.log("aN=" + owner.config.appName);
		DebugLog.log("ud==" + owner.game.userId);
	}

}
