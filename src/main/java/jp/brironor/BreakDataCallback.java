/*
 * Receives the result of the break-data HTTP post started by BreakDataSender and writes it to the
 * debug log, on success and on failure alike.
 */
package jp.brironor;

import jp.obdeTia.DebugLog;
import jp.obdeTia.net.HttpCallback;

class BreakDataCallback extends HttpCallback
{
	final BreakDataSender owner;
	BreakDataCallback(BreakDataSender outer) { this.owner = outer; }
	@Override public void onSuccess(String result)
	{
		DebugLog.log("fd_breaked onPostCompleted ", result);
	}
	@Override public void onFailure(String error)
	{
		DebugLog.log("fd_breaked onPostFailed ", error);
	}
}
