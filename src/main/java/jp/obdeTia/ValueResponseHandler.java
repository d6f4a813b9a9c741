/*
 * Hands a successful reply and its key to parseAndShowNewAppOf with false as the last argument,
 * and stops the icon thread on failure.
 */
package jp.obdeTia;

import jp.obdeTia.net.ResponseHandler;

class ValueResponseHandler extends ResponseHandler {
	final NewAppManager owner;
	private final String key;

	ValueResponseHandler(NewAppManager owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onSuccess(String s) {
		NewAppManager.parseAndShowNewAppOf(owner, s, key, false);
	}

	@Override
	public void onFailure(String s) {
		owner.stopIconThread();
	}
}
