// Stand-in for the appC SDK (invented name; the project names only the field appcController):
// callCutin() shows its cut-in and callWebActivity() its app wall, both placeholder dialogs (see
// standin.AdNetwork).
package appc;

import android.app.Activity;

import standin.AdNetwork;

public class AppCController {
	private final Activity activity;

	public AppCController(Activity activity) {
		this.activity = activity;
	}

	public void callCutin(int type) {
		AdNetwork.showFullScreen(activity, "appC");
	}

	public void callWebActivity() {
		AdNetwork.showFullScreen(activity, "appC wall");
	}
}
