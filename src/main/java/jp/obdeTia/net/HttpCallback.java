package jp.obdeTia.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the outcome of an {@link HttpTask}: the reply body in onSuccess, an error in onFailure.
 * Both run on this handler's looper: the one given, else the creating thread's, else the main one.
 */
public abstract class HttpCallback extends Handler {

	public HttpCallback() {
		this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
	}

	public HttpCallback(Looper looper) {
		super(looper);
	}

	public abstract void onSuccess(String result);

	public abstract void onFailure(String error);
}
