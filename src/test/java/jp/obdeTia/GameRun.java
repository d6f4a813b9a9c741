package jp.obdeTia;

import android.os.SystemClock;
import android.view.MotionEvent;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GLStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import selvevik.app.slashHero.SlashHeroActivity;

/**
 * Runs the main activity on Robolectric against the stand-in game server, and does the GL thread's
 * part with the GL stand-in: surface creation, size, frames, and touches through the GL view.
 */
public class GameRun {
	/** One stand-in server per JVM; GameConfig.baseUrl reads its address. */
	public static final GameServer server = startServer();

	public final ActivityController<SlashHeroActivity> controller;
	public final SlashHeroActivity activity;
	public final GameController game;
	public final GLStandIn gl = new GLStandIn();

	private static GameServer startServer() {
		try {
			GameServer server = new GameServer().start();
			System.setProperty("gameServer", server.url());
			return server;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Creates, starts and resumes the main activity. */
	public GameRun() {
		controller = Robolectric.buildActivity(SlashHeroActivity.class).setup();
		activity = controller.get();
		game = activity.game;
	}

	/**
	 * Begins behind the player-name check: sets the name to the package name as a passed check
	 * would (the GameConfig name codes stay empty, so the program itself never passes it).
	 */
	public GameRun behindNameCheck() {
		game.scene.playerName = activity.getPackageName();
		return this;
	}

	/** The GL thread's start: surface created, then sized to a landscape screen. */
	public GameRun surface() {
		game.renderer.onSurfaceCreated(gl.gl, null);
		game.renderer.onSurfaceChanged(gl.gl, 960, 640);
		return this;
	}

	/** Draws n frames, running what the UI thread was handed after each. */
	public GameRun frames(int n) {
		for (int i = 0; i < n; i++) {
			game.renderer.onDrawFrame(gl.gl);
			ShadowLooper.idleMainLooper();
		}
		return this;
	}

	/** Draws frames until the condition holds (the server and worker threads answer meanwhile). */
	public GameRun framesUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached");
			frames(1);
		}
		return this;
	}

	/** Runs what the UI thread was handed until the condition holds, without drawing (the server answers meanwhile). */
	public GameRun idleUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); SystemClock.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached");
			ShadowLooper.idleMainLooper();
		}
		return this;
	}

	/** A touch in game coordinates, passed to the GL view in screen pixels. */
	public GameRun touch(int action, float x, float y) {
		float px = (x + game.screen.marginX) * game.screen.scale, py = (y + game.screen.marginY) * game.screen.scale;
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		game.glView.onTouchEvent(event);
		event.recycle();
		return this;
	}

	/** A tap (down, a frame, up, a frame) at game coordinates. */
	public GameRun tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y).frames(1);
		return touch(MotionEvent.ACTION_UP, x, y).frames(1);
	}
}
