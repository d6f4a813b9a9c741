// Stand-in for the InMobi SDK (com.inmobi.commons): the SDK's log level.
package com.inmobi.commons;

public class IMCommonUtil {
	public enum LOG_LEVEL {
		NONE, DEBUG
	}

	static LOG_LEVEL logLevel = LOG_LEVEL.NONE;

	public static void setLogLevel(LOG_LEVEL level) {
		logLevel = level;
	}
}
