package selvevik.app.slashHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;

import java.util.function.IntPredicate;

import jp.brironor.GameScreen;
import jp.obdeTia.GameController;
import jp.obdeTia.GameRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The battle as the main activity runs it: frames and taps through GameRun, observed in the
 * scene's fields, the controller's statics, the score and the sounds played. Targets are random,
 * so a swing waits for the reach to meet what the test wants.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	GameRun run;
	BattleScene battle;

	@Before
	@After
	public void resetStatics() {
		// The controller's statics and the engine's touch queue outlive each test's activity.
		GameScreen.currentStage = 0;
		GameScreen.runPhase = 0;
		GameScreen.frameCount = 0;
		GameScreen.runEnd = 0;
		GameScreen.whiteoutAlpha = 0;
		GameController.touchEvents.clear();
	}

	/** Starts the game; after the splash and the intro hop the demo battle (stage 0) or the run is on. */
	void start() {
		run = new GameRun().behindNameCheck().surface();
		battle = (BattleScene) run.game.scene;
		// The battle steps once a frame; frames need not keep to the 30 fps clock here.
		run.game.renderer.frameIntervalNanos = 0;
		run.framesUntil(() -> GameScreen.runPhase == 1 && GameScreen.frameCount > 10 && battle.introHopFrame < 0);
	}

	/** Starts a run: from the demo a tap does it (HELL and S.HELL start at once). */
	void startRun() {
		start();
		if (battle.demoRound >= 0)
			run.tap(240, 160);
		run.framesUntil(() -> battle.demoRound < 0 && idle());
		sounds().clearPlayed();
	}

	boolean idle() {
		return !battle.battleActive && !battle.paused && battle.introHopFrame < 0 && battle.zoomTimer < 0;
	}

	/**
	 * What a swing at the current reach meets, by the step's tests on groups[1]: 3 the stalk's
	 * guard or a body, 1 a ring that is cut, 2 only an outer ring (clash), 0 nothing; -1 near an edge.
	 */
	int meets() {
		EnemyGroup group = battle.groups[1];
		float reach = battle.reachRadius;
		int met = (int) reach > group.guardRadius + 5 ? 3 : 0;
		for (int i = 0; i < group.memberCount; i++) {
			Member m = group.members[i];
			double d = Math.hypot(group.x + m.x - battle.baseX, group.y + m.y - battle.baseY);
			for (double edge : new double[] {reach + m.outerRadius, reach + m.radius, m.fullSize > 0 ? reach - 3 + m.fullSize : -9})
				if (Math.abs(d - edge) < 3)
					return -1;
			if (m.fullSize > 0 && d < reach - 3 + m.fullSize)
				met = 3;
			else if (met < 3 && !m.armored && d < reach + m.radius)
				met = 1;
			else if (met == 0 && d < reach + m.outerRadius)
				met = 2;
		}
		return met;
	}

	/** Taps once the idle reach meets what is wanted; false if a whole pulse passes without. */
	boolean swingWhen(IntPredicate wanted) {
		run.framesUntil(this::idle);
		for (int i = 0; i < 600; i++, run.frames(1))
			if (idle() && wanted.test(meets())) {
				run.tap(240, 160);
				return true;
			}
		return false;
	}

	ShadowSoundPool sounds() {
		return Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(run.game.soundManager, "soundPool"));
	}

	/** Whether SoundManager played the raw sound (SE n is "snd0" + (n + 1), 10 is snd011). */
	boolean played(String sound) {
		return sounds().wasResourcePlayed(run.activity.getResources().getIdentifier(sound, "raw", run.activity.getPackageName()));
	}

	@Test
	public void theDemoSwingsByItselfUntilATapStartsARun() {
		start();
		run.framesUntil(() -> battle.battleActive);
		assertTrue(battle.demoRound >= 0);
		run.tap(240, 160);
		assertEquals(-1, battle.demoRound);
		assertEquals(0, battle.state.currentScore);
		assertEquals(1, battle.level);
	}

	@Test
	public void aRunCutsScoresJumpsOnAndEndsOnTheSecondMiss() {
		startRun();
		for (int combo = 1; combo <= 2; combo++) {
			EnemyGroup target = battle.groups[1], next = battle.groups[2];
			int score = battle.state.currentScore, level = battle.level;
			assertTrue(swingWhen(met -> met == 1));
			assertTrue(battle.cutLanded);
			// This swing's score entries (the last group's may still be fading), all revealed.
			run.framesUntil(() -> battle.swingFrame > 5 && battle.scoreEntries[battle.entryCount - 1].timer >= 0);
			int cut = 0, gems = 0;
			for (Member m : target.members)
				cut += m.cut ? 1 : 0;
			for (Gem gem : target.gems)
				gems += gem.flying ? 1 : 0;
			assertTrue(cut > 0 && played("snd04") && played("score00"));
			// The combo bonus (20 a step on the normal stage), 30 a target and 10 a gem.
			assertEquals(20 * combo, battle.bonus);
			assertEquals(score + 20 * combo + 30 * cut + 10 * gems, battle.state.currentScore);
			run.framesUntil(() -> battle.level == level + 1 && idle());
			assertSame(target, battle.groups[0]);
			assertSame(next, battle.groups[1]);
			assertNotSame(next, battle.groups[2]);
			assertEquals(target.x + battle.baseOffsetX, battle.baseX, 0);
		}
		// The third group's reach runs into the stalk: the guard stops the blade, and the hero hops
		// back. (Armour, which comes at random from here on, is taken off.)
		for (Member m : battle.groups[1].members) {
			m.armored = false;
			m.fullSize = 0;
		}
		float pulse = battle.radiusSpeed;
		int score = battle.state.currentScore;
		assertTrue(swingWhen(met -> met == 3));
		assertTrue(battle.guarded && !battle.cutLanded);
		run.framesUntil(() -> battle.returnTimer == -2 && idle());
		assertEquals(pulse * 0.85F, battle.radiusSpeed, 1e-4);
		assertEquals(0, battle.comboCount);
		assertEquals(score, battle.state.currentScore);
		assertTrue(swingWhen(met -> met == 0 || met == 3));
		run.framesUntil(() -> battle.fallenOut);
		assertTrue(battle.missed && played("snd011"));
		assertEquals(1, GameScreen.runEnd);
	}

	@Test
	public void aClashSlowsTheSwingAndTheCounterButtonCutsTheWholeGroup() {
		startRun();
		assertTrue(swingWhen(met -> met == 2));
		assertTrue(battle.armed && !battle.cutLanded);
		run.framesUntil(() -> battle.swingFrame > 14);
		int frame = battle.swingFrame;
		run.frames(3);
		assertEquals(frame + 1, battle.swingFrame);
		assertTrue(played("snd02"));
		// The counter button, where onTouch looks for it.
		run.tap(240 + battle.buttonJitterX, GameController.screenHeight - battle.bottomMargin - battle.rankGrid[2][4][3] / 2 + 27
				+ run.game.otherValues[0] + GameController.viewportY - battle.buttonJitterY);
		assertTrue(battle.finishing && played("snd01"));
		run.framesUntil(() -> battle.autoCut);
		for (Member m : battle.groups[1].members)
			assertTrue(m.cut);
		assertTrue(battle.cutLanded && played("snd05"));
		run.framesUntil(() -> battle.entryCount > 0);
		assertTrue(battle.scoreEntries[0].multiplier > 1);
	}

	@Test
	public void armourCannotBeCutAndStopsTheBlade() {
		startRun();
		for (Member m : battle.groups[1].members) {
			m.armored = true;
			m.fullSize = m.size = m.radius - 6;
		}
		assertTrue(swingWhen(met -> met == 3));
		run.frames(4);
		assertTrue(battle.blockerIndex >= 0 && !battle.cutLanded);
		assertFalse(battle.groups[1].members[battle.blockerIndex].cut);
		assertTrue(played("gakiiiin") || played("graze_gakiiiin"));
	}

	@Test
	public void normalHellAndSuperHellStartAtTheirOwnCountersAndSpeeds() {
		int[] counter = {2, 32, 62};
		float[] speed = {2, 2.5F, 3.5F};
		for (int stage = 0; stage < 3; stage++) {
			resetStatics();
			GameScreen.currentStage = stage;
			startRun();
			// Each stage's counter (0, 30, 60) goes up once for each of the two groups built ahead.
			assertEquals(counter[stage], battle.groupCounter);
			assertEquals(speed[stage], battle.baseRadiusSpeed, 0);
		}
	}

	@Test
	public void afterTheFinaleBossModeWhitesOutAndTheClearedRunEndsInTheRanking() {
		startRun();
		// As after the finale's payout: the boss is beaten and the cut that reaches level == bossLevel follows.
		battle.bossDefeated = true;
		battle.bossLevel = battle.level;
		assertTrue(swingWhen(met -> met == 1));
		run.framesUntil(() -> battle.bossMode);
		run.framesUntil(() -> GameScreen.whiteoutAlpha > 0);
		assertTrue(played("whiteout"));
		run.framesUntil(() -> GameScreen.runEnd == 2);
		int score = battle.state.currentScore;
		// Once the whiteout has faded the ranking opens (no continue offer) with the score kept.
		run.framesUntil(() -> battle.touchEnabled);
		assertEquals(0, GameScreen.whiteoutAlpha);
		assertTrue(score > 0);
		assertEquals(score, battle.scores[0]);
		assertEquals(score, battle.state.dataStore.readNumberFile("bestScoreA").intValue());
		// Closed, the next run plays.
		battle.finishRequested = true;
		run.framesUntil(() -> GameScreen.runPhase == 3).framesUntil(() -> GameScreen.runPhase == 1);
		assertEquals(0, GameScreen.runEnd);
		assertTrue(swingWhen(met -> met >= 0) && battle.battleActive);
	}

	@Test
	public void aRunStartedFromTheBoardOpensWithTheBladesDropIn() {
		startRun();
		// The ranking closed: the next run of its board.
		battle.onPageHidden();
		run.frames(1);
		float y = battle.bladeOffset.touchY, angle = battle.aimAngle;
		run.framesUntil(() -> GameScreen.runPhase == 1);
		// Held 50 frames (the record is short of the fifth goal), then 15 of drop.
		assertEquals(64, battle.openingTimer);
		assertTrue(battle.bladeOffset.touchY > y && battle.aimAngle < angle && played("sword_stuck"));
		assertTrue(swingWhen(met -> met >= 0) && battle.battleActive);
	}

	@Test
	public void theComboBonusGrowsByTheStageStepUpToFiveCombos() {
		startRun();
		// stage, level, boss beaten, combo before, bonus
		int[][] cases = {{0, 1, 0, 0, 20}, {0, 1, 0, 5, 100}, {0, 20, 0, 1, 80}, {1, 1, 0, 2, 120},
				{2, 1, 0, 0, 80}, {0, 1, 1, 1, 160}};
		for (int[] c : cases) {
			GameScreen.currentStage = c[0];
			battle.level = c[1];
			battle.bossDefeated = c[2] == 1;
			battle.comboCount = c[3];
			int score = battle.state.currentScore;
			battle.layoutEntries(1);
			assertEquals(c[4], battle.bonus);
			assertEquals(score + c[4], battle.state.currentScore);
		}
	}

	@Test
	public void aCounterCutOfMoreTargetsThanRaysLaysOutTheWholeRayPool() {
		startRun();
		EnemyGroup group = battle.groups[1];
		group.ringLayout = true;
		group.memberCount = 50;
		group.members = new Member[50];
		for (int i = 0; i < 50; i++) {
			group.members[i] = new Member();
			group.members[i].cut = true;
		}
		battle.autoCut = true;
		battle.layoutEntries(1);
		// 50 targets and the combo bonus; the rays stop at the pool's 30.
		assertEquals(51, battle.entryCount);
	}

	@Test
	public void theNormalStageSpeedsUpAtItsCounters() {
		startRun();
		int[] from = {17, 18, 19, 30};
		float[] speed = {2, 2.25F, 2.5F, 3.5F};
		for (int i = 0; i < from.length; i++) {
			battle.groupCounter = from[i];
			battle.advanceStage();
			assertEquals(from[i] + 1, battle.groupCounter);
			assertEquals(speed[i], battle.baseRadiusSpeed, 0);
		}
	}
}
