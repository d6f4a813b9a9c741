/*
 * Drives an Android game around one Activity. init builds the managers, the layout holding a GL
 * surface view, and the per-pointer trail arrays, then loads or creates a stored user ID. It needs
 * scene and config to be assigned first, because it uses both without setting them. Touches from
 * the surface view are converted to game coordinates in onTouch and queued in the static
 * touchEvents list. processTouchEvent takes queued events, keeps one trail slot per pointer index,
 * hit-tests the touch areas and forwards each touch to the scene. Lifecycle and back-key handlers
 * share the isActive flag with the exit-dialog listeners, which pause and resume sound.
 */
package jp.obdeTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL11;

import play_billing.purchase.PurchaseManager;

/**
 * メインゲームコントローラー.
 */
public class GameController {

	/**
	 * Filled from the activity in init, then used for the package-info lookup and the indexOfBrand
	 * check.
	 */
	public String packageName="";

	public boolean firstRun = true;

	public int sessionCount = 0;

	public int[] otherValues = new int[3];

	/**
	 * デバイスのOSのSDKバージョン
	 */
	public int sdkVersion;

	/**
	 * 端末の画面密度
	 */
	public float density;

	/**
	 * LineApp
	 */
	public boolean hasLineApp = false;

	/**
	 * Set in init from config: a width greater than the height is landscape, and equal sizes count
	 * as portrait.
	 */
	public boolean isLandscape;
	public boolean isPortrait;

	/**
	 * Android.app.Activity。.
	 */
	public Activity activity;

	public Class mainClass;

	public static int viewportX, viewportY, viewportWidth, viewportHeight;

	public static int instanceCount = 0;

	public int frameIndex = 0;

	public boolean isPaused = false;
	public static int screenHeight;
	public String shareText;
	/**
	 * Cleared by onPause, onStop, the back-key exit path and the Ok button. Set again by onStart,
	 * by regaining focus, and by the dialog's No button or cancel. Sound pause and resume follow
	 * it.
	 */
	public boolean isActive = true;
	public boolean isStopped = false;

	public boolean isDestroyed = false;

	/**
	 * ポインタートレイル.
	 */
	public PointerTrail[] touchTrails;

	/**
	 * Parallel to touchTrails, one entry per pointer index up to config.maxTouchPoints. Each entry
	 * is incremented with every point added and shifted together with its trail in
	 * processTouchEvent.
	 */
	public int[] trailCounts;

	public int[] trailSizes;

	/**
	 * Lastpointer id.
	 */
	public int lastPointerId = -1;
	public boolean serverUnreachable = false;
	public boolean isTouchLocked = false;

	/**
	 * First TouchArea of the list that hitTestButtons walks until next is null or wraps back to
	 * this head.
	 */
	public NodeHead touchList = new NodeHead();

	public static int screenWidth;

	/**
	 * 言語設定（日本語・韓国語）.
	 */
	public static boolean isJapanese;
	public static boolean isKorean;


	public static TouchPoint2 createTouchPoint (float x, float y) {
		return new TouchPoint2(x, y);
	}

	/**
	 * Billing.
	 */
	public PurchaseManager billingManager;

	/**
	 * Hit tests.
	 */
	public CollisionChecker hitTester;

	/**
	 * Glコンテキスト(グラフィックス)
	 */
	public static GL11 gl11;

	public static int frameWidth;

	public static int frameHeight;

	public static float viewLeft;

	public static float viewTop;

	public static float viewRight;

	public static float viewBottom;

	/**
	 * ゲームシーン.
	 */
	public GameScreen scene;

	/**
	 * フォントレンダラー.
	 */
	public FontRenderer screen;

	public String tweetImageName = "";

	/**
	 * アドマネージャー.
	 */
	public AdManager adController;

	/**
	 * サウンドマネージャー.
	 */
	public SoundManager soundManager;

	/**
	 * 終了確認ダイアログ.
	 */
	public AlertDialog exitDialog = null;

	/**
	 * ルートレイアウト.
	 */
	public FrameLayout rootLayout = null;

	public NewAppManager newAppManager;

	public LinkedHashMap extras = new LinkedHashMap();

	/**
	 * ユーザーID.
	 */
	public String userId;

	/**
	 * Set in init when some activity handles the kakaolink scheme.
	 */
	public boolean hasKakaoLink = false;
	/**
	 * Sent as "bootTime" by onStop unless hasStoredId or config.skipBootTime is set.
	 */
	public String bootTimestamp = "";
	/**
	 * True only when the isRegistrationIdInit file holds 1. A newly created ID resets that file to
	 * 0.
	 */
	public boolean hasRegistrationId = false;
	/**
	 * True only when the testdaze file holds 1. It makes sendPlatformInfo send nothing.
	 */
	public boolean testFlag = false;
	/**
	 * Copied from the reader's flag once the stored ID has been read. When true, sendPlatformInfo
	 * and the bootTime post in onStop are skipped.
	 */
	public boolean hasStoredId = false;
	public String userName = "";

	public RankCard rankCard;
	public GameConfig config;
	public GLSurfaceView glView;
	public GameRenderer renderer;

	/**
	 * ユーザーIDのロード.
	 */
	private void loadUserId() {

		if (GameConfig.DEBUG) {
			Toast.makeText(activity, "DEBUG USER" , Toast.LENGTH_LONG).show();
		}

		// Starts empty because the stored branch builds the ID by appending codes.
		userId = "";

		ExtendedDataInputStream dis;
		// A null reader is taken to mean no saved ID, so the else branch creates one and saves it.
		dis = newAppManager.openReader("UUID");
		if (dis != null) {
			while (true) {
				// Reads stored codes until readNumber returns null. Each code is appended as
				// decimal text, the same way encodedId is built below, so a reloaded ID matches the one
				// first saved.
				Number number = newAppManager.readNumber(dis);
				if (number == null) {
					hasStoredId = dis.flag;
					break;
				}
				userId += number.intValue();
			}
			newAppManager.closeReader(dis);
		} else {
			// A lowercase hex UUID with hyphens, replaced below by its numeric encoding.
			userId = UUID.randomUUID().toString();

			if(GameConfig.DEBUG)
			{
				userId = "999999";
			}

			// Each non-hyphen character is written as one number and also appended as decimal
			// text. For example, "7a-" writes 7 and 42 and yields "742".
			ExtendedDataOutputStream dos = newAppManager.openWriter("UUID");
			String encodedId = "";
			for (int i = 0; i < userId.length(); i++) {
				String t = userId.substring(i, i + 1);
				if (t.equals("-")) {
					continue;
				}
				char c = t.toCharArray()[0];
				// Digits sort below 'A', so they are parsed as their own value. Letters map to c -
				// 'A' + 10, so lowercase 'a' (32 above 'A') gives 42 and 'f' gives 47.
				int code = (c - 'A' < 0) ? Integer.valueOf(t) : c - 'A' + 10;
				newAppManager.writeNumber(code, dos);
				encodedId += code;
			}
			newAppManager.closeWriter(dos);
			// Replaces the UUID text with the same decimal string that the reading branch
			// rebuilds, so the ID stays the same across runs.
			userId = encodedId;
			// A fresh ID resets both markers to 0, so testFlag and hasRegistrationId stay false
			// until something stores 1.
			newAppManager.saveNumber("testdaze", 0);
			newAppManager.saveNumber("isRegistrationIdInit", 0);
		}
		// A missing marker file leaves the flag false.
		Number marker = newAppManager.readNumberFile("testdaze");
		if (marker != null) {
			if (marker.intValue() == 1) {
				testFlag = true;
			}
		}
		marker = newAppManager.readNumberFile("isRegistrationIdInit");
		if (marker != null) {
			if (marker.intValue() == 1) {
				hasRegistrationId = true;
			}
		}

		String name = newAppManager.readStringFile("userName");
		// A missing name file keeps the empty default.
		if (name != null)
			userName = name;
	}

	/**
	 * メニュー作成.
	 */
	public Menu createOptionsMenu(Menu menu) {
		// Item ids 0 (BGM) and 1 (SE) must match the cases in onOptionsItemSelected. Each icon
		// shows the current on/off state.
		menu
				.add(0, 0, 0, "BGM Vol")
				.setIcon(
						soundManager.bgmOn ? android.R.drawable.ic_lock_silent_mode_off
								: android.R.drawable.ic_lock_silent_mode);
		menu
				.add(0, 1, 0, "SE Vol")
				.setIcon(
						soundManager.seOn ? android.R.drawable.ic_lock_silent_mode_off
								: android.R.drawable.ic_lock_silent_mode);
		return menu;
	}

	/**
	 * 端末情報を渡す.
	 */
	public void sendPlatformInfo () {
		// Sends nothing in test mode, and otherwise posts only when no stored ID was flagged.
		if (testFlag) {

		} else if (hasStoredId == false) {
			// The array alternates key and value: locale code, platform name, then the SDK level
			// as text.
			String locale =	activity.getResources().getConfiguration().locale.getLanguage().toString(); //ロケール情報
			//端末情報
			String[] value = { "local", locale, "platform", "android", "os",
					Build.VERSION.SDK_INT+"" };
			newAppManager.postPlayerDataMake(value);
		}
	}


	/**
	 * タッチフレームの当たり判定.
	 */
	public void hitTestButtons(int touchType, int touchX, int touchY) {
		TouchArea n = (TouchArea) touchList.head;

		while (n != null) {
			// The bounds are strict, so a touch exactly on an edge misses. With x=10 and width=20,
			// only touchX 11 to 29 hits.
			if (n.enabled && n.x < touchX && touchX < n.x + n.width
					&& n.y < touchY && touchY < n.y + n.height) {
				// Every enabled area under the touch records the touch type passed in: 0 down, 1
				// move, 2 up.
				n.touchState = 0;
				n.touchedButton = touchType;
				// Only a kind-0 area whose buttonId equals the touch type is marked triggered.
				if (n.buttonId == touchType && n.kind == 0) {
					n.triggered = true;
				}
			}
			n = (TouchArea) n.next;
			// Stops after one full lap of a circular list.
			if (n == touchList.head) {
				break;
			}
		}
	}

	/**
	 * タッチイベントを座標変換してキューに積む.
	 */
	public void onTouch(MotionEvent touchEvent) {
		TouchEvent touchData;
		TouchPoint2 touchPoint;
		int i;


		// Only down and pointer-down notify the scene at once. Every action is still queued below.
		switch (touchEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				scene.onPointerDown();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				scene.onPointerDown();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
		}



		touchData = new TouchEvent();

		touchData.pointerCount = touchEvent.getPointerCount();
		// Keeps the raw action, including the pointer-index bits that processTouchEvent decodes.
		touchData.action = touchEvent.getAction();

		i = 0;

		// Pointers beyond config.maxTouchPoints are dropped.
		while (i < touchData.pointerCount && i < this.config.maxTouchPoints) {
			// Maps screen pixels to game coordinates by dividing by screen.scale, then subtracting
			// the margin. With scale 2 and marginX 40, raw x 300 becomes 110. The int cast
			// truncates the result.
			touchPoint = GameController.createTouchPoint(
					(int)
							(touchEvent.getX(i) / this.screen.scale - this.screen.marginX),
					(int)
							(touchEvent.getY(i) / this.screen.scale - this.screen.marginY));
			touchData.points.add(i, touchPoint);
			i++;
		}

		// Only events with at least one point are queued.
		if (touchData.points.size() > 0) {
			touchEvents.add(touchData);
		}
	}

	/**
	 * A static queue shared by every instance, filled by onTouch and cleared in init.
	 */
	public static ArrayList touchEvents = new ArrayList();

	/**
	 * 初期化.
	 */
	public void init(Class gameClass, Activity mainActivity) {

		DebugLog.log("aaa");
		sdkVersion = Build.VERSION.SDK_INT;

		activity = mainActivity;

		packageName = activity.getPackageName();

		// Both language flags are reset, then at most one is set from the locale. Any language
		// other than "ja" or "ko" leaves both false, which selects English text.
		isKorean = false;
		isJapanese = false;

		if (activity.getResources().getConfiguration().locale
				.getLanguage().toString().equals("ja")) {
			isJapanese = true;
		}else
		if (this.activity.getResources().getConfiguration().locale
				.getLanguage().toString().equals("ko")) {
			isKorean = true;
		}




		// 画面密度取得
		{
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			DebugLog.log("test", "density="+metrics.density);
			DebugLog.log("test", "densityDpi="+metrics.densityDpi);
			DebugLog.log("test", "scaledDensity="+metrics.scaledDensity);
			DebugLog.log("test", "widthPixels="+metrics.widthPixels);
			DebugLog.log("test", "heightPixels="+metrics.heightPixels);
			DebugLog.log("test", "xDpi="+metrics.xdpi);
			DebugLog.log("test", "yDpi="+metrics.ydpi);
			// Used below: a density of 1 or less lowers shadowLevel.
			density = metrics.density;
		}


		// Billing stays null here, so the null-guarded billing calls in the lifecycle methods are
		// skipped.
		this.billingManager = null;
		hitTester = new CollisionChecker();

		this.newAppManager = new NewAppManager(this);

		screen = new FontRenderer(this);
		// Needs config to be assigned already, and scene.attachGame below needs scene.
		rankCard = new RankCard(config);

		adController = new AdManager();
		soundManager = new SoundManager();

		scene.attachGame(this);
		rankCard.bindGame(this);
		this.soundManager.init(this);
		this.adController.init(this);
		this.mainClass =  gameClass;
		this.exitDialog = null;
		this.isPaused = false;
		this.hasStoredId = false;
		this.testFlag = false;
		this.hasRegistrationId = false;
		PackageInfo packageInfo;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			if (packageInfo != null) {
				// Stores the installed versionCode. A missing package is ignored.
				this.newAppManager.saveNumber("versionCode", packageInfo.versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		{
			//Orientation
			if (config.screenWidth > config.screenHeight) {
					isLandscape = true;
					isPortrait = false;
			}
			else
			{
				isLandscape = false;
				isPortrait = true;
			}
		}
		if (density <= 1) {
			this.screen.shadowLevel = 1;
		}
		// When indexOfBrand returns -1, this overrides the density-based level with 2.
		if (newAppManager.indexOfBrand(packageName) == -1) {
			this.screen.shadowLevel = 2;
		}

		DebugLog.log("kkk", this.rootLayout, this.glView, this.renderer);
		// The root FrameLayout becomes the content view before the GL view is added to it.
		this.rootLayout = new FrameLayout(this.activity);
		this.rootLayout.setBackgroundColor(Color.rgb(0, 0, 0));
		this.rootLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.activity.setContentView(this.rootLayout);

		this.renderer = new GameRenderer();
		this.renderer.attachGame(this);
		this.glView = new GameSurfaceView(this, this.activity);
		// A GLSurfaceView needs its renderer set before it is used. onResume and onPause then
		// forward to it.
		this.glView.setRenderer(this.renderer);
		this.glView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
		this.rootLayout.addView(this.glView);
		this.rootLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));

		// Keeps the screen on, and lets the volume keys control the music stream.
		this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// One trail slot per supported pointer. processTouchEvent shifts entries only within this
		// size.
		this.touchTrails = new PointerTrail[config.maxTouchPoints];
		this.trailCounts = new int[config.maxTouchPoints];
		this.trailSizes = new int[config.maxTouchPoints];

		for (int i = 0; i < config.maxTouchPoints; i++)
		{
			touchTrails[i] = new PointerTrail();
			trailCounts[i] = 0;
			trailSizes[i] = 0;
		}

		// Clears the static queue, which outlives earlier instances.
		touchEvents.clear();

		// Needs newAppManager, which is created above.
		loadUserId();

		DebugLog.log("ttt");
		this.isActive = true;
		this.newAppManager.decodePlayerName();

		if (this.newAppManager.findInstalledPackages("jp.naver.line.android").size() > 0) {
			this.hasLineApp = true;
		}
		if (this.newAppManager.hasSendActivity("kakaolink://sendurl")) {
			this.hasKakaoLink = true;
		}
	}


	/**
	 * キューに積まれたタッチイベントを処理してシーンに渡す.
	 */
	public void processTouchEvent(TouchEvent touchData) {
		int pointerCount;
		TouchPoint2 touchPoint;
		int action;

		action = touchData.action;
		pointerCount = touchData.pointerCount;

		// Splits the pointer index out of the action bits. For example, 0x0105 gives index 1 and
		// action POINTER_DOWN (5).
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// An event whose pointer index is at or beyond maxTouchPoints is dropped entirely.
		if (pointerIndex < this.config.maxTouchPoints)
		{
			rankCard.onTouch(touchData);
			// While rankCard holds a pending touch, it takes the whole event. Pending is cleared
			// only on an up with a single pointer left.
			if (rankCard.touchPending)
			{

				if (((action == MotionEvent.ACTION_UP)||(action == MotionEvent.ACTION_POINTER_UP)) && (pointerCount == 1)) {
					rankCard.touchPending = false;
				}
				return;
			}
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// Shifts the slots from pointerIndex up by one and drops the last one, then
					// clears the slot at pointerIndex. This keeps slot i aligned with pointer i as
					// Android renumbers pointers. With max 3 and index 0, slot1 moves to slot2 and
					// slot0 to slot1.
					for (int slot = this.config.maxTouchPoints - 2; slot >= pointerIndex; slot--) {
						// The copy constructor gives each slot its own list, so slots never share
						// a list.
						touchTrails[slot + 1] = new PointerTrail(touchTrails[slot]);
						trailCounts[slot + 1] = trailCounts[slot];
						trailSizes[slot + 1] = trailSizes[slot];
					}
					touchTrails[pointerIndex].clear();
					trailCounts[pointerIndex] = 0;
					trailSizes[pointerIndex] = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					// Trail slot i follows pointer index i.
					for (int i = 0; i < pointerCount && i < this.config.maxTouchPoints; i++) {
						touchPoint = touchData.points.get(i);
						if (touchPoint == null) {
							break;
						}
						touchTrails[i].add(new PixelPoint(touchPoint.touchX, touchPoint.touchY));
						trailCounts[i]++;
						trailSizes[i]++;
						// Move hit tests use type 1.
						this.hitTestButtons(1, (int) touchPoint.touchX, (int) touchPoint.touchY);
						scene.onDrag(i, (int) touchPoint.touchX, (int) touchPoint.touchY);
					}
					return;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					touchPoint = touchData.points.get(pointerIndex);
					if (touchPoint != null) {

						// Up hit tests use type 2 before the scene receives the tap.
						this.hitTestButtons(2, (int) touchPoint.touchX, (int) touchPoint.touchY);
						scene.onTap(pointerIndex, (int) touchPoint.touchX, (int) touchPoint.touchY);

						// Shifts the higher slots down over the lifted pointer and clears the last
						// slot. With max 3 and index 0, slot1 moves to slot0, slot2 to slot1, and
						// slot2 is cleared.
						int slot = pointerIndex;
						for (; slot < this.config.maxTouchPoints -1; slot++) {
							touchTrails[slot] = new PointerTrail(touchTrails[slot + 1]);
							trailCounts[slot] = trailCounts[slot + 1];
							trailSizes[slot] = trailSizes[slot + 1];
						}
						touchTrails[slot].clear();
						trailCounts[slot] = 0;
						trailSizes[slot] = 0;
					}
					return;
				// Cancel and other actions change no trail and reach no handler.
				default:
					return;
			}
			// ACTION_DOWN / ACTION_POINTER_DOWN の共通処理
			touchPoint = touchData.points.get(pointerIndex);
			if (touchPoint != null) {
				this.touchTrails[pointerIndex].add(new PixelPoint(touchPoint.touchX, touchPoint.touchY));
				trailCounts[pointerIndex]++;
				trailSizes[pointerIndex]++;
				this.hitTestButtons(0, (int) touchPoint.touchX, (int) touchPoint.touchY);
				scene.onTouch(pointerIndex, (int) touchPoint.touchX, (int) touchPoint.touchY);
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		DebugLog.log("@@@@@ onWindowFocusChanged @@@@@");
		// Resumes only on regaining focus while inactive, so an active game is not resumed twice.
		if (hasFocus && !this.isActive) {
			this.isActive = true;
			if (this.soundManager != null) {
				this.soundManager.resume();
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-back keys return false so that the system handles them.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		else if (this.scene.touchEnabled) {
			// The back key is offered in order to the scene, to the pause state and to the ad
			// cutin. The exit dialog appears only when none of them takes it.
			this.scene.finishRequested = true;
			return true;
		} else if (this.scene.pausedFlag) {
			this.scene.resumedFlag = true;
			return true;
		} else if (this.adController != null && this.adController.finishCutin()) {
			return true;
		}else {
			if (this.soundManager != null) {
				this.soundManager.pause();
			}
			// Stays inactive while the dialog is open. Its listeners either restore the game or
			// finish the activity.
			this.isActive = false;
			String message;
			if (isJapanese) {
				message = "アプリを終了しますか？";
			} else if(isKorean) {
				message = "어플을 종료합니까?";
			}else{
				message = "Do you want to close this game?";
			}

			// The dialog is built on the UI thread through runOnUiThread.
			this.activity.runOnUiThread(new ExitDialogTask(this, message));
			return true;
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				// Flips the state and redraws the icon from the new value. The first argument
				// selects the channel: 0 for BGM, 1 for SE.
				this.soundManager.setSoundEnabled(0, !this.soundManager.bgmOn);
				item.setIcon(this.soundManager.bgmOn ? android.R.drawable.ic_lock_silent_mode_off
						: android.R.drawable.ic_lock_silent_mode);
				return true;
			case 1:
				this.soundManager.setSoundEnabled(1, !this.soundManager.seOn);
				item.setIcon(this.soundManager.seOn ? android.R.drawable.ic_lock_silent_mode_off
						: android.R.drawable.ic_lock_silent_mode);
				return true;
			default:
				return false;
		}
	}

	public Menu onPrepareOptionsMenu(Menu menu) {
		return menu;
	}

	public void onStart() {
		DebugLog.log("@@@@@ onStart @@@@@");
		// Re-reads the locale, which may have changed while the activity was stopped.
		isKorean = false;
		isJapanese = false;
		if (this.activity.getResources().getConfiguration().locale
				.getLanguage().toString().equals("ja")) {
			isJapanese = true;
		}else
		if (this.activity.getResources().getConfiguration().locale
				.getLanguage().toString().equals("ko")) {
			isKorean = true;
		}

		if (this.billingManager != null) {
			this.billingManager.onServiceReady();
		}

		if (this.adController != null) {
			// Ads are unpaused when they were paused by onStop or when no banner exists.
			if (this.adController.adsPaused || !this.adController.hasBanner())
			{
				this.adController.setAdPause(false);
			}
		}

		sendPlatformInfo();
		newAppManager.recordBootTime();
		if (!newAppManager.isIconVisible()) {
			newAppManager.hideNewAppIcon();
		}
		if (config.loadingEnabled)
			this.newAppManager.loadOtherValues();

		this.isActive = true;
		this.isStopped = false;
		this.scene.onGameStart();
	}

	public void onResume() {
		DebugLog.log("@@@@@ onResume @@@@@");
		// GLSurfaceView must receive the activity's resume and pause.
		glView.onResume();
		if (this.adController != null) {
			this.adController.startAdLoading();
		}
	}

	public void onPause() {
		DebugLog.log("@@@@@ onPause @@@@@");
		glView.onPause();
		this.isActive = false;
		if (this.soundManager != null) {
			this.soundManager.pause();
		}
		if (this.adController != null) {
			this.adController.stopAdLoading();
		}
	}

	public void onStop() {
		DebugLog.log("@@@@@ onStop @@@@@");
		// Pauses sound only if onPause or the exit path has not already done so.
		if (this.isActive) {
			this.isActive = false;
			if (this.soundManager != null) {
				this.soundManager.pause();
			}
		}
		if (this.billingManager != null) {
			this.billingManager.onStop();
		}
		if (this.adController != null) {
			this.adController.adsPaused = true;
			this.adController.refreshBanners();
		}

		if(!hasStoredId && !config.skipBootTime)
		{
			String[] values = {
					"bootTime", bootTimestamp
			};
			this.newAppManager.postPlayerDataUpdate(values);
		}
		this.scene.onGameStop();
		// Dismisses an exit dialog that is still showing when the activity stops.
		if (this.exitDialog != null) {
			this.exitDialog.dismiss();
		}
		this.newAppManager.hideLoading();
		this.isStopped = true;
	}

	public void onDestroy() {
		DebugLog.log("@@@@@ onDestroy @@@@@");
		if (this.adController != null) {
			this.adController.endAds();
		}
		if (this.billingManager != null) {
			this.billingManager.dispose();
		}
		if (this.soundManager != null) {
			this.soundManager.release();
		}
	}
}
