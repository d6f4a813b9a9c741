// Stand-in for the adcrops-like SDK (net.talterel.sdk): conversion records. It keeps the listed ads'
// article ids for this run; a saved ad's conversion counts as sent once its app is installed.
package net.talterel.sdk.conversion;

import java.util.HashSet;
import java.util.Set;

import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.util.AdcUtils;

public class AdcConversionController {
	private static final Set<String> saved = new HashSet<String>();

	public static synchronized boolean isSavedConversionData(AdcAdData data) {
		return saved.contains(data.getArticleId());
	}

	public static synchronized void saveConversionData(AdcAdData data) {
		saved.add(data.getArticleId());
	}

	public static boolean isSendedConversionData(AdcAdData data) {
		return isSavedConversionData(data) && AdcUtils.isPackageInstalled(data.getAppSearcher());
	}
}
