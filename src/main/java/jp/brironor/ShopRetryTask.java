package jp.brironor;

import jp.obdeTia.BaseTask;

class ShopRetryTask extends BaseTask
{
	final GameScreen owner;
	ShopRetryTask(GameScreen owner, String btnTitle, String lang1, String lang2, String appName, String package_) { super(btnTitle, lang1, lang2, appName, package_); this.owner = owner; }
	@Override public void execute()
	{
		// When offline, only the error is shown. Slot 1 is not selected and progress is not saved.
		if ( owner.dataStore.isNetworkConnected() )
		{
			owner.renderer.selectSlot(1);
			
			owner.saveProgress();
		} else
		{
			owner.dataStore.showConnectError();
		}
	}
}
