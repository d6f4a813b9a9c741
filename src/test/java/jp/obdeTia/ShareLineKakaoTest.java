/*
 * Checks the share paths that depend on other installed apps. Packages taking the line, kakaolink
 * and http intents are registered before the game run is created, and the assert right after
 * checks that the game found both messaging apps. The card screen's button then starts a line
 * image intent for the saved card file. The ranking board's two extra buttons start kakaolink and
 * line text intents carrying the URI-encoded share text, and the website call starts an http view.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareLineKakaoTest {
	/** Installs an app whose activity takes the action for the scheme. */
	static void install(String packageName, String action, String scheme) throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The package and its activity are registered first, because the filter below is attached
		// to that component.
		pm.installPackage(info);
		ComponentName activity = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(action);
		// Implicit activity intents carry CATEGORY_DEFAULT, so without it the filter would not
		// match and the app would look absent.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(activity, filter);
	}

	@Test
	public void theCardsLineButtonSendsTheCardImageTheRankingsKakaoAndLineButtonsItsTextAndTheWebsiteOpens() throws Exception {
		install("jp.naver.line.android", Intent.ACTION_VIEW, "line");
		install("com.kakao.talk", Intent.ACTION_SEND, "kakaolink");
		install("com.example.browser", Intent.ACTION_VIEW, "http");
		GameRun run = RankingScreenTest.afterSplash();
		assertTrue(run.game.hasLineApp && run.game.hasKakaoLink);

		// A card must exist before the tap. The started intent points at gkc0.png in the files
		// directory, the file ShareTwitterTest also reads back as the tweeted image.
		run.game.rankCard.addCard(1, 100, 985, 0, false);
		run.frames(10).tap(293, 235);
		Intent line = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		assertEquals("line://msg/image" + run.activity.getFilesDir() + "/gkc0.png", line.getDataString());

		GameScreen scene = RankingScreenTest.openBoard(run);
		// The share text plus a newline, URI-encoded once. Both text intents are checked with
		// startsWith because more follows the text.
		String text = Uri.encode(run.game.shareText + "\n");
		// Child 1 is the kakaolink button and child 2 the line text button, as the intents checked
		// after each click show. Child 0, the only child when neither app is installed, is the
		// tweet button.
		scene.shareLayer.getChildAt(1).performClick();
		Intent kakao = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, kakao.getAction());
		assertTrue(kakao.getDataString().startsWith("kakaolink://sendurl?msg=" + text));
		assertTrue(kakao.getDataString().endsWith("&appid=[selvevik.app.slashHero]&appver=[1]"));
		scene.shareLayer.getChildAt(2).performClick();
		assertTrue(shadowOf(run.activity).getNextStartedActivity().getDataString().startsWith("line://msg/text/?" + text));

		// openWebSite resolves only because the http package registered above takes ACTION_VIEW
		// for that scheme.
		run.game.newAppManager.openWebSite();
		assertEquals("http://studio.example/ae.html", shadowOf(run.activity).getNextStartedActivity().getDataString());
	}
}
