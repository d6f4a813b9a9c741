package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The banners of the ranking screen: a row of the list, and slot 0 under the header. */
@RunWith(RobolectricTestRunner.class)
public class AdRankListTest {
	/**
	 * Opens the first ranking board (16 entries with the player's) once its data is in, and draws
	 * the frame that builds the overlay and the list. Later frames would draw the board itself.
	 */
	static GameRun openRanking(String setting) throws InterruptedException {
		Map<String, Integer> board = new HashMap<String, Integer>();
		for (int i = 0; i < 15; i++)
			board.put("player" + i, 100 + i);
		GameRun.server.boards.put("score1", board);
		GameRun run = AdRotationTest.start(setting);
		run.game.newAppManager.loadRanking(0, false, false);
		for (int i = 0; i < 500 && !run.game.newAppManager.isPageCached[0]; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		return run.frames(1);
	}

	@Test
	public void theListCarriesABannerRowAndTheTopBannerMovesUnderTheHeaderUntilClosed() throws Exception {
		GameRun run = openRanking("adMob~1~");
		AdManager ads = run.game.adController;
		AdSlot top = AdRotationTest.slot(run, 0), row = AdRotationTest.slot(run, 1);
		// The renderer's per-frame call, without drawing the board.
		ads.showOffer();
		ShadowLooper.idleMainLooper();
		assertSame(row.relativeContainer, row.adView.getParent());
		ViewGroup list = (ViewGroup) run.game.scene.rankLayers[0].getChildAt(0);
		assertSame(row.frameContainer, run.game.scene.rankAdapter.getView(11, null, list));
		// Landscape: 113 - 44 units from the top.
		assertEquals((int) (69 * run.game.screen.scale), top.linearContainer.getPaddingTop());

		run.game.scene.finishRequested = true;
		run.frames(1);
		assertEquals(0, top.linearContainer.getPaddingTop());
		assertFalse(ads.adSlots.containsKey(1));
		assertNull(row.adView);
	}
}
