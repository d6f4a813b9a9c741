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
		final RankingFetchTask task = this;
		RankingResponseHandler rankingresponsehandler = new RankingResponseHandler(task, rankIndex);
		HttpTask loadNewAppImageTask = (new HttpTask(owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl).append("ranking.php")
				.toString(), rankingresponsehandler, false));
		loadNewAppImageTask.addParam("appName", owner.config.appName);
		loadNewAppImageTask.addParam("UUID", owner.game.userId);
		// Board names are 1-based, so rankIndex 0 requests "score1".
		loadNewAppImageTask.addParam("scoreNo", (new StringBuilder("score")).append(rankIndex + 1).toString());
		if (GameController.isJapanese) {
			loadNewAppImageTask.addParam("nameLanguage", "userNameJP");
		} else if (GameController.isKorean) {
			loadNewAppImageTask.addParam("nameLanguage", "userNameKR");
		} else {
			loadNewAppImageTask.addParam("nameLanguage", "userNameEN");
		}
		// Sends the stored score for this board. The reply later overwrites this same slot with
		// the server's score.
		loadNewAppImageTask.addParam("score", (new StringBuilder()).append(owner.game.scene.scores[rankIndex]).toString());
		loadNewAppImageTask.addParam("rankingNum", "100");
		// stat carries the user id only when showClose is set; otherwise it is "0".
		loadNewAppImageTask.addParam("stat", (new StringBuilder()).append(owner.showClose ? owner.game.userId : Integer.valueOf(0)).toString());
		loadNewAppImageTask.execute(new Void[0]);
	}
}
