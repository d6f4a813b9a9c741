/*
 * Handles the reply to player creation on the caller's own handler thread, and ends that thread on
 * both success and failure.
 */
package jp.obdeTia;

import android.os.HandlerThread;
import android.os.Looper;

import jp.obdeTia.net.ResponseHandler;
import jp.obdeTia.net.Tokenizer;

class PlayerDataMakeResponseHandler extends ResponseHandler {
	final PlayerDataMakeTask owner;
	private final HandlerThread thread;

	PlayerDataMakeResponseHandler(PlayerDataMakeTask playerdatamaketask, Looper looper, HandlerThread handlerthread) {
		super(looper);
		owner = playerdatamaketask;
		thread = handlerthread;
	}

	@Override
	public void onSuccess(String resultMsg) {
		DebugLog.log("res=" + resultMsg);
		// Only the first "~"-separated token is read. When it equals "1", the "testdaze" number is
		// saved as 1 and game.testFlag is set; any other reply, including a missing token, only
		// ends the thread.
		String rc = new Tokenizer(resultMsg).nextToken("~");

		if (rc != null && rc.equals("1")) {
			DebugLog.log("??????shokika????????????", owner.owner.game.userId);
			owner.owner.saveNumber("testdaze", 1);
			owner.owner.game.testFlag = true;
		}
		// Quitting the looper ends the HandlerThread, and both paths do it. Failure also sets
		// serverUnreachable.
		thread.getLooper().quit();
	}

	@Override
	public void onFailure(String s) {
		DebugLog.log("初期化失敗=" + s);
		owner.owner.game.serverUnreachable = true;
		thread.getLooper().quit();
	}
}
