package jp.brironor;

import android.content.DialogInterface;

class NetworkErrorOkListener implements DialogInterface.OnClickListener
{
	final NetworkErrorDialog thiz;
	NetworkErrorOkListener(NetworkErrorDialog outer) { this.thiz = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		// Sets offset and cursor to zero, resets the data store and flags assets for reload.
		thiz.owner.laneOffset = 0;
		thiz.owner.cursorPos = 0;
		thiz.owner.dataStore.hideLoading();
		thiz.owner.assets.reloadPending = true;
	}
}
