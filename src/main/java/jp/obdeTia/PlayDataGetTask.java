/*
 * Sends a play-data request carrying the app name, the user id and caller-supplied extra
 * parameters.
 */
package jp.obdeTia;

import jp.obdeTia.net.HttpTask;

class PlayDataGetTask implements Runnable {
	final NewAppManager owner;
	private final String[] params;

	PlayDataGetTask(NewAppManager newappmanager, String args[]) {
		owner = newappmanager;
		params = args;
	}

	@Override
	public void run() {
		PlayDataGetResponseHandler playdatagetresponsehandler = new PlayDataGetResponseHandler(this);
		HttpTask ldpTask = new HttpTask(owner.game.activity, (new StringBuilder())
				.append(owner.config.baseUrl).append("playDataGetter.php").toString(),
				playdatagetresponsehandler, false);
		ldpTask.addParam("appName", owner.config.appName);
		ldpTask.addParam("UUID", owner.game.userId);
		// params is read as name, value pairs, so its length must be even; {"stage", "3"} adds
		// stage=3.
		for (int i = 0; i < params.length; i += 2) {
			ldpTask.addParam(params[i], params[i + 1]);
		}
		ldpTask.execute(new Void[0]);
		DebugLog.log("ユーアルエル=" + owner.config.baseUrl + "playDataGetter.php");
	}
}
