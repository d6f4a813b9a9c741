/*
 * Starts Ad8cropsListActivity from the game's activity after storing the game in that class's
 * static game field.
 */
package jp.obdeTia;

import android.content.Intent;

class CropsListLauncher implements Runnable {
	final AdManager adManager;

	CropsListLauncher(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void run() {
		Intent intent = new Intent(adManager.game.activity, Ad8cropsListActivity.class);
		Ad8cropsListActivity.game = adManager.game;
		adManager.game.activity.startActivity(intent);
	}
}
