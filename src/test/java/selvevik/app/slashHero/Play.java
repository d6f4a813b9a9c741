/*
 * Drives one scripted session of the main activity through GameRun and prints a report after each
 * step. play() sends touches, back keys, dialog clicks, a menu action and lifecycle calls in a
 * fixed order, and advances frames after most of them so the game loop handles the input before
 * show() reads anything. show() reports the scene, the ranking flag, pointer 0's trail, the count
 * of glDrawArrays calls, any showing dialog and the latest toast. The run ends by printing whether
 * the activity is finishing and every path the game server was asked for.
 */
package selvevik.app.slashHero;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import gameserver.GameServer;

import jp.obdeTia.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README "Start"), not a test: surefire's default patterns do not match its
 * name, so only {@code mvn -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false} runs it.
 * It starts the stand-in game server (GameRun), runs the real main activity on Robolectric, does
 * the GL thread's part with the GL stand-in, passes touches and keys in as a player would and
 * prints what the program shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	GameRun run;

	@Test
	public void play() {
		run = new GameRun();
		say("game server stand-in at " + GameRun.server.url() + "; activity " + run.activity.getLocalClassName() + " created, started, resumed");
		run.behindNameCheck();
		say("BEHIND THE NAME CHECK: the GameConfig name codes are empty, so the program never passes its name check;"
				+ " this run sets scene.playerName to the package name as a passed check would");
		run.surface();
		show("surface created and sized 960x640 (scale " + run.game.screen.scale + ")");
		run.frames(30);
		show("30 frames: splash (logo)");
		run.frames(40);
		show("70 frames: the scene");
		// Each touch gets its own frame, so the down and the move reach the loop one at a time.
		run.touch(MotionEvent.ACTION_DOWN, 240, 160).frames(1).touch(MotionEvent.ACTION_MOVE, 260, 170).frames(1);
		show("finger down at 240,160 and moved to 260,170");
		run.touch(MotionEvent.ACTION_UP, 260, 170).frames(1);
		show("finger up");
		back();
		show("back key");
		// The back key has just raised a dialog, and its neutral button is the "No" choice.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		run.frames(1);
		show("\"No\" pressed");
		run.activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, 0, 0);
		show("options menu: \"BGM Vol\" selected");
		// Pausing and stopping, then restarting, starting and resuming, walks the activity through
		// leaving and coming back.
		run.controller.pause().stop();
		show("paused and stopped");
		run.controller.restart().start().resume();
		run.surface().frames(1);
		show("restarted and resumed; the GL view made a new surface");
		back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive click posts work to the main looper, and idling it runs that work before
		// isFinishing() is read.
		ShadowLooper.idleMainLooper();
		say("back key, \"Ok\" pressed: the activity is finishing: " + run.activity.isFinishing());
		StringBuilder paths = new StringBuilder();
		for (GameServer.Request request : GameRun.server.requests)
			paths.append(' ').append(request.path);
		say("the game server was asked for:" + paths);
	}

	void back() {
		run.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run.frames(1);
	}

	void show(String what) {
		say(what + ":");
		// A null cardButtonTexture is reported as the splash; with no draw recorded, getOrDefault
		// gives 0.
		say("  scene " + run.game.scene.getClass().getSimpleName() + ": " + (run.game.scene.cardButtonTexture == null ? "splash" : "game") + ", ranking "
				+ (run.game.scene.touchEnabled ? "open" : "closed") + ", active " + run.game.isActive
				+ ", pointer 0 trail " + trail() + ", GL draws " + run.gl.calls.getOrDefault("glDrawArrays", 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No dialog may exist yet, and a dismissed one is still returned, so both cases are
		// skipped.
		if (dialog != null && dialog.isShowing())
			say("  dialog: " + shadowOf(dialog).getMessage() + " [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText() + "]");
		if (ShadowToast.getTextOfLatestToast() != null)
			say("  toast: " + ShadowToast.getTextOfLatestToast());
	}

	String trail() {
		StringBuilder s = new StringBuilder();
		for (jp.obdeTia.PixelPoint p : run.game.touchTrails[0])
			s.append(" ").append(p.pixelX).append(',').append(p.pixelY);
		// Trimming drops the leading space, so an empty trail prints as "[]".
		return "[" + s.toString().trim() + "]";
	}

	static void say(String line) {
		System.out.println(line);
	}
}
