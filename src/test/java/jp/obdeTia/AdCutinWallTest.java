/*
 * A Robolectric test that opens the ranking with an ad setting, follows the first board's edge
 * button to the ad wall activity, clicks an app icon there, and finally closes the ranking to get
 * the cut-in dialog. The fake server serves a one-item ad list, and the adcServer system property
 * points the ad client at that server.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The ad wall from the ranking's edge button, and the cut-in when the ranking closes. */
@RunWith(RobolectricTestRunner.class)
public class AdCutinWallTest {
	@Test
	public void theEdgeButtonOpensTheAppListWhoseIconOpensTheAdAndClosingShowsTheCutin() throws Exception {
		GameRun.server.adList = "<ads><ad><article_id>wall1</article_id><title>Wall</title>"
				+ "<link_url>http://shop.example/wall1</link_url><price>0</price></ad></ads>";
		System.setProperty("adcServer", GameRun.server.url());
		GameRun run = AdRankListTest.openRanking("adMob~1~cutin~cutBEAD~wall~wall8CROPS~");

		// Left of the first board lies the wall.
		run.game.scene.adButtonViews[0].getChildAt(0).performClick();
		Intent started = shadowOf(run.activity).getNextStartedActivity();
		assertEquals(Ad8cropsListActivity.class.getName(), started.getComponent().getClassName());
		Ad8cropsListActivity wall = Robolectric.buildActivity(Ad8cropsListActivity.class, started).setup().get();
		// The list loads off the main thread, so the test polls up to 500 times at 20 ms each,
		// idling the looper so posted UI work can run.
		for (int i = 0; i < 500 && wall.panels.getChildCount() == 0; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		LinearLayout panel = (LinearLayout) wall.panels.getChildAt(wall.panels.getChildCount() - 1);
		panel.getChildAt(0).performClick();
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://shop.example/wall1", ad.getDataString());
		// A list that recycles a row's view moves its icon to the new panel.
		AdListAdapter adapter = new AdListAdapter(wall, 0, run.game);
		int panels = run.game.adController.iconPanels.size();
		// The inner call's view is handed back as the recycled view, and the manager's icon panel
		// list grows by exactly one.
		adapter.getView(0, adapter.getView(0, null, wall.panels), wall.panels);
		assertEquals(panels + 1, run.game.adController.iconPanels.size());

		// Closing the ranking board is what brings up the cut-in titled Bead.
		run.game.scene.finishRequested = true;
		run.frames(1);
		AlertDialog cutin = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bead", shadowOf(cutin).getTitle());
	}
}
