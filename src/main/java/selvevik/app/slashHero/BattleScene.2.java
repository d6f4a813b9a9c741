package selvevik.app.slashHero;

import android.util.FloatMath;

import jp.obdeTia.GameController;
import jp.obdeTia.GlTexture;
import jp.obdeTia.RankingScreen;
import jp.brironor.GameScreen;

public class BattleScene extends RankingScreen
{
	public GameScreen state = null;
	boolean finished;
	int offsetX2 = 0, offsetY2 = 0;
	boolean breathingEnabled = false;
	int comboCount;
	int cooldown2 = 0;
	Projectile[] effects = new Projectile[8];
	boolean effectCount = false;
	EnemyGroup[] buttons = new EnemyGroup[3];
	int continueCount;
	int bulletLimit = 10;
	EnemyGroup[] enemies = new EnemyGroup[20];
	boolean alive, finishing;
	int finishTimer;
	float bodyX;
	int activeSlot;
	boolean armed;
	float gridCells[][];
	int baseY2;
	int gridSize;
	float rainSpeed;
	int direction;
	int bonusDuration;
	Bonus[] bodies;
	float grid[][][];
	int fadePhase, alphaA, alphaB, alphaC;
	int fadeSpeed;
	
	@Override
	public boolean isTextHandled(String text)
	{
		return state.handleTweetReward(text);
	}
	@Override
	public void onTextEvent(String text, int index)
    {
        if(state != null)
        {
    		state.selectStage(text, index);
        }
    }
	@Override
	public void onTap(int activeIndex, int x, int y)
	{
		if(!touchEnabled && state != null){
			state.resetFlags();
		}
		
	}
	void updateRain()
	{
		if(rainSpeed != 0)
		{
			// Speed is recomputed only while non-zero, so setting it to 0 halts the rain entirely.
			rainSpeed = GameScreen.frameIndex * 5 / GameController.viewportWidth + 5;
			for(rowIndex = 0; rowIndex < gridCells.length; rowIndex ++){
				gridCells[rowIndex][0] --;
				tempX = (int)(rainSpeed * gridSize * 1.2f);
				// A drop is recycled when its lifetime runs out or it drifts further than tempX
				// beyond the visible area.
				if(gridCells[rowIndex][0] <= 0 || gridCells[rowIndex][1] < -tempX || gridCells[rowIndex][1] > GameController.buttonCount + tempX + GameController.viewportX	|| gridCells[rowIndex][2] < -tempX || gridCells[rowIndex][2] > GameController.trailLimit + tempX - 50){
					gridCells[rowIndex][5] = saveData.randomInt(31) + 90;
					gridCells[rowIndex][0] = gridCells[rowIndex][5];
					gridCells[rowIndex][1] = -GameController.viewportX + saveData.randomInt(GameController.viewportWidth);
					if(direction == 0){
						gridCells[rowIndex][1] += saveData.randomInt(tempX);
					}
					if(direction == 1){
						gridCells[rowIndex][1] -= saveData.randomInt(tempX);
					}
					gridCells[rowIndex][2] = saveData.randomBelow(GameController.viewDensity - 50.0f);
					if(direction == 2){
						gridCells[rowIndex][2] += saveData.randomInt(tempX) ;
					}
					if(direction == 3){
						gridCells[rowIndex][2] -= saveData.randomInt(tempX);
					}
					gridCells[rowIndex][3] = saveData.randomInt(2) + 1;
					gridCells[rowIndex][4] = saveData.randomInt(2) + 1;
					// Per-drop jitter is up to 20% of the current speed and is added to a base of
					// 0.9 * rainSpeed.
					gridCells[rowIndex][6] = saveData.randomBelow(rainSpeed * 100 * 0.2f) / 100;
				}
				if(direction == 0){
					gridCells[rowIndex][1] -= rainSpeed - rainSpeed *0.1f + gridCells[rowIndex][6];
				}
				if(direction == 1){
					gridCells[rowIndex][1] += rainSpeed - rainSpeed *0.1f + gridCells[rowIndex][6];
				}
				if(direction == 2){
					gridCells[rowIndex][2] -= rainSpeed - rainSpeed *0.1f + gridCells[rowIndex][6];
				}
				if(direction == 3){
					gridCells[rowIndex][2] += rainSpeed - rainSpeed *0.1f + gridCells[rowIndex][6];
				}
				// Every drop also sinks by a tenth of its speed, whatever the direction.
				gridCells[rowIndex][2] += (rainSpeed - rainSpeed *0.1f + gridCells[rowIndex][6])/10;
			}
		}
	}
	void updateFade()
	{
		if(fadePhase == 0){
			// Integer halving means a fadeSpeed below 2 adds nothing, and phases 0 to 2 never
			// advance.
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
	void updateAdAlpha(int slot){
		if(slot == 0){
			if(GameScreen.frameIndex*1.0f / GameController.viewportWidth/2 <= 0.5f){
				painter.setBlendMode(3);
			}
		}else{
			painter.setBlendMode(3);
		}
		for(int i = 0; i < countFloatRows(grid[slot]); i ++){
			// Only odd rows are drawn.
			if(i%2 != 0){
				if(slot == 0){
					scrollCursor = GameScreen.frameIndex*1.0f / GameController.viewportWidth/2;
					if(scrollCursor <= 0.5f){
						scrollCursor = scrollCursor+ (scrollCursor/2)*(255-grid[slot][i][0])/255;
					}else{
						scrollCursor = (GameScreen.frameIndex*1.0f / GameController.viewportWidth) - 1.0f;
					}
					// Capped so that 255 - 255 * cursor never goes below 0.
					if(scrollCursor > 1.0f){
						scrollCursor = 1.0f;
					}
				}else{
					scrollCursor = 0.5f + (0.5f)*(255-grid[slot][i][0])/255;
				}
				painter.setColor(
						255-(255 * scrollCursor),
						255-(255 * scrollCursor),
						255-(255 * scrollCursor),
						grid[slot][i][0]
						);
				if(grid[slot][i][4] == 0){
					painter.setTextureVariant(0);
				}
				if(grid[slot][i][4] == 1){
					painter.setTextureVariant(1);
				}
				if(grid[slot][i][4] == 2){
					painter.setTextureVariant(2);
				}
				if(grid[slot][i][4] == 3){
					painter.setTextureVariant(5);
				}
				state.drawTileAt(
						0,
						6,
						48,
						grid[slot][i][1],
						grid[slot][i][2],
						GameScreen.spriteRegions[6][48][2]/2 * (grid[slot][i][3]/100),
						GameScreen.spriteRegions[6][48][3]/2 * (grid[slot][i][3]/100) * 1.3f
				);
			}
		}
		// Restores the default variant and blend mode for later draws.
		painter.setTextureVariant(0);
		painter.setBlendMode(0);
	}
	void drawPart(int texIndex, int spriteIndex, float offsetX, float offsetY)
	{
		// Draws at half the source size.
		painter.drawImage(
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
		if(touchEnabled){
			super.onTouch(type, x, y);
		}else{
			// Only the first point of the first trail is tested, and only while armed with a combo
			// above 4.
			if(!armed || game.touchTrails[0].size() <= 0 || comboCount <= 4){
			}else{
				tempX = (GameController.buttonCount/2 - this.rankGrid[2][4][2]/4 + offsetX2);
				tempY  = (GameController.trailLimit - baseY2
						- this.rankGrid[2][4][3]/2 - this.rankGrid[2][4][3]/4
						+ 10 + 17 + game.flagBuffer[0] + GameController.viewportY
						- offsetY2);
				
				if((breathingEnabled && hitTester.contains(
						game.touchTrails[0].get(0).x, game.touchTrails[0].get(0).y,
						tempX,
						tempY,
						tempX + this.rankGrid[2][4][2]/2,
						tempY + this.rankGrid[2][4][3]/2
						)) ||
					(!breathingEnabled && hitTester.contains(
							game.touchTrails[0].get(0).x, game.touchTrails[0].get(0).y,
							tempX -20,
							tempY -10,
							tempX + this.rankGrid[2][4][2]/2 +20,
							tempY + this.rankGrid[2][4][3]/2 +30
							)))
					{
					finishing = true;
					// Disarming allows only one trigger per arm.
					armed = false;
					finishTimer = 0;
					musicPlayer.play(0);
					continueCount ++;
					cooldown2 = 0;
				}
			}
			// Set on every touch that is not passed to the base class, hit or not.
			finished = true;
		}
	}
	void drawBlock(
			GlTexture pTex,
			int drawMode, int size, 
			float offsetX, float offsetY, float scaleX, float scaleY, float coordX, float coordY, float widthMax, float heightMax,
			boolean enableColor, float colorMaskR, float colorMaskG, float colorMaskB,
			int effectMode, boolean mirrorH
			)
	{
		float bump1X = 0, bump1Y = 0;
		float hSize, wSize;
		if(drawMode == 0){
			hSize = this.saveData.randomBelow(heightMax - 20) + 4;
			wSize = widthMax;
		}else{
			wSize = this.saveData.randomBelow(widthMax - 20) + 4;
			hSize = heightMax;
		}
		float f = this.saveData.randomInt(size+1) - size/3;
		float fr1 = ((saveData.randomInt(10) + 5) * f)/10;
		float fr2 = (f * (saveData.randomInt(10) + 5))/10;
		for(int i = 0; i < 4; i ++)
		{
			// Mirroring measures the strip from the right edge of the region.
			if(mirrorH){
				setQuad(
						quadVertices,
						offsetX + (widthMax -(bump1X + wSize))*scaleX,
						offsetY + (bump1Y)*scaleY,
						wSize*scaleX, hSize*scaleY
					);
			}else{
				setQuad(
					quadVertices,
					offsetX + (bump1X)*scaleX,
					offsetY + (bump1Y)*scaleY,
					wSize*scaleX, hSize*scaleY
				);
			}
			// With setQuad's vertex order, mode 0 shifts the x of the bottom edge here and of the
			// top edge below. Mode 1 shifts the y of the right and left edges instead.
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
			if(enableColor){
				saveData.tintQuad(quadVertices, colorMaskR, colorMaskG, colorMaskB);
			}
			painter.drawQuad(
					pTex,
					quadVertices,
					coordX  + bump1X,
					coordY + bump1Y,
					wSize,
					hSize
					);
			// Four strips in total: a random first strip, two strips 0 to 4 px thick whose edges
			// were sheared above, and a last strip that takes whatever remains of the region.
			if(drawMode == 0)
			{
				bump1Y += hSize;
				if(i == 2 && saveData.randomInt(5) >= 0){
					hSize = heightMax - bump1Y;
				}else{
					hSize = saveData.randomInt(5);
				}
			}else
			{
				bump1X += wSize;
				if(i == 2 && saveData.randomInt(5) >= 0){
					wSize = widthMax - bump1X;
				}else{
					wSize = saveData.randomInt(5);
				}
			}
		}
	}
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
	void applyShading(float[] q, int power){
		shadeAmount = 0;
		if(power == 10){
			shadeAmount = 0.8f;
		}else if(power >= 12){
			shadeAmount = 0.95f;
		}
		// This overwrites the shared scrollCursor and tempX fields, so a caller cannot keep values
		// in them across this call.
		scrollCursor = (q[0] + q[2] + q[4] + q[6]) / 4;
		for(cornerIndex = 0; cornerIndex < 4; cornerIndex = cornerIndex + 1) {
			// Pulls every x toward the quad's mean. At 0.8 the quad keeps 20% of its width.
			q[cornerIndex*2] = q[cornerIndex*2] + (scrollCursor - q[cornerIndex*2]) * shadeAmount;
		}
		
		shadeAmount = 0;
		if(power == 10){
			shadeAmount = 10;
		}else if(power >= 12){
			// Power 12 stretches each vertical side by 96 px. Powers other than 10 and below 12
			// leave the quad unchanged.
			shadeAmount = power * 8;
		}
		q[1] -= shadeAmount;
		q[7] -= shadeAmount;
		q[3] += shadeAmount;
		q[5] += shadeAmount;
		
		tempX = 255;
		if(power >= 14){
			// Power 14 gives alpha 59, and from power 19 upward (19*14 = 266) it clamps to 0.
			tempX = 255 - power * 14;
		}
		if(tempX < 0){
			tempX = 0;
		}
		painter.setColor(0.0f, 0.0f, 0.0f, tempX);
	}
	// Advances the anchor by one step and returns its position; the mode picks the wave shape.
	float nextWaveX(Anchor e){
		float offsetX = 0;
		e.time += 1;
		if(e.mode == 0){
			offsetX = e.center +
			FloatMath.sin(e.time * 3.1415927f / e.period)*e.amplitude;
		}else if(e.mode == 1)
		{
			// Rounds the period down to an even whole number, e.g. 7.5 gives 6, so step/2 stays an
			// integer.
			float step = (int) e.period / 2 * 2;
			if(e.cycle%2 == 0)
			{
				offsetX = e.center + e.amplitude/2 + FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude/2;
			}else
			{
				offsetX = e.center - e.amplitude/2 - FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude/2;
			}
			// The phase counter flips only when time + step/2 is a multiple of 2*step; with step 6
			// that is time 9, 21, 33. There the sine is -1, so both branches give exactly center
			// and the path stays continuous. Scaling by 100 lets fractional times compare as ints.
			// A period below 2 makes step 0, and the int modulo throws ArithmeticException.
			if(((int) (100*(e.time + step/2))) % ((int) (100*(2*step))) == 0){
				e.cycle ++;
			}
		}else if(e.mode == 2)
		{
			float step = (int) e.period / 2 * 2;
			offsetX = e.center + FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude;
			// At each sine extreme the clock is held back, so the anchor pauses for cycleLimit + 1
			// calls. With cycleLimit 2 that is three frames, after which cycle resets to 0.
			if(((int) (e.time))%((int) step) == ((int) step)/2){
				e.cycle ++;
				if(e.cycle > e.cycleLimit){
					e.cycle = 0;
				}else{
					e.time -= 1;
				}
			}
		}else if(e.mode == 3)
		{
			float offset = 0;
			float step = (int) e.period / 2 * 2;
			// Phase k spans one step centred on time k*step, where the sine crosses zero. Phases 0
			// and 3 swing around a quarter of the amplitude and phases 1 and 2 around three
			// quarters. Phases 4 to 7 mirror this to the other side of center.
			if(((int) (e.time + step/2))/((int) step) %4 == 0){
				offset = FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude/4 + e.amplitude*1/4;
			}else
			if(((int) (e.time + step/2))/((int) step)%4 == 1){
				offset = -FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude/4 + e.amplitude*3/4;
			}else
			if(((int) (e.time + step/2))/((int) step)%4 == 2){
				offset = -FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude/4 + e.amplitude*3/4;
			}else
			if(((int) (e.time + step/2))/((int) step)%4 == 3){
				offset = FloatMath.sin(e.time * 3.1415927f / step)*e.amplitude/4 + e.amplitude*1/4;
			}
			if(((int) (e.time + step/2))/((int) step) %8 < 4){
				offsetX = e.center + offset;
			}else{
				offsetX = e.center - offset;
			}
		}
		return offsetX;
	}
	void spawnRay(int slot)
	{
    	enemies[slot] = new EnemyGroup();
    	int maxX = 0;
    	for(int i = 0; i < enemies.length; i ++){
    		if(i == slot){continue;}
    		if(enemies[i] == null){continue;}
    		if(enemies[i].x > maxX){
    			maxX = (int) enemies[i].x;
    		}
    	}
    	// Places the new ray 7 px or more to the right of the rightmost other ray so rays do not
    	// overlap.
    	enemies[slot].x = maxX + saveData.randomInt(55) + 7;
    	enemies[slot].scale = (saveData.randomInt(50) + 30)/100.0f;
    	enemies[slot].y = GameController.trailLimit / 2 + saveData.randomInt(150) + 20;
    	// Enough segments of scaled height to reach trailLimit from y, plus three spare.
    	int n = (int)((float)(1 + (float)(GameController.trailLimit-enemies[slot].y)/(float)(rankGrid[0][18][3]/2 * enemies[slot].scale) + 3));
    	enemies[slot].segmentCount = n;
    	enemies[slot].segments = new Segment[n];
    	for(int i = 0; i < n; i ++){
    		enemies[slot].segments[i] = new Segment(
    				this.saveData
    				);
    		enemies[slot].segments[i].index = i;
    		enemies[slot].segments[i].rightDecor = enemies[slot].segments[i].leftDecor = -1;
    		// The first segment never gets decorations.
    		if(i != 0){
	    		if(saveData.randomInt(3) == 0){
	    			enemies[slot].segments[i].leftDecor = saveData.randomInt(3) + 12; 
	    		}
	    		if(saveData.randomInt(3) == 0){
	    			enemies[slot].segments[i].rightDecor = saveData.randomInt(3) + 12; 
	    		}
    		}
    	}
    	enemies[slot].target = null;
	}
	void spawnCloud(int slot, boolean middle)
	{
		// Only even slots hold clouds.
		if(slot%2 != 0){
			return;
		}
		while(true)
		{
			bodies[slot].scaleX = saveData.randomInt(100) + 50;
			bodies[slot].scaleY = saveData.randomInt(100) + 50;
			if(middle){
				bodies[slot].x = saveData.randomInt(GameController.buttonCount * 2);
			}else{
				bodies[slot].x = GameController.buttonCount + (this.rankGrid[2][9][2]/4)*(bodies[slot].scaleX/100.0f) + saveData.randomInt(100);
			}
			bodies[slot].y = saveData.randomInt(GameController.trailLimit / 2) + (this.rankGrid[2][9][2]/8)*(bodies[slot].scaleY/100.0f);
			bodies[slot].alpha = 235 - saveData.randomInt(100);
			bodies[slot].variant = saveData.randomInt(2);
			
			float w = (this.rankGrid[2][9][2]/2)*(bodies[slot].scaleX/100.0f);
			float h = (this.rankGrid[2][9][3]/2)*(bodies[slot].scaleY/100.0f);
			
			// Middle clouds are re-rolled until they clear the fixed region; edge clouds are
			// accepted at once.
			if(
					(middle && !hitTester.overlaps(
				
					bodies[slot].x - w/2,
					bodies[slot].y - h/2,
					bodies[slot].x + w/2,
					bodies[slot].y + h/2,
					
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
	void placeSegment(int i, int n, boolean mid)
	{
		// With 10 rows, alpha is 14 + 20n and size 300 - 25n, so later rows are more opaque and
		// smaller.
		grid[i][n][0] = 140/countFloatRows(grid[i]) + (200/countFloatRows(grid[i])) * n;
		grid[i][n][2] = GameController.trailLimit/2 - 100 + ((GameController.viewportHeight/2 + 100)/countFloatRows(grid[i])) * n;
		grid[i][n][3] = 300 - (250/countFloatRows(grid[i])) * n;
		if(i == 0){
			grid[i][n][3] *= 0.6f;
		}else{
			grid[i][n][3] *= 2;
		}
		grid[i][n][4] = saveData.randomInt(4);
		if(mid){
			grid[i][n][1] = saveData.randomBelow((GameController.viewScale + GameController.viewportWidth + 
					GameScreen.spriteRegions[6][48][2]/2* (grid[i][n][3]/100))) 
					-
					GameScreen.spriteRegions[6][48][2]/4* (grid[i][n][3]/100);
		}else{
			grid[i][n][1] = GameController.viewScale + GameController.viewportWidth + saveData.randomBelow(
					(GameScreen.spriteRegions[6][48][2]/2* (grid[i][n][3]/100))
			);
		}
	}
	void layoutAdOverlay()
	{
		scrollCursor = GameScreen.frameIndex * 1.0f / GameController.viewportWidth;
		scrollCursor ++;
		for(int i = 0; i < 2; i ++){
			for(int n = 0; n < countFloatRows(grid[i]); n ++){
				// Row speed grows with (rows - n)^2, so row 0 moves fastest, and all rows speed up
				// with frameIndex.
				grid[i][n][1] -= 0.1f * (this.countFloatRows(grid[i]) - n)* (this.countFloatRows(grid[i]) - n) * scrollCursor;
				// A row respawns just past the right edge once its whole width has left the
				// screen.
				if(grid[i][n][1] + GameScreen.spriteRegions[6][48][2]/2* (grid[i][n][3]/100) < 0){
					this.placeSegment(i, n, false);
				}
			}
		}
	}
}
