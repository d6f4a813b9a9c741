package jp.obdeTia;

import jp.obdeTia.net.HttpTask;

class OtherValueSetTask implements Runnable {
	final NewAppManager owner;

	OtherValueSetTask(NewAppManager newappmanager) {
		owner = newappmanager;
	}

	@Override
	public void run() {
		OtherValueResponseHandler othervalueresponsehandler = new OtherValueResponseHandler(this);
		// Requests otherValueSet.php for this app with platform "a". The handler fills
		// game.flagBuffer from the reply.
		HttpTask getUsageCountTask = new HttpTask(owner.game.activity, (new StringBuilder()).append(owner.config.baseUrl).append("otherValueSet.php").toString(), othervalueresponsehandler, false);
		getUsageCountTask.addParam("appName", owner.config.appName);
		getUsageCountTask.addParam("platform", "a");
		getUsageCountTask.execute(new Void[0]);
	}
}
