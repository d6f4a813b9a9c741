/*
 * Checked exception for rejected attribute keys, encoding failures and over-long attribute
 * strings.
 */
package jp.co.welverex.sane.android;

class IllegalCharacterException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalCharacterException(String msg) {
		super(msg);
	}

}
