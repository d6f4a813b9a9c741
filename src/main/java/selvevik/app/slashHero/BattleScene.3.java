package selvevik.app.slashHero;

import android.util.FloatMath;

import jp.obdeTia.GameController;
import jp.obdeTia.RankingScreen;
import jp.obdeTia.TouchPoint2;
import jp.brironor.GameScreen;

/**
 * Battle screen. onResume either restores a frozen battle or builds a new one, and layoutStage
 * places each later group against the one before it.
 */
public class BattleScene extends RankingScreen {
	float cursorX2;
	float cursorY3;
	int depth;
	boolean guarding;
	boolean charging;
	int comboCount;
	float baseX;
	float baseY;
	boolean cleared;
	boolean blinking;
	boolean isBoosted;
	int comboStep;
	int enemyCount;
	int currentIndex;
	Particle[] particles;
	int particleCount;
	int comboCount2;
	int escapeStep;
	TouchPoint2 playerPos;
	int gameMode;
	int entryCount;
	float camX;
	float camY;
	int bestScore;
	int level;
	int ammo;
	int difficulty;
	float startX;
	float startY;
	float gaugeFill;
	float gaugeRate;
	float glowAlpha;
	float glowRadius;
	float glowScale;
	int bossPhase;
	boolean introDone;
	int charge;
	boolean dashing;
	boolean battleActive;
	boolean landed;
	boolean idle;
	boolean jumping;
	boolean airborne;
	int lastSlashId;
	float rotation;
	boolean stunned;
	boolean invincible;

	public GameScreen state = null;

	int offsetX2 = 0;
	int offsetY2 = 0;
	boolean breathingEnabled = false;
	int cooldown2 = 0;
	boolean active = true;
	Projectile[] effects = new Projectile[8];

	boolean effectCount = false;

	EnemyGroup[] buttons = new EnemyGroup[3];
	int buttonWidth = 20;
	int buttonHeight = 10;
	int bulletLimit = 10;
	int level2 = 1;
	int ammoPercent = 80;
	int heatStep = 4;

	EnemyGroup[] enemies = new EnemyGroup[20];

	float[][][] grid;

	float offsetX3;
	float offsetY3;

	float alertTimer;
	boolean alive;
	boolean bossMode;

	int focusIndex;
	int anchorIndex;

	int bounceTimer;
	int baseY2;
	int lastGauge;
	int delay;
	int bonusDuration;
	float anchorScreenX;
	float anchorScreenY;
	int[] counters;
	int healthPercent;
	Bonus[] bodies;
	int bonusTier;
	float effectScale;

	int colCount;
	int bonus;
	int coinCount;
	int comboIndex;
	int expression;

	int backgroundPhase;
	int bgPhaseB;
	int cooldown;
	boolean bossDefeated;
	int cycle;
	int pageIndex2;

	int cameraShake;
	int backgroundIndex;

	float fadeAlpha;
	boolean armed;
	boolean finishing;

	float buttonSize;
	float buttonTimer;

	/**
	 * Clears the per-attempt flags and indices. It reads buttons[0], so that group must exist. The
	 * fresh setup calls it after the groups are moved, so baseX and baseY take the final position.
	 */
	void resetState() {
        blinking = false;
        isBoosted = false;
        airborne = false;
        blinking = false;
        cleared = false;
        battleActive = false;
        armed = false;
        finishing = false;
        invincible = false;
        stunned = false;
        dashing = false;
        jumping = false;
        landed = false;
        charging = false;
        guarding = false;

        currentIndex = -1;
        enemyCount = -1;
        anchorIndex = -1;
        lastSlashId = -1;
        escapeStep = -1;
        entryCount = -1;

        gameMode = -1;
        comboCount = -1;
        focusIndex = -1;

        comboStep = 0;

        glowAlpha = -1.0F;
        lastGauge = 0;

        baseX = buttons[0].x + offsetX3;
        baseY = buttons[0].y + offsetY3;

        startX = 0.0F;
        camY = 0.0F;
        camX = 0.0F;
    }

	// Positions the given group relative to the previous one and rescales it to fit the screen.
	void layoutStage(int stage) {
        // stage must be 1 or more, because the previous group is read. This loop finds the
        // rightmost x among the group origin and its limbs.
        scrollCursor = buttons[stage].x;
        rankIconX = 0;
        while (rankIconX < buttons[stage].limbCount) {
            if (scrollCursor < buttons[stage].x
                    + buttons[stage].limbs[rankIconX].x) {
                scrollCursor = buttons[stage].x
                        + buttons[stage].limbs[rankIconX].x;
            }

            rankIconX++;
        }
        // This is half the width left after the span plus a 30 margin. It is held at 1 or more
        // because nextInt needs a positive bound. For example, width 480 and span 150 give
        // (480-180)/2 = 150, so startX falls in 30..179.
        visibleRow = (int) (GameController.buttonCount - (scrollCursor
                - buttons[stage - 1].x + 30.0F));
        visibleRow /= 2;
        if (visibleRow < 1) {
            visibleRow = 1;
        }

        startX = saveData.nextInt(visibleRow) + 30;

        // startX is pulled back if the span would pass the right edge. The floor of 10 below runs
        // last, so a span wider than the screen can still overflow.
        if (scrollCursor - buttons[stage - 1].x + 30.0F > GameController.buttonCount
                - startX) {
            startX = GameController.buttonCount
                    - (scrollCursor - buttons[stage - 1].x + 30.0F);
        }
        if (startX < 10) {
            startX = 10;
        }
        // glowRadius is a percentage, measured from anchorScreenX. It shrinks when the right edge
        // would pass width minus 30.
        if (startX + scrollCursor - buttons[stage - 1].x > GameController.buttonCount - 30) {
            glowRadius = 100
                    * (GameController.buttonCount - 30 - anchorScreenX)
                    / (startX + scrollCursor - buttons[stage - 1].x
                    - anchorScreenX);
        } else {
            glowRadius = 100;
        }

        startY = GameController.trailLimit / 2 + saveData.nextInt(20) + 10;
        // After this, scaleX and scaleY hold the lowest and highest vertical offsets of the group
        // and its limbs. They are measured from the previous group's y plus offsetY3.
        scrollCursor = buttons[stage - 1].y + offsetY3;

        scaleX = buttons[stage].y - scrollCursor;
        scaleY = buttons[stage].y - scrollCursor;

        rankIconX = 0;
        while (rankIconX < buttons[stage].limbCount) {
            offsetX = buttons[stage].y + buttons[stage].limbs[rankIconX].y - scrollCursor;
            if (scaleX > offsetX) {
                scaleX = offsetX;
            }
            if (scaleY < offsetX) {
                scaleY = offsetX;
            }
            rankIconX++;
        }
        // This keeps the top at 10 or more, then keeps the bottom 10 clear of baseY2. The bottom
        // check runs last, so it wins when both cannot hold.
        if (startY + scaleX < 10) {
            startY = 10 - scaleX;
        }
        if (startY + scaleY > GameController.trailLimit - baseY2 - 10) {
            startY = GameController.trailLimit - baseY2 - 10 - scaleY;
        }

        float bonuscc = scaleX;
        // gaugeRate keeps the gauge value from before this layout.
        gaugeRate = gaugeFill;
        // This is a second percentage, taken from the vertical room under rangeMax. The smaller of
        // the two is kept.
        if (startY + offsetY3 < buttons[stage].rangeMax) {
            scrollCursor = 100
                    * anchorScreenY
                    / (buttons[stage].rangeMax + anchorScreenY
                    - (startY + offsetY3));
        } else {
            scrollCursor = 100;
        }
        if (scrollCursor < glowRadius) {
            glowRadius = scrollCursor;
        }
        // The cap falls by 5 per extra limb, so 3 limbs allow at most 90.
        if (glowRadius > 100 - (buttons[stage].limbCount - 1) * 5) {
            glowRadius = 100 - (buttons[stage].limbCount - 1) * 5;
        }
        // The factor is 1 at 100 and grows as the percentage drops. For example, 50 gives 100/55,
        // about 1.82. Sizes, speeds and rings are scaled only when the factor is above 1.
        scrollCursor = 100 / (glowRadius * 0.9F + 10);
        if (scrollCursor > 1) {
            buttonTimer *= scrollCursor;
            rankIconX = 0;
            while (rankIconX < buttons[stage].limbCount) {
                buttons[stage].limbs[rankIconX].speed *= scrollCursor;
                buttons[stage].limbs[rankIconX].length *= scrollCursor;
                buttons[stage].limbs[rankIconX].size *= scrollCursor;
                buttons[stage].limbs[rankIconX].targetSize *= scrollCursor;
                if (buttons[stage].limbs[rankIconX].innerRing != null) {
                    buttons[stage].limbs[rankIconX].innerRing.radius *= scrollCursor;
                }
                if (buttons[stage].limbs[rankIconX].outerRing != null) {
                    buttons[stage].limbs[rankIconX].outerRing.radius *= scrollCursor;
                }
                if (buttons[stage].limbs[rankIconX].firstOrbit != null) {
                    buttons[stage].limbs[rankIconX].firstOrbit.distance *= scrollCursor;
                    buttons[stage].limbs[rankIconX].firstOrbit.radius *= scrollCursor;
                }
                if (buttons[stage].limbs[rankIconX].secondOrbit != null) {
                    buttons[stage].limbs[rankIconX].secondOrbit.distance *= scrollCursor;
                    buttons[stage].limbs[rankIconX].secondOrbit.radius *= scrollCursor;
                }
                if (buttons[stage].limbs[rankIconX].thirdOrbit != null) {
                    buttons[stage].limbs[rankIconX].thirdOrbit.distance *= scrollCursor;
                    buttons[stage].limbs[rankIconX].thirdOrbit.radius *= scrollCursor;
                }
                rankIconX++;
            }
            if (buttons[stage].autoRange) {
                // The reach is the distance from the base point to the first limb, minus that
                // limb's length. The range is placed around it with random margins that shrink by
                // 2 per limb and scale with the factor.
                scaleX = buttons[stage].x + buttons[stage].limbs[0].x - baseX;
                scaleY = buttons[stage].y + buttons[stage].limbs[0].y - baseY;
                scaleX = FloatMath.sqrt(scaleX * scaleX + scaleY
                        * scaleY)
                        - buttons[stage].limbs[0].length;
                buttons[stage].rangeMin = (int) (scaleX
                        - (saveData.nextInt(20) + 30 - buttons[stage].limbCount * 2)
                        * scrollCursor);
                buttons[stage].rangeMax = (int) (scaleX + (saveData.nextInt(20) + 20 - buttons[stage].limbCount * 2)
                        * scrollCursor);
                scaleY = 60 - (buttons[stage].rangeMax - buttons[2].rangeMin) / buttonTimer;
                // The squared test means |scaleY| under 15. The compound assignments cast to int,
                // so halves are dropped.
                if (scaleY * scaleY < 15 * 15) {
                    if (scaleY < 0) {
                        buttons[stage].rangeMin -= (20 - scaleY) / 2;
                        buttons[stage].rangeMax += (20 - scaleY) / 2;
                    } else {
                        buttons[stage].rangeMin += (scaleY + 20) / 2;
                        buttons[stage].rangeMax -= (scaleY + 20) / 2;
                    }
                }
                buttonSize = cursorY3 = buttons[stage].rangeMin;
            }
        }
	}

	@Override
	public void onResume() {
		bounceTimer = -1;
		backgroundIndex = -1;
		musicPlayer.play(1003);
		GameScreen.currentLevel2 = 0;
		idle = true;
		playerPos = GameController.touchPoint(0.0F, 0.0F);
		introDone = true;

		charge = 0;
		bossMode = false;
		alive = false;
		alertTimer = -1;

		// The restore path returns early, so the score, particles, clouds and grid keep their
		// values.
		if (GameScreen.frozen) {
			// Resume the saved battle instead of building a new one
			resetState();
			bonusTier = coinCount;
			if (buttons[1].marked) {
				expression = 1;
			}
			if (backgroundPhase >= 2) {
				GameScreen.frameIndex = GameController.viewportWidth;
				expression = 1;
			}
			// This check runs last, so it overrides the frameIndex set just above.
			if (bgPhaseB >= 2 || bossDefeated) {
				GameScreen.frameIndex = GameController.viewportWidth * 2;
				if (bgPhaseB >= 2) {
					expression = 1;
				}
			}
			gaugeFill = glowRadius;
			rankIconY = 0;
			while (rankIconY < 2) {
				rankIconX = 0;
				while (rankIconX < buttons[rankIconY].limbCount) {
					// Only limbs neither destroyed nor removed are revived. They lose hit and
					// grab, gain 20 length, and expanded ones shrink to 90% with size and
					// targetSize made equal.
					if (!buttons[rankIconY].limbs[rankIconX].destroyed
							&& !buttons[rankIconY].limbs[rankIconX].removed) {
						Limb limb = buttons[rankIconY].limbs[rankIconX];
						buttons[rankIconY].limbs[rankIconX].hit = false;
						limb.grabbed = false;

						Limb limb2 = buttons[rankIconY].limbs[rankIconX];
						float revivalOffset = 20;
						limb2.length += revivalOffset;
						if (buttons[rankIconY].limbs[rankIconX].expanded) {
							buttons[rankIconY].limbs[rankIconX].size = buttons[rankIconY].limbs[rankIconX].targetSize = buttons[rankIconY].limbs[rankIconX].size * 0.9F;
						}

					}
					rankIconX++;
				}
				rankIconY++;
			}
			buttonSize = cursorY3 = buttons[1].rangeMin;
			return;
		}
			healthPercent = 100;
			musicPlayer.setVolume(healthPercent, 1003);
			musicPlayer.setVolume(100.0F, 1000);
			musicPlayer.setVolume(100.0F, 1001);
			musicPlayer.setVolume(100.0F, 1002);
			rankIconX = 0;
			while (rankIconX < countObjects(enemies)) {
				enemies[rankIconX] = null;
				rankIconX++;
			}
			rankIconX = 0;
			while (rankIconX < countObjects(buttons)) {
				buttons[rankIconX] = null;
				rankIconX++;
			}
			rankIconX = 0;
			while (rankIconX < countObjects(enemies)) {
				spawnRay(rankIconX);
				if (rankIconX == 0) {
					// Only the first enemy is shifted, moving left by 6 to 35.
					enemies[rankIconX].x -= 35 - saveData.nextInt(30);
				}
				rankIconX++;
			}
			bgPhaseB = 0;
			backgroundPhase = 0;
			coinCount = 3;
			bonusTier = 3;
			ammo = 0;
			bestScore = 0;
			cameraShake = -1;
			level = 1;
			difficulty = 1;
			delay = 30;
			cooldown = 5;
			bossDefeated = false;

			// Stage 0 leaves cycle unchanged. Stages 1 and 2 set it to -1.
			if (GameScreen.currentStage == 0) {
				cursorX2 = 2;
				buttonTimer = 2;
				counters[3] = 0;
				counters[2] = 0;
				counters[1] = 0;
				counters[0] = 0;
				fadeAlpha = 0;
				expression = 0;
				comboIndex = -1;
			} else if (GameScreen.currentStage == 1) {
				cursorX2 = 2.5F;
				buttonTimer = 2.5F;
				counters[3] = -1;
				counters[1] = -1;
				counters[0] = -1;
				counters[2] = 0;
				healthPercent = 50;
				musicPlayer.setVolume(healthPercent, 1003);
				musicPlayer.setVolume(100.0F, 1001);
				musicPlayer.play(1001);
				fadeAlpha = 0.40F;
				expression = 2;
				comboIndex = -1;
				bestScore = 30;
				cycle = -1;
			} else if (GameScreen.currentStage == 2) {
				cursorX2 = 3.5F;
				buttonTimer = 3.5F;
				counters[3] = -1;
				counters[2] = -1;
				counters[1] = -1;
				counters[0] = -1;
				healthPercent = 50;
				musicPlayer.setVolume(healthPercent, 1003);
				musicPlayer.play(1002);
				fadeAlpha = 0.40F;
				expression = 2;
				comboIndex = -1;
				bestScore = 60;
				cycle = -1;
			}
			rankIconX = 0;
			while (rankIconX < countObjects(buttons)) {
				if (rankIconX >= 1) {
					// advanceStage runs before every group except the first.
					advanceStage();
				}
				createVolley(rankIconX);
				rankIconX++;
			}
			rankIconX = 0;
			// Group 1 starts collapsed at size 0.
			while (rankIconX < buttons[1].limbCount) {
				Limb limb = buttons[1].limbs[rankIconX];
				buttons[1].limbs[rankIconX].expanded = false;
				limb.expanding = false;
				Limb limb2 = buttons[1].limbs[rankIconX];
				buttons[1].limbs[rankIconX].targetSize = 0;
				limb2.size = 0;
				rankIconX++;
			}
			// Layout must come before the shift, because the shift uses the startX and startY it
			// computed.
			layoutStage(1);
			// Move every group so that the first one starts at the computed position
			scrollCursor = startX - buttons[0].x;
			scaleX = startY - buttons[0].y;
			rankIconX = 0;
			while (rankIconX < countObjects(buttons)) {
					buttons[rankIconX].x += scrollCursor;
					buttons[rankIconX].y += scaleX;
				rankIconX++;
			}
			gaugeFill = glowRadius;
			// This fallback range is used when the layout gave a negative minimum.
			if (buttons[1].rangeMin < 0) {
				buttons[1].rangeMax = 300;
				buttons[1].rangeMin = 48;
			}
			buttonSize = cursorY3 = buttons[1].rangeMin;
			depth = 1;
			resetState();
		GameScreen.fadeAlpha2 = 1;
		state.currentScore = 0;
		bossPhase = 0;

		comboCount2 = 0;
		colCount = 0;
		bonus = 0;
		particleCount = 0;
		particles = null;
		rankIconX = 0;
		while (rankIconX < countObjects(bodies)) {
			spawnCloud(rankIconX, true);
			rankIconX++;
		}

		for (int kind = 0; kind < 2; kind++) {
			for (int row = 0; row < countObjects(grid[kind]); row++) {
				placeSegment(kind, row, true);
			}
		}
	}

}
