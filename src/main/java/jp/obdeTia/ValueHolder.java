package jp.obdeTia;

/**
 * 変数のホルダー.
 *
 */
public class ValueHolder {

	/**
	 * 値を保持するオブジェクト
	 */
	public Object value;
}
