/*
 * BaseTask. When online, execute selects a renderer slot, or releases assets and finishes the
 * activity if no slot is filled, and in both cases then saves rankingRequest as 10. When offline,
 * it shows a connection error and saves 1. Cancel adds one to rankingRequest and saves.
 */
package jp.brironor;

import jp.obdeTia.BaseTask;

class PurchaseTask extends BaseTask
{
	final GameScreen owner;
	PurchaseTask(GameScreen owner, String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) { super(title, message, positiveLabel, neutralLabel, negativeLabel); this.owner = owner; }
	@Override public void execute()
	{
		if ( owner.dataStore.isNetworkConnected() )
		{
			// use the current stage's slot, else the first filled one; 3 means none
			int slot = owner.renderer.slots[GameScreen.currentStage] != null ? GameScreen.currentStage : 3;
			// Scans slots 0 to 2 in order. For example, if the current stage's slot is empty, slot
			// 0 is empty and slot 1 is filled, slot becomes 1.
			if ( slot == 3 )
			for ( int i=0; i<3; i++ ) if ( owner.renderer.slots[i] != null ) { slot = i; break; }
			if ( slot == 3 )
			{
				owner.assets.release();
				owner.config.activity.finish();
			} else owner.renderer.selectSlot(slot);
			
			// Runs even after finish() has been called when no slot was found.
			owner.rankingRequest = 10;
			owner.saveProgress();
		} else
		{
			owner.dataStore.showConnectError();
			owner.rankingRequest = 1;
			owner.saveProgress();
		}
	}
	@Override public void onCancel() { owner.rankingRequest++; owner.saveProgress(); }
}
