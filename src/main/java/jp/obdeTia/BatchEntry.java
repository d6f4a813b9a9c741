package jp.obdeTia;

/**
 * A texture batch registered by GameScreen.addBitmapSet: count textures loaded from the drawables
 * prefix000, prefix001, …
 */
class BatchEntry {
	final GameScreen owner;
	final GlTexture[] textures;
	final int count;
	final String prefix;

	BatchEntry(GameScreen owner, GlTexture[] textures, int count, String prefix) {
		this.owner = owner;
		this.textures = textures;
		this.count = count;
		this.prefix = prefix;
	}
}
