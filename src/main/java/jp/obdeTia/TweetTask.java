package jp.obdeTia;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Runs on a worker thread. tweetImageName must be non-null: empty means a text-only post,
 * otherwise the image filesDir/<tweetImageName>.png is attached.
 */
class TweetTask implements Runnable {
	final TweetSender owner;
	private final String text;
	TweetTask(TweetSender parent, String message){
		owner = parent;
		text = message;
	}
	@Override
	public void run() {
		SharedPreferences preferences = owner.game.activity
				.getSharedPreferences("twitterToken", Context.MODE_PRIVATE);
		String token = preferences.getString(GameConfig.TOKEN_KEY, null);
		String secret = preferences.getString(GameConfig.TOKEN_SECRET_KEY,
				null);

		AccessToken accessToken = new AccessToken(token, secret);

		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(GameConfig.CONSUMER_KEY,
				GameConfig.CONSUMER_SECRET);
		twitter.setOAuthAccessToken(accessToken);

		// Both branches report the outcome through showTweetResult on this same thread.
		if (owner.game.tweetImageName.equals("")) {
			owner.game.scene.isTextHandled("twitter");
			try {
				twitter.updateStatus(text);
				owner.showTweetResult(true);
			} catch (TwitterException e) {
				DebugLog.log("TwitterException", e.toString());
				owner.showTweetResult(false);
			}
		} else {
			StatusUpdate status = new StatusUpdate(text);
			// The file name comes straight from tweetImageName, so the image must already have
			// been saved under that name.
			status.setMedia(new File(owner.game.activity.getFilesDir() + "/" + owner.game.tweetImageName + ".png"));
			if (owner.game.scene.isTextHandled("twitterImage")) {
				owner.game.screen.clearCache();
			}
			try {
				 twitter.updateStatus(status);
				owner.showTweetResult(true);
			} catch (TwitterException e) {
				DebugLog.log("TwitterException", e.toString());
				owner.showTweetResult(false);
			}
		}

	}
}
