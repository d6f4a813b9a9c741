/*
 * One queued touch: the raw action with its pointer-index bits, the pointer count, and the
 * converted points indexed by pointer.
 */
package jp.obdeTia;

import java.util.ArrayList;

public class TouchEvent {//タッチイベントの記録

	/**
	 * ポインター数
	 */
	int pointerCount;

	/**
	 * 配列でTouchの座標を保持
	 */
	ArrayList<TouchPoint2> points;

	/**
	 * アクション
	 */
	int action;

	/**
	 * コンストラクタ
	 */
	public TouchEvent() {
		this.points = new ArrayList<TouchPoint2>();
	}
}
