/*
 * Checks how the game uses the ad setting that the game server returns. A null setting makes the
 * first load fail: the game marks the server down, saves that flag, and falls back to default
 * weights with no wall ad. Once the server answers, advancing the main looper's clock brings a
 * retry that applies the server's setting to the weights, the wall ad and the banner rotation.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ad setting from the game server (adServerDataLoad.php). */
@RunWith(RobolectricTestRunner.class)
public class AdSettingTest {
	/** Other tests share the server: it answers again. */
	@After
	public void serverUp() {
		// The server is static and shared by every test in the JVM, so the null this test set is
		// replaced with an empty answer before later tests start.
		GameRun.server.adSetting = "";
	}

	@Test
	public void aFailureMarksTheServerDownUsesDefaultsAndTheRetryAppliesTheServersSetting() {
		GameRun run = AdRotationTest.start(null);
		AdManager ads = run.game.adController;
		assertTrue(run.game.serverUnreachable);
		assertEquals(1, run.game.newAppManager.readNumberFile("FlagAction_serverDown").intValue());
		assertEquals(Integer.valueOf(AdManager.DEFAULT_WEIGHT), ads.networkWeights.get("nend"));
		assertFalse(ads.hasWallAd());

		// Strict order lets AdMob through and skips nend, however heavy.
		GameRun.server.adSetting = "nend~999999~adMob~1~strictOrder~1~cutin~cutBEAD~wall~wallGFEAT~";
		// Runs every task queued on the main looper within the next 100 seconds, which includes
		// the retry after the failed load; framesUntil then waits for that load to finish.
		ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
		run.framesUntil(() -> !ads.isLoading);
		assertFalse(run.game.serverUnreachable);
		// A network the server's setting leaves out gets weight 0, whereas the failed load gave
		// nend the default weight.
		assertEquals(Integer.valueOf(0), ads.networkWeights.get("wing"));
		assertTrue(ads.hasWallAd());
		AdSlot slot = AdRotationTest.slot(run, 0);
		run.framesUntil(() -> AdRotationTest.shows(slot, slot.adMobView));
	}
}
