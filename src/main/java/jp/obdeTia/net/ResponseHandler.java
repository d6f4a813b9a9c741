package jp.obdeTia.net;

import android.os.Looper;

/** The engine's name for an {@link HttpCallback}. */
public abstract class ResponseHandler extends HttpCallback {

	public ResponseHandler() {
	}

	public ResponseHandler(Looper looper) {
		super(looper);
	}
}
