package selvevik.app.slashHero;

import jp.obdeTia.GameController;
import jp.obdeTia.GlTexture;

/**
 * The game's own sprite sheet, cut by jp.brironor.GameScreen.spriteRegions (digits and hills).
 * It is loaded from drawable slash_sprite000 through the engine's batch loader.
 */
public class GameAssets {
	public static GlTexture[] sheets = new GlTexture[1];

	public static void init(GameController game) {
		game.scene.createAndDataInfo(sheets, sheets.length, "slash_sprite");
	}
}
