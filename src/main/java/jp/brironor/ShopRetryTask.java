/*
 * BaseTask. When the network is connected, execute selects renderer slot 1 and saves progress.
 * When offline, it only shows the connection error and saves nothing.
 */
package jp.brironor;

import jp.obdeTia.BaseTask;

class ShopRetryTask extends BaseTask
{
	final GameScreen owner;
	ShopRetryTask(GameScreen owner, String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) { super(title, message, positiveLabel, neutralLabel, negativeLabel); this.owner = owner; }
	@Override public void execute()
	{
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
