/*
 * Runs a one-tap battle screen: a reach circle pulses around the hero's base, a tap swings the
 * blade, and each swing ends as a cut, a clash, a stop by a body or the stalk's guard, or a miss.
 * onResume either restores a frozen battle or builds three groups with createGroup and
 * layoutStage. onDestroy then steps every timer, swing, jump and transition once per frame, and
 * drawBattle draws whatever the fields hold. After each jump, advanceGroup shifts groups[1] and
 * groups[2] down one slot, builds a new groups[2] and calls resetState to clear the per-attempt
 * flags. Almost all state is instance fields, plus static and inherited scratch fields (rankIconX,
 * rankIconY, scrollCursor, visibleRow, touchDownX) that methods overwrite freely, so a caller's
 * values in them can be lost across a call. onPause has to run before onResume, because it creates
 * the effect, cloud and debris objects that onResume and the frame step write into.
 */
package selvevik.app.slashHero;

import android.util.FloatMath;

import jp.obdeTia.GameController;
import jp.obdeTia.GlTexture;
import jp.obdeTia.TouchPoint2;
import jp.brironor.GameScreen;
import jp.brironor.ProductInfo;

import play_billing.purchase.ItemInfo;

/**
 * Battle screen. onResume either restores a frozen battle or builds a new one, and layoutStage
 * places each later group against the one before it.
 *
 * Battle screen state held in fields and stepped once per frame by onDestroy. groups[0] is where
 * the hero stands, groups[1] holds the members each swing is tested against, and groups[2] is the
 * group laid out during a transition.
 */
public class BattleScene extends jp.obdeTia.GameScreen {

    /**
     * Pulse speed for the current stage and groupCounter, set by onResume and advanceStage.
     * radiusSpeed is reset to it when a jump lands and during the finale, and layout can then
     * scale it up or a return can cut it to 85%.
     */
    float baseRadiusSpeed;
    /**
     * Float position of the pulsing reach. reachRadius holds its truncated copy, so fractional
     * speeds such as 2.25 still add up over frames.
     */
    float radiusValue;
    /**
     * +1 while the pulse grows and -1 while it shrinks; the idle step turns it down above maxReach
     * and up again below minReach.
     */
    int radiusDirection;
    /**
     * Set by onTouch and by the demo to ask for a swing. A swing starts only when swingFrame is
     * -1, and the flag is cleared at the end of each battle frame, so a request made during a
     * swing is dropped.
     */
    boolean swingRequested;
    /**
     * While above zero it is counted down once per frame and cancels any swing request made on
     * that frame.
     */
    int frameCounter;
    /**
     * True from the start of a swing until the return step (or resetState) clears it. While true,
     * swingFrame advances every frame and the idle pulse is not stepped.
     */
    boolean battleActive;
    /**
     * 0 while the blade follows the swing table and 1 once the end of the table has been handled,
     * so that ending runs only once per pass.
     */
    int swingTableState;
    /**
     * -1 when no swing runs. The start sets 0 and the same frame raises it to 1, so entry 0 of a
     * swing table is not read; frame 4 is the impact frame for sounds and the music dip.
     */
    int swingFrame;
    /**
     * Centre of the reach circle: the hero's group position plus (baseOffsetX, baseOffsetY), 32
     * right and 28 up with the default offsets.
     */
    float baseX;
    float baseY;
    /**
     * Blade angle in radians, measured as angleOf measures. A swing lowers it by table steps
     * unless a body or the guard holds it; -10000 is the search start, so any real stop angle is
     * larger.
     */
    float aimAngle;
    /**
     * Arm angle. The table lowers it every swing frame even while the blade is held, and the stop
     * searches cap it at 1.2217306 rad (70°).
     */
    float armAngle;
    /**
     * Arm angle of the rival, reset to 1.0471976 rad (60°) at each swing start; drawMember
     * subtracts 60°, so the rival sprite starts unturned.
     */
    float rivalArmAngle;
    /**
     * Set on swingFrame 6 when the body that stopped the blade belongs to a member with counter;
     * the rival step then spins the blade and throws it.
     */
    boolean counterHit;
    boolean rivalSwing;
    boolean rivalVisible;
    /**
     * Vertical speed of the thrown blade after a counter hit: it starts at -20 and gains 1 per
     * frame.
     */
    float bladeSpeedY;
    /**
     * Counts up once the rival has let a chance pass; the rival's run-off only advances while this
     * is still 0.
     */
    int rivalWait;
    /**
     * Frames counted by the rival's run-off, starting from -1 after resetState.
     */
    int rivalRunTimer;
    /**
     * Counts battle frames after impact in which a cut has landed on a group that has a rival.
     */
    int slashCount;
    /**
     * Score lines of the latest cut, built by layoutEntries and released by the frame step once
     * all of them have faded out.
     */
    BattleParticle[] scoreEntries;
    int entryCount;
    /**
     * Gems collected so far. The finale pays them out one every third frame, each payout raising
     * bossLevel by one.
     */
    int coinCount;
    /**
     * -1 until a miss; afterwards it counts the frames of the blade's fall.
     */
    int missTimer;
    /**
     * Offset of the blade from the hero, moved by the fall, the counter throw and the opening
     * drop-in.
     */
    TouchPoint2 bladeOffset;
    /**
     * -1 when idle. It counts frames of the jump handover, of a transition's layout and easing,
     * and of the finale hop's end.
     */
    int escapeStep;
    /**
     * resetState sets -1 and each paused frame raises it, so its first paused frame (0) is where
     * the next sky colour and cloudMode are chosen.
     */
    int transitionTimer;
    /**
     * Hero rotation in radians during the intro hop, the jump between groups and the return arc.
     */
    float hopAngle;
    float rivalAngle;
    /**
     * Camera shift that drawBattle applies with painter.setOffset. advanceGroup adds it to the
     * group positions before resetState sets it back to zero.
     */
    float cameraOffsetX;
    float cameraOffsetY;
    /**
     * Number of groups built on this run. It sets the member count, the armour odds, which groups
     * have a rival, the music stages and the stage 0 finale at 30.
     */
    int groupCounter;
    /**
     * Displayed level: raised by advanceGroup, forced to 29 and then 30 around the finale, and
     * used for entry points and sky colours.
     */
    int level;
    /**
     * Position the incoming group is eased toward during a transition; layoutStage also uses it to
     * place the first groups.
     */
    float nextGroupX;
    float nextGroupY;
    /**
     * Current zoom in percent around (zoomCenterX, zoomCenterY); 100 draws the world unscaled.
     */
    float zoomPercent;
    /**
     * Zoom at the start of an easing; it is blended toward zoomTarget as the easing runs.
     */
    float zoomStart;
    /**
     * Zoom recorded on the impact frame for the small bump; -1 means no bump is running.
     */
    float zoomBase;
    /**
     * Zoom the layout wants for the incoming group, 100 or less after the fit and member caps.
     */
    float zoomTarget;
    /**
     * The zoom chosen at groupCounter 30, which the finale zoom-out eases back to.
     */
    float savedZoom;
    boolean introRunning;
    /**
     * Frame of the intro hop; -1 once the hop and its camera settle are done.
     */
    int introHopFrame;
    /**
     * True when the swing cut at least one member. It also lets the motion step drive group 2 as
     * well as group 1.
     */
    boolean cutLanded;
    /**
     * Hero position when the finale hop starts.
     */
    float anchorX;
    float anchorY;
    /**
     * Frames of the finale sequence; -1 when it is not running.
     */
    int finaleTimer;
    /**
     * Set when a clash turns into the automatic cut. It gives that cut's unit entries their
     * multipliers and makes layoutEntries lay out the ray effects.
     */
    boolean autoCut;
    /**
     * True when the stalk's guard, not a member's body, stopped the blade.
     */
    boolean guarded;
    /**
     * Index in groups[1] of the member whose body stopped the blade, or -1.
     */
    int blockerIndex;
    boolean missFlag;
    /**
     * True while the hero follows headPos (hop, jump, transition) instead of standing at the base.
     */
    boolean paused;
    /**
     * Set once a group's first attempt has returned (returnTimer -2) and the swing is over; the
     * rival's run-off needs it.
     */
    boolean rivalReady;
    /**
     * -1 before the first attempt on a group ends, 0 to 14 during the hop back to the base, and -2
     * once that return has finished, which marks the next swing as a second attempt.
     */
    int returnTimer;
    float lastRadius;
    /**
     * Set when an uncut swing ends after a return: the blade is knocked away and falls.
     */
    boolean missed;
    /**
     * Set when the falling blade reaches 200 below the ground line; from then on the swing step
     * skips its return, transition and miss branches.
     */
    boolean fallenOut;
    /**
     * Angle range of the ring of rays laid out by layoutEntries; the automatic cut sets it to ±35°
     * (0.6108653 rad).
     */
    float tiltMin;
    float tiltMax;
    int comboCount;					//コンボ回数
    /**
     * Combo bonus of the latest cut. It is added to the score once and drawn as the combo entry.
     */
    int bonus;
    /**
     * Sky colour that becomes skyColor when skyColorTimer passes 60.
     */
    int pendingSkyColor;
    int skyColorTimer;
    /**
     * drawBattle shows clouds for any value but 0. The transition step moves it among -1, 0, 1 and
     * 2.
     */
    int cloudMode;
    /**
     * Layout position saved at groupCounter 30, which the finale zoom-out moves the groups back
     * toward.
     */
    float finaleGroupX;
    float finaleGroupY;
    /**
     * Position of groups[2] when its easing starts; the easing adds to it each frame.
     */
    float groupStartX;
    float groupStartY;
    /**
     * Backdrop push states. The end of a transition turns 1 into 2 and 2 into 0, and a value of 1
     * or 2 picks which way the next transition pushes backgroundScroll.
     */
    int scrollModeA;
    int scrollModeB;
    /**
     * Value that backgroundScroll is pushed toward and clamped at.
     */
    int targetFrame;
    /**
     * Set when the stage 0 finale hop begins. Afterwards rival groups, sky colours and the combo
     * bonus follow the rules of the later stages.
     */
    boolean bossDefeated;
    int cutStreak;
    /**
     * 0 or more while the demo plays (onPause sets 0); -1 in a real game.
     */
    int demoRound;
    /**
     * Demo: frames in which the reach edge has crossed a member's outer ring.
     */
    int demoContactFrames;
    int pageIndex;
    /**
     * Demo: frames since the demo swing clashed; at 180 the demo makes the counter tap itself.
     */
    int demoClashFrame;
    boolean contact;
    /**
     * -1 when off; otherwise it counts up from 0.
     */
    int cameraShake;
    /**
     * Frames of the opening drop-in of the blade.
     */
    public int openingTimer;
    /**
     * Screen darkening from 0 to 0.4, drawn by drawBattle as black at fadeAlpha × 255.
     */
    float fadeAlpha;
    /**
     * Frames since the cut's impact, passed to layoutEntries as its step number.
     */
    int cutFrame;
    /**
     * Set by a clash. The counter button is shown and live, and onTouch can turn a tap on it into
     * finishing.
     */
    boolean armed;
    /**
     * Set by a counter tap: the clash recoils for a few frames and then becomes the automatic cut.
     */
    boolean finishing;
    /**
     * Frames of the recoil; it is set to -2 on the recoil's fifth step.
     */
    int recoilFrame;
    /**
     * Integer reach of the blade, also the length of the drawn blade and the radius of the drawn
     * circle.
     */
    float reachRadius;
    /**
     * Current pulse speed per frame.
     */
    float radiusSpeed;
	int depth;
	boolean grabbed;
	int armorChance;
	float aimLimit;
	float aimAngle2;
	boolean hasTarget;
	float rotationRight;
	int comboStep;
	int enemyCount;
	int currentIndex;
	int comboCount2;
	int gameMode;
	float camX;
	float startX;
	float startY;
	int focusTimer;
	int difficulty;
	float glowAlpha;
	float angleSpread;
	int bossPhase;
	boolean bonusMode;
	boolean cleared;
	float shakeX;
	float shakeY;
	boolean idle;
	boolean bossBattle;
	boolean touching;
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
	int menuIndex;
	boolean newRecord;
	int menuTimer;
	int hp;
	int maxHp;
	int damageTimer;
	int invincibleTimer;
	boolean slashing;
	int targetIndex;
	float fallSpeed;
	int resultTimer;
	boolean stageClear;
	boolean menuOpen;
	int titleTimer;
	float jumpPower;
	float flashAlpha;
	/**
	 * Game state object that receives taps, text events, lifecycle calls and the score. Several
	 * handlers skip their call while it is null.
	 */
	public GameScreen state;
	/**
	 * Random offsets of the counter button, picked on frame 1 of a clash; onTouch and drawBattle
	 * both apply them.
	 */
	int buttonJitterX;
	int buttonJitterY;
	/**
	 * When true the counter button jitters and bobs and its hit box is its drawn size; when false
	 * it stays still and the hit box is widened.
	 */
	boolean breathingEnabled;
	/**
	 * Frames the whole step stays frozen. onGameStop sets 60 when the game stops mid-clash, and a
	 * counter tap clears it.
	 */
	int cooldown;
	/**
	 * Lets the stage 0 cross-fade at groupCounter 19 and 20 run.
	 */
	boolean active;
	Projectile[] effects;
	boolean effectCount;
	/**
	 * Three group slots: 0 under the hero, 1 the current target, 2 the next one.
	 */
	EnemyGroup[] groups;
	/**
	 * Amount armorChance grows per group once groupCounter is 1 or more.
	 */
	int armorChanceStep;
	int buttonHeight;
	int bulletLimit;
	int speedMultiplier;
	int level2;
	int ammoPercent;
	int heatStep;
	int currentStage;
	boolean enabled;
	/**
	 * Twenty scenery stalks drawn behind the groups; the finale keeps the old hero stalk in the
	 * third-last slot.
	 */
	EnemyGroup[] backdropStalks;
	/**
	 * Two layers of seven hill rows, each [alpha, x, y, scale percent, orientation choice].
	 */
	float[][][] hills/* hills[2][7][5] */;
	int flashCount;
	/**
	 * maxReach given to a group whose members had to be enlarged so the pulse can reach them.
	 */
	float reachLimit;
	/**
	 * Offset from a group's origin to the base point, the centre of the reach circle.
	 */
	float baseOffsetX;
	float baseOffsetY;
	/**
	 * -1 when off; counts 0 to 39 after a coin is collected, while drawBattle draws the coin count
	 * at full alpha.
	 */
	float coinFlashTimer;
	/**
	 * -1 when idle. It counts up during the finale payout, then from -2 down to -51 after it, and
	 * returns to -1.
	 */
	int payoutTimer;
	/**
	 * True from a cut on the stage 0 rival group until the finale hop ends.
	 */
	boolean finale;
	/**
	 * Set on a cut at level bossLevel; it starts the whiteout and the long jump.
	 */
	boolean bossMode;
	boolean enraged;
	/**
	 * How a stopped swing also met members: -1 none, 1 cut, 2 clash. It picks the impact sound and
	 * is reset to -1 on frame 4.
	 */
	int blockType;
	/**
	 * -1 idle, 0 to 8 while loop 1003 ramps back up, -2 to keep the ramp from starting after a
	 * clash.
	 */
	int loopRampFrame;
	int anchorIndex;
	/**
	 * -1 when off. It counts to 50 and holds there; its frame 0 resets the stage 0 scenery.
	 */
	int bounceTimer;
	boolean onGround;
	/**
	 * Hero position while hopping, jumping or falling; it is also the start point of the falling
	 * blade.
	 */
	TouchPoint2 headPos;
	TouchPoint2 rivalPos;
	/**
	 * Space kept free at the bottom of the screen, under the lowest member and the counter button.
	 */
	int bottomMargin;
	/**
	 * -1 when off; otherwise it counts up from 0 and turns off at 40.
	 */
	int lastGauge;
	/**
	 * The level at which boss mode starts: 30, plus one for each coin paid out during the finale
	 * payout.
	 */
	int bossLevel;
	/**
	 * -1 when off; otherwise frames of the finale zoom-out.
	 */
	int zoomTimer;
	/**
	 * Point that zooming scales around, in screen coordinates.
	 */
	float zoomCenterX;
	float zoomCenterY;
	/**
	 * Change of backgroundScroll per frame; 0 when no push runs.
	 */
	int pushSpeed;
	/**
	 * True during the demo's clash freeze; background motion and the group timers do not run then.
	 */
	boolean demoFrozen;
	/**
	 * Music fade counters: [0] loop 1000 fade-in and fade-out, [2] loop 1001 fade-out, [3] loop
	 * 1004 fade-in. -1 marks a fade as done or not used on this stage.
	 */
	int[] counters;
	/**
	 * Volume of loop 1003 before the swing dip and ramp are applied.
	 */
	int baseLoopVolume;
	/**
	 * Stage 0 clash slow motion: counts frames, and -1 turns it off.
	 */
	int slowTimer;
	/**
	 * Thirty ray and star effects for the automatic cut; alpha -1 marks a slot as unused.
	 */
	Effect[] effectList;
	/**
	 * Five debris pieces scattered when groups[1] is struck.
	 */
	Debris[] debris;
	/**
	 * Five cloud slots, of which spawnCloud and drawBattle use only the even ones.
	 */
	Bonus[] clouds;
	/**
	 * Row of paletteColors used to fill the sky.
	 */
	int skyColor;
	/**
	 * Alphas of the three sky layers, stepped by updateFade.
	 */
	int alphaC;
	int alphaA;
	int alphaB;
	int lingerTimer;
	/**
	 * Alpha change per step of updateFade.
	 */
	int fadeSpeed;
	/**
	 * 45 rain drops, each [life, x, y, width, height drawn three times taller, full life, extra
	 * speed].
	 */
	float[][] raindrops;
	/**
	 * Scales the off-screen margin in which drops are recycled.
	 */
	int gridSize;
	/**
	 * Drop speed, rebuilt each frame from backgroundScroll; rain moves only while it is non-zero.
	 */
	float rainSpeed;
	/**
	 * Rain direction: 0 left, 1 right, 2 up, 3 down.
	 */
	int direction;
	int releaseCount;
	/**
	 * Number of counter taps made.
	 */
	int counterTapCount;
	/**
	 * Points of the current cut, added up entry by entry.
	 */
	int cutPoints;
	// Scratch values shared by the steps below, in the way of the inherited scratch statics.
	static int tempX, tempY, rowIndex, index, loopIndex, cornerIndex, outerGroup, innerGroup;
	static float scaleZ, scaleW, shadeAmount;

	/**
	 * Blade and arm turn per swing frame, in tenths of a degree, indexed by swingFrame; the
	 * table's length is the frame where the swing ends. This one has 34 entries summing to 701
	 * (70.1°) and is used after a return or when a cut landed.
	 */
	static final int[] swingFollow/* swingFollow[34] */ = { 0, 0, 0, 0,
	100, 100, 50, 20, 10, 8, 7, 6,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5, 5, 5, 5,
	10, 20, 40, 50, 100, 100 };

	/**
	 * Used for a first attempt that neither cut nor clashed: five more 5s than swingFollow, 39
	 * entries summing to 726 (72.6°).
	 */
	static final int[] swingNormal/* swingNormal[39] */ = { 0, 0, 0, 0,
	100, 100, 50, 20, 10, 8, 7, 6,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5, 5, 5, 5,
	5, 5, 5, 5, 5,
	10, 20, 40, 50, 100, 100 };

	/**
	 * Used in the finale and boss mode: a long slowing tail, 75 entries summing to 773 (77.3°).
	 */
	static final int[] swingFinale/* swingFinale[75] */ = { 0, 0, 0, 0,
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

	/**
	 * Used while armed or finishing: 29 entries summing to 676 (67.6°).
	 */
	static final int[] swingHeavy/* swingHeavy[29] */ = { 0, 0, 0, 0,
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

	/**
	 * Combo colours: row comboCount-1 colours the combo entry, and the row count (5) is the cap on
	 * comboCount.
	 */
	static final int[][] colorPalettePresets/* colorPalettePresets[5][] */ = {
	{ 0, 0, 0 }, { 0, 128, 255 },
	{ 0, 192, 0 }, { 255, 128, 0 }, { 255, 0, 212 } };

	/**
	 * Sky colours; drawBattle takes row skyColor modulo the row count.
	 */
	static final int[][] paletteColors/* paletteColors[27][] */ = {
			{ 128, 0, 255 }, { 255, 255, 255 }, { 255, 255, 0 }, { 0, 255, 255 },
			{ 219, 128, 255 }, { 0, 255, 0 }, { 255, 0, 0 }, { 0, 0, 255 },
			{ 255, 0, 255 }, { 192, 255, 0 }, { 0, 0, 0 }, { 255, 185, 0 },
			{ 32, 0, 255 }, { 64, 0, 255 }, { 96, 0, 255 }, { 0, 63, 191 },
			{ 0, 127, 127 }, { 0, 191, 63 }, { 213, 170, 85 }, { 234, 85, 170 },
			{ 255, 255, 212 }, { 255, 255, 170 }, { 255, 255, 127 }, { 255, 255, 85 },
			{ 255, 255, 42 }, { 213, 255, 85 }, { 170, 255, 170 } };

	/**
	 * Sets the defaults. effectList, debris and clouds are allocated here, but their slots stay
	 * null until onPause fills them.
	 */
	public BattleScene() {
		state = null;
		buttonJitterX = 0;
		buttonJitterY = 0;
		breathingEnabled = false;
		cooldown = 0;
		active = true;
		effects = new Projectile[8];
		effectCount = false;
		groups = new EnemyGroup[3];
		armorChanceStep = 20;
		buttonHeight = 10;
		bulletLimit = 10;
		speedMultiplier = 1;
		level2 = 1;
		ammoPercent = 80;
		heatStep = 4;
		currentStage = -1;
		enabled = true;
		backdropStalks = new EnemyGroup[20];
		hills = new float[2][7][5];
		flashCount = 10;
		reachLimit = 491.0f;
		baseOffsetX = 32.0f;
		baseOffsetY = -28.0f;
		coinFlashTimer = -1.0f;
		payoutTimer = -1;
		finale = false;
		bossMode = false;
		enraged = false;
		blockType = -1;
		loopRampFrame = -1;
		anchorIndex = -1;
		bounceTimer = -1;
		onGround = false;
		headPos = GameController.createTouchPoint(0.0f, 0.0f);
		rivalPos = GameController.createTouchPoint(0.0f, 0.0f);
		bottomMargin = 50;
		lastGauge = -1;
		bossLevel = 30;
		zoomTimer = -1;
		zoomCenterX = 32.0f;
		zoomCenterY = 320.0f;
		pushSpeed = 0;
		demoFrozen = false;
		counters = new int[4];
		baseLoopVolume = 100;
		slowTimer = 0;
		effectList = new Effect[30];
		debris = new Debris[5];
		clouds = new Bonus[5];
		skyColor = 0;
		alphaC = 255;
		alphaA = 0;
		alphaB = 0;
		lingerTimer = 0;
		fadeSpeed = 24;
		raindrops = new float[45][7];
		gridSize = 20;
		rainSpeed = 5.0f;
		direction = 0;
		releaseCount = 0;
	}

	// Draws the number digit by digit in two passes (white first, then the given colour shifted by
	// scale); the result depends on align: width for "0", end position for "1", half width otherwise.
	float drawNumber(int number, float x, float y, String align, float scale, int r, int g, int b, int opacity) {
		// The digit count comes from the decimal string, so 0 still draws one digit.
		int digitCount = ("" + number).length();
		float digitOffset = 0.0f;
		int value = 0;
		int spriteOffset = 0;
		int red = 0;
		int green = 0;
		int blue = 0;
		int alpha = 0;
		for (int pass = 0; pass < 2; pass++) {
			if (pass == 0) {
				spriteOffset = 0;
				red = 255;
				green = 255;
				blue = 255;
				painter.setBlendMode(1);
				// Both passes use opacity as alpha; only the colour, blend mode, sprite range and
				// offset differ between them.
				alpha = opacity;
			}
			if (pass == 1) {
				painter.setBlendMode(0);
				alpha = opacity;
				blue = b;
				green = g;
				red = r;
				// Here spriteOffset is an index offset into sprite set 6: the second pass draws
				// sprites 12 to 21 instead of 0 to 9.
				spriteOffset = 12;
			}
			painter.setColor(red, green, blue, alpha);
			// Digits are taken from the least significant end: digitIndex 0 is the ones digit, and
			// each later step divides by 10.
			for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
				if (digitIndex == 0) {
					value = number;
				} else {
					value /= 10;
				}
				if (align.equals("0")) {
					// Example with digit width w = 20, scale 1 and three digits: align "0" puts
					// the digits at x+20, x+10 and x, so the number grows rightward from x.
					digitOffset = (digitCount - digitIndex - 1) * GameScreen.spriteRegions[6][0][2] / 2 * scale;
				}
				if (align.equals("1")) {
					// With the same numbers, align "1" subtracts the full width 30: offsets -10,
					// -20, -30, so the number ends at x.
					digitOffset = (digitCount - digitIndex - 1) * GameScreen.spriteRegions[6][0][2] / 2 * scale - GameScreen.spriteRegions[6][0][2] * digitCount / 2 * scale;
				}
				if (align.equals("2")) {
					// Align "2" subtracts half the width 15: offsets 5, -5, -15, centring the
					// number on x.
					digitOffset = (digitCount - digitIndex - 1) * GameScreen.spriteRegions[6][0][2] / 2 * scale - GameScreen.spriteRegions[6][0][2] * digitCount / 2 / 2 * scale;
				}
				// The second pass is shifted one scaled pixel right and down, so the coloured copy
				// sits just off the white one.
				float drawX = x + digitOffset + pass * scale;

				float drawY = pass * scale + y;
				// Each digit is drawn at half its sprite region's size, times scale.
				state.drawSprite(0, 6, value % 10 + spriteOffset, drawX, drawY, GameScreen.spriteRegions[6][value % 10 + spriteOffset][2] / 2 * scale, GameScreen.spriteRegions[6][value % 10 + spriteOffset][3] / 2 * scale);
			}
		}
		if (align.equals("0")) {
			return GameScreen.spriteRegions[6][0][2] * digitCount / 2 * scale;
		}
		if (align.equals("1")) {
			// digitOffset still holds the value from the last, most significant digit, so this is
			// the left edge of the right-aligned number.
			return x + digitOffset;
		}
		// Align "2" and any other align string return half the drawn width.
		return GameScreen.spriteRegions[6][0][2] * digitCount / 2 / 2 * scale;
	}

	/**
	 * The state object decides whether the text is handled; state must be set.
	 */
	@Override
	public boolean isTextHandled(String text)
	{
		return state.handleTweetReward(text);
	}
	/**
	 * Text events go to state only after it exists.
	 */
	@Override
	public void onTextEvent(String text, int index)
    {
        if(state != null)
        {
    		state.selectStage(text, index);
        }
    }
	/**
	 * Taps are forwarded only while the inherited touch handling is off.
	 */
	@Override
	public void onTap(int activeIndex, int x, int y)
	{
		if(!touchEnabled && state != null){
			state.handleTap();
		}
		
	}
	/**
	 * Moves the rain and respawns drops that run out of life or leave the screen by more than the
	 * margin.
	 */
	void updateRain()
	{
		if(rainSpeed != 0)
		{
			// 5 at scroll 0, 10 at one viewport width and 15 at two, so rain speeds up as the
			// backdrop scrolls.
			rainSpeed = GameScreen.backgroundScroll * 5 / GameController.viewportWidth + 5;
			for(rowIndex = 0; rowIndex < raindrops.length; rowIndex ++){
				raindrops[rowIndex][0] --;
				// Off-screen margin; with rainSpeed 5 and gridSize 20 it is 120 px.
				tempX = (int)(rainSpeed * gridSize * 1.2f);
				if(raindrops[rowIndex][0] <= 0 || raindrops[rowIndex][1] < -tempX || raindrops[rowIndex][1] > GameController.screenWidth + tempX + GameController.viewportX	|| raindrops[rowIndex][2] < -tempX || raindrops[rowIndex][2] > GameController.screenHeight + tempX - 50){
					// New life of 90 to 120 frames, kept in [5] as well as in the countdown [0].
					raindrops[rowIndex][5] = newAppManager.randomInt(31) + 90;
					raindrops[rowIndex][0] = raindrops[rowIndex][5];
					// A new drop starts somewhere across the viewport, shifted up to one margin
					// toward the side it moves away from.
					raindrops[rowIndex][1] = -GameController.viewportX + newAppManager.randomInt(GameController.viewportWidth);
					if(direction == 0){
						raindrops[rowIndex][1] += newAppManager.randomInt(tempX);
					}
					if(direction == 1){
						raindrops[rowIndex][1] -= newAppManager.randomInt(tempX);
					}
					raindrops[rowIndex][2] = newAppManager.randomBelow(GameController.viewBottom - 50.0f);
					if(direction == 2){
						raindrops[rowIndex][2] += newAppManager.randomInt(tempX) ;
					}
					if(direction == 3){
						raindrops[rowIndex][2] -= newAppManager.randomInt(tempX);
					}
					// Width and height of 1 or 2 px.
					raindrops[rowIndex][3] = newAppManager.randomInt(2) + 1;
					raindrops[rowIndex][4] = newAppManager.randomInt(2) + 1;
					// Extra speed of up to a fifth of rainSpeed, so drops do not move in step.
					raindrops[rowIndex][6] = newAppManager.randomBelow(rainSpeed * 100 * 0.2f) / 100;
				}
				// Each direction moves at 0.9 × rainSpeed plus the drop's extra speed.
				if(direction == 0){
					raindrops[rowIndex][1] -= rainSpeed - rainSpeed *0.1f + raindrops[rowIndex][6];
				}
				if(direction == 1){
					raindrops[rowIndex][1] += rainSpeed - rainSpeed *0.1f + raindrops[rowIndex][6];
				}
				if(direction == 2){
					raindrops[rowIndex][2] -= rainSpeed - rainSpeed *0.1f + raindrops[rowIndex][6];
				}
				if(direction == 3){
					raindrops[rowIndex][2] += rainSpeed - rainSpeed *0.1f + raindrops[rowIndex][6];
				}
				// Every drop also sinks by a tenth of its speed, whatever the direction.
				raindrops[rowIndex][2] += (rainSpeed - rainSpeed *0.1f + raindrops[rowIndex][6])/10;
			}
		}
	}
	/**
	 * Cycles the three sky layer alphas through six phases. With fadeSpeed 24 the phases take 22,
	 * 22, 22, 11, 22 and 16 frames, about 115 frames per cycle.
	 */
	void updateFade()
	{
		// Phase 0 raises layer A from 0 to 255 in steps of 12.
		if(fadePhase == 0){
			alphaA += fadeSpeed/2;
			if(alphaA >= 255){
				alphaA = 255;
				fadePhase = 1;
			}
		}else if(fadePhase == 1){
			alphaB += fadeSpeed/2;
			alphaA -= fadeSpeed/2;
			if(alphaB >= 255){
				alphaB = 255;
				alphaA = 0;
				fadePhase = 2;
			}
		}else if(fadePhase == 2){
			alphaA += fadeSpeed/2;
			alphaC -= fadeSpeed/2;
			if(alphaA >= 255){
				alphaA = 255;
				alphaC = 0;
				fadePhase = 3;
			}
		}else
		if(fadePhase == 3){
			alphaB -= fadeSpeed;
			if(alphaB <= 0){
				alphaB = 0;
				fadePhase = 4;
			}
		}else
		if(fadePhase == 4){
			alphaA -= fadeSpeed/2;
			alphaC += fadeSpeed/3;
			alphaB += fadeSpeed;
			if(alphaC >= 128){
				alphaC = 128;
			}
			if(alphaB >= 128){
				alphaB = 128;
			}
			if(alphaA <= 0){
				alphaA = 0;
				fadePhase = 5;
			}
		}else
		if(fadePhase == 5){
			alphaC += fadeSpeed/3;
			alphaB -= fadeSpeed/3;
			if(alphaB <= 0){
				alphaB = 0;
			}
			if(alphaC >= 255){
				alphaC = 255;
				fadePhase = 0;
			}
		}
	}
	/**
	 * Draws the odd rows (1, 3, 5) of one hill layer; the shade darkens as backgroundScroll grows.
	 */
	void drawHills(int slot){
		if(slot == 0){
			// Layer 0 uses blend mode 3 only while the scroll ratio is at most one half; layer 1
			// uses it always.
			if(GameScreen.backgroundScroll*1.0f / GameController.viewportWidth/2 <= 0.5f){
				painter.setBlendMode(3);
			}
		}else{
			painter.setBlendMode(3);
		}
		for(int i = 0; i < countFloatRows(hills[slot]); i ++){
			if(i%2 != 0){
				if(slot == 0){
					scrollCursor = GameScreen.backgroundScroll*1.0f / GameController.viewportWidth/2;
					if(scrollCursor <= 0.5f){
						// Fainter rows darken more. Example: ratio 0.4 and row alpha 51 give 0.4 +
						// 0.2 × 0.8 = 0.56.
						scrollCursor = scrollCursor+ (scrollCursor/2)*(255-hills[slot][i][0])/255;
					}else{
						// Past one half this equals twice the ratio minus 1: a scroll of 1.5
						// widths gives 0.5, and two widths give 1.
						scrollCursor = (GameScreen.backgroundScroll*1.0f / GameController.viewportWidth) - 1.0f;
					}
					if(scrollCursor > 1.0f){
						scrollCursor = 1.0f;
					}
				}else{
					// Layer 1 is shaded between 0.5 and 1 by the row's alpha alone.
					scrollCursor = 0.5f + (0.5f)*(255-hills[slot][i][0])/255;
				}
				// The colour is grey at 255 × (1 - shade), with the row's own alpha.
				painter.setColor(
						255-(255 * scrollCursor),
						255-(255 * scrollCursor),
						255-(255 * scrollCursor),
						hills[slot][i][0]
						);
				// The stored choice 0 to 3 maps to painter orientations 0, 1, 2 and 5.
				if(hills[slot][i][4] == 0){
					painter.setOrientation(0);
				}
				if(hills[slot][i][4] == 1){
					painter.setOrientation(1);
				}
				if(hills[slot][i][4] == 2){
					painter.setOrientation(2);
				}
				if(hills[slot][i][4] == 3){
					painter.setOrientation(5);
				}
				// The hill sprite is sized by the row's scale percent and stretched 1.3 times
				// vertically.
				state.drawSprite(
						0,
						6,
						48,
						hills[slot][i][1],
						hills[slot][i][2],
						GameScreen.spriteRegions[6][48][2]/2 * (hills[slot][i][3]/100),
						GameScreen.spriteRegions[6][48][3]/2 * (hills[slot][i][3]/100) * 1.3f
				);
			}
		}
		// Restores orientation and blend mode so later draws are not affected.
		painter.setOrientation(0);
		painter.setBlendMode(0);
	}
	/**
	 * Draws atlas region rankGrid[texIndex][spriteIndex] at (offsetX, offsetY) at half its atlas
	 * size.
	 */
	void drawPart(int texIndex, int spriteIndex, float offsetX, float offsetY)
	{
		painter.drawSpriteRegion(
					this.iconTextures[texIndex],
					offsetX,
					offsetY,
					this.rankGrid[texIndex][spriteIndex][2]/2,
					this.rankGrid[texIndex][spriteIndex][3]/2,
					this.rankGrid[texIndex][spriteIndex][0],
					this.rankGrid[texIndex][spriteIndex][1],
					this.rankGrid[texIndex][spriteIndex][2],
					this.rankGrid[texIndex][spriteIndex][3]
					);
	}
	@Override
	public void onTouch(int type, int x, int y)
	{
		// While the inherited touch handling is on it gets the touch and no swing is requested.
		if(touchEnabled){
			super.onTouch(type, x, y);
		}else{
			// The counter button is tested only while armed, after the impact frame, and when a
			// touch trail point exists.
			if(!armed || game.touchTrails[0].size() <= 0 || swingFrame <= 4){
			}else{
				// Top-left of the counter button (region rankGrid[2][4] at half size), with the
				// same terms drawBattle uses for it; touch coordinates add viewportY.
				tempX = (GameController.screenWidth/2 - this.rankGrid[2][4][2]/4 + buttonJitterX);
				tempY  = (GameController.screenHeight - bottomMargin
						- this.rankGrid[2][4][3]/2 - this.rankGrid[2][4][3]/4
						+ 10 + 17 + game.otherValues[0] + GameController.viewportY
						- buttonJitterY);
				
				// With breathingEnabled the hit box is exactly the button; without it the box
				// reaches 20 further left and right, 10 higher and 30 lower.
				if((breathingEnabled && hitTester.containsPoint(
						game.touchTrails[0].get(0).pixelX, game.touchTrails[0].get(0).pixelY,
						tempX,
						tempY,
						tempX + this.rankGrid[2][4][2]/2,
						tempY + this.rankGrid[2][4][3]/2
						)) ||
					(!breathingEnabled && hitTester.containsPoint(
							game.touchTrails[0].get(0).pixelX, game.touchTrails[0].get(0).pixelY,
							tempX -20,
							tempY -10,
							tempX + this.rankGrid[2][4][2]/2 +20,
							tempY + this.rankGrid[2][4][3]/2 +30
							)))
					{
					// A hit turns the clash into finishing, which the swing step runs as a recoil
					// and then an automatic cut.
					finishing = true;
					armed = false;
					recoilFrame = 0;
					musicPlayer.playSe(0);
					counterTapCount ++;
					cooldown = 0;
				}
			}
			// Every other touch asks for a swing; during a swing the request is dropped because
			// swingFrame is not -1.
			swingRequested = true;
		}
	}
	/**
	 * Draws a region as four strips with random sizes and a jagged seam, for a member being
	 * sliced. drawMode 0 stacks strips downward and other modes place them left to right;
	 * effectMode is passed to applyShading and rotate turns every strip around (pivotX, pivotY).
	 */
	void drawBlock(
			GlTexture pTex,
			int drawMode, int size, 
			float offsetX, float offsetY, float scaleX, float scaleY, float coordX, float coordY, float widthMax, float heightMax,
			boolean rotate, float pivotX, float pivotY, float angle,
			int effectMode, boolean mirrorH
			)
	{
		float stripX = 0, stripY = 0;
		float hSize, wSize;
		// The first strip is at least 4 px and leaves 16 or more px for the rest.
		if(drawMode == 0){
			hSize = this.newAppManager.randomBelow(heightMax - 20) + 4;
			wSize = widthMax;
		}else{
			wSize = this.newAppManager.randomBelow(widthMax - 20) + 4;
			hSize = heightMax;
		}
		// Jitter base: with size 10 it ranges from -3 to 7, and fr1 and fr2 are that times 0.5 to
		// 1.4.
		float f = this.newAppManager.randomInt(size+1) - size/3;
		float fr1 = ((newAppManager.randomInt(10) + 5) * f)/10;
		float fr2 = (f * (newAppManager.randomInt(10) + 5))/10;
		for(int i = 0; i < 4; i ++)
		{
			if(mirrorH){
				// With mirrorH the strips are placed from the right edge of the region.
				setQuad(
						quadVertices,
						offsetX + (widthMax -(stripX + wSize))*scaleX,
						offsetY + (stripY)*scaleY,
						wSize*scaleX, hSize*scaleY
					);
			}else{
				setQuad(
					quadVertices,
					offsetX + (stripX)*scaleX,
					offsetY + (stripY)*scaleY,
					wSize*scaleX, hSize*scaleY
				);
			}
			// In mode 0 strip 1's bottom corners and strip 2's top corners get the same shifts, so
			// the two stay joined along a sheared seam.
			if(i == 1){
				if(drawMode == 0){
					quadVertices[2] += fr2;
					quadVertices[4] += fr1;
				}else{
					quadVertices[5] += fr2;
					quadVertices[7] += fr1;
				}
			}else
			if(i == 2){
				if(drawMode == 0){
					quadVertices[0] += fr2;
					quadVertices[6] += fr1;
				}else{
					quadVertices[1] += fr2;
					quadVertices[3] += fr1;
				}
			}
			
			if(effectMode != 0){
				this.applyShading(quadVertices, effectMode);
			}
			if(rotate){
				newAppManager.rotatePoints(quadVertices, pivotX, pivotY, angle);
			}
			// Each strip samples the matching part of the region (coordX + stripX, coordY +
			// stripY).
			painter.drawSpriteBuffer(
					pTex,
					quadVertices,
					coordX  + stripX,
					coordY + stripY,
					wSize,
					hSize
					);
			// The next strip starts where this one ended.
			if(drawMode == 0)
			{
				stripY += hSize;
				if(i == 2 && newAppManager.randomInt(5) >= 0){
					hSize = heightMax - stripY;
				}else{
					hSize = newAppManager.randomInt(5);
				}
			}else
			{
				stripX += wSize;
				if(i == 2 && newAppManager.randomInt(5) >= 0){
					wSize = widthMax - stripX;
				}else{
					wSize = newAppManager.randomInt(5);
				}
			}
		}
	}
	/**
	 * Fills q with four corners: top-left, bottom-left, bottom-right, top-right.
	 */
	void setQuad(float[] q, float x, float y, float sizeX, float sizeY){
		q[0] = x;
		q[1] = y;
		q[2] = x;
		q[3] = y + sizeY;
		q[4] = x + sizeX;
		q[5] = y + sizeY;
		q[6] = x + sizeX;
		q[7] = y;
	}
	/**
	 * Narrows the quad toward its centre, stretches it vertically and sets a black colour whose
	 * alpha falls with power. Powers below 10 and 11 change only the colour.
	 */
	void applyShading(float[] q, int power){
		shadeAmount = 0;
		if(power == 10){
			shadeAmount = 0.8f;
		}else if(power >= 12){
			shadeAmount = 0.95f;
		}
		// Horizontal centre of the four corners; scrollCursor is used as scratch here.
		scrollCursor = (q[0] + q[2] + q[4] + q[6]) / 4;
		for(cornerIndex = 0; cornerIndex < 4; cornerIndex = cornerIndex + 1) {
			q[cornerIndex*2] = q[cornerIndex*2] + (scrollCursor - q[cornerIndex*2]) * shadeAmount;
		}
		
		shadeAmount = 0;
		if(power == 10){
			shadeAmount = 10;
		}else if(power >= 12){
			// Example power 14: 95% narrowing and 112 px of stretch on each end.
			shadeAmount = power * 8;
		}
		q[1] -= shadeAmount;
		q[7] -= shadeAmount;
		q[3] += shadeAmount;
		q[5] += shadeAmount;
		
		// Alpha stays 255 below power 14; power 14 gives 255 - 196 = 59, and from power 19 the
		// result is below 0 and held at 0.
		tempX = 255;
		if(power >= 14){
			tempX = 255 - power * 14;
		}
		if(tempX < 0){
			tempX = 0;
		}
		painter.setColor(0.0f, 0.0f, 0.0f, tempX);
	}
	// Advances the anchor by one step and returns its position; the mode picks the wave shape.
	float nextWaveValue(Anchor anchor){
		float position = 0;
		anchor.time += 1;
		// Mode 0: a plain sine with a full cycle of 2 × period frames.
		if(anchor.mode == 0){
			position = anchor.value +
			FloatMath.sin(anchor.time * 3.1415927f / anchor.period)*anchor.amplitude;
		}else if(anchor.mode == 1)
		{
			// The half period rounded down to an even count; period 41 gives 40.
			float step = (int) anchor.period / 2 * 2;
			// Mode 1 swings only above value on even cycles and only below it on odd ones.
			if(anchor.cycle%2 == 0)
			{
				position = anchor.value + anchor.amplitude/2 + FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude/2;
			}else
			{
				position = anchor.value - anchor.amplitude/2 - FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude/2;
			}
			// The cycle flips when time + step/2 is a multiple of 2 × step; the ×100 lets the
			// float test work. With step 40 this happens at time 60, 140, …, where the sine is at
			// -1 and both halves meet at value.
			if(((int) (100*(anchor.time + step/2))) % ((int) (100*(2*step))) == 0){
				anchor.cycle ++;
			}
		}else if(anchor.mode == 2)
		{
			// Mode 2: a sine that holds its peaks and troughs for a while.
			float step = (int) anchor.period / 2 * 2;
			position = anchor.value + FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude;
			// At each extreme (time ≡ step/2 mod step) the cycle counts up and time steps back, so
			// the same position is returned again. With cycleLimit 2 each extreme is returned for
			// three calls.
			if(((int) (anchor.time))%((int) step) == ((int) step)/2){
				anchor.cycle ++;
				if(anchor.cycle > anchor.cycleLimit){
					anchor.cycle = 0;
				}else{
					anchor.time -= 1;
				}
			}
		}else if(anchor.mode == 3)
		{
			float offset = 0;
			float step = (int) anchor.period / 2 * 2;
			// Mode 3: an eight-phase path. The offset climbs 0 → amplitude/2 → amplitude and back
			// to 0 over four half-steps, and each phase starts where the last ended.
			if(((int) (anchor.time + step/2))/((int) step) %4 == 0){
				offset = FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude/4 + anchor.amplitude*1/4;
			}else
			if(((int) (anchor.time + step/2))/((int) step)%4 == 1){
				offset = -FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude/4 + anchor.amplitude*3/4;
			}else
			if(((int) (anchor.time + step/2))/((int) step)%4 == 2){
				offset = -FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude/4 + anchor.amplitude*3/4;
			}else
			if(((int) (anchor.time + step/2))/((int) step)%4 == 3){
				offset = FloatMath.sin(anchor.time * 3.1415927f / step)*anchor.amplitude/4 + anchor.amplitude*1/4;
			}
			// Phases 4 to 7 mirror the path below value.
			if(((int) (anchor.time + step/2))/((int) step) %8 < 4){
				position = anchor.value + offset;
			}else{
				position = anchor.value - offset;
			}
		}
		return position;
	}
	/**
	 * Replaces one backdrop stalk with a new one placed to the right of all the others.
	 */
	void spawnStalk(int slot)
	{
    	backdropStalks[slot] = new EnemyGroup();
    	int maxX = 0;
    	for(int i = 0; i < backdropStalks.length; i ++){
    		if(i == slot){continue;}
    		if(backdropStalks[i] == null){continue;}
    		if(backdropStalks[i].x > maxX){
    			maxX = (int) backdropStalks[i].x;
    		}
    	}
    	// Places the new stalk 7 px or more to the right of the rightmost other stalk so stalks do not
    	// overlap.
    	backdropStalks[slot].x = maxX + newAppManager.randomInt(55) + 7;
    	// Scale 0.30 to 0.79, and y 20 to 169 px below the screen's middle.
    	backdropStalks[slot].scale = (newAppManager.randomInt(50) + 30)/100.0f;
    	backdropStalks[slot].y = GameController.screenHeight / 2 + newAppManager.randomInt(150) + 20;
    	// Enough segments of scaled height to reach screenHeight from y, plus three spare.
    	int n = (int)(1 + (GameController.screenHeight-backdropStalks[slot].y)/(rankGrid[0][18][3]/2 * backdropStalks[slot].scale) + 3);
    	backdropStalks[slot].segmentCount = n;
    	backdropStalks[slot].segments = new Segment[n];
    	for(int i = 0; i < n; i ++){
    		backdropStalks[slot].segments[i] = new Segment(
    				this.newAppManager
    				);
    		// Decor indexes 12 to 14: drawStalk uses leftDecor directly and rightDecor + 3, so
    		// right leaves come from regions 15 to 17.
    		backdropStalks[slot].segments[i].index = i;
    		backdropStalks[slot].segments[i].rightDecor = backdropStalks[slot].segments[i].leftDecor = -1;
    		// The top segment gets no decor; each other segment has a one-in-three chance on each
    		// side.
    		if(i != 0){
	    		if(newAppManager.randomInt(3) == 0){
	    			backdropStalks[slot].segments[i].leftDecor = newAppManager.randomInt(3) + 12; 
	    		}
	    		if(newAppManager.randomInt(3) == 0){
	    			backdropStalks[slot].segments[i].rightDecor = newAppManager.randomInt(3) + 12; 
	    		}
    		}
    	}
    	backdropStalks[slot].target = null;
	}
	/**
	 * Places a cloud. middle puts it anywhere across two screen widths, and otherwise it starts
	 * just past the right edge.
	 */
	void spawnCloud(int slot, boolean middle)
	{
		// Odd slots are left untouched; drawBattle also skips them.
		if(slot%2 != 0){
			return;
		}
		// With middle the placement is retried until the cloud's box does not overlap the fixed
		// box 240, 100, 300, 300; without middle one placement is taken.
		while(true)
		{
			// Scale 50 to 149%, alpha 136 to 235, and an orientation variant of 0 or 1 for
			// drawBattle.
			clouds[slot].scaleX = newAppManager.randomInt(100) + 50;
			clouds[slot].scaleY = newAppManager.randomInt(100) + 50;
			if(middle){
				clouds[slot].x = newAppManager.randomInt(GameController.screenWidth * 2);
			}else{
				clouds[slot].x = GameController.screenWidth + (this.rankGrid[2][9][2]/4)*(clouds[slot].scaleX/100.0f) + newAppManager.randomInt(100);
			}
			clouds[slot].y = newAppManager.randomInt(GameController.screenHeight / 2) + (this.rankGrid[2][9][2]/8)*(clouds[slot].scaleY/100.0f);
			clouds[slot].alpha = 235 - newAppManager.randomInt(100);
			clouds[slot].variant = newAppManager.randomInt(2);
			
			float w = (this.rankGrid[2][9][2]/2)*(clouds[slot].scaleX/100.0f);
			float h = (this.rankGrid[2][9][3]/2)*(clouds[slot].scaleY/100.0f);
			
			if(
					(middle && !hitTester.isQuadOverlap(
				
					clouds[slot].x - w/2,
					clouds[slot].y - h/2,
					clouds[slot].x + w/2,
					clouds[slot].y + h/2,
					
					240,
					100,
					300,
					300
					))||
					!middle)
			{
				break;
			}
		}
	}
	/**
	 * Sets one hill row. Rows further down a layer are lower, brighter and smaller.
	 */
	void placeHill(int i, int n, boolean mid)
	{
		// With 7 rows, alpha is 140/7 + (200/7) × n: row 0 is the faintest and row 6 is about 190.
		hills[i][n][0] = 140/countFloatRows(hills[i]) + (200/countFloatRows(hills[i])) * n;
		hills[i][n][2] = GameController.screenHeight/2 - 100 + ((GameController.viewportHeight/2 + 100)/countFloatRows(hills[i])) * n;
		// Scale percent runs from 300 for row 0 down to about 90 for row 6; layer 0 is cut to 60%
		// and layer 1 doubled.
		hills[i][n][3] = 300 - (250/countFloatRows(hills[i])) * n;
		if(i == 0){
			hills[i][n][3] *= 0.6f;
		}else{
			hills[i][n][3] *= 2;
		}
		hills[i][n][4] = newAppManager.randomInt(4);
		// mid scatters the row across the view, and otherwise it is placed just past the right
		// edge.
		if(mid){
			hills[i][n][1] = newAppManager.randomBelow((GameController.viewLeft + GameController.viewportWidth + 
					GameScreen.spriteRegions[6][48][2]/2* (hills[i][n][3]/100))) 
					-
					GameScreen.spriteRegions[6][48][2]/4* (hills[i][n][3]/100);
		}else{
			hills[i][n][1] = GameController.viewLeft + GameController.viewportWidth + newAppManager.randomBelow(
					(GameScreen.spriteRegions[6][48][2]/2* (hills[i][n][3]/100))
			);
		}
	}
	/**
	 * Moves every hill row left and recycles rows that have left the screen.
	 */
	void scrollHills()
	{
		// Speed factor 1 at scroll 0, 2 at one viewport width and 3 at two.
		scrollCursor = GameScreen.backgroundScroll * 1.0f / GameController.viewportWidth;
		scrollCursor ++;
		for(int i = 0; i < 2; i ++){
			for(int n = 0; n < countFloatRows(hills[i]); n ++){
				// Row speed grows with (rows - n)^2, so row 0 moves fastest, and all rows speed up
				// with GameScreen.backgroundScroll.
				hills[i][n][1] -= 0.1f * (this.countFloatRows(hills[i]) - n)* (this.countFloatRows(hills[i]) - n) * scrollCursor;
				// A row whose right edge has passed x = 0 is placed again off the right edge.
				if(hills[i][n][1] + GameScreen.spriteRegions[6][48][2]/2* (hills[i][n][3]/100) < 0){
					this.placeHill(i, n, false);
				}
			}
		}
	}

	/**
	 * Clears the per-attempt flags and indices. It reads groups[0], so that group must exist. The
	 * fresh setup calls it after the groups are moved, so baseX and baseY take the final position.
	 */
	void resetState() {
        rivalSwing = false;
        rivalVisible = false;
        rivalReady = false;
        rivalSwing = false;
        counterHit = false;
        autoCut = false;
        armed = false;
        finishing = false;
        fallenOut = false;
        missed = false;
        cutLanded = false;
        paused = false;
        guarded = false;
        battleActive = false;
        swingRequested = false;

        // -1 marks each of these counters as not running.
        slashCount = -1;
        rivalRunTimer = -1;
        anchorIndex = -1;
        returnTimer = -1;
        missTimer = -1;
        transitionTimer = -1;

        escapeStep = -1;
        swingFrame = -1;
        blockType = -1;

        rivalWait = 0;

        // -1 means no zoom bump until the next impact records one.
        zoomBase = -1.0F;
        // Restarts the gauge count, which the frame step runs up to 40.
        lastGauge = 0;

        baseX = groups[0].x + baseOffsetX;
        baseY = groups[0].y + baseOffsetY;

        // The camera returns to zero. advanceGroup has already added the old camera shift to the
        // group positions.
        nextGroupX = 0.0F;
        cameraOffsetY = 0.0F;
        cameraOffsetX = 0.0F;
    }

	// Positions the given group relative to the previous one and rescales it to fit the screen.
	void layoutStage(int stage) {
        // stage must be 1 or more, because the previous group is read. This loop finds the
        // rightmost x among the group origin and its members.
        scrollCursor = groups[stage].x;
        rankIconX = 0;
        while (rankIconX < groups[stage].memberCount) {
            if (scrollCursor < groups[stage].x
                    + groups[stage].members[rankIconX].x) {
                scrollCursor = groups[stage].x
                        + groups[stage].members[rankIconX].x;
            }

            rankIconX++;
        }
        // This is half the width left after the span plus a 30 margin. It is held at 1 or more
        // because randomInt needs a positive bound. For example, width 480 and span 150 give
        // (480-180)/2 = 150, so nextGroupX falls in 30..179.
        visibleRow = (int) (GameController.screenWidth - (scrollCursor
                - groups[stage - 1].x + 30.0F));
        visibleRow /= 2;
        if (visibleRow < 1) {
            visibleRow = 1;
        }

        nextGroupX = newAppManager.randomInt(visibleRow) + 30;

        // If the group's span would pass the right side, nextGroupX is pulled left until
        // nextGroupX + span equals screenWidth - 30.
        if (scrollCursor - groups[stage - 1].x + 30.0F > GameController.screenWidth
                - nextGroupX) {
            nextGroupX = GameController.screenWidth
                    - (scrollCursor - groups[stage - 1].x + 30.0F);
        }
        if (nextGroupX < 10) {
            nextGroupX = 10;
        }
        // zoomTarget is a percentage, measured from zoomCenterX. It shrinks when the right edge
        // would pass width minus 30.
        if (nextGroupX + scrollCursor - groups[stage - 1].x > GameController.screenWidth - 30) {
            zoomTarget = 100
                    * (GameController.screenWidth - 30 - zoomCenterX)
                    / (nextGroupX + scrollCursor - groups[stage - 1].x
                    - zoomCenterX);
        } else {
            zoomTarget = 100;
        }

        nextGroupY = GameController.screenHeight / 2 + newAppManager.randomInt(20) + 10;
        // After this, scaleX and scaleY hold the lowest and highest vertical offsets of the group
        // and its members. They are measured from the previous group's y plus baseOffsetY.
        scrollCursor = groups[stage - 1].y + baseOffsetY;

        scaleX = groups[stage].y - scrollCursor;
        scaleY = groups[stage].y - scrollCursor;

        rankIconX = 0;
        while (rankIconX < groups[stage].memberCount) {
            offsetX = groups[stage].y + groups[stage].members[rankIconX].y - scrollCursor;
            if (scaleX > offsetX) {
                scaleX = offsetX;
            }
            if (scaleY < offsetX) {
                scaleY = offsetX;
            }
            rankIconX++;
        }
        // This keeps the top at 10 or more, then keeps the bottom 10 clear of bottomMargin. The bottom
        // check runs last, so it wins when both cannot hold.
        if (nextGroupY + scaleX < 10) {
            nextGroupY = 10 - scaleX;
        }
        if (nextGroupY + scaleY > GameController.screenHeight - bottomMargin - 10) {
            nextGroupY = GameController.screenHeight - bottomMargin - 10 - scaleY;
        }

        // zoomStart keeps the zoom from before this layout.
        zoomStart = zoomPercent;
        // This is a second percentage, taken from the vertical room under maxReach. The smaller of
        // the two is kept.
        if (nextGroupY + baseOffsetY < groups[stage].maxReach) {
            scrollCursor = 100
                    * zoomCenterY
                    / (groups[stage].maxReach + zoomCenterY
                    - (nextGroupY + baseOffsetY));
        } else {
            scrollCursor = 100;
        }
        if (scrollCursor < zoomTarget) {
            zoomTarget = scrollCursor;
        }
        // The cap falls by 5 per extra member, so 3 members allow at most 90.
        if (zoomTarget > 100 - (groups[stage].memberCount - 1) * 5) {
            zoomTarget = 100 - (groups[stage].memberCount - 1) * 5;
        }
        // Size factor for members, 100 / (0.9 × zoomTarget + 10). zoomTarget 50 gives 100/55 ≈
        // 1.82; at 100 it is 1 and nothing is scaled.
        scrollCursor = 100 / (zoomTarget * 0.9F + 10);
        if (scrollCursor > 1) {
            // The pulse speed grows by the same factor, so crossing the enlarged range takes a
            // similar number of frames.
            radiusSpeed *= scrollCursor;
            rankIconX = 0;
            while (rankIconX < groups[stage].memberCount) {
                groups[stage].members[rankIconX].radius *= scrollCursor;
                groups[stage].members[rankIconX].outerRadius *= scrollCursor;
                groups[stage].members[rankIconX].fullSize *= scrollCursor;
                groups[stage].members[rankIconX].size *= scrollCursor;
                // Motion amplitudes (and the radius, spin and size bases) grow as well, so moving
                // members stay in proportion.
                if (groups[stage].members[rankIconX].motionX != null) {
                    groups[stage].members[rankIconX].motionX.amplitude *= scrollCursor;
                }
                if (groups[stage].members[rankIconX].motionY != null) {
                    groups[stage].members[rankIconX].motionY.amplitude *= scrollCursor;
                }
                if (groups[stage].members[rankIconX].motionRadius != null) {
                    groups[stage].members[rankIconX].motionRadius.value *= scrollCursor;
                    groups[stage].members[rankIconX].motionRadius.amplitude *= scrollCursor;
                }
                if (groups[stage].members[rankIconX].motionSpin != null) {
                    groups[stage].members[rankIconX].motionSpin.value *= scrollCursor;
                    groups[stage].members[rankIconX].motionSpin.amplitude *= scrollCursor;
                }
                if (groups[stage].members[rankIconX].motionSize != null) {
                    groups[stage].members[rankIconX].motionSize.value *= scrollCursor;
                    groups[stage].members[rankIconX].motionSize.amplitude *= scrollCursor;
                }
                rankIconX++;
            }
            if (groups[stage].hasRival) {
                // The reach is the distance from the base point to the first member, minus that
                // member's outer radius. The range is placed around it with random margins that
                // shrink by 2 per member and scale with the factor.
                scaleX = groups[stage].x + groups[stage].members[0].x - baseX;
                scaleY = groups[stage].y + groups[stage].members[0].y - baseY;
                scaleX = FloatMath.sqrt(scaleX * scaleX + scaleY
                        * scaleY)
                        - groups[stage].members[0].outerRadius;
                groups[stage].minReach = (int) (scaleX
                        - (newAppManager.randomInt(20) + 30 - groups[stage].memberCount * 2)
                        * scrollCursor);
                groups[stage].maxReach = (int) (scaleX + (newAppManager.randomInt(20) + 20 - groups[stage].memberCount * 2)
                        * scrollCursor);
                // scaleY is 60 minus the frames one sweep takes. Example: span 120 at speed 2
                // takes 60 frames, so scaleY is 0; minReach rises by 10 and maxReach falls by 10,
                // and the sweep takes 50 frames. A sweep of 65 frames (scaleY -5) widens the range
                // by 12.5 on each side.
                scaleY = 60 - (groups[stage].maxReach - groups[stage].minReach) / radiusSpeed;
                if (scaleY * scaleY < 15 * 15) {
                    if (scaleY < 0) {
                        groups[stage].minReach -= (20 - scaleY) / 2;
                        groups[stage].maxReach += (20 - scaleY) / 2;
                    } else {
                        groups[stage].minReach += (scaleY + 20) / 2;
                        groups[stage].maxReach -= (scaleY + 20) / 2;
                    }
                }
                // The pulse restarts at the new minimum.
                reachRadius = radiusValue = groups[stage].minReach;
            }
        }
	}

	@Override
	public void onResume() {
		// Both paths reset the opening and the intro, start loop 1003 and clear the finale flags.
		bounceTimer = -1;
		openingTimer = -1;
		musicPlayer.playBgm(1003);
		// runEnd 0 clears the recorded fall or finale end from a previous run.
		GameScreen.runEnd = 0;
		missFlag = true;
		// A fresh blade offset so the opening drop-in starts from zero.
		bladeOffset = GameController.createTouchPoint(0.0F, 0.0F);
		introRunning = true;

		introHopFrame = 0;
		bossMode = false;
		finale = false;
		coinFlashTimer = -1;

		// The restore path returns early, so the score, scoreEntries, clouds and hills keep their
		// values.
		if (GameScreen.frozen) {
			// Resume the saved battle instead of building a new one
			resetState();
			// The colour chosen during the last transition is applied at once.
			skyColor = pendingSkyColor;
			if (groups[1].cloudy) {
				cloudMode = 1;
			}
			if (scrollModeA >= 2) {
				GameScreen.backgroundScroll = GameController.viewportWidth;
				cloudMode = 1;
			}
			// This check runs last, so it overrides the GameScreen.backgroundScroll set just above.
			if (scrollModeB >= 2 || bossDefeated) {
				GameScreen.backgroundScroll = GameController.viewportWidth * 2;
				if (scrollModeB >= 2) {
					cloudMode = 1;
				}
			}
			// Zoom snaps to the target the last layout chose.
			zoomPercent = zoomTarget;
			rankIconY = 0;
			while (rankIconY < 2) {
				rankIconX = 0;
				while (rankIconX < groups[rankIconY].memberCount) {
					// Only members neither split nor removed are revived. They lose cut and
					// clashed, gain 20 outer radius, and grown ones shrink to 90% with size and
					// fullSize made equal.
					if (!groups[rankIconY].members[rankIconX].split
							&& !groups[rankIconY].members[rankIconX].removed) {
						Member member = groups[rankIconY].members[rankIconX];
						member.cut = false;
						member.clashed = false;

						member.outerRadius += 20;
						if (member.growTimer == -2.0F) {
							member.fullSize = member.size = member.fullSize * 0.9F;
						}

					}
					rankIconX++;
				}
				rankIconY++;
			}
			// The pulse restarts at the current target group's minimum.
			reachRadius = radiusValue = groups[1].minReach;
			return;
		}
			// Fresh run: loop 1003 at full volume, and loops 1000 to 1002 reset to 100.
			baseLoopVolume = 100;
			musicPlayer.setVolume(baseLoopVolume, 1003);
			musicPlayer.setVolume(100.0F, 1000);
			musicPlayer.setVolume(100.0F, 1001);
			musicPlayer.setVolume(100.0F, 1002);
			// Old scenery stalks and groups are dropped before new ones are built.
			rankIconX = 0;
			while (rankIconX < countObjects(backdropStalks)) {
				backdropStalks[rankIconX] = null;
				rankIconX++;
			}
			rankIconX = 0;
			while (rankIconX < countObjects(groups)) {
				groups[rankIconX] = null;
				rankIconX++;
			}
			rankIconX = 0;
			while (rankIconX < countObjects(backdropStalks)) {
				spawnStalk(rankIconX);
				if (rankIconX == 0) {
					// Only the first stalk is shifted, moving left by 6 to 35.
					backdropStalks[rankIconX].x -= 35 - newAppManager.randomInt(30);
				}
				rankIconX++;
			}
			// Fresh run defaults: no push, sky colour 3, no camera shake, level 1, bossLevel 30,
			// boss not beaten.
			scrollModeB = 0;
			scrollModeA = 0;
			pendingSkyColor = 3;
			skyColor = 3;
			armorChance = 0;
			groupCounter = 0;
			cameraShake = -1;
			level = 1;
			difficulty = 1;
			bossLevel = 30;
			targetFrame = 5;
			bossDefeated = false;

			// Stage 0 leaves demoRound unchanged. Stages 1 and 2 set it to -1.
			if (GameScreen.currentStage == 0) {
				baseRadiusSpeed = 2;
				radiusSpeed = 2;
				counters[3] = 0;
				counters[2] = 0;
				counters[1] = 0;
				counters[0] = 0;
				fadeAlpha = 0;
				cloudMode = 0;
				skyColorTimer = -1;
			} else if (GameScreen.currentStage == 1) {
				// Stage 1 runs faster, starts at groupCounter 30, plays loop 1001 and keeps loop
				// 1003 at half volume.
				baseRadiusSpeed = 2.5F;
				radiusSpeed = 2.5F;
				counters[3] = -1;
				counters[1] = -1;
				counters[0] = -1;
				counters[2] = 0;
				baseLoopVolume = 50;
				musicPlayer.setVolume(baseLoopVolume, 1003);
				musicPlayer.setVolume(100.0F, 1001);
				musicPlayer.playBgm(1001);
				fadeAlpha = 0.40F;
				cloudMode = 2;
				skyColorTimer = -1;
				groupCounter = 30;
				demoRound = -1;
			} else if (GameScreen.currentStage == 2) {
				// Stage 2 is faster still, starts at groupCounter 60 and plays loop 1002.
				baseRadiusSpeed = 3.5F;
				radiusSpeed = 3.5F;
				counters[3] = -1;
				counters[2] = -1;
				counters[1] = -1;
				counters[0] = -1;
				baseLoopVolume = 50;
				musicPlayer.setVolume(baseLoopVolume, 1003);
				musicPlayer.playBgm(1002);
				fadeAlpha = 0.40F;
				cloudMode = 2;
				skyColorTimer = -1;
				groupCounter = 60;
				demoRound = -1;
			}
			// createGroup(0) runs first; advanceStage runs before each later group, so on stage 1
			// groups 1 and 2 are built at groupCounter 31 and 32.
			rankIconX = 0;
			while (rankIconX < countObjects(groups)) {
				if (rankIconX >= 1) {
					advanceStage();
				}
				createGroup(rankIconX);
				rankIconX++;
			}
			// The first target group starts with no bodies: size and fullSize 0, and no grow
			// animation.
			rankIconX = 0;
			while (rankIconX < groups[1].memberCount) {
				Member member = groups[1].members[rankIconX];
				member.growTimer = -1.0F;
				member.size = 0;
				member.fullSize = 0;
				rankIconX++;
			}
			// Layout must come before the shift, because the shift uses the nextGroupX and
			// nextGroupY it computed.
			layoutStage(1);
			// Move every group so that the first one starts at the computed position
			scrollCursor = nextGroupX - groups[0].x;
			scaleX = nextGroupY - groups[0].y;
			rankIconX = 0;
			while (rankIconX < countObjects(groups)) {
					groups[rankIconX].x += scrollCursor;
					groups[rankIconX].y += scaleX;
				rankIconX++;
			}
			// Zoom snaps to the target layoutStage chose.
			zoomPercent = zoomTarget;
			// If the computed minimum came out negative, the fixed range 48 to 300 is used
			// instead.
			if (groups[1].minReach < 0) {
				groups[1].maxReach = 300;
				groups[1].minReach = 48;
			}
			reachRadius = radiusValue = groups[1].minReach;
			// The pulse starts growing from the minimum.
			radiusDirection = 1;
			resetState();
		// runPhase 1 lets the frame step run its battle part.
		GameScreen.runPhase = 1;
		state.currentScore = 0;
		bossPhase = 0;

		coinCount = 0;
		comboCount = 0;
		bonus = 0;
		entryCount = 0;
		// No score lines are pending in a new run.
		scoreEntries = null;
		// Fills the even cloud slots, which onPause must already have created.
		rankIconX = 0;
		while (rankIconX < countObjects(clouds)) {
			spawnCloud(rankIconX, true);
			rankIconX++;
		}

		// Both hill layers are placed across the view.
		for (int kind = 0; kind < 2; kind++) {
			for (int row = 0; row < countObjects(hills[kind]); row++) {
				placeHill(kind, row, true);
			}
		}
	}

    /**
     * v == 1 builds the score entries (and with autoCut the ray effects); even v from 2 reveals
     * entry (v - 2)/2, and odd v above 1 does nothing. The frame step calls it with cutFrame 1, 2,
     * 3…, so the entries appear one every other frame.
     */
    void layoutEntries(int v)
    {
    	if(v==1){
    		int hasBonusEntry=0;
    		
    		//コンボボーナスを計算
        	if(returnTimer==-1){
        		comboCount++;
        		if(comboCount>countIntRows(colorPalettePresets))comboCount=countIntRows(colorPalettePresets);
        		
        		// Bonus is comboCount times the step; e.g. 3 combos on stage 2 give 240.
        		if(GameScreen.currentStage==2||bossDefeated)bonus=(comboCount-1)*80+80;
        		else if(GameScreen.currentStage==1||level>=20)bonus=(comboCount-1)*40+40;
        		else if(GameScreen.currentStage==0)bonus=(comboCount-1)*20+20;
        	}
        	
            // The combo bonus is added to the score here, before any entry is revealed.
            state.currentScore+=bonus;
            cutPoints=bonus;
            if(bonus!=0)hasBonusEntry=1;
            	
    		//エントリの数を数える
    		int unitEntries=0;
    		int itemEntries=0;
    		// Only groups[1] is counted: cut members not yet removed, and gems in flight not yet
    		// collected.
    		for(rowIndex=1;rowIndex<2;rowIndex++)
    		{
    			for(index=0;index<groups[rowIndex].memberCount;index++)
    	        {
    				if(groups[rowIndex].members[index].cut&&!groups[rowIndex].members[index].removed)
    				{
    					unitEntries++;
    				}
    	        }
    			for(index=0;index<groups[rowIndex].gemCount;index++)
    	        {
    				if(groups[rowIndex].gems[index].flying&&!groups[rowIndex].gems[index].collected)
    				{
    					itemEntries++;
    				}
    	        }
    		}
    		// Order of the entries: unit entries, then the combo entry, then item entries.
    		entryCount=itemEntries+unitEntries+hasBonusEntry;
    		
    		//エントリの配列を初期化
    		scoreEntries=new BattleParticle[entryCount];
    		for(index=0;index<entryCount;index++)
    		{
    			scoreEntries[index]=new BattleParticle();
    			scoreEntries[index].timer=-1;
    			scoreEntries[index].kind=0;
    			scoreEntries[index].rank=0;
    			scoreEntries[index].multiplier=1;
    			scoreEntries[index].alpha=255;
    			scoreEntries[index].comboEntry=scoreEntries[index].highlighted=scoreEntries[index].bonusMode=false;
    		}
    		
    		//ユニットのエントリ
    		for(index=0;index<unitEntries;index++)
    		{
    			// Points per unit grow by 10 every five levels; stage 0 at level 12 gives 30 + 20
    			// = 50.
    			if(GameScreen.currentStage==0)	scoreEntries[index].points=30+level/5*10;
    			else if(GameScreen.currentStage==1)	scoreEntries[index].points=70+level/5*10;
    			else if(GameScreen.currentStage==2)	scoreEntries[index].points=100+level/5*10;
    			
    			scoreEntries[index].bonusMode=autoCut;
    			scoreEntries[index].highlighted=true;
    			scoreEntries[index].kind=groups[1].members[index].speedType;
    			
    			if(groups[1].members[index].criticalHit)scoreEntries[index].rank=2;
    			else if(groups[1].members[index].cleanHit)scoreEntries[index].rank=1;
    			// The automatic cut multiplies by mult[kind] + rank, or by 7 for rank 2; kind 2 at
    			// rank 1 gives 4.
    			if(scoreEntries[index].bonusMode)
    			{
    				int[] mult=new int[]{2,3,3,4,5};
    				if(scoreEntries[index].rank==2)scoreEntries[index].multiplier=1+6;
    				else scoreEntries[index].multiplier=mult[scoreEntries[index].kind]+scoreEntries[index].rank;
    			}
    		}
    		
    		//コンボボーナスエントリ
    		if(hasBonusEntry==1){
				scoreEntries[index].points=0;
				scoreEntries[index].highlighted=true;
				scoreEntries[index].comboEntry=true;
	    		index++;
    		}
    		
    		//アイテムのエントリ
    		for(;index<entryCount;index++)
    		{
				// Points per item grow by 5 every five levels; stage 0 at level 12 gives 10 + 10 =
				// 20.
				if(GameScreen.currentStage==0)	scoreEntries[index].points=10+level/5*5;
				else if(GameScreen.currentStage==1)	scoreEntries[index].points=30+level/5*5;
				else if(GameScreen.currentStage==2)	scoreEntries[index].points=40+level/5*5;
    		}
    		
    		if(autoCut)
    		{
    			//エフェクトを配置
	    		int rayCount=(groups[1].ringLayout?(int)(10.0+entryCount*1.2):(int)(4.0+entryCount*1.2))/2;
				if(rayCount>=countObjects(effectList))rayCount=countObjects(effectList)-1;
				
	    		int maxStarRays=newAppManager.randomBelow(2)*rayCount;
	    		int maxNormalRays=newAppManager.randomBelow(2)*rayCount;
	    		int maxCurveRays=newAppManager.randomBelow(2)*(newAppManager.randomBelow(2)+1);
	    		
	    		float randomSpread=200+newAppManager.randomBelow(200);
	    		float randomAngle2=-30+newAppManager.randomBelow(60);
	    		int edgeState=0;
	    		for(index=0;index<=rayCount;index++)
	    		{
	    			//表示の遅れ
	    			if(index<=rayCount&&groups[1].ringLayout)	effectList[index].delay=index;
	    			else if(index>rayCount*2/3&&groups[1].ringLayout)	effectList[index].delay=(index-rayCount*2/3)/2;
	    			else	effectList[index].delay=index/2;
	    			if(index==rayCount)	effectList[index].delay+=maxCurveRays;
	    			
	        		// Alpha 200 to 254; the frame step takes 4 off per frame, so a ray lasts about
	        		// 50 to 64 frames.
	        		effectList[index].alpha=200+newAppManager.randomBelow(55);
	    			
	        		int colorDivisor;
	    			// colorDivisor is 10 for at most one ray and 4 for the rest; a corner ray then
	    			// stays within width/colorDivisor of an edge.
	    			if(maxStarRays>0)
	    			{
	    				maxStarRays--;
	    				if(newAppManager.randomBelow(maxStarRays+2)==0)
	    				{
	    					colorDivisor=10;
	    					maxStarRays=0;
	    				}else{
	    					colorDivisor=4;
	    				}
	    			}else{
	    				colorDivisor=4;
	    			}
	    			effectList[index].angle=0;
	    			effectList[index].size=100+newAppManager.randomBelow(100);
	    			
	        		// Even rays use region kind 21 at a random angle, odd ones kind 20 to 22;
	        		// drawBattle draws region kind + 9.
	        		if(index%2==0)
	        		{
	        			effectList[index].size=150+newAppManager.randomBelow(200);
	        			effectList[index].kind=21;
		    			effectList[index].angle=newAppManager.randomBelow(360)*3.1415927f/180.0f;
	        		}else{
	        			effectList[index].kind=20+newAppManager.randomBelow(3);
	        		}
	    			
	        		//直前の位置の近くに置いたか
	        		boolean placedNearLast=false;
	    			// At most one ray is placed within ±10 px of the previous ray, whose position
	    			// touchDownX and touchDownY carry between iterations.
	    			if(maxNormalRays>0&&index>0)
	    			{
	    				maxNormalRays--;
	    				if(newAppManager.randomBelow(maxNormalRays+2)==0)
	    				{
			    			effectList[index].x=touchDownX+newAppManager.randomBelow(20)-10;
			    			effectList[index].y=touchDownY+newAppManager.randomBelow(20)-10;
			    			maxNormalRays=0;
			    			placedNearLast=true;
	    				}
		    		}
	    			if(!placedNearLast)
	    			{
		    			if(index<=rayCount&&groups[1].ringLayout)
		    			{
		    				//円弧上に配置
		    				effectList[index].delay*=0.4f;
		    				effectList[index].size*=(50.0f+zoomPercent*0.5f)/100.0f;
		    				effectList[index].size*=(100.0f+newAppManager.randomBelow(50))/100.0f;
		        			
			    			// The arc's angle runs from tiltMin to tiltMax plus 2° per ray, spread
			    			// evenly over the rays.
			    			scrollCursor=tiltMin+(tiltMax+rayCount*2*3.1415927f/180.0f-tiltMin)*index/rayCount;
		        			// The arc radius is reachRadius plus randomSpread, scaled with the
		        			// zoom and drawn from a centre randomSpread × scale left of baseX.
		        			scaleX=zoomPercent/105.0f;
			    			
			    			effectList[index].x=baseX-scaleX*randomSpread+((reachRadius+randomSpread)*FloatMath.cos(scrollCursor)*scaleX);
			    			effectList[index].y=GameController.screenHeight/2+((reachRadius+randomSpread)*FloatMath.sin(scrollCursor)*scaleX);
		    				effectList[index].x+=newAppManager.randomBelow(20)-10;
		    				effectList[index].y+=newAppManager.randomBelow(20)-10;
		    				
		    				TouchPoint2 pt=GameController.createTouchPoint(effectList[index].x,effectList[index].y);
			    			// The whole arc is turned by -30° to 30° around the screen centre.
			    			newAppManager.rotatePoint(pt, GameController.screenWidth/2,GameController.screenHeight/2,3.1415927f*randomAngle2/180.0f);
			    			effectList[index].x=pt.touchX;
			    			effectList[index].y=pt.touchY;
			    			
			    			//画面の上端と下端
			    			if(edgeState==0&&effectList[index].y>=0)
			    			{
				    			effectList[index].size=300;
				    			edgeState=1;
				    			effectList[index].kind=21+1;
				    			effectList[index].y=0;
			    			}
			    			if(edgeState<=1&&effectList[index].y>=GameController.screenHeight-50)
			    			{
				    			effectList[index].size=300;
				    			edgeState=2;
				    			effectList[index].kind=21+1;
			    			}
			    			
			    			if(index==rayCount)
			    			{
			    				effectList[index].delay++;
			    			}
		    			}else{
		    				//画面の隅に配置
		    				if(newAppManager.randomBelow(2)==0){
				    			effectList[index].x=newAppManager.randomBelow(GameController.screenWidth/colorDivisor);
		    				}else{
			    				effectList[index].x=GameController.screenWidth-newAppManager.randomBelow(GameController.screenWidth/colorDivisor);
		    				}
		    				
		    				if(newAppManager.randomBelow(2)==0){
			    				effectList[index].y=newAppManager.randomBelow(GameController.screenHeight/colorDivisor);
		    				}else{
					    		effectList[index].y=GameController.screenHeight-newAppManager.randomBelow(GameController.screenHeight/colorDivisor);
		    				}
		    			}
	    			}
	    			touchDownX=(int) effectList[index].x;
	    			touchDownY=(int) effectList[index].y;
	    		}
    		}
    	}else if(v>1&&v%2==0)
        {
    		//演出
    		visibleRow=(v-2)/2;
    		if(visibleRow<entryCount)
    		{
				state.currentScore+=(scoreEntries[visibleRow].points*scoreEntries[visibleRow].multiplier);
				cutPoints+=(scoreEntries[visibleRow].points*scoreEntries[visibleRow].multiplier);
				scoreEntries[visibleRow].timer=0;
				if(visibleRow>4)visibleRow=4;
				musicPlayer.playSe(11+visibleRow);
    		}
        }
    }
	
	/**
	 * Sets armorChance, moves groupCounter on (or cycles it in the demo) and picks the pulse speed
	 * for the next group.
	 */
	void advanceStage()
	{
		// armorChance uses groupCounter before it is updated below; e.g. groupCounter 2 with
		// armorChanceStep 20 gives 120.
		if(groupCounter==0)armorChance=10;
		else if(groupCounter>=1)
		{
			armorChance=groupCounter*armorChanceStep+80;
		}
		
		//ステージを設定
		difficulty=1;
		// With demoRound non-negative, groupCounter alternates between 0 and 3 and the score
		// resets; only a negative demoRound advances groupCounter.
		if(demoRound>=0){
			state.currentScore=0;
			if(demoRound%2==0)groupCounter=0;
			else groupCounter=3;
			level%=2;
			demoRound++;
		}else{
			groupCounter++;
		}
		// Stage 0 speed: 2 up to groupCounter 18, 2.25 at 19, 2.5 from 20 to 30 and 3.5 from 31.
		// It takes effect when the next jump lands.
		if(GameScreen.currentStage==0){
			baseRadiusSpeed=2;
			if(groupCounter==19)baseRadiusSpeed=2.25f;
			if(groupCounter>=20)baseRadiusSpeed=2.5f;
			// groupCounter 31 is also the value that forces level 29 in advanceGroup.
			if(groupCounter>=31)baseRadiusSpeed=3.5f;
		}else if(GameScreen.currentStage==1){
			baseRadiusSpeed=2.5f;
		}else{
			baseRadiusSpeed=3.5f;
		}
	}
	
	/**
	 * Moves the groups down one slot after a jump and builds the next target group, unless the
	 * finale is running.
	 */
	void advanceGroup()
	{
		// Fallen members become removed, so a later restore does not revive them and layoutEntries
		// does not count them.
		for(index=0;index<groups[1].memberCount;index++){
			if(groups[1].members[index].fallen)groups[1].members[index].removed=true;
		}
		
		//カメラ移動分だけ位置をずらす
		for(index=1;index<countObjects(groups);index++){
			groups[index].x+=cameraOffsetX;
			groups[index].y+=cameraOffsetY;
		}
		
		// The group the hero left is dropped. While finale is set no new group is built, so
		// groups[1] and groups[2] then hold the same group until the finale rebuilds all three.
		groups[0]=null;
		groups[0]=groups[1];
		groups[1]=groups[2];
		
		if(finale==false){
			//ステージを設定
			advanceStage();
			
			createGroup(2);
			level++;
		}
		
		// resetState runs after the shift, so baseX and baseY follow the new groups[0].
		resetState();
		
		// Checked after advanceStage, so groupCounter already holds its new value.
		if(GameScreen.currentStage==0&&groupCounter==31&&finale==false){
			level=29;
			lastGauge=-1;
		}
		
		//画面外に出たものを新しいものと交換
		for(rowIndex=0;rowIndex<countObjects(backdropStalks);rowIndex++){
			if(!(backdropStalks[rowIndex].x>-50.0f))
			{
				backdropStalks[rowIndex]=null;
				spawnStalk(rowIndex);
			}
		}
	}
    
	/**
	 * Registers score goals, loads sounds and music, and creates the effect, cloud and debris
	 * objects; it also puts the game into demo mode for the next fresh onResume.
	 */
	@Override
  public void onPause()
  {
		//ハイスコアテーブルを登録
      GameScreen.scoreGoals[0][0]=3000;
      GameScreen.scoreGoals[0][1]=6000;
      GameScreen.scoreGoals[0][2]=10000;
      GameScreen.scoreGoals[0][3]=18000;
      GameScreen.scoreGoals[0][4]=30000;
      GameScreen.scoreGoals[1][0]=3000;
      GameScreen.scoreGoals[1][1]=6000;
      GameScreen.scoreGoals[1][2]=10000;
      GameScreen.scoreGoals[1][3]=18000;
      GameScreen.scoreGoals[1][4]=30000;
      GameScreen.scoreGoals[2][0]=7000;
      GameScreen.scoreGoals[2][1]=18000;
      GameScreen.scoreGoals[2][2]=28000;
      GameScreen.scoreGoals[2][3]=40000;
      GameScreen.scoreGoals[2][4]=60000;
    
    //サウンド設定
    for(index=0;index<11;index++){
    	if(index==9){
    		musicPlayer.loadMusic("snd0"+(index+1),1003);
    		continue;
    	}
		musicPlayer.loadSound("snd0"+(index+1), index);
	}
    // Score sounds take ids 11 to 15, played by layoutEntries as entries appear.
    for(index=0;index<5;index++){
		musicPlayer.loadSound("score0"+index, index+11);
	}
    
    GameScreen.rankCount=1+4;
    // Loops 1000 to 1002 and 1004 are the stage and cross-fade music that the frame step fades.
    musicPlayer.loadMusic("bgm00",1000);
    musicPlayer.loadMusic("bgm01",1001);
    musicPlayer.loadMusic("bgm02",1002);
    musicPlayer.loadMusic("bgm03",1004);
    musicPlayer.loadSound("gakiiiin",21);
    musicPlayer.loadSound("zone_start",22);
    musicPlayer.loadSound("zone_finish",23);
    musicPlayer.loadSound("graze_bamboo",24);
    musicPlayer.loadSound("graze_gakiiiin",25);
    musicPlayer.loadSound("slash_bamboo",26);
    musicPlayer.loadSound("slash_gakiiiin",27);
    musicPlayer.loadSound("leaf",28);
    musicPlayer.loadSound("sword_stuck",29);
    musicPlayer.loadSound("bonus3",30);
    
    musicPlayer.loadSound("hero_voice001",31);
    musicPlayer.loadSound("hero_voice003",32);
    musicPlayer.loadSound("hero_voice004",33);
    musicPlayer.loadSound("hero_voice005",34);
    musicPlayer.loadSound("hero_voice006",35);
    musicPlayer.loadSound("hero_voice002",36);
    musicPlayer.loadSound("whiteout",37);
    
    // Fresh objects replace any running effects, clouds and debris; alpha -1 marks an effect as
    // unused.
    for(index=0;index<effectList.length;index++)
    {
        effectList[index]=new Effect();
        effectList[index].alpha=-1;
    }
    for(index=0;index<clouds.length;index++)
    {
        clouds[index]=new Bonus();
    }
    for(index=0;index<debris.length;index++)
    {
        debris[index]=new Debris();
    }
    
    // demoRound 0 makes the next fresh onResume on stage 0 play the demo.
    demoRound=0;
    
    game.billingManager.purchasedFlags[3]=true;
  }

    @Override
    public void finishSplash() {
        super.finishSplash();
        // Sets up game assets, hit boxes, store products, sprite atlases and textures, and reads
        // the breathing setting.
        GameAssets.init(game);
        GameScreen.hitBoxes = new int[][] {
            {0, 0, 1, -86, -54},
            {0, 5, 6, -107, -54},
            {0, 2, 3, -84, -54},
            {0, 4, 4, -84, -54}
        };
        GameScreen.itemBounds = new int[][] {
            {1, 0},
            {1, 1},
            {1, 2},
            {1, 3},
            {1, 3},
            {1, 3},
            {1, 3},
            {1, 3},
            {4, 0, 1, 2, 3},
            {4, 1, 2, 3, 3},
            {4, 0, 2, 3, 3},
            {4, 0, 1, 3, 3},
            {4, 0, 3, 3, 3},
            {4, 1, 3, 3, 3},
            {4, 2, 3, 3, 3},
            {4, 3, 3, 3, 3}
        };
        // Order matters here. The index of each entry is the row used from productTexts and
        // itemBounds, and the loop below reads .value and .text from it.
        GameScreen.buttons = new ProductInfo[] {
            new ProductInfo("ID01", 187291, 100),
            new ProductInfo("ID02", 86361, 100),
            new ProductInfo("ID03", 99281, 100),
            new ProductInfo("ID04", 223, 100),
            new ProductInfo("ID05", 2713, 100),
            new ProductInfo("ID06", 1291, 100),
            new ProductInfo("ID07", 62738, 100),
            new ProductInfo("ID08", 8372, 100),
            new ProductInfo("ID09", 38041, 200),
            new ProductInfo("ID10", 14930, 200),
            new ProductInfo("ID11", 57392, 200),
            new ProductInfo("ID12", 239, 200),
            new ProductInfo("ID13", 1004, 200),
            new ProductInfo("ID14", 7490, 200),
            new ProductInfo("ID15", 6483230, 200),
            new ProductInfo("ID16", 2291, 200)
        };
        state.setupStore(game.billingManager);
        // Per product: an id, then four lines each in English, Japanese and Korean, thirteen
        // columns read in order by the ItemInfo call below.
        String[][] productTexts = new String[][] {
            {"id01", "《HELL MODE》", "Sudden climax!!", "endless stage that pull no punches!!", "Very cool Mode!", "《ジゴク!!モード》", "いきなりクライマックス!?", "縦横無尽！シックスセンスで黒マトに立ち向かうのだ！", "容赦なきエンドレスモード！(;`((工)´)ﾉ", "《HELL MODE》", "느닷없이 최절정! (;`((工)´)ﾉ", "직감과 경험으로 진행!", "용서없는 무한 모드!"},
            {"id02", "《S.HELL MODE》", "Tempo up all!!", "Do you conquerable trillion death star!?", "Defeat the Dark Hero!!", "《S.ジゴク!!モード》", "全てがテンポアップ！！", "君は死兆星を打ち破れるか！？", "難攻不落のダークヒーローを倒せ！！", "《S.HELL MODE》", "모두가 템포 업 !!", "당신은 죽음 조 별을 돌파 할 수 있을지 !?", "난공불락의 다크 히어로를 쓰러 뜨려 라 !!"},
            {"id03", "《ADs REMOVE》", "Won't show ads.", "It clears screen.", "", "《広告かいじょ！》", "画面すっきり！", "広告が表示されなくなるよ！", "", "《광고 해제!》", "화면이 깔끔!", "광고가 표시되지 않아요!", ""},
            {"id04", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id05", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id06", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id07", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id08", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id09", "《PREMIUM PACKAGE》", "《HELL MODE》《S.HELL MODE》", "《ADs REMOVE》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《S.ジゴク!!モード》", "《広告かいじょ！》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《S.HELL MODE》", "《광고 해제!》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id10", "《PREMIUM PACKAGE》", "《S.HELL MODE》《ADs REMOVE》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《S.ジゴク!!モード》《広告かいじょ！》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《S.HELL MODE》《광고 해제!》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id11", "《PREMIUM PACKAGE》", "《HELL MODE》《ADs REMOVE》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《広告かいじょ！》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《광고 해제!》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id12", "《PREMIUM PACKAGE》", "《HELL MODE》《S.HELL MODE》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《S.ジゴク!!モード》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《S.HELL MODE》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id13", "《PREMIUM PACKAGE》", "《HELL MODE》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id14", "《PREMIUM PACKAGE》", "《S.HELL MODE》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《S.ジゴク!!モード》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《S.HELL MODE》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id15", "《PREMIUM PACKAGE》", "《ADs REMOVE》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《広告かいじょ！》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《광고 해제!》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id16", "《PREMIUM PACKAGE》", "《CONTINUE HEART》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《禁断のコンティニュー》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《금단의 이어하기》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"}
        };
        // Row i of productTexts, GameScreen.buttons and itemBounds must describe the same product.
        // All three have 16 rows, so a productCount above 16 throws ArrayIndexOutOfBoundsException.
        // A lower count leaves the later rows unregistered.
        for (loopIndex = 0; loopIndex < game.billingManager.productCount; loopIndex++) {
            ItemInfo record = new ItemInfo(productTexts[loopIndex][0], GameScreen.buttons[loopIndex].value, productTexts[loopIndex][1], productTexts[loopIndex][2], productTexts[loopIndex][3], productTexts[loopIndex][4], productTexts[loopIndex][5], productTexts[loopIndex][6], productTexts[loopIndex][7], productTexts[loopIndex][8], productTexts[loopIndex][9], productTexts[loopIndex][10], productTexts[loopIndex][11], productTexts[loopIndex][12]);
            // The first product is registered as inactive.
            if (loopIndex == 0) {
                record.active = false;
            }
            game.billingManager.productsById.put(GameScreen.buttons[loopIndex].text, record);
        }
        // Sized to productCount so it has one slot for each registered store entry.
        GameScreen.columnOrder = new int[game.billingManager.productCount];
        // Texture atlas regions: x, y, width, height
        rankGrid = new int[][][] {
            {{1, 1, 143, 135}, {145, 1, 143, 135}, {289, 1, 143, 135}, {433, 1, 143, 135}, {1, 468, 194, 157}, {1, 626, 194, 157}, {1, 784, 194, 157}, {196, 627, 191, 62}, {196, 690, 191, 62}, {196, 753, 191, 62}, {196, 816, 191, 62}, {196, 879, 191, 62}, {196, 416, 61, 57}, {196, 474, 73, 74}, {196, 549, 74, 77}, {258, 416, 61, 57}, {270, 474, 73, 74}, {271, 549, 74, 77}, {152, 268, 27, 99}, {152, 368, 27, 99}, {1, 137, 150, 140}, {1, 278, 150, 175}, {152, 137, 130, 118}, {902, 962, 48, 61}, {1, 942, 900, 81}, {954, 1, 34, 1022}, {989, 1, 34, 1022}, {632, 258, 54, 52}, {591, 258, 40, 38}, {686, 740, 228, 201}, {687, 229, 266, 247}, {645, 1, 308, 227}, {388, 745, 297, 196}, {388, 569, 282, 175}, {731, 477, 222, 158}, {490, 422, 196, 146}, {584, 1, 15, 256}, {600, 1, 14, 256}, {615, 1, 14, 256}, {630, 1, 14, 256}},
            {{1, 1, 158, 178}, {160, 1, 158, 178}, {319, 1, 158, 178}, {1, 180, 158, 178}, {160, 180, 158, 178}, {319, 180, 158, 178}},
            {{765, 370, 258, 108}, {765, 479, 258, 108}, {765, 588, 258, 108}, {765, 697, 258, 108}, {765, 806, 258, 108}, {765, 915, 258, 108}, {1, 523, 748, 500}, {422, 1, 300, 300}, {723, 1, 300, 300}, {1, 1, 341, 500}}
        };
        rankGridAlt = new int[][][] {
            {{1, 1, 640, 984}, {642, 1, 306, 640}}
        };
        // Texture slots start empty; drawBattle draws nothing until iconTextures 0 to 2 and
        // rankTextures[0] are set.
        iconTextures = new GlTexture[5];
        rankTextures = new GlTexture[1];
        // state starts as null and is not assigned here. It must be set before finishSplash
        // runs, or this call throws NullPointerException.
        state.initScene();
        // The rank cards' slots, one per stage: a column at the left edge below the coin counter.
        // A closed card flies back to its slot, and a tap there opens it again.
        for (int i = 0; i < config.cardSlots; i++) {
            rankCard.setCardPosition(i, 40, 80 + i * 50, 0);
        }
        // A profile with no stage 0 best score stores 1, so breathingEnabled starts on for it.
        if (state.bestScoreA == 0) {
            newAppManager.saveNumber("kiaibureru", 1);
        }
        Number kiaibureru = newAppManager.readNumberFile("kiaibureru");
        // readNumberFile may return null when nothing is stored. A null or any value other than 1
        // leaves breathingEnabled false.
        if (kiaibureru != null && kiaibureru.intValue() == 1) {
            breathingEnabled = true;
        }
    }

    @Override
    public void onStart() {
        // Lifecycle callbacks can arrive while state is still null, so both handlers skip the
        // call in that case.
        if (state != null) {
            state.refreshLayout();
        }
    }

    @Override
    public void onGameFrame() {
        // Each game frame is passed to state once it exists.
        if (state != null) {
            state.updateGame();
        }
    }

    /**
     * Per-frame update of the battle.
     */
    @Override
    public void onDestroy() {
        // While cooldown runs, no other part of the step runs, so every timer holds.
        if (cooldown > 0) {
            cooldown--;
        } else if (GameScreen.runPhase >= 1) {
            // Hills, rain and sky fades stop during the demo's clash freeze.
            if (!demoFrozen) {
                scrollHills();
                updateRain();
                updateFade();
            }
            // Stage 0 levels 6 to 8 and 12 to 14 get a green tint; drawBattle draws it at alpha
            // 60.
            if (GameScreen.currentStage == 0 && (6 <= level && level <= 8 || 12 <= level && level <= 14)) {
                scrollCursor = GameScreen.backgroundScroll * 1.0F / GameController.viewportWidth;
                GameScreen.colorGreen[1] = 100;
                GameScreen.colorBlue[1] = 0;
            } else {
                GameScreen.colorGreen[1] = 0;
                GameScreen.colorBlue[1] = 0;
            }
            // Boss-mode fade. whiteoutAlpha rises 4 per frame and is full after 64 frames. The
            // switch happens only if it is already 255 on the exact frame swingFrame is 180.
            if (bossMode && (swingFrame > 100 || GameScreen.runEnd == 2)) {
                // Once the finale is cleared (runEnd 2), whiteoutAlpha falls 20 per frame, floored
                // at 0, and the rest of the frame is skipped.
                if (GameScreen.runEnd == 2) {
                    GameScreen.whiteoutAlpha -= 20;
                    if (GameScreen.whiteoutAlpha < 0) {
                        GameScreen.whiteoutAlpha = 0;
                    }
                    return;
                }
                if (GameScreen.whiteoutAlpha == 0) {
                    // The whiteout sound plays only on the frame the fade starts, while alpha is
                    // still 0.
                    musicPlayer.playSe(37);
                }
                GameScreen.whiteoutBlue = 255;
                GameScreen.whiteoutGreen = 255;
                GameScreen.whiteoutRed = 255;
                if (GameScreen.whiteoutAlpha < 255) {
                    GameScreen.whiteoutAlpha += 4;
                } else if (swingFrame == 180) {
                    // The switch ends the run as cleared and brings the view back to the plain
                    // sky: zoom 100, sky colour 3, no clouds.
                    GameScreen.runEnd = 2;
                    GameScreen.dropAlpha = 0;
                    GameScreen.backgroundScroll = 0;
                    musicPlayer.playSe(1107);
                    musicPlayer.playBgm(1107);
                    GameScreen.hudHidden = false;
                    resetState();
                    zoomPercent = 100.0F;
                    skyColor = 3;
                    cloudMode = 0;
                }
                if (GameScreen.whiteoutAlpha > 255) {
                    GameScreen.whiteoutAlpha = 255;
                }
            }
            // Every frame where runPhase is not 3 returns at the end of this block. A run chosen on
            // the board opens with 3 (GameScreen): only the drop-in below runs until the blade lands.
            if (GameScreen.runPhase != 3) {
                // The pending sky colour is applied 61 frames after skyColorTimer is set to 0.
                if (skyColorTimer >= 0) {
                    skyColorTimer++;
                    if (skyColorTimer > 60) {
                        skyColor = pendingSkyColor;
                        skyColorTimer = -1;
                    }
                }
                // The first bounce frame resets the scroll and sky colour on stage 0 before the boss
                // is beaten. The timer then holds at 50.
                if (bounceTimer >= 0) {
                    if (bounceTimer == 0 && GameScreen.currentStage == 0 && !bossDefeated) {
                        GameScreen.backgroundScroll = 0;
                        skyColor = 3;
                        cloudMode = 0;
                    }
                    bounceTimer++;
                    if (bounceTimer > 50) {
                        bounceTimer = 50;
                    }
                }
                // The gauge counter runs from 0 to 39 and then turns off.
                if (lastGauge >= 0) {
                    lastGauge++;
                    if (lastGauge == 40) {
                        lastGauge = -1;
                    }
                }
                // The dusk deepens by 0.003 per frame up to 0.4, but never past level × 0.4/6:
                // level 3 caps it at 0.2, and full dusk needs level 6.
                if (fadeAlpha < 0.4F && demoRound < 0) {
                    fadeAlpha += 0.003F;
                    if (fadeAlpha > level * 0.4F / 6.0F) {
                        fadeAlpha = level * 0.4F / 6.0F;
                    }
                }
                // Background loops: cross-fade on stages 19-20, fade in from stage 4
                if (active && GameScreen.currentStage == 0 && groupCounter >= 19 && groupCounter < 21) {
                    // The first frame starts a 120-frame countdown.
                    if (counters[0] == -1) {
                        counters[0] = 120;
                    }
                    counters[0]--;
                    if (counters[0] < 0) {
                        counters[0] = 0;
                        if (counters[3] == 0) {
                            musicPlayer.stopBgm(1000);
                            musicPlayer.playBgm(1004);
                        }
                        // Cross-fade: loop 1004 rises from 0 to 100 while 1003 falls to 50.
                        // Example: counters[3] 60 gives 1004 at 50 and baseLoopVolume 100-25 = 75.
                        counters[3]++;
                        if (counters[3] > 120) {
                            counters[3] = 120;
                        }
                        musicPlayer.setVolume(counters[3] * 100 / 120, 1004);
                        baseLoopVolume = 100 - counters[3] * 100 / 120 / 2;
                        musicPlayer.setVolume(baseLoopVolume, 1003);
                    } else {
                        // While the countdown runs, loop 1000 fades out and 1003 rises from 50
                        // toward 100; counters[0] 60 gives 1000 at 50 and 1003 at 75.
                        musicPlayer.setVolume(counters[0] * 100 / 120, 1000);
                        baseLoopVolume = 100 - counters[0] * 100 / 120 / 2;
                        musicPlayer.setVolume(baseLoopVolume, 1003);
                    }
                } else if (GameScreen.currentStage == 0 && groupCounter >= 4 && counters[0] >= 0 && demoRound < 0
                        && groupCounter < 19) {
                    // From groupCounter 4 to 18 loop 1000 fades in by 1 per frame while 1003 falls
                    // to 50; at 100 the counter turns off.
                    if (counters[0] == 0) {
                        musicPlayer.playBgm(1000);
                    }
                    counters[0]++;
                    musicPlayer.setVolume(counters[0], 1000);
                    baseLoopVolume = 100 - counters[0] / 2;
                    musicPlayer.setVolume(baseLoopVolume, 1003);
                    if (counters[0] == 100) {
                        counters[0] = -1;
                    }
                }
                // Loop 1001 fades out over 60 frames at groupCounter 31, or at 30 once the intro
                // hop is over and the hero is paused. zoomTimer sets counters[2] to -2, which also
                // stops this fade.
                if (GameScreen.currentStage == 0 && (groupCounter == 31 || groupCounter == 30 && paused && introHopFrame < 0)
                        && counters[2] >= 0) {
                    counters[2]++;
                    musicPlayer.setVolume((60 - counters[2]) * 100 / 60, 1001);
                    if (counters[2] == 60) {
                        counters[2] = -1;
                        musicPlayer.stopBgm(1001);
                    }
                }
                // backgroundScroll is pushed toward targetFrame and clamped when it passes it.
                // Example: pushSpeed 15 from 0 to 480 reaches 480 on frame 32 and is clamped on
                // frame 33.
                if (pushSpeed != 0) {
                    GameScreen.backgroundScroll += pushSpeed;
                    if (pushSpeed > 0 && GameScreen.backgroundScroll > targetFrame
                            || pushSpeed < 0 && GameScreen.backgroundScroll < targetFrame) {
                        GameScreen.backgroundScroll = targetFrame;
                        pushSpeed = 0;
                    }
                } else if (pushSpeed < 0) {
                    GameScreen.backgroundScroll += pushSpeed;
                    if (GameScreen.backgroundScroll < targetFrame) {
                        GameScreen.backgroundScroll = targetFrame;
                        pushSpeed = 0;
                    }
                }
                // Intro hop onto group 0. Frames 1..17 arc from 300 px to its left, with an apex
                // height of 240-18000/zoomPercent (60 at zoomPercent 100). The blade spins 2.5
                // turns per 18 frames, starting at -45°.
                if (introHopFrame >= 0) {
                    introHopFrame++;
                    visibleRow = introHopFrame;
                    if (visibleRow < 18) {
                        swingRequested = false;
                        paused = true;
                        cameraOffsetX = 100.0F;
                        // solveParabola fills coeffs so that y = coeffs[0]·x² + coeffs[1]·x +
                        // coeffs[2], the form read below.
                        float[] coeffs = new float[3];
                        float startX = groups[0].x - 300.0F;
                        float startY = groups[0].y;
                        float endX = 10.0F + groups[0].x;
                        float endY = groups[0].y - 30.0F;
                        newAppManager.solveParabola(coeffs, startX, startY, endX, endY, (startX + endX) / 2.0F,
                                240.0F - 18000.0F / zoomPercent);
                        touchDownX = (int) (endX - startX);
                        // Horizontal motion eases with sin(t·π/40); at frame 17 that is about
                        // 0.97, so the hop ends about 3% short of endX.
                        headPos.touchX = startX + touchDownX * FloatMath.sin(visibleRow * 3.1415927F / 40.0F);
                        headPos.touchY = coeffs[2]
                                + (coeffs[0] * headPos.touchX * headPos.touchX + coeffs[1] * headPos.touchX);
                        hopAngle = -visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
                    } else {
                        // Frames 18 and 19 raise escapeStep to 0 and then 1, which plays sound 7
                        // once; with escapeStep at 0 or more, drawBattle draws the hero at the
                        // base.
                        if (visibleRow < 20) {
                            swingRequested = false;
                            escapeStep++;
                            if (escapeStep == 1) {
                                musicPlayer.playSe(7);
                            }
                        }
                        // cameraOffsetX starts at 100 and decays by 0.8 per frame from frame 18.
                        // It drops below 1 after 21 steps, at introHopFrame 38.
                        cameraOffsetX *= 0.8F;
                    }
                    // At frame 20 the hero can swing again.
                    if (visibleRow == 20) {
                        paused = false;
                        escapeStep = -1;
                        introRunning = false;
                    }
                    if (cameraOffsetX < 1.0F) {
                        introHopFrame = -1;
                    }
                }
                // Motion members are driven for group 1 only, or for groups 1 and 2 once a cut
                // has landed (cutLanded). This runs only when idle or during a transition.
                visibleRow = 2;
                if (cutLanded) {
                    visibleRow = 3;
                }
                // Drive animated members from their motion anchors
                for (rankIconY = 1; rankIconY < visibleRow && (!battleActive || escapeStep >= 0); rankIconY++) {
                    for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                        Member member = groups[rankIconY].members[rankIconX];
                        if (!member.cut) {
                            // A moving base advances the centre of the x and y motion first, so
                            // the position then swings around a moving centre.
                            if (member.motionBaseX != null && member.motionX != null) {
                                member.motionX.value = nextWaveValue(member.motionBaseX);
                            }
                            if (member.motionBaseY != null && member.motionY != null) {
                                member.motionY.value = nextWaveValue(member.motionBaseY);
                            }
                            if (member.motionX != null) {
                                member.x = nextWaveValue(member.motionX);
                            }
                            if (member.motionY != null) {
                                member.y = nextWaveValue(member.motionY);
                            }
                            if (member.motionRadius != null) {
                                member.radius = nextWaveValue(member.motionRadius);
                            }
                            if (member.motionSize != null) {
                                // A size motion keeps size and fullSize equal.
                                member.size = member.fullSize = nextWaveValue(member.motionSize);
                            }
                        }
                    }
                }
                // Group timers are skipped while demoFrozen is on, during the demo's clash freeze.
                for (rankIconY = 0; rankIconY < 3 && !demoFrozen; rankIconY++) {
                    // hitTimer counts 0 to 14 and then parks at -2; on groups[1] its fourth frame
                    // scatters the debris.
                    if (groups[rankIconY].hitTimer >= 0) {
                        if (groups[rankIconY].hitTimer == 4 && rankIconY == 1) {
                            // Scatter debris
                            for (rankIconX = 0; rankIconX < countObjects(debris); rankIconX++) {
                                // Each piece starts at the stalk with a random scale of 1 to 1.9
                                // and a sideways speed of -1 to 0.9.
                                debris[rankIconX].timer = 0;
                                debris[rankIconX].vy = 0.0F;
                                debris[rankIconX].y = 0.0F;
                                debris[rankIconX].x = 0.0F;
                                debris[rankIconX].scale = (newAppManager.randomInt(10) + 10.0F) / 10.0F;
                                debris[rankIconX].vx = (newAppManager.randomInt(20) - 10.0F) / 10.0F;
                                // One in five pieces flies up faster; the rest fall, after a delay
                                // of up to 9 frames, and some start lower down the stalk.
                                if (newAppManager.randomInt(5) == 0) {
                                    debris[rankIconX].vx *= 2.0F;
                                    debris[rankIconX].vy = newAppManager.randomInt(50) * -1.0F / 10.0F;
                                } else {
                                    debris[rankIconX].vx /= newAppManager.randomInt(3) + 1;
                                    debris[rankIconX].timer = -newAppManager.randomInt(10);
                                    if (newAppManager.randomInt(3) == 0) {
                                        debris[rankIconX].y += rankGrid[0][18][3] / 2 * newAppManager.randomInt(5);
                                    }
                                }
                                if (newAppManager.randomBelow(2) == 0) {
                                    debris[rankIconX].x += rankGrid[0][18][2] / 2;
                                }
                            }
                        }
                        groups[rankIconY].hitTimer++;
                        if (groups[rankIconY].hitTimer == 15) {
                            groups[rankIconY].hitTimer = -2;
                        }
                    }
                    for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                        Member member = groups[rankIconY].members[rankIconX];
                        // Drift speed grows with groupCounter. Example: groupCounter 10 and
                        // speedType 2 give 20×1.5/20 = 1.5 per frame, and clashed members drift
                        // back at 2×1.5+2.5 = 5.5.
                        float speedScale = 1.0F + groupCounter * 1.0F / 20.0F;
                        int[] speeds = {10, 15, 20, 25, 30};
                        scrollCursor = speeds[member.speedType] * speedScale / 10.0F / 2.0F;
                        if (member.clashed) {
                            member.drift += scrollCursor * 2.0F + 2.5F;
                        } else {
                            member.drift -= scrollCursor;
                        }
                        // growTimer grows a body over 30 frames as sin(t·π/60) × fullSize,
                        // reaching full size at 30; -2 then marks it as grown.
                        if (member.growTimer >= 0.0F) {
                            member.growTimer += 1.0F;
                            member.size = FloatMath.sin(member.growTimer * 3.1415927F / 60.0F) * member.fullSize;
                            if (member.growTimer >= 30.0F) {
                                member.size = member.fullSize;
                                member.growTimer = -2.0F;
                                if (level == 7) {
                                    cameraShake = 0;
                                }
                            }
                        }
                        // hitFlash runs for 90 frames, and drawMember tints the member while it
                        // runs.
                        if (member.hitFlash >= 0) {
                            member.hitFlash++;
                            if (member.hitFlash == 90) {
                                member.hitFlash = -1;
                            }
                        }
                    }
                }
                for (rankIconX = 0; rankIconX < countObjects(debris); rankIconX++) {
                    // Debris at -10 or above is live; from timer 0 it moves under a gravity of 1
                    // per frame. Below the screen it parks at -20, which stops it.
                    if (debris[rankIconX].timer >= -10) {
                        debris[rankIconX].timer++;
                        if (debris[rankIconX].timer >= 0) {
                            debris[rankIconX].x += debris[rankIconX].vx;
                            debris[rankIconX].y += debris[rankIconX].vy;
                            debris[rankIconX].vy += 1.0F;
                            if (debris[rankIconX].y > GameController.screenHeight) {
                                debris[rankIconX].timer = -20;
                            }
                        }
                    }
                }
                if (loopRampFrame >= 0) {
                    loopRampFrame++;
                    // Loop 1003 ramps from 30% to 100% of baseLoopVolume over 8 frames. Example:
                    // loopRampFrame 4 at baseLoopVolume 80 gives 24+28 = 52.
                    musicPlayer.setVolume(baseLoopVolume * 0.3F + baseLoopVolume * 0.7F * loopRampFrame / 8.0F, 1003);
                    if (loopRampFrame == 8) {
                        loopRampFrame = -1;
                    }
                }
                // The coin counter is drawn at full alpha for 40 frames after a coin arrives.
                if (coinFlashTimer >= 0.0F) {
                    coinFlashTimer += 1.0F;
                    if (coinFlashTimer >= 40.0F) {
                        coinFlashTimer = -1.0F;
                    }
                }
                // Zoom back out toward the finale view
                if (zoomTimer >= 0) {
                    zoomTimer++;
                    swingRequested = false;
                    // After 30 frames of waiting, zoom and groups 0 and 1 close the gap to the
                    // saved zoom and position by 1/(8 - t) per frame, where t stops at 5; from
                    // then on a third of the remaining gap closes each frame.
                    if (zoomTimer > 30) {
                        if (zoomTimer == 31) {
                            cameraShake = 0;
                        }
                        visibleRow = zoomTimer - 31;
                        if (visibleRow > 5) {
                            visibleRow = 5;
                        }
                        if (visibleRow == 1) {
                            musicPlayer.playBgm(1002);
                            counters[2] = -2;
                        }
                        zoomPercent -= (zoomPercent - savedZoom) / (8 - visibleRow);
                        scrollCursor = (groups[0].x - finaleGroupX) / (8 - visibleRow);
                        groups[0].x = groups[0].x - scrollCursor;
                        groups[1].x = groups[1].x - scrollCursor;
                        // Once both gaps are under 0.1 the zoom-out ends at level 30.
                        if (FloatMath.sqrt((zoomPercent - savedZoom) * (zoomPercent - savedZoom)) < 0.1F
                                && FloatMath.sqrt(scrollCursor * scrollCursor) < 0.1F) {
                            zoomTimer = -1;
                            level = 30;
                            lastGauge = 0;
                            zoomTarget = zoomPercent;
                        }
                        baseX = groups[0].x + baseOffsetX;
                        baseY = groups[0].y + baseOffsetY;
                    }
                }
                if (cameraShake >= 0) {
                    cameraShake++;
                }
                if (finale && finaleTimer >= 0) {
                    swingRequested = false;
                    // finaleTimer only advances while no payout runs, so the payout holds it at 30
                    // until all coins are paid and the count-down back to -1 ends.
                    if (payoutTimer == -1) {
                        finaleTimer++;
                        if (finaleTimer == 30) {
                            payoutTimer = 0;
                        }
                    }
                    if (payoutTimer >= 0) {
                        payoutTimer++;
                        // After 50 frames, one coin is paid every third frame, and each one raises
                        // bossLevel. Once coinCount reaches 0, payoutTimer counts from -2 to -51
                        // (about 50 frames) and then returns to -1.
                        if (payoutTimer > 50 && payoutTimer % 3 == 0) {
                            if (coinCount <= 0) {
                                payoutTimer = -2;
                            } else {
                                musicPlayer.playSe(28);
                                musicPlayer.playSe(30);
                                coinCount--;
                                bossLevel++;
                            }
                        }
                    } else if (payoutTimer < -1) {
                        payoutTimer--;
                        if (payoutTimer < -50) {
                            payoutTimer = -1;
                        }
                    }
                    // t = finaleTimer - 60: t = -2 freezes the hero, and t = 0 starts the hop to
                    // the rebuilt groups.
                    visibleRow = finaleTimer - 60;
                    if (visibleRow == -2) {
                        paused = true;
                        enraged = true;
                        escapeStep = 1;
                    }
                    if (visibleRow == 0) {
                        escapeStep = -1;
                        anchorX = groups[0].x;
                        anchorY = groups[0].y;
                    }
                    if (visibleRow == 0) {
                        bossDefeated = true;
                        // The old hero stalk is kept in the scenery at full scale and alpha while
                        // the three groups are rebuilt around it.
                        backdropStalks[countObjects(backdropStalks) - 3] = groups[0];
                        backdropStalks[countObjects(backdropStalks) - 3].scale = 1.0F;
                        backdropStalks[countObjects(backdropStalks) - 3].alpha = 255.0F;
                        createGroup(0);
                        createGroup(1);
                        // groupCounter is raised between createGroup(1) and createGroup(2).
                        // Moving it changes which calls see the raised value.
                        groupCounter++;
                        createGroup(2);
                        // The zoom centre moves to the new hero stalk and the zoom jumps to 1000.
                        zoomCenterX = groups[0].x * 2.0F;
                        zoomCenterY = groups[0].y * 1.1F;
                        zoomPercent = 1000.0F;
                        resetState();
                        level++;
                        skyColorTimer = 0;
                        cloudMode = 0;
                        pendingSkyColor = 0;
                    }
                    // The hop from the anchor runs for t = 0 to 37. x follows anchorX plus the
                    // distance times sin(t·π/80), while the height is read at a second x that runs
                    // ahead of it; hopAngle is mirrored from the intro hop's.
                    if (visibleRow >= 0 && visibleRow < 38) {
                        enraged = true;
                        paused = true;
                        float[] coeffs = new float[3];
                        float endX = 10.0F + groups[0].x;
                        float endY = groups[0].y - 30.0F;
                        newAppManager.solveParabola(coeffs, anchorX, anchorY, endX, endY, (anchorX + endX) / 2.0F, 60.0F);
                        touchDownX = (int) (endX - anchorX);
                        headPos.touchX = touchDownX * FloatMath.sin(visibleRow * 3.1415927F / 80.0F) + anchorX;
                        scrollCursor = FloatMath.sin(visibleRow * 3.1415927F / 40.0F) / 2.0F;
                        if (visibleRow >= 20) {
                            scrollCursor += 1.0F + FloatMath.sin((visibleRow + 60 - 20) * 3.1415927F / 40.0F);
                        }
                        scrollCursor = touchDownX * scrollCursor + anchorX;
                        headPos.touchY = coeffs[2] + (coeffs[0] * scrollCursor * scrollCursor + coeffs[1] * scrollCursor);
                        hopAngle = -(-visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
                        if (15 < visibleRow && visibleRow <= 30) {
                            // The zoom holds at 1000 until t = 15, then falls from about 369 at t
                            // = 16 to 100 at t = 30.
                            zoomPercent = 400.0F - 300.0F * FloatMath.sin((visibleRow - 15) * 3.1415927F / 30.0F);
                        }
                        // Other scenery stalks shrink by 1/80 of their scale per frame and sink;
                        // the kept stalk shrinks toward two thirds and fades toward alpha 140.
                        for (rankIconX = 0; rankIconX < countObjects(backdropStalks); rankIconX++) {
                            if (rankIconX != countObjects(backdropStalks) - 3) {
                                backdropStalks[rankIconX].scale -= backdropStalks[rankIconX].scale / 80.0F;
                                backdropStalks[rankIconX].y += FloatMath.sin((visibleRow + 40) * 3.1415927F / 80.0F) * 0.2F;
                            }
                        }
                        backdropStalks[countObjects(backdropStalks) - 3].scale =
                                1.0F - FloatMath.sin(visibleRow * 3.1415927F / 80.0F) / 3.0F;
                        backdropStalks[countObjects(backdropStalks) - 3].alpha =
                                255.0F - 115.0F * FloatMath.sin(visibleRow * 3.1415927F / 80.0F);
                        backdropStalks[countObjects(backdropStalks) - 3].y += FloatMath.sin((visibleRow + 40) * 3.1415927F / 80.0F);
                    } else {
                        // Frames 38 and 39 run the handover step and reset the pulse to the new
                        // target group.
                        if (visibleRow >= 0 && visibleRow < 40) {
                            escapeStep++;
                            if (escapeStep == 1) {
                                musicPlayer.playSe(7);
                            }
                            reachRadius = radiusValue = groups[1].minReach;
                            radiusDirection = 1;
                            radiusSpeed = baseRadiusSpeed;
                        }
                        // At t = 40 the finale ends and play resumes.
                        if (visibleRow == 40) {
                            enraged = false;
                            finale = false;
                            paused = false;
                            escapeStep = -1;
                            finaleTimer = -1;
                        }
                    }
                    // Loop 1002 rises from 50 at t = 30 by 5 per frame.
                    if (30 <= visibleRow) {
                        musicPlayer.setVolume((visibleRow - 30) * 50 / 10 + 50, 1002);
                    }
                }
                boolean allGone = true;
                for (rankIconX = 0; rankIconX < entryCount; rankIconX++) {
                    // Each later entry fades one frame later. Example: 5 entries and entry 2
                    // give fadeStart 52, alpha 204 at timer 53, and parking (-2) at 57.
                    int fadeStart = entryCount * 2 + 40 + rankIconX;
                    if (scoreEntries[rankIconX].timer <= -2) {
                        scoreEntries[rankIconX].timer--;
                    } else if (scoreEntries[rankIconX].timer >= 0) {
                        scoreEntries[rankIconX].timer++;
                        if (scoreEntries[rankIconX].timer > fadeStart) {
                            scoreEntries[rankIconX].alpha = 255 - (scoreEntries[rankIconX].timer - fadeStart) * 255 / 5;
                        }
                    }
                    if (scoreEntries[rankIconX].timer == fadeStart + 5) {
                        scoreEntries[rankIconX].timer = -2;
                    }
                    // -1 and -2 count as alive. An entry at -1 is never advanced, so it keeps
                    // the array from being freed.
                    if (scoreEntries[rankIconX].timer >= -2) {
                        allGone = false;
                    }
                }
                // The array is released once every entry has been parked below -2.
                if (allGone && entryCount != 0) {
                    entryCount = 0;
                    scoreEntries = null;
                }
                // Live effects fade 4 alpha per frame while their delay counts down; drawBattle
                // shows them once the delay reaches 0.
                for (rankIconX = 0; rankIconX < countObjects(effectList); rankIconX++) {
                    if (effectList[rankIconX].alpha >= 0) {
                        effectList[rankIconX].alpha -= 4;
                        effectList[rankIconX].delay--;
                    }
                }
                // Swings are ignored in the first 10 frames.
                if (GameScreen.frameCount < 10) {
                    swingRequested = false;
                }
                // Any real swing request in the demo ends it and starts a fresh game through
                // onResume, in demoRound -1.
                if (demoRound >= 0 && swingRequested) {
                    demoRound = -1;
                    demoContactFrames = 0;
                    pageIndex = 0;
                    demoClashFrame = 0;
                    demoFrozen = false;
                    onResume();
                }
                // Demo: decide when the automatic slash fires
                if (demoRound >= 0 && !battleActive) {
                    // The demo's pulse holds still for its first 70 frames, then moves at 1 per
                    // frame.
                    if (GameScreen.frameCount < 70) {
                        baseRadiusSpeed = 0.0F;
                        radiusSpeed = 0.0F;
                    } else {
                        baseRadiusSpeed = 1.0F;
                        radiusSpeed = 1.0F;
                    }
                    contact = false;
                    for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                        Member member = groups[1].members[rankIconX];
                        scrollCursor = groups[1].x + member.x - baseX;
                        scaleX = groups[1].y + member.y - baseY;
                        scaleY = reachRadius - member.outerRadius;
                        // Contact means the reach circle's edge is crossing a member's outer ring:
                        // the circles overlap, yet the member centre lies beyond reach -
                        // outerRadius.
                        if (hitTester.circlesOverlap(baseX, baseY, reachRadius, groups[1].x + member.x,
                                groups[1].y + member.y, member.outerRadius)
                                && scrollCursor * scrollCursor + scaleX * scaleX > scaleY * scaleY) {
                            contact = true;
                        }
                        // While the pulse shrinks, the demo swings once a member's centre is not
                        // inside the reach.
                        if (radiusDirection != 1 && !(scrollCursor * scrollCursor + scaleX * scaleX < reachRadius * reachRadius)) {
                            swingRequested = true;
                            break;
                        }
                    }
                    if (contact) {
                        demoContactFrames++;
                        // On even levels the demo swings after more than 10 contact frames.
                        if (level % 2 == 0 && (demoContactFrames > 10 || level % 2 == 1)) {
                            swingRequested = true;
                        }
                    } else {
                        pageIndex = 0;
                    }
                    if (swingRequested) {
                        demoContactFrames = 0;
                        demoClashFrame = 0;
                        pageIndex = 0;
                        contact = false;
                    }
                }
                if (demoRound >= 0 && armed) {
                    // From frame 9 to 179 of a demo clash the step rolls the frame counters back
                    // and returns early, so the scene holds. At 180 the demo does what a counter
                    // tap in onTouch does.
                    demoClashFrame++;
                    if (8 < demoClashFrame && demoClashFrame < 180) {
                        GameScreen.frameCount--;
                        GameScreen.animTimer--;
                        demoFrozen = true;
                        return;
                    }
                    if (demoClashFrame == 180) {
                        demoFrozen = false;
                        finishing = true;
                        armed = false;
                        battleActive = true;
                        recoilFrame = 0;
                        musicPlayer.playSe(0);
                        demoClashFrame = 0;
                    }
                }
                if (frameCounter > 0) {
                    frameCounter--;
                    swingRequested = false;
                }
                // Start of a swing: work out what the blade meets
                if (swingRequested && swingFrame == -1) {
                    swingRequested = false;
                    battleActive = true;
                    swingFrame = 0;
                    armAngle = 0.0F;
                    aimAngle = 0.0F;
                    // The hero's head starts on its own stalk.
                    headPos = GameController.createTouchPoint(groups[0].x, groups[0].y);
                    rivalArmAngle = 1.0471976F;
                    bladeSpeedY = -20.0F;
                    bladeOffset = GameController.createTouchPoint(0.0F, 0.0F);
                    swingTableState = 0;
                    aimAngle = -10000.0F;
                    blockerIndex = -1;
                    // Members whose body (fullSize) the reach circle meets can stop the blade. The
                    // angle where the blade first touches the body is found, and the largest such
                    // angle wins, because the swing lowers aimAngle and meets larger angles first.
                    for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                        Member member = groups[1].members[rankIconX];
                        float size = member.fullSize;
                        if (size != 0.0F && hitTester.circlesOverlap(baseX, baseY, reachRadius - 3.0F,
                                groups[1].x + member.x, groups[1].y + member.y, size)) {
                            cutLanded = false;
                            scrollCursor = newAppManager.squaredDistance(baseX, baseY, groups[1].x + member.x,
                                    groups[1].y + member.y);
                            // If the body's centre lies beyond the reach, along is the distance
                            // from the base to the chord where the reach circle crosses the body:
                            // (d² + r² - s²)/(2d).
                            if (reachRadius * reachRadius < scrollCursor) {
                                float along = (scrollCursor + reachRadius * reachRadius - size * size)
                                        / (2.0F * FloatMath.sqrt(scrollCursor));
                                scaleX = 1.5707964F - angleOf(along, FloatMath.sqrt(reachRadius * reachRadius - along * along));
                            } else {
                                if (scrollCursor > size * size) {
                                    scrollCursor = FloatMath.sqrt(scrollCursor - size * size);
                                } else {
                                    scrollCursor = 0.0F;
                                }
                                scaleX = angleOf(scrollCursor, -size) - 1.5707964F;
                            }
                            scaleY = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                            if (aimAngle < scaleX + scaleY) {
                                blockerIndex = rankIconX;
                                aimAngle = scaleX + scaleY;
                                armAngle = aimAngle;
                                if (armAngle > 1.2217306F) {
                                    armAngle = 1.2217306F;
                                }
                            }
                        }
                    }
                    // The stalk's guard is met where the reach circle crosses the guard height;
                    // that point is never above the group's top.
                    scrollCursor = groups[1].guardRadius + 5.0F;
                    if ((int) reachRadius > scrollCursor) {
                        cutLanded = false;
                        scrollCursor = FloatMath.sqrt(reachRadius * reachRadius - scrollCursor * scrollCursor);
                        scaleX = baseY - scrollCursor;
                        if (scaleX < groups[1].y) {
                            scaleX = groups[1].y;
                        }
                        scrollCursor = groups[1].x;
                        if (aimAngle < angleOf(scrollCursor - baseX, scaleX - baseY)) {
                            // A guard beats any member stop and clears blockerIndex. hitTimer 0 on
                            // group 1 scatters debris 4 frames later.
                            guarded = true;
                            groups[1].hitTimer = 0;
                            blockerIndex = -1;
                            aimAngle = angleOf(scrollCursor - baseX, scaleX - baseY);
                            armAngle = aimAngle;
                            if (armAngle > 1.2217306F) {
                                armAngle = 1.2217306F;
                            }
                        }
                    }
                    // The member that stopped the blade flashes.
                    if (blockerIndex >= 0) {
                        groups[1].members[blockerIndex].hitFlash = 0;
                    }
                    // Nothing stopped the blade: every unarmoured member whose cut ring overlaps
                    // the reach is cut, and the blade ends at the smallest cut angle.
                    if (blockerIndex < 0 && !guarded) {
                        cutLanded = false;
                        aimAngle = 3.14F;
                        float nearest = 3.14F;
                        for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                            Member member = groups[1].members[rankIconX];
                            if (!member.armored) {
                                scrollCursor = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                                // nearest tracks the smallest angle among the unarmoured members,
                                // whether or not they are cut.
                                float closer = nearest > scrollCursor ? scrollCursor : nearest;
                                if (hitTester.circlesOverlap(baseX, baseY, reachRadius, groups[1].x + member.x,
                                        groups[1].y + member.y, member.radius)) {
                                    cutLanded = true;
                                    member.cut = true;
                                    member.cutAngle = scrollCursor;
                                    if (aimAngle > scrollCursor) {
                                        aimAngle = scrollCursor;
                                    }
                                }
                                nearest = closer;
                            }
                        }
                        // Members cut later in the sweep fall first
                        for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                            if (groups[1].members[rankIconX].cut) {
                                int order = 0;
                                for (rankIconY = 0; rankIconY < groups[1].memberCount; rankIconY++) {
                                    if (groups[1].members[rankIconY].cut && rankIconX != rankIconY
                                            && groups[1].members[rankIconX].cutAngle <= groups[1].members[rankIconY].cutAngle) {
                                        order++;
                                    }
                                }
                                // Example with cut angles 0.9, 0.5 and 0.2: the delays are 0, 2
                                // and 4.
                                groups[1].members[rankIconX].cutDelay = order * 2;
                            }
                        }
                        if (cutLanded) {
                            cutStreak = 0;
                        }
                        // With no cut, members whose outer ring overlaps the reach clash and arm
                        // the counter button; the blade ends at the smallest clash angle.
                        if (!cutLanded) {
                            aimAngle = nearest;
                            for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                                Member member = groups[1].members[rankIconX];
                                if (hitTester.circlesOverlap(baseX, baseY, reachRadius, groups[1].x + member.x,
                                        groups[1].y + member.y, member.outerRadius)) {
                                    armed = true;
                                    member.clashed = true;
                                    scrollCursor = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                                    if (aimAngle > scrollCursor) {
                                        aimAngle = scrollCursor;
                                    }
                                }
                            }
                        } else {
                            // A cut frees the gems of the cut members.
                            releaseGems();
                        }
                        if (aimAngle > 1.5707964F) {
                            aimAngle = 1.5707964F;
                        }
                        armAngle = aimAngle;
                    } else {
                        for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                            Member member = groups[1].members[rankIconX];
                            if (!member.armored && hitTester.circlesOverlap(baseX, baseY, reachRadius,
                                    groups[1].x + member.x, groups[1].y + member.y, member.radius)) {
                                scaleY = newAppManager.distance(baseX, baseY, groups[1].x + member.x, groups[1].y + member.y);
                                scaleX = 1.5707964F - angleOf(FloatMath.sqrt(scaleY * scaleY - member.radius * member.radius),
                                        member.radius);
                                scrollCursor = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                                if (scrollCursor + scaleX > aimAngle) {
                                    blockType = 1;
                                    member.cut = true;
                                    member.cutAngle = scrollCursor;
                                }
                            }
                        }
                        for (rankIconX = 0; rankIconX < groups[1].memberCount && blockType != 1; rankIconX++) {
                            Member member = groups[1].members[rankIconX];
                            if (!member.cut && rankIconX != blockerIndex && hitTester.circlesOverlap(baseX, baseY, reachRadius,
                                    groups[1].x + member.x, groups[1].y + member.y, member.outerRadius)) {
                                scaleY = newAppManager.distance(baseX, baseY, groups[1].x + member.x, groups[1].y + member.y);
                                scaleX = 1.5707964F - angleOf(
                                        FloatMath.sqrt(scaleY * scaleY - member.outerRadius * member.outerRadius),
                                        member.outerRadius);
                                scrollCursor = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                                if (scrollCursor + scaleX > aimAngle) {
                                    blockType = 2;
                                    member.clashed = true;
                                }
                            }
                        }
                    }
                    for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                        Member member = groups[1].members[rankIconX];
                        // How deep the reach circle reaches into each member, held to 0..radius
                        // and then moved 10% toward radius. Radius 20 with a depth of 8 gives 9.2.
                        member.overlap = reachRadius + member.radius - FloatMath.sqrt((groups[1].x + member.x - baseX)
                                * (groups[1].x + member.x - baseX)
                                + (groups[1].y + member.y - baseY) * (groups[1].y + member.y - baseY));
                        if (member.overlap > member.radius) {
                            member.overlap = member.radius;
                        }
                        if (member.overlap < 0.0F) {
                            member.overlap = 0.0F;
                        }
                        member.overlap = member.overlap - (member.overlap - member.radius) * 0.1F;
                    }
                }
                if (battleActive) {
                    swingFrame++;
                    for (rankIconY = 0; rankIconY < 2; rankIconY++) {
                        for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                            Member member = groups[rankIconY].members[rankIconX];
                            if (member.cut && cutLanded) {
                                // 36 frames after a member's delayed cut its slice effect starts;
                                // it plays sound 8 on its first frame, runs 30 frames and parks at
                                // -2, which drawMember skips.
                                if (swingFrame - member.cutDelay >= 36 && member.sliceTimer == -1) {
                                    member.sliceTimer = 0;
                                } else if (member.sliceTimer >= 0) {
                                    member.sliceTimer++;
                                    if (member.sliceTimer == 1) {
                                        musicPlayer.playSe(8);
                                    }
                                    if (member.sliceTimer > 30) {
                                        member.sliceTimer = -2;
                                    }
                                }
                            }
                        }
                    }
                    // cutFrame is 1 on swingFrame 5, so entry k appears on swingFrame 2k + 6.
                    if (swingFrame > 4 && cutLanded) {
                        if (swingFrame == 5) {
                            cutFrame = 0;
                        }
                        cutFrame++;
                        layoutEntries(cutFrame);
                    }
                    int[] swingTable;
                    if (!finale && !bossMode) {
                        if (returnTimer == -1 && !cutLanded && !armed && !finishing) {
                            swingTable = swingNormal;
                        } else if (!armed && !finishing) {
                            swingTable = swingFollow;
                        } else {
                            swingTable = swingHeavy;
                        }
                    } else {
                        swingTable = swingFinale;
                    }
                    // Stage 2 skips frames 14 to 20 two at a time, so that part of the swing runs
                    // at three times the speed.
                    if (GameScreen.currentStage == 2 && 13 < swingFrame && swingFrame < 21) {
                        swingFrame += 2;
                    }
                    // In a stage 0 clash after frame 13, two of every three frames undo the step,
                    // so the swing runs at a third of its speed until the counter tap.
                    if (GameScreen.currentStage == 0 && armed && slowTimer >= 0 && demoRound < 0) {
                        slowTimer++;
                        if (13 < swingFrame && slowTimer % 3 != 0) {
                            swingFrame--;
                        }
                    }
                    if (swingTableState == 0 && swingFrame < lengthOf(swingTable)) {
                        // On frame 1 of a clash the counter button gets a random jitter from
                        // game.otherValues; one time in five the vertical jitter is dropped.
                        if (swingFrame == 1 && armed && demoRound < 0) {
                            if (breathingEnabled && game.otherValues[2] > 0 && slowTimer < 0) {
                                this.buttonJitterX = newAppManager.randomInt(game.otherValues[2]) * (newAppManager.randomInt(2) * 2 - 1);
                            } else {
                                this.buttonJitterX = 0;
                            }
                            if (breathingEnabled && game.otherValues[1] > 0 && slowTimer < 0) {
                                buttonJitterY = newAppManager.randomInt(game.otherValues[1]);
                            } else {
                                buttonJitterY = 0;
                            }
                            if (newAppManager.randomInt(5) == 0) {
                                buttonJitterY = 0;
                            }
                        }
                        // Impact frame. Sound 1 is a clash and 3 a cut; a guard stop plays 6, 26
                        // or 24 and a body stop 21, 27 or 25 (plain, with a cut, with a clash); a
                        // plain miss plays 2.
                        if (swingFrame == 4) {
                            if (armed) {
                                musicPlayer.playSe(1);
                            } else if (cutLanded) {
                                musicPlayer.playSe(3);
                            } else {
                                if (guarded) {
                                    if (blockType == -1) {
                                        musicPlayer.playSe(6);
                                    } else if (blockType == 1) {
                                        musicPlayer.playSe(26);
                                    } else {
                                        musicPlayer.playSe(24);
                                    }
                                } else if (blockerIndex >= 0) {
                                    if (blockType == -1) {
                                        musicPlayer.playSe(21);
                                    } else if (blockType == 1) {
                                        musicPlayer.playSe(27);
                                    } else {
                                        musicPlayer.playSe(25);
                                    }
                                } else {
                                    musicPlayer.playSe(2);
                                }
                                // A second attempt starts the bounce. Otherwise loop 1003 dips to
                                // 30% (the return arc ramps it back) and the zoom is recorded for
                                // the bump.
                                if (returnTimer == -2) {
                                    bounceTimer = 0;
                                } else {
                                    if (scrollModeA != 2 && scrollModeB != 2) {
                                        loopRampFrame = -1;
                                        musicPlayer.setVolume(baseLoopVolume * 0.3F, 1003);
                                    }
                                    zoomBase = zoomPercent;
                                }
                            }
                            blockType = -1;
                        }
                        // The blade follows the table only when nothing stops it; the arm follows
                        // it on every frame.
                        if (!guarded && blockerIndex < 0) {
                            aimAngle -= swingTable[swingFrame] * 3.1415927F / 180.0F / 10.0F;
                        }
                        if (swingFrame == 6 && blockerIndex >= 0 && groups[1].members[blockerIndex].counter) {
                            counterHit = true;
                        }
                        armAngle -= swingTable[swingFrame] * 3.1415927F / 180.0F / 10.0F;
                    } else if (swingTableState == 0 && swingFrame == lengthOf(swingTable)) {
                        swingTableState = 1;
                        // End of the swing table, handled once because swingTableState becomes
                        // 1. A cut pauses for the jump. A first plain miss (returnTimer -1) starts
                        // the return arc. After a return has moved returnTimer to -2, the next
                        // uncut ending drops the blade.
                        if (armed) {
                            // -2 keeps the return arc from starting the volume ramp, which it
                            // starts only from -1.
                            if (returnTimer == -2) {
                                bounceTimer = 0;
                            } else {
                                loopRampFrame = -2;
                            }
                        }
                        if (!finishing) {
                            if (cutLanded) {
                                paused = true;
                            } else if (returnTimer == -1) {
                                returnTimer = 0;
                                paused = true;
                            } else {
                                missTimer = 0;
                                missed = true;
                                missFlag = false;
                            }
                        }
                        // After an uncut swing that did not become a counter tap, clashed members
                        // are released.
                        armed = false;
                        if (!cutLanded && !finishing) {
                            for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                                groups[1].members[rankIconX].clashed = false;
                            }
                        }
                    }
                    // A landed cut stops any camera shake.
                    if (cutLanded) {
                        cameraShake = -1;
                    }
                    // Zoom bump during the swing: +4·sin(tπ/40) with t = swingFrame-6 clamped to
                    // 0..20. It peaks at +4 on swingFrame 26.
                    if (zoomBase > 0.0F) {
                        visibleRow = swingFrame - 6;
                        if (visibleRow < 0) {
                            visibleRow = 0;
                        }
                        if (visibleRow > 20) {
                            visibleRow = 20;
                        }
                        zoomPercent = zoomBase + 4.0F * FloatMath.sin(visibleRow * 3.1415927F / 40.0F);
                    }
                    if (finishing) {
                        // Knocked back after a clash, then cut through automatically
                        if (demoRound < 0) {
                            slowTimer = -1;
                        }
                        this.recoilFrame++;
                        // After the table ends, the recoil turns the blade by -1°, -3°, -9° and
                        // -18° over four frames and holds for two.
                        if (swingFrame >= lengthOf(swingTable)) {
                            visibleRow = swingFrame - lengthOf(swingTable);
                            int[] recoilSteps = {-10, -30, -90, -180, 0, 0};
                            if (visibleRow == lengthOf(recoilSteps)) {
                                swingTableState = 0;
                                finishing = false;
                                // swingFrame is set to 4, so the next frame is 5, where cutFrame
                                // restarts.
                                swingFrame = 4;
                                cutLanded = true;
                                autoCut = true;
                                aimAngle = 0.7853982F;
                                armAngle = 0.7853982F;
                                // The automatic cut: the reach jumps to the guard radius and every
                                // member of groups 0 and 1 is cut. Group 0's angles are turned by
                                // half a turn because those members lie behind the hero.
                                reachRadius = radiusValue = groups[1].guardRadius;
                                for (rankIconY = 1; rankIconY < 2; rankIconY++) {
                                    for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                                        Member member = groups[rankIconY].members[rankIconX];
                                        scrollCursor = angleOf(groups[rankIconY].x + member.x - baseX,
                                                groups[rankIconY].y + member.y - baseY);
                                        member.overlap = member.radius;
                                        member.cut = true;
                                        member.cutAngle = scrollCursor;
                                        if (rankIconY == 0) {
                                            member.cutAngle -= 3.1415927F;
                                        }
                                        if (rankIconY == 1 && aimAngle > scrollCursor) {
                                            aimAngle = armAngle = scrollCursor;
                                        }
                                    }
                                }
                                // Delays are counted across both groups together, two frames per
                                // unpinned member at a larger or equal angle.
                                for (outerGroup = 0; outerGroup < 2; outerGroup++) {
                                    for (rankIconX = 0; rankIconX < groups[outerGroup].memberCount; rankIconX++) {
                                        Member member = groups[outerGroup].members[rankIconX];
                                        if (member.cut && !member.pinned) {
                                            int order = 0;
                                            for (innerGroup = 0; innerGroup < 2; innerGroup++) {
                                                for (rankIconY = 0; rankIconY < groups[innerGroup].memberCount; rankIconY++) {
                                                    Member other = groups[innerGroup].members[rankIconY];
                                                    if (other.cut && !other.pinned
                                                            && (rankIconX != rankIconY || outerGroup != innerGroup)
                                                            && member.cutAngle <= other.cutAngle) {
                                                        order++;
                                                    }
                                                }
                                            }
                                            member.cutDelay = order * 2;
                                        }
                                    }
                                }
                                releaseGems();
                                musicPlayer.playSe(4);
                                // The rays of the automatic cut fan over ±35°.
                                tiltMin = -0.6108653F;
                                tiltMax = 0.6108653F;
                            } else {
                                if (visibleRow == 4) {
                                    this.recoilFrame = -2;
                                }
                                touchDownX = recoilSteps[visibleRow];
                                aimAngle += touchDownX * 3.1415927F / 180.0F;
                                armAngle += touchDownX * 3.1415927F / 180.0F;
                            }
                        }
                    } else if (!fallenOut) {
                        // The hop back runs for 14 frames: x = groups[0].x + 40 - 40·sin(t·π/28),
                        // reaching the stalk at t = 14, on a parabola whose third point is 130
                        // above the stalk.
                        if (returnTimer >= 0) {
                            returnTimer++;
                            if (returnTimer <= 14) {
                                float[] coeffs = new float[3];
                                newAppManager.solveParabola(coeffs, groups[0].x + 40.0F, groups[0].y, groups[0].x,
                                        groups[0].y - 30.0F, groups[0].x + 15.0F, groups[0].y - 130.0F);
                                visibleRow = returnTimer;
                                this.headPos.touchX = groups[0].x + 40.0F
                                        - 40.0F * FloatMath.sin(visibleRow * 3.1415927F / 28.0F);
                                this.headPos.touchY = coeffs[0] * this.headPos.touchX * this.headPos.touchX
                                        + coeffs[1] * this.headPos.touchX + coeffs[2];
                                hopAngle = -visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
                                if (groups[1].hasRival && rivalSwing) {
                                    rivalVisible = true;
                                    newAppManager.solveParabola(coeffs, groups[1].x - 40.0F, groups[1].y, groups[1].x,
                                            groups[1].y - 30.0F, groups[1].x - 15.0F, groups[1].y - 130.0F);
                                    rivalPos.touchX = groups[1].x - 40.0F
                                            + 40.0F * FloatMath.sin(visibleRow * 3.1415927F / 28.0F);
                                    rivalPos.touchY = coeffs[2]
                                            + (coeffs[0] * rivalPos.touchX * rivalPos.touchX + coeffs[1] * rivalPos.touchX);
                                    rivalAngle = -(-visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
                                }
                                // The hop's last frame starts the handover count, the loop's
                                // volume ramp and group 0's hit timer, and settles the zoom bump.
                                if (returnTimer == 14) {
                                    lastRadius = reachRadius;
                                    escapeStep = 0;
                                    if (loopRampFrame == -1) {
                                        loopRampFrame = 0;
                                    }
                                    groups[0].hitTimer = 4;
                                    if (zoomBase > 0.0F) {
                                        zoomPercent = zoomBase + 1.0F;
                                    }
                                }
                                if (returnTimer == 13 && zoomBase > 0.0F) {
                                    zoomPercent = zoomBase + 2.0F;
                                }
                            } else {
                                escapeStep++;
                                if (escapeStep == 1) {
                                    musicPlayer.playSe(7);
                                }
                                if (escapeStep == 1) {
                                    returnTimer = -2;
                                    rivalVisible = false;
                                    rivalSwing = false;
                                    counterHit = false;
                                    paused = false;
                                    guarded = false;
                                    battleActive = false;
                                    missTimer = -1;
                                    escapeStep = -1;
                                    swingFrame = -1;
                                    comboCount = 0;
                                    bonus = 0;
                                    radiusSpeed *= 0.85F;
                                    anchorIndex = 0;
                                    if (zoomBase > 0.0F) {
                                        zoomPercent = zoomBase;
                                    }
                                    zoomBase = -1.0F;
                                }
                            }
                        } else if (paused) {
                            // Sky colour and cloudMode are chosen only on the frame transitionTimer
                            // reaches 0.
                            transitionTimer++;
                            if (transitionTimer == 0) {
                                skyColorTimer = 0;
                                // On stage 0 the level picks the next sky colour; the numbers are
                                // rows of paletteColors.
                                if (GameScreen.currentStage == 0) {
                                    switch (level) {
                                        case 6:
                                        case 12:
                                        case 25:
                                            pendingSkyColor = 2;
                                            break;
                                        case 7:
                                            pendingSkyColor = 7;
                                            break;
                                        case 8:
                                            pendingSkyColor = 15;
                                            break;
                                        case 9:
                                            pendingSkyColor = 16;
                                            break;
                                        case 10:
                                            pendingSkyColor = 17;
                                            break;
                                        case 11:
                                            pendingSkyColor = 5;
                                            break;
                                        case 13:
                                            pendingSkyColor = 9;
                                            break;
                                        case 14:
                                            pendingSkyColor = 18;
                                            break;
                                        case 15:
                                            pendingSkyColor = 19;
                                            break;
                                        case 16:
                                            pendingSkyColor = 8;
                                            break;
                                        case 17:
                                        case 18:
                                            pendingSkyColor = 10;
                                            break;
                                        case 19:
                                            pendingSkyColor = 1;
                                            break;
                                        case 20:
                                            pendingSkyColor = 20;
                                            break;
                                        case 21:
                                            pendingSkyColor = 21;
                                            break;
                                        case 22:
                                            pendingSkyColor = 22;
                                            break;
                                        case 23:
                                            pendingSkyColor = 23;
                                            break;
                                        case 24:
                                            pendingSkyColor = 24;
                                            break;
                                        case 26:
                                            pendingSkyColor = 25;
                                            break;
                                        case 27:
                                            pendingSkyColor = 26;
                                            break;
                                        case 28:
                                            pendingSkyColor = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (bossDefeated && level >= 30 || GameScreen.currentStage == 2) {
                                    pendingSkyColor = 0;
                                }
                                // In later play and on stages 1 and 2, armour in the next group
                                // picks the colour: heavy 7, light 6, speedType 4 gives 9.
                                if (bossDefeated || GameScreen.currentStage != 0) {
                                    visibleRow = 0;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        Member member = groups[2].members[rankIconX];
                                        if (member.armored) {
                                            visibleRow++;
                                            if (member.heavy) {
                                                pendingSkyColor = 7;
                                            } else {
                                                pendingSkyColor = 6;
                                            }
                                            if (member.speedType == 4) {
                                                pendingSkyColor = 9;
                                            }
                                        }
                                    }
                                    // Two or more armoured members override whichever
                                    // single-member colour was set.
                                    if (visibleRow >= 2) {
                                        pendingSkyColor = 10;
                                    }
                                }
                                // A rival group overrides the colour by its member count; later
                                // checks win.
                                if (groups[2].hasRival) {
                                    pendingSkyColor = 1;
                                }
                                if (groups[2].hasRival && groups[2].memberCount == 3) {
                                    pendingSkyColor = 8;
                                }
                                if (groups[2].hasRival && groups[2].memberCount == 4) {
                                    pendingSkyColor = 11;
                                }
                                if (groups[2].hasRival && groups[2].memberCount == 5) {
                                    pendingSkyColor = 5;
                                }
                                if (GameScreen.currentStage == 0 && finale) {
                                    pendingSkyColor = 1;
                                }
                                // drawBattle hides clouds only at cloudMode 0. Without clouds in
                                // the next group, a positive mode becomes -1 and -1 becomes 0;
                                // with clouds the slots are refilled and the mode goes to 1, then
                                // 2.
                                if (GameScreen.currentStage == 0 && (level == 17 || level == 18)) {
                                    cloudMode = 0;
                                } else if (GameScreen.currentStage != 0) {
                                    cloudMode = 2;
                                } else if (!groups[2].cloudy
                                        && (GameScreen.currentStage != 0 || 20 > level || level > 28)) {
                                    if (cloudMode > 0) {
                                        cloudMode = -1;
                                    } else if (cloudMode == -1) {
                                        cloudMode = 0;
                                    }
                                } else if (cloudMode < 1) {
                                    for (rankIconX = 0; rankIconX < countObjects(clouds); rankIconX++) {
                                        spawnCloud(rankIconX, true);
                                    }
                                    cloudMode = 1;
                                } else {
                                    cloudMode = 2;
                                }
                                if (GameScreen.currentStage == 0 && level == 30) {
                                    cloudMode = -1;
                                }
                            }
                            if (escapeStep == -1) {
                                // Jump over to the next group
                                float[] coeffs = new float[3];
                                // The jump's arc rises half the distance between the groups above
                                // the higher of the two. Example: two groups 200 apart at the same
                                // y give a peak 100 above them.
                                scrollCursor = FloatMath.sqrt((groups[0].x - groups[1].x) * (groups[0].x - groups[1].x)
                                        + (groups[0].y - groups[1].y) * (groups[0].y - groups[1].y));
                                if (finale) {
                                    scrollCursor *= 2.0F;
                                }
                                scaleX = groups[1].x + 10.0F;
                                // Boss mode makes the jump four times higher and aims it six
                                // screen widths to the right.
                                if (bossMode) {
                                    scrollCursor *= 4.0F;
                                    scaleX = groups[1].x + GameController.screenWidth * 6;
                                }
                                newAppManager.solveParabola(coeffs, groups[0].x, groups[0].y, scaleX, groups[1].y - 30.0F,
                                        (groups[0].x + scaleX) / 2.0F,
                                        (groups[0].y < groups[1].y ? groups[0].y : groups[1].y) - scrollCursor / 2.0F);
                                // t counts frames since the swing table ended, because swingFrame
                                // keeps rising while paused.
                                visibleRow = swingFrame - lengthOf(swingTable);
                                int jumpFrames = 17;
                                if (finale) {
                                    jumpFrames = 27;
                                }
                                if (bossMode) {
                                    jumpFrames = 100;
                                }
                                touchDownX = (int) (scaleX - groups[0].x);
                                // Horizontal motion eases with sin(t·π/(2J + 6)); with J = 17 that
                                // is about 0.97 at the last jump frame.
                                this.headPos.touchX = groups[0].x
                                        + touchDownX * FloatMath.sin(visibleRow * 3.1415927F / (jumpFrames * 2 + 6));
                                headPos.touchY = coeffs[2]
                                        + (coeffs[0] * this.headPos.touchX * this.headPos.touchX + coeffs[1] * this.headPos.touchX);
                                hopAngle = -visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
                                // After the jump the base moves to the new stalk and the pulse
                                // restarts at the minimum of groups[2], which becomes the target
                                // once advanceGroup shifts the slots.
                                if (visibleRow > jumpFrames) {
                                    escapeStep = 0;
                                    baseX = groups[1].x + baseOffsetX;
                                    baseY = groups[1].y + baseOffsetY;
                                    radiusSpeed = baseRadiusSpeed;
                                    radiusDirection = 1;
                                    radiusValue = groups[2].minReach;
                                    reachRadius = (int) radiusValue;
                                }
                                // At groupCounter 20 loop 1004 steps down 80, 60, 40, 20 over the
                                // last four jump frames, then hands over to loop 1001.
                                if (groupCounter == 20) {
                                    if (visibleRow == jumpFrames - 3) {
                                        musicPlayer.setVolume(80.0F, 1004);
                                    }
                                    if (visibleRow == jumpFrames - 2) {
                                        musicPlayer.setVolume(60.0F, 1004);
                                    }
                                    if (visibleRow == jumpFrames - 1) {
                                        musicPlayer.setVolume(40.0F, 1004);
                                    }
                                    if (visibleRow == jumpFrames) {
                                        musicPlayer.setVolume(20.0F, 1004);
                                    }
                                    if (visibleRow > jumpFrames) {
                                        musicPlayer.stopBgm(1004);
                                        musicPlayer.playBgm(1001);
                                    }
                                }
                            } else if (escapeStep >= 0) {
                                escapeStep++;
                                if (escapeStep == 1) {
                                    // Lay out the incoming group and camera target
                                    if (scrollModeB == 1) {
                                        pushSpeed = 15;
                                        targetFrame = GameController.viewportWidth * 2;
                                    } else if (scrollModeB == 2) {
                                        pushSpeed -= 15;
                                        if (scrollModeA != 1 && GameScreen.currentStage != 1) {
                                            targetFrame = 0;
                                        } else {
                                            targetFrame = GameController.viewportWidth;
                                        }
                                    } else if (scrollModeA == 1) {
                                        pushSpeed = 15;
                                        targetFrame = GameController.viewportWidth;
                                    } else if (scrollModeA == 2) {
                                        pushSpeed -= 15;
                                        targetFrame = 0;
                                    }
                                    // The finale, later play and stage 2 stop any push and set the
                                    // target to two widths.
                                    if (finale || bossDefeated || GameScreen.currentStage == 2) {
                                        pushSpeed = 0;
                                        targetFrame = GameController.viewportWidth * 2;
                                    }
                                    // A next group with armour or a counter member plays sound 22.
                                    boolean special = false;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        if (groups[2].members[rankIconX].armored || groups[2].members[rankIconX].counter) {
                                            special = true;
                                        }
                                    }
                                    if (special) {
                                        musicPlayer.playSe(22);
                                    }
                                    if (pushSpeed <= 0 && pushSpeed < 0) {
                                        musicPlayer.playSe(23);
                                    }
                                    if (!bossMode) {
                                        musicPlayer.playSe(7);
                                    }
                                    // The same fit as layoutStage, applied to groups[2] against
                                    // groups[1].
                                    scrollCursor = groups[2].x;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        if (scrollCursor < groups[2].x + groups[2].members[rankIconX].x) {
                                            scrollCursor = groups[2].x + groups[2].members[rankIconX].x;
                                        }
                                    }
                                    visibleRow = (int) (GameController.screenWidth - (scrollCursor - groups[1].x + 30.0F));
                                    visibleRow /= 2;
                                    if (visibleRow < 1) {
                                        visibleRow = 1;
                                    }
                                    nextGroupX = newAppManager.randomInt(visibleRow) + 30;
                                    if (scrollCursor - groups[1].x + 30.0F > GameController.screenWidth - nextGroupX) {
                                        nextGroupX = GameController.screenWidth - (scrollCursor - groups[1].x + 30.0F);
                                    }
                                    if (nextGroupX < 10.0F) {
                                        nextGroupX = 10.0F;
                                    }
                                    // If the group would run past screenWidth-30, zoomTarget
                                    // becomes the percentage that fits it, measured from
                                    // zoomCenterX. Example: 480 wide, zoomCenterX 100, right edge
                                    // at 550 gives 350×100/450 ≈ 77.8.
                                    if (nextGroupX + scrollCursor - groups[1].x > GameController.screenWidth - 30) {
                                        zoomTarget = (GameController.screenWidth - 30 - zoomCenterX) * 100.0F
                                                / (nextGroupX + scrollCursor - groups[1].x - zoomCenterX);
                                    } else {
                                        zoomTarget = 100.0F;
                                    }
                                    nextGroupY = GameController.screenHeight / 2 + newAppManager.randomInt(20) + 10;
                                    scrollCursor = groups[1].y + baseOffsetY;
                                    scaleX = groups[2].y - scrollCursor;
                                    scaleY = groups[2].y - scrollCursor;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        scaleZ = groups[2].y + groups[2].members[rankIconX].y - scrollCursor;
                                        if (scaleX > scaleZ) {
                                            scaleX = scaleZ;
                                        }
                                        if (scaleY < scaleZ) {
                                            scaleY = scaleZ;
                                        }
                                    }
                                    // Vertical fit: the top member stays at least 10 from the top,
                                    // and the bottom one stays 10 above screenHeight - bottomMargin.
                                    if (nextGroupY + scaleX < 10.0F) {
                                        nextGroupY = 10.0F - scaleX;
                                    }
                                    if (nextGroupY + scaleY > GameController.screenHeight - bottomMargin - 10) {
                                        nextGroupY = GameController.screenHeight - bottomMargin - 10 - scaleY;
                                    }
                                    zoomStart = zoomPercent;
                                    if (nextGroupY + baseOffsetY < groups[2].maxReach) {
                                        scrollCursor = zoomCenterY * 100.0F / (groups[2].maxReach + zoomCenterY - (nextGroupY + baseOffsetY));
                                    } else {
                                        scrollCursor = 100.0F;
                                    }
                                    if (scrollCursor < zoomTarget) {
                                        zoomTarget = scrollCursor;
                                    }
                                    // More members allow less zoom: 4 members cap zoomTarget at
                                    // 100 - 15 = 85.
                                    if (zoomTarget > 100 - (groups[2].memberCount - 1) * 5) {
                                        zoomTarget = 100 - (groups[2].memberCount - 1) * 5;
                                    }
                                    scrollCursor = 100.0F / (10.0F + zoomTarget * 0.9F);
                                    if (scrollCursor > 1.0F) {
                                        radiusSpeed *= scrollCursor;
                                        for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                            Member member = groups[2].members[rankIconX];
                                            member.radius *= scrollCursor;
                                            member.outerRadius *= scrollCursor;
                                            member.fullSize *= scrollCursor;
                                            member.size *= scrollCursor;
                                            if (member.motionX != null) {
                                                member.motionX.amplitude *= scrollCursor;
                                            }
                                            if (member.motionY != null) {
                                                member.motionY.amplitude *= scrollCursor;
                                            }
                                            if (member.motionRadius != null) {
                                                member.motionRadius.value *= scrollCursor;
                                                member.motionRadius.amplitude *= scrollCursor;
                                            }
                                            if (member.motionSpin != null) {
                                                member.motionSpin.value *= scrollCursor;
                                                member.motionSpin.amplitude *= scrollCursor;
                                            }
                                            if (member.motionSize != null) {
                                                member.motionSize.value *= scrollCursor;
                                                member.motionSize.amplitude *= scrollCursor;
                                            }
                                        }
                                        if (groups[2].hasRival) {
                                            scaleX = groups[2].x + groups[2].members[0].x - baseX;
                                            scaleY = groups[2].y + groups[2].members[0].y - baseY;
                                            scaleX = FloatMath.sqrt(scaleX * scaleX + scaleY * scaleY) - groups[2].members[0].outerRadius;
                                            groups[2].minReach = (int) (scaleX
                                                    - (newAppManager.randomInt(20) + 30 - groups[2].memberCount * 2) * scrollCursor);
                                            groups[2].maxReach = (int) (scaleX
                                                    + (newAppManager.randomInt(20) + 20 - groups[2].memberCount * 2) * scrollCursor);
                                            scaleY = 60.0F - (groups[2].maxReach - groups[2].minReach) / radiusSpeed;
                                            if (scaleY * scaleY < 225.0F) {
                                                if (scaleY < 0.0F) {
                                                    groups[2].minReach -= (20.0F - scaleY) / 2.0F;
                                                    groups[2].maxReach += (20.0F - scaleY) / 2.0F;
                                                } else {
                                                    groups[2].minReach += (20.0F + scaleY) / 2.0F;
                                                    groups[2].maxReach -= (20.0F + scaleY) / 2.0F;
                                                }
                                            }
                                            reachRadius = radiusValue = groups[2].minReach;
                                        }
                                    }
                                    // At groupCounter 30 the layout is saved for the finale
                                    // zoom-out, and the group is placed two thirds across at full
                                    // zoom.
                                    if (groupCounter == 30) {
                                        savedZoom = zoomTarget;
                                        zoomTarget = 100.0F;
                                        finaleGroupX = nextGroupX;
                                        finaleGroupY = nextGroupY;
                                        nextGroupX = GameController.screenWidth * 2 / 3 - (groups[2].x - groups[1].x);
                                    }
                                    // Outside rival groups, a member whose outer edge (measured
                                    // from its motion centre) lies beyond maxReach - 10 is
                                    // enlarged until its outer ring ends exactly there, and
                                    // maxReach becomes reachLimit.
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount && !groups[2].hasRival; rankIconX++) {
                                        Member member = groups[2].members[rankIconX];
                                        scrollCursor = member.x;
                                        if (member.motionX != null) {
                                            scrollCursor = member.motionX.value;
                                        }
                                        if (member.motionBaseX != null) {
                                            scrollCursor = member.motionBaseX.value;
                                        }
                                        scaleX = member.y;
                                        if (member.motionY != null) {
                                            scaleX = member.motionY.value;
                                        }
                                        if (member.motionBaseY != null) {
                                            scaleX = member.motionBaseY.value;
                                        }
                                        scrollCursor = groups[2].x - (groups[1].x + baseOffsetX) + scrollCursor;
                                        scaleX = groups[2].y - (groups[1].y + baseOffsetY) + scaleX;
                                        scaleY = FloatMath.sqrt(scrollCursor * scrollCursor + scaleX * scaleX) - member.outerRadius;
                                        if (scaleY > groups[2].maxReach - 10.0F) {
                                            if (!member.armored) {
                                                member.radius += scaleY - groups[2].maxReach + 5.0F;
                                            }
                                            member.outerRadius += scaleY - groups[2].maxReach + 10.0F;
                                            groups[2].maxReach = (int) reachLimit;
                                        }
                                    }
                                    // groups[2] starts the easing moved back by half the offset;
                                    // groupStartX and groupStartY keep that start.
                                    groups[2].x = groups[2].x - (nextGroupX - groups[1].x) / 2.0F;
                                    groupStartX = groups[2].x;
                                    groups[2].y = groups[2].y - (nextGroupY - groups[1].y) / 2.0F;
                                    groupStartY = groups[2].y;
                                    // Non-rival members grow in from 0, and rival members appear
                                    // at full size.
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        if (!groups[2].hasRival) {
                                            groups[2].members[rankIconX].growTimer = 0.0F;
                                        } else {
                                            groups[2].members[rankIconX].growTimer = -2.0F;
                                        }
                                    }
                                    // The finale centres the group at full zoom and stops the
                                    // pulse.
                                    if (finale) {
                                        zoomTarget = 100.0F;
                                        nextGroupX = GameController.screenWidth / 2;
                                        nextGroupY = GameController.screenHeight / 2;
                                        radiusSpeed = 0.0F;
                                    }
                                } else if (escapeStep < (groupCounter == 30 ? 50 : 15)) {
                                    // Ease the camera and groups toward the new layout
                                    int easeFrames = 26;
                                    visibleRow = escapeStep - 1;
                                    if (groupCounter == 30) {
                                        easeFrames = 86;
                                        visibleRow = escapeStep - 6;
                                        if (visibleRow < 0) {
                                            visibleRow = 0;
                                        }
                                    }
                                    if (finale) {
                                        musicPlayer.setVolume(100 - visibleRow * 50 / 13, 1002);
                                    }
                                    // s = 1 - (1 - sin(t·π/E))². With E = 26, t runs 1 to 13 and
                                    // reaches the sine's top on the last eased frame, so s ends at
                                    // exactly 1; at groupCounter 30, E = 86 and t reaches 43.
                                    scrollCursor = 1.0F - (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames))
                                            * (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames));
                                    // For groupCounter 30 the first 10 frames scale the sine by
                                    // t/10, so the move starts softly.
                                    if (groupCounter == 30 && visibleRow < 10) {
                                        scrollCursor = 1.0F
                                                - (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames) * visibleRow / 10.0F)
                                                * (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames) * visibleRow / 10.0F);
                                    }
                                    // groups[2] moves by only half of the offset. cameraOffsetX and
                                    // cameraOffsetY carry the full offset.
                                    groups[2].x = Math.round(groupStartX + (nextGroupX - groups[1].x) * scrollCursor / 2.0F);
                                    groups[2].y = Math.round(groupStartY + (nextGroupY - groups[1].y) * scrollCursor / 2.0F);
                                    cameraOffsetX = (nextGroupX - groups[1].x) * scrollCursor;
                                    cameraOffsetY = (nextGroupY - groups[1].y) * scrollCursor;
                                    zoomPercent = zoomStart * (1.0F - scrollCursor) + zoomTarget * scrollCursor;
                                    // After the absolute moves, scrollCursor becomes the step
                                    // since the previous frame, for the parallax increments below.
                                    if (visibleRow != 0) {
                                        // Per-frame increment of the easing curve
                                        if (groupCounter == 30 && visibleRow < 10) {
                                            float previous = 1.0F
                                                    - FloatMath.sin((visibleRow - 1) * 3.1415927F / easeFrames) * (visibleRow - 1) / 10.0F;
                                            scrollCursor = scrollCursor - (1.0F - previous * previous);
                                        } else {
                                            float previous = 1.0F - FloatMath.sin((visibleRow - 1) * 3.1415927F / easeFrames);
                                            scrollCursor = scrollCursor - (1.0F - previous * previous);
                                        }
                                    }
                                    // Parallax. Backdrop stalks move by scale/3 of the step and
                                    // clouds by 1/30. A cloud is recycled once its scaled right
                                    // edge passes x=0.
                                    for (rankIconX = 0; rankIconX < countObjects(backdropStalks); rankIconX++) {
                                        backdropStalks[rankIconX].x += (nextGroupX - groups[1].x) * scrollCursor * backdropStalks[rankIconX].scale / 3.0F;
                                    }
                                    for (rankIconX = 0; rankIconX < countObjects(clouds); rankIconX++) {
                                        clouds[rankIconX].x += (nextGroupX - groups[1].x) * scrollCursor / 30.0F;
                                        if (clouds[rankIconX].x + rankGrid[2][9][2] / 4 * clouds[rankIconX].scaleX / 100.0F < 0.0F) {
                                            spawnCloud(rankIconX, false);
                                        }
                                    }
                                    // The old stalk drifts by a fifth of the offset when the
                                    // groups are 200 apart, more when they are closer, with the
                                    // spacing floored at 100.
                                    scaleX = groups[2].x - groups[1].x;
                                    if (scaleX < 100.0F) {
                                        scaleX = 100.0F;
                                    }
                                    groups[0].x += (nextGroupX - groups[1].x) * scrollCursor / 5.0F * 200.0F / scaleX;
                                    // The pulse keeps moving during the easing.
                                    radiusValue += radiusSpeed * radiusDirection;
                                    reachRadius = (int) radiusValue;
                                } else {
                                    // Each transition moves the scroll modes on: 1 becomes 2 and 2
                                    // becomes 0.
                                    if (scrollModeA == 1) {
                                        scrollModeA = 2;
                                    } else if (scrollModeA == 2) {
                                        scrollModeA = 0;
                                    }
                                    if (scrollModeB == 1) {
                                        scrollModeB = 2;
                                    } else if (scrollModeB == 2) {
                                        scrollModeB = 0;
                                    }
                                    // Reaching groupCounter 30 starts the zoom back out, after
                                    // advanceGroup has run.
                                    if (groupCounter == 30) {
                                        zoomTimer = 0;
                                    }
                                    advanceGroup();
                                    if (finale) {
                                        finaleTimer = 0;
                                    }
                                }
                            }
                        } else if (missed) {
                            // Blade knocked away: it falls off the screen
                            missTimer++;
                            // On the second frame the fall starts 30 px from the base, turned by
                            // the arm angle, with sound 10.
                            if (missTimer == 2) {
                                musicPlayer.playSe(10);
                                this.headPos = GameController.createTouchPoint(baseX - 30.0F, baseY);
                                newAppManager.rotatePoint(this.headPos, baseX, baseY, armAngle - 1.5707964F);
                            }
                            // For six frames the blade drifts right; its drop speeds up by 4 px
                            // per frame.
                            if (missTimer < 7) {
                                this.headPos.touchX += missTimer * 4;
                            }
                            visibleRow = missTimer;
                            this.headPos.touchY += visibleRow * 4;
                            bladeOffset.touchX -= visibleRow * 5;
                            bladeOffset.touchY -= visibleRow * 10;
                            onGround = false;
                            visibleRow = GameController.screenHeight - bottomMargin - 20;
                            // Below the ground line the camera follows down at 25/20 of the
                            // overshoot. At 200 px below, the blade is clamped and the fall is
                            // recorded in runEnd.
                            if (this.headPos.touchY > visibleRow) {
                                onGround = true;
                                cameraOffsetY = -(this.headPos.touchY - visibleRow) * 25.0F / 20.0F;
                                cameraOffsetX = 0.0F;
                                if (this.headPos.touchY > visibleRow + 200) {
                                    this.headPos.touchY = visibleRow + 200;
                                    fallenOut = true;
                                    GameScreen.runEnd = 1;
                                    GameScreen.fallX = this.headPos.touchX - 10.0F;
                                    GameScreen.fallY = this.headPos.touchY + cameraOffsetY - 10.0F;
                                    zoomPercent = 100.0F;
                                }
                            }
                            // The blade spins 50° per frame while it falls.
                            armAngle -= 0.87266463F;
                            if (!guarded && blockerIndex < 0) {
                                aimAngle -= 0.87266463F;
                            }
                            if (missTimer > 10) {
                                // From missTimer 11 the zoom eases back to 100; at 16 the factor
                                // is exactly 1, so the zoom lands on 100 and stays there.
                                zoomPercent += (100.0F - zoomPercent) * (1.0F - FloatMath.cos((missTimer - 10) * 3.1415927F / 12.0F));
                            }
                        }
                    }
                    if (groups[1].hasRival) {
                        if (cutLanded && swingFrame > 3) {
                            rivalVisible = false;
                            slashCount++;
                            // On stage 0 before the boss, a cut on the rival group starts the
                            // finale: the rival falls 20 frames late and groups[2] is emptied.
                            if (GameScreen.currentStage == 0 && !bossDefeated) {
                                if (!finale) {
                                    groups[1].members[0].cutDelay = 20;
                                    finaleTimer = -1;
                                    groups[2].memberCount = 0;
                                    groups[2].gemCount = 0;
                                    cameraShake = -1;
                                }
                                finale = true;
                            }
                        }
                        if (swingFrame > 3 && (blockerIndex >= 0 || armed || counterHit)) {
                            rivalSwing = true;
                        }
                        // The rival's arm follows the table until ten frames before its end, then
                        // creeps down 0.5° per frame.
                        if (swingFrame >= 0 && swingFrame < lengthOf(swingTable) - 10) {
                            rivalArmAngle -= swingTable[swingFrame] * 3.1415927F / 180.0F / 10.0F;
                        } else {
                            rivalArmAngle -= 0.008726647F;
                        }
                        // A counter hit spins the blade 50° per frame. bladeSpeedY starts at -20
                        // and rises by 1, so the blade first rises and then falls faster and
                        // faster.
                        if (counterHit) {
                            aimAngle += 0.87266463F;
                            bladeSpeedY += 1.0F;
                            bladeOffset.touchX -= 1.0F;
                            bladeOffset.touchY += bladeSpeedY;
                        } else if ((missed && !rivalSwing || 16 < swingFrame && missTimer == -1 && escapeStep == -1 && !rivalSwing)
                                && rivalReady) {
                            rivalWait++;
                        }
                        // The rival's run-off counts battle frames while rivalWait is 0. Frames 29
                        // to 34 wind its arm with the table's last six entries, and from 35 it
                        // hops off toward (-200, 200).
                        if (rivalReady && rivalWait == 0 && !cutLanded) {
                            rivalRunTimer++;
                            if (rivalRunTimer >= 35) {
                                rivalVisible = true;
                                visibleRow = rivalRunTimer - 35;
                                float[] coeffs = new float[3];
                                float startX = groups[1].x;
                                float startY = groups[1].y;
                                newAppManager.solveParabola(coeffs, startX, startY, -200.0F, 200.0F, (startX + -200.0F) / 2.0F, 60.0F);
                                touchDownX = (int) (-200.0F - startX);
                                this.rivalPos.touchX = startX + touchDownX * FloatMath.sin(visibleRow * 3.1415927F / 40.0F);
                                rivalPos.touchY = coeffs[2]
                                        + (coeffs[0] * this.rivalPos.touchX * this.rivalPos.touchX + coeffs[1] * this.rivalPos.touchX);
                                rivalAngle = -(-visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
                            } else if (28 < rivalRunTimer) {
                                rivalArmAngle -= swingTable[lengthOf(swingTable) - 35 + rivalRunTimer] * 3.1415927F / 180.0F / 10.0F;
                            }
                        }
                    }
                    // Cut members spin and fall apart
                    for (rankIconY = 0; rankIconY < 2; rankIconY++) {
                        for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                            Member member = groups[rankIconY].members[rankIconX];
                            if (member.cut) {
                                // Frames since this member's delayed cut. The fall ends at 39:
                                // after a landed cut members split, while knocked-back members
                                // un-cut unless returnTimer is -2.
                                visibleRow = swingFrame - member.cutDelay;
                                if (swingFrame == 4) {
                                    // The impact frame adds 10° of spin to every cut member.
                                    member.spin += 10.0F;
                                }
                                if (swingFrame >= 0 && visibleRow <= 39) {
                                    if (visibleRow == 39) {
                                        if (cutLanded) {
                                            member.spin += 20.0F;
                                            member.split = true;
                                        } else if (returnTimer != -2) {
                                            member.cut = false;
                                            member.spin = 0.0F;
                                        }
                                    } else if (swingFrame != 3 && swingFrame >= 30) {
                                        if (cutLanded) {
                                            // A landed cut spins members 2° per frame for delays 0
                                            // to 8 and 1° for delays 10 to 18.
                                            member.spin += 2.0F / ((member.cutDelay + 10) / 10);
                                        } else if (returnTimer != -2 && swingFrame >= 30) {
                                            // Settle wobble from swingFrame 30 to 48. The entries
                                            // add up to -11.
                                            int[] settle = {1, 2, 4, -1, -3, -7, -2, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0};
                                            if (swingFrame - 30 < settle.length) {
                                                member.spin = settle[swingFrame - 30] + member.spin;
                                            }
                                        }
                                    }
                                } else if (visibleRow == 40 && cutLanded) {
                                    // 40 frames after its delay a cut member falls; drawMember
                                    // skips it and advanceGroup removes it.
                                    member.fallen = true;
                                }
                            }
                        }
                    }
                    // Released gems fly toward the coin counter
                    int gemDelay = 0;
                    boolean gemsActive = false;
                    for (int gemIndex = 0; gemIndex < groups[1].gemCount; gemIndex++) {
                        Gem gem = groups[1].gems[gemIndex];
                        if (!gem.flying) {
                            continue;
                        }
                        gemsActive = true;
                        // Each later gem starts two frames after the one before. A gem not yet
                        // started stops the loop, since the gems after it start later still.
                        visibleRow = swingFrame - 3 - gemDelay / 2;
                        gemDelay += 4;
                        if (!gem.collected) {
                            if (visibleRow <= 0) {
                                break;
                            }
                            scrollCursor = 1.0F - FloatMath.sin(visibleRow * 3.1415927F / (gemDelay / 2 + 36));
                            // The gem first rises and spins; afterwards it flies to the coin
                            // counter in a normal stage 0 game, or drifts left elsewhere.
                            if (visibleRow < gemDelay / 2 + 15) {
                                gem.rotation += 90.0F * scrollCursor * 3.1415927F / 180.0F;
                            } else if (GameScreen.currentStage != 0 || bossDefeated) {
                                gem.rotation -= 20.0F * scrollCursor * 3.1415927F / 180.0F;
                            }
                            scrollCursor *= scrollCursor;
                            if (visibleRow < gemDelay / 2 + 15) {
                                scrollCursor = scrollCursor * scrollCursor * scrollCursor * scrollCursor;
                                gem.x = (int) (gem.x - (scrollCursor + 0.5F));
                                gem.y = (int) (gem.y - (10.0F * scrollCursor * scrollCursor
                                        + 300.0F * scrollCursor * scrollCursor * scrollCursor * scrollCursor));
                            } else if (GameScreen.currentStage == 0 && !bossDefeated && demoRound == -1) {
                                scrollCursor = 1.0F - FloatMath.sin((visibleRow + 40 - 15 - gemDelay / 2) * 3.1415927F / 80.0F);
                                gem.rotation -= 520.0F * scrollCursor * 3.1415927F / 180.0F;
                                // Coin counter position in world space at the current zoom,
                                // centre - (centre-35)×100/zoomPercent. At zoomPercent 100 this is
                                // (35, 35 - viewportY).
                                scaleX = zoomCenterX - (zoomCenterX - 35.0F) * 100.0F / zoomPercent;
                                scaleY = zoomCenterY - (zoomCenterY - (35 - GameController.viewportY)) * 100.0F / zoomPercent;
                                scaleZ = angleOf(scaleX - gem.x, scaleY - gem.y)
                                        + gem.spin * (1.0F - scrollCursor) * 3.1415927F / 180.0F;
                                scaleW = newAppManager.distance(scaleX, scaleY, gem.x, gem.y) * scrollCursor;
                                gem.x = (int) (gem.x + FloatMath.sin(scaleZ) * scaleW);
                                gem.y = (int) (gem.y + FloatMath.cos(scaleZ) * scaleW);
                                if (hitTester.circlesOverlap(gem.x, gem.y, 10.0F, scaleX, scaleY, 1.0F)) {
                                    gem.collected = true;
                                }
                            } else {
                                gem.x = (int) (gem.x - (10.0F * scrollCursor + 0.5F));
                            }
                            // On the tenth transition step any gem still flying is collected.
                            if (escapeStep == 10) {
                                gem.collected = true;
                            }
                            // Each collected gem adds a coin and lights the counter.
                            if (gem.collected) {
                                if (GameScreen.currentStage == 0 && level <= 30 && demoRound == -1) {
                                    musicPlayer.playSe(28);
                                }
                                coinCount++;
                                coinFlashTimer = 0.0F;
                            }
                        }
                    }
                    // A plain miss on a second attempt clears missFlag.
                    if (swingFrame == 4 && !cutLanded && !armed && returnTimer == -2) {
                        missFlag = false;
                    }
                    if (!battleActive && returnTimer == -2) {
                        rivalReady = true;
                    }
                    // Boss mode starts on a cutting impact with no coins and no gems in flight (or
                    // with the boss beaten), and only when level equals bossLevel.
                    if (swingFrame == 4 && cutLanded && (coinCount == 0 && !gemsActive || bossDefeated) && level == bossLevel) {
                        bossMode = true;
                    }
                } else {
                    // Idle: the reach circle pulses between its limits
                    radiusValue += radiusSpeed * radiusDirection;
                    reachRadius = (int) radiusValue;
                    // The pulse turns down above maxReach and up below minReach, but only while
                    // shrinking. Example: 40 to 120 at speed 2 takes 40 frames each way.
                    if (radiusValue > groups[1].maxReach) {
                        radiusDirection = -1;
                    }
                    if (radiusValue < groups[1].minReach && radiusDirection < 0) {
                        reachRadius = radiusValue = groups[1].minReach;
                        radiusDirection = 1;
                    }
                }
                // A swing request lasts one frame: swingRequested is cleared every battle frame.
                swingRequested = false;
                return;
            }
            // Opening drop-in of the blade
            openingTimer++;
            // Once the stage's top goal has been reached, the drop-in waits 25 frames instead of
            // 50.
            if (GameScreen.scoreGoals[GameScreen.currentStage][4] <= state.bestRecord) {
                visibleRow = 25;
            } else {
                visibleRow = 50;
            }
            // The blade waits 750 px above its rest point, turned 625°.
            if (openingTimer < visibleRow) {
                bladeOffset.touchX = GameController.screenWidth / 2 - 50;
                bladeOffset.touchY = GameController.screenHeight - 130 - 750;
                reachRadius = 150.0F;
                aimAngle = 10.908309F;
            } else if (openingTimer < visibleRow + 15) {
                aimAngle -= 0.69813174F;
                bladeOffset.touchX += 4.0F;
                bladeOffset.touchY += 50.0F;
                if (openingTimer == visibleRow + 14 && !GameScreen.muted) {
                    musicPlayer.playSe(29);
                }
            }
        }
    }

	/**
	 * 言語と難易度ごとにハイスコアの告知文を渡す
	 */
	@Override
	public void onPageShown(){
		// Japanese is checked before Korean; each text carries the best score of the current stage
		// (A, B, C for stages 0 to 2), and other stages set no text.
		if(GameController.isJapanese){
			if(GameScreen.currentStage==0){ 
				newAppManager.setShareText("いあい斬り！ヒーロー\n[ﾊｲｽｺｱ "+state.bestScoreA+"点]\n\nワンプッシュでマトを斬れ！\n無料ゲーム！iPhone/Android");
			}
			if(GameScreen.currentStage==1){ 
				newAppManager.setShareText("いあい斬り！ヒーロー\n[ジゴク "+state.bestScoreB+"点]\n\n地獄好き集まれ～^o^／\n無料ゲーム！iPhone/Android");
			}
			if(GameScreen.currentStage==2){ 
				newAppManager.setShareText("いあい斬り！ヒーロー\n[S.ジゴク "+state.bestScoreC+"点]\n\nゲーマーへの挑戦状!\n無料ゲーム！iPhone/Android");
			}
		}
		else if(GameController.isKorean){
			if(GameScreen.currentStage==0){ 
				newAppManager.setShareText(
						"Slash!Hero\n" +
						"[HiScore "+state.bestScoreA+"점]\n\n" +
						"버튼 하나로 마트를 베어라!\n\n" +
						"무료 게임! iPhone/Android");
			}
			if(GameScreen.currentStage==1){ 
				newAppManager.setShareText(
						"Slash!Hero\n" +
						"[HELL "+state.bestScoreB+"점]\n\n" +
						"게임 고수들 모여라～^o^／\n\n" +
						"무료 게임! iPhone/Android");
			}
			if(GameScreen.currentStage==2){ 
				newAppManager.setShareText(
						"Slash!Hero\n" +
						"[S.HELL "+state.bestScoreC+"점]\n\n" +
						"날아오르는 게임을 즐기는 고수들에게 도전장!!\n\n" +
						"무료 게임! iPhone/Android");
			}
		}
		else{
			if(GameScreen.currentStage==0){ 
				newAppManager.setShareText(
						"Slash!Hero\n" +
						"[HiScore "+state.bestScoreA+"pts]\n\n" +
						"Slaaaaaaash by one push!!\n" +
						"Free Game!iPhone/Android");
			}
			if(GameScreen.currentStage==1){ 
				newAppManager.setShareText(
						"Slash!Hero\n" +
						"[HELL "+state.bestScoreB+"pts]\n\n" +
						"Get together, HELL lovers!!\n" +
						"Free Game!iPhone/Android");
			}
			if(GameScreen.currentStage==2){ 
				newAppManager.setShareText(
						"Slash!Hero\n" +
						"[S.HELL "+state.bestScoreC+"pts]\n\n" +
						"Ther challenge to Gamers!!\n" +
						"Free Game!iPhone/Android");
			}
		}
	}
	
	@Override
	public void onPageHidden() {
		// Restarts the game through state when it exists.
		if(state!=null) state.restartGame();
	};
	
	@Override
	public void onGameStop(){
		// Stopping mid-clash before the counter tap freezes the step for 60 frames after the
		// restart.
		if(armed && !finishing){
			cooldown=60;
		} 
		if(state!=null) state.onPauseHook(); 
	}
	@Override
	public void onGameStart(){
		if(state!=null) state.onResumeHook(); 
	}
	@Override
	public void onCardReturned(){
		// Opens endless mode through state, which must be set.
		state.openEndlessMode();
	}

	/**
	 * Builds target group slot: a bamboo stalk (the group's x, y) with its members on the near
	 * side. A member's radius is the ring a swing cuts, outerRadius the wider ring where the
	 * blade clashes, and fullSize a body that stops the blade; armour cannot be cut. Past the
	 * members the stalk guards (guardRadius). The reach pulses between minReach and maxReach,
	 * taken from the hero's spot on the group before. Slot 0 is a bare stalk for the hero.
	 */
	void createGroup(int slot) {
		EnemyGroup group = new EnemyGroup();
		// Not struck: the step runs a stalk's hit timer (and its debris) from 0 on.
		group.hitTimer = -1;
		if (slot == 0) {
			group.x = groups[0] == null ? 0.0F : groups[0].x;
			group.y = groups[0] == null ? GameController.screenHeight / 2 : groups[0].y;
			group.members = new Member[0];
			group.gems = new Gem[0];
			groups[0] = group;
			return;
		}
		// A new group is 150 to 209 px right of the one before and up to 50 px higher or lower.
		group.x = groups[slot - 1].x + 150 + newAppManager.randomInt(60);
		group.y = groups[slot - 1].y + newAppManager.randomInt(100) - 50;
		// Vector from the previous group's base point to this group's origin, used for every reach
		// measure below.
		float reachX = group.x - (groups[slot - 1].x + baseOffsetX);
		float reachY = group.y - (groups[slot - 1].y + baseOffsetY);
		// Stage 0 meets its rival at the 30th group (the finale); later every 10th group has one.
		if (GameScreen.currentStage == 0 && !bossDefeated) {
			group.hasRival = groupCounter == 30;
		} else {
			group.hasRival = groupCounter > 0 && groupCounter % 10 == 0;
		}
		// Example: groupCounter 16 gives 1 + (0 to 3), so 1 to 4 members; rival groups get 2 to 5;
		// all are capped at 5.
		group.memberCount = difficulty + newAppManager.randomInt(2 + groupCounter / 8);
		if (group.hasRival) {
			group.memberCount = 2 + newAppManager.randomInt(4);
		}
		if (group.memberCount > 5) {
			group.memberCount = 5;
		}
		group.ringLayout = group.memberCount >= 3;
		group.cloudy = newAppManager.randomInt(4) == 0;
		group.members = new Member[group.memberCount];
		float nearest = 10000.0F;
		float farthest = 0.0F;
		float[] distances = new float[group.memberCount];
		for (int i = 0; i < group.memberCount; i++) {
			Member member = new Member();
			if (group.ringLayout) {
				// Ring members sit on angles from 0.6π to 1.4π. Four members get 0.7π, 0.9π, 1.1π
				// and 1.3π: pairs at equal heights mirrored around x = -20.
				float angle = 3.1415927F * (0.6F + 0.8F * (i + 0.5F) / group.memberCount);
				member.x = -20.0F - 70.0F * FloatMath.sin(angle) * 0.9F;
				member.y = -40.0F + 70.0F * FloatMath.cos(angle);
			} else {
				member.x = -25.0F - newAppManager.randomInt(90);
				member.y = 20.0F - newAppManager.randomInt(130);
			}
			// Cut ring 18 to 25 px, with a clash ring 16 px wider; the number of speed kinds grows
			// by one every six groups, up to 5.
			member.radius = 18 + newAppManager.randomInt(8);
			member.outerRadius = member.radius + 16;
			member.speedType = newAppManager.randomInt(groupCounter / 6 + 1 > 5 ? 5 : groupCounter / 6 + 1);
			member.growTimer = -1.0F;
			member.hitFlash = -1;
			member.sliceTimer = -1;
			// From groupCounter 10 members carry a small body a third of their radius.
			if (groupCounter >= 10) {
				member.fullSize = member.radius / 3;
			}
			if (group.hasRival && i == 0) {
				// The rival stands on the stalk; hitting its body lets it counter.
				member.x = -15.0F;
				member.y = -35.0F;
				member.radius = 24;
				member.outerRadius = 44;
				member.fullSize = 10;
				member.counter = true;
			} else if (groupCounter >= 5 && newAppManager.randomInt(3) == 0) {
				member.motionY = new Anchor();
				member.motionY.mode = newAppManager.randomInt(4);
				member.motionY.period = 40 + newAppManager.randomInt(40);
				member.motionY.amplitude = 15 + newAppManager.randomInt(20);
				member.motionY.value = member.y;
				member.motionY.cycleLimit = 2;
			}
			// Each ring keeps 70 or more clear of the hero, so that the pulse (from the nearest ring
			// less 30 to 49, at least 20) starts short of it.
			while (FloatMath.sqrt((reachX + member.x) * (reachX + member.x) + (reachY + member.y) * (reachY + member.y)) - member.radius < 70) {
				member.x += 5;
			}
			member.size = member.fullSize;
			distances[i] = FloatMath.sqrt((reachX + member.x) * (reachX + member.x) + (reachY + member.y) * (reachY + member.y));
			if (nearest > distances[i] - member.radius) {
				nearest = distances[i] - member.radius;
			}
			group.members[i] = member;
		}
		// Armour (its odds set by armorChance) only on members whose body lies past the nearest cut.
		for (int i = 0; i < group.memberCount; i++) {
			Member member = group.members[i];
			// Example: groupCounter 5 gives armorChance 5 × 20 + 80 = 180, so an eligible member
			// is armoured at 80 in 1000.
			if (!member.counter && distances[i] - member.radius > nearest + 30 && newAppManager.randomInt(1000) < armorChance - 100) {
				member.armored = true;
				member.heavy = newAppManager.randomInt(3) == 0;
				// A heavy armour's body covers the whole ring; a light one is 6 px smaller.
				member.fullSize = member.heavy ? member.radius : member.radius - 6;
				member.size = member.fullSize;
			} else if (farthest < distances[i] + member.radius) {
				farthest = distances[i] + member.radius;
			}
			if (member.motionY != null && farthest < distances[i] + member.radius + member.motionY.amplitude) {
				farthest = distances[i] + member.radius + member.motionY.amplitude;
			}
		}
		// The guard starts 10 past the farthest unarmoured ring edge, including the wave amplitude
		// of moving members.
		group.guardRadius = farthest + 10.0F;
		// The pulse starts 30 to 49 px short of the nearest ring, and at 20 or more.
		group.minReach = (int) (nearest - 30 - newAppManager.randomInt(20));
		if (group.minReach < 20) {
			group.minReach = 20;
		}
		// From the third group on, the pulse runs past the members into the stalk.
		group.maxReach = (int) (groupCounter >= 3 ? group.guardRadius + 15 : group.guardRadius - 5);
		// Rival groups carry no gems; others carry 1 up to memberCount, so gem i always has a
		// member i for releaseGems.
		group.gemCount = group.hasRival ? 0 : 1 + newAppManager.randomInt(group.memberCount);
		group.gems = new Gem[group.gemCount];
		for (int i = 0; i < group.gemCount; i++) {
			group.gems[i] = new Gem();
		}
		groups[slot] = group;
	}

	/**
	 * A cut frees the gems of the cut members of groups[1] (gem i rides on member i); each starts
	 * from its member in world coordinates.
	 */
	void releaseGems() {
		// An armoured cut member keeps its gem, and a gem already flying is not restarted.
		for (int i = 0; i < groups[1].gemCount; i++) {
			Member member = groups[1].members[i];
			Gem gem = groups[1].gems[i];
			if (member.cut && !member.armored && !gem.flying) {
				gem.flying = true;
				gem.x = (int) (groups[1].x + member.x);
				gem.y = (int) (groups[1].y + member.y);
				gem.spin = newAppManager.randomInt(90) - 45;
			}
		}
	}

	/**
	 * Draws the battle after each step. Backdrop, hills, rain, clouds and bamboo are in screen
	 * space; the groups, hero and blade in the world, zoomed by zoomPercent around (zoomCenterX,
	 * zoomCenterY) and moved by the camera (cameraOffsetX, cameraOffsetY); gems are zoomed only;
	 * rays, score entries and the counter are on top. Sheets: iconTextures[0] targets, bamboo, gems and rays (rankGrid[0]),
	 * iconTextures[1] hero and rival (rankGrid[1]), iconTextures[2] clouds, backdrop and the counter
	 * button (rankGrid[2]), rankTextures[0] the sky (rankGridAlt[0]).
	 */
	public void drawBattle() {
		// Nothing is drawn until all four textures are loaded.
		if (iconTextures[0] == null || iconTextures[1] == null || iconTextures[2] == null || rankTextures[0] == null) {
			return;
		}
		painter.setBlendMode(0);
		painter.setOrientation(0);
		painter.setViewport(0.0F, 0.0F, 100.0F, 100.0F);
		painter.setOffset(0.0F, 0.0F);
		int[] sky = paletteColors[skyColor % countIntRows(paletteColors)];
		painter.setColor(sky[0], sky[1], sky[2], 255.0F);
		painter.drawRect(-GameController.viewportX, -GameController.viewportY, GameController.viewportWidth, GameController.viewportHeight);
		// Three sky layers cross-faded by updateFade; the backdrop is three screens wide.
		painter.setColor(255.0F, 255.0F, 255.0F, alphaC);
		// The backdrop strip is three screens wide and shifted left by backgroundScroll.
		drawRegion(rankTextures[0], rankGridAlt[0][0], -GameController.viewportX - GameScreen.backgroundScroll, -GameController.viewportY, GameController.viewportWidth * 3, GameController.viewportHeight);
		painter.setColor(255.0F, 255.0F, 255.0F, alphaA);
		drawRegion(rankTextures[0], rankGridAlt[0][1], -GameController.viewportX, -GameController.viewportY, GameController.viewportWidth, GameController.viewportHeight);
		painter.setColor(255.0F, 255.0F, 255.0F, alphaB);
		drawRegion(iconTextures[2], rankGrid[2][6], -GameController.viewportX, -GameController.viewportY, GameController.viewportWidth, GameController.viewportHeight);
		drawHills(0);
		drawHills(1);
		painter.setColor(255.0F, 255.0F, 255.0F, 120.0F);
		for (int i = 0; i < raindrops.length; i++) {
			painter.drawRect(raindrops[i][1], raindrops[i][2], raindrops[i][3], raindrops[i][4] * 3);
		}
		// Clouds are hidden only when cloudMode is 0.
		for (int i = 0; i < countObjects(clouds) && cloudMode != 0; i++) {
			if (clouds[i] != null && i % 2 == 0) {
				float w = rankGrid[2][9][2] / 2 * clouds[i].scaleX / 100.0F;
				float h = rankGrid[2][9][3] / 2 * clouds[i].scaleY / 100.0F;
				painter.setOrientation(clouds[i].variant);
				painter.setColor(255.0F, 255.0F, 255.0F, clouds[i].alpha);
				drawRegion(iconTextures[2], rankGrid[2][9], clouds[i].x - w / 2, clouds[i].y - h / 2, w, h);
			}
		}
		painter.setOrientation(0);
		for (int i = 0; i < countObjects(backdropStalks); i++) {
			if (backdropStalks[i] != null) {
				// Stalks with no alpha of their own are drawn at 170.
				painter.setColor(200.0F, 200.0F, 200.0F, backdropStalks[i].alpha > 0 ? backdropStalks[i].alpha : 170.0F);
				drawStalk(backdropStalks[i], backdropStalks[i].x, backdropStalks[i].y, backdropStalks[i].scale);
			}
		}
		// The world: zoom and camera.
		painter.setViewport(zoomCenterX, zoomCenterY, zoomPercent, zoomPercent);
		painter.setOffset(cameraOffsetX, cameraOffsetY);
		// Groups are drawn in slot order, the hero's stalk first.
		for (int g = 0; g < 3; g++) {
			if (groups[g] == null) {
				continue;
			}
			painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			drawStalk(groups[g], groups[g].x, groups[g].y, 1.0F);
			for (int i = 0; i < groups[g].memberCount; i++) {
				drawMember(groups[g], groups[g].members[i], i);
			}
		}
		// Debris is placed relative to groups[1].
		for (int i = 0; i < countObjects(debris) && groups[1] != null; i++) {
			if (debris[i].timer >= 0) {
				painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
				drawRegion(iconTextures[0], rankGrid[0][28], groups[1].x + debris[i].x, groups[1].y + debris[i].y, rankGrid[0][28][2] / 4 * debris[i].scale, rankGrid[0][28][3] / 4 * debris[i].scale);
			}
		}
		// The hero stands at the base, or follows headPos through a hop, a jump or a fall.
		float heroX = baseX;
		float heroY = baseY;
		float heroAngle = 0.0F;
		if (paused && escapeStep < 0 || missed) {
			heroX = headPos.touchX;
			heroY = headPos.touchY;
			heroAngle = missed ? armAngle : hopAngle;
		}
		painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		// Hero frames: 3 falling, 1 swinging, 2 paused, 0 standing.
		drawTurned(iconTextures[1], rankGrid[1][missed ? 3 : battleActive ? 1 : paused ? 2 : 0], heroX, heroY, rankGrid[1][0][2] / 2, rankGrid[1][0][3] / 2, heroAngle);
		// The blade points at aimAngle (0 straight down, as angleOf measures) and is as long as the reach.
		setQuad(quadVertices, heroX + bladeOffset.touchX - 4.0F, heroY + bladeOffset.touchY, 8.0F, reachRadius);
		newAppManager.rotatePoints(quadVertices, heroX + bladeOffset.touchX, heroY + bladeOffset.touchY, aimAngle);
		painter.drawSpriteBuffer(iconTextures[0], quadVertices, rankGrid[0][25][0], rankGrid[0][25][1], rankGrid[0][25][2], rankGrid[0][25][3]);
		if (!battleActive && GameScreen.runPhase >= 1) {
			// The reach circle that pulses between the group's limits.
			painter.setColor(255.0F, 255.0F, 255.0F, 160.0F);
			// 24 segments of 15° each.
			for (int i = 0; i < 24; i++) {
				painter.drawLine(baseX + reachRadius * FloatMath.sin(i * 3.1415927F / 12.0F), baseY + reachRadius * FloatMath.cos(i * 3.1415927F / 12.0F),
						baseX + reachRadius * FloatMath.sin((i + 1) * 3.1415927F / 12.0F), baseY + reachRadius * FloatMath.cos((i + 1) * 3.1415927F / 12.0F));
			}
		}
		painter.setOffset(0.0F, 0.0F);
		painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		// Gems are drawn zoomed but without the camera shift.
		for (int i = 0; groups[1] != null && i < groups[1].gemCount; i++) {
			Gem gem = groups[1].gems[i];
			if (gem.flying && !gem.collected) {
				drawTurned(iconTextures[0], rankGrid[0][27], gem.x, gem.y, rankGrid[0][27][2] / 2, rankGrid[0][27][3] / 2, gem.rotation);
			}
		}
		// Screen overlays: dusk, tint, rays and stars, score entries, counters, counter button, whiteout.
		painter.setViewport(0.0F, 0.0F, 100.0F, 100.0F);
		painter.setColor(0.0F, 0.0F, 0.0F, fadeAlpha * 255.0F);
		painter.drawRect(-GameController.viewportX, -GameController.viewportY, GameController.viewportWidth, GameController.viewportHeight);
		if (GameScreen.colorGreen[1] != 0 || GameScreen.colorBlue[1] != 0) {
			painter.setColor(0.0F, GameScreen.colorGreen[1], GameScreen.colorBlue[1], 60.0F);
			painter.drawRect(-GameController.viewportX, -GameController.viewportY, GameController.viewportWidth, GameController.viewportHeight);
		}
		painter.setBlendMode(1);
		for (int i = 0; i < countObjects(effectList); i++) {
			if (effectList[i] != null && effectList[i].alpha >= 0 && effectList[i].delay <= 0 && effectList[i].kind >= 20) {
				// Effect kind 20 to 22 maps to atlas regions 29 to 31.
				int[] region = rankGrid[0][effectList[i].kind + 9];
				painter.setColor(255.0F, 255.0F, 255.0F, effectList[i].alpha);
				drawTurned(iconTextures[0], region, effectList[i].x, effectList[i].y, region[2] / 2 * effectList[i].size / 100.0F, region[3] / 2 * effectList[i].size / 100.0F, effectList[i].angle);
			}
		}
		painter.setBlendMode(0);
		// Score lines run down the right edge from y = 60, 26 px apart, right-aligned at 20 px
		// from the edge.
		for (int i = 0; i < entryCount && scoreEntries != null; i++) {
			if (scoreEntries[i].timer >= 0) {
				// The combo line takes the combo colour, unit lines gold and the rest white.
				int[] color = scoreEntries[i].comboEntry ? colorPalettePresets[comboCount > 0 ? comboCount - 1 : 0] : scoreEntries[i].highlighted ? new int[] {255, 220, 0} : new int[] {255, 255, 255};
				drawNumber(scoreEntries[i].comboEntry ? bonus : scoreEntries[i].points * scoreEntries[i].multiplier, GameController.screenWidth - 20, 60 + i * 26, "1", 1.0F, color[0], color[1], color[2], scoreEntries[i].alpha);
			}
		}
		// The run's score, right-aligned near the top right.
		drawNumber(state.currentScore, GameController.screenWidth - 10, 10 - GameController.viewportY, "1", 1.2F, 255, 255, 255, 255);
		painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		drawPart(0, 27, 10, 20 - GameController.viewportY);
		// The coin count beside its icon, at full alpha while the counter is lit.
		drawNumber(coinCount, 40, 25 - GameController.viewportY, "0", 1.0F, 255, 230, 0, coinFlashTimer >= 0 ? 255 : 200);
		if (armed && swingFrame > 4) {
			// The counter button where onTouch tests it, wobbling when breathingEnabled.
			painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
			drawPart(2, 4, GameController.screenWidth / 2 - rankGrid[2][4][2] / 4 + buttonJitterX, GameController.screenHeight - bottomMargin - rankGrid[2][4][3] / 2 - rankGrid[2][4][3] / 4 + 10 + 17 + game.otherValues[0] - buttonJitterY + (breathingEnabled ? 3 * FloatMath.sin(GameScreen.animTimer * 0.3F) : 0));
		}
		if (GameScreen.whiteoutAlpha > 0) {
			painter.setColor(GameScreen.whiteoutRed, GameScreen.whiteoutGreen, GameScreen.whiteoutBlue, GameScreen.whiteoutAlpha);
			painter.drawRect(-GameController.viewportX, -GameController.viewportY, GameController.viewportWidth, GameController.viewportHeight);
		}
		painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
	}

	// A target: its ring sprite turning with drift (armour and the rival have their own), the body
	// on top; a cut one spins, and its slice effect runs through drawBlock.
	void drawMember(EnemyGroup group, Member member, int i) {
		// Fallen members and finished slices are not drawn.
		if (member.fallen || member.sliceTimer == -2) {
			return;
		}
		float x = group.x + member.x;
		float y = group.y + member.y;
		// Armoured members use region 20; the others one of four rings by speedType.
		int[] region = rankGrid[0][member.armored ? 20 : member.speedType % 4];
		if (group.hasRival && i == 0) {
			if (rivalVisible) {
				x = rivalPos.touchX;
				y = rivalPos.touchY;
			}
			// The rival is drawn from the hero sheet, at rivalPos while it hops off; its arm angle
			// minus 60° is 0 at swing start.
			drawTurned(iconTextures[1], rankGrid[1][4], x, y, rankGrid[1][4][2] / 2, rankGrid[1][4][3] / 2, rivalVisible ? rivalAngle : rivalArmAngle - 1.0471976F);
			return;
		}
		// Flashing or clashed members are tinted red.
		painter.setColor(255.0F, member.hitFlash >= 0 || member.clashed ? 120.0F : 255.0F, member.hitFlash >= 0 || member.clashed ? 120.0F : 255.0F, 255.0F);
		if (member.sliceTimer >= 0) {
			float scale = member.radius * 2.0F / region[2];
			// The slice effect passes sliceTimer as effectMode: no shading at 0, and
			// applyShading's shape changes start at 10.
			drawBlock(iconTextures[0], 0, 10, x - member.radius, y - member.radius, scale, scale, region[0], region[1], region[2], region[3], true, x, y, member.cutAngle, member.sliceTimer, false);
		} else {
			// Rotation is the cut spin or the idle drift, in degrees.
			drawTurned(iconTextures[0], region, x, y, member.radius * 2.0F, member.radius * 2.0F, (member.cut ? member.spin : member.drift) * 3.1415927F / 180.0F);
			if (member.size > 0.0F) {
				// A body, when present, is drawn over the ring.
				drawTurned(iconTextures[0], rankGrid[0][22], x, y, member.size * 2.0F, member.size * 2.0F, 0.0F);
			}
		}
	}

	// A bamboo stalk from (x, y) down past the bottom, with the leaves of its segments if it has them.
	void drawStalk(EnemyGroup stalk, float x, float y, float scale) {
		float w = rankGrid[0][18][2] / 2 * scale;
		float h = rankGrid[0][18][3] / 2 * scale;
		// Stalks with segments draw that many; others reach the bottom of the view plus two.
		int count = stalk.segments != null ? stalk.segmentCount : (int) ((GameController.screenHeight + GameController.viewportY - y) / h) + 2;
		// At most 40 segments are drawn.
		for (int i = 0; i < count && i < 40; i++) {
			drawRegion(iconTextures[0], rankGrid[0][18], x - w / 2, y + i * h, w, h);
			if (stalk.segments != null && stalk.segments[i].leftDecor >= 0) {
				drawRegion(iconTextures[0], rankGrid[0][stalk.segments[i].leftDecor], x - w / 2 - rankGrid[0][12][2] / 2 * scale, y + i * h, rankGrid[0][12][2] / 2 * scale, rankGrid[0][12][3] / 2 * scale);
			}
			if (stalk.segments != null && stalk.segments[i].rightDecor >= 0) {
				// Right-side leaves use regions 15 to 17 and the size of region 15.
				drawRegion(iconTextures[0], rankGrid[0][stalk.segments[i].rightDecor + 3], x + w / 2, y + i * h, rankGrid[0][15][2] / 2 * scale, rankGrid[0][15][3] / 2 * scale);
			}
		}
	}

	void drawRegion(GlTexture texture, int[] region, float x, float y, float width, float height) {
		painter.drawSpriteRegion(texture, x, y, width, height, region[0], region[1], region[2], region[3]);
	}

	// A region centred on (x, y), turned by angle (radians, measured as angleOf does).
	void drawTurned(GlTexture texture, int[] region, float x, float y, float width, float height, float angle) {
		setQuad(quadVertices, x - width / 2, y - height / 2, width, height);
		newAppManager.rotatePoints(quadVertices, x, y, angle);
		painter.drawSpriteBuffer(texture, quadVertices, region[0], region[1], region[2], region[3]);
	}
}
