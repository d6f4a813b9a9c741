/*
 * Drives the tweet flow against a TwitterServer that is started once for the class and shared by
 * both tests. The first share, made with no saved token, starts TwitterActivity. Its sign-in page
 * is approved over HTTP, and the redirect's Location is fed back with newIntent. The dialog's OK
 * then posts the text and the card image. A later ranking share reuses the saved token and posts
 * text only. A token the server refuses ends in a failure toast and no update.
 */
package jp.obdeTia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitterserver.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTwitterTest {
	/**
	 * Static, so its updates and accessTokens lists accumulate across tests. That is why each
	 * check counts updates before acting.
	 */
	static final TwitterServer twitter = start();

	/**
	 * IOException becomes unchecked so the static field initializer can call this. A failure here
	 * fails the class's initialization.
	 */
	static TwitterServer start() {
		try {
			return new TwitterServer().start().configure();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Presses OK in the tweet dialog and waits for the stand-in to take the update. */
	static TwitterServer.Update tweet(GameRun run) {
		// The returned update is the first one added after this count, at index before.
		int before = twitter.updates.size();
		run.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is an EditText prefilled with the game's share text. The cast fails if
		// the dialog's view becomes anything else.
		assertEquals(run.game.shareText, ((EditText) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for both the new update and the success toast, so the toast cannot be one left
		// over from an earlier share.
		run.idleUntil(() -> twitter.updates.size() > before && "tweet success".equals(ShadowToast.getTextOfLatestToast()));
		return twitter.updates.get(before);
	}

	@Test
	public void theCardsTwitterButtonSignsInOnceThenTweetsTheCardImageAndTextTweetsWork() throws Exception {
		GameRun run = RankingScreenTest.afterSplash();
		run.game.rankCard.addCard(1, 100, 985, 0, false);
		// This tap starts the card's tweet share. The card share text begins with the ranking line
		// checked next.
		run.frames(10).tap(240, 240);
		assertTrue(run.game.shareText.startsWith("Slash Hero\nRankTop1%CARD!"));

		// No token yet: the sign-in activity runs; the user approves on the stand-in's page.
		Intent signIn = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(TwitterActivity.class.getName(), signIn.getComponent().getClassName());
		ActivityController<TwitterActivity> controller = Robolectric.buildActivity(TwitterActivity.class, signIn).create();
		// A one-element array lets the lambda keep the intent it polled. Each poll consumes the
		// next started activity, here the sign-in page URL.
		Intent[] page = new Intent[1];
		run.idleUntil(() -> (page[0] = shadowOf(run.activity).getNextStartedActivity()) != null);
		HttpURLConnection approve = (HttpURLConnection) new URL(page[0].getDataString()).openConnection();
		// Redirects are not followed, so the 302's Location callback URI can be handed to the
		// activity instead of being fetched.
		approve.setInstanceFollowRedirects(false);
		assertEquals(302, approve.getResponseCode());
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(approve.getHeaderField("Location"))));

		TwitterServer.Update update = tweet(run);
		// The update's token must be one the server issued, which shows the post used the token
		// from sign-in.
		assertTrue(twitter.accessTokens.containsKey(update.token));
		assertEquals(run.game.shareText, update.status);
		assertArrayEquals(Files.readAllBytes(new File(run.activity.getFilesDir(), "gkc0.png").toPath()), update.media);

		// The ranking's one share without LINE and KakaoTalk tweets its text, with the saved token.
		GameScreen scene = RankingScreenTest.openBoard(run);
		// Without the line and kakaolink apps installed, the layer holds a single child, the tweet
		// button.
		assertEquals(1, scene.shareLayer.getChildCount());
		scene.shareLayer.getChildAt(0).performClick();
		update = tweet(run);
		assertTrue(update.status.startsWith("Slash!Hero\n[HiScore 0pts]"));
		assertNull(update.media);
		// No activity was started, so the saved token spared a second sign-in.
		assertNull(shadowOf(run.activity).getNextStartedActivity());
	}

	@Test
	public void aSavedTokenThatTwitterRefusesReportsTheFailure() {
		GameRun run = RankingScreenTest.afterSplash();
		// Commits a token pair so the share goes straight to the dialog without sign-in. The
		// server refuses this pair.
		run.activity.getSharedPreferences("twitterToken", 0).edit().putString(GameConfig.TOKEN_KEY, "revoked")
				.putString(GameConfig.TOKEN_SECRET_KEY, "secret").commit();
		int before = twitter.updates.size();
		run.game.newAppManager.shareTextToTwitter();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idleUntil(() -> "tweet failed.Please try again later".equals(ShadowToast.getTextOfLatestToast()));
		// The count is unchanged, so a refused token posts nothing.
		assertEquals(before, twitter.updates.size());
	}
}
