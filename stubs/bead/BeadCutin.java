// Stand-in for the Bead SDK (invented name; the project names only the field beadCutin):
// showAd() shows its cut-in, a placeholder dialog (see standin.AdNetwork).
package bead;

import android.app.Activity;

import standin.AdNetwork;

public class BeadCutin {
	public void showAd(Activity activity) {
		AdNetwork.showFullScreen(activity, "Bead");
	}
}
