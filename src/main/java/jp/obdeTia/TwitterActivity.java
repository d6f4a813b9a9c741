package jp.obdeTia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in (OAuth 1.0a) on the first tweet. NewAppManager.shareToTwitter sets game and
 * starts it: it asks for a request token and opens the authorization page in the browser, which
 * comes back to CALLBACK_URL (this activity, singleTask, see the manifest). The access token is
 * saved in the "twitterToken" preferences, and the tweet dialog opens. Network calls run on a
 * worker thread.
 */
public class TwitterActivity extends Activity {
	static final String CALLBACK_URL = "slashhero-twitter://callback";

	public static GameController game;
	/** The game's settings; null when the activity was started without a game. */
	GameConfig config;

	private static Twitter twitter;
	private static RequestToken requestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = game != null ? game.config : null;
		Intent intent = getIntent();
		new Thread(intent.getData() != null ? new HandleIntentRunnable(this, intent) : new FinishRunnable(this)).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		new Thread(new HandleIntentRunnable(this, intent)).start();
	}

	void startOAuth() {
		try {
			twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(GameConfig.CONSUMER_KEY, GameConfig.CONSUMER_SECRET);
			requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
		} catch (TwitterException e) {
			DebugLog.log("TwitterException", e.toString());
			new TweetSender(game).showTweetResult(false);
			finish();
		}
	}

	/**
	 * A callback without a verifier (the user declined) only closes the activity.
	 */
	void handleCallback(Uri uri) {
		String verifier = uri == null ? null : uri.getQueryParameter("oauth_verifier");
		if (verifier != null && requestToken != null && game != null) {
			try {
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				SharedPreferences.Editor editor = getSharedPreferences("twitterToken", MODE_PRIVATE).edit();
				editor.putString(GameConfig.TOKEN_KEY, accessToken.getToken());
				editor.putString(GameConfig.TOKEN_SECRET_KEY, accessToken.getTokenSecret());
				editor.commit();
				new TweetSender(game).showTweetDialog();
			} catch (TwitterException e) {
				DebugLog.log("TwitterException", e.toString());
				new TweetSender(game).showTweetResult(false);
			}
		}
		requestToken = null;
		finish();
	}
}
