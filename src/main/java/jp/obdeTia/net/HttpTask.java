package jp.obdeTia.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts its {@link #addParam} pairs as a form to the URL in the background. The reply body goes to
 * the callback's onSuccess, an error or a status other than 200 to its onFailure.
 */
public class HttpTask extends AsyncTask<Void, Void, Void> {
	private final String url;
	private final HttpCallback callback;
	private final StringBuilder form = new StringBuilder();

	/** Every caller passes false as the last argument; the context is the caller's activity. */
	public HttpTask(Context context, String url, HttpCallback callback, boolean flag) {
		this.url = url;
		this.callback = callback;
	}

	public void addParam(String key, String value) {
		try {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	protected Void doInBackground(Void... unused) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] body = form.toString().getBytes("UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				deliver(false, "HTTP " + status);
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					reply.write(buffer, 0, n);
			}
			deliver(true, reply.toString("UTF-8"));
		} catch (IOException e) {
			deliver(false, e.toString());
		}
		return null;
	}

	private void deliver(final boolean success, final String text) {
		callback.post(new Runnable() {
			public void run() {
				if (success)
					callback.onSuccess(text);
				else
					callback.onFailure(text);
			}
		});
	}
}
