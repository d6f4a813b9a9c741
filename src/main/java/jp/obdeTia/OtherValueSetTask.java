package jp.obdeTia;

import jp.obdeTia.net.HttpTask;

class OtherValueSetTask implements Runnable {
	final NewAppManager owner;

	OtherValueSetTask(NewAppManager newappmanager) {
		owner = newappmanager;
	}

	@Override
	public void run() {
		OtherValueResponseHandler responseHandler = new OtherValueResponseHandler(this);
		// Requests otherValueSet.php for this app with platform "a". The handler fills
		// game.otherValues from the reply.
		HttpTask httpTask = new HttpTask(owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl).append("otherValueSet.php").toString(), responseHandler, false);
		httpTask.addParam("appName", owner.config.appName);
		httpTask.addParam("platform", "a");
		httpTask.execute(new Void[0]);
	}
}
