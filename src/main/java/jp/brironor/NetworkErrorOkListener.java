/*
 * On OK after a product-load error, resets the shop's top row and cursor to 0, hides the loading
 * indicator and sets assets.reloadPending.
 */
package jp.brironor;

import android.content.DialogInterface;

class NetworkErrorOkListener implements DialogInterface.OnClickListener
{
	final NetworkErrorDialog owner;
	NetworkErrorOkListener(NetworkErrorDialog outer) { this.owner = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.shopTopRow = 0;
		owner.owner.cursorPos = 0;
		owner.owner.dataStore.hideLoading();
		owner.owner.assets.reloadPending = true;
	}
}
