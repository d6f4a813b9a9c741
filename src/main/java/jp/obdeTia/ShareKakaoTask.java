/*
 * Sends a message through a sendurl link intent. The query carries the message, a fixed
 * percent-encoded suffix chosen by locale, the app's package name as appid and version 1.
 */
package jp.obdeTia;

import android.content.Intent;
import android.net.Uri;

class ShareKakaoTask implements Runnable {
	final NewAppManager owner;
	private final String message;

	ShareKakaoTask(NewAppManager newappmanager, String s) {
		owner = newappmanager;
		message = s;
	}

	@Override
	public void run() {
		// The suffix is already percent-encoded and is appended as is, so the message must be
		// encoded the same way for the URI to parse as intended.
		String suffix = GameController.isJapanese ? "Example%20Games%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9e%e7%84%a1%e6%96%99%e3%82%b2%e3%83%bc%e3%83%a0%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fgames%2eexample"
				: "Naugty%20Party%20%28%ef%bd%80%28%28%e3%82%a8%29%c2%b4%29%e3%82%9eFREE%20GAME%21%20iPhone%20%26%20Android%0d%0ahttp%3a%2f%2fgames%2eexample%2fe";
		Intent intent = new Intent("android.intent.action.SEND",
				Uri.parse((new StringBuilder("kakaolink://sendurl?msg=")).append(message).append(suffix).append("&appid=[").append(owner.game.packageName).append("]")
						.append("&appver=[1]").toString()));
		owner.game.activity.startActivity(intent);
	}

}
