package jp.brironor;

import android.content.DialogInterface;

class ThreeButtonNegativeListener implements DialogInterface.OnClickListener
{
	final ThreeButtonDialog owner; 
	ThreeButtonNegativeListener(ThreeButtonDialog outer) { this.owner = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		// Sets followPromptRun to -1, unlike neutral and cancel, which add 50 to it.
		owner.owner.followPromptRun = -1;
		owner.owner.saveProgress();
		owner.owner.dataStore.busy = false;
	}
}
