/*
 * Receives the app-name list, picks the next ad package from it and asks the manager for that
 * package's data; a failed request stops the icon thread instead.
 */
package jp.obdeTia;

import android.os.Looper;

import java.util.ArrayList;

import jp.obdeTia.net.ResponseHandler;

class AppNameResponseHandler extends ResponseHandler {
	final AppNameFetchTask owner;

	AppNameResponseHandler(AppNameFetchTask owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void onSuccess(String s) {
		DebugLog.log("getAllAppName", s);
		ArrayList adPackages = owner.owner.splitTokens(s);
		String packageName = NewAppManager.nextAdPackageOf(owner.owner, adPackages);
		owner.owner.requestNewAppData(packageName);
	}

	@Override
	public void onFailure(String s) {
		DebugLog.log("onPostFailed", s);
		owner.owner.stopIconThread();
	}
}
