package selvevik.app.slashHero;

import jp.obdeTia.GameController;
import jp.obdeTia.TouchPoint2;
import jp.obdeTia.RankingScreen;
import jp.brironor.GameScreen;

public class BattleScene extends RankingScreen {

	float baseX;
	float baseY;
	int depth;
	boolean grabbed;
	int ammo;
	boolean finished;
	int heat;
	int comboCount;
	float aimAngle;
	float aimLimit;
	float aimAngle2;
	float attackRange;
	float buttonAngle;
	boolean hasTarget;
	boolean introDone;
	boolean airborne;
	float rotationRight;
	int comboStep;
	int enemyCount;
	int currentIndex;
	Particle[] particles;
	int frameCounter;
	int entryCount;
	int comboCount2;
	TouchPoint2 playerPos;
	int escapeStep;
	int gameMode;
	float camX;
	float camY;
	float startX;
	float startY;
	int focusTimer;
	int bestScore;
	int level;
	int difficulty;
	float gaugeFill;
	float gaugeRate;
	float glowAlpha;
	float glowRadius;
	float angleSpread;
	float anchorX;
	float anchorY;
	int bossPhase;
	boolean bonusMode;
	int charge;
	boolean cleared;
	float shakeX;
	float shakeY;
	int finaleTimer;
	boolean idle;
	boolean paused;
	int hitStreak;
	boolean armed;
	boolean bossBattle;
	boolean touching;
	int pageIndex;
	float slashAngle;
	boolean gameOver;
	boolean soundOn;
	float slashLength;
	float swordX;
	int chainIndex;
	int fadePhase;
	int score;
	int highScore;
	int stageTimer;
	int spawnTimer;
	float swordY;
	float scrollX;
	float scrollY;
	float zoom;
	int waveIndex;
	int killCount;
	int coinCount;
	int menuIndex;
	boolean newRecord;
	int menuTimer;
	int hp;
	int maxHp;
	int damageTimer;
	int invincibleTimer;
	boolean slashing;
	int slashCount;
	int targetIndex;
	float fallSpeed;
	int resultTimer;
	boolean stageClear;
	boolean menuOpen;
	int titleTimer;
	float jumpPower;
	float flashAlpha;
	public GameScreen state;
	int offsetX2;
	int offsetY2;
	boolean breathingEnabled;
	int cooldown2;
	boolean active;
	Projectile[] effects;
	boolean effectCount;
	EnemyGroup[] buttons;
	int buttonWidth;
	int buttonHeight;
	int bulletLimit;
	int speedMultiplier;
	int level2;
	int ammoPercent;
	int heatStep;
	int currentStage;
	boolean enabled;
	EnemyGroup[] enemies;
	float[][][] grid/* grid[2][7][5] */;
	int flashCount;
	float maxRadius;
	float offsetX3;
	float offsetY3;
	float alertTimer;
	int lastHitIndex;
	boolean alive;
	boolean bossMode;
	boolean enraged;
	int focusIndex;
	int activeSlot;
	int anchorIndex;
	int bounceTimer;
	boolean falling;
	TouchPoint2 headPos;
	TouchPoint2 rightStick;
	int baseY2;
	int lastGauge;
	int delay;
	int bonusDuration;
	float anchorScreenX;
	float anchorScreenY;
	int pushSpeed;
	boolean isHardMode;
	int[] counters;
	int healthPercent;
	int comboTimer;
	Effect[] effectList;
	Debris[] debris;
	Bonus[] bodies;
	int bonusTier;
	int alphaC;
	int alphaA;
	int alphaB;
	int lingerTimer;
	int fadeSpeed;
	float[][] gridCells;
	int gridSize;
	float rainSpeed;
	int direction;
	int releaseCount;

	static final int[] comboDamageTable/* comboDamageTable[34] */ = { 0, 0, 0, 0,
	100, 100, 50, 20, 10, 8, 7, 6,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5, 5, 5, 5,
	10, 20, 40, 50, 100, 100 };

	static final int[] comboDamageTableB/* comboDamageTableB[39] */ = { 0, 0, 0, 0,
	100, 100, 50, 20, 10, 8, 7, 6,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5,
	10, 20, 40, 50, 100, 100 };

	static final int[] delaysSpecial/* delaysSpecial[75] */ = { 0, 0, 0, 0,
	100, 100, 50, 20, 10, 8, 7, 6,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5, 5, 5, 5,
	4, 4, 4, 4, 4,
	3, 3, 3, 3, 3, 3, 3,
	2, 2, 2, 2, 2, 2, 2, 2,
	1, 1, 1, 1, 1, 1, 1, 1,
	1, 1, 1, 1, 1, 1, 1,
	0, 0, 0, 0, 0, 0,
	10, 20, 40, 50, 100, 100 };

	static final int[] delaysRecover/* delaysRecover[29] */ = { 0, 0, 0, 0,
	100, 100, 50, 20, 10, 8, 7, 6,
	5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
	10, 20, 40, 50, 100, 100 };

	static final int[] angleStepTable/* angleStepTable[34] */ = { 100, 100, 100,
	100, 0, 0, 0, 0, 1, 2, 4, 6,
	10, 14, 18, 22, 26, 30, 34, 38,
	42, 46, 50, 54, 58, 62, 65, 70,
	75, 80, 85, 90, 95, 100 };

	static final int[] angleStepTableB/* angleStepTableB[34] */ = { 100, 100, 100,
	0, 0, 0, 0, 0, 1, 2, 4, 6,
	10, 14, 18, 22, 26, 30, 34, 38,
	42, 46, 50, 54, 58, 62, 65, 70,
	75, 80, 85, 90, 95, 100 };

	static final int[] barWidthTable/* barWidthTable[28] */ = { 0, 0, 0, 0, 0,
	0, 0, 0, 0, 0, 0, 0, 0,
	0, 0, 8, 16, 24, 32, 40,
	48, 56, 64, 72, 80, 88, 96, 100 };

	static final int[] frameSequence/* frameSequence[28] */ = { 27, 27, 28, 28, 29,
	29, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32,
	33, 33, 33, 33, 34, 35, 35, 35, 35, 35, 35, 35 };

	static final int[][] iconOffsets/* iconOffsets[9][2] */ = { { 26, 31 }, { 20, 23 }, { 119, 111 },
	{ 141, 132 }, { 164, 121 }, { 153, 117 }, { 145, 118 }, { 94, 120 }, { 96, 120 } };

	static final int[] frameDelayTable/* frameDelayTable[34] */ = { 0, 0, 0, 0, 22, 22,
	22, 23, 23, 23, 23, 24, 24, 24, 24, 24, 25, 25, 25, 25, 25, 25, 25, 26,
	26, 26, 26, 26, 26, 26, 26, 26, 26, 0 };

	static final float[] digitWidths/* digitWidths[25] */ = { 10.0f, 29.0f, 34.0f,
	37.0f, 39.0f, 40.0f, 41.0f, 42.0f, 42.5f, 43.0f,
	43.5f, 44.0f, 44.5f, 45.0f, 45.5f, 46.0f, 46.0f, 46.5f,
	46.5f, 47.0f, 47.0f, 47.5f, 47.5f, 48.0f, 48.0f };

	static final int[][] colorPalettePresets/* colorPalettePresets[5][] */ = {
	{ 0, 0, 0 }, { 0, 128, 255 },
	{ 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };

	static final int[][] paletteColors/* paletteColors[27][] */ = {
			{ 128, 0, 255 }, { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 },
			{ 219, 128, 255 }, { 0, 255, 0 }, { 255, 0, 0 }, { 0, 0, 255 },
			{ 255, 0, 255 }, { 192, 255, 0 }, { 0, 0, 0 }, { 255, 185, 0 },
			{ 32, 0, 255 }, { 64, 0, 255 }, { 96, 0, 255 }, { 0, 63, 191 },
			{ 0, 127, 127 }, { 0, 191, 63 }, { 213, 170, 85 }, { 234, 85, 170 },
			{ 255, 255, 212 }, { 255, 255, 170 }, { 255, 255, 127 }, { 255, 255, 85 },
			{ 255, 255, 42 }, { 213, 255, 85 }, { 170, 255, 170 } };

	public BattleScene() {
		// Fields not set here keep Java defaults of 0, false or null; several indices and timers
		// start at -1 rather than 0, and the arrays created here hold only null slots until
		// filled.
		state = null;
		offsetX2 = 0;
		offsetY2 = 0;
		breathingEnabled = false;
		cooldown2 = 0;
		active = true;
		effects = new Projectile[8];
		effectCount = false;
		buttons = new EnemyGroup[3];
		buttonWidth = 20;
		buttonHeight = 10;
		bulletLimit = 10;
		speedMultiplier = 1;
		level2 = 1;
		ammoPercent = 80;
		heatStep = 4;
		currentStage = -1;
		enabled = true;
		enemies = new EnemyGroup[20];
		grid = new float[2][7][5];
		flashCount = 10;
		maxRadius = 491.0f;
		offsetX3 = 32.0f;
		offsetY3 = -28.0f;
		alertTimer = -1.0f;
		lastHitIndex = -1;
		alive = false;
		bossMode = false;
		enraged = false;
		focusIndex = -1;
		activeSlot = -1;
		anchorIndex = -1;
		bounceTimer = -1;
		falling = false;
		headPos = GameController.createTouchPoint(0.0f, 0.0f);
		rightStick = GameController.createTouchPoint(0.0f, 0.0f);
		baseY2 = 50;
		lastGauge = -1;
		delay = 30;
		bonusDuration = -1;
		anchorScreenX = 32.0f;
		anchorScreenY = 320.0f;
		pushSpeed = 0;
		isHardMode = false;
		counters = new int[4];
		healthPercent = 100;
		comboTimer = 0;
		effectList = new Effect[30];
		debris = new Debris[5];
		bodies = new Bonus[5];
		bonusTier = 0;
		alphaC = 255;
		alphaA = 0;
		alphaB = 0;
		lingerTimer = 0;
		fadeSpeed = 24;
		gridCells = new float[45][7];
		gridSize = 20;
		rainSpeed = 5.0f;
		direction = 0;
		releaseCount = 0;
	}

	// Draws the number digit by digit in two passes (white first, then the given colour shifted by
	// scale); the result depends on align: width for "0", end position for "1", half width otherwise.
	float drawNumber(int number, float x, float y, String align, float scale, int r, int g, int b, int maxScale) {
		// This counts the characters of the decimal text, so 0 gives a count of one and draws a
		// single zero sprite.
		int digitCount = ("" + number).length();
		float offsetX4 = 0.0f;
		int value = 0;
		int spacing = 0;
		int red = 0;
		int green = 0;
		int blue = 0;
		int alpha = 0;
		for (int pass = 0; pass < 2; pass++) {
			if (pass == 0) {
				spacing = 0;
				red = 255;
				green = 255;
				blue = 255;
				renderer.setBlendMode(1);
				// Both passes use maxScale as alpha; only the colour, blend mode, sprite range and
				// offset differ between them.
				alpha = maxScale;
			}
			if (pass == 1) {
				renderer.setBlendMode(0);
				alpha = maxScale;
				blue = b;
				green = g;
				red = r;
				// Here spacing is an index offset into sprite set 6: the second pass draws sprites
				// 12 to 21 instead of 0 to 9.
				spacing = 12;
			}
			renderer.setColor((float) red, (float) green, (float) blue, (float) alpha);
			for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
				if (digitIndex == 0) {
					value = number;
				} else {
					// Integer division drops the digit just drawn, so value % 10 below yields the
					// next one.
					value /= 10;
				}
				// align is compared with equals, so callers must not pass null.
				if (align.equals("0")) {
					// Digits are taken least significant first, so (digitCount - digitIndex - 1)
					// places each one left of the previous; for 472 the 2 goes two steps right and
					// the 4 sits at offset 0.
					offsetX4 = (digitCount - digitIndex - 1) * GameScreen.spriteRegions[6][0][2] / 2 * scale;
				}
				if (align.equals("1")) {
					// Shifts the whole run left by its full width so the last digit ends at x,
					// which right-aligns the number; each step is half the width of sprite 0 times
					// scale.
					offsetX4 = (digitCount - digitIndex - 1) * GameScreen.spriteRegions[6][0][2] / 2 * scale - GameScreen.spriteRegions[6][0][2] * digitCount / 2 * scale;
				}
				if (align.equals("2")) {
					// Shifts left by half the run's width to centre on x; three digits with a
					// sprite width of 40 at scale 1 step 20 apart and span x-30 to x+30.
					offsetX4 = (digitCount - digitIndex - 1) * GameScreen.spriteRegions[6][0][2] / 2 * scale - GameScreen.spriteRegions[6][0][2] * digitCount / 2 / 2 * scale;
				}
				// The second pass lands scale units right of the first, and the same amount lower
				// on the next line.
				float drawX = x + offsetX4 + pass * scale;

				float drawY = pass * scale + y;
				state.drawSprite(0, 6, value % 10 + spacing, drawX, drawY, GameScreen.spriteRegions[6][value % 10 + spacing][2] / 2 * scale, GameScreen.spriteRegions[6][value % 10 + spacing][3] / 2 * scale);
			}
		}
		if (align.equals("0")) {
			return GameScreen.spriteRegions[6][0][2] * digitCount / 2 * scale;
		}
		if (align.equals("1")) {
			// offsetX4 still holds the value from the last, most significant digit, so this is the
			// left edge of the right-aligned number.
			return x + offsetX4;
		}
		return GameScreen.spriteRegions[6][0][2] * digitCount / 2 / 2 * scale;
	}

}
