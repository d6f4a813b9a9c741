/*
 * Logs the outcome of a player-data update together with the server's reply text, and changes no
 * state.
 */
package jp.obdeTia;

import jp.obdeTia.net.ResponseHandler;

class PlayerDataUpdateResponseHandler extends ResponseHandler {
	final PlayerDataUpdateTask owner;

	PlayerDataUpdateResponseHandler(PlayerDataUpdateTask playerdataupdatetask) {
		owner = playerdataupdatetask;
	}

	@Override
	public void onSuccess(String s) {
		DebugLog.log("update ok= ", s);
	}

	@Override
	public void onFailure(String s) {
		DebugLog.log("update failed= ", s);
	}
}
