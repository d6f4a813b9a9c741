package jp.brironor;

import jp.obdeTia.BaseTask;

class ErrorRecoveryTask extends BaseTask
{
	final GameScreen owner;
	ErrorRecoveryTask(GameScreen owner, String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) { super(title,message,positiveLabel,neutralLabel,negativeLabel); this.owner = owner; }
	@Override public void onCancel()
	{
		// rankingRequest 1 is saved first, so it is stored even when the data store is then
		// finished.
		owner.rankingRequest = 1; owner.saveProgress();
		// use the current stage's slot, else the first filled one; 3 means none
		int slot = owner.renderer.slots[GameScreen.currentStage] != null ? GameScreen.currentStage : 3;
		// The fallback search over 0..2. 3 means none was found.
		if ( slot == 3 )
			for ( int i=0; i<3; i++ ) if ( owner.renderer.slots[i] != null ) { slot = i; break; }
		if ( slot == 3 )
		{
			owner.assets.release();
			owner.config.activity.finish();
		} else owner.renderer.selectSlot(slot);
	}
	@Override public void onFailure() { owner.rankingRequest = -1; owner.saveProgress(); }
}
