// Stand-in for the adcrops-like SDK (net.talterel.sdk): its settings and the installed-package
// checks, made through the context that AdcController was given.
package net.talterel.sdk.util;

import android.content.pm.PackageManager;

import net.talterel.sdk.AdcController;

public class AdcUtils {
	/** The most ads that the list takes. */
	public static int getAppListCount() {
		return 20;
	}

	/** Installed apps are left out of the list. */
	public static boolean useInstalledListItem() {
		return false;
	}

	/** An ad that names a store app is delivered only where that store is installed. */
	public static boolean canDeliveredAdData(String storeAppSearcher) {
		return storeAppSearcher == null || storeAppSearcher.length() == 0
				|| isPackageInstalled(storeAppSearcher);
	}

	public static boolean isPackageInstalled(String packageName) {
		if (packageName == null || packageName.length() == 0)
			return false;
		try {
			AdcController.context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
