package selvevik.app.slashHero;

import android.util.FloatMath;

import jp.obdeTia.GameController;
import jp.obdeTia.RankingScreen;
import jp.obdeTia.TouchPoint2;
import jp.brironor.GameScreen;

public class BattleScene extends RankingScreen
{
	static int[][] colorPalettePresets;

	float level2;
	float offsetX;
	BattleParticle[] particles;
	int entryCount;
	float camX;
	float camY;
	int bestScore;
	int level;
	int ammo;
	int difficulty;
	float gaugeFill;
	float effectScale;
	boolean bonusMode;
	boolean paused;
	int lastSlashId;
	float startAngle;
	float endAngle;
	int labelWidthA;
	int colCount;					//コンボ回数
	int bonus;
	boolean bossDefeated;
	int cycle;					//同じ状態の繰り返し回数
	int bonus2;
	float buttonSize;
	
	public GameScreen state=null;
	int offsetX2=0;
	int offsetY2=0;
	boolean breathingEnabled=false;
	int cooldown2=0;
	boolean active=true;
	Projectile[] effects_=new Projectile[8];
	boolean effectCount=false;
	EnemyRow[] buttons=new EnemyRow[3];
	int buttonWidth=20;
	int buttonHeight=10;
	int speedStep=1;
	int rowCount=4;
	EnemyRow[] enemies=new EnemyRow[20];
	float[][][] grid;
	boolean alive;
	int lastGauge;
	Effect[] effectList;
	Debris[] debris;
	Bonus[] bodies;
	
    void layoutEntries(int v)
    {
    	if(v==1){
    		int hasBonusEntry=0;
    		
    		//コンボボーナスを計算
        	if(lastSlashId==-1){
        		colCount++;
        		// The combo count never exceeds the number of palette rows.
        		if(colCount>countIntRows(colorPalettePresets))colCount=countIntRows(colorPalettePresets);
        		
        		// Bonus is colCount times the step; e.g. 3 combos on stage 2 give 240.
        		if(GameScreen.currentStage==2||bossDefeated)bonus=(colCount-1)*80+80;
        		else if(GameScreen.currentStage==1||level>=20)bonus=(colCount-1)*40+40;
        		else if(GameScreen.currentStage==0)bonus=(colCount-1)*20+20;
        	}
        	
            state.currentScore+=bonus;
            labelWidthA=bonus;
            if(bonus!=0)hasBonusEntry=1;
            	
    		//エントリの数を数える
    		int unitEntries=0;
    		int itemEntries=0;
    		for(rowIndex=1;rowIndex<2;rowIndex++)
    		{
    			for(index=0;index<buttons[rowIndex].unitCount;index++)
    	        {
    				if(buttons[rowIndex].units[index].spawned&&!buttons[rowIndex].units[index].removed)
    				{
    					unitEntries++;
    				}
    	        }
    			for(index=0;index<buttons[rowIndex].itemCount;index++)
    	        {
    				if(buttons[rowIndex].items[index].spawned&&!buttons[rowIndex].items[index].removed)
    				{
    					itemEntries++;
    				}
    	        }
    		}
    		// Entries are ordered units, then the combo bonus, then items; only row 1 is counted.
    		entryCount=itemEntries+unitEntries+hasBonusEntry;
    		
    		//エントリの配列を初期化
    		particles=new BattleParticle[entryCount];
    		for(index=0;index<entryCount;index++)
    		{
    			particles[index]=new BattleParticle();
    			particles[index].state=-1;
    			particles[index].kind=0;
    			particles[index].rank=0;
    			particles[index].multiplier=1;
    			particles[index].alpha=255;
    			particles[index].comboEntry=particles[index].highlighted=particles[index].bonusMode=false;
    		}
    		
    		//ユニットのエントリ
    		for(index=0;index<unitEntries;index++)
    		{
    			// Integer division steps points every 5 levels; level 12 on stage 0 gives 30+2*10
    			// = 50.
    			if(GameScreen.currentStage==0)	particles[index].points=30+level/5*10;
    			else if(GameScreen.currentStage==1)	particles[index].points=70+level/5*10;
    			else if(GameScreen.currentStage==2)	particles[index].points=100+level/5*10;
    			
    			particles[index].bonusMode=bonusMode;
    			particles[index].highlighted=true;
    			particles[index].kind=buttons[1].units[index].type;
    			
    			if(buttons[1].units[index].criticalHit)particles[index].rank=2;
    			else if(buttons[1].units[index].cleanHit)particles[index].rank=1;
    			if(particles[index].bonusMode)
    			{
    				int[] mult=new int[]{2,3,3,4,5};
    				// A rank-2 hit always gets multiplier 7 whatever its kind; otherwise kind must
    				// be 0..4 to index mult.
    				if(particles[index].rank==2)particles[index].multiplier=1+6;
    				else particles[index].multiplier=mult[particles[index].kind]+particles[index].rank;
    			}
    		}
    		
    		//コンボボーナスエントリ
    		if(hasBonusEntry==1){
				// index equals unitEntries here, so the combo entry sits right after the unit
				// entries and items fill the rest.
				particles[index].points=0;
				particles[index].highlighted=true;
				particles[index].comboEntry=true;
	    		index++;
    		}
    		
    		//アイテムのエントリ
    		for(;index<entryCount;index++)
    		{
				if(GameScreen.currentStage==0)	particles[index].points=10+level/5*5;
				else if(GameScreen.currentStage==1)	particles[index].points=30+level/5*5;
				else if(GameScreen.currentStage==2)	particles[index].points=40+level/5*5;
    		}
    		
    		if(bonusMode)
    		{
    			//エフェクトを配置
	    		int rayCount=(buttons[1].ringLayout?(int)(10.0+entryCount*1.2):(int)(4.0+entryCount*1.2))/2;
				if(rayCount>countObjects(effectList))rayCount=countObjects(effectList);
				
	    		int maxStarRays=saveData.randomBelow(2)*rayCount;
	    		int maxNormalRays=saveData.randomBelow(2)*rayCount;
	    		int maxCurveRays=saveData.randomBelow(2)*(saveData.randomBelow(2)+1);
	    		
	    		float randomSpread=200+saveData.randomBelow(200);
	    		float randomAngle2=-30+saveData.randomBelow(60);
	    		int edgeState=0;
	    		for(index=0;index<=rayCount;index++)
	    		{
	    			//表示の遅れ
	    			if(index<=rayCount&&buttons[1].ringLayout)	effectList[index].delay=index;
	    			else if(index>rayCount*2/3&&buttons[1].ringLayout)	effectList[index].delay=(index-rayCount*2/3)/2;
	    			else	effectList[index].delay=index/2;
	    			if(index==rayCount)	effectList[index].delay+=maxCurveRays;
	    			
	        		effectList[index].alpha=200+saveData.randomBelow(55);
	    			
	        		int colorDivisor;
	    			if(maxStarRays>0)
	    			{
	    				maxStarRays--;
	    				// The chance of the narrow corner band rises as the budget shrinks; once
	    				// taken the budget is zeroed, so at most one ray uses divisor 10.
	    				if(saveData.randomBelow(maxStarRays+2)==0)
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
	    			effectList[index].size=100+saveData.randomBelow(100);
	    			
	        		if(index%2==0)
	        		{
	        			effectList[index].size=150+saveData.randomBelow(200);
	        			effectList[index].kind=21;
		    			effectList[index].angle=saveData.randomBelow(360)*3.1415927f/180.0f;
	        		}else{
	        			effectList[index].kind=20+saveData.randomBelow(3);
	        		}
	    			
	        		//直前の位置の近くに置いたか
	        		boolean placedNearLast=false;
	    			// touchDownX/Y hold the previous ray's position, set at the end of each pass.
	    			// Zeroing the budget lets at most one ray cluster near its predecessor.
	    			if(maxNormalRays>0&&index>0)
	    			{
	    				maxNormalRays--;
	    				if(saveData.randomBelow(maxNormalRays+2)==0)
	    				{
			    			effectList[index].x=touchDownX+saveData.randomBelow(20)-10;
			    			effectList[index].y=touchDownY+saveData.randomBelow(20)-10;
			    			maxNormalRays=0;
			    			placedNearLast=true;
	    				}
		    		}
	    			if(!placedNearLast)
	    			{
		    			if(index<=rayCount&&buttons[1].ringLayout)
		    			{
		    				//円弧上に配置
		    				effectList[index].delay*=0.4f;
		    				effectList[index].size*=(50.0f+gaugeFill*0.5f)/100.0f;
		    				effectList[index].size*=(100.0f+saveData.randomBelow(50))/100.0f;
		        			
			    			scrollCursor=startAngle+(endAngle+rayCount*2*3.1415927f/180.0f-startAngle)*index/rayCount;
		        			scaleX=gaugeFill/105.0f;
			    			
			    			effectList[index].x=offsetX-scaleX*randomSpread+((buttonSize+randomSpread)*FloatMath.cos(scrollCursor)*scaleX);
			    			effectList[index].y=GameController.trailLimit/2+((buttonSize+randomSpread)*FloatMath.sin(scrollCursor)*scaleX);
		    				effectList[index].x+=(float)(saveData.randomBelow(20)-10);
		    				effectList[index].y+=(float)(saveData.randomBelow(20)-10);
		    				
		    				TouchPoint2 pt=GameController.createTouchPoint(effectList[index].x,effectList[index].y);
			    			saveData.rotatePoint(pt, GameController.buttonCount/2,GameController.trailLimit/2,3.1415927f*randomAngle2/180.0f);
			    			effectList[index].x=pt.x;
			    			effectList[index].y=pt.y;
			    			
			    			//画面の上端と下端
			    			if(edgeState==0&&effectList[index].y>=0)
			    			{
				    			effectList[index].size=300;
				    			edgeState=1;
				    			effectList[index].kind=21+1;
				    			effectList[index].y=0;
			    			}
			    			if(edgeState<=1&&effectList[index].y>=GameController.trailLimit-50)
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
		    				if(saveData.randomBelow(2)==0){
				    			effectList[index].x=saveData.randomBelow(GameController.buttonCount/colorDivisor);
		    				}else{
			    				effectList[index].x=GameController.buttonCount-saveData.randomBelow(GameController.buttonCount/colorDivisor);
		    				}
		    				
		    				if(saveData.randomBelow(2)==0){
			    				effectList[index].y=saveData.randomBelow(GameController.trailLimit/colorDivisor);
		    				}else{
					    		effectList[index].y=GameController.trailLimit-saveData.randomBelow(GameController.trailLimit/colorDivisor);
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
    		// Only even v reveals an entry: v=2 shows entry 0, v=4 entry 1. Odd v does nothing.
    		if(visibleRow<entryCount)
    		{
				state.currentScore+=(particles[visibleRow].points*particles[visibleRow].multiplier);
				labelWidthA+=(particles[visibleRow].points*particles[visibleRow].multiplier);
				particles[visibleRow].state=0;
				// Clamped after scoring so entries past the fifth reuse sound 15; only slots
				// 11..15 are loaded with score sounds.
				if(visibleRow>4)visibleRow=4;
				musicPlayer.playSound(11+visibleRow);
    		}
        }
    }
	
	void advanceStage()
	{
		// Ammo uses bestScore before it is updated below; e.g. bestScore 2 with buttonWidth 20
		// gives 120.
		if(bestScore==0)ammo=10;
		else if(bestScore>=1)
		{
			ammo=bestScore*buttonWidth+80;
		}
		
		//ステージを設定
		difficulty=1;
		// With cycle non-negative, bestScore alternates between 0 and 3 and the score resets; only
		// a negative cycle advances bestScore.
		if(cycle>=0){
			state.currentScore=0;
			if(cycle%2==0)bestScore=0;
			else bestScore=3;
			level%=2;
			cycle++;
		}else{
			bestScore++;
		}
		if(GameScreen.currentStage==0){
			level2=2;
			if(bestScore==19)level2=2.25f;
			if(bestScore>=20)level2=2.5f;
			// bestScore 31 is also the value that forces level 29 in updateFrame.
			if(bestScore>=31)level2=3.5f;
		}else if(GameScreen.currentStage==1){
			level2=2.5f;
		}else{
			level2=3.5f;
		}
	}
	
	void updateFrame()
	{
		// Defeated units are marked removed before the row shift, so layoutEntries no longer
		// counts them.
		for(index=0;index<buttons[1].unitCount;index++){
			if(buttons[1].units[index].defeated)buttons[1].units[index].removed=true;
		}
		
		//カメラ移動分だけ位置をずらす
		for(index=1;index<countObjects(buttons);index++){
			buttons[index].x+=camX;
			buttons[index].y+=camY;
		}
		
		buttons[0]=null;
		buttons[0]=buttons[1];
		// After the shift slots 1 and 2 refer to the same row object.
		buttons[1]=buttons[2];
		
		if(alive==false){
			//ステージを設定
			advanceStage();
			
			createVolley(2);
			level++;
		}
		
		resetState();
		
		// Checked after advanceStage, so bestScore already holds its new value.
		if(GameScreen.currentStage==0&&bestScore==31&&alive==false){
			level=29;
			lastGauge=-1;
		}
		
		//画面外に出たものを新しいものと交換
		for(rowIndex=0;rowIndex<countObjects(enemies);rowIndex++){
			// Written as a negation so a NaN x is also replaced.
			if(!(enemies[rowIndex].x>-50.0f))
			{
				enemies[rowIndex]=null;
				spawnRay(rowIndex);
			}
		}
	}
    
	@Override
  public void onPause()
  {
		//ハイスコアテーブルを登録
      GameScreen.bestScoreTable2[0][0]=3000;
      GameScreen.bestScoreTable2[0][1]=6000;
      GameScreen.bestScoreTable2[0][2]=10000;
      GameScreen.bestScoreTable2[0][3]=18000;
      GameScreen.bestScoreTable2[0][4]=30000;
      GameScreen.bestScoreTable2[1][0]=3000;
      GameScreen.bestScoreTable2[1][1]=6000;
      GameScreen.bestScoreTable2[1][2]=10000;
      GameScreen.bestScoreTable2[1][3]=18000;
      GameScreen.bestScoreTable2[1][4]=30000;
      GameScreen.bestScoreTable2[2][0]=7000;
      GameScreen.bestScoreTable2[2][1]=18000;
      GameScreen.bestScoreTable2[2][2]=28000;
      GameScreen.bestScoreTable2[2][3]=40000;
      GameScreen.bestScoreTable2[2][4]=60000;
    
    //サウンド設定
    for(index=0;index<11;index++){
    	// Slot 9 is loaded as music id 1003, so sound slot 9 stays empty.
    	if(index==9){
    		musicPlayer.loadMusic("snd"+"0"+(index+1),1000+3);
    		continue;
    	}
		musicPlayer.loadSound("snd"+"0"+(index+1), index);
	}
    for(index=0;index<5;index++){
		// Score sounds go to slots 11..15, the ids layoutEntries plays as 11 plus the entry index.
		musicPlayer.loadSound("score"+"0"+(index), index+11);
	}
    
    GameScreen.rankCount=1+4;
    musicPlayer.loadMusic("bgm00",1000);
    musicPlayer.loadMusic("bgm01",1001);
    musicPlayer.loadMusic("bgm02",1002);
    // Id 1003 is taken by the music loaded in the sound loop.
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
    
    // layoutEntries writes into these objects, so they must exist before any bonus layout.
    for(index=0;index<effectList.length;index++)
    {
        effectList[index]=new Effect();
        effectList[index].alpha=-1;
    }
    for(index=0;index<bodies.length;index++)
    {
        bodies[index]=new Bonus();
    }
    for(index=0;index<debris.length;index++)
    {
        debris[index]=new Debris();
    }
    
    // Zero makes advanceStage take the alternating reset branch.
    cycle=0;
    
    game.billingManager.flags[3]=true;
  }
}
