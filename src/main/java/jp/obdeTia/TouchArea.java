package jp.obdeTia;

/**
 * タッチ判定エリア. A node of GameController.touchList, a circular list linked through next.
 * hitTestButtons marks the areas that a touch falls in.
 */
public class TouchArea {
	public boolean enabled;
	public int x, y, width, height;
	/** Set to 0 when a touch hits the area. */
	public int touchState;
	/** The kind of the last touch in the area: 0 down, 1 move, 2 up. */
	public int touchedButton;
	/** The touch kind that triggers the area. */
	public int buttonId;
	/** Only kind 0 can be triggered. */
	public int kind;
	public boolean triggered;
	public TouchArea next;
}
