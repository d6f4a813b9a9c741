package jp.obdeTia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Runs on the UI thread after a tap on the ranking's name box: asks for the player's name. OK
 * saves it (file "userName"), sends it with the player data under the board's name column, and
 * reloads the current board so that the list shows it.
 */
class NextScreenRunnable implements Runnable, DialogInterface.OnClickListener {
	final GameScreen owner;
	EditText input;

	NextScreenRunnable(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		input = new EditText(owner.game.activity);
		input.setSingleLine();
		input.setText(owner.game.userName);
		new AlertDialog.Builder(owner.game.activity)
				.setTitle(GameController.isJapanese ? "名前を入力してください"
						: GameController.isKorean ? "이름을 입력하십시오" : "Enter your name")
				.setView(input).setPositiveButton("OK", this).setNegativeButton("Cancel", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString().trim();
		owner.game.userName = name;
		owner.newAppManager.saveString("userName", name);
		// The same column that RankingFetchTask asks for as nameLanguage.
		owner.newAppManager.postPlayerDataUpdate(GameController.isJapanese ? "userNameJP" : GameController.isKorean ? "userNameKR"
				: "userNameEN", name);
		// A page move by 0 refetches the board on the GL thread.
		owner.newAppManager.isPageCached[owner.currentPage] = false;
		owner.pageStep = 0;
		owner.pendingPageMove = 1;
	}
}
