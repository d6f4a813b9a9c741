/*
 * Drives the main activity through GameRun to check that the engine's parts are joined up: the
 * splash and then the scene's touch handling, sound and its options-menu toggles that persist to
 * the next start, the back-key dialog, and lifecycle calls reaching sound, ads and billing. Two
 * tests call single rules directly instead. One shifts the touch trails when a new first finger
 * lands, and one maps screen pixels to game units when the screen leaves side margins. Each test
 * builds its own GameRun, so activities and GL recorders are not shared between tests.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The engine's jobs through the main activity, as the program joins them. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {

	/** Loads the game's first SE and BGM (raw snd01, bgm00) as the game does, and plays the BGM. */
	static MediaPlayer playingBgm(GameRun run) {
		// Robolectric's ShadowMediaPlayer needs media info for every data source it is given, so
		// an empty MediaInfo is supplied for any source before the sounds are loaded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		run.game.soundManager.loadSound("snd01", 0);
		run.game.soundManager.loadMusic("bgm00", 1000);
		run.game.soundManager.playBgm(1000);
		// The player is stored under the same key, 1000, that was passed to loadMusic and playBgm.
		return (MediaPlayer) run.game.soundManager.players.get(1000);
	}

	static int draws(GameRun run) {
		// The number of glDrawArrays calls that the GL recorder has counted so far; subtracting
		// one reading from a later one gives the draws made in between.
		return run.gl.calls.get("glDrawArrays");
	}

	@Test
	public void launchDrawsTheSplashThenTheSceneWhichTakesTouches() {
		GameRun run = new GameRun().behindNameCheck();
		assertSame(run.game.glView, run.game.rootLayout.getChildAt(0));
		assertSame(run.game.rootLayout, ((ViewGroup) run.activity.findViewById(android.R.id.content)).getChildAt(0));
		GameScreen scene = run.game.scene;
		// Only once the surface has been created and sized do frames draw; this first frame
		// decodes the logo.
		run.surface().frames(1);
		// The logo (op_en in English) is decoded and handed to GL (GLUtils.texImage2D does nothing
		// under Robolectric); the English splash lasts 60 frames.
		assertFalse(scene.splashTexture.failed);
		// One frame plus 58 more makes 59, and the splash is still up; the next frame is the 60th
		// and ends it.
		run.frames(58);
		assertTrue(scene.splashActive);
		run.frames(1);
		assertFalse(scene.splashActive);
		assertNull(scene.splashTexture);
		// Ending the splash releases its texture exactly once.
		assertEquals(1, (int) run.gl.calls.get("glDeleteTextures"));
		// Java evaluates left to right, so the count before one untouched frame is negated and
		// then added to the count after it: the result is the number of draws in a frame with no
		// touch.
		int bare = -draws(run) + draws(run.frames(1)), before = draws(run);
		run.touch(MotionEvent.ACTION_DOWN, 100, 200).frames(1);
		// The scene tracks the finger and draws its hint under it: one draw more than a bare frame.
		assertEquals(bare + 1, draws(run) - before);
		run.touch(MotionEvent.ACTION_MOVE, 120, 210).frames(1);
		// Slot 0's trail keeps its points in order: index 0 is the down at (100, 200) and index 1
		// is the move to (120, 210). The stored values are the game coordinates passed to touch,
		// not the screen pixels it computed.
		assertEquals(120, run.game.touchTrails[0].get(1).pixelX);
		assertEquals(200, run.game.touchTrails[0].get(0).pixelY);
		run.touch(MotionEvent.ACTION_UP, 120, 210).frames(1);
		// Lifting the finger empties its trail.
		assertTrue(run.game.touchTrails[0].isEmpty());
	}

	@Test
	public void soundPlaysAndTheMenuTogglesItForThisAndTheNextStart() {
		GameRun run = new GameRun();
		SoundManager sound = run.game.soundManager;
		MediaPlayer bgm = playingBgm(run);
		assertTrue(bgm.isPlaying());
		sound.playSe(0);
		// Each sound effect that plays records one stream id.
		assertEquals(1, sound.streamIds.size());
		// The options menu: item 0 mutes the music, item 1 the effects.
		Window window = run.activity.getWindow();
		// The menu item ids are passed as the identifiers; each call returns true only if the
		// activity handled the item.
		assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0));
		assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 1, 0));
		// With the music muted, the BGM player's volume reads 0.
		assertEquals(0f, shadowOf(bgm).getLeftVolume(), 0f);
		sound.streamIds.clear();
		// With effects off, playSe records no stream.
		sound.playSe(0);
		assertTrue(sound.streamIds.isEmpty());
		// Destroying the activity and starting a new one shows that both toggles were saved and
		// read back, with a toast announcing them.
		run.controller.pause().stop().destroy();
		GameRun next = new GameRun().behindNameCheck().surface();
		assertFalse(next.game.soundManager.bgmOn || next.game.soundManager.seOn);
		assertEquals("<< BGM & SE OFF >>", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "ja")
	public void backKeyAsksInJapaneseNoResumesTheSoundOkFinishes() {
		GameRun run = new GameRun();
		MediaPlayer bgm = playingBgm(run);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The back key is consumed and the activity asks before finishing; the dialog stops the
		// music while it is open.
		assertTrue(run.activity.dispatchKeyEvent(back));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("アプリを終了しますか？", shadowOf(dialog).getMessage());
		assertFalse(bgm.isPlaying());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs the work that the click handed to the UI thread before the music is checked again.
		ShadowLooper.idleMainLooper();
		assertTrue(bgm.isPlaying());
		run.activity.dispatchKeyEvent(back);
		// Cancelling the dialog resumes the music just as the neutral button does.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(bgm.isPlaying());
		run.activity.dispatchKeyEvent(back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(run.activity.isFinishing());
	}

	@Test
	public void lifecycleReachesSoundAdsAndBilling() {
		GameRun run = new GameRun().behindNameCheck().surface();
		MediaPlayer bgm = playingBgm(run);
		// Billing becomes ready only after the main looper has run what initBilling posted.
		run.game.billingManager.initBilling();
		ShadowLooper.idleMainLooper();
		assertTrue(run.game.billingManager.billingReady);
		// Pause sets adsStopped and stop sets adsPaused; the resume that follows clears both.
		run.controller.pause();
		assertFalse(bgm.isPlaying());
		assertTrue(run.game.adController.adsStopped);
		run.controller.stop();
		assertTrue(run.game.adController.adsPaused);
		run.controller.restart().start().resume();
		assertFalse(run.game.adController.adsPaused || run.game.adController.adsStopped);
		// The GL view makes a new surface after a resume; the sound comes back with it.
		run.surface();
		assertTrue(bgm.isPlaying());
		run.controller.pause().stop().destroy();
		// Destroy disables ads and drops the billing service. It also releases the player, which
		// is why it reaches the END state.
		assertFalse(run.game.adController.adsEnabled);
		assertNull(run.game.billingManager.billingService);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
	}

	// Rules the jobs rest on.

	static TouchEvent event(int action, int... xy) {
		TouchEvent event = new TouchEvent();
		event.action = action;
		// The arguments are x, y pairs, so the pointer count is half their number.
		event.pointerCount = xy.length / 2;
		for (int i = 0; i < xy.length; i += 2)
			event.points.add(GameController.createTouchPoint(xy[i], xy[i + 1]));
		return event;
	}

	@Test
	public void aNewFirstFingerShiftsEveryOtherTrailUpByOneSlot() {
		GameController game = new GameRun().game;
		// The trail arrays are rebuilt to match maxTouchPoints = 3.
		game.config.maxTouchPoints = 3;
		game.touchTrails = new PointerTrail[] { new PointerTrail(), new PointerTrail(), new PointerTrail() };
		game.trailCounts = new int[3];
		game.trailSizes = new int[3];
		game.processTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
		game.processTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 10, 10, 20, 20));
		game.processTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 30, 30, 10, 10, 20, 20));
		for (int slot = 0; slot < 3; slot++)
			assertEquals(new int[] { 30, 10, 20 }[slot], game.touchTrails[slot].get(0).pixelX);
	}

	@Test
	public void sideMarginsKeepTouchesAndTheProjectionInGameUnits() {
		GameRun run = new GameRun().behindNameCheck();
		run.game.renderer.onSurfaceCreated(run.gl.gl, null);
		// 1200x640 px: scale 2 and 60 game units of margin on either side of the 480x320 game.
		run.game.renderer.onSurfaceChanged(run.gl.gl, 1200, 640);
		// The pixel centre (600, 320) maps to (600 / 2 − 60, 320 / 2) = (240, 160), the centre of
		// the game.
		MotionEvent centre = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 320, 0);
		run.game.glView.onTouchEvent(centre);
		TouchPoint2 point = ((TouchEvent) GameController.touchEvents.get(0)).points.get(0);
		assertEquals(240f, point.touchX, 0f);
		assertEquals(160f, point.touchY, 0f);
		Object[] ortho = run.gl.lastArgs.get("glOrthof");
		// The projection's width covers all 600 units, margins included.
		assertEquals(600f, (Float) ortho[1] - (Float) ortho[0], 0.01f);
		// The ranking's footer zooms only vertically; the width still spans the whole screen.
		run.game.screen.setViewport(0, 320, 100, 200);
		ortho = run.gl.lastArgs.get("glOrthof");
		assertEquals(600f, (Float) ortho[1] - (Float) ortho[0], 0.01f);
	}
}
