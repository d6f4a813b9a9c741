/*
 * Builds the game engine for the app's single activity and passes lifecycle, key, menu,
 * window-focus and dialog events on to it. In onCreate the config and the BattleScene, with its
 * GameScreen state, are put on the controller before game.init runs. The PurchaseManager is built
 * only after init, around the same controller. Dialog 0 is built from NewAppManager's pending
 * title and message, and its OK button clears that manager's busy flag.
 */
package selvevik.app.slashHero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import jp.obdeTia.GameConfig;
import jp.obdeTia.GameController;
import jp.brironor.GameScreen;
import play_billing.purchase.PurchaseManager;

/**
 * The main activity: builds the engine with the game's settings and scene, and hands every
 * lifecycle, key, menu and focus event on to it.
 */
public class SlashHeroActivity extends Activity implements DialogInterface.OnClickListener {
	public GameController game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new GameController();
		game.config = new GameConfig();
		BattleScene scene = new BattleScene();
		scene.state = new GameScreen(scene);
		game.scene = scene;
		game.init(SlashHeroActivity.class, this);
		game.billingManager = new PurchaseManager(game);
	}

	@Override
	protected void onStart() {
		super.onStart();
		game.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		game.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		game.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		game.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The engine sees the key first; only when it returns false does the Activity's default
		// handling run, so Back finishes the activity only if the engine leaves it alone.
		return game.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The engine fills the menu, and returning true lets Android show it.
		game.createOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning true keeps the menu showable after the engine has adjusted its items.
		game.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// As with keys, the Activity's default runs only for items the engine does not handle.
		return game.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		game.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Dialog 0 is NewAppManager.showMessage's: the title and message wait in pendingTitle and
	 * pendingMessage.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 0)
			return super.onCreateDialog(id);
		// The dialog can't be cancelled, so OK is the only way to close it, and OK's onClick is
		// what clears busy.
		return new AlertDialog.Builder(this).setTitle(game.newAppManager.pendingTitle)
				.setMessage(game.newAppManager.pendingMessage).setPositiveButton("OK", this).setCancelable(false)
				.create();
	}

	/** The message dialog's OK: showMessage's dialog is no longer open. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		game.newAppManager.busy = false;
	}
}
