package jp.obdeTia;

/** 文字列と対応するインデックスidを結びつけるクラス */
public class NamedId {
	
	/** 名前 */
	public String	name;
	/** IDインデックス値 */
	public int	id;

	/**
	 * @param _id IDインデックス値
	 * @param _name 名前
	 */
	NamedId(int _id, String _name) {
		// Pairs a name with its index id; duplicate ids are not checked.
		name = _name;
		id = _id;
	}
}
