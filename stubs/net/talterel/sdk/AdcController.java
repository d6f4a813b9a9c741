// Stand-in for the adcrops-like SDK (net.talterel.sdk): the ad list. requestAdData() fetches the
// list from the ad server and parses it with the project's AdcXMLRequest; the server is the system
// property "adcServer" (default http://127.0.0.1:8080/). Icons are placeholders; clicks open
// the ad's link in the browser; impressions are sent to the ad's beacon URL.
package net.talterel.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.util.AdcLog;
import net.talterel.sdk.xml.AdcXMLLoader;

public class AdcController {
	public static Context context;
	private static final ArrayList adDataList = new ArrayList();

	static String listUrl() {
		return System.getProperty("adcServer", "http://127.0.0.1:8080/") + "adcrops/ads.xml";
	}

	/**
	 * Fetches the next ads in the background; on the main thread they join the list and done runs.
	 * A failed request adds nothing.
	 */
	public static void requestAdData(Context ctx, final Runnable done) {
		context = ctx.getApplicationContext();
		new Thread(new Runnable() {
			public void run() {
				ArrayList page = new ArrayList();
				try {
					page = AdcXMLLoader.parse(listUrl());
				} catch (RuntimeException e) {
					AdcLog.error("ad list request failed", e);
				}
				final ArrayList loaded = page;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						adDataList.addAll(loaded);
						done.run();
					}
				});
			}
		}).start();
	}

	public static ArrayList getAdDataList() {
		return adDataList;
	}

	public static void onClick(String linkUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void setAppIcon(ImageView view, String iconUrl) {
		GradientDrawable icon = new GradientDrawable();
		icon.setColor(0xFF3949AB);
		icon.setSize(72, 72);
		view.setImageDrawable(icon);
	}

	public static void sendImpression(final AdcAdData data) {
		data.setImpSend(true);
		if (data.getImpUrl() == null || data.getImpUrl().length() == 0)
			return;
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(data.getImpUrl()).openConnection();
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					AdcLog.error("impression not sent", e);
				}
			}
		}).start();
	}
}
