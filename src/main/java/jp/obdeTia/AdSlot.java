/*
 * Manages one banner position: it picks an ad network by weighted random draw, builds that
 * network's view, places it on screen and tears it down again. Selection (selectAdByProbability,
 * loadNextAd) builds no views; it records a choice in currentNetwork and raises adPending or
 * needDelete. tick acts on those flags: it deletes old views, calls the matching create method and
 * steps the slide-in animation over later calls. The slot's AdEventListener reports back, either
 * flagging pendingOpAnimation or counting a failure and calling loadNextAd again. Weights, enabled
 * flags and the remaining pool live on the AdManager, and view changes are posted to the UI thread
 * through runnables.
 */
package jp.obdeTia;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;
import com.google.ads.AdRequest;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.inmobi.commons.IMCommonUtil;
import com.sprout_ad.SproutAdView;
import com.tapjoy.TapjoyConnect;

import java.util.Timer;

import jp.adresult.ADResultView;
import jp.co.cyberagent.AMoAdView;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import mediba.ad.sdk.android.openx.MasAdView;

import net.nend.android.NendAdView;

class AdSlot {
	String currentNetwork;
	RelativeLayout relativeContainer = null;
	android.widget.FrameLayout frameContainer = null;
	android.view.View adView = null;
	android.widget.LinearLayout linearContainer = null;
	GameConfig config;
	GameController game;
	/**
	 * Set by the listener when an ad arrives; tick turns it into startOpAnimation and clears it.
	 */
	boolean pendingOpAnimation = false;
	/**
	 * True from startOpAnimation until the next tick runs runSlideAnimation, which then reads the
	 * view's measured size.
	 */
	boolean opAnimating = false;
	boolean pendingReposition = false;
	/**
	 * Request for tick to run deleteAds on its next call; raised when selection restarts or an ad
	 * must not be shown.
	 */
	boolean needDelete = false;
	boolean screenShowing = false;
	boolean suppressed = false;
	/**
	 * Set by loadNextAd once a network is chosen; tick builds that network's view and clears it.
	 */
	boolean adPending = false;
	boolean adfuriEnabled = true;

	/**
	 * Positions are in unscaled units; applyPadding multiplies them by the screen scale. -1 means
	 * not yet computed.
	 */
	float xPosition = -1;
	float yPosition = -1;
	/**
	 * Width and height in pixels, filled from the scaled banner size or from the view's measured
	 * size.
	 */
	float adWidth = 0;
	float adHeight = 0;
	/**
	 * -1 for top alignment, 1 for bottom, 0 otherwise; it multiplies adHeight to give the slide's
	 * start offset.
	 */
	int slideDirection;
	/**
	 * 0 left, 1 centre, 2 right; any other value keeps the stored xPosition. verticalAlign works
	 * the same way with 0 top, 1 bottom.
	 */
	int horizontalAlign = -1;
	int verticalAlign = -1;
	/**
	 * Consecutive picks that failed or were rejected; loadNextAd backs off once it exceeds 10.
	 */
	int failCount = 0;
	AdEventListener listener;
	AdManager manager;

	// ライブラリ系 adView
	public com.google.ads.AdView adMobView = null;
	public jp.a.a.ar adlantisView = null;
	public MasAdView medibaView = null;
	public AMoAdView amoadView = null;
	public NendAdView nendView = null;
	public SproutAdView sproutView = null;
	public ADResultView adResultView = null;
	public jp.co.imobile.android.AdView iMobileView = null;
	public jp.co.welverex.sane.android.AdView wingView = null;
	public AdstirView adstirView = null;
	public IMAdView inMobiView = null;
	public android.view.View tapJoyView = null;
	jp.tjkapp.adfurikunsdk.AdfurikunLayout adfuriView = null;

	boolean destroyed = false;

	/**
	 * attachManager must run first because the setters read game. Centres horizontally and uses
	 * the given y, since setYPosition switches vertical alignment to -1.
	 */
	AdSlot(AdManager manager, float yPosition, boolean useAdfuri) {
		attachManager(manager);
		setHorizontalAlign(1);
		setYPosition(yPosition);
		this.adfuriEnabled = useAdfuri;
	}

	AdSlot(AdManager manager, int hAlign, int vAlign, boolean useAdfuri) {
		attachManager(manager);
		setHorizontalAlign(hAlign);
		setVerticalAlign(vAlign);
		this.adfuriEnabled = useAdfuri;
	}

	/**
	 * Positions are computed on the calling thread, but the padding is applied on the UI thread.
	 * Does nothing until a view exists, so the constructors' setter calls only store the
	 * alignment.
	 */
	private void postReposition() {
		if (adView != null) {
			xPosition = computeX();
			yPosition = computeY();
			game.activity.runOnUiThread(new SlotLayoutRunnable(this));
		}
	}

	/**
	 * Used by networks whose views get no receive callback here (wing, adstir, adfuri), so they
	 * are shown and placed at once instead of waiting for the slide-in.
	 */
	private void revealAdView() {
		if (adView != null) {
			adView.setVisibility(android.view.View.VISIBLE);
			adWidth = 320.0F * game.screen.scale;
			adHeight = 50.0F * game.screen.scale;
			xPosition = computeX();
			yPosition = computeY();
			applyPadding(xPosition, yPosition);
		}
	}

	/**
	 * Bottom alignment places the banner's top 50 units above the frame's bottom. With frameHeight
	 * 1280 and scale 2: 1280/2-50 = 590, giving 1180 px of padding and 100 px left for the banner.
	 */
	float computeY() {
		return verticalAlign == 0 ? 0
				: (verticalAlign == 1) ? ((float) GameController.frameHeight
						/ game.screen.scale - 50.0F)
						: yPosition;
	}

	/**
	 * Choosing an explicit y drops any top or bottom alignment.
	 */
	public void setYPosition(float yPosition) {
		this.yPosition = yPosition;
		setVerticalAlign(-1);
	}

	/**
	 * Skipped when the linear container is absent or not attached to rootLayout, for example in
	 * frame mode. Position moves the container's padding, not the view itself.
	 */
	void applyPadding(float x, float y) {
		if (linearContainer == null
				|| game.rootLayout.indexOfChild(linearContainer) < 0) {
			return;
		}
		linearContainer.setPadding(
				(int) (x * game.screen.scale),
				(int) (y * game.screen.scale), 0, 0);
	}

	public void setHorizontalAlign(int hAlign) {
		this.horizontalAlign = hAlign;
		postReposition();
	}

	/**
	 * Standard 320x50 banner in pixels, rounded; at scale 2 this is 640x100.
	 */
	void addViewDefault(android.view.View view) {
		addAdView(view,
				new android.widget.LinearLayout.LayoutParams(
						(int) ((320.0F * game.screen.scale) + 0.5F),
						(int) ((50.0F * game.screen.scale) + 0.5F)));
	}

	/**
	 * An ad that arrives while ads are paused, hidden, stopped, disabled or the slot is destroyed
	 * is still added, but needDelete makes the next tick remove it.
	 */
	void addAdView(android.view.View view, ViewGroup.LayoutParams params) {
		if (manager.adsPaused || manager.adsHidden || manager.adsStopped) {
			needDelete = true;
		} else if (!manager.adsEnabled) {
			needDelete = true;
		} else if (destroyed) {
			needDelete = true;
		}
		screenShowing = false;
		DebugLog.log("view.getHeight()", view.getHeight(), game.screen.scale);

		DebugLog.log("NULL NULL NULL", adView);

		adView = view;
		// Frame mode, set up by createContainers: the view is centred in relativeContainer and is
		// not animated by tick.
		if (frameContainer != null) {
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_IN_PARENT);

			relativeContainer.addView(adView, rllp);

		} else {
			// Only bottom alignment gets a non-zero top padding here. With viewportHeight 480 and
			// scale 2 it is (480-50)*2 = 860 px. This value is used only when the container is
			// first created.
			int paddingTop = verticalAlign == 0 ? (int) ((float) 0 * game.screen.scale)
					: verticalAlign == -1
							&& 0 <= (GameController.viewportHeight - 50) ? (int) ((float) 0 * game.screen.scale)
							: verticalAlign == 1 ? (int) ((float) (GameController.viewportHeight - 50) * game.screen.scale)
									: 0;
			// Hidden until runSlideAnimation or revealAdView shows it.
			adView.setVisibility(android.view.View.INVISIBLE);
			// The container is created once and reused for every later ad; ClearAdRunnable only
			// empties it.
			if (linearContainer == null) {
				linearContainer = new android.widget.LinearLayout(
						game.activity);
				linearContainer.setPadding(0, paddingTop, 0, 0);
				linearContainer
						.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
								android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
								android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
				// Almost fully transparent (alpha 1 of 255), so the container has a background
				// without visibly covering the game.
				linearContainer.setBackgroundColor(android.graphics.Color
						.argb(1, 255, 255, 255));
				game.rootLayout.addView(linearContainer);
			}
			linearContainer.addView(adView, params);
		}
	}

	/**
	 * Each call replaces the listener, so callbacks are tied to the newest listener instance.
	 */
	void attachManager(AdManager manager) {
		this.manager = manager;
		this.listener = new AdEventListener(this);
		this.config = this.manager.game.config;
		this.game = this.manager.game;
	}

	/**
	 * The appbank variant uses the same nend view with a different spot id and key.
	 */
	void createNend(boolean appbank) {
		int siteId = config.nendSpotId;
		String key = config.nendApiKey;
		if (appbank) {
			siteId = config.appbankSpotId;
			key = config.appbankApiKey;
		}

		// An empty key skips this network and draws another.
		if (key.length() == 0) {
			DebugLog.log("nend no key");
			loadNextAd();
		} else if (nendView == null) {
			DebugLog.log("nend 作成開始");
			nendView = new NendAdView(game.activity, siteId, key);
			nendView.setListener(listener.setNetworkName("nend"));
			nendView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			addViewDefault(nendView);
		}
	}

	/**
	 * adWidth is in pixels while the result is in units, hence the division by scale. With
	 * frameWidth 720, adWidth 640 and scale 2, centring gives (720-640)/2/2 = 20, that is 40 px of
	 * padding. While adWidth is still 0, the centred x is half the frame width.
	 */
	float computeX() {
		return horizontalAlign == 0 ? 0
				: ((horizontalAlign == 1) ? (((float) GameController.frameWidth - adWidth) / 2)
						/ game.screen.scale
						: (horizontalAlign == 2 ? ((float) GameController.frameWidth - adWidth)
								/ game.screen.scale
								: xPosition));
	}

	public void setVerticalAlign(int vAlign) {
		this.verticalAlign = vAlign;
		slideDirection = verticalAlign == 0 ? -1
				: (verticalAlign == 1 ? 1 : 0);
		postReposition();
	}

	/**
	 * After this, addAdView uses frame mode and tick skips the slide animation for this slot.
	 */
	public void createContainers() {
		frameContainer = new android.widget.FrameLayout(game.activity);
		relativeContainer = new RelativeLayout(game.activity);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (50 * game.screen.scale + .5f));

		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		frameContainer.addView(relativeContainer, rlp);
	}

	/**
	 * A new Timer is used for each retry and fires once after delaySeconds; AdRetryTask then moves
	 * the work to the UI thread.
	 */
	void scheduleRetry(int delaySeconds) {
		Timer timer = new Timer();
		timer.schedule(new AdRetryTask(this), delaySeconds * 1000);
	}

	/**
	 * First animation step: moves the container to y = -50 units, then waits a tick before
	 * sliding.
	 */
	void startOpAnimation() {
		DebugLog.log("startOpAnimation()", adView);
		if (adView != null) {
			applyPadding(0.0F, -50.0F);
			opAnimating = true;
		}
	}

	/**
	 * Second animation step: measures the view, places it, and slides it in over 1000 ms from
	 * slideDirection*adHeight to its place.
	 */
	void runSlideAnimation() {
		DebugLog.log("startOpAnimation2", adView.getWidth(),
				adView.getHeight());
		if (adView != null && !suppressed) {
			adWidth = adView.getWidth();
			adHeight = adView.getHeight();
			// A view taller than 60 units (120 px at scale 2) is treated as the wrong size and
			// another network is drawn instead; failCount is not raised for this.
			if (adHeight > 60.0F * game.screen.scale) {
				DebugLog.log("adHeightは50であるべき", adHeight);
				loadNextAd();
			} else {
				xPosition = computeX();
				yPosition = computeY();
				applyPadding(xPosition, yPosition);

				TranslateAnimation opStartAnimation = new TranslateAnimation(0,
						0, slideDirection * adHeight, 0);
				opStartAnimation.setDuration(1000);
				opStartAnimation.setAnimationListener(new AnimationEndListener(
						this));

				adView.startAnimation(opStartAnimation);

				if (!suppressed) {
					adView.setVisibility(android.view.View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Unlike the other networks, this one has no empty-id check before building the view.
	 */
	void createAdMob() {
		if (adMobView == null) {
			AdRequest request = new AdRequest();
			if (GameConfig.testMode) {
				request.addTestDevice(AdRequest.TEST_EMULATOR);
				request.addTestDevice("56A992FA5D12D8989DD10DED65EF9014");
				request.addTestDevice("9AC9E6924AF601F31C81D9B5C4361469");
			}
			adMobView = new com.google.ads.AdView(manager.game.activity,
					com.google.ads.AdSize.BANNER, config.admobId);
			adMobView.setAdListener(listener.setNetworkName("adMob"));
			adMobView.loadAd(request);
			addViewDefault(adMobView);
		}
	}

	void createInMobi() {
		DebugLog.log("inMobiMake");

		// An empty id skips the network; a view that already exists is left alone.
		if (config.inMobiId.length() == 0) {
			loadNextAd();
		} else if (inMobiView == null) {
			DebugLog.log("inMobiMake start");

			inMobiView = new IMAdView(game.activity, 15, config.inMobiId);
			IMAdRequest req = new IMAdRequest();
			if (GameConfig.testMode) {
				req.setTestMode(true);
				IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.DEBUG);
			}
			inMobiView.setRefreshInterval(120);

			inMobiView.loadNewAd(req);
			inMobiView.setIMAdListener(listener.setNetworkName("inMobi"));
			addViewDefault(inMobiView);
		}
	}

	void createMediba() {
		if (config.medibaAuid.length() == 0) {
			loadNextAd();
		} else if (medibaView == null) {
			medibaView = new MasAdView(game.activity);
			medibaView.setAuid(config.medibaAuid);
			medibaView.setAdListener(listener.setNetworkName("mediba"));
			medibaView.a();
			addViewDefault(medibaView);
		}
	}

	void createAmoAd() {
		if (config.amoadSid.length() == 0) {
			loadNextAd();
		} else if (amoadView == null) {
			amoadView = new AMoAdView(game.activity);
			if (GameConfig.testMode) {
				amoadView
						.setSid("YOUR_AMOAD_TEST_SID");
			} else {
				amoadView.setSid(config.amoadSid);
			}
			amoadView.setCallback(listener.setNetworkName("amoad"));
			amoadView.a();
			addViewDefault(amoadView);
		}
	}

	void createAdlantis() {
		if (config.adlantisPublisherId.length() == 0) {
			loadNextAd();
		} else if (adlantisView == null) {
			adlantisView = new jp.a.a.ar(game.activity);
			adlantisView.setPublisherID(config.adlantisPublisherId);
			adlantisView.setHorizontalGravity(14);
			adlantisView.setVerticalGravity(15);
			adlantisView.a(listener.setNetworkName("adlantis"));
			adlantisView.e();
			addViewDefault(adlantisView);
		}
	}

	void createSprout() {
		if (config.sproutSid.length() == 0) {
			loadNextAd();
		} else if (sproutView == null) {
			sproutView = new SproutAdView(game.activity);
			sproutView.setSid(config.sproutSid);
			sproutView.setCallback(listener.setNetworkName("sprout"));
			sproutView.requestFreshAd();
			addViewDefault(sproutView);
		}
	}

	void createAdResult() {
		if (config.adResultSid.length() == 0) {
			loadNextAd();
		} else if (adResultView == null) {
			adResultView = new ADResultView(game.activity);
			adResultView.setSid(config.adResultSid);
			adResultView.setCallback(listener.setNetworkName("adresult"));
			adResultView.requestFreshAd();
			addViewDefault(adResultView);
		}
	}

	/**
	 * A pid of 0 means it is not configured.
	 */
	void createIMobile() {
		if (config.imobilePid == 0) {
			loadNextAd();
		} else if (iMobileView == null) {
			iMobileView = jp.co.imobile.android.AdView.create(game.activity, config.imobilePid, config.imobileMediaId,
					config.imobileSpotId);
			iMobileView.setOnRequestListener(listener.setNetworkName("iMobile"));
			addAdView(iMobileView, new RelativeLayout.LayoutParams(
					 RelativeLayout.LayoutParams.WRAP_CONTENT,
					 (int) ((50.0F * game.screen.scale) + 0.5F)));
			// Shown at once rather than slid in, and start() is called after the view is in the
			// layout.
			adView.setVisibility(android.view.View.VISIBLE);
			iMobileView.start();
		}
	}

	void createWing() {
		if (config.wingAdId.length() == 0) {
			loadNextAd();
		} else if (wingView == null) {
			// Any exception while building or loading falls through to the next network.
			try {
				wingView = new jp.co.welverex.sane.android.AdView(
						game.activity);
				wingView.getAdManager().setAdId(config.wingAdId);
				wingView.getAdManager().startLoadAd();
				addViewDefault(wingView);
				revealAdView();
			} catch (Exception e) {
				loadNextAd();
			}
		}
	}

	void createAdstir() {
		if (config.adstirMediaId.length() == 0) {
			loadNextAd();
		} else if (adstirView == null) {
			DebugLog.log("adstirView make");

			adstirView = new AdstirView(game.activity, config.adstirMediaId,
					1);
			addViewDefault(adstirView);
			revealAdView();
		}
	}

	/**
	 * No view is added here; the view arrives later through the listener's getDisplayAdResponse,
	 * which places it.
	 */
	void createTapJoy() {
		if (config.tapJoyKey.length() == 0) {
			loadNextAd();
		} else if (tapJoyView == null) {
			DebugLog.log("tapJoyView make");
			TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(listener);
			TapjoyConnect.getTapjoyConnectInstance()
					.enableDisplayAdAutoRefresh(true);
		}
	}

	void createAdfuri() {
		if (adfuriView == null) {
			adfuriView = new AdfurikunLayout(game.activity);
			addViewDefault(adfuriView);

			adfuriView.startRotateAd();
			adfuriView.onResume();
			revealAdView();
		}
	}

	/**
	 * Stops each network, detaches its listener where the library allows, and drops the reference.
	 * The views themselves are removed later on the UI thread by ClearAdRunnable, which also nulls
	 * adView.
	 */
	void deleteAds() {
		DebugLog.log("deleteAdsense");
		if (adMobView != null) {
			adMobView.stopLoading();
			adMobView.setAdListener(null);
			adMobView = null;
		}
		if (medibaView != null) {
			medibaView.b();
			medibaView.setAdListener(null);
			medibaView = null;
		}
		if (amoadView != null) {
			amoadView.c();
			amoadView.setCallback(null);
			amoadView = null;
		}
		if (adlantisView != null) {
			adlantisView.b(listener);
			adlantisView = null;
		}
		if (nendView != null) {
			nendView.d();
			nendView = null;
		}
		if (sproutView != null) {
			sproutView.stopRotation();
			sproutView.setCallback(null);
			sproutView = null;
		}
		if (adResultView != null) {
			adResultView.stopRotation();
			adResultView.setCallback(null);
			adResultView = null;
		}
		if (iMobileView != null) {
			iMobileView.stop();
			iMobileView.removeOnRequestListener();
			iMobileView = null;
		}
		if (wingView != null) {
			wingView.destroy();
			wingView = null;
		}
		if (adstirView != null) {
			AdstirTerminate.init(game.activity);
			adstirView = null;
		}
		if (inMobiView != null) {
			inMobiView.stopLoading();
			inMobiView.setIMAdListener(null);
			inMobiView = null;
		}

		if (tapJoyView != null) {
			DebugLog.log("tapJoyView delete");
			TapjoyConnect.getTapjoyConnectInstance()
					.enableDisplayAdAutoRefresh(false);
			if (tapJoyView.getParent() != null) {
				((ViewGroup) tapJoyView.getParent())
						.removeView(tapJoyView);
			}
			tapJoyView = null;
		}

		if (adfuriView != null) {
			adfuriView.destroy();
			adfuriView = null;
		}

		// runOnUiThreadで別スレッドからViewを操作。
		game.activity.runOnUiThread(new ClearAdRunnable(this));

		// Animation state belongs to the ad just removed, so it is reset here to keep the next ad
		// from inheriting a half-finished slide.
		pendingOpAnimation = false;
		opAnimating = false;
		pendingReposition = false;
		screenShowing = false;
	}

	/**
	 * Rebuilds the draw: the pool becomes the sum of all weights, and only networks with positive
	 * weight are eligible. For example, weights 3, 5 and 0 give a pool of 8 with two networks
	 * enabled. Every name in networkOrder needs an entry in networkWeights.
	 */
	public void selectAdByProbability() {
		needDelete = true;
		manager.remainingProbability = 0;

		for (int i = 0; i < manager.networkOrder.length; i++) {
			int prob = ((Integer) manager.networkWeights
					.get(manager.networkOrder[i])).intValue();
			manager.remainingProbability += prob;

			if (prob > 0) {
				manager.networkEnabled.put(manager.networkOrder[i],
						Boolean.valueOf(true));
			} else {
				manager.networkEnabled.put(manager.networkOrder[i],
						Boolean.valueOf(false));
			}
		}
		DebugLog.log("adAllprobability", manager.remainingProbability);
		loadNextAd();
		return;
	}

	/**
	 * Picks the next network without building it. Building happens in tick through adPending.
	 */
	void loadNextAd() {
		// More than 10 failed picks in a row stops drawing and restarts selection after 10
		// seconds, with the current ad removed.
		if (failCount > 10) {
			needDelete = true;
			failCount = 0;
			scheduleRetry(10);
		} else {
			DebugLog.log(Boolean.valueOf(manager.adsPaused),
					Boolean.valueOf(manager.adsHidden),
					Boolean.valueOf(manager.adsStopped),
					Boolean.valueOf(!manager.adsEnabled),
					Integer.valueOf(manager.remainingProbability));
			// 残り確率が尽きていて、重みが残っているネットワークがあれば確率を引き直す
			if (!manager.adsPaused && !manager.adsHidden && !manager.adsStopped
					&& manager.adsEnabled && manager.remainingProbability <= 0) {
				// Refills only when some weight is non-zero; otherwise the flow reaches needDelete
				// below and no ad is chosen.
				boolean hasWeight = false;
				for (int i = 0; i < manager.networkOrder.length; i++) {
					int prob = ((Integer) manager.networkWeights.get(manager.networkOrder[i])).intValue();
					if (prob != 0)
						hasWeight = true;
				}
				if (hasWeight) {
					selectAdByProbability();
					return;
				}
			}
			// Drawing happens only while ads are unpaused, visible, not stopped and enabled, and
			// the pool is positive.
			if (!manager.adsPaused) {
				if (!manager.adsHidden) {
					if (!manager.adsStopped) {
						if (manager.adsEnabled) {
							if (manager.remainingProbability > 0) {
								currentNetwork = "";
								// pool keeps the starting total so the chosen network's weight
								// alone can be removed from it.
								int pool = manager.remainingProbability;
								for (int i = 0; i < manager.networkOrder.length; i++) {
									int prob = ((Integer) manager.networkWeights.get(manager.networkOrder[i]))
											.intValue();
									boolean enabled = ((Boolean) manager.networkEnabled.get(manager.networkOrder[i]))
											.booleanValue();

									// Weights 3, 5 and 2 with a pool of 10: A is taken if 3 >
									// randomInt(10); if not, the pool becomes 7 and B is taken if
									// 5 > randomInt(7), leaving 10-5 = 5 with A and C still
									// enabled. Once the running pool reaches 0, the next enabled
									// network is taken without a draw.
									if ((enabled)
											&& ((manager.remainingProbability <= 0) || (prob > game.newAppManager.randomInt(manager.remainingProbability)))) {
										// The networks skipped in this pass stay in the pool.
										manager.remainingProbability = pool - prob;
										currentNetwork = manager.networkOrder[i];
										manager.networkEnabled.put(
												manager.networkOrder[i],
												Boolean.valueOf(false));
										break;
									}
									if (enabled) {
										manager.remainingProbability -= prob;
									}
								}
								// On API level 7 or lower the draw is overridden by language.
								if (game.sdkVersion <= 7) {
									// API レベル 7 以下
									if (GameController.isJapanese) {
										currentNetwork = "nend";
									} else {
										currentNetwork = "inMobi";
									}
								} else {
									// On newer devices an adMob pick becomes adfuri when
									// adfuriEnabled is false.
									if (currentNetwork.equals("adMob")
											&& !adfuriEnabled) {
										currentNetwork = "adfuri";
									}
								}

								// strictOrder のときは adstir / adfuri / adMob 以外を飛ばす
								if (game.config.strictOrder
										&& !currentNetwork.equals("adstir")
										&& !currentNetwork.equals("adfuri")
										&& !currentNetwork.equals("adMob")) {
									// Each rejected pick counts as a failure, so strict order
									// retries until a permitted network comes up or the backoff
									// triggers.
									failCount++;
									loadNextAd();
									return;
								}
								if (game.sdkVersion <= 7
										&& currentNetwork.equals("adfuri")) {
									failCount++;
									loadNextAd();
									return;
								}

								DebugLog.log("アド作成する？= ", currentNetwork);

								// Nothing chosen restarts the pool; adPending is still set below,
								// and tick's final else restarts selection again.
								if (currentNetwork.equals("")) {
									selectAdByProbability();
								}

								adPending = true;
								// An existing ad is marked for removal so the new network replaces
								// it.
								if (adView != null) {
									needDelete = true;
								}
								return;
							}
						}
					}
				}
			}
			// Ads are not wanted, or the pool is empty with no weights, so any current view is
			// removed.
			needDelete = true;
			DebugLog.log("isDeleteAdsence=true in reStartAdsense 02");
		}
	}

	/**
	 * State machine step: delete if requested, build the pending network, then advance the
	 * slide-in by one stage.
	 */
	public void tick() {
		// Deletion runs before creation, so a selection and a delete requested together leave only
		// the new ad.
		if (needDelete) {
			deleteAds();
			needDelete = false;
		}

		if (!destroyed) {
			if (adPending) {
				// Cleared first: a network without an id picks the next one from here, and that
				// pick stays pending.
				adPending = false;
				// Views of the previous network are torn down before the new one is built.
				if (adView != null) {
					deleteAds();
				}
				System.out.println("アド作成=" + currentNetwork + " 残り確率="
						+ manager.remainingProbability + "  adView=" + adView);
				// Selection keys do not always match the listener's log names ("adMaker" builds
				// mediba, "adLantis" builds adlantis).
				if (currentNetwork.equals("adMob")) {
					createAdMob();
				} else if (currentNetwork.equals("adMaker")) {
					createMediba();
				} else if (currentNetwork.equals("adLantis")) {
					createAdlantis();
				} else if (currentNetwork.equals("amoad")) {
					createAmoAd();
				} else if (currentNetwork.equals("nend")) {
					createNend(false);
				} else if (currentNetwork.equals("appbank")) {
					createNend(true);
				} else if (currentNetwork.equals("sprout")) {
					createSprout();
				} else if (currentNetwork.equals("adResult")) {
					createAdResult();
				} else if (currentNetwork.equals("iMobile")) {
					createIMobile();
				} else if (currentNetwork.equals("inMobi")) {
					createInMobi();
				} else if (currentNetwork.equals("wing")) {
					createWing();
				} else if (currentNetwork.equals("adstir")) {
					createAdstir();
				} else if (currentNetwork.equals("tapJoy")) {
					createTapJoy();
				}
				else if (currentNetwork.equals("adfuri")) {
					createAdfuri();
				}else {
					// An unrecognised name restarts the draw.
					selectAdByProbability();
				}
			}

			// Animation applies only in linear-container mode and only while a view exists.
			if (frameContainer == null && adView != null) {

				// Two ticks are used: this one starts the animation, and the next runs the slide.
				// A second receive while a slide is pending is only logged.
				if (pendingOpAnimation) {
					DebugLog.log("isStartOpAnimation", adView.getLeft(), adView.getTop(), adView.getWidth(), adView.getHeight());
					if (!opAnimating) {
						startOpAnimation();
					} else {
						DebugLog.log("isStartOpAnimation FAIL!!!");
					}
					pendingOpAnimation = false;
				} else if (opAnimating) {
					DebugLog.log("isStartOpAnimation2", adView.getLeft(), adView.getTop(), adView.getWidth(), adView.getHeight());
					runSlideAnimation();
					opAnimating = false;
				}

				// Re-applies the stored position once and clears the request.
				if (pendingReposition) {
					DebugLog.log("all ad open ");
					applyPadding(xPosition, yPosition);
					pendingReposition = false;
				}
			}
		}
	}

	/**
	 * Setting destroyed first makes addAdView mark any late-arriving view for deletion, and stops
	 * tick from building or animating.
	 */
	public void destroy() {
		destroyed = true;
		deleteAds();
		listener = null;
	}
}
