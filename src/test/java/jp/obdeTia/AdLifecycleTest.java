/*
 * A Robolectric test of slot 0's banner under the setting adMob~1~. The banner hides under a
 * landscape rank card and returns when the card closes, is dropped a frame after a stop and shows
 * again on start and resume, and on destroy is removed with its container left empty.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner around a rank card and through the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AdLifecycleTest {
	@Test
	public void hiddenUnderARankCardDroppedWhileStoppedRemovedOnDestroy() {
		GameRun run = AdRotationTest.start("adMob~1~");
		AdManager ads = run.game.adController;
		AdSlot slot = AdRotationTest.slot(run, 0);
		run.framesUntil(() -> AdRotationTest.shows(slot, slot.adMobView));

		// A new rank card (landscape) hides the banner; closing the card brings it back.
		run.game.rankCard.addCard(3, 100, 5, 0, true);
		run.frames(1);
		assertTrue(ads.adsHidden);
		assertEquals(View.INVISIBLE, slot.adView.getVisibility());
		run.game.rankCard.cancelCard();
		assertFalse(ads.adsHidden);
		assertTrue(AdRotationTest.shows(slot, slot.adMobView));

		// While stopped, one frame is enough for the slot to drop its ad view.
		run.controller.pause().stop();
		run.frames(1);
		assertNull(slot.adView);
		run.controller.start().resume();
		run.framesUntil(() -> AdRotationTest.shows(slot, slot.adMobView));

		// Destroying removes the view and also empties the slot's container.
		run.controller.pause().stop().destroy();
		assertNull(slot.adView);
		assertEquals(0, slot.linearContainer.getChildCount());
	}
}
