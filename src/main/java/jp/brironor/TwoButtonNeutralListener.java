/*
 * Handles the two-button dialog's neutral button by only clearing dataStore.busy, the same as
 * cancel.
 */
package jp.brironor;

import android.content.DialogInterface;

class TwoButtonNeutralListener implements DialogInterface.OnClickListener
{
	final TwoButtonDialog owner; 
	TwoButtonNeutralListener(TwoButtonDialog owner) { this.owner = owner; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.dataStore.busy = false;
	}
}
