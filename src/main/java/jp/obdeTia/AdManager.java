package jp.obdeTia;

import appc.AppCController;

import bead.BeadCutin;

import com.inmobi.androidsdk.IMAdInterstitial;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.obdeTia.net.Tokenizer;

/**
 * The game's ad controller. It keeps the banner slots (slot 0 is the game's banner, 1..4 sit in the
 * rows of the ranking list), the rotation state that they share, the ad setting from the game
 * server and the cut-in and wall targets. Nothing but showOffer drives the slots: each frame it
 * has every slot tick on the UI thread.
 *
 * The setting (adServerDataLoad.php) is a list of key~value~ pairs, like the game's other
 * replies: a network name with its weight (the order of the reply is the rotation order),
 * strictOrder~1~ or ~0~, cutin~target~ and wall~target~. A reply that names no network keeps the
 * default weights; what it does not name gets weight 0, no target, or the game's own strictOrder.
 * For example: adMob~60~nend~30~wing~10~strictOrder~0~cutin~cutAPPC~wall~wallGFEAT~
 */
public class AdManager {
	/** Every network that a slot can show, in the default order. */
	static final String[] NETWORKS = { "adMob", "adMaker", "adLantis", "amoad", "nend", "appbank",
			"sprout", "adResult", "iMobile", "inMobi", "wing", "adstir", "tapJoy", "adfuri" };
	static final int DEFAULT_WEIGHT = 10;
	/** The wall target that opens the adcrops-like app list; the others go to WallOpenTask. */
	static final String CROPS_WALL = "wall8CROPS";

	GameController game;
	GameConfig settings;
	private boolean defaultStrictOrder;

	/** Slots by Integer key; the GL thread, the UI thread and the setting's thread all read it. */
	public Map adSlots = new ConcurrentHashMap();
	/** Icons of free apps not yet installed, collected by the app-list adapter. */
	public List iconPanels = new ArrayList();

	// The rotation shared by all slots: each name in networkOrder has a weight and an enabled flag.
	String[] networkOrder;
	Map networkWeights;
	Map networkEnabled;
	int remainingProbability;

	/** Activity stopped. */
	public boolean adsPaused;
	/** Hidden around a rank card. */
	public boolean adsHidden;
	/** Activity not resumed. */
	boolean adsStopped = true;
	boolean adsEnabled;
	public boolean hasNetwork;

	boolean isLoading;
	int retryCount = 1;

	String cutinTarget;
	String wallTarget;
	IMAdInterstitial inmobiInterstitial;
	AppCController appcController;
	BeadCutin beadCutin;

	/**
	 * Runs before the game's views exist, so it only sets state; slot 0 gets its view when the
	 * rotation starts (onStart, onResume).
	 */
	public void init(GameController game) {
		this.game = game;
		settings = game.config;
		defaultStrictOrder = settings.strictOrder;
		parseConfig(null);
		adsEnabled = true;
		adSlots.put(Integer.valueOf(0), new AdSlot(this, 1, settings.bannerValue, true));

		if (settings.tapJoyKey.length() > 0)
			TapjoyConnect.requestTapjoyConnect(game.activity, settings.tapJoyKey);
		if (settings.inMobiId.length() > 0) {
			inmobiInterstitial = new IMAdInterstitial(game.activity, settings.inMobiId);
			inmobiInterstitial.loadNewAd();
		}
		appcController = new AppCController(game.activity);
		beadCutin = new BeadCutin();

		hasNetwork = game.newAppManager.isNetworkConnected();
		if (hasNetwork)
			requestAdData(settings.appName);
	}

	/** Reads the server's setting; null gives the defaults. */
	void parseConfig(String reply) {
		ArrayList order = new ArrayList();
		Map weights = new HashMap();
		boolean strictOrder = defaultStrictOrder;
		String cutin = "", wall = "";
		Tokenizer tokenizer = new Tokenizer(reply);
		for (String key; (key = tokenizer.nextToken("~")) != null;) {
			String value = tokenizer.nextToken("~");
			if (value == null)
				break;
			if (key.equals("strictOrder"))
				strictOrder = value.equals("1");
			else if (key.equals("cutin"))
				cutin = value;
			else if (key.equals("wall"))
				wall = value;
			else if (Arrays.asList(NETWORKS).contains(key) && !order.contains(key)) {
				order.add(key);
				weights.put(key, Integer.valueOf(value.matches("[0-9]{1,6}") ? Integer.parseInt(value) : 0));
			}
		}
		int weight = order.isEmpty() ? DEFAULT_WEIGHT : 0;
		for (int i = 0; i < NETWORKS.length; i++) {
			if (!order.contains(NETWORKS[i])) {
				order.add(NETWORKS[i]);
				weights.put(NETWORKS[i], Integer.valueOf(weight));
			}
		}
		Map enabled = new HashMap();
		for (int i = 0; i < order.size(); i++)
			enabled.put(order.get(i), Boolean.FALSE);
		settings.strictOrder = strictOrder;
		cutinTarget = cutin;
		wallTarget = wall;
		networkWeights = weights;
		networkEnabled = enabled;
		networkOrder = (String[]) order.toArray(new String[order.size()]);
	}

	/** Asks the game server for the ad setting; the reply reaches parseConfig. */
	void requestAdData(String gameName) {
		isLoading = true;
		game.activity.runOnUiThread(new AdDataLoadTask(this, gameName));
	}

	/** Called on the GL thread each frame: every slot ticks on the UI thread. */
	public void showOffer() {
		game.activity.runOnUiThread(new UpdateTask(this));
	}

	public boolean hasBanner() {
		for (Object slot : adSlots.values())
			if (((AdSlot) slot).adView != null)
				return true;
		return false;
	}

	/** Sets the pause and restarts every slot: paused, each drops its ad; else each picks a new one. */
	public void setAdPause(boolean pause) {
		adsPaused = pause;
		refreshBanners();
	}

	/** Every slot drops its ad on its next tick and, while ads may show, picks the next one. */
	public void refreshBanners() {
		for (Object slot : adSlots.values())
			((AdSlot) slot).selectAdByProbability();
	}

	/** onResume: the rotation starts again, the network is checked and Tapjoy's points are fetched. */
	public void startAdLoading() {
		adsStopped = false;
		hasNetwork = game.newAppManager.isNetworkConnected();
		refreshBanners();
		if (TapjoyConnect.getTapjoyConnectInstance() != null)
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyListener(this));
	}

	/** onPause: no slot takes a new ad until startAdLoading. */
	public void stopAdLoading() {
		adsStopped = true;
	}

	/** onDestroy: every slot drops its ad for good. */
	public void endAds() {
		adsEnabled = false;
		for (Object slot : adSlots.values())
			((AdSlot) slot).destroy();
	}

	/**
	 * The back key: true if it closed a cut-in. The cut-ins here are the SDKs' own dialogs and
	 * screens, which take the back key themselves, so none is left for the game to close.
	 */
	public boolean finishCutin() {
		return false;
	}

	/**
	 * The splash has ended: the banners shown over it are taken down, and the rotation brings the
	 * next ones in over the game.
	 */
	public void hideAds() {
		refreshBanners();
	}

	/** Hidden: every slot's ad turns invisible at once and takes no new ad until restore. */
	public void setHidden(boolean hide) {
		adsHidden = hide;
		if (hide) {
			for (Object slot : adSlots.values())
				((AdSlot) slot).suppressed = true;
			game.activity.runOnUiThread(new Runnable() {
				public void run() {
					for (Object slot : adSlots.values())
						if (((AdSlot) slot).adView != null)
							((AdSlot) slot).adView.setVisibility(android.view.View.INVISIBLE);
				}
			});
		}
	}

	/** Shows the hidden ads again; a slot that lost its ad meanwhile picks a new one. */
	public void restore() {
		adsHidden = false;
		game.activity.runOnUiThread(new ResetVisibilityTask(this));
		for (Object slot : adSlots.values())
			if (((AdSlot) slot).adView == null)
				((AdSlot) slot).selectAdByProbability();
	}

	/** The ranking closed: the cut-in that the setting names, if any. */
	public void showInterstitial() {
		if (inmobiInterstitial != null && inmobiInterstitial.getState() == IMAdInterstitial.State.INIT)
			inmobiInterstitial.loadNewAd();
		if (cutinTarget.length() > 0)
			game.activity.runOnUiThread(new CutinOpenTask(this, cutinTarget));
	}

	public boolean hasWallAd() {
		return wallTarget.length() > 0;
	}

	/** Opens the wall that the setting names (the ranking's edge buttons). */
	public void showWallAd() {
		if (wallTarget.equals(CROPS_WALL))
			game.activity.runOnUiThread(new CropsListLauncher(this));
		else if (hasWallAd())
			game.activity.runOnUiThread(new WallOpenTask(this, wallTarget));
	}

	/** The studio's own apps, as a wall (true) or a cut-in (false): its app page opens. */
	void startCrossPromotion(boolean wall) {
		game.newAppManager.openWebSite();
	}

	/**
	 * Adds a slot for a row of the ranking list; false if it exists. Its ad is made on a later tick,
	 * so the caller can switch it to centred containers first.
	 */
	public boolean addBanner(int key, int verticalAlign) {
		if (adSlots.containsKey(Integer.valueOf(key)))
			return false;
		AdSlot slot = new AdSlot(this, 1, verticalAlign, true);
		adSlots.put(Integer.valueOf(key), slot);
		slot.selectAdByProbability();
		return true;
	}

	public void deleteBanner(int key) {
		AdSlot slot = (AdSlot) adSlots.remove(Integer.valueOf(key));
		if (slot != null)
			slot.destroy();
	}

	/** Places the slot at an explicit y, in unscaled units. */
	public void setBannerScale(int key, float y) {
		((AdSlot) adSlots.get(Integer.valueOf(key))).setYPosition(y);
	}

	/** Puts the slot back at the top (0) or bottom (1). */
	public void setBannerValue(int key, int verticalAlign) {
		((AdSlot) adSlots.get(Integer.valueOf(key))).setVerticalAlign(verticalAlign);
	}
}
