package selvevik.app.slashHero;

import android.util.FloatMath;

import jp.obdeTia.GameController;
import jp.obdeTia.RankingScreen;
import jp.obdeTia.TouchPoint2;
import jp.brironor.GameScreen;

/**
 * Battle screen state held in fields and stepped once per frame by onDestroy. groups[0] is where
 * the hero stands, groups[1] holds the members each swing is tested against, and groups[2] is the
 * group laid out during a transition.
 */
public class BattleScene extends RankingScreen {
    static final int[] swingFollow;
    static final int[] swingNormal;
    static final int[] swingFinale;
    static final int[] swingHeavy;
    static final int[] valueTable;
    static final int[][] valueGrid;
    static final int[][] stageGrid;
    float baseRadiusSpeed;
    float radiusValue;
    /**
     * +1 while the reach grows, -1 while it shrinks.
     */
    int radiusDirection;
    boolean finished;
    int frameCounter;
    boolean battleActive;
    /**
     * 0 while the swing table is being read, 1 once its end has been handled.
     */
    int heat;
    /**
     * -1 while no swing runs. Otherwise it counts frames since the swing began and indexes the
     * swing table.
     */
    int comboCount;
    float baseX;
    float baseY;
    float aimAngle;
    float armAngle;
    float rivalArmAngle;
    boolean counterHit;
    boolean rivalSwing;
    boolean rivalVisible;
    float attackRange;
    int rivalWait;
    int rivalRunTimer;
    int slashCount;
    Particle[] particles;
    int entryCount;
    int coinCount;
    int missTimer;
    TouchPoint2 playerPos;
    int escapeStep;
    int transitionTimer;
    float buttonAngle;
    float rivalAngle;
    float camY;
    float cameraOffsetY;
    int bestScore;
    int level;
    float nextGroupX;
    float nextGroupY;
    float gaugeFill;
    float zoomStart;
    float zoomBase;
    float glowRadius;
    float gaugeRate;
    boolean introDone;
    int charge;
    boolean airborne;
    float anchorX;
    float anchorY;
    int finaleTimer;
    boolean autoCut;
    boolean guarded;
    int hitStreak;
    boolean missFlag;
    boolean paused;
    boolean rivalReady;
    /**
     * -1 while no return has been used, 0..14 during the return arc, and -2 after a return.
     */
    int returnTimer;
    float lastRadius;
    boolean missed;
    boolean fallenOut;
    float tiltMin;
    float tiltMax;
    int recoilX;
    int recoilY;
    int pendingTier;
    int comboIndex;
    int expression;
    float finaleGroupX;
    float finaleGroupY;
    float groupStartX;
    float groupStartY;
    int scrollModeA;
    int scrollModeB;
    int targetFrame;
    boolean bossDefeated;
    int cutStreak;
    int cycle;
    int bonus2;
    int pageIndex;
    int frameCounter2;
    boolean contact;
    int cameraShake;
    int openingTimer;
    float fadeAlpha;
    int cutFrame;
    boolean armed;
    boolean finishing;
    int recoilFrame;
    /**
     * Current reach radius. It is truncated to a whole number while pulsing.
     */
    float cursorY3;
    float maxRadius;
    public GameScreen state0 = null;
    int jitterX = 0;
    int jitterY = 0;
    boolean jitterEnabled = false;
    int cooldown2 = 0;
    boolean active = true;
    Marker[] markers = new Marker[8];
    boolean hintShown = false;
    EnemyGroup[] groups = new EnemyGroup[3];
    int spawnLimit = 20;
    int spawnRate = 10;
    int spawnGap = 10;
    int spawnStep = 1;
    int spawnRange = 80;
    int spawnCount = 4;
    int spawnSlot = -1;
    boolean visible = true;
    EnemyGroup[] enemies = new EnemyGroup[20];
    float[][][] trailData;
    int trailCount;
    float reachLimit;
    float offsetX3;
    float offsetY3;
    float alertTimer;
    int payoutTimer;
    boolean finale;
    boolean bossMode;
    boolean enraged;
    int blockType;
    int activeSlot;
    int swingIdle;
    int bounceTimer;
    boolean onGround;
    TouchPoint2 headPos;
    TouchPoint2 rivalPos;
    int bottomMargin;
    int lastGauge;
    /**
     * Coins paid out during the finale payout.
     */
    int delay;
    int zoomTimer;
    float bodyX;
    float bodyY;
    int pushSpeed;
    boolean isHardMode;
    /**
     * [0] drives loop 1000, [2] the loop 1001 fade-out, and [3] the loop 1004 cross-fade.
     */
    int[] counters;
    int healthPercent;
    int slowTimer;
    Effect[] effectList;
    Debris[] debris;
    Cloud[] clouds;
    int bonusTier;
    int fadeLevel;
    int fadeTarget;

    /**
     * Per-frame update of the battle.
     */
    @Override
    public void onDestroy() {
        // visibleRow, scrollCursor, scaleX, scaleY, scaleZ, scaleW and touchDownX are inherited
        // scratch fields, and each step assigns them before reading them. rankIconX and rankIconY
        // are fields too, so a nested loop must use the other one (or outerGroup/innerGroup),
        // never the same one.
        if (cooldown2 > 0) {
            cooldown2--;
        } else if (GameScreen.fadeAlpha2 >= 1) {
            if (!isHardMode) {
                layoutAdOverlay();
                updateRain();
                updateFade();
            }
            if (GameScreen.currentStage == 0 && (6 <= level && level <= 8 || 12 <= level && level <= 14)) {
                scrollCursor = GameScreen.frameIndex * 1.0F / GameController.viewportWidth;
                GameScreen.colorGreen[1] = 100;
                GameScreen.colorBlue[1] = 0;
            } else {
                GameScreen.colorGreen[1] = 0;
                GameScreen.colorBlue[1] = 0;
            }
            // Boss-mode fade. bonusD rises 4 per frame and is full after 64 frames. The switch
            // happens only if it is already 255 on the exact frame comboCount is 180.
            if (bossMode && (comboCount > 100 || GameScreen.currentLevel2 == 2)) {
                // Once the level switch is done, bonusD falls 20 per frame, floored at 0, and the
                // rest of the frame is skipped.
                if (GameScreen.currentLevel2 == 2) {
                    GameScreen.bonusD -= 20;
                    if (GameScreen.bonusD < 0) {
                        GameScreen.bonusD = 0;
                    }
                    return;
                }
                // The sound plays only on the first fade frame.
                if (GameScreen.bonusD == 0) {
                    musicPlayer.play(37);
                }
                GameScreen.bonusC2 = 255;
                GameScreen.bonusB3 = 255;
                GameScreen.bonusA3 = 255;
                if (GameScreen.bonusD < 255) {
                    GameScreen.bonusD += 4;
                } else if (comboCount == 180) {
                    GameScreen.currentLevel2 = 2;
                    GameScreen.dropAlpha = 0;
                    GameScreen.frameIndex = 0;
                    musicPlayer.play(1107);
                    musicPlayer.loop(1107);
                    GameScreen.hudHidden = false;
                    resetState();
                    gaugeFill = 100.0F;
                    bonusTier = 3;
                    expression = 0;
                }
                if (GameScreen.bonusD > 255) {
                    GameScreen.bonusD = 255;
                }
            }
            // Every frame where fadeAlpha2 is not 3 returns at the end of this block. The opening
            // drop-in below therefore runs only while fadeAlpha2 is exactly 3.
            if (GameScreen.fadeAlpha2 != 3) {
                // The pending tier is applied 61 frames after comboIndex is set to 0.
                if (comboIndex >= 0) {
                    comboIndex++;
                    if (comboIndex > 60) {
                        bonusTier = pendingTier;
                        comboIndex = -1;
                    }
                }
                // The first bounce frame resets the scroll and tier on stage 0 before the boss is
                // beaten. The timer then holds at 50.
                if (bounceTimer >= 0) {
                    if (bounceTimer == 0 && GameScreen.currentStage == 0 && !bossDefeated) {
                        GameScreen.frameIndex = 0;
                        bonusTier = 3;
                        expression = 0;
                    }
                    bounceTimer++;
                    if (bounceTimer > 50) {
                        bounceTimer = 50;
                    }
                }
                if (lastGauge >= 0) {
                    lastGauge++;
                    if (lastGauge == 40) {
                        lastGauge = -1;
                    }
                }
                // fadeAlpha rises 0.003 per frame outside the demo, capped at level×0.4/6.
                // Example: level 3 gives 0.2, and level 0 pins it at 0.
                if (fadeAlpha < 0.4F && cycle < 0) {
                    fadeAlpha += 0.003F;
                    if (fadeAlpha > level * 0.4F / 6.0F) {
                        fadeAlpha = level * 0.4F / 6.0F;
                    }
                }
                // Background loops: cross-fade on stages 19-20, fade in from stage 4
                if (active && GameScreen.currentStage == 0 && bestScore >= 19 && bestScore < 21) {
                    // -1 marks the stage-4 fade-in as complete, and here it restarts as a
                    // 120-frame countdown. A countdown that meets a fade-in still in progress
                    // starts from that value instead.
                    if (counters[0] == -1) {
                        counters[0] = 120;
                    }
                    counters[0]--;
                    if (counters[0] < 0) {
                        counters[0] = 0;
                        if (counters[3] == 0) {
                            musicPlayer.stopLoop(1000);
                            musicPlayer.startLoop(1004);
                        }
                        // Cross-fade: loop 1004 rises from 0 to 100 while 1003 falls to 50.
                        // Example: counters[3] 60 gives 1004 at 50 and healthPercent 100-25 = 75.
                        counters[3]++;
                        if (counters[3] > 120) {
                            counters[3] = 120;
                        }
                        musicPlayer.setVolume((float) (counters[3] * 100 / 120), 1004);
                        healthPercent = 100 - counters[3] * 100 / 120 / 2;
                        musicPlayer.setVolume((float) healthPercent, 1003);
                    } else {
                        musicPlayer.setVolume((float) (counters[0] * 100 / 120), 1000);
                        healthPercent = 100 - counters[0] * 100 / 120 / 2;
                        musicPlayer.setVolume((float) healthPercent, 1003);
                    }
                } else if (GameScreen.currentStage == 0 && bestScore >= 4 && counters[0] >= 0 && cycle < 0
                        && bestScore < 19) {
                    if (counters[0] == 0) {
                        musicPlayer.startLoop(1000);
                    }
                    // Fade-in over 100 frames. Loop 1003 ends at 50. -1 stops both branches from
                    // running again.
                    counters[0]++;
                    musicPlayer.setVolume((float) counters[0], 1000);
                    healthPercent = 100 - counters[0] / 2;
                    musicPlayer.setVolume((float) healthPercent, 1003);
                    if (counters[0] == 100) {
                        counters[0] = -1;
                    }
                }
                if (GameScreen.currentStage == 0 && (bestScore == 31 || bestScore == 30 && paused && charge < 0)
                        && counters[2] >= 0) {
                    // Loop 1001 fades out over 60 frames (50 at frame 30), is stopped, and is
                    // parked at -1 so the fade runs once.
                    counters[2]++;
                    musicPlayer.setVolume((float) ((60 - counters[2]) * 100 / 60), 1001);
                    if (counters[2] == 60) {
                        counters[2] = -1;
                        musicPlayer.stopLoop(1001);
                    }
                }
                if (pushSpeed != 0) {
                    GameScreen.frameIndex += pushSpeed;
                    // The push snaps to targetFrame and stops on the frame it passes it.
                    if (pushSpeed > 0 && GameScreen.frameIndex > targetFrame
                            || pushSpeed < 0 && GameScreen.frameIndex < targetFrame) {
                        GameScreen.frameIndex = targetFrame;
                        pushSpeed = 0;
                    }
                } else if (pushSpeed < 0) {
                    GameScreen.frameIndex += pushSpeed;
                    if (GameScreen.frameIndex < targetFrame) {
                        GameScreen.frameIndex = targetFrame;
                        pushSpeed = 0;
                    }
                }
                // Intro hop onto group 0. Frames 1..17 arc from 300 px to its left, with an apex
                // height of 240-18000/gaugeFill (60 at gaugeFill 100). The blade spins 2.5 turns
                // per 18 frames, starting at -45°.
                if (charge >= 0) {
                    charge++;
                    visibleRow = charge;
                    if (visibleRow < 18) {
                        finished = false;
                        paused = true;
                        camY = 100.0F;
                        float[] coeffs = new float[3];
                        float startX = groups[0].x - 300.0F;
                        float startY = groups[0].y;
                        float endX = 10.0F + groups[0].x;
                        float endY = groups[0].y - 30.0F;
                        saveData.solveParabola(coeffs, startX, startY, endX, endY, (startX + endX) / 2.0F,
                                240.0F - 18000.0F / gaugeFill);
                        touchDownX = (int) (endX - startX);
                        headPos.touchX = startX + touchDownX * FloatMath.sin(visibleRow * 3.1415927F / 40.0F);
                        headPos.touchY = coeffs[2]
                                + (coeffs[0] * headPos.touchX * headPos.touchX + coeffs[1] * headPos.touchX);
                        buttonAngle = -(float) visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
                    } else {
                        if (visibleRow < 20) {
                            finished = false;
                            escapeStep++;
                            if (escapeStep == 1) {
                                musicPlayer.play(7);
                            }
                        }
                        // camY starts at 100 and decays by 0.8 per frame from frame 18. It drops
                        // below 1 after 21 steps, at charge 38.
                        camY *= 0.8F;
                    }
                    if (visibleRow == 20) {
                        paused = false;
                        escapeStep = -1;
                        introDone = false;
                    }
                    if (camY < 1.0F) {
                        charge = -1;
                    }
                }
                // Motion members are driven for group 1 only, or for groups 1 and 2 while
                // airborne. This runs only when idle or during a transition.
                visibleRow = 2;
                if (airborne) {
                    visibleRow = 3;
                }
                // Drive animated members from their motion anchors
                for (rankIconY = 1; rankIconY < visibleRow && (!battleActive || escapeStep >= 0); rankIconY++) {
                    for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                        Member member = groups[rankIconY].members[rankIconX];
                        if (!member.cut) {
                            // Base anchors are stepped first, because the motion they feed reads
                            // their value this frame.
                            if (member.motionBaseX != null && member.motionX != null) {
                                member.motionX.value = nextWaveX(member.motionBaseX);
                            }
                            if (member.motionBaseY != null && member.motionY != null) {
                                member.motionY.value = nextWaveX(member.motionBaseY);
                            }
                            if (member.motionX != null) {
                                member.x = nextWaveX(member.motionX);
                            }
                            if (member.motionY != null) {
                                member.y = nextWaveX(member.motionY);
                            }
                            if (member.motionRadius != null) {
                                member.radius = nextWaveX(member.motionRadius);
                            }
                            if (member.motionSize != null) {
                                member.size = member.fullSize = nextWaveX(member.motionSize);
                            }
                        }
                    }
                }
                // Group timers are skipped while isHardMode is on, which covers the demo's frozen
                // frames.
                for (rankIconY = 0; rankIconY < 3 && !isHardMode; rankIconY++) {
                    if (groups[rankIconY].hitTimer >= 0) {
                        if (groups[rankIconY].hitTimer == 4 && rankIconY == 1) {
                            // Scatter debris
                            for (rankIconX = 0; rankIconX < countObjects(debris); rankIconX++) {
                                debris[rankIconX].timer = 0;
                                debris[rankIconX].vy = 0.0F;
                                debris[rankIconX].y = 0.0F;
                                debris[rankIconX].x = 0.0F;
                                debris[rankIconX].scale = (saveData.random(10) + 10.0F) / 10.0F;
                                debris[rankIconX].vx = (saveData.random(20) - 10.0F) / 10.0F;
                                if (saveData.random(5) == 0) {
                                    debris[rankIconX].vx *= 2.0F;
                                    debris[rankIconX].vy = saveData.random(50) * -1.0F / 10.0F;
                                } else {
                                    debris[rankIconX].vx /= (float) (saveData.random(3) + 1);
                                    debris[rankIconX].timer = -saveData.random(10);
                                    if (saveData.random(3) == 0) {
                                        debris[rankIconX].y += (float) (rankGrid[0][18][3] / 2 * saveData.random(5));
                                    }
                                }
                                if (saveData.random(2) == 0) {
                                    debris[rankIconX].x += (float) (rankGrid[0][18][2] / 2);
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
                        // Drift speed grows with bestScore. Example: bestScore 10 and speedType 2
                        // give 20×1.5/20 = 1.5 per frame, and clashed members drift back at
                        // 2×1.5+2.5 = 5.5.
                        float speedScale = 1.0F + bestScore * 1.0F / 20.0F;
                        int[] speeds = {10, 15, 20, 25, 30};
                        scrollCursor = speeds[member.speedType] * speedScale / 10.0F / 2.0F;
                        if (member.clashed) {
                            member.drift += scrollCursor * 2.0F + 2.5F;
                        } else {
                            member.drift -= scrollCursor;
                        }
                        if (member.growTimer >= 0.0F) {
                            member.growTimer += 1.0F;
                            // Size follows sin(tπ/60), which peaks at t=30, where it is pinned to
                            // fullSize.
                            member.size = FloatMath.sin(member.growTimer * 3.1415927F / 60.0F) * member.fullSize;
                            if (member.growTimer >= 30.0F) {
                                member.size = member.fullSize;
                                member.growTimer = -2.0F;
                                if (level == 7) {
                                    cameraShake = 0;
                                }
                            }
                        }
                        if (member.hitFlash >= 0) {
                            member.hitFlash++;
                            if (member.hitFlash == 90) {
                                member.hitFlash = -1;
                            }
                        }
                    }
                }
                for (rankIconX = 0; rankIconX < countObjects(debris); rankIconX++) {
                    // A timer between -10 and -1 is a launch delay. Debris that falls past the
                    // bottom is parked at -20, below the update range.
                    if (debris[rankIconX].timer >= -10) {
                        debris[rankIconX].timer++;
                        if (debris[rankIconX].timer >= 0) {
                            debris[rankIconX].x += debris[rankIconX].vx;
                            debris[rankIconX].y += debris[rankIconX].vy;
                            debris[rankIconX].vy += 1.0F;
                            if (debris[rankIconX].y > GameController.trailLimitUnused) {
                                debris[rankIconX].timer = -20;
                            }
                        }
                    }
                }
                if (activeSlot >= 0) {
                    activeSlot++;
                    // Loop 1003 ramps from 30% to 100% of healthPercent over 8 frames. Example:
                    // activeSlot 4 at healthPercent 80 gives 24+28 = 52.
                    musicPlayer.setVolume(healthPercent * 0.3F + healthPercent * 0.7F * activeSlot / 8.0F, 1003);
                    if (activeSlot == 8) {
                        activeSlot = -1;
                    }
                }
                if (alertTimer >= 0.0F) {
                    alertTimer += 1.0F;
                    if (alertTimer >= 40.0F) {
                        alertTimer = -1.0F;
                    }
                }
                // Zoom back out toward the finale view
                if (zoomTimer >= 0) {
                    zoomTimer++;
                    finished = false;
                    if (zoomTimer > 30) {
                        if (zoomTimer == 31) {
                            cameraShake = 0;
                        }
                        visibleRow = zoomTimer - 31;
                        if (visibleRow > 5) {
                            visibleRow = 5;
                        }
                        if (visibleRow == 1) {
                            musicPlayer.startLoop(1002);
                            // counters[2] at -2 keeps the loop 1001 fade-out from starting again.
                            counters[2] = -2;
                        }
                        gaugeFill -= (gaugeFill - gaugeRate) / (8 - visibleRow);
                        scrollCursor = (groups[0].x - finaleGroupX) / (8 - visibleRow);
                        groups[0].x = groups[0].x - scrollCursor;
                        groups[1].x = groups[1].x - scrollCursor;
                        // sqrt of a square is the absolute value. The zoom ends when both gaps are
                        // under 0.1.
                        if (FloatMath.sqrt((gaugeFill - gaugeRate) * (gaugeFill - gaugeRate)) < 0.1F
                                && FloatMath.sqrt(scrollCursor * scrollCursor) < 0.1F) {
                            zoomTimer = -1;
                            level = 30;
                            lastGauge = 0;
                            glowRadius = gaugeFill;
                        }
                        baseX = groups[0].x + offsetX3;
                        baseY = groups[0].y + offsetY3;
                    }
                }
                if (cameraShake >= 0) {
                    cameraShake++;
                }
                // Finale. finaleTimer holds while a payout runs and resumes only when payoutTimer
                // is back at -1.
                if (finale && finaleTimer >= 0) {
                    finished = false;
                    if (payoutTimer == -1) {
                        finaleTimer++;
                        if (finaleTimer == 30) {
                            payoutTimer = 0;
                        }
                    }
                    if (payoutTimer >= 0) {
                        payoutTimer++;
                        // After 50 frames, one coin is paid every third frame. delay counts the
                        // coins paid. Once coinCount reaches 0, payoutTimer counts from -2 to -51
                        // (about 50 frames) and then returns to -1.
                        if (payoutTimer > 50 && payoutTimer % 3 == 0) {
                            if (coinCount <= 0) {
                                payoutTimer = -2;
                            } else {
                                musicPlayer.play(28);
                                musicPlayer.play(30);
                                coinCount--;
                                delay++;
                            }
                        }
                    } else if (payoutTimer < -1) {
                        payoutTimer--;
                        if (payoutTimer < -50) {
                            payoutTimer = -1;
                        }
                    }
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
                        // The beaten boss group is copied into the third-from-last backdrop slot,
                        // which the shrink loop below skips.
                        enemies[countObjects(enemies) - 3] = groups[0];
                        enemies[countObjects(enemies) - 3].scale = 1.0F;
                        enemies[countObjects(enemies) - 3].alpha = 255.0F;
                        createVolley(0);
                        createVolley(1);
                        // bestScore is raised between createVolley(1) and createVolley(2). Moving
                        // it changes which calls see the raised value.
                        bestScore++;
                        createVolley(2);
                        bodyX = groups[0].x * 2.0F;
                        bodyY = groups[0].y * 1.1F;
                        gaugeFill = 1000.0F;
                        resetState();
                        level++;
                        comboIndex = 0;
                        expression = 0;
                        pendingTier = 0;
                    }
                    if (visibleRow >= 0 && visibleRow < 38) {
                        enraged = true;
                        paused = true;
                        float[] coeffs = new float[3];
                        float endX = 10.0F + groups[0].x;
                        float endY = groups[0].y - 30.0F;
                        saveData.solveParabola(coeffs, anchorX, anchorY, endX, endY, (anchorX + endX) / 2.0F, 60.0F);
                        touchDownX = (int) (endX - anchorX);
                        // x reaches sin(37π/80) ≈ 0.99 of the way by frame 37. Height is read at a
                        // second x that reaches half-way at frame 20, where both formulas give
                        // 0.5, so the arc does not jump.
                        headPos.touchX = touchDownX * FloatMath.sin(visibleRow * 3.1415927F / 80.0F) + anchorX;
                        scrollCursor = FloatMath.sin(visibleRow * 3.1415927F / 40.0F) / 2.0F;
                        if (visibleRow >= 20) {
                            scrollCursor += 1.0F + FloatMath.sin((visibleRow + 60 - 20) * 3.1415927F / 40.0F);
                        }
                        scrollCursor = touchDownX * scrollCursor + anchorX;
                        headPos.touchY = coeffs[2] + (coeffs[0] * scrollCursor * scrollCursor + coeffs[1] * scrollCursor);
                        buttonAngle = -(-(float) visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
                        if (15 < visibleRow && visibleRow <= 30) {
                            // Zoom from frame 16 to 30: 400 - 300·sin((t-15)π/30) ends at 100 on
                            // frame 30.
                            gaugeFill = 400.0F - 300.0F * FloatMath.sin((visibleRow - 15) * 3.1415927F / 30.0F);
                        }
                        for (rankIconX = 0; rankIconX < countObjects(enemies); rankIconX++) {
                            if (rankIconX != countObjects(enemies) - 3) {
                                enemies[rankIconX].scale -= enemies[rankIconX].scale / 80.0F;
                                enemies[rankIconX].y += FloatMath.sin((visibleRow + 40) * 3.1415927F / 80.0F) * 0.2F;
                            }
                        }
                        // The boss copy shrinks to about 0.67 and fades to about 141 alpha by
                        // frame 37.
                        enemies[countObjects(enemies) - 3].scale =
                                1.0F - FloatMath.sin(visibleRow * 3.1415927F / 80.0F) / 3.0F;
                        enemies[countObjects(enemies) - 3].alpha =
                                255.0F - 115.0F * FloatMath.sin(visibleRow * 3.1415927F / 80.0F);
                        enemies[countObjects(enemies) - 3].y += FloatMath.sin((visibleRow + 40) * 3.1415927F / 80.0F);
                    } else {
                        if (visibleRow >= 0 && visibleRow < 40) {
                            escapeStep++;
                            if (escapeStep == 1) {
                                musicPlayer.play(7);
                            }
                            cursorY3 = radiusValue = groups[1].minReach;
                            radiusDirection = 1;
                            maxRadius = baseRadiusSpeed;
                        }
                        if (visibleRow == 40) {
                            enraged = false;
                            finale = false;
                            paused = false;
                            escapeStep = -1;
                            finaleTimer = -1;
                        }
                    }
                    if (30 <= visibleRow) {
                        // Loop 1002 rises from 50 at frame 30 by 5 per frame and reaches 100 at
                        // frame 40.
                        musicPlayer.setVolume((float) ((visibleRow - 30) * 50 / 10 + 50), 1002);
                    }
                }
                boolean allGone = true;
                for (rankIconX = 0; rankIconX < entryCount; rankIconX++) {
                    // Each later particle fades one frame later. Example: 5 entries and particle 2
                    // give fadeStart 52, alpha 204 at timer 53, and parking (-2) at 57.
                    int fadeStart = entryCount * 2 + 40 + rankIconX;
                    if (particles[rankIconX].timer <= -2) {
                        particles[rankIconX].timer--;
                    } else if (particles[rankIconX].timer >= 0) {
                        particles[rankIconX].timer++;
                        if (particles[rankIconX].timer > fadeStart) {
                            particles[rankIconX].alpha = 255 - (particles[rankIconX].timer - fadeStart) * 255 / 5;
                        }
                    }
                    if (particles[rankIconX].timer == fadeStart + 5) {
                        particles[rankIconX].timer = -2;
                    }
                    // -1 and -2 count as alive. A particle at -1 is never advanced, so it keeps
                    // the array from being freed.
                    if (particles[rankIconX].timer >= -2) {
                        allGone = false;
                    }
                }
                // The array is dropped together with entryCount, which keeps the loop bound from
                // reaching a null array.
                if (allGone && entryCount != 0) {
                    entryCount = 0;
                    particles = null;
                }
                for (rankIconX = 0; rankIconX < countObjects(effectList); rankIconX++) {
                    if (effectList[rankIconX].alpha >= 0) {
                        effectList[rankIconX].alpha -= 4;
                        effectList[rankIconX].life--;
                    }
                }
                if (GameScreen.frameCount < 10) {
                    finished = false;
                }
                // A swing request during the demo ends the demo. The request stays set, so the
                // swing below can still start this frame.
                if (cycle >= 0 && finished) {
                    cycle = -1;
                    bonus2 = 0;
                    pageIndex = 0;
                    frameCounter2 = 0;
                    isHardMode = false;
                    restartDemo();
                }
                // Demo: decide when the automatic slash fires
                if (cycle >= 0 && !battleActive) {
                    if (GameScreen.frameCount < 70) {
                        baseRadiusSpeed = 0.0F;
                        maxRadius = 0.0F;
                    } else {
                        baseRadiusSpeed = 1.0F;
                        maxRadius = 1.0F;
                    }
                    contact = false;
                    for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                        Member member = groups[1].members[rankIconX];
                        scrollCursor = groups[1].x + member.x - baseX;
                        scaleX = groups[1].y + member.y - baseY;
                        scaleY = cursorY3 - member.outerRadius;
                        if (hitTester.circlesOverlap(baseX, baseY, cursorY3, groups[1].x + member.x,
                                groups[1].y + member.y, member.outerRadius)
                                && scrollCursor * scrollCursor + scaleX * scaleX > scaleY * scaleY) {
                            contact = true;
                        }
                        // Once the pulse is shrinking and any member centre lies outside the
                        // reach, the demo fires the swing.
                        if (radiusDirection != 1 && !(scrollCursor * scrollCursor + scaleX * scaleX < cursorY3 * cursorY3)) {
                            finished = true;
                            break;
                        }
                    }
                    if (contact) {
                        bonus2++;
                        if (level % 2 == 0 && (bonus2 > 10 || level % 2 == 1)) {
                            finished = true;
                        }
                    } else {
                        pageIndex = 0;
                    }
                    if (finished) {
                        bonus2 = 0;
                        frameCounter2 = 0;
                        pageIndex = 0;
                        contact = false;
                    }
                }
                // Demo clash freeze: frames 9..179 back off frameCount and animTimer and skip the
                // rest of the update. Frame 180 starts the knock-back.
                if (cycle >= 0 && armed) {
                    frameCounter2++;
                    if (8 < frameCounter2 && frameCounter2 < 180) {
                        GameScreen.frameCount--;
                        GameScreen.animTimer--;
                        isHardMode = true;
                        return;
                    }
                    if (frameCounter2 == 180) {
                        isHardMode = false;
                        finishing = true;
                        armed = false;
                        battleActive = true;
                        recoilFrame = 0;
                        musicPlayer.play(0);
                        frameCounter2 = 0;
                    }
                }
                // A positive frameCounter blocks swings until it runs down.
                if (frameCounter > 0) {
                    frameCounter--;
                    finished = false;
                }
                // Start of a swing: work out what the blade meets
                if (finished && comboCount == -1) {
                    finished = false;
                    battleActive = true;
                    comboCount = 0;
                    armAngle = 0.0F;
                    aimAngle = 0.0F;
                    headPos = GameController.createTouchPoint(groups[0].x, groups[0].y);
                    rivalArmAngle = 1.0471976F;
                    attackRange = -20.0F;
                    playerPos = GameController.createTouchPoint(0.0F, 0.0F);
                    heat = 0;
                    aimAngle = -10000.0F;
                    hitStreak = -1;
                    for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                        Member member = groups[1].members[rankIconX];
                        float size = member.fullSize;
                        // First contact angle for each member circle (radius fullSize) that meets
                        // the reach circle shrunk by 3. The member with the largest angle stops
                        // the blade; aimAngle starts at -10000 so any overlapping member beats it.
                        if (size != 0.0F && hitTester.circlesOverlap(baseX, baseY, cursorY3 - 3.0F,
                                groups[1].x + member.x, groups[1].y + member.y, size)) {
                            airborne = false;
                            scrollCursor = saveData.distanceSquared(baseX, baseY, groups[1].x + member.x,
                                    groups[1].y + member.y);
                            if (cursorY3 * cursorY3 < scrollCursor) {
                                // The member centre lies outside the reach, so the angle comes
                                // from where the two circles cross. "along" is the distance from
                                // the base, along the centre line, to their common chord. Example:
                                // d²=10000, reach 80, size 40 gives along (10000+6400-1600)/200 =
                                // 74 and a half-chord of sqrt(6400-5476) ≈ 30.4.
                                float along = (scrollCursor + cursorY3 * cursorY3 - size * size)
                                        / (2.0F * FloatMath.sqrt(scrollCursor));
                                scaleX = 1.5707964F - angleOf(along, FloatMath.sqrt(cursorY3 * cursorY3 - along * along));
                            } else {
                                // The member centre is inside the reach, so the angle uses the
                                // tangent length sqrt(d² - size²). If the base sits inside the
                                // member, that length is taken as 0.
                                if (scrollCursor > size * size) {
                                    scrollCursor = FloatMath.sqrt(scrollCursor - size * size);
                                } else {
                                    scrollCursor = 0.0F;
                                }
                                scaleX = angleOf(scrollCursor, -size) - 1.5707964F;
                            }
                            scaleY = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                            if (aimAngle < scaleX + scaleY) {
                                hitStreak = rankIconX;
                                aimAngle = scaleX + scaleY;
                                armAngle = aimAngle;
                                if (armAngle > 1.2217306F) {
                                    armAngle = 1.2217306F;
                                }
                            }
                        }
                    }
                    scrollCursor = groups[1].guardRadius + 5.0F;
                    // Guard check against guardRadius+5, using the truncated reach. The guard
                    // point sits sqrt(r² - g²) above the base but never above groups[1].y.
                    // Example: reach 100 and guardRadius 55 put it 80 above baseY.
                    if ((int) cursorY3 > scrollCursor) {
                        airborne = false;
                        scrollCursor = FloatMath.sqrt(cursorY3 * cursorY3 - scrollCursor * scrollCursor);
                        scaleX = baseY - scrollCursor;
                        if (scaleX < groups[1].y) {
                            scaleX = groups[1].y;
                        }
                        scrollCursor = groups[1].x;
                        if (aimAngle < angleOf(scrollCursor - baseX, scaleX - baseY)) {
                            // A guard beats any member stop and clears hitStreak. hitTimer 0 on
                            // group 1 scatters debris 4 frames later.
                            guarded = true;
                            groups[1].hitTimer = 0;
                            hitStreak = -1;
                            aimAngle = angleOf(scrollCursor - baseX, scaleX - baseY);
                            armAngle = aimAngle;
                            if (armAngle > 1.2217306F) {
                                armAngle = 1.2217306F;
                            }
                        }
                    }
                    if (hitStreak >= 0) {
                        groups[1].members[hitStreak].hitFlash = 0;
                    }
                    // Nothing stopped the sweep. Every non-armoured member whose radius circle
                    // meets the reach is cut, and aimAngle ends at the smallest cut angle.
                    // "nearest" starts at 3.14 and tracks the smallest angle over all non-armoured
                    // members, cut or not.
                    if (hitStreak < 0 && !guarded) {
                        airborne = false;
                        aimAngle = 3.14F;
                        float nearest = 3.14F;
                        for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                            Member member = groups[1].members[rankIconX];
                            if (!member.armored) {
                                scrollCursor = angleOf(groups[1].x + member.x - baseX, groups[1].y + member.y - baseY);
                                float closer = nearest > scrollCursor ? scrollCursor : nearest;
                                if (hitTester.circlesOverlap(baseX, baseY, cursorY3, groups[1].x + member.x,
                                        groups[1].y + member.y, member.radius)) {
                                    airborne = true;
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
                                // cutDelay is 2 × the number of other cut members whose angle is
                                // not smaller. Example: angles 0.2, 0.5 and 0.9 give delays 4, 2
                                // and 0. Equal angles count each other, so two members at 0.5 plus
                                // one at 0.9 give 4, 4 and 0.
                                groups[1].members[rankIconX].cutDelay = order * 2;
                            }
                        }
                        if (airborne) {
                            cutStreak = 0;
                        }
                        // No cut. aimAngle falls back to the nearest non-armoured angle, and any
                        // member whose outer circle meets the reach clashes and arms the
                        // knock-back path.
                        if (!airborne) {
                            aimAngle = nearest;
                            for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                                Member member = groups[1].members[rankIconX];
                                if (hitTester.circlesOverlap(baseX, baseY, cursorY3, groups[1].x + member.x,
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
                            releaseGems();
                        }
                        if (aimAngle > 1.5707964F) {
                            aimAngle = 1.5707964F;
                        }
                        armAngle = aimAngle;
                    } else {
                        // A stop was found. Members crossed before that stop angle are still cut
                        // (blockType 1). Only when none are cut does the second loop mark
                        // outer-circle clashes (blockType 2).
                        for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                            Member member = groups[1].members[rankIconX];
                            if (!member.armored && hitTester.circlesOverlap(baseX, baseY, cursorY3,
                                    groups[1].x + member.x, groups[1].y + member.y, member.radius)) {
                                scaleY = saveData.distance(baseX, baseY, groups[1].x + member.x, groups[1].y + member.y);
                                // Half the angle the member circle covers as seen from the base:
                                // 90° minus the angle of (tangent length, radius).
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
                            if (!member.cut && rankIconX != hitStreak && hitTester.circlesOverlap(baseX, baseY, cursorY3,
                                    groups[1].x + member.x, groups[1].y + member.y, member.outerRadius)) {
                                scaleY = saveData.distance(baseX, baseY, groups[1].x + member.x, groups[1].y + member.y);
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
                        // Depth of the reach into the member, r + R - d, clamped to 0..R and eased
                        // 10% toward R. Example: reach 80, R 20, d 90 gives 10, then 10 -
                        // (10-20)×0.1 = 11.
                        member.overlap = cursorY3 + member.radius - FloatMath.sqrt((groups[1].x + member.x - baseX)
                                * (groups[1].x + member.x - baseX)
                                + (groups[1].y + member.y - baseY) * (groups[1].y + member.y - baseY));
                        if (member.overlap > member.radius * 2.0F) {
                            member.overlap = member.radius;
                        }
                        if (member.overlap < 0.0F) {
                            member.overlap = 0.0F;
                        }
                        member.overlap = member.overlap - (member.overlap - member.radius) * 0.1F;
                    }
                }
                if (battleActive) {
                    comboCount++;
                    for (rankIconY = 0; rankIconY < 2; rankIconY++) {
                        for (rankIconX = 0; rankIconX < groups[rankIconY].memberCount; rankIconX++) {
                            Member member = groups[rankIconY].members[rankIconX];
                            // Slice effect starts 36 frames after the member's cutDelay. It plays
                            // its sound on frame 1 and ends after frame 30 (-2).
                            if (member.cut && airborne) {
                                if (comboCount - member.cutDelay >= 36 && member.sliceTimer == -1) {
                                    member.sliceTimer = 0;
                                } else if (member.sliceTimer >= 0) {
                                    member.sliceTimer++;
                                    if (member.sliceTimer == 1) {
                                        musicPlayer.play(8);
                                    }
                                    if (member.sliceTimer > 30) {
                                        member.sliceTimer = -2;
                                    }
                                }
                            }
                        }
                    }
                    if (comboCount > 4 && airborne) {
                        if (comboCount == 5) {
                            cutFrame = 0;
                        }
                        cutFrame++;
                        updateCut(cutFrame);
                    }
                    // Swing table choice: finale or boss mode always use swingFinale. Clash or
                    // knock-back use swingHeavy. A cut or an earlier return uses swingFollow. A
                    // first untouched swing uses swingNormal.
                    int[] swingTable;
                    if (!finale && !bossMode) {
                        if (returnTimer == -1 && !airborne && !armed && !finishing) {
                            swingTable = swingNormal;
                        } else if (!armed && !finishing) {
                            swingTable = swingFollow;
                        } else {
                            swingTable = swingHeavy;
                        }
                    } else {
                        swingTable = swingFinale;
                    }
                    // On stage 2 the middle of the swing is skipped ahead by 2 extra frames, so
                    // frames read rows 14, 16, 19, 22.
                    if (GameScreen.currentStage == 2 && 13 < comboCount && comboCount < 21) {
                        comboCount += 2;
                    }
                    // Slow motion on a stage-0 clash outside the demo. After frame 13, two of
                    // every three frames undo the increment, so the swing runs at a third of the
                    // speed.
                    if (GameScreen.currentStage == 0 && armed && slowTimer >= 0 && cycle < 0) {
                        slowTimer++;
                        if (13 < comboCount && slowTimer % 3 != 0) {
                            comboCount--;
                        }
                    }
                    // Table entries are in tenths of a degree per frame. An entry of 150 turns the
                    // arm 15°, about 0.262 rad.
                    if (heat == 0 && comboCount < lengthOf(swingTable)) {
                        // Jitter is chosen once, on the first frame of a clash outside the demo.
                        // Its range comes from the upgrade levels. A random(5) result of 0 zeroes
                        // the vertical part.
                        if (comboCount == 1 && armed && cycle < 0) {
                            if (jitterEnabled && upgrades.levels[2] > 0 && slowTimer < 0) {
                                this.jitterX = saveData.random(upgrades.levels[2]) * (saveData.random(2) * 2 - 1);
                            } else {
                                this.jitterX = 0;
                            }
                            if (jitterEnabled && upgrades.levels[1] > 0 && slowTimer < 0) {
                                jitterY = saveData.random(upgrades.levels[1]);
                            } else {
                                jitterY = 0;
                            }
                            if (saveData.random(5) == 0) {
                                jitterY = 0;
                            }
                        }
                        // Frame 4 is the impact frame, and the sound is picked from the outcome.
                        // blockType is reset to -1 afterwards so the choice is not repeated.
                        if (comboCount == 4) {
                            if (armed) {
                                musicPlayer.play(1);
                            } else if (airborne) {
                                musicPlayer.play(3);
                            } else {
                                if (guarded) {
                                    if (blockType == -1) {
                                        musicPlayer.play(6);
                                    } else if (blockType == 1) {
                                        musicPlayer.play(26);
                                    } else {
                                        musicPlayer.play(24);
                                    }
                                } else if (hitStreak >= 0) {
                                    if (blockType == -1) {
                                        musicPlayer.play(21);
                                    } else if (blockType == 1) {
                                        musicPlayer.play(27);
                                    } else {
                                        musicPlayer.play(25);
                                    }
                                } else {
                                    musicPlayer.play(2);
                                }
                                // After a return, a plain hit starts the bounce instead of
                                // lowering the loop and storing the zoom base.
                                if (returnTimer == -2) {
                                    bounceTimer = 0;
                                } else {
                                    if (scrollModeA != 2 && scrollModeB != 2) {
                                        activeSlot = -1;
                                        musicPlayer.setVolume(healthPercent * 0.3F, 1003);
                                    }
                                    zoomBase = gaugeFill;
                                }
                            }
                            blockType = -1;
                        }
                        // aimAngle follows the swing only when nothing stopped the blade. armAngle
                        // always follows.
                        if (!guarded && hitStreak < 0) {
                            aimAngle -= swingTable[comboCount] * 3.1415927F / 180.0F / 10.0F;
                        }
                        if (comboCount == 6 && hitStreak >= 0 && groups[1].members[hitStreak].counter) {
                            counterHit = true;
                        }
                        armAngle -= swingTable[comboCount] * 3.1415927F / 180.0F / 10.0F;
                    } else if (heat == 0 && comboCount == lengthOf(swingTable)) {
                        heat = 1;
                        // End of the swing table, handled once because heat becomes 1. A cut
                        // pauses for the jump. A first plain miss (returnTimer -1) starts the
                        // return arc. After a return has moved returnTimer to -2, the next uncut
                        // ending drops the blade.
                        if (armed) {
                            if (returnTimer == -2) {
                                bounceTimer = 0;
                            } else {
                                activeSlot = -2;
                            }
                        }
                        if (!finishing) {
                            if (airborne) {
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
                        armed = false;
                        if (!airborne && !finishing) {
                            for (rankIconX = 0; rankIconX < groups[1].memberCount; rankIconX++) {
                                groups[1].members[rankIconX].clashed = false;
                            }
                        }
                    }
                    if (airborne) {
                        cameraShake = -1;
                    }
                    // Zoom bump during the swing: +4·sin(tπ/40) with t = comboCount-6 clamped to
                    // 0..20. It peaks at +4 on comboCount 26.
                    if (zoomBase > 0.0F) {
                        visibleRow = comboCount - 6;
                        if (visibleRow < 0) {
                            visibleRow = 0;
                        }
                        if (visibleRow > 20) {
                            visibleRow = 20;
                        }
                        gaugeFill = zoomBase + 4.0F * FloatMath.sin(visibleRow * 3.1415927F / 40.0F);
                    }
                    // Knock-back after a clash. Once the table ends, the angles turn by -10, -30,
                    // -90 and -180 degrees, then 0 and 0. On the seventh frame after the table the
                    // automatic cut takes over.
                    if (finishing) {
                        // Knocked back after a clash, then cut through automatically
                        if (cycle < 0) {
                            slowTimer = -1;
                        }
                        this.recoilFrame++;
                        if (comboCount >= lengthOf(swingTable)) {
                            visibleRow = comboCount - lengthOf(swingTable);
                            int[] recoilSteps = {-10, -30, -90, -180, 0, 0};
                            if (visibleRow == lengthOf(recoilSteps)) {
                                heat = 0;
                                finishing = false;
                                // comboCount is set to 4, so the next frame is 5, where cutFrame
                                // restarts.
                                comboCount = 4;
                                airborne = true;
                                autoCut = true;
                                aimAngle = 0.7853982F;
                                armAngle = 0.7853982F;
                                cursorY3 = radiusValue = groups[1].guardRadius;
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
                                // Same fall order as the normal cut, counted across groups 0 and 1
                                // together. Pinned members are left out on both sides of the
                                // count.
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
                                musicPlayer.play(4);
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
                        // 14-frame return arc from 40 px right of groups[0]. x =
                        // x0+40-40·sin(tπ/28) lands on x0 at t=14, where the sine is 1.
                        if (returnTimer >= 0) {
                            returnTimer++;
                            if (returnTimer <= 14) {
                                float[] coeffs = new float[3];
                                saveData.solveParabola(coeffs, groups[0].x + 40.0F, groups[0].y, groups[0].x,
                                        groups[0].y - 30.0F, groups[0].x + 15.0F, groups[0].y - 130.0F);
                                visibleRow = returnTimer;
                                this.headPos.touchX = groups[0].x + 40.0F
                                        - 40.0F * FloatMath.sin(visibleRow * 3.1415927F / 28.0F);
                                this.headPos.touchY = coeffs[0] * this.headPos.touchX * this.headPos.touchX
                                        + coeffs[1] * this.headPos.touchX + coeffs[2];
                                buttonAngle = -(float) visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
                                if (groups[1].hasRival && rivalSwing) {
                                    rivalVisible = true;
                                    saveData.solveParabola(coeffs, groups[1].x - 40.0F, groups[1].y, groups[1].x,
                                            groups[1].y - 30.0F, groups[1].x - 15.0F, groups[1].y - 130.0F);
                                    rivalPos.touchX = groups[1].x - 40.0F
                                            + 40.0F * FloatMath.sin(visibleRow * 3.1415927F / 28.0F);
                                    rivalPos.touchY = coeffs[2]
                                            + (coeffs[0] * rivalPos.touchX * rivalPos.touchX + coeffs[1] * rivalPos.touchX);
                                    rivalAngle = -(-(float) visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
                                }
                                // Frame 14 restarts the loop ramp only from -1. A held -2 from a
                                // clash keeps the lowered volume.
                                if (returnTimer == 14) {
                                    lastRadius = cursorY3;
                                    escapeStep = 0;
                                    if (activeSlot == -1) {
                                        activeSlot = 0;
                                    }
                                    // hitTimer 4 on group 0 only advances its timer. Debris
                                    // scatters only for group 1.
                                    groups[0].hitTimer = 4;
                                    if (zoomBase > 0.0F) {
                                        gaugeFill = zoomBase + 1.0F;
                                    }
                                }
                                // Zoom settles in steps: zoomBase+2 at frame 13, +1 at frame 14,
                                // and zoomBase itself on the reset frame.
                                if (returnTimer == 13 && zoomBase > 0.0F) {
                                    gaugeFill = zoomBase + 2.0F;
                                }
                            } else {
                                escapeStep++;
                                if (escapeStep == 1) {
                                    musicPlayer.play(7);
                                }
                                // escapeStep goes from 0 to 1 on the frame after the arc. That
                                // frame plays the sound, resets the swing, and sets escapeStep
                                // back to -1.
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
                                    comboCount = -1;
                                    recoilX = 0;
                                    recoilY = 0;
                                    // Each return slows the next pulse by 15%. Example: speed 1.0
                                    // → 0.85 → 0.7225.
                                    maxRadius *= 0.85F;
                                    swingIdle = 0;
                                    if (zoomBase > 0.0F) {
                                        gaugeFill = zoomBase;
                                    }
                                    zoomBase = -1.0F;
                                }
                            }
                        } else if (paused) {
                            // Tier and expression are chosen only on the frame transitionTimer
                            // reaches 0.
                            transitionTimer++;
                            if (transitionTimer == 0) {
                                comboIndex = 0;
                                if (GameScreen.currentStage == 0) {
                                    switch (level) {
                                        case 6:
                                        case 12:
                                        case 25:
                                            pendingTier = 2;
                                            break;
                                        case 7:
                                            pendingTier = 7;
                                            break;
                                        case 8:
                                            pendingTier = 15;
                                            break;
                                        case 9:
                                            pendingTier = 16;
                                            break;
                                        case 10:
                                            pendingTier = 17;
                                            break;
                                        case 11:
                                            pendingTier = 5;
                                            break;
                                        case 13:
                                            pendingTier = 9;
                                            break;
                                        case 14:
                                            pendingTier = 18;
                                            break;
                                        case 15:
                                            pendingTier = 19;
                                            break;
                                        case 16:
                                            pendingTier = 8;
                                            break;
                                        case 17:
                                        case 18:
                                            pendingTier = 10;
                                            break;
                                        case 19:
                                            pendingTier = 1;
                                            break;
                                        case 20:
                                            pendingTier = 20;
                                            break;
                                        case 21:
                                            pendingTier = 21;
                                            break;
                                        case 22:
                                            pendingTier = 22;
                                            break;
                                        case 23:
                                            pendingTier = 23;
                                            break;
                                        case 24:
                                            pendingTier = 24;
                                            break;
                                        case 26:
                                            pendingTier = 25;
                                            break;
                                        case 27:
                                            pendingTier = 26;
                                            break;
                                        case 28:
                                            pendingTier = 0;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                // Later overrides win: a beaten boss or stage 2, then armoured
                                // members, then rival member counts, and the stage-0 finale last.
                                // Example: a rival group of 4 gives 11 unless the stage-0 finale
                                // is on.
                                if (bossDefeated && level >= 30 || GameScreen.currentStage == 2) {
                                    pendingTier = 0;
                                }
                                if (bossDefeated || GameScreen.currentStage != 0) {
                                    visibleRow = 0;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        Member member = groups[2].members[rankIconX];
                                        if (member.armored) {
                                            visibleRow++;
                                            if (member.heavy) {
                                                pendingTier = 7;
                                            } else {
                                                pendingTier = 6;
                                            }
                                            if (member.speedType == 4) {
                                                pendingTier = 9;
                                            }
                                        }
                                    }
                                    // Two or more armoured members override whichever
                                    // single-member tier was set.
                                    if (visibleRow >= 2) {
                                        pendingTier = 10;
                                    }
                                }
                                if (groups[2].hasRival) {
                                    pendingTier = 1;
                                }
                                if (groups[2].hasRival && groups[2].memberCount == 3) {
                                    pendingTier = 8;
                                }
                                if (groups[2].hasRival && groups[2].memberCount == 4) {
                                    pendingTier = 11;
                                }
                                if (groups[2].hasRival && groups[2].memberCount == 5) {
                                    pendingTier = 5;
                                }
                                if (GameScreen.currentStage == 0 && finale) {
                                    pendingTier = 1;
                                }
                                if (GameScreen.currentStage == 0 && (level == 17 || level == 18)) {
                                    expression = 0;
                                } else if (GameScreen.currentStage != 0) {
                                    expression = 2;
                                } else if (!groups[2].cloudy
                                        && (GameScreen.currentStage != 0 || 20 > level || level > 28)) {
                                    if (expression > 0) {
                                        expression = -1;
                                    } else if (expression == -1) {
                                        expression = 0;
                                    }
                                } else if (expression < 1) {
                                    for (rankIconX = 0; rankIconX < countObjects(clouds); rankIconX++) {
                                        resetCloud(rankIconX, true);
                                    }
                                    expression = 1;
                                } else {
                                    expression = 2;
                                }
                                if (GameScreen.currentStage == 0 && level == 30) {
                                    expression = -1;
                                }
                            }
                            // Jump arc to the next group. The apex is half the group distance
                            // above the higher group, doubled in the finale. In boss mode the apex
                            // is quadrupled and the target is pushed six screen widths right.
                            if (escapeStep == -1) {
                                // Jump over to the next group
                                float[] coeffs = new float[3];
                                scrollCursor = FloatMath.sqrt((groups[0].x - groups[1].x) * (groups[0].x - groups[1].x)
                                        + (groups[0].y - groups[1].y) * (groups[0].y - groups[1].y));
                                if (finale) {
                                    scrollCursor *= 2.0F;
                                }
                                scaleX = groups[1].x + 10.0F;
                                if (bossMode) {
                                    scrollCursor *= 4.0F;
                                    scaleX = groups[1].x + GameController.screenWidth * 6;
                                }
                                saveData.solveParabola(coeffs, groups[0].x, groups[0].y, scaleX, groups[1].y - 30.0F,
                                        (groups[0].x + scaleX) / 2.0F,
                                        (groups[0].y < groups[1].y ? groups[0].y : groups[1].y) - scrollCursor / 2.0F);
                                // t counts frames since the swing table ended, because comboCount
                                // keeps rising while paused.
                                visibleRow = comboCount - lengthOf(swingTable);
                                int jumpFrames = 17;
                                if (finale) {
                                    jumpFrames = 27;
                                }
                                if (bossMode) {
                                    jumpFrames = 100;
                                }
                                touchDownX = (int) (scaleX - groups[0].x);
                                // x follows sin(tπ/(2J+6)), so it is not fully across at t=J. For
                                // J=17, sin(17π/40) ≈ 0.97. The landing snap comes at t>J.
                                this.headPos.touchX = groups[0].x
                                        + touchDownX * FloatMath.sin(visibleRow * 3.1415927F / (jumpFrames * 2 + 6));
                                headPos.touchY = coeffs[2]
                                        + (coeffs[0] * this.headPos.touchX * this.headPos.touchX + coeffs[1] * this.headPos.touchX);
                                buttonAngle = -(float) visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F;
                                if (visibleRow > jumpFrames) {
                                    escapeStep = 0;
                                    baseX = groups[1].x + offsetX3;
                                    baseY = groups[1].y + offsetY3;
                                    maxRadius = baseRadiusSpeed;
                                    radiusDirection = 1;
                                    radiusValue = groups[2].minReach;
                                    cursorY3 = (int) radiusValue;
                                }
                                // At bestScore 20 loop 1004 steps down 80, 60, 40, 20 over the
                                // last four jump frames, then hands over to loop 1001.
                                if (bestScore == 20) {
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
                                        musicPlayer.stopLoop(1004);
                                        musicPlayer.startLoop(1001);
                                    }
                                }
                            } else if (escapeStep >= 0) {
                                escapeStep++;
                                if (escapeStep == 1) {
                                    // Lay out the incoming group and camera target
                                    if (scrollModeB == 1) {
                                        // Scroll modes set the camera push: mode B 1 pushes +15
                                        // toward two viewport widths, and mode B 2 subtracts 15
                                        // from the current push. The finale, a beaten boss and
                                        // stage 2 cancel the push but still set the target.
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
                                    if (finale || bossDefeated || GameScreen.currentStage == 2) {
                                        pushSpeed = 0;
                                        targetFrame = GameController.viewportWidth * 2;
                                    }
                                    boolean special = false;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        if (groups[2].members[rankIconX].armored || groups[2].members[rankIconX].counter) {
                                            special = true;
                                        }
                                    }
                                    if (special) {
                                        musicPlayer.play(22);
                                    }
                                    if (pushSpeed <= 0 && pushSpeed < 0) {
                                        musicPlayer.play(23);
                                    }
                                    if (!bossMode) {
                                        musicPlayer.play(7);
                                    }
                                    scrollCursor = groups[2].x;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        if (scrollCursor < groups[2].x + groups[2].members[rankIconX].x) {
                                            scrollCursor = groups[2].x + groups[2].members[rankIconX].x;
                                        }
                                    }
                                    // Free width to the right of the incoming group is halved to
                                    // give the random range for its x offset. Example: screenWidth
                                    // 480 and a span of 250 give (480-280)/2 = 100, so nextGroupX
                                    // = random(100)+30 before the fit clamps.
                                    visibleRow = (int) (GameController.screenWidth - (scrollCursor - groups[1].x + 30.0F));
                                    visibleRow /= 2;
                                    if (visibleRow < 1) {
                                        visibleRow = 1;
                                    }
                                    nextGroupX = saveData.random(visibleRow) + 30;
                                    if (scrollCursor - groups[1].x + 30.0F > GameController.screenWidth - nextGroupX) {
                                        nextGroupX = GameController.screenWidth - (scrollCursor - groups[1].x + 30.0F);
                                    }
                                    if (nextGroupX < 10.0F) {
                                        nextGroupX = 10.0F;
                                    }
                                    // If the group would run past screenWidth-30, glowRadius
                                    // becomes the percentage that fits it, measured from bodyX.
                                    // Example: 480 wide, bodyX 100, right edge at 550 gives
                                    // 350×100/450 ≈ 77.8.
                                    if (nextGroupX + scrollCursor - groups[1].x > GameController.screenWidth - 30) {
                                        glowRadius = (GameController.screenWidth - 30 - bodyX) * 100.0F
                                                / (nextGroupX + scrollCursor - groups[1].x - bodyX);
                                    } else {
                                        glowRadius = 100.0F;
                                    }
                                    nextGroupY = GameController.trailLimitUnused / 2 + saveData.random(20) + 10;
                                    scrollCursor = groups[1].y + offsetY3;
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
                                    // and the bottom one stays 10 above trailLimitUnused -
                                    // bottomMargin.
                                    if (nextGroupY + scaleX < 10.0F) {
                                        nextGroupY = 10.0F - scaleX;
                                    }
                                    if (nextGroupY + scaleY > GameController.trailLimitUnused - bottomMargin - 10) {
                                        nextGroupY = GameController.trailLimitUnused - bottomMargin - 10 - scaleY;
                                    }
                                    zoomStart = gaugeFill;
                                    // The vertical fit gives its own percentage, and the smaller
                                    // of the two is kept.
                                    if (nextGroupY + offsetY3 < groups[2].maxReach) {
                                        scrollCursor = bodyY * 100.0F / (groups[2].maxReach + bodyY - (nextGroupY + offsetY3));
                                    } else {
                                        scrollCursor = 100.0F;
                                    }
                                    if (scrollCursor < glowRadius) {
                                        glowRadius = scrollCursor;
                                    }
                                    // More members allow less zoom: 4 members cap glowRadius at
                                    // 100 - 15 = 85.
                                    if (glowRadius > 100 - (groups[2].memberCount - 1) * 5) {
                                        glowRadius = 100 - (groups[2].memberCount - 1) * 5;
                                    }
                                    // Size factor 100/(10 + 0.9g). It is 1 at g=100 and about 1.22
                                    // at g=80. It only ever enlarges, and it scales radii, sizes
                                    // and motion amplitudes alike.
                                    scrollCursor = 100.0F / (10.0F + glowRadius * 0.9F);
                                    if (scrollCursor > 1.0F) {
                                        maxRadius *= scrollCursor;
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
                                            // Rival reach limits straddle the distance to member
                                            // 0's outer edge. The jitter shrinks by 2 per member
                                            // and scales with the size factor.
                                            groups[2].minReach = (int) (scaleX
                                                    - (saveData.random(20) + 30 - groups[2].memberCount * 2) * scrollCursor);
                                            groups[2].maxReach = (int) (scaleX
                                                    + (saveData.random(20) + 20 - groups[2].memberCount * 2) * scrollCursor);
                                            // scaleY is 60 minus the frames one pulse sweep takes.
                                            // If that lies within 15 of 60 frames, the span is
                                            // pushed away from 60. Example: span 50 at speed 1
                                            // gives 10, and both ends move inward by 15. Span 70
                                            // gives -10, and both ends move outward by 15.
                                            scaleY = 60.0F - (groups[2].maxReach - groups[2].minReach) / maxRadius;
                                            if (scaleY * scaleY < 225.0F) {
                                                if (scaleY < 0.0F) {
                                                    groups[2].minReach -= (20.0F - scaleY) / 2.0F;
                                                    groups[2].maxReach += (20.0F - scaleY) / 2.0F;
                                                } else {
                                                    groups[2].minReach += (20.0F + scaleY) / 2.0F;
                                                    groups[2].maxReach -= (20.0F + scaleY) / 2.0F;
                                                }
                                            }
                                            cursorY3 = radiusValue = groups[2].minReach;
                                        }
                                    }
                                    if (bestScore == 30) {
                                        gaugeRate = glowRadius;
                                        glowRadius = 100.0F;
                                        finaleGroupX = nextGroupX;
                                        finaleGroupY = nextGroupY;
                                        nextGroupX = GameController.screenWidth * 2 / 3 - (groups[2].x - groups[1].x);
                                    }
                                    // Non-rival members are measured at their resting (motion
                                    // base) positions. One reaching beyond maxReach-10 gets larger
                                    // radii, and maxReach is replaced by reachLimit.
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
                                        scrollCursor = groups[2].x - (groups[1].x + offsetX3) + scrollCursor;
                                        scaleX = groups[2].y - (groups[1].y + offsetY3) + scaleX;
                                        scaleY = FloatMath.sqrt(scrollCursor * scrollCursor + scaleX * scaleX) - member.outerRadius;
                                        if (scaleY > groups[2].maxReach - 10.0F) {
                                            if (!member.armored) {
                                                member.radius += scaleY - groups[2].maxReach + 5.0F;
                                            }
                                            member.outerRadius += scaleY - groups[2].maxReach + 10.0F;
                                            groups[2].maxReach = reachLimit;
                                        }
                                    }
                                    groups[2].x = groups[2].x - (nextGroupX - groups[1].x) / 2.0F;
                                    groupStartX = groups[2].x;
                                    groups[2].y = groups[2].y - (nextGroupY - groups[1].y) / 2.0F;
                                    groupStartY = groups[2].y;
                                    for (rankIconX = 0; rankIconX < groups[2].memberCount; rankIconX++) {
                                        if (!groups[2].hasRival) {
                                            // Non-rival members grow in over 30 frames. Rival
                                            // members are marked done (-2) and appear at full
                                            // size.
                                            groups[2].members[rankIconX].growTimer = 0.0F;
                                        } else {
                                            groups[2].members[rankIconX].growTimer = -2.0F;
                                        }
                                    }
                                    if (finale) {
                                        glowRadius = 100.0F;
                                        nextGroupX = GameController.screenWidth / 2;
                                        nextGroupY = GameController.trailLimitUnused / 2;
                                        maxRadius = 0.0F;
                                    }
                                } else if (escapeStep < (bestScore == 30 ? 50 : 15)) {
                                    // Ease the camera and groups toward the new layout
                                    int easeFrames = 26;
                                    visibleRow = escapeStep - 1;
                                    if (bestScore == 30) {
                                        easeFrames = 86;
                                        visibleRow = escapeStep - 6;
                                        if (visibleRow < 0) {
                                            visibleRow = 0;
                                        }
                                    }
                                    if (finale) {
                                        musicPlayer.setVolume((float) (100 - visibleRow * 50 / 13), 1002);
                                    }
                                    scrollCursor = 1.0F - (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames))
                                            * (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames));
                                    // For bestScore 30 the first 10 frames scale the sine by t/10,
                                    // so the move starts softly.
                                    if (bestScore == 30 && visibleRow < 10) {
                                        scrollCursor = 1.0F
                                                - (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames) * visibleRow / 10.0F)
                                                * (1.0F - FloatMath.sin(visibleRow * 3.1415927F / easeFrames) * visibleRow / 10.0F);
                                    }
                                    // groups[2] moves by only half of the offset. camY and
                                    // cameraOffsetY carry the full offset.
                                    groups[2].x = Math.round(groupStartX + (nextGroupX - groups[1].x) * scrollCursor / 2.0F);
                                    groups[2].y = Math.round(groupStartY + (nextGroupY - groups[1].y) * scrollCursor / 2.0F);
                                    camY = (nextGroupX - groups[1].x) * scrollCursor;
                                    cameraOffsetY = (nextGroupY - groups[1].y) * scrollCursor;
                                    gaugeFill = zoomStart * (1.0F - scrollCursor) + glowRadius * scrollCursor;
                                    // From here scrollCursor is curve(t) - curve(t-1), the step
                                    // for this frame. The parallax moves below add these steps up.
                                    // At t=0 the curve is 0, so no step is taken.
                                    if (visibleRow != 0) {
                                        // Per-frame increment of the easing curve
                                        if (bestScore == 30 && visibleRow < 10) {
                                            float previous = 1.0F
                                                    - FloatMath.sin((visibleRow - 1) * 3.1415927F / easeFrames) * (visibleRow - 1) / 10.0F;
                                            scrollCursor = scrollCursor - (1.0F - previous * previous);
                                        } else {
                                            float previous = 1.0F - FloatMath.sin((visibleRow - 1) * 3.1415927F / easeFrames);
                                            scrollCursor = scrollCursor - (1.0F - previous * previous);
                                        }
                                    }
                                    // Parallax. Backdrop enemies move by scale/3 of the step and
                                    // clouds by 1/30. A cloud is recycled once its scaled right
                                    // edge passes x=0.
                                    for (rankIconX = 0; rankIconX < countObjects(enemies); rankIconX++) {
                                        enemies[rankIconX].x += (nextGroupX - groups[1].x) * scrollCursor * enemies[rankIconX].scale / 3.0F;
                                    }
                                    for (rankIconX = 0; rankIconX < countObjects(clouds); rankIconX++) {
                                        clouds[rankIconX].x += (nextGroupX - groups[1].x) * scrollCursor / 30.0F;
                                        if (clouds[rankIconX].x + rankGrid[2][9][2] / 4 * clouds[rankIconX].scale / 100.0F < 0.0F) {
                                            resetCloud(rankIconX, false);
                                        }
                                    }
                                    scaleX = groups[2].x - groups[1].x;
                                    if (scaleX < 100.0F) {
                                        scaleX = 100.0F;
                                    }
                                    // groups[0] follows by step/5 × 200/gap. The gap is clamped to
                                    // at least 100, so close groups move it at most step × 2/5.
                                    groups[0].x += (nextGroupX - groups[1].x) * scrollCursor / 5.0F * 200.0F / scaleX;
                                    radiusValue += maxRadius * radiusDirection;
                                    cursorY3 = (int) radiusValue;
                                } else {
                                    // Scroll modes step 1 → 2 → 0, one step per completed
                                    // transition.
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
                                    // Reaching bestScore 30 starts the zoom back out, after
                                    // advanceGroup has run.
                                    if (bestScore == 30) {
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
                            // The blade is placed 30 px left of the base, turned to the arm angle,
                            // on frame 2.
                            if (missTimer == 2) {
                                musicPlayer.play(10);
                                this.headPos = GameController.createTouchPoint(baseX - 30.0F, baseY);
                                saveData.rotateAround(this.headPos, baseX, baseY, armAngle - 1.5707964F);
                            }
                            if (missTimer < 7) {
                                this.headPos.touchX += (float) (missTimer * 4);
                            }
                            visibleRow = missTimer;
                            // The fall speeds up by 4 px per frame (4, 8, 12…). The blade also
                            // turns 50° per frame.
                            this.headPos.touchY += (float) (visibleRow * 4);
                            playerPos.touchX -= (float) (visibleRow * 5);
                            playerPos.touchY -= (float) (visibleRow * 10);
                            onGround = false;
                            visibleRow = GameController.trailLimitUnused - bottomMargin - 20;
                            // Below the ground line the camera follows down at 25/20 of the
                            // overshoot. At 200 px below, the blade is clamped and the fall is
                            // recorded for the level change.
                            if (this.headPos.touchY > visibleRow) {
                                onGround = true;
                                cameraOffsetY = -(this.headPos.touchY - visibleRow) * 25.0F / 20.0F;
                                camY = 0.0F;
                                if (this.headPos.touchY > visibleRow + 200) {
                                    this.headPos.touchY = visibleRow + 200;
                                    fallenOut = true;
                                    GameScreen.currentLevel2 = 1;
                                    GameScreen.fallX = this.headPos.touchX - 10.0F;
                                    GameScreen.fallY = this.headPos.touchY + cameraOffsetY - 10.0F;
                                    gaugeFill = 100.0F;
                                }
                            }
                            armAngle -= 0.87266463F;
                            if (!guarded && hitStreak < 0) {
                                aimAngle -= 0.87266463F;
                            }
                            if (missTimer > 10) {
                                // From frame 11 the zoom moves toward 100. The factor
                                // 1-cos((t-10)π/12) is about 1 at frame 16, after which the gap is
                                // about zero.
                                gaugeFill += (100.0F - gaugeFill) * (1.0F - FloatMath.cos((missTimer - 10) * 3.1415927F / 12.0F));
                            }
                        }
                    }
                    // Rival section. Cutting the rival on stage 0 before the boss is beaten
                    // switches to the finale. The group clearing happens only on the first such
                    // frame.
                    if (groups[1].hasRival) {
                        if (airborne && comboCount > 3) {
                            rivalVisible = false;
                            slashCount++;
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
                        if (comboCount > 3 && (hitStreak >= 0 || armed || counterHit)) {
                            rivalSwing = true;
                        }
                        // The rival arm mirrors the swing table except for its last 10 entries,
                        // where it drifts 0.5° per frame.
                        if (comboCount >= 0 && comboCount < lengthOf(swingTable) - 10) {
                            rivalArmAngle -= swingTable[comboCount] * 3.1415927F / 180.0F / 10.0F;
                        } else {
                            rivalArmAngle -= 0.008726647F;
                        }
                        // A counter hit spins the blade 50° per frame. attackRange starts at -20
                        // and rises by 1, so the blade first rises and then falls faster and
                        // faster.
                        if (counterHit) {
                            aimAngle += 0.87266463F;
                            attackRange += 1.0F;
                            playerPos.touchX -= 1.0F;
                            playerPos.touchY += attackRange;
                        } else if ((missed && !rivalSwing || 16 < comboCount && missTimer == -1 && escapeStep == -1 && !rivalSwing)
                                && rivalReady) {
                            rivalWait++;
                        }
                        // The rival runs off only if it never waited. Run frames 29..34 replay the
                        // last six table entries, and from 35 it jumps toward (-200, 200).
                        if (rivalReady && rivalWait == 0 && !airborne) {
                            rivalRunTimer++;
                            if (rivalRunTimer >= 35) {
                                rivalVisible = true;
                                visibleRow = rivalRunTimer - 35;
                                float[] coeffs = new float[3];
                                float startX = groups[1].x;
                                float startY = groups[1].y;
                                saveData.solveParabola(coeffs, startX, startY, -200.0F, 200.0F, (startX + -200.0F) / 2.0F, 60.0F);
                                touchDownX = (int) (-200.0F - startX);
                                this.rivalPos.touchX = startX + touchDownX * FloatMath.sin(visibleRow * 3.1415927F / 40.0F);
                                rivalPos.touchY = coeffs[2]
                                        + (coeffs[0] * this.rivalPos.touchX * this.rivalPos.touchX + coeffs[1] * this.rivalPos.touchX);
                                rivalAngle = -(-(float) visibleRow * 3.1415927F * 2.0F * 2.5F / 18.0F - 0.7853982F);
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
                                // airborne members split, while knocked-back members un-cut unless
                                // returnTimer is -2.
                                visibleRow = comboCount - member.cutDelay;
                                if (comboCount == 4) {
                                    member.spin += 10.0F;
                                }
                                if (comboCount >= 0 && visibleRow <= 39) {
                                    if (visibleRow == 39) {
                                        if (airborne) {
                                            member.spin += 20.0F;
                                            member.split = true;
                                        } else if (returnTimer != -2) {
                                            member.cut = false;
                                            member.spin = 0.0F;
                                        }
                                    } else if (comboCount != 3 && comboCount >= 30) {
                                        if (airborne) {
                                            // Integer division: cutDelay 0..9 spins 2 per frame,
                                            // 10..19 spins 1, and 20..29 spins about 0.67.
                                            member.spin += 2.0F / ((member.cutDelay + 10) / 10);
                                        } else if (returnTimer != -2 && comboCount >= 30) {
                                            // Settle wobble from comboCount 30 to 48. The entries
                                            // add up to -11.
                                            int[] settle = {1, 2, 4, -1, -3, -7, -2, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0};
                                            if (comboCount - 30 < settle.length) {
                                                member.spin = settle[comboCount - 30] + member.spin;
                                            }
                                        }
                                    }
                                } else if (visibleRow == 40 && airborne) {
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
                        visibleRow = comboCount - 3 - gemDelay / 2;
                        gemDelay += 4;
                        if (!gem.collected) {
                            if (visibleRow <= 0) {
                                break;
                            }
                            scrollCursor = 1.0F - FloatMath.sin(visibleRow * 3.1415927F / (gemDelay / 2 + 36));
                            // The first gemDelay/2+15 frames lift the gem up and left on an eased
                            // ^8 curve. Example: the first gem switches phase at frame 17 of its
                            // flight.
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
                            } else if (GameScreen.currentStage == 0 && !bossDefeated && cycle == -1) {
                                scrollCursor = 1.0F - FloatMath.sin((visibleRow + 40 - 15 - gemDelay / 2) * 3.1415927F / 80.0F);
                                gem.rotation -= 520.0F * scrollCursor * 3.1415927F / 180.0F;
                                // Coin counter position in world space at the current zoom, body -
                                // (body-35)×100/gaugeFill. At gaugeFill 100 this is (35, 35 -
                                // topMargin).
                                scaleX = bodyX - (bodyX - 35.0F) * 100.0F / gaugeFill;
                                scaleY = bodyY - (bodyY - (35 - GameController.topMargin)) * 100.0F / gaugeFill;
                                scaleZ = angleOf(scaleX - gem.x, scaleY - gem.y)
                                        + gem.spin * (1.0F - scrollCursor) * 3.1415927F / 180.0F;
                                scaleW = saveData.distance(scaleX, scaleY, gem.x, gem.y) * scrollCursor;
                                gem.x = (int) (gem.x + FloatMath.sin(scaleZ) * scaleW);
                                gem.y = (int) (gem.y + FloatMath.cos(scaleZ) * scaleW);
                                if (hitTester.circlesOverlap(gem.x, gem.y, 10.0F, scaleX, scaleY, 1.0F)) {
                                    gem.collected = true;
                                }
                            } else {
                                gem.x = (int) (gem.x - (10.0F * scrollCursor + 0.5F));
                            }
                            // Gems still flying at escapeStep 10 are collected outright.
                            if (escapeStep == 10) {
                                gem.collected = true;
                            }
                            if (gem.collected) {
                                if (GameScreen.currentStage == 0 && level <= 30 && cycle == -1) {
                                    musicPlayer.play(28);
                                }
                                coinCount++;
                                alertTimer = 0.0F;
                            }
                        }
                    }
                    if (comboCount == 4 && !airborne && !armed && returnTimer == -2) {
                        missFlag = false;
                    }
                    if (!battleActive && returnTimer == -2) {
                        rivalReady = true;
                    }
                    // Boss mode starts on a cutting impact with no coins and no gems in flight (or
                    // with the boss beaten), and only when level equals the payout count in delay.
                    if (comboCount == 4 && airborne && (coinCount == 0 && !gemsActive || bossDefeated) && level == delay) {
                        bossMode = true;
                    }
                } else {
                    // Idle: the reach circle pulses between its limits
                    radiusValue += maxRadius * radiusDirection;
                    cursorY3 = (int) radiusValue;
                    if (radiusValue > groups[1].maxReach) {
                        radiusDirection = -1;
                    }
                    if (radiusValue < groups[1].minReach && radiusDirection < 0) {
                        cursorY3 = radiusValue = groups[1].minReach;
                        radiusDirection = 1;
                    }
                }
                // finished is a one-frame swing request and is cleared every battle frame.
                finished = false;
                return;
            }
            // Opening drop-in of the blade
            openingTimer++;
            // The hold is 25 frames once the record meets the stage's fifth goal, otherwise 50.
            if (GameScreen.stageGoals[GameScreen.currentStage][4] <= state0.bestRecord) {
                visibleRow = 25;
            } else {
                visibleRow = 50;
            }
            // The blade hangs 880 px above the bottom at 625°. Over 15 frames it falls 50 px per
            // frame (750 total) and turns 40° per frame, ending at 25° and 60 px right of its
            // start.
            if (openingTimer < visibleRow) {
                playerPos.touchX = GameController.screenWidth / 2 - 50;
                playerPos.touchY = GameController.trailLimitUnused - 130 - 750;
                cursorY3 = 150.0F;
                aimAngle = 10.908309F;
            } else if (openingTimer < visibleRow + 15) {
                aimAngle -= 0.69813174F;
                playerPos.touchX += 4.0F;
                playerPos.touchY += 50.0F;
                if (openingTimer == visibleRow + 14 && !GameScreen.muted) {
                    musicPlayer.play(29);
                }
            }
        }
    }
}
