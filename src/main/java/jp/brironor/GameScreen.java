package jp.brironor;

import play_billing.purchase.PurchaseManager;
import selvevik.app.slashHero.BattleScene;
import selvevik.app.slashHero.GameAssets;

/**
 * The game's controller: the stage, scores and scene flags shared with the battle (statics), and
 * the hooks the battle scene calls. The battle scene creates it and hands itself in.
 */
public class GameScreen {
	public static int currentStage;
	public static int frameIndex;
	public static int currentLevel2;
	public static boolean frozen;
	public static int fadeAlpha2;
	public static int[][] bestScoreTable2 = new int[3][5];
	public static int rankCount;
	public static int[][] hitBoxes;
	public static int[][] itemBounds;
	public static ProductInfo[] buttons;
	public static int[] columnOrder;
	public static int[] colorGreen = new int[2];
	public static int[] colorBlue = new int[2];
	public static int bonusD, bonusA3, bonusB3, bonusC2;
	public static int dropAlpha;
	public static boolean hudHidden;
	public static int frameCount, animTimer;
	public static float fallX, fallY;
	public static boolean muted;
	/**
	 * Regions (x, y, width, height) of GameAssets' sheet. Set 6: digits 0-9 for the white pass
	 * and 12-21 for the coloured pass of BattleScene.drawNumber, and 48 the hill.
	 */
	public static int[][][] spriteRegions = new int[7][][];
	static {
		spriteRegions[6] = new int[49][];
		for (int i = 0; i < 48; i++) {
			spriteRegions[6][i] = new int[] {i % 8 * 32, i / 8 * 48, 30, 46};
		}
		spriteRegions[6][48] = new int[] {0, 288, 512, 200};
	}

	/** Best scores of the normal, HELL and S.HELL stages. */
	public int bestScoreA, bestScoreB, autoSaveTimer;
	public int currentScore;
	public int bestRecord;
	BattleScene scene;

	public GameScreen(BattleScene scene) {
		this.scene = scene;
	}

	public void drawSprite(int sheet, int set, int index, float x, float y, float width, float height) {
		int[] region = spriteRegions[set][index];
		if (GameAssets.sheets[sheet] != null) {
			scene.painter.drawSpriteRegion(GameAssets.sheets[sheet], x, y, width, height, region[0], region[1], region[2], region[3]);
		}
	}

	/**
	 * Stocks the store with the product table (buttons): each product's key and the code that a
	 * purchase saves.
	 */
	public void setupStore(PurchaseManager store) {
		store.productIds = new String[buttons.length];
		store.purchaseStates = new int[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			store.productIds[i] = buttons[i].text;
			store.purchaseStates[i] = buttons[i].index;
		}
		store.productCount = buttons.length;
	}

	/**
	 * Runs at the end of BattleScene.finishSplash, once the scene's texture arrays exist: loads
	 * them, reads the store's saved state, does the battle's one-time setup and starts the demo run.
	 */
	public void initScene() {
		scene.game.billingManager.initializeState();
		scene.createAndDataInfo(scene.iconTextures, scene.iconTextures.length, "slash_icon");
		scene.createAndDataInfo(scene.rankTextures, scene.rankTextures.length, "slash_rank");
		scene.onPause();
		scene.onResume();
	}

	/**
	 * The per-frame hook (BattleScene.onStop): counts the frame, steps the battle and draws it.
	 */
	public void updateGame() {
		frameCount++;
		animTimer++;
		scene.onDestroy();
		scene.drawBattle();
	}

	// Hooks the scene forwards (lifecycle, ranking, shop, tweet reward); the controller's
	// progress, shop and dialogs behind them are not part of the battle.
	public void refreshLayout() {
	}

	public void restartGame() {
	}

	public void onPauseHook() {
	}

	public void onResumeHook() {
	}

	public void openEndlessMode() {
	}

	public boolean handleTweetReward(String text) {
		return false;
	}

	public void selectStage(String productId, int index) {
	}

	public void resetFlags() {
	}
}
