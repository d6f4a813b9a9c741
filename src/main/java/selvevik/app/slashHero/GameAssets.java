package selvevik.app.slashHero;

import jp.obdeTia.GameConfig;
import jp.obdeTia.GameController;
import jp.obdeTia.GlTexture;

/**
 * The game's own sprite sheet, cut by jp.brironor.GameScreen.spriteRegions (stage buttons, digits
 * and hills).
 * It is loaded from drawable slash_sprite000 through the engine's batch loader.
 */
public class GameAssets {
	public static GlTexture[] sheets = new GlTexture[1];

	public static void init(GameController game) {
		game.scene.createBitmapSet(sheets, sheets.length, "slash_sprite");
	}

	/** The build's settings (isAmazon: its store) and its package, for the store page. */
	public final GameConfig config;
	public final String appPackage;
	/** Set when the sheets are to be loaded again; the controller does it on the next frame. */
	public boolean reloadPending;
	private final GameController game;

	public GameAssets(GameController game) {
		this.game = game;
		config = game.config;
		appPackage = game.packageName;
	}

	/** Frees the sheets' textures (before the app is finished). */
	public void release() {
		game.scene.releaseBitmaps(sheets);
	}
}
