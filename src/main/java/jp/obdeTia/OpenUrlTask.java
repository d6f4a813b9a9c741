/*
 * Opens a URL with a VIEW intent, or shows a cannot-connect message when no installed activity can
 * handle it.
 */
package jp.obdeTia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

class OpenUrlTask implements Runnable {
	final NewAppManager owner;
	private final String url;

	OpenUrlTask(NewAppManager newappmanager, String s) {
		owner = newappmanager;
		url = s;
	}

	@Override
	public void run() {
		PackageManager packageManager = owner.game.activity.getPackageManager();
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no activity matches, so the intent
		// is launched only when this query returns at least one.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		if (list.size() > 0) {
			owner.game.activity.startActivity(intent);
		} else {
			if (GameController.isJapanese) {
				owner.game.newAppManager.showMessage("ウェブサイトを開けませんでした", "しばらくしてから再度お試しください");
			} else if (GameController.isKorean) {
				owner.game.newAppManager.showMessage("cannot conect web site", "sorry,please try again later");
			} else {
				owner.game.newAppManager.showMessage("cannot conect web site", "sorry,please try again later");
			}
		}
	}
}
