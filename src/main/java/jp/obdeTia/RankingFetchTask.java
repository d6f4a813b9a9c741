/*
 * Requests one ranking page from the server, sending the player's current score for that ranking
 * and a name language that matches the device locale.
 */
package jp.obdeTia;

import jp.obdeTia.net.HttpTask;

class RankingFetchTask implements Runnable {
	final NewAppManager owner;
	private final int rankIndex;

	RankingFetchTask(NewAppManager newappmanager, int i) {
		owner = newappmanager;
		rankIndex = i;
	}

	@Override
	public void run() {
		RankingResponseHandler responseHandler = new RankingResponseHandler(this, rankIndex);
		HttpTask httpTask = (new HttpTask(owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl).append("ranking.php")
				.toString(), responseHandler, false));
		httpTask.addParam("appName", owner.config.appName);
		httpTask.addParam("UUID", owner.game.userId);
		// Rankings are numbered from 1 on the server, so rankIndex 0 sends scoreNo "score1".
		httpTask.addParam("scoreNo", (new StringBuilder("score")).append(rankIndex + 1).toString());
		if (GameController.isJapanese) {
			httpTask.addParam("nameLanguage", "userNameJP");
		} else if (GameController.isKorean) {
			httpTask.addParam("nameLanguage", "userNameKR");
		} else {
			httpTask.addParam("nameLanguage", "userNameEN");
		}
		httpTask.addParam("score", (new StringBuilder()).append(owner.game.scene.scores[rankIndex]).toString());
		httpTask.addParam("rankingNum", "100");
		// stat carries the user id while showClose is set, and "0" otherwise.
		httpTask.addParam("stat", (new StringBuilder()).append(owner.showClose ? owner.game.userId : Integer.valueOf(0)).toString());
		httpTask.execute(new Void[0]);
	}
}
