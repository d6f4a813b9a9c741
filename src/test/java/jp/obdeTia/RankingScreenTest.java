/*
 * Exercises the ranking overlay against the game server. seedBoard fills a board with other
 * players, afterSplash gives a started game, and openBoard opens board 0 and waits for its list.
 * drawn checks whether a text is among the screen's cached keys, and rowText flattens a list row's
 * texts. The tests cover the list and its ad row, turning to board 2, closing, the name dialog,
 * the 30-second cache and the failure banner.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gameserver.GameServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingScreenTest {
	/** Clears the board and puts n other players on it, scoring 1000, 990, … */
	static void seedBoard(String board, int n) {
		GameServer server = GameRun.server;
		// Locked because the server's threads read these maps while answering.
		synchronized (server) {
			Map<String, Integer> scores = new HashMap<String, Integer>();
			for (int i = 0; i < n; i++) {
				// Player i scores 1000 − 10i: 1000, 990, 980 and so on.
				scores.put("other" + i, 1000 - i * 10);
				Map<String, String> player = new HashMap<String, String>();
				player.put("userNameEN", "P" + i);
				server.players.put("other" + i, player);
			}
			// Replaces the whole board, so entries from earlier tests, this player's included, are
			// dropped.
			server.boards.put(board, scores);
		}
	}

	static GameRun afterSplash() {
		GameRun run = new GameRun().behindNameCheck().surface();
		return run.framesUntil(() -> !run.game.scene.splashActive);
	}

	/** Opens board 0 as the game does after a run, and draws until its list shows. */
	static GameScreen openBoard(GameRun run) {
		GameScreen scene = run.game.scene;
		run.game.newAppManager.loadRanking(0, true, false);
		// The list is ready only when board 0's cells exist and no action is pending.
		run.framesUntil(() -> scene.rankCells[0] != null && scene.pendingActionCode == 0);
		return scene;
	}

	static boolean drawn(GameRun run, String text) {
		// A text counts as drawn only if it is among the screen's cached keys.
		return Arrays.asList(run.game.screen.cachedKeys).contains(text);
	}

	/** The texts of a view and its children, joined. */
	static String rowText(View view) {
		// Texts are joined without separators, so a row made of "1. ", "P0" and "1000pts" reads
		// "1. P01000pts".
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += rowText(((ViewGroup) view).getChildAt(i));
		return text;
	}

	@Test
	public void opensABoardShowsItsListPagesAndCloses() {
		seedBoard("score1", 11);
		seedBoard("score2", 2);
		GameRun run = afterSplash();
		GameScreen scene = run.game.scene;
		scene.scores[0] = 985;
		scene.scores[1] = 5;
		run.game.newAppManager.loadRanking(0, false, false);
		// A progress dialog is shown while the fetch runs; one frame after the list arrives, it is
		// gone.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		run.framesUntil(() -> scene.rankCells[0] != null && scene.pendingActionCode == 0).frames(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		GameServer.Request request = RankingPlayerDataTest.requests("ranking.php", run.game.userId).get(0);
		assertEquals("score1", request.params.get("scoreNo"));
		assertEquals("985", request.params.get("score"));
		// 12 players: this one is 3rd with 985; the header shows rank, total and score.
		assertEquals(3, scene.rankPositions[0]);
		assertEquals(12, scene.rankCounts[0]);
		assertTrue(drawn(run, "3") && drawn(run, "/12 rank"));

		ListAdapter list = ((ListView) scene.rankLayers[0].getChildAt(0)).getAdapter();
		// The header, 12 players and the ad row at position 11 make 14 rows.
		assertEquals(1 + 12 + 1, list.getCount());
		assertEquals("NORMAL RANKING", rowText(list.getView(0, null, null)));
		assertEquals("1. P01000pts", rowText(list.getView(1, null, null)));
		assertEquals("3. No Name985pts", rowText(list.getView(3, null, null)));
		// Row 11 holds the banner of ad slot 1.
		assertNull(((ChildInfo) list.getItem(11)).entry);
		assertSame(((AdSlot) scene.adManager.adSlots.get(1)).frameContainer, list.getView(11, null, null));

		// The right side button turns to board 2, which is fetched and shown alone.
		scene.adButtonViews[1].getChildAt(0).performClick();
		run.framesUntil(() -> scene.currentPage == 1 && scene.rankCells[1] != null && scene.pendingActionCode == 0);
		assertEquals(View.GONE, scene.rankLayers[0].getVisibility());
		assertEquals(4, ((ListView) scene.rankLayers[1].getChildAt(0)).getAdapter().getCount());

		// The back button closes the ranking: the overlay goes and the game runs again.
		((ViewGroup) scene.backLayer).getChildAt(0).performClick();
		run.frames(2);
		assertFalse(scene.touchEnabled);
		assertNull(scene.rankLayers[0]);
		assertNull(scene.backLayer);
	}

	@Test
	public void aTapOnTheNameBoxAsksTheNameSavesItAndTheNextFetchShowsIt() {
		seedBoard("score1", 1);
		GameRun run = afterSplash();
		GameScreen scene = run.game.scene;
		scene.scores[0] = 500;
		run.game.newAppManager.loadRanking(0, false, false);
		run.framesUntil(() -> scene.rankCells[0] != null && scene.pendingActionCode == 0);
		assertTrue(drawn(run, "touch here and imput your name"));

		// (200, 40) in game units falls on the name box; the dialog's text field takes the new
		// name.
		run.tap(200, 40);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Hero");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With one other player at 1000 and this one at 500, this player is 2nd, which is row 2
		// after the header.
		run.framesUntil(() -> scene.rankCells[0] != null && scene.rankCells[0][2].entry.name.equals("Hero"));
		assertEquals("Hero", run.game.userName);
		assertEquals("Hero", run.game.newAppManager.readStringFile("userName"));
		assertTrue(drawn(run, "Hero"));
	}

	@Test
	public void aBoardReopenedWithin30sComesFromTheCacheLaterItIsFetchedAgain() {
		seedBoard("score1", 1);
		GameRun run = afterSplash();
		GameScreen scene = run.game.scene;
		scene.scores[0] = 500;
		// The first two opens fall within 30 seconds of the first fetch and come from the cache,
		// making one request. Before the third open the load time is moved back 31 seconds, so a
		// second request goes out.
		for (int open = 0; open < 3; open++) {
			if (open == 2)
				run.game.newAppManager.lastRankingLoadTime -= 31000;
			run.game.newAppManager.loadRanking(0, false, false);
			run.framesUntil(() -> scene.rankCells[0] != null && scene.pendingActionCode == 0);
			assertEquals(3, ((ListView) scene.rankLayers[0].getChildAt(0)).getAdapter().getCount());
			assertEquals(open < 2 ? 1 : 2, RankingPlayerDataTest.requests("ranking.php", run.game.userId).size());
			// Closes the overlay between opens, as finishing a run does.
			scene.finishRequested = true;
			run.frames(2);
		}
	}

	@Test
	public void aFailedFetchShowsTheFailureBannerAndTheBackKeyCloses() {
		GameRun run = afterSplash();
		// Nothing answers on port 1 of the loopback address, so the fetch fails.
		run.game.config.baseUrl = "http://127.0.0.1:1/";
		run.game.newAppManager.loadRanking(0, false, false);
		run.framesUntil(() -> drawn(run, "cannot conect network"));
		// The failed page is not marked as cached.
		assertFalse(run.game.newAppManager.isPageCached[0]);
		// The back key is handled and closes the overlay within two frames.
		assertTrue(run.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		run.frames(2);
		assertFalse(run.game.scene.touchEnabled);
	}
}
