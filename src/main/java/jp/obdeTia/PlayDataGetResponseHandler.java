/*
 * Receives the play-data reply and takes no action on either success or failure.
 */
package jp.obdeTia;

import jp.obdeTia.net.ResponseHandler;

class PlayDataGetResponseHandler extends ResponseHandler {
	final PlayDataGetTask owner;

	PlayDataGetResponseHandler(PlayDataGetTask playdatagettask) {
		owner = playdatagettask;
	}

	@Override
	public void onSuccess(String s) {
	}

	@Override
	public void onFailure(String s) {
	}
}
