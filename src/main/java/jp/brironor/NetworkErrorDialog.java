/*
 * Runnable that shows a product-load error alert in Japanese when GameController.isJapanese is set
 * and in English otherwise. The alert cannot be cancelled, so OK is the only way out, and
 * NetworkErrorOkListener then does the recovery.
 */
package jp.brironor;

import android.app.AlertDialog;

import jp.obdeTia.GameController;

class NetworkErrorDialog implements Runnable
{
	final GameScreen owner;
	NetworkErrorDialog(GameScreen owner) { this.owner = owner; }
	public void run()
	{
		String title, message;
		if (GameController.isJapanese) { title = "通信エラー"; message = "商品の読み込みに失敗しました"; }
		else { title = "Network Error"; message = "Network Error"; }
		new AlertDialog.Builder(owner.config.activity)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK", new NetworkErrorOkListener(this))
			.create().show();
	}
}
