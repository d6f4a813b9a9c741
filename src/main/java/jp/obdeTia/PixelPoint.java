/*
 * An integer pixel coordinate. The casts truncate toward zero, so 12.9 becomes 12 and -1.5 becomes
 * -1.
 */
package jp.obdeTia;

/**
 * タッチしたピクセルの座標を取得する.
 *
 */
public class PixelPoint {

	/**
	 * タッチしたピクセルのX座標
	 */
	public int pixelX;

	/**
	 * タッチしたピクセルのY座標
	 */
	public int pixelY;

	/**
	 * コンストラクタ、引数はx、y座標.
	 */
	PixelPoint(float x, float y) {
		pixelX = (int) x;
		pixelY = (int) y;
	}
}
