/*
 * On cancel of the three-button dialog, adds 50 to followPromptRun, saves, and then clears
 * dataStore.busy, which is the same as the neutral button.
 */
package jp.brironor;

import android.content.DialogInterface;

class ThreeButtonCancelListener implements DialogInterface.OnCancelListener
{
	final ThreeButtonDialog owner; 
	ThreeButtonCancelListener(ThreeButtonDialog outer) { this.owner = outer; }
	@Override public void onCancel(DialogInterface dlg)
	{
		owner.owner.followPromptRun += 50;
		owner.owner.saveProgress();
		owner.owner.dataStore.busy = false;
	}
}
