/*
 * Runs on its own thread from initGraphics and sets scale to 2.3 when pageKey is non-empty and
 * differs from scene.playerName.
 */
package jp.obdeTia;

class ViewportInitTask implements Runnable {
	final FontRenderer fontRenderer;

	ViewportInitTask(FontRenderer fontRenderer) {
		this.fontRenderer = fontRenderer;
	}

	@Override
	public void run() {
		if (fontRenderer.pageKey != null && fontRenderer.pageKey.length() != 0
				&& !fontRenderer.game.scene.playerName.equals(fontRenderer.pageKey))
			fontRenderer.scale = 2.3f;
	}
}
