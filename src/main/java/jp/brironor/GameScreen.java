package jp.brironor;

import android.os.Handler;
import android.os.Looper;

import jp.obdeTia.ExtendedDataInputStream;
import jp.obdeTia.GameController;
import jp.obdeTia.NewAppManager;
import jp.obdeTia.PixelPoint;
import play_billing.purchase.ItemInfo;
import play_billing.purchase.PurchaseManager;
import selvevik.app.slashHero.BattleScene;
import selvevik.app.slashHero.GameAssets;

/**
 * The game's controller: the stage, scores and scene flags shared with the battle (statics), and
 * the hooks the battle scene calls. The battle scene creates it and hands itself in. It also keeps
 * the saved progress, the stage unlocks, the game over (continue offer, ranking, next run), the
 * shop and the prompts.
 */
public class GameScreen
{
	public static int currentStage;
	public static int backgroundScroll;
	public static int runEnd;
	public static boolean frozen;
	public static int runPhase;
	public static int[][] scoreGoals = new int[3][5];
	public static int rankCount;
	public static int[][] hitBoxes;
	public static int[][] itemBounds;
	public static ProductInfo[] buttons;
	public static int[] columnOrder;
	public static int[] colorGreen = new int[2];
	public static int[] colorBlue = new int[2];
	public static int whiteoutAlpha, whiteoutRed, whiteoutGreen, whiteoutBlue;
	public static int dropAlpha;
	public static boolean hudHidden;
	public static int frameCount, animTimer;
	public static float fallX, fallY;
	public static boolean muted;
	/**
	 * Regions (x, y, width, height) of GameAssets' sheet. Set 0: the stage choice's buttons
	 * (hitBoxes' sprites). Set 6: digits 0-9 for the white pass and 12-21 for the coloured pass of
	 * BattleScene.drawNumber, and 48 the hill.
	 */
	public static int[][][] spriteRegions = new int[7][][];
	static
	{
		spriteRegions[0] = new int[7][];
		for ( int i = 0; i < 7; i++ )
		{
			spriteRegions[0][i] = new int[] {258 + i % 4 * 64, 2 + i / 4 * 32, 60, 28};
		}
		spriteRegions[6] = new int[49][];
		for ( int i = 0; i < 48; i++ )
		{
			spriteRegions[6][i] = new int[] {i % 8 * 32, i / 8 * 48, 30, 46};
		}
		spriteRegions[6][48] = new int[] {0, 288, 512, 200};
	}

	/** Best scores of the normal, HELL and S.HELL stages. */
	public int bestScoreA, bestScoreB, bestScoreC;
	public int currentScore;
	public int bestRecord;
	BattleScene scene;
	/** The game, its save files and dialogs, the stage menu and the game's assets (set by initScene). */
	public GameController config;
	public NewAppManager dataStore;
	public StageMenu renderer;
	public GameAssets assets;
	/**
	 * Saved counters: the ranking request's state (-1 never, 1 later, 10 done), the run count at
	 * which the follow prompt shows next (-1 never), the review unlock of HELL and S.HELL (100),
	 * runs left without prompts, and the bonus continue (1 once earned).
	 */
	public int rankingRequest, followPromptRun = 10, chainCount2, sMilestone, dialogDelay, bonusEnabled;
	/** Set by OK on the continue offer: the fallen run goes on. */
	public boolean paused;
	/** The shop list's first shown row and its chosen row. */
	public int shopTopRow, cursorPos;
	/** Continue hearts owned, continues left in this run, and the shop waiting for its prices. */
	int hearts, continues;
	boolean shopWaiting;
	/** The stage choice shows from the start of a run until a tap that hits none of its buttons. */
	boolean choosing;
	/** The game over: -1 running, 0.. frames since the fall, -2 ranking, -3 continue offer open. */
	int overTimer = -1;
	static final int FALL_FRAMES = 45;
	/** Save files of the progress, in the order of progress(). */
	static final String[] SAVED = { "bestScoreA", "bestScoreB", "bestScoreC", "bonusRequest", "bonusCount2",
			"chainCount2", "sMilestone", "dialogDelay", "bonusEnabled" };

	public GameScreen(BattleScene scene)
	{
		this.scene = scene;
	}

	public void drawSprite(int sheet, int set, int index, float x, float y, float width, float height)
	{
		int[] region = spriteRegions[set][index];
		if ( GameAssets.sheets[sheet] != null )
		{
			scene.painter.drawSpriteRegion(GameAssets.sheets[sheet], x, y, width, height, region[0], region[1], region[2], region[3]);
		}
	}

	/**
	 * Stocks the store with the product table (buttons): each product's key and the code that a
	 * purchase saves.
	 */
	public void setupStore(PurchaseManager store)
	{
		store.productIds = new String[buttons.length];
		store.purchaseStates = new int[buttons.length];
		for ( int i = 0; i < buttons.length; i++ )
		{
			store.productIds[i] = buttons[i].text;
			store.purchaseStates[i] = buttons[i].index;
		}
		store.productCount = buttons.length;
	}

	/**
	 * Runs at the end of BattleScene.finishSplash, once the scene's texture arrays exist: reads the
	 * store's and the game's saved state, loads the textures, does the battle's one-time setup,
	 * opens what was unlocked and starts the demo run.
	 */
	public void initScene()
	{
		config = scene.game;
		dataStore = scene.newAppManager;
		assets = new GameAssets(config);
		renderer = new StageMenu(this);
		config.billingManager.initializeState();
		loadProgress();
		scene.createBitmapSet(scene.iconTextures, scene.iconTextures.length, "slash_icon");
		scene.createBitmapSet(scene.rankTextures, scene.rankTextures.length, "slash_rank");
		scene.onPause();
		refreshLayout();
		startRun();
	}

	/** Saves the best scores, the prompts' counters and the review unlocks. */
	public void saveProgress()
	{
		int[] values = progress();
		for ( int i = 0; i < SAVED.length; i++ )
			dataStore.saveNumber(SAVED[i], values[i]);
	}

	int[] progress()
	{
		return new int[] { bestScoreA, bestScoreB, bestScoreC, rankingRequest, followPromptRun, chainCount2, sMilestone,
				dialogDelay, bonusEnabled };
	}

	/**
	 * Reads the saved progress. A value whose file fails its check keeps its default, and the first
	 * such value (its place in SAVED, from 1) is reported to the server as broken data.
	 */
	void loadProgress()
	{
		int[] values = progress();
		int broken = 0;
		for ( int i = 0; i < SAVED.length; i++ )
		{
			ExtendedDataInputStream in = dataStore.openReader(SAVED[i]);
			if ( in == null )
				continue;
			Number number = dataStore.readNumber(in);
			if ( number == null || in.flag )
			{
				if ( broken == 0 )
					broken = i + 1;
			} else
				values[i] = number.intValue();
			dataStore.closeReader(in);
		}
		bestScoreA = values[0];
		bestScoreB = values[1];
		bestScoreC = values[2];
		rankingRequest = values[3];
		followPromptRun = values[4];
		chainCount2 = values[5];
		sMilestone = values[6];
		dialogDelay = values[7];
		bonusEnabled = values[8];
		for ( int i = 0; i < 3; i++ )
			scene.scores[i] = best(i);
		if ( broken > 0 )
			config.activity.runOnUiThread(new BreakDataSender(this, broken));
	}

	int best(int stage)
	{
		return stage == 0 ? bestScoreA : stage == 1 ? bestScoreB : bestScoreC;
	}

	/** Opens HELL (the renderer's slot 1). */
	public void unlockStageOne()
	{
		renderer.slots[1] = config.config.modeNames[1];
	}

	/** Opens S.HELL (slot 2). */
	public void unlockStageTwo()
	{
		renderer.slots[2] = config.config.modeNames[2];
	}

	/**
	 * Starts a run of the current stage with its continues (the hearts owned and the bonus).
	 */
	void startRun()
	{
		bestRecord = best(currentStage);
		continues = hearts + bonusEnabled;
		overTimer = -1;
		choosing = true;
		scene.onResume();
	}

	/**
	 * The per-frame hook (BattleScene.onGameFrame): counts the frame, steps the battle and draws it,
	 * then follows the opening, the shop's price fetch and the game over (a fall or the finale).
	 */
	public void updateGame()
	{
		frameCount++;
		animTimer++;
		if ( assets.reloadPending )
		{
			assets.reloadPending = false;
			scene.loadCachedBitmaps(1, GameAssets.sheets, -1);
		}
		scene.onDestroy();
		scene.drawBattle();
		for ( int i = 0; choosing && i < hitBoxes.length; i++ )
		{
			// A row of hitBoxes: sheet, sprite while open, sprite while locked, and minus the
			// button's width and height, around its centre. Rows 0-2 are the stages, row 3 the shop.
			int[] row = hitBoxes[i];
			boolean open = i == 3 || renderer.slots[i] != null;
			drawSprite(row[0], 0, open ? row[1] : row[2], buttonX(i) + row[3] / 2, buttonY() + row[4] / 2, -row[3], -row[4]);
			scene.painter.drawText(i == 3 ? "SHOP" : config.config.modeNames[i], buttonX(i), buttonY() - 10, 1);
		}
		// The blade has landed (its hold, 25 frames once the record meets the stage's fifth goal,
		// else 50, then 15 frames of drop): the run goes to the battle.
		if ( runPhase == 3 && scene.openingTimer >= (scoreGoals[currentStage][4] <= bestRecord ? 25 : 50) + 14 )
			runPhase = 1;
		PurchaseManager store = config.billingManager;
		if ( shopWaiting && (store.priceFetchFailed || pricesFetched(store)) )
		{
			shopWaiting = false;
			if ( store.priceFetchFailed )
			{
				config.activity.runOnUiThread(new NetworkErrorDialog(this));
			} else
			{
				dataStore.hideLoading();
				show(new ShopListener(this));
			}
		}
		if ( overTimer == -1 && runEnd == 1 )
			overTimer = 0;
		// The finale's whiteout has faded: the run ends as cleared, with no continue (nothing fell).
		if ( overTimer == -1 && runEnd == 2 && whiteoutAlpha == 0 && !dataStore.busy )
		{
			continues = 0;
			endRun();
		}
		if ( overTimer >= 0 && ++overTimer > FALL_FRAMES && !dataStore.busy )
			endRun();
		else if ( overTimer == -3 && !dataStore.busy )
		{
			if ( paused )
			{
				// The continue: the battle frozen at the fall goes on.
				paused = false;
				continues--;
				overTimer = -1;
				frozen = true;
				scene.onResume();
				frozen = false;
			} else
				openRanking();
		}
	}

	/**
	 * The run is over (a fall or the finale): its score is kept as the stage's best when higher and
	 * saved; then the continue offer while continues are left, else the stage's ranking.
	 */
	void endRun()
	{
		int best = Math.max(best(currentStage), currentScore);
		if ( currentStage == 0 )
			bestScoreA = best;
		else if ( currentStage == 1 )
			bestScoreB = best;
		else
			bestScoreC = best;
		bestRecord = best;
		saveProgress();
		if ( continues > 0 )
		{
			overTimer = -3;
			show(new MessageDialog(this, "CONTINUE?", text(continues + " continue(s) left", "コンティニューあと" + continues + "回")));
		} else
			openRanking();
	}

	/** Submits the stage's best score to its ranking board and opens it. */
	void openRanking()
	{
		overTimer = -2;
		scene.scores[currentStage] = best(currentStage);
		dataStore.loadRanking(currentStage, true, false);
	}

	/**
	 * Marks a dialog of this package open and shows it on the UI thread once that is free: a
	 * dialog's button that leads here clears busy after its call returns, so it is marked again.
	 */
	void show(final Runnable dialog)
	{
		dataStore.busy = true;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				dataStore.busy = true;
				dialog.run();
			}
		});
	}

	static String text(String en, String ja)
	{
		return GameController.isJapanese ? ja : en;
	}

	/** Whether the price fetch has answered: a product on sale has its price. */
	static boolean pricesFetched(PurchaseManager store)
	{
		for ( int i = 0; i < store.productCount; i++ )
		{
			ItemInfo item = (ItemInfo) store.productsById.get(store.productIds[i]);
			if ( item.active && item.price >= 0 )
				return true;
		}
		return false;
	}

	/**
	 * The purchase state changed (scene.onStart, which handleCanceledPurchases calls, and each
	 * purchase): opens the stages that the review or a product's contents (itemBounds: 0 HELL, 1
	 * S.HELL, 2 no ads, 3 a continue heart) unlock, ends the ads, and counts the hearts.
	 */
	public void refreshLayout()
	{
		if ( renderer == null )
			return;
		renderer.slots[1] = renderer.slots[2] = null;
		hearts = 0;
		if ( chainCount2 >= 100 )
			unlockStageOne();
		if ( sMilestone >= 100 )
			unlockStageTwo();
		boolean[] bought = config.billingManager.purchasedFlags;
		for ( int i = 0; i < bought.length; i++ )
			for ( int k = 1; bought[i] && k <= itemBounds[i][0]; k++ )
			{
				if ( itemBounds[i][k] == 0 )
					unlockStageOne();
				else if ( itemBounds[i][k] == 1 )
					unlockStageTwo();
				else if ( itemBounds[i][k] == 2 )
					config.adController.endAds();
				else if ( itemBounds[i][k] == 3 )
					hearts++;
			}
	}

	/**
	 * The ranking closed: the next run plays the stage of the board shown last (a locked one
	 * offers its unlock, and the current stage is played). Then at most one prompt, unless a
	 * review asked for quiet runs: the follow prompt, then every tenth run the ranking request.
	 */
	public void restartGame()
	{
		dataStore.showNewAppBanner();
		int page = scene.currentPage >= 0 && scene.currentPage < 3 ? scene.currentPage : currentStage;
		renderer.selectSlot(page);
		if ( renderer.slots[page] == null )
			renderer.selectSlot(currentStage);
		if ( dataStore.busy )
			return;
		int runs = scene.rankViewCount;
		if ( dialogDelay > 0 )
		{
			dialogDelay--;
			saveProgress();
		} else if ( followPromptRun >= 0 && runs >= followPromptRun )
		{
			show(new ThreeButtonDialog(this, "Twitter", text("Follow us on Twitter!", "Twitterでフォローしてね！"),
					text("Never", "もう表示しない"), text("Later", "あとで"), text("Follow", "フォローする")));
		} else if ( rankingRequest >= 0 && runs % 10 == 0 )
		{
			String title = text("RANKING", "ランキング");
			String message = text("Aim for the top of the ranking and win a rank card!", "ランキング上位でランクカードをゲットしよう！");
			if ( rankingRequest == 0 )
				dataStore.showDialog(new PurchaseTask(this, title, message, text("Challenge", "挑戦する"), text("Later", "あとで"), null));
			else if ( rankingRequest < 10 )
				dataStore.showDialog(new ErrorRecoveryTask(this, title, message, null, text("Challenge", "挑戦する"), text("Never", "もう表示しない")));
			else
				dataStore.showDialog(new StateResetTask(this, title, message, text("Never", "もう表示しない"), text("Later", "あとで"), null));
		}
	}

	/**
	 * A locked stage was chosen: the review unlock while no review has unlocked a stage yet, else
	 * the way to the shop.
	 */
	void offerUnlock(int stage)
	{
		String name = config.config.modeNames[stage];
		if ( chainCount2 < 100 && sMilestone < 100 )
			show(new CheckoutDialog(this, name, text("Write a review to unlock " + name + "!", "レビューを書いて" + name + "を解放しよう！"),
					text("Later", "あとで"), text("Review", "レビューする"), stage - 1));
		else
			show(new TwoButtonDialog(this, name, text(name + " is sold in the shop. Go to the shop?", name + "はショップで解放できます。ショップへ行きますか？"),
					text("Later", "あとで"), text("Shop", "ショップへ")));
	}

	/**
	 * The shop: handles cancelled purchases, fetches the prices (the list shows once they are in,
	 * the network-error dialog if the fetch fails).
	 */
	public void enterShop()
	{
		PurchaseManager store = config.billingManager;
		if ( store.cancelPending )
			store.handleCanceledPurchases();
		dataStore.showLoading();
		store.syncPurchases();
		shopWaiting = true;
	}

	/** The activity stops: the progress is saved. */
	public void onPauseHook()
	{
		if ( dataStore != null )
			saveProgress();
	}

	/** The activity starts: purchases cancelled meanwhile are locked again. */
	public void onResumeHook()
	{
		if ( config != null && config.billingManager.cancelPending )
			config.billingManager.handleCanceledPurchases();
	}

	/** A newly earned rank card was closed: on the normal stage, the invitation to HELL. */
	public void openEndlessMode()
	{
		if ( currentStage == 0 && !dataStore.busy )
			dataStore.showDialog(new ShopRetryTask(this, config.config.modeNames[1], text("Try the endless HELL MODE?", "エンドレスなジゴク!!モードに挑戦する？"),
					text("Play", "遊ぶ"), text("Later", "あとで"), null));
	}

	/**
	 * A tweet (TweetTask's "twitter" or "twitterImage"): the first one earns the bonus continue.
	 * True when it was earned now.
	 */
	public boolean handleTweetReward(String text)
	{
		if ( bonusEnabled != 0 )
			return false;
		bonusEnabled = 1;
		continues++;
		saveProgress();
		return true;
	}

	/** A purchase was made (markPurchased, through the scene's onTextEvent): its contents are opened. */
	public void selectStage(String productId, int index)
	{
		refreshLayout();
	}

	/**
	 * A tap (touch up): on a fallen run it skips the rest of the fall. On the stage choice, a stage
	 * is played (a locked one offers its unlock) and the shop opens; a tap beside them hides them.
	 */
	public void handleTap()
	{
		if ( overTimer >= 0 )
			overTimer = FALL_FRAMES;
		if ( !choosing || config.touchTrails[0].isEmpty() )
			return;
		PixelPoint touch = config.touchTrails[0].get(0);
		for ( int i = 0; i < hitBoxes.length; i++ )
		{
			if ( Math.abs(touch.pixelX - buttonX(i)) * 2 < -hitBoxes[i][3] && Math.abs(touch.pixelY - buttonY()) * 2 < -hitBoxes[i][4] )
			{
				if ( i == 3 )
					enterShop();
				else
					renderer.selectSlot(i);
				return;
			}
		}
		choosing = false;
	}

	/** The stage choice's buttons stand in a row along the bottom, centred. */
	static int buttonX(int row)
	{
		return GameController.screenWidth / 2 + (row * 2 - 3) * 60;
	}

	static int buttonY()
	{
		return GameController.screenHeight - 40;
	}
}
