/*
 * Tuning values: one-day full-reload interval, 320x50 base ad size and a limit on attribute JSON
 * length.
 */
package jp.co.welverex.sane.android;

class Defaults
{
	static final long UPDATE_INTERVAL_MILLI_SEC = 1000*60*60*24;
	static final int AD_WIDTH = 320;
	static final int AD_HEIGHT = 50;
	static final int MAX_ATTR_STR_LENGTH = 1024;
}
