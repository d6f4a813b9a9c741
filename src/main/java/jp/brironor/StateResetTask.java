package jp.brironor;

import jp.obdeTia.BaseTask;

/**
 * Execute sets bonusRequest to -1 and cancel sets it to 1. Both save immediately.
 */
class StateResetTask extends BaseTask
{
	final GameScreen owner;
	StateResetTask(GameScreen owner, String t1, String t2, String t3, String t4, String t5) { super(t1,t2,t3,t4,t5); this.owner = owner; }
	@Override public void execute() { owner.bonusRequest = -1; owner.saveProgress(); }
	@Override public void onCancel() { owner.bonusRequest = 1; owner.saveProgress(); }
}
