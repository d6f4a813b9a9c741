/*
 * Shows earned rank cards. Each card is a rendered bitmap that is saved to the app's files and
 * uploaded as a GL texture. addCard queues a result, and the next update() turns it into a
 * percentile rank with assignRank or shows a tip. The mode field then drives the screens that
 * update() and draw() share: 1 is the reveal with rays, glow and sparks, 2 flies the card back to
 * its slot, 3 enlarges a tapped card, and -1 is the idle grid. Touches from onTouch are stored,
 * acted on in a single update(), then cleared. bindGame must run before any other call, because
 * every collaborator field starts out null.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.khronos.opengles.GL10;

public class RankCard {
	private FontRenderer renderer;
	private GameController game;
	NewAppManager prefs;
	private GameConfig config;
	GameScreen scene;
	
	float[] quadVertices = new float[8];
	/**
	 * Pixel rectangles (x, y, w, h) in the card drawables. Row 0 is the card face, row 6 the spark
	 * sprite and row 7 the ray sprite; the empty rows are never read here.
	 */
	static final int[][] cardRects = { { 1, 1, 494, 317 }, {}, {},{}, {}, {}, { 1, 388, 70, 68 },{ 1, 319, 489, 68 } };
	GlTexture defaultTexture = null;
	/**
	 * Spark slots, where life -1 marks a free slot and 0..10 a spark that is fading out.
	 */
	TouchPoint[] sparks = new TouchPoint[10];
	/**
	 * Rotating rays behind the revealed card, randomised anew on each award.
	 */
	ColorSettings[] particles = new ColorSettings[30];
	int frameCount, touchTime; 
	/**
	 * Screen state: -1 idle grid, 1 reveal, 2 card returning to its slot, 3 tapped card shown
	 * enlarged.
	 */
	int mode = -1;
	public int[] cardRanks;
	public GlTexture[] cardTextures;
	float[][] cardPositions;
	/**
	 * Slot being awarded or animated, or -1. selectedCard is the slot tapped in the idle grid.
	 */
	int currentCard = -1;
	int[] cardScores, cardCounts, cardTotals;
	int selectedCard = -1;
	boolean newCard,touchDown = false, touchPending = false; 
	TouchPoint2 touchPoint = new TouchPoint2(0, 0);
	int pendingEffect = -1;
	/**
	 * Horizontal centre of the share button as a fraction of screen width. draw() sets it each
	 * frame.
	 */
	protected static float tweetXRatio; 
	/**
	 * update() and draw() return at once until needsRedraw is set. rankPending defers the ranking
	 * of addCard's input to the next update().
	 */
	boolean needsRedraw = false, rankPending = false;
	
	/**
	 * All per-slot arrays are sized by config.cardSlots and indexed by the slot number passed to
	 * addCard, setCardPosition and prepareShare.
	 */
	public RankCard(GameConfig config){
		cardTextures = new GlTexture[config.cardSlots];
		cardPositions = new float[config.cardSlots][3];
		cardRanks = new int[config.cardSlots];
		cardScores = new int[config.cardSlots];
		cardCounts = new int[config.cardSlots];
		cardTotals = new int[config.cardSlots];
	}
	
	/**
	 * Builds the card bitmap from the "r00"+rank drawable plus three text lines. rank must be 0..6
	 * to index lightLines.
	 */
	private Bitmap renderCard(int count,int rank, int num) {
		// Once any card has been rendered, the stat is set to -1 and persisted. The "rank card"
		// tip in update() is shown only while the stat is >= 0, so it stops for good.
		if (scene.rankCardAlertStat >= 0) {
			prefs.setPrefInt("game_count", "rankCardDiscAlertStat", scene.rankCardAlertStat = -1);	
		}
		int shadowScale=1;
		
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// Turning off density scaling keeps the decoded pixels in the same coordinates as
		// cardRects.
		bitmapOptions.inScaled = false;
		if (renderer.shadowLevel > 0) {
			// Both the background and the output are shrunk by 2*shadowLevel. For shadowLevel 1
			// the output is 494/2 by 317/2 = 247 by 158 pixels.
			bitmapOptions.inSampleSize = renderer.shadowLevel * 2;
			shadowScale = renderer.shadowLevel * 2;
		}
		
		Context applicationContext = game.activity.getApplicationContext();
		Bitmap bg = BitmapFactory.decodeResource(applicationContext.getResources(), applicationContext.getResources().getIdentifier("r00"+rank, "drawable", applicationContext.getPackageName() ), bitmapOptions);    
		int srcX = cardRects[0][0]/shadowScale;
		int srcY = cardRects[0][1]/shadowScale;
		int width = cardRects[0][2]/shadowScale;
		int height = cardRects[0][3]/shadowScale;
		Bitmap canvasBitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(canvasBitmap);
		canvas.drawBitmap(bg, new Rect(srcX,srcY,srcX+width,srcY+height), new Rect(0,0,width,height), null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
		paint.setARGB(255, 255, 0, 0);
		
		// The three lines are the title in brackets, the name, and the mode line with count. An
		// empty user name is replaced by a placeholder in the current language.
		String[] lines = {"["+(game.isJapanese ? config.titleJa : config.titleEn)+"]", "Name："+(game.userName.equals("")?(game.isJapanese ? "ななしさん":"No Name"): game.userName),( config.modeNames[num])+" mode："+count};

		int fontSize = 20/shadowScale;
		if(config.cardFontWidthJp != 0){
			// grow, then shrink, the font until the title fits the card width
			paint.setTextSize(renderer.scale * fontSize);
			// The loops stop at the largest size whose title width is no more than the target. The
			// target width is scaled down by shadowScale like everything else.
			while(paint.measureText(lines[0]) < ((game.isJapanese ? (config.cardFontWidthJp/shadowScale) : (config.cardFontWidthEn/shadowScale))  )){
				fontSize++;
				paint.setTextSize(renderer.scale * fontSize);
			}
			while(paint.measureText(lines[0]) > ((game.isJapanese ? (config.cardFontWidthJp/shadowScale) : (config.cardFontWidthEn/shadowScale))  )){
				fontSize--;
				paint.setTextSize(renderer.scale * fontSize);
			}
		}else{
			// With no width configured, a fixed size of 16 is used and both title widths are
			// logged so a value can be chosen.
			float fontSz=16;

			paint.setTextSize(renderer.scale * fontSz);
			DebugLog.log("GKcardFontLengthJP   ", paint.measureText( "[" + config.titleJa + "]"), paint.measureText( "[" + config.titleEn + "]"));
		}
		
		float modeLineWidth = paint.measureText(lines[2]);
		

		float lineHeight = paint.descent() - paint.ascent();
		// Positions are top-left corners of the text boxes. The third line is right-aligned to
		// x=470 and sits with its bottom at y=310, both before scaling.
		TouchPoint2[] linePositions = new TouchPoint2[] { GameController.createTouchPoint(154/shadowScale,170/shadowScale),
				GameController.createTouchPoint(164/shadowScale,220/shadowScale),
				GameController.createTouchPoint(470/shadowScale - modeLineWidth, 310/shadowScale - lineHeight) };

		// Indexed by rank and line. 0 draws black text with a white shadow; 1 draws white text
		// with a black shadow.
		int lightLines[][] = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {1, 1, 1}, {0, 0, 1}, {1, 1, 1}};
		// outline offsets
		int[][] outline = {{-1,-1},{-1,1},{1,-1},{1,1},{1,0},{0,1},{-1,0},{0,-1},{0,0}};
		
		
		for (int i = 0; i < 3; i++) {
			for (int j=0; j < outline.length; j++) {
				// The half-pixel outline is drawn only on rank 6 cards. Every lightLines entry for
				// rank 6 is 1, so its outline is black.
				if (rank == 6){
					if (lightLines[rank][i] == 0) {
						paint.setARGB(153, 255, 0,0);
					} else {
						paint.setARGB(255, 0, 0, 0);
					}
					// drawText takes a baseline, so adding -ascent turns the top-left position
					// into that baseline.
					canvas.drawText(lines[i], linePositions[i].touchX + outline[j][0]*0.5f, linePositions[i].touchY + outline[j][1]*0.5f + (int) -paint.ascent(), paint);
				}
			}
			
			//影の図形設定
			if (lightLines[rank][i] == 0) {
				if (rank != 6){
					paint.setARGB(255, 255, 255, 255);
				}else{
					paint.setARGB(255, 255, 0,0);					
				}
			} else {
				if (rank != 6){
					paint.setARGB(255, 0, 0, 0);
				}else{
					paint.setARGB(255, 0, 0, 0);					
				}	
			}
			// The shadow copy sits one pixel down and right, under the main text drawn next.
			canvas.drawText(lines[i], linePositions[i].touchX + 1, linePositions[i].touchY + 1 + (int) -paint.ascent(), paint);
		
			
			//文字色の設定
			if (lightLines[rank][i] == 0) {
				if (rank != 6){
					paint.setARGB(255, 0, 0, 0);
				}else{
					paint.setARGB(255, 255, 255, 0);					
				}	
			} else {
				if (rank != 6){
					paint.setARGB(255, 255, 255, 255);
				}else{
					paint.setARGB(255, 255, 255, 255);					
				}	
			}
			
			//文字の描画			
			canvas.drawText(lines[i], linePositions[i].touchX, linePositions[i].touchY  + (int) -paint.ascent(), paint);
			
		}

		// The background has already been copied onto the canvas, so it can be freed. The returned
		// bitmap belongs to the caller.
		if(bg!=null){
			bg.recycle();
		}
		
		return canvasBitmap;
	}

	private void saveCard(String cardName, Bitmap canvasBitmap) {
		
					
		OutputStream out = null;
		try {
			String fn = cardName + ".png";
			
			// The PNG is written to the app's own files, where shareImageToLine / shareToTwitter
			// find it (world-readable files throw from API 24 on). The pref flag is written only if
			// the write did not throw.
			out = game.activity.getApplicationContext().openFileOutput(fn, Context.MODE_PRIVATE);  
            
			canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush(); 
			out.close();
			// The flag tells update() that the PNG exists, so the share path that calls
			// shareImageToLine need not render it again.
			prefs.setPrefInt("cardBitmap_MODE_WORLD_READABLE", cardName, 1);
			DebugLog.log("cardBitmap_MODE_WORLD_READABLE",cardName);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (out != null) out.close();
			} catch (IOException e2) {
			}
		}
	}
	
	private boolean assignRank( int score, int total, int count, int num) {
		// Debug builds force score 1 of 10000. That gives 0.01 percent, which falls in bracket 6,
		// the best rank.
		if (GameConfig.DEBUG) {
			total = 10000;
			score = 1;
		}
		if (score < 0 || total < 0)
			return false;
		
		// With total 0 the result is Infinity or NaN. Neither passes a bracket test, so cardRank
		// stays -1 and false is returned. Example: 40 of 1000 gives 4.0, which is above 1.0 and at
		// most 5.0, so the rank is 4.
		float per = score * 100.0f / total;
		float rankList[] = { 50.0f, 30.0f, 15.0f, 10.0f, 5.0f, 1.0f, 0.1f, 0.0f };

		// find the percentile bracket the score falls into
		int cardRank = -1;
		// Bracket i covers rankList[i+1] < per <= rankList[i], so the loop can only yield 0..6.
		// That range matches the "r00"+rank drawable, rankStr, the rows of lightLines and the spark
		// colour table sparkColors.
		for (int i = 0; i < rankList.length - 1; i++) {
			if (per > rankList[i])
				continue;
			if (rankList[i + 1] < per) {
				cardRank = i;
				break;
			}
		}
		if (cardRank == -1)
			return false;
		if (cardRank > 6)
			cardRank = 6;
		// A lower rank than the one saved for this slot is refused. A higher rank index is a
		// better card.
		Number savedCardRank = prefs.readNumberFile("rcR"+num);
		if (savedCardRank != null && savedCardRank.intValue() > cardRank ) {
			System.out.println("cardRank cardRank " + savedCardRank.intValue());
			if (!GameConfig.DEBUG)
				return false;
		}
		Number savedCount = prefs.readNumberFile("rcS"+num);
		// The count must also go beyond the saved one, otherwise nothing is saved or shown.
		if (savedCount != null && savedCount.intValue() >= count) {
			System.out.println("cardRank cardRank " + savedCount.intValue());
			if (!GameConfig.DEBUG)
				return false;
		}

		prefs.saveNumber("rcR"+num, cardRank);
		prefs.saveNumber("rcS"+num, count);

		for (int i = 0; i < sparks.length; i++) {
			sparks[i] = new TouchPoint();
			sparks[i].life = -1;
		}
		frameCount = 0;
		cardRanks[num] = cardRank;
		mode = 1;

		for (int i = 0; i < particles.length; i++) {
			particles[i] = new ColorSettings();
			particles[i].speed = prefs.randomBelow(10);
			// Gives 1 or -1 when randomBelow(2) yields 0 or 1, which sets the ray's spin
			// direction.
			particles[i].direction = 1 - prefs.randomBelow(2) * 2;
			particles[i].angle = prefs.randomBelow(360);
			particles[i].alpha = prefs.randomBelow(65) + 20;
			particles[i].widthScale = ((float) (prefs.randomBelow(20)) + 60) / 100;
			particles[i].heightScale = ((float) (prefs.randomBelow(100)) + 30) / 100;
		}
		
		// Uses currentCard as the slot. update() calls this method with num equal to currentCard,
		// so both name the same slot.
		Bitmap canvasBitmap = renderCard(cardCounts[currentCard], cardRanks[currentCard], currentCard);
		Context applicationContext = game.activity.getApplicationContext();
		// The "r000" texture holds the spark, ray and glow regions drawn during the reveal.
		// cancelCard frees it.
		if(defaultTexture == null) defaultTexture = new GlTexture(renderer,applicationContext.getResources() ,applicationContext.getResources().getIdentifier("r000", "drawable", applicationContext.getPackageName() ));    
		saveCard("gkc" + currentCard, canvasBitmap);
		// The old GL texture of the slot is deleted before it is replaced.
		if (cardTextures[currentCard] != null) cardTextures[currentCard].deleteTexture();
		cardTextures[currentCard] = new GlTexture(renderer, canvasBitmap);
		if (game.isLandscape)
			game.adController.setHidden(true);

		// Plays the effect that queueSound registered. -1 means none was queued.
		if(pendingEffect != -1) game.soundManager.playSe(pendingEffect);
		return true;
	}

	private void loadCardRank(int num) {
		// Both saved values must exist and be non-negative. Otherwise the slot keeps -1, meaning
		// it has no card.
		cardRanks[num] = -1;
		cardCounts[num] = -1;
		Number savedCardRank = prefs.readNumberFile("rcR"+num);
		Number savedCount = prefs.readNumberFile("rcS"+num);

		if (savedCardRank != null && savedCardRank.intValue() >= 0 && savedCount != null && savedCount.intValue() >= 0 ) {
			cardRanks[num] = savedCardRank.intValue();
			cardCounts[num] = savedCount.intValue();
		}
	}

	public void rebuildTextures(){
		for(int i = 0; i < cardTextures.length; i++){
			DebugLog.log("makeTexture", i, cardRanks[i], cardCounts[i]);
			// Re-renders every slot that has a card. Old texture objects are not deleted here.
			if(cardRanks[i] >= 0 && cardCounts[i] >= 0 )
				 cardTextures[i] = new GlTexture(renderer,renderCard(cardCounts[i], cardRanks[i], i)); 
		}
		// The reveal texture is loaded again only if one was in use.
		if(defaultTexture != null){
			Context applicationContext = game.activity.getApplicationContext();
			defaultTexture = new GlTexture(renderer, applicationContext.getResources() ,applicationContext.getResources().getIdentifier("r000", "drawable", applicationContext.getPackageName() ));    
		}
	}

	public void prepareShare(int num) {
		int cardRank = cardRanks[num];
		// Labels indexed by rank, matching the upper bounds in assignRank's rankList. Rank 4 reads
		// "top 5%".
		String[] rankStr = { "50", "30", "15", "10", "5", "1", "0.1" };
		if (game.isJapanese) {
			game.shareText = config.titleJa + "\n"
					+ "ランク上位" + rankStr[cardRank] + "%認定カード!\n\n"
					+ "http://game-studio.example\n" + "↑無料ゲーム!iPhone/Android";
		} else if (game.isKorean) { // on korean
			game.shareText = config.titleEn + "\n"
					+ "순위 상위" + rankStr[cardRank] + "%인증 CARD!\n\n"
					+ "http://game-studio.example/k\n" + "↑무료 게임!iPhone/Android";
		} else {
			game.shareText = config.titleEn + "\n"
					+ "RankTop" + rankStr[cardRank] + "%CARD!\n\n"
					+ "http://game-studio.example/e\n" + "↑FreeGame!iPhone/Android";
		}

		// "gkc"+num is the same base name saveCard uses for the PNG.
		prefs.shareToTwitter("gkc"+num);
	}

	public void setCardPosition(int num, float x, float y, float rot) {
		cardPositions[num][0] = x;
		cardPositions[num][1] = y;
		// Rotation is in degrees. draw() converts it to radians.
		cardPositions[num][2] = rot;
		needsRedraw = true;

	}

	public void addCard(int score, int total, int count, int num, boolean drawSign) {
		currentCard = num;
		cardScores[num] = score;
		cardCounts[num] = count;
		cardTotals[num] = total;
		newCard = drawSign;
		// Only the inputs are stored here. Ranking, saving and texture creation wait for the next
		// update().
		rankPending = true;
		needsRedraw = true;
		
	}

	public void queueSound(String sound, int id) {
		game.soundManager.loadSound(sound, id);
		// Sets the sound that assignRank plays when a card is awarded.
		pendingEffect = id;
	}
	
	/**
	 * Must be called before any method except the constructor, because every collaborator is taken
	 * from game.
	 */
	public void bindGame(GameController game) {
		this.game = game;
		this.config = this.game .config;
		this.prefs = this.game.newAppManager;
		this.renderer = this.game.screen;  
		this.scene = this.game.scene;
	}

	public void onTouch(TouchEvent event) {
		int action = event.action;
		int touchCount = event.pointerCount;
		// The pointer index sits in the bits under ACTION_POINTER_ID_MASK. Pointers beyond
		// maxTouchPoints are ignored.
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK)>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		if (pointerIndex >= config.maxTouchPoints)
			return;

		int basicAction = action & MotionEvent.ACTION_MASK;

		switch (basicAction) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			TouchPoint2 point = event.points.get(pointerIndex);
			touchPoint.touchX = point.touchX;
			touchPoint.touchY = point.touchY;

			// Only the latest down position is kept. update() consumes it and clears touchDown.
			touchDown = true;
			if (mode > 0) {
				touchTime = touchCount;
				touchPending = true;
			}
			break;
		// Lifting a finger does nothing; a press acts on the down event alone.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			TouchPoint2 pointUp = event.points.get(pointerIndex);

			break;	
		}
	}
	
	public void setNeedsRedraw(boolean needsRedraw){
		this.needsRedraw = needsRedraw;
	}
	
	public void resetCards(){
		for(int i = 0 ; i < cardTextures.length; i++){
			cardTextures[i] = null;
			// Textures are cleared and ranks reread from the saved files, then rebuildTextures
			// renders the cards again.
			loadCardRank(i);
		}
		rebuildTextures();
	}
	
	public void cancelCard(){
		frameCount = 0;
		if(game.adController .adsHidden ) 
			game.adController.restore();
		 // A card that was being awarded flies back with mode 2. A card opened from the grid just
		 // closes.
		 if(currentCard >= 0) {
			mode = 2;
		} else {
			selectedCard = -1;
			mode = -1;
		}
		touchDown = false;
		// The reveal texture is needed only for modes 1 and 2, but mode 2 draws no region from it.
		if (defaultTexture != null) {
			defaultTexture.deleteTexture();
			defaultTexture = null;
		}
	}
	public void update(){
		if(!needsRedraw) return;
		// The rank is assigned once per addCard. On failure the slot is cleared and the tip may be
		// shown.
		if(rankPending){
			if(!assignRank(cardScores[currentCard], cardTotals[currentCard],cardCounts[currentCard], currentCard)){
				cardScores[currentCard] = -1; cardCounts[currentCard]= -1 ;cardTotals[currentCard]= -1;
				 currentCard = -1; 
				 if(game.adController .adsHidden ) 
						game.adController.restore();
				String alertMessageTitleEn = "TIPS";
				String alertMessageTitleJp = "お知らせ";  
				String alertMessageEn ="If you Just Top Ranking 50% Over \n" + "you will be get the RANK CARD!!";
				String alertMessageJp = "ランキング TOP 50％ 以上で\nいろんなランクカードがもらえるよ!\n\n"  + "ランク上位で目指せッ豪華ﾌｪﾆｯｸｽｶｰﾄﾞ!";
				String alertButtonCloseEn = "close" ;
				String alertButtonCloseJp = "閉じる" ;
				String alertMessageNeverAgainEn = "no more show" ;
				String alertMessageNeverAgainJp =  "もう表示しない";
				// Stat 0 shows a message, after that every fifth failure (5, 10, ...) shows the
				// dialog. Each failure while the stat is >= 0 increments and persists it.
				if(scene.rankCardAlertStat >= 0){
					if(scene.rankCardAlertStat == 0)prefs.showMessage(game.isJapanese ? alertMessageTitleJp : alertMessageTitleEn , game.isJapanese  ? alertMessageJp : alertMessageEn);									  
					else if(scene.rankCardAlertStat % 5 == 0)
						prefs.showDialog(new MessageDialog(this,game.isJapanese  ? alertMessageTitleJp : alertMessageTitleEn , game.isJapanese  ? alertMessageJp : alertMessageEn, game.isJapanese  ? alertButtonCloseJp : alertButtonCloseEn , game.isJapanese  ? alertMessageNeverAgainJp : alertMessageNeverAgainEn));									  
				}
				if(scene.rankCardAlertStat >= 0 )	prefs.setPrefInt("game_count", "rankCardDiscAlertStat", ++scene.rankCardAlertStat);
			}
			rankPending = false;
		}
		int cardYOffset = game.isLandscape ? -30 : -50 ;
		frameCount++;
		// && binds tighter than ||, so this means a selected card, or a current card in reveal
		// mode.
		if (selectedCard >= 0 || currentCard >= 0 && mode == 1) { 
			int targetCard = selectedCard >= 0 ? selectedCard : currentCard;
			int cardRank = cardRanks[targetCard];

			// Buttons ignore touches until more than 7 frames after the card appeared, since
			// frameCount is reset to 0 then.
			if (frameCount > 7 && touchDown) { 
				// The share button is half the icon size and centred on the screen, just below the
				// half-size card.
				int buX = GameController.screenWidth / 2 - GameScreen.iconRects[0][2] / 4;
				int buY = GameController.screenHeight / 2 + cardRects[0][3] / 4 + 10 + cardYOffset;
				// With hasLineApp the share button moves off centre to screenWidth*3.5/9 or 3/9.
				// This equals tweetXRatio (7/18 or 1/3) in draw(), so the drawn button and its hit
				// box stay together.
				if(game.hasLineApp) buX = (int) (GameController.screenWidth*(game.isLandscape ? 3.5f : 3f) / 9 - GameScreen.iconRects[0][2] / 4);
				
				int buW = GameScreen.iconRects[0][2] / 2;
				int buH = GameScreen.iconRects[0][3] / 2;

				if (buX <= touchPoint.touchX	&& touchPoint.touchX <= buX + buW	&& buY <= touchPoint.touchY && touchPoint.touchY <= buY + buH) {
					prepareShare(targetCard);
			 	}
				buX = (int) (GameController.screenWidth*(game.isLandscape ? 5.5f : 6f) / 9 - GameScreen.iconRects[6][2] / 4);
				buY = GameController.screenHeight / 2 + cardRects[0][3] / 4 + 10 + cardYOffset;
				buW = GameScreen.iconRects[6][2] / 2;
				buH = GameScreen.iconRects[6][3] / 2;
			
				if (game.hasLineApp && buX <= touchPoint.touchX	&& touchPoint.touchX <= buX + buW && buY <= touchPoint.touchY && touchPoint.touchY <= buY + buH) {
					DebugLog.log("cardBitmap_MODE_WORLD_READABLE", prefs.getPrefInt("cardBitmap_MODE_WORLD_READABLE",  "gkc" + targetCard, 0));
					// If the PNG was never saved, it is rendered and written before sharing.
					if(prefs.getPrefInt("cardBitmap_MODE_WORLD_READABLE",  "gkc" + targetCard, 0) != 1) 
						saveCard("gkc" + targetCard, renderCard(cardCounts[targetCard], cardRanks[targetCard], targetCard));
					prefs.shareImageToLine("gkc" + targetCard); 
				}

				// The close button sits at the top-right corner of the half-size card, just above
				// its top edge.
				buX = GameController.screenWidth / 2 + cardRects[0][2] / 4 - 10;
				buY = cardYOffset+ GameController.screenHeight / 2 - cardRects[0][3] / 4 - GameScreen.iconRects[2][3] / 2;
				buW = GameScreen.iconRects[2][2] / 2;
				buH = GameScreen.iconRects[2][3] / 2;
				if (buX <= touchPoint.touchX
						&& touchPoint.touchX <= buX + buW
						&& buY <= touchPoint.touchY
						&& touchPoint.touchY <= buY + buH) {
					cancelCard();
				}
			}
		} else if (mode < 0 && touchDown) {
			selectedCard = -1;
			for (int i = 0; i < cardTextures.length; i++) {
				// A tap picks the first slot that has a card whose centre is within 30 pixels (900
				// = 30 squared).
				if (cardRanks[i] >= 0
						&& (cardPositions[i][0] - touchPoint.touchX)
								* (cardPositions[i][0] - touchPoint.touchX)
								+ (cardPositions[i][1] - touchPoint.touchY)
								* (cardPositions[i][1] - touchPoint.touchY) < 900) {
					// The sound id is scene.pageIndex.
					game.soundManager.playSe(
							scene.pageIndex);

					selectedCard = i;

					frameCount = 0;
					mode = 3;
					if (game.isLandscape)
						game.adController.setHidden(true);
					if (prefs.isIconVisible()) {
						prefs.hideNewAppIcon();
						newCard = true;
					}
					break;
				}
			}

		}
		if(currentCard >=0){
			if (mode <= 1) {
				// Spawn interval 10 - rank/2 gives 10 frames at rank 0 and 7 at rank 6. At most
				// one spark starts per spawn frame, in the first free slot.
				if (frameCount % (10 - cardRanks[currentCard] / 2) == 0) {
					for (int i = 0; i < sparks.length; i++) {
						if (sparks[i].life == -1) {
							sparks[i].life = 0;
							float xr = cardRects[0][2] * 1.2f,halfCardBoundX,cardPosX, yr = cardRects[0][3] * 1.2f,halfCardBoundY,cardPosY; 
							
							cardPosX = GameController.screenWidth / 2;
							// With a 494-wide card, xr = 592.8 and the quarter is 148.2, so sparks
							// land within about 148 pixels either side of the centre. That covers
							// 1.2 times the half-size card.
							halfCardBoundX = xr / 4; 
							cardPosX +=  halfCardBoundX; 
							halfCardBoundX *= 2; 
							sparks[i].posX = cardPosX - prefs.randomBelow(halfCardBoundX) ;
	 
							cardPosY  = GameController.screenHeight / 2 ;
							halfCardBoundY = yr / 4;    
							cardPosY += halfCardBoundY;  
							halfCardBoundY *= 2; 
							sparks[i].posY = cardPosY -  prefs.randomBelow(halfCardBoundY); 
							// Higher ranks give larger sparks and, through colorIndex, reach more
							// rows of sparkColors in draw().
							sparks[i].sizePercent = prefs.randomBelow(50 + cardRanks[currentCard] * 20) + 100;
							sparks[i].colorIndex = prefs.randomBelow(cardRanks[currentCard] + 1);
							break;
						}

					}

				}
				for (int i = 0; i < particles.length; i++) {
					// Each ray turns by speed*0.01 degrees per frame in its own direction.
					particles[i].angle += particles[i].speed * particles[i].direction * 0.01f;
				}
				for (int i = 0; i < sparks.length; i++) {
					if (sparks[i].life >= 0) {
						sparks[i].life++ ;
						// A spark lives 11 frames and draw() fades it to transparent over them.
						if(sparks[i].life > 10)
						sparks[i].life = -1;
					}
				} 
			} else if(mode == 2 ){
				// After 8 frames, which matches the flight length in draw(), the scene is told and
				// the screen returns to idle.
				if(frameCount > 7){
					
						scene.onCardReturned();
						mode = -1; 
						currentCard = -1;
					
				} 
			}
		} 
		// Each press is handled in one update() only.
		touchDown = false;
	}
	public void draw(){
		if(!needsRedraw) return;
		renderer.setOffset(0, 0);
		renderer.setViewport(0, 0, 100, 100);  
		renderer.setColor(255, 255, 255, 255);
		int cardYOffset = game.isLandscape ? -30 : -50 ;
		for (int i = 0; i < cardTextures.length; i++) {
			if ((mode > 0 && i == currentCard) || i == selectedCard)
				continue;

			// Grid cards are drawn at 0.13 of full size, centred on their slot. The height uses
			// integer halving (317/2 = 158).
			quadVertices[0] = quadVertices[2] = cardPositions[i][0] - (float) cardRects[0][2] / 2* 0.13f;
			quadVertices[1] = quadVertices[7] = cardPositions[i][1] - cardRects[0][3] / 2* 0.13f;

			quadVertices[4] = quadVertices[6] = cardPositions[i][0] + (float) cardRects[0][2] / 2* 0.13f;
			quadVertices[3] = quadVertices[5] = cardPositions[i][1] + cardRects[0][3] / 2* 0.13f;
			// The corners are rotated about the slot centre, with degrees turned into radians.
			prefs.rotatePoints(quadVertices, cardPositions[i][0], cardPositions[i][1], cardPositions[i][2] * (float) Math.PI / 180);
			if(cardTextures[i]!= null) renderer.drawSpriteBuffer(cardTextures[i], quadVertices, 0, 0, cardRects[0][2] , cardRects[0][3] );

		}
		if (selectedCard >= 0) {	
			renderer.setColor(0, 0, 0, 205);
			// A dark overlay 44 pixels larger than the screen on every side.
			renderer.drawRect(-44, -44, GameController.screenWidth+88,	GameController.screenHeight+88);
			renderer.setColor(255, 255, 255, 255);
			renderer.drawSpriteScaled(cardTextures[selectedCard], GameController.screenWidth / 2 - cardRects[0][2] / 4, cardYOffset+ GameController.screenHeight / 2 - cardRects[0][3] / 4, 50, 50);

		} else if (currentCard >= 0 && mode > 0) {
			if (mode <= 1) {
				renderer.setColor(0, 0, 0, 205);
				renderer.drawRect(-44, -44, GameController.screenWidth+88, (GameController.screenHeight+88)); 

				// GL_ONE blending covers the rays, glow and sparks. GL_ZERO is set back for the
				// card and the text.
				renderer.setBlendMode(GL10.GL_ONE);
				for (int i = 0; i < particles.length; i++) { 
					int transparency = (int) (particles[i].alpha + prefs.randomBelow(1.0f + particles[i].alpha / 8.0f));
					renderer.setColor(255, 255, 255,  transparency);
					
					quadVertices[0] = quadVertices[2] = (GameController.screenWidth / 2);
					// Each ray runs from the screen centre outward by up to half the ray sprite
					// width. It is then rotated by its angle, so the rays fan out behind the card.
					quadVertices[1] = quadVertices[7] =  (GameController.screenHeight/2) -  (cardRects[7][3] / 4)* particles[i].heightScale + cardYOffset; 
					quadVertices[4] = quadVertices[6] = (GameController.screenWidth/2) + (cardRects[7][2] / 2)* particles[i].widthScale; 
					quadVertices[3] = quadVertices[5] =  (GameController.screenHeight/2) +  (cardRects[7][3] / 4)* particles[i].heightScale + cardYOffset;
					prefs.rotatePoints(quadVertices, (GameController.screenWidth/2), (GameController.screenHeight/2) + cardYOffset, particles[i].angle * (float) Math.PI/180 );

					renderer.drawSpriteBuffer(defaultTexture, quadVertices, cardRects[7][0] , cardRects[7][1] , cardRects[7][2] , cardRects[7][3]  );

				}
				renderer.setBlendMode(GL10.GL_ZERO);
				renderer.setColor(255, 255, 255, 255);
				renderer.drawSpriteScaled(cardTextures[currentCard], (GameController.screenWidth / 2 - cardRects[0][2] / 4), (GameController.screenHeight / 2 - cardRects[0][3] / 4) + cardYOffset
						, 50, 50);  

				renderer.setBlendMode(GL10.GL_ONE);
								
				// Glow alpha is sin(frameCount%80 * pi/80) * 5, which pulses between 0 and 5 over
				// 80 frames.
				renderer.setColor(100, 255, 255, (int)(Math.sin(frameCount%80 * (float)Math.PI/80) * 5));
				float[] cardScale = new float[]{1.05f, 1.02f , 1.01f, .95f, .92f, .80f};
				
				for (int i= 0; i < 6; i++) {
					float zoom = cardScale[i];
					renderer.drawSpriteRegion(defaultTexture, GameController.screenWidth / 2 - cardRects[0][2] * zoom / 4, GameController.screenHeight / 2 - cardRects[0][3] * zoom / 4 + cardYOffset, cardRects[0][2] / 2 *zoom, (cardRects[0][3] / 2)*zoom, 
							cardRects[0][0] , cardRects[0][1] , cardRects[0][2], cardRects[0][3] ); 
				}
	
				renderer.setBlendMode(GL10.GL_ZERO);
				renderer.fontSize = 16; 
				
				int[][] outline = {{-1,-1},{-1,1},{1,-1},{1,1},{1,0},{0,1},{-1,0},{0,-1},{0,0}}; 
				int texY = 0;
				if(game.isLandscape) texY = -70;
				// Passes 0..7 draw black copies offset by one pixel and pass 8 draws white on top,
				// giving outlined text.
				for(int i = 0; i < outline.length; i++){ 
					if(i == 8) renderer.setColor(255,255,255, 255);
					else renderer.setColor(0,0,0, 255);
					if(game.isJapanese){
						renderer.drawText("ランキング上位入選", GameController.screenWidth / 2 - 75 + outline[i][0], outline[i][1] +110 + texY + cardYOffset );
						renderer.drawText("おめでとうございます!!", GameController.screenWidth / 2 - 90 + outline[i][0], outline[i][1] +130 + texY + cardYOffset );
					} else if(game.isKorean) {
						renderer.drawText("랭킹 상위 진입", GameController.screenWidth / 2 - 45 + outline[i][0], outline[i][1] +110 + texY + cardYOffset );
						renderer.drawText("축하드립니다!!", GameController.screenWidth / 2  - 45 + outline[i][0], outline[i][1] +130 + texY  + cardYOffset );
					} else {
						renderer.drawText("Congratulations!", GameController.screenWidth / 2 - 60 + outline[i][0], outline[i][1] +110+ texY + cardYOffset);
						renderer.drawText("High score ranking!!", GameController.screenWidth / 2 - 75 + outline[i][0], outline[i][1] +130+ texY + cardYOffset);
					}
				 }
				renderer.setBlendMode(GL10.GL_ONE);
				
				int[][] sparkColors = { { 255, 255, 255 }, { 255, 255, 0 }, { 255, 0, 255 }, { 0, 255,  255 }, { 0, 255,  0}, { 0, 0, 255 }, { 255, 0, 0 } };
				
				for (int i = 0; i < sparks.length; i++) {
					if (sparks[i].life >= 0) {
						renderer.setColor(sparkColors[sparks[i].colorIndex][0],	sparkColors[sparks[i].colorIndex][1], sparkColors[sparks[i].colorIndex][2],
								255 - sparks[i].life * 255 / 10);
						renderer.drawSpriteRegion(defaultTexture, sparks[i].posX -  (cardRects[6][2] / 2)* sparks[i].sizePercent / 100f / 2f, sparks[i].posY - (cardRects[6][3] / 2)* sparks[i].sizePercent / 100f / 2f + cardYOffset,
								(cardRects[6][2] / 2)* sparks[i].sizePercent / 100f, (cardRects[6][3] / 2)* sparks[i].sizePercent / 100f, cardRects[6][0] , cardRects[6][1] , cardRects[6][2] , cardRects[6][3]);

					}
				}
				renderer.setBlendMode(GL10.GL_ZERO);
			} else if (mode == 2) {
				// The overlay fades as 205/(frameCount+1): 205 at frame 0, 102 at frame 1.
				if(frameCount < 155){
					renderer.setColor(0, 0, 0, (205/(frameCount + 1)));
					renderer.drawRect(-44, -44, GameController.screenWidth+88, GameController.screenHeight+88);
				}
				renderer.setColor(255, 255, 255, 255);
				// Zoom drops 5 percent per frame from 50 and stops at 13, about the 0.13 grid
				// scale. At frame 8, 50-40=10 is raised to 13.
				float zoom =  50 - frameCount * 5;
				float angleFrame = frameCount;
				if (zoom < 13) zoom = 13;
				if (angleFrame > 8) angleFrame = 8;
				// angleFrame is capped at 8. At frame 0, zPos is 10 so the card sits at screen
				// centre with no rotation. At frame 8, sin(pi/2)=1 gives zPos 0 and the full slot
				// rotation, so the card lands on its slot.
				float rot = (float) (cardPositions[currentCard][2] * Math.sin(angleFrame * angleFrame * (float) Math.PI/128));
				float zPos = (float) (10 - Math.sin(angleFrame * (float) Math.PI/16)*10 );
				float xPos = cardPositions[currentCard][0] + zPos * (GameController.screenWidth / 2 - cardPositions[currentCard][0])/10;
				float yPos = cardPositions[currentCard][1] + zPos * (GameController.screenHeight / 2  - cardPositions[currentCard][1] + cardYOffset)/10;

				quadVertices[0] = quadVertices[2] = xPos - (float) cardRects[0][2] / 2 * zoom /100;
				quadVertices[1] = quadVertices[7] = yPos - cardRects[0][3] / 2 * zoom /100;

				quadVertices[4] = quadVertices[6] = xPos + (float) cardRects[0][2] / 2 * zoom /100;
				quadVertices[3] = quadVertices[5] = yPos + cardRects[0][3] / 2 * zoom /100;
				prefs.rotatePoints(quadVertices, xPos, yPos, rot * (float) Math.PI / 180);

				renderer.drawSpriteBuffer(cardTextures[currentCard], quadVertices, 0, 0, cardRects[0][2] , cardRects[0][3] );
				
			}
		}
		// Captions and buttons appear only with the enlarged card or during the reveal, the same
		// test update() uses for hits.
		if (!(selectedCard >= 0 || currentCard >= 0 && mode == 1))
			return;
		
		renderer.fontSize = 12;
		tweetXRatio = 0.5f;
		int[][] outline = {{-1,-1},{-1,1},{1,-1},{1,1},{1,0},{0,1},{-1,0},{0,-1},{0,0}}; 

		for(int i = 0; i < 9; i++){ 
						if(i == 8)renderer.setColor(255,255,255, 255);
					
						else
		 				renderer.setColor(0,0,0, 255);
						if(game.isJapanese)	renderer.drawText(game.hasLineApp ? "(カードの画像つきでメッセージを送れます)" : "(カードの画像つきでつぶやきます)",
								(GameController.screenWidth / 2 + outline[i][0]), (cardYOffset + GameController.screenHeight / 2 + cardRects[0][3] / 4 + 10 + GameScreen.iconRects[0][3] / 2 + 5), 1);
						else if(game.isKorean)	renderer.drawText("(이미지 첨부해서 Tweet하기)", GameController.screenWidth * tweetXRatio - 70 + outline[i][0],
								cardYOffset + GameController.screenHeight / 2 + cardRects[0][3] / 4 + 10 + GameScreen.iconRects[0][3] / 2 + 5);
						else renderer.drawText("<Tweet with the picture>", GameController.screenWidth * tweetXRatio - 67 + outline[i][0],
								cardYOffset + GameController.screenHeight / 2  + cardRects[0][3] / 4 + 10 + GameScreen.iconRects[0][3] / 2 + 5);
			   
		}
		// Moved after the caption is drawn, so the caption stays at the centre and only the share
		// button shifts.
		if(game.hasLineApp ) tweetXRatio = game.isLandscape ? 7.0f / 18f : 1f / 3f;
		
		renderer.setColor(255,255, 255, 255);
		if (game.isJapanese) {
			renderer.drawSpriteRegion(scene.cardButtonTexture, GameController.screenWidth * tweetXRatio
					- GameScreen.iconRects[0][2] / 4, cardYOffset +  GameController.screenHeight / 2 + cardRects[0][3] / 4
							+ 10, GameScreen.iconRects[0][2] / 2, GameScreen.iconRects[0][3] / 2, GameScreen.iconRects[0][0], GameScreen.iconRects[0][1], GameScreen.iconRects[0][2], GameScreen.iconRects[0][3]);
		} else {
			renderer.drawSpriteRegion(scene.cardButtonTexture, GameController.screenWidth * tweetXRatio
					- GameScreen.iconRects[1][2] / 4, cardYOffset + GameController.screenHeight / 2 + cardRects[0][3] / 4
					+ 10, GameScreen.iconRects[1][2] / 2, GameScreen.iconRects[1][3] / 2, GameScreen.iconRects[1][0], GameScreen.iconRects[1][1], GameScreen.iconRects[1][2], GameScreen.iconRects[1][3]);
		}
		if(game.hasLineApp ){
			renderer.drawSpriteRegion(scene.cardButtonTexture, (game.isLandscape ? GameController.screenWidth * 5.5f/9 : GameController.screenWidth * 6f/9)
							- GameScreen.iconRects[6][2] / 4, cardYOffset + GameController.screenHeight / 2 + cardRects[0][3] / 4
							+ 14, GameScreen.iconRects[6][2] / 2, GameScreen.iconRects[6][3] / 2, GameScreen.iconRects[6][0], GameScreen.iconRects[6][1], GameScreen.iconRects[6][2], GameScreen.iconRects[6][3]);
		}

		// The close button is drawn at the rectangle that update() tests.
		renderer.drawSpriteRegion(scene.cardButtonTexture, GameController.screenWidth / 2 + cardRects[0][2] / 4 
				- 10, cardYOffset + GameController.screenHeight / 2 - cardRects[0][3] / 4 - GameScreen.iconRects[2][3] / 2,
				 GameScreen.iconRects[2][2] / 2 , GameScreen.iconRects[2][3] / 2, GameScreen.iconRects[2][0], GameScreen.iconRects[2][1], GameScreen.iconRects[2][2], GameScreen.iconRects[2][3]);

	}
}
