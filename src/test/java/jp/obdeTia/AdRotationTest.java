package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner rotation of slot 0, as the main activity starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest {
	/** The game started with the given ad setting, past the splash and the setting's load. */
	static GameRun start(String setting) {
		GameRun.server.adSetting = setting;
		GameRun run = new GameRun().behindNameCheck().surface();
		return run.framesUntil(() -> !run.game.scene.splashActive && !run.game.adController.isLoading);
	}

	static AdSlot slot(GameRun run, int key) {
		return (AdSlot) run.game.adController.adSlots.get(key);
	}

	/** True once the slot shows this view. */
	static boolean shows(AdSlot slot, View view) {
		return view != null && slot.adView == view && view.getVisibility() == View.VISIBLE;
	}

	@Test
	public void aFailedNetworkHandsOnToTheNextAndRepeatedFailuresClearAndRetry() throws Exception {
		// nend comes first in the rotation but weighs almost nothing; AdMob (no id) fails.
		GameRun run = start("nend~1~adMob~999999~");
		AdSlot slot = slot(run, 0);
		run.game.config.admobId = "";
		run.controller.pause().resume();
		run.framesUntil(() -> shows(slot, slot.nendView));
		assertEquals("AdMob failed once", 1, slot.failCount);

		ConnectivityManager net = (ConnectivityManager) run.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		run.controller.pause().resume();
		run.framesUntil(() -> slot.adView == null && !slot.adPending);
		assertNull(slot.nendView);
		assertEquals(0, slot.failCount);

		shadowOf(net).setActiveNetworkInfo(online);
		Thread.sleep(10000);
		run.framesUntil(() -> shows(slot, slot.nendView));
	}

	@Test
	public void aNetworkWithoutAnIdHandsOnToTheNext() {
		GameRun run = start("nend~999999~adMob~1~");
		AdSlot slot = slot(run, 0);
		run.game.config.nendApiKey = "";
		run.controller.pause().resume();
		run.framesUntil(() -> shows(slot, slot.adMobView));
		// nend was picked in this pass and made no view.
		assertEquals(Boolean.FALSE, run.game.adController.networkEnabled.get("nend"));
		assertNull(slot.nendView);
	}
}
