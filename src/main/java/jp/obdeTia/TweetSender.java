/*
 * Links the game to the tweet flow. showTweetDialog opens the input dialog on the UI thread,
 * postTweet sends the text through a TweetTask on a new thread, and showTweetResult shows a toast
 * in Japanese, Korean or English for the outcome.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

class TweetSender {
	GameController game;
	public TweetSender(GameController g) {
		game = g;
	}
	/**
	 * Reads the "twitterToken" preferences that TweetTask reads when it posts.
	 */
	public static boolean hasSavedToken(Context context){
		SharedPreferences preferences = context.getSharedPreferences("twitterToken", Context.MODE_PRIVATE);
		String token = preferences.getString(GameConfig.TOKEN_KEY, null);
		String secret = preferences.getString(GameConfig.TOKEN_SECRET_KEY, null);
		
		// Returns true only when the stored token is non-null and non-empty and the stored secret
		// is non-empty.
		return (token != null &&token.length() > 0 && secret.length() > 0);

	}

	void showTweetResult(boolean success) {
		String msg;
		if(success){
			msg = GameController.isJapanese ? "tweetに成功しました"
					: GameController.isKorean ? "tweet success" : "tweet success";
		}else{
			
			msg = GameController.isJapanese ? "tweetに失敗しました。時間を空けてもう一度お試しください":
				GameController.isKorean ? "tweet에 실패했습니다...나중에 다시 시도하십시오" : "tweet failed.Please try again later";
		}
			// Long toast placed at half the screen height times the screen scale.
			game.newAppManager.showToastAt(msg,
					Toast.LENGTH_LONG, Gravity.NO_GRAVITY, 0,
					(int) (GameController.screenHeight / 2 * game.screen.scale));
	}

	public void showTweetDialog() {
		DebugLog.log("createTexstBox");
		game.activity.runOnUiThread(new TweetDialog(this));
	}
	public void postTweet(String message) {
		// Each call starts its own thread, so two quick posts run at the same time.
		Thread thread = new Thread(new TweetTask(this, message));
        thread.start();
	}


}
