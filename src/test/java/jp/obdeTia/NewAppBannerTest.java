/*
 * Checks the sister-app banner from start to finish. The game server lists two apps, and a store
 * activity is registered for market: links. The game then fetches the first app and its icon,
 * slides the banner in once enough ranking screens have closed, and records that the app was
 * shown. A slide on the close label hides it and the next app is fetched. A tap on the next icon
 * opens its store page and hides the banner.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewAppBannerTest {
	/**
	 * Adds one app to the server's list, with a count matching the banner's between-run threshold.
	 * The icon is the project's ad_button.png, so decoding it gives a real drawable. The lock is
	 * taken because the server's threads read these maps.
	 */
	static void addApp(String suffix, String title, String count) throws Exception {
		Map<String, String> app = new HashMap<String, String>();
		app.put("url", "market://details?id=selvevik.app." + suffix);
		app.put("iconName", suffix + ".png");
		app.put("title", title);
		app.put("disc", "Cut@nthem all");
		app.put("scale", "100");
		app.put("count", count);
		app.put("size", "60");
		synchronized (GameRun.server) {
			GameRun.server.sisterApps.put(suffix, app);
			GameRun.server.icons.put(suffix + ".png", Files.readAllBytes(Paths.get("src/main/res/drawable/ad_button.png")));
		}
	}

	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A down at (1, 1), inside the view, followed by running what the touch posted to the UI
		// thread.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	@After
	public void clearApps() {
		synchronized (GameRun.server) {
			GameRun.server.sisterApps.clear();
		}
	}

	@Test
	public void betweenRunsASisterAppsBannerSlidesInATapOpensItsStoreAndASlideDismissesIt() throws Exception {
		// The server lasts for the whole JVM, so the list is emptied before the test as well as
		// after it.
		clearApps();
		addApp("hopper", "Hopper", "2");
		addApp("diver", "Diver", "1");
		// The package manager is given an activity with a VIEW filter for the market scheme, so a
		// market: intent resolves to something.
		ComponentName store = new ComponentName("com.example.store", "Store");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addDataScheme("market");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, market);

		GameRun run = RankingScreenTest.afterSplash();
		NewAppManager apps = run.game.newAppManager;
		// Waits until the banner view exists and the icon-fetch thread has finished.
		run.idleUntil(() -> apps.newAppView != null && apps.iconThread == null);
		assertEquals("[Hopper]", apps.newAppView.titleView.getText().toString());
		assertNotNull(apps.newAppView.iconView.getDrawable());
		// It slides in between runs once the server's count of them is reached: here after two
		// answered rankings closed.
		RankingScreenTest.seedBoard("score1", 1);
		// Each round opens board 0, presses the back button and draws two frames. The banner is
		// absent until the second close.
		for (int round = 0; round < 2; round++) {
			assertNull(apps.iconLayout);
			((ViewGroup) RankingScreenTest.openBoard(run).backLayer).getChildAt(0).performClick();
			run.frames(2);
		}
		assertEquals(View.VISIBLE, apps.iconLayout.getVisibility());
		// The slide-in ends: the shown app is remembered.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(1, apps.readNumberFile("instAppAd_hopper").intValue());

		// A slide on the close label dismisses it, and the next app is fetched in its place.
		touch(apps.newAppView.buttonView);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, apps.iconLayout.getVisibility());
		run.idleUntil(() -> apps.newAppView != null && apps.iconThread == null
				&& apps.newAppView.titleView.getText().toString().equals("[Diver]"));
		// Asks for the banner directly, without more closed rankings, so the Diver icon can be
		// tapped.
		apps.showNewAppBanner();
		ShadowLooper.idleMainLooper();

		// A tap on its icon opens its store page.
		touch(apps.newAppView.iconView);
		Intent opened = shadowOf(run.activity).getNextStartedActivity();
		assertEquals("market://details?id=selvevik.app.diver", opened.getDataString());
		assertEquals(View.INVISIBLE, apps.iconLayout.getVisibility());
	}
}
