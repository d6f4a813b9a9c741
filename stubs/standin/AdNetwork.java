package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shared part of the ad-SDK stand-ins under stubs/ (no SDK of its own): how a stand-in network
 * answers a request, the banner view that most of them extend, and the placeholders that its
 * banners and full-screen ads show.
 */
public final class AdNetwork {
	private AdNetwork() {
	}

	/** True while the device has a connected network, as every ad request needs. */
	public static boolean online(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Answers a request later on the main thread, as a network's reply arrives: a fill when the id
	 * is set and the device is online at that moment, else a failure.
	 */
	public static void request(final Context context, final String id, final Runnable onFill,
			final Runnable onFail) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (id != null && id.length() > 0 && online(context))
					onFill.run();
				else
					onFail.run();
			}
		});
	}

	/** Shows the network's name in white on its own colour, in place of an ad. */
	public static void dress(TextView view, String name, int color) {
		view.setText(name);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(color);
		view.setGravity(Gravity.CENTER);
	}

	/**
	 * A banner in place of a network's: it shows the network's name on its colour, and request()
	 * answers through filled() or failed() unless the banner was stopped before the answer came.
	 */
	public abstract static class Banner extends TextView {
		/** The ad spot's id, as the app sets it; an empty one fails. */
		protected String id;
		protected boolean stopped;

		protected Banner(Context context, String name, int color) {
			super(context);
			dress(this, name, color);
		}

		protected void request() {
			stopped = false;
			AdNetwork.request(getContext(), id, new Runnable() {
				public void run() {
					if (!stopped)
						filled();
				}
			}, new Runnable() {
				public void run() {
					if (!stopped)
						failed();
				}
			});
		}

		protected abstract void filled();

		protected abstract void failed();
	}

	/** A full-screen ad (cut-in or wall) in place: a dialog with the network's name and a close button. */
	public static AlertDialog showFullScreen(Context context, String name) {
		return new AlertDialog.Builder(context).setTitle(name).setMessage("Ad")
				.setPositiveButton("Close", null).show();
	}
}
