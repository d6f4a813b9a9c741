/*
 * Sends a player-data update with the app name, the user id and caller-supplied name, value pairs,
 * logging each pair and the target URL.
 */
package jp.obdeTia;

import jp.obdeTia.net.HttpTask;

class PlayerDataUpdateTask implements Runnable {
	final NewAppManager owner;
	private final String[] params;

	PlayerDataUpdateTask(NewAppManager newappmanager, String args[]) {
		owner = newappmanager;
		params = args;
	}

	@Override
	public void run() {
		PlayerDataUpdateResponseHandler playerdataupdateresponsehandler = new PlayerDataUpdateResponseHandler(this);
		HttpTask udTask = new HttpTask(owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl).append("playerDataUPDATE.php").toString(),
				playerdataupdateresponsehandler, false);
		udTask.addParam("appName", owner.config.appName);
		udTask.addParam("UUID", owner.game.userId);
		// params is read two entries at a time, so it needs an even length; {"score1", "120"}
		// sends score1=120.
		for (int i = 0; i < params.length; i += 2) {
			udTask.addParam(params[i], params[i + 1]);
			DebugLog.log(params[i], params[i + 1]);
		}
		udTask.execute(new Void[0]);
		DebugLog.log("appName", owner.config.appName);
		DebugLog.log("UUID", owner.game.userId);
		DebugLog.log("ユーアルエル=" + owner.config.baseUrl + "playerDataUPDATE.php");
	}
}
