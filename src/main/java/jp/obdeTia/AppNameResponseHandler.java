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
		// Response lines go to nextAdPackage, and its result goes to requestNewAppData. A failed
		// request only stops the icon thread.
		ArrayList arraylist = owner.owner.splitTokens(s);
		String s1 = NewAppManager.nextAdPackageOf(owner.owner, arraylist);
		owner.owner.requestNewAppData(s1);
	}

	@Override
	public void onFailure(String s) {
		DebugLog.log("onPostFailed", s);
		owner.owner.stopIconThread();
	}
}
