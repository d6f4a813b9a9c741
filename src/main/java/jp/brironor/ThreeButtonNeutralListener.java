/*
 * Handles the neutral button by adding 50 to followPromptRun, saving, and clearing dataStore.busy.
 * For example, 0 becomes 50, and a second press makes it 100.
 */
package jp.brironor;

import android.content.DialogInterface;

class ThreeButtonNeutralListener implements DialogInterface.OnClickListener
{
	final ThreeButtonDialog owner; 
	ThreeButtonNeutralListener(ThreeButtonDialog outer) { this.owner = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.followPromptRun += 50;
		owner.owner.saveProgress();
		owner.owner.dataStore.busy = false;
	}
}
