package jp.brironor;

import android.content.DialogInterface;

class ThreeButtonNegativeListener implements DialogInterface.OnClickListener
{
	final ThreeButtonDialog owner; 
	ThreeButtonNegativeListener(ThreeButtonDialog outer) { this.owner = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		// Sets bonusCount2 to -1, unlike neutral and cancel, which add 50 to it.
		owner.owner.bonusCount2 = -1;
		owner.owner.saveProgress();
		owner.owner.dataStore.busy = false;
	}
}
