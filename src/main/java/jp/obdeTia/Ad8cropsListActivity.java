package jp.obdeTia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.talterel.sdk.AdcController;

/**
 * The adcrops app wall that CropsListLauncher starts, with game set. It asks the ad SDK for
 * its list, runs AdListAdapter over it and shows the icon panels that the adapter collects (free
 * apps not yet installed); a tap on an icon opens the ad's link.
 */
public class Ad8cropsListActivity extends Activity {
	static GameController game;

	LinearLayout panels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		panels = new LinearLayout(this);
		panels.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(panels);
		setContentView(scroll);
		AdcController.requestAdData(this, new Runnable() {
			public void run() {
				showPanels();
			}
		});
	}

	/** Panels from an earlier visit belong to that screen, so the list starts empty. */
	void showPanels() {
		game.adController.iconPanels.clear();
		AdListAdapter adapter = new AdListAdapter(this, 0, game);
		for (int i = 0; i < adapter.getCount(); i++)
			adapter.getView(i, null, panels);
		for (Object panel : game.adController.iconPanels)
			panels.addView((View) panel);
	}
}
