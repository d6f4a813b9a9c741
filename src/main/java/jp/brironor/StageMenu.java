package jp.brironor;

/**
 * The stages the player may choose: slot i holds the name of stage i (normal, HELL, S.HELL) while
 * it is open and null while it is locked. The normal stage is always open.
 */
class StageMenu
{
	final GameScreen owner;
	final String[] slots = new String[3];
	StageMenu(GameScreen owner) { this.owner = owner; slots[0] = owner.config.config.modeNames[0]; }
	/** Starts a run of an open stage, which opens with the blade's drop-in; a locked one offers its unlock instead. */
	void selectSlot(int slot)
	{
		if ( slots[slot] == null ) { owner.offerUnlock(slot); return; }
		GameScreen.currentStage = slot;
		owner.startRun();
		GameScreen.runPhase = 3;
	}
}
