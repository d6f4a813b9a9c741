package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RankCardTest {
	@Test
	@Config(shadows = TextShadows.Drawn.class)
	public void aRankedRoundEarnsACardThatIsSavedPresentedClosedToItsSlotAndPickedThere() {
		RankingScreenTest.seedBoard("score1", 11);
		GameRun run = RankingScreenTest.afterSplash();
		GameScreen scene = run.game.scene;
		RankCard cards = run.game.rankCard;
		scene.scores[0] = 985;
		run.game.newAppManager.loadRanking(0, false, false);
		run.framesUntil(() -> scene.rankCells[0] != null && scene.pendingActionCode == 0);
		scene.finishRequested = true;
		run.frames(2);

		// 3rd of 12 is the top 30 %: card rank 1, kept for board 0.
		assertEquals(1, cards.cardRanks[0]);
		assertEquals(1, cards.mode);
		assertEquals(1, run.game.newAppManager.readNumberFile("rcR0").intValue());
		File png = new File(run.activity.getFilesDir(), "gkc0.png");
		Bitmap card = BitmapFactory.decodeFile(png.getPath());
		// The card region of r001 (494 x 317) at the half size that shadowLevel 1 decodes.
		assertEquals(247, card.getWidth());
		assertEquals(158, card.getHeight());
		assertEquals(1, run.game.newAppManager.getPrefInt("cardBitmap_MODE_WORLD_READABLE", "gkc0", 0));
		// mdpi: the half-size card's three lines fit it.
		for (String line : new String[] { "[Slash Hero]", "Name：No Name", "NORMAL mode：985" }) {
			float[] drawn = TextShadows.drawn.get(line);
			assertTrue(line, drawn[0] >= 0 && drawn[1] <= drawn[2]);
		}

		// The presentation runs until the close button, then the card flies back to its slot.
		run.frames(8).tap(373, 30);
		assertEquals(2, cards.mode);
		run.frames(10);
		assertEquals(-1, cards.mode);
		assertEquals(-1, cards.currentCard);
		// Its slot is at the left edge, where a tap opens it again.
		run.tap(40, 80);
		assertEquals(0, cards.selectedCard);
	}

	@Test
	public void theTipsDialogsNeverShowStopsTheTips() {
		GameRun run = RankingScreenTest.afterSplash();
		run.game.scene.rankCardAlertStat = 5;
		// 60 % is outside every card bracket: no card, the tips instead.
		run.game.rankCard.addCard(60, 100, 10, 0, false);
		run.frames(1);
		AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TIPS", shadowOf(tips).getTitle());
		tips.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		run.frames(1);
		assertEquals(-1, run.game.newAppManager.getPrefInt("game_count", "rankCardDiscAlertStat", 0));
		for (int i = 0; i < 5; i++) {
			run.game.rankCard.addCard(60, 100, 10, 0, false);
			run.frames(1);
		}
		assertSame(tips, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(run.game.scene.rankCardAlertStat < 0);
	}
}
