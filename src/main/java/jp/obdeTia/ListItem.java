/*
 * Per-row state for a list view: text and icon views plus selection, position offsets, scale and a
 * timer. The constructor starts both offsets at the index, enables the item and sets duration to
 * twice the length.
 */
package jp.obdeTia;

import android.widget.ImageView;
import android.widget.TextView;

/** リストビューアイテムのクラス */
public class ListItem {
	String label = null;
	public ImageView	iconView = null;
	boolean visible = true;
	
	//----------------------------------------共通
	/** タイトル用Viewオブジェクト */
	public TextView		titleView = null;
	public TextView 	messageView	= null;
	public TextView		buttonView	= null;
	/** 選択状態 */
	boolean selected = false;
	boolean enabled = false;	
	/** 項目のインデックス */
	int	index;
	public float offsetX, offsetY;
	public float scalePercent;
	int length;
	int timer;
	int duration;

	//--------------------------------------------------------------------------
	/** 引数をセットし、タイマーを初期化するコンストラクタ */
	ListItem(int i, float s, int l) {
		index = i;
		offsetX = offsetY = i;
		scalePercent = s;
		length = l;
		enabled = true;
		timer = 0;
		duration = l*2;
	}
}
