package jp.obdeTia;

/**
 * タッチ時の座標を取得する.
 *
 */
public class TouchPoint2 {//X, Y座標を記録している

	/**
	 * タッチのX座標
	 */
	public float touchX;

	/**
	 * タッチのY座標
	 */
	public float touchY;

	/**
	 * コンストラクタ、タッチ時の座標.
	 */
	TouchPoint2(float TouchX, float TouchY) {
		// Holds game coordinates, already scaled and offset by onTouch, not raw screen pixels.
		this.touchX = TouchX;
		this.touchY = TouchY;
	}
}
