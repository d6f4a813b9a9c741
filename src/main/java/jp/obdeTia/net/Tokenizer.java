package jp.obdeTia.net;

/** Splits a server reply into fields: "" for an empty field, null after the last one. */
public class Tokenizer {
	private final String text;
	private int position;

	public Tokenizer(String text) {
		this.text = text == null ? "" : text;
	}

	public String nextToken(String separator) {
		if (position >= text.length())
			return null;
		int end = text.indexOf(separator, position);
		if (end < 0)
			end = text.length();
		String token = text.substring(position, end);
		position = end + separator.length();
		return token;
	}
}
