package jp.brironor;

import jp.obdeTia.BaseTask;

/**
 * Execute sets rankingRequest to -1 and cancel sets it to 1. Both save immediately.
 */
class StateResetTask extends BaseTask
{
	final GameScreen owner;
	StateResetTask(GameScreen owner, String title, String message, String positiveLabel, String neutralLabel, String negativeLabel) { super(title,message,positiveLabel,neutralLabel,negativeLabel); this.owner = owner; }
	@Override public void execute() { owner.rankingRequest = -1; owner.saveProgress(); }
	@Override public void onCancel() { owner.rankingRequest = 1; owner.saveProgress(); }
}
