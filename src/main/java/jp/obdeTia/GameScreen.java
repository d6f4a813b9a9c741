/*
 * Runs a ranking screen: a timed splash drawn with OpenGL through painter, then a per-frame scene
 * that draws the ranking background, header panel and status text behind Android views that show
 * the entries, ad buttons, a back button and share buttons. drawSplash is called each frame until
 * splashTimer runs out. drawRankScene then takes over, handling page moves queued in
 * pendingPageMove and pageStep, and a small state machine in pendingActionCode that posts view
 * work to the UI thread. Screen size and viewport values come from static GameController fields
 * that attachGame cannot set, so attachGame must run before drawing. Texture arrays are registered
 * in bitmapSets and created, reloaded or deleted through loadCachedBitmaps.
 */
package jp.obdeTia;

import static jp.obdeTia.GameController.screenWidth;
import static jp.obdeTia.GameController.gl11;
import static jp.obdeTia.GameController.isJapanese;
import static jp.obdeTia.GameController.isKorean;
import static jp.obdeTia.GameController.touchEvents;
import static jp.obdeTia.GameController.screenHeight;
import static jp.obdeTia.GameController.viewportHeight;
import static jp.obdeTia.GameController.viewportWidth;
import static jp.obdeTia.GameController.viewportX;
import static jp.obdeTia.GameController.viewportY;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class GameScreen {
	public String playerName="";
	public GameConfig config;
	public FontRenderer painter;
	public AdManager adManager;
	 public SoundManager musicPlayer;
	 
	    public RankCard rankCard;
	    public NewAppManager newAppManager;
	    public GlTexture titleTexture;
	    
	    
	    public int pageIndex;
	    public CollisionChecker hitTester;
	    public GameController game;
	    /**
	     * bitmapSizes is the source rectangle {x, y, w, h} of the finger texture, drawn at half
	     * size by drawFingerHint. Each spriteRects[0] entry is {x, y, w, h} on sheet bitmaps[0].
	     * Indexes 0 to 4 are background strips 252x58 px, index 5 is a shorter strip, index 6 is
	     * 480 px wide and sets the landscape centring.
	     */
	    public static final int bitmapSizes[]=new int[]{0, 0, 665, 579},iconRects[][]={
	    	{1,1,131,101},
	    	{1,103,131,101},
	    	{133,1,82,82},
	    	{220,1,104,58},
	    	{325,1,186,186},
	    	{149,188,362,141},
	    	{244,60,80,80},
	    	{163,84,80,80}
	    },spriteRects[][][]={
	    	{
	    		{2,2,252,58},
	    		{2,63,252,58},
	    		{2,124,252,58},

	    		{257,2,252,58},
	    		{257,63,252,58},
	    		{257,124,252,46},

	    		{1,184,480,195},
	    		{1,380,367,28}
	    	}
	    };

	    public GlTexture splashTexture=null;
	    public GlTexture[] bitmaps=new GlTexture[2];
	    public GlTexture[] iconTextures;
	    public GlTexture[] rankTextures;
	    public boolean fingerVisible=false;
	    public GlTexture fingerTexture;
	    boolean splashDone=false;
	    float rankScrollOffset;
	    /**
	     * These are static, so every instance shares them. scrollCursor and visibleRow are scratch
	     * values that the background loop in drawRankScene rewrites on every frame.
	     */
	    protected static float scaleX,scaleY,offsetX,offsetY,velocityY,velocityX,scrollCursor;
	    public int[][][] rankGrid;
	    public int[][][] rankGridAlt;
	    protected static int rankIconX,rankIconY;
	    protected static int cursorX,cursorY,visibleRow,touchDownX,touchDownY;
	    public float[] quadVertices=new float[8];
	    /**
	     * -1 tells drawSplash that the splash texture has not been loaded yet. The first call
	     * replaces it with a frame count.
	     */
	    int splashTimer=-1;
	    boolean splashActive=true;
	    public ArrayList pendingTasks=new ArrayList();
	    public int rankViewCount=0;
	    public int prButtonPushCount=0;
	    public int appButtonPushCount=0;
	    public int rankCardAlertStat=0;
	    public int[] iconPushCounts=new int[4];
	    public boolean touchEnabled=false;
	    public boolean finishRequested=false;
	    public boolean pausedFlag=false;
	    public boolean resumedFlag=false;
	    public boolean loadedFlag=false;
	    public int pageStep=0;
	    /**
	     * When it is 1, the next drawRankScene adds pageStep to currentPage and clears the flag.
	     */
	    public int pendingPageMove=0;
	    BaseAdapter rankAdapter=null;
	    ImageView topAdView=null;
	    ImageView bottomAdView=null;
	    FrameLayout[] adButtonViews=new FrameLayout[2];
	    /**
	     * These are cell positions in rankCells where banner rows are inserted. buildRankList
	     * relies on them being ascending when it counts how many fit.
	     */
	    int[] rankDisplayOrder={11,32,53,104};
	    /**
	     * This is the number of banner rows inserted on the current page. buildRankList sets it,
	     * and clearAdViews uses it to delete the matching banners.
	     */
	    int extraRowCount;
	    int[] rankIndexes=new int[4];
	    protected static int fadeFrames,frameCount;
	    /**
	     * 0 means idle. 1 means the page data is ready and a ResetRunnable must be posted. 2 means
	     * the runnable was posted and the scene stays black.
	     */
	    public int pendingActionCode=0;
	    public boolean isFinalRound;
	    int spareCounter=0;
	    ArrayList bitmapSets=new ArrayList();
	    /**
	     * These are per-page values indexed by page number and sized to config.pageCount in
	     * attachGame. A negative rankPositions entry means that page has no rank to show.
	     */
	    public int[] rankPositions;
	    public int[] scores;
	    public int[] rankCounts;
	    public int introFrames;
	    public int currentPage;
	    public int lastPage;
	    FrameLayout[] rankLayers;
	    FrameLayout backLayer;
	    LinearLayout shareLayer;
	    /**
	     * rankCells[page] holds one ChildInfo per list cell: the header at 0, banner rows at
	     * rankDisplayOrder positions, and entries everywhere else.
	     */
	    ChildInfo[][] rankCells;

	       /**
	        * Called each frame after the splash. A pending finish replaces drawing entirely, so
	        * finishRanking runs on the GL frame and nothing is drawn for it.
	        */
	       public void drawRankScene(){
	       	if (finishRequested){
	    		finishRanking();
	    		return;
	    	}
	       	gl11.glClear(GL10.GL_COLOR_BUFFER_BIT);
	       	gl11.glEnable(GL10.GL_TEXTURE_2D);
	       	// An out-of-range page still gets a cleared screen, but nothing else is drawn on that
	       	// frame.
	       	if (currentPage<0||currentPage>=config.pageCount)return;
	        // Frames 1 to 3 draw solid black. Only frame 1 posts UpdateRunnable, with the pending
	        // code captured first and cleared, so the runnable sees the value from before this
	        // frame.
	        if (++introFrames<4){
	        	if (introFrames==1){
	        		final int code=pendingActionCode;
	        		pendingActionCode=0;
	        		game.activity.runOnUiThread(new UpdateRunnable(this,code));
	        		}
	        	painter.setColor(0.0f,0.0f,0.0f,255.0f);
	        	painter.drawRect(0.0f,0.0f,screenWidth,screenHeight);
	        	return;
	        }
	        // The page moves by pageStep. A page that is already cached skips loading and goes
	        // straight to state 1. Otherwise loadRanking is asked for it. The flag is cleared
	        // either way, so each move is applied once.
	        if (pendingPageMove==1){
	        currentPage+=pageStep;
	        if (currentPage>=0&&currentPage<config.pageCount){
	        	if (newAppManager.isPageCached[currentPage])pendingActionCode=1;
	        	else newAppManager.loadRanking(currentPage,isFinalRound,true);
	        }
	        	pendingPageMove=0;
	        }
	        // Moving to 2 before posting means ResetRunnable is posted only once. The scene then
	        // stays black while the code remains 2.
	        if (pendingActionCode==1){
	        	pendingActionCode=2;
	        	game.activity.runOnUiThread(new ResetRunnable(this));
	        }	
	    	if (pendingActionCode==2){
	    		painter.setColor(0.0F, 0.0F, 0.0F, 255.0F);
	    		painter.drawRect(0.0F, 0.0F, screenWidth, screenHeight);
	    		return;
	    	}
	    	painter.setOffset(0.0F, -viewportY);
	    	painter.setColor(255.0F,255.0F,255.0F,255.0F);
	     // listTop is the screen y where the list starts. It matches the top padding that
	     // buildRankList gives rankLayers, so the GL background lines up with the views. For
	     // example, in portrait with marginY 0 and viewportY 0 it is 144.
	     int listTop=(int)((game.isLandscape?112.0f:144.0f)+painter.marginY-viewportY);
	        visibleRow = 1;
	       // Background strips are tiled downward from the list top moved by rankScrollOffset,
	       // each 29 px tall (half of 58), until the viewport bottom.
	       for (scrollCursor = listTop + this.rankScrollOffset; scrollCursor < (float)(viewportHeight); scrollCursor += (float)(spriteRects[0][1][3]/2)){
	    	   
	    	   // Strips more than 60 px above the list top are skipped but still advance the
	    	   // cursor.
	    	   if (listTop-60<scrollCursor){

	    		   // Scales a half-size 252 px source (126 px) to half the screen width. For
	    		   // example, screenWidth 320 gives 160/126 ≈ 1.27, so each copy is 160 px wide.
	    		   float mag=(float)(screenWidth/2)*1f/(spriteRects[0][1][2]/2);
	    		   // Each strip is drawn twice, 126*mag px wide: the right copy at x = 126*mag
	    		   // with orientation 2, then the left copy at x 0 with orientation 0.
	    		   painter.setOrientation(2);

		    	   drawSprite(0,visibleRow,1.0f*spriteRects[0][1][2]/2*mag,scrollCursor,1.0f*spriteRects[0][1][2]/2*mag);
		    	   painter.setOrientation(0);
		   	    drawSprite(0,visibleRow,0f,scrollCursor,1.0f*spriteRects[0][1][2]/2*mag);
	    	    }
		// The sprite for the following strips is chosen here. Once a strip's bottom passes the top
		// of the j-th inserted row, visibleRow becomes 2+j, so the background changes after each
		// banner row. With four inserted rows the last sprite is index 5.
		if (rankCells[currentPage] != null){
		for (int j = 0; j < this.extraRowCount; j++){
			if (rankCells[currentPage][rankDisplayOrder[j]] != null&&rankCells[currentPage][rankDisplayOrder[j]].slotOrRank!=0){
	                    if (listTop + this.rankScrollOffset + (float)(rankCells[currentPage][rankDisplayOrder[j]].offsetY) < scrollCursor + (float)(spriteRects[0][1][3]/2)){
	                        visibleRow = 2 + j;
	                    }
	                }
	            }
	        }
	       }
		
	        for (int k = 0; k < this.extraRowCount; k++){
	            // Inserted rows scrolled more than 20 px above the list top are not drawn. A
	            // slotOrRank of 0 marks a cell with nothing to show.
	            if (rankCells[currentPage] != null && rankCells[currentPage][rankDisplayOrder[k]] != null&&rankCells[currentPage][rankDisplayOrder[k]].slotOrRank!=0&&!(this.rankScrollOffset + (float)(rankCells[currentPage][rankDisplayOrder[k]].offsetY)<-20)){
	            	float mag=(float)(screenWidth/2)*1f/(spriteRects[0][1][2]/2);

	            	// Each visible inserted row gets strips of sprite 5 above and below it. In
	            	// portrait they sit at offsetY-49 and offsetY+25, are 50 px taller, and start
	            	// at x 0 instead of being centred.
	            	if (game.isLandscape){
	            		painter.setOrientation(1);
		            	// Landscape: strips of sprite 5 sit above and below the inserted row, and
		            	// x = screenWidth/2 - 240 centres the 480 px sheet width.
		            	drawSpriteSized(0, 5,screenWidth/2-spriteRects[0][6][2]/2, (float)listTop + this.rankScrollOffset + (float)rankCells[currentPage][rankDisplayOrder[k]].offsetY-24-20,2*(1.0f*spriteRects[0][1][2]/2*mag),10+1.0f*spriteRects[0][1][3]/2*mag);
		            	painter.setOrientation(0);

			             drawSpriteSized(0, 5,screenWidth/2-spriteRects[0][6][2]/2, (float)listTop + this.rankScrollOffset + (float)rankCells[currentPage][rankDisplayOrder[k]].offsetY+50-10-20,2*(1.0f*spriteRects[0][1][2]/2*mag),10+1.0f*spriteRects[0][1][3]/2*mag);

	            	}
	            	else{
	            		painter.setOrientation(1);

	            		drawSpriteSized(0, 5, 0f, (float)listTop + this.rankScrollOffset + (float)rankCells[currentPage][rankDisplayOrder[k]].offsetY-24-25,1.0f*spriteRects[0][1][2]/2*mag*2,50+1.0f*spriteRects[0][1][3]/2*mag);
	            	painter.setOrientation(0);
		            drawSpriteSized(0, 5, 0f,listTop + this.rankScrollOffset + (float)rankCells[currentPage][rankDisplayOrder[k]].offsetY+50-25,1.0f*spriteRects[0][1][2]/2*mag*2,50+1.0f*spriteRects[0][1][3]/2*mag);
	            	}
	            }
	        }
	       painter.setColor(255.0f,255.0f,255.0f,255.0f);

	        // Header background: even cell is the left half and odd cell the right half, and cell/2 is
	        // the row. This gives 4 rows (116 px) in landscape and 5 rows (145 px) in portrait.
	        for (int cell=0;cell<(game.isLandscape?4:5)*2;cell++) {
	        	float mag=(float)(screenWidth/2)*1f/(spriteRects[0][1][2]/2);
	        	if (cell%2==1){

	        		painter.setOrientation(2);
	        	}
	        	else {
	        		
	        		painter.setOrientation(0);

	        	}
				drawSprite(0,0,(float)(cell%2)*(float)(spriteRects[0][0][2]/2)*mag,(float)(cell/2)*(float)(spriteRects[0][0][3]/2),1.0f*spriteRects[0][1][2]/2*mag);

			}
	        painter.setOrientation(0);
	        // A 150-alpha sprite 5 strip is drawn across the top. Another sprite 5 strip with
	        // orientation 1 sits at the viewport bottom under a changed viewport, which is set
	        // back to (0, 0, 100, 100) afterwards.
	        painter.setColor(255f,255f,255f,150f);
	        drawSprite(0, 5,0,0,screenWidth);
	        painter.setColor(255f,255f,255f,255f);
	        painter.setViewport(0.0f, viewportHeight-viewportY, 100.0f, 200.0f);
	        painter.setOrientation(1);
	        drawSprite(0, 5,0,viewportHeight-spriteRects[0][5][3]/2+5,screenWidth);
	        painter.setOrientation(0);
	        painter.setViewport(0.0f, 0.0f, 100, 100.0f);
	        // The info panel and its text are drawn 2 px lower in landscape and 4 px lower in
	        // portrait than the background.
	        painter.setOffset(0.0F,-viewportY+(game.isLandscape?2:4));
	        // The centred info panel is 400 or 270 px wide. With screenWidth 320 in portrait it
	        // starts at x = 25.
	        int wide=game.isLandscape?400:270;
	    	// A translucent black panel, 54 or 75 px tall, has 1 px yellow lines around it. A line
	    	// at y 29 splits it into a top box for the rank and a lower box.
	    	painter.setColor(0.0F, 0.0F, 0.0F, 105.0F);
	    	painter.drawRect((float)(screenWidth/2-wide/2), 0, wide,game.isLandscape?54:75);
	    	painter.setColor(255.0F, 255.0F, 0.0F, 255.0F);
	    	painter.drawRect(screenWidth/2-wide/2, 0, wide,1);
	    	painter.drawRect(screenWidth/2-wide/2, 0, 1,30);
	    	painter.drawRect(screenWidth/2-wide/2, 30-1, wide,1);
	    	painter.drawRect(screenWidth/2-wide/2+wide-1, 0, 1,30);
	    	painter.drawRect(screenWidth/2-wide/2, 30-1, wide,1);
	    	painter.drawRect(screenWidth/2-wide/2, 30-1, 1,(game.isLandscape?54:75)-30+1);
	    	painter.drawRect(screenWidth/2-wide/2, (game.isLandscape?54:75)-1, wide,1);
	    	painter.drawRect(screenWidth/2-wide/2+wide-1, 30-1, 1,(game.isLandscape?54:75)-30+1);
	        // The rank, count, score and name box are shown only when the page has a rank. Each
	        // drawText or drawInt returns the x where its text ends, so the next text follows on.
	        // In portrait the score starts its own line at x 60, y 55. In landscape it follows the
	        // rank 20 px later.
	        if (rankPositions[currentPage]>=0){
	        	int boxShift=(game.isLandscape?40:0);
	        	painter.fontSize=20;
	        	painter.setColor(255.0F, 255.0F, 0.0F, 255.0F);
	        	painter.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
	        	float textEnd=painter.drawText(""+rankPositions[currentPage],(game.isLandscape?0:5)+(boxShift+25),5.0F);

	    		painter.fontSize=15;
	        	painter.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
	        	painter.setColor(255.0F, 255.0F, 0.0F, 155.0F);
	        	textEnd=painter.drawText("/"+rankCounts[currentPage]+" rank",textEnd,10.0F);


	        	painter.setColor(255.0F, 255.0F, 0.0F, 255.0F);
	        	textEnd=painter.drawInt(scores[currentPage],game.isLandscape?textEnd+20.0f:60.0f,game.isLandscape?5:55);
	        	painter.drawText(isJapanese?config.rankLabelJp:config.rankLabelEn,textEnd,game.isLandscape?10:58);


	    		// The name box is 256x22 px at y 31, shifted right by boxShift (40) in landscape.
	    		painter.setColor(255.0F, 255.0F, 255.0F, 155.0F);
	    		painter.drawRect(32+boxShift, 31.0F, 256.0F, 22.0F);
		    	painter.setColor(0.0F, 0.0F, 0.0F, 255.0F);


		    	painter.drawRectOutline(32+boxShift, 31.0F, 256.0F, 22.0F);

		    	painter.setColor(0.0F, 0.0F, 0.0F, 255.0F);
		    	// An empty user name shows a prompt in the device language instead.
		    	if (game.userName.length()!=0)
			    	painter.drawText(game.userName,boxShift+60,35.0F);
		    	else painter.drawText((isJapanese?"タッチして自分の名前を入力":(isKorean?"터치해서 자기 이름을 입력":"touch here and imput your name")),boxShift+40,35.0F);

	        }

	    	painter.setOffset(0.0F, -viewportY);

	        // This dark band and message appear when the page is flagged loaded but not loading.
	        // Only the Japanese text adds apology lines, which portrait splits into three lines to
	        // fit the narrower width.
	        if (newAppManager.isPageLoaded[currentPage]&&!newAppManager.isPageLoading[currentPage]){

	    		painter.setColor(0.0F, 0.0F, 0.0F, 200.0F);
	    		painter.drawRect(0.0F, 160.0F, screenWidth, 50.0F);
	    		painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);


	    		if (game.isLandscape){

	    			if (isJapanese)painter.drawText("データ取得に失敗しました", screenWidth/2, 170.0F,1);
	    			else if (isKorean)painter.drawText("데이터 취득에 실패하였습니다", screenWidth/2, 170.0F,1);
	    					else painter.drawText("cannot conect network",screenWidth/2, 170.0F,1);

	    			painter.setColor(0.0F, 0.0F, 0.0F, 155.0F);

	    			if (isJapanese){

	    				painter.drawText("申し訳ございません", screenWidth/2, 220.0F,1);
		    			painter.drawText("しばらく時間をあけてお試しください", screenWidth/2, 240.0F,1);
	    			}

	    		}
	    		else {
	    			if (isJapanese)painter.drawText("データ取得に失敗しました", screenWidth/2, 170.0F,1);
	    			else if (isKorean)painter.drawText("데이터 취득에 실패하였습니다", screenWidth/2, 170.0F,1);
	    					else painter.drawText("cannot conect network",screenWidth/2, 170.0F,1);
	    			painter.setColor(0.0F, 0.0F, 0.0F, 155.0F);
	     			if (isJapanese){

	    				painter.drawText("申し訳ございません", screenWidth/2, 220.0F,1);
		    			painter.drawText("しばらく時間をあけて", screenWidth/2, 240.0F,1);
		    			painter.drawText("お試しください", screenWidth/2, 270.0F,1);
	    			}
	    		}
	           // The offset is reset on both branches so later drawing, such as the finger hint,
	           // starts from 0.
	           painter.setOffset(0.0F,0.0F);



	        }
	        else painter.setOffset(0.0F,0.0F);

		}
	       /**
	        * View work has to run on the Android UI thread, so the name request is posted there
	        * instead of running on the calling thread.
	        */
	       public void askPlayerName() {
	       	game.activity.runOnUiThread(new NextScreenRunnable(this));
	       	
	       }		public void drawFingerHint(){
	    		// The hint is drawn only when drawSplash found a finger drawable and the first
	    		// touch trail has points. The image is half size (332x289) and sits 20 px up and
	    		// left of the trail's latest point.
	    		if (fingerTexture!=null&&fingerVisible){
	    			if (game.touchTrails[0].size()==0)return;
	    			painter.setViewport(0.0f, 0.0f, 100, 100);
	    			painter.setOffset(0,0);

	    	            painter.setColor(255.0F, 255.0F, 255.0F, 255.0F);
	    	            painter.drawSpriteRegion(fingerTexture, game.touchTrails[0].get(game.touchTrails[0].size()-1).pixelX-20, game.touchTrails[0].get(game.touchTrails[0].size()-1).pixelY-20,bitmapSizes[2]/2, bitmapSizes[3]/2, bitmapSizes[0], bitmapSizes[1], bitmapSizes[2], bitmapSizes[3]);


	    		}
	    	
	    	}
	    public int countBitmaps(GlTexture[] textures)
	    {
	      return textures.length;
	    }
	    public boolean canGoBack()
	    {
	      return false;
	    }
	      
	      /**
	       * Only slot index of the registered set whose array is textures is created. Nothing
	       * happens if the array was never registered.
	       */
	      public void createBitmaps(GlTexture[] textures, int index)
	      {
	        loadCachedBitmaps(1, textures, index);
	      }
	      
	      /**
	       * Returns the angle of the point (x, y) in radians, from -π to π.
	       */
	      public float angleOf(float y, float x)
	      {
	        return(float)Math.atan2(y, x);
	      }
	      
	      /**
	       * Draws spriteRects entry index of the sheet stretched to width and height. It draws
	       * nothing while that sheet's texture is null.
	       */
	      void drawSpriteSized(int sheet,int index,float x,float y,float width,float height){
	    	  if (bitmaps[sheet]!=null){
	          painter.drawSpriteRegion(bitmaps[sheet],x,y,width,height,spriteRects[sheet][index][0], spriteRects[sheet][index][1],spriteRects[sheet][index][2],spriteRects[sheet][index][3]);
	    	  }
	      }

	      /**
	       * renderScale is used as the drawn width. The height is always half the source height,
	       * for example 29 px for the 58 px strips.
	       */
	      void drawSprite(int sheet,int index,float x,float y,float renderScale)
	      {
	    	  if (bitmaps[sheet]!=null){
	    	  float height=spriteRects[sheet][index][3]/2;
	    	  painter.drawSpriteRegion(bitmaps[sheet],x,y,renderScale,height,spriteRects[sheet][index][0], spriteRects[sheet][index][1],spriteRects[sheet][index][2],spriteRects[sheet][index][3]);
	    	  }
	   }

	    	  
	          public boolean canSkip()
	          {
	            return false;
	          }

	          public boolean canPause()
	          {
	            return false;
	          }
	      
				/**
				 * splashDone guards this, so drawSplash calls hideAds only once.
				 */
				public void finishSplash() {
	    		splashDone=true;
	    		adManager.hideAds();	    	
	    		}	         
	     
			/**
			 * rate scales the 30 fps timings to config.frameRate. For example, at 60 fps rate is 2
			 * and the splash lasts 360 frames in Japanese or Korean, and 120 frames otherwise.
			 */
			public void drawSplash(){
				float rate=((float)config.frameRate)/30;
				// Runs on the first call only, because splashTimer becomes non-negative here. It
				// loads the op_jp, op_kr or op_en drawable, resets the rank cards and loads the
				// optional finger texture.
				if (splashTexture==null&&splashTimer<0){

					Context context=game.activity.getApplicationContext();
					splashTimer=(int)(180*rate);
					if (!isJapanese&&!isKorean)splashTimer=(int)(60*rate);

					 splashTexture = new GlTexture(painter ,
					         context.getResources(), context.getResources().getIdentifier("op_"+(isJapanese?"jp":(isKorean?"kr":"en")),
					            "drawable", context.getPackageName()));
					rankCard.resetCards();

					 int resId = context.getResources().getIdentifier("finger", "drawable", context.getPackageName());
					 if (resId!=0){
						 fingerTexture = new GlTexture(painter,context.getResources(), resId);
						 fingerVisible=true;
		    		}

					else{
						fingerTexture=null;
					}

					
				}
				  // The timer drops before drawing, so the splash is shown for one frame less than
				  // the starting count.
				  splashTimer--;  
	        gl11.glClear(GL10.GL_COLOR_BUFFER_BIT);
	        gl11.glEnable(GL10.GL_TEXTURE_2D);

				if (splashTimer>0){
					painter.setColor(255.0f, 255.0f, 255.0f, 255.0f);
					painter.drawRect(0,0,screenWidth,screenHeight);
					if (game.isLandscape){
					// Two regions of the splash sheet are drawn at half size, at fixed positions
					// for each orientation.
					painter.drawSpriteRegion(splashTexture,112, 123,256,72,0,0,512,145);
					painter.drawSpriteRegion(splashTexture,187, 293,114,10,1,225,228,21);
					}
					else {
						painter.drawSpriteRegion(splashTexture,32, 203,256,72,0,0,512,145);
						painter.drawSpriteRegion(splashTexture,107, 454,114,10,1,225,228,21);
						
					}
					// This fades in the extra Japanese or Korean image. t = 120*rate - timer,
					// clamped to 0..30*rate, sets the alpha. At rate 1 it is 0 until the timer
					// reaches 120, then rises to 255 by 90.
					int t=(int)(120*rate-splashTimer);
					if (t>(30*rate))t=(int)(30*rate);
					if (t<0)t=0;
					painter.setColor(255.0f, 255.0f, 255.0f, (int)((t)*255/30/rate));
					if (isJapanese||isKorean){
						painter.drawSpriteRegion(splashTexture,screenWidth/2-55, screenHeight/2-94+80,184,39,1,146,368,78);
					}
					// The last 10*rate frames fade to black with alpha 255 -
					// 255*sin(t*π/(20*rate)). At rate 1, t = 9 gives about 3 and t = 0 gives 255.
					// The black rectangle covers the whole viewport from -viewportX, -viewportY.
					t=splashTimer-1;
					if (t<(10*rate)){
						if (!splashDone)finishSplash();
						if (t<0)t=0;
						painter.setColor(0.0f,0.0f,0.0f,(int)(255-255*FloatMath.sin(t*3.1415927F/20/rate)));
						painter.drawRect(-viewportX, -viewportY,viewportWidth,viewportHeight);
					}
				}
				else {
					// When the timer ends, the splash texture is freed, the icon timer moves on,
					// and the card button texture is loaded for the ranking screen.
					if (!splashDone)finishSplash();
					splashActive=false;
					if (splashTexture!=null)splashTexture.deleteTexture();
					splashTexture=null;
					newAppManager.advanceIconTimer();
					Context context=game.activity.getApplicationContext(); 
		            cardButtonTexture=new GlTexture(painter,context.getResources(), context.getResources().getIdentifier("cardbutton","drawable",context.getPackageName()));
				}
	       	
	        }
		public GlTexture cardButtonTexture;
		

	      
	      /**
	       * It walks a copy, so removing each handled event from touchEvents cannot break the
	       * loop. Events added meanwhile wait for the next call. Null entries are dropped without
	       * handling.
	       */
	      public void processTouchEvents(){
	    	 for (TouchEvent l:new ArrayList<TouchEvent>(touchEvents)){
	  				if (l!=null)game.processTouchEvent(l);

	  				touchEvents.remove(l);
	  			}
	       }	      
	    public void onGameFrame(){
	    	
	    };
	    public void onStart(){
	    	
	    };
	    public void onCreate(){
	    	
	    }
	    public void onPointerDown(){
	    	
	    }
	    public void onLoad(){
	    	
	    }
	    public void onEvent(int code){
	    	
	    }
	    public int countObjects(final Object[] objects)
	    { 
	    return objects.length;
	    }
	    public boolean isTextHandled(String text)
	    {
	    return false;
	    }
	    /**
	     * It clears finishRequested so the next frame does not run it again. It releases the
	     * bitmaps set registered for the bitmaps array. The card uses lastPage, not currentPage.
	     */
	    public void finishRanking(){  	    	
	    	musicPlayer.playSe(pageIndex);
	    	adManager.showInterstitial();
	    	painter.clearCache();
	    	releaseBitmaps(bitmaps);
			finishRequested=false;

        if (rankPositions[lastPage]>=0&&rankCounts[lastPage]>0){
			rankCard.addCard(rankPositions[lastPage],rankCounts[lastPage],scores[lastPage],lastPage,isFinalRound);
			
		}

	    else {
	    	
	    	if (isFinalRound)
	  		    newAppManager.showNewAppBanner();
	  		

	    // The RetryTask thread starts only when no card was added and the ad manager reports a
	    // network.
	    if (adManager.hasNetwork){
	    			  new Thread(new RetryTask(this)).start();	
		    }
	    }
	     	
	    	
	    	// The final step is posted to the UI thread after all GL-side cleanup above. The font
	    	// size is then set back to 20.
	    	game.activity.runOnUiThread(new FinishTask(this));	    

			painter.fontSize=20;
	    }

		/**
		 * This builds and adds the overlay views to rootLayout, so it has to run on the UI thread.
		 * Positions are game units (plus margins) times painter.scale.
		 */
		void buildAdOverlay(){
			Context context=game.activity.getApplicationContext();
		    topAdView=new ImageView(game.activity);

			int resId = context.getResources().getIdentifier("ad_back", "drawable", context.getPackageName());
	        topAdView.setImageResource(resId);
	    	// The top image is centred by padding its left edge to screenWidth/2 - 240. Its matrix
	    	// divides by density so the drawable shows at half its pixel size times the screen
	    	// scale (game.screen is painter).
	    	topAdView.setPadding((int)((screenWidth/2+painter.marginX-240)*painter.scale), (int)(((game.isLandscape?-44:-16)+80+painter.marginY-viewportY)*painter.scale), 0, 0);
	    	topAdView.setScaleType(ScaleType.MATRIX);
	    	Matrix topMatrix=new Matrix();
	    	topMatrix.preScale(0.5f*game.screen.scale/game.density,0.5f*game.screen.scale/game.density);
	    	topAdView.setImageMatrix(topMatrix);
	        game.rootLayout.addView(topAdView);

	        // Prepared here but not added to the layout
	        bottomAdView=new ImageView(game.activity);

			 resId = context.getResources().getIdentifier("ad_back2", "drawable", context.getPackageName());
			 bottomAdView.setImageResource(resId);
	        bottomAdView.setLayoutParams(new FrameLayout.LayoutParams((int)(960*painter.scale/2),(int)(106*painter.scale/2)));
	        bottomAdView.setPadding((int)((screenWidth/2-240)*painter.scale), 0, 0, 0);
	        bottomAdView.setScaleType(ScaleType.MATRIX);
	        Matrix bottomMatrix=new Matrix();
	        bottomMatrix.preScale(0.5f*game.screen.scale/game.density,0.5f*game.screen.scale/game.density);
	        bottomAdView.setImageMatrix(bottomMatrix);

	        // Portrait shrinks the side buttons to 70%.
	        float mag=(game.isPortrait?0.70f:1);
	        for (int i=0;i<2;i++){
	        	 int topSpace=(game.isLandscape?140:200);
	        	adButtonViews[i]=new FrameLayout(context);
	        	// The left button pads in by marginX. The right one pads to screenWidth + marginX
	        	// - 54.5*mag - 10, which is about 271.85 for portrait width 320 with margin 0.
	        	if (i==0)
	 	        	adButtonViews[i].setPadding((int)((painter.marginX)*painter.scale),
		        			(int)((topSpace+painter.marginY)*painter.scale),(int)((screenWidth+painter.marginX*2-(mag*109/2)-10-painter.marginX)*painter.scale),0);
	        	else 	        	adButtonViews[i].setPadding((int)((screenWidth+painter.marginX*2-(mag*109/2)-10-painter.marginX)*painter.scale),
	        			(int)((topSpace+painter.marginY)*painter.scale), ((int)((painter.marginX)*painter.scale)),0);
	 	        
		    	// The icon is added first and the label second, so child 0 is the icon and child 1
		    	// is the label. updateAdAlpha depends on that order.
		    	ImageView adLabel=new ImageView(game.activity);
	        	 resId = context.getResources().getIdentifier("ad_pr", "drawable", context.getPackageName());
	        	adLabel.setImageResource(resId);
	        	int indent=(i==0?10:30);
	        	adLabel.setPadding((int)(indent*mag*painter.scale),(int)(84*mag*painter.scale/2), 0, 0);
	        	adLabel.setScaleType(ScaleType.MATRIX);
	    	    Matrix labelMatrix=new Matrix();

	    	    labelMatrix.preScale(0.5f*mag*game.screen.scale/game.density,0.5f*mag*game.screen.scale/game.density);
	    	    adLabel.setImageMatrix(labelMatrix);
	    	    adLabel.setAlpha(170);
	    	    
	    	    ImageView adIcon=new ImageView(game.activity);
	        	 resId = context.getResources().getIdentifier("ad_button", "drawable", context.getPackageName());
	        	adIcon.setImageResource(resId);
	        	adIcon.setLayoutParams(new FrameLayout.LayoutParams((int)(109*mag*painter.scale),(int)(114*mag*painter.scale)));
	        	if (i==1)
	        	adIcon.setPadding((int)(10*painter.scale), 0, 0, 0);
	        	adIcon.setScaleType(ScaleType.MATRIX);
	    	    Matrix iconMatrix=new Matrix();
	    	    if (i==0)iconMatrix.preScale(0.4f*mag*game.screen.scale/game.density,0.4f*mag*game.screen.scale/game.density);
	    	    else {
	    	    	// The right icon is mirrored with a negative x scale, then moved back right by
	    	    	// its scaled half width so it stays inside its view.
	    	    	iconMatrix.setScale(-0.4f*mag*game.screen.scale/game.density,0.4f*mag*game.screen.scale/game.density);
	    	    	iconMatrix.postTranslate(109*mag/2*game.screen.scale,0);
	    	    }
	    	    adIcon.setAlpha(170);
	    	    adIcon.setImageMatrix(iconMatrix);
	        	adButtonViews[i].addView(adIcon);
	    	    adButtonViews[i].addView(adLabel);
	        	game.rootLayout.addView(adButtonViews[i]);
	    	    
	        // Both views share one animation, so they pulse together: 0.8 to 1.0 scale over 800
	        // ms, reversing forever around the given pivot.
	        ScaleAnimation pulse=new ScaleAnimation(0.8f,1.0f,0.8f,1.0f, 109*mag*painter.scale*0.4f,
	    	    		114*mag*painter.scale/4);
	    	    pulse.setDuration(800);
	    	    pulse.setRepeatMode(ScaleAnimation.REVERSE);
	    	    pulse.setRepeatCount(ScaleAnimation.INFINITE);
	    	    
	    	    adIcon.startAnimation(pulse);
	    	    adLabel.startAnimation(pulse);

	    	    adIcon.setClickable(true);
	    	    // The listener gets -1 for the left button and 1 for the right.
	    	    adIcon.setOnClickListener(new AdButtonListener(this,i*2-1));
	      }
	    	    
			backLayer=new FrameLayout(game.activity);
			// The back button sits near the top-right corner. Landscape leaves a wider right gap.
			if (game.isLandscape)
				backLayer.setPadding((int)((screenWidth+painter.marginX*2-21.6f-5-painter.marginX-10-20)*painter.scale),(int)((10+painter.marginY-viewportY)*game.screen.scale),0,0);
			else
	        	backLayer.setPadding((int)((screenWidth+painter.marginX*2-32.4f-10-painter.marginX)*painter.scale),(int)((10+painter.marginY-viewportY)*game.screen.scale),0,0);

		    ImageView backButton=new ImageView(game.activity);
        	 resId = context.getResources().getIdentifier("ad_backbutton", "drawable", context.getPackageName());
        	backButton.setImageResource(resId);
        	backButton.setAlpha(200);
        	backButton.setLayoutParams(new FrameLayout.LayoutParams((int)(60*painter.scale),(int)(60*painter.scale)));
        	backButton.setScaleType(ScaleType.MATRIX);
        	backButton.setPadding((int)(20*painter.scale), 0, 0, 0);
    	    Matrix backMatrix=new Matrix();

    	    backMatrix.preScale(0.6f*game.screen.scale/game.density,0.6f*game.screen.scale/game.density);
    	    backButton.setImageMatrix(backMatrix);

    	    ScaleAnimation pulse=new ScaleAnimation(0.8f,1.0f,0.8f,1.0f, 54*painter.scale*0.6f,
    	    		54*painter.scale/4);
    	    pulse.setDuration(800);
    	    pulse.setRepeatMode(ScaleAnimation.REVERSE);
    	    pulse.setRepeatCount(ScaleAnimation.INFINITE);
    	    backButton.startAnimation(pulse);
    	    backLayer.addView(backButton);
        	game.rootLayout.addView(backLayer);
    	    
    	    
    	    backButton.setClickable(true);
    	    backButton.setOnClickListener(new BackButtonListener(this));

    	    // The page's share buttons in a bottom row, a word on each placeholder: its text
    	    // (shareText, which onPageShown sets) as a tweet, and to KakaoTalk and LINE while those
    	    // apps are there. The index is the iconPushCounts slot that counts each one's pushes.
    	    shareLayer=new LinearLayout(game.activity);
    	    shareLayer.setGravity(Gravity.CENTER_HORIZONTAL);
    	    shareLayer.setPadding(0,(int)((screenHeight-34+painter.marginY)*painter.scale),0,0);
    	    // Index 1 has no name and is never offered. Without that, the lowercase drawable name
    	    // built below would have no text to use.
    	    String[] shareNames={"Tweet",null,"KakaoTalk","LINE"};
    	    boolean[] shareOffered={true,false,game.hasKakaoLink,game.hasLineApp};
    	    for (int i=0;i<4;i++){
    	    	if (!shareOffered[i])continue;
    	    	TextView shareButton=new TextView(game.activity);
    	    	shareButton.setText(shareNames[i]);
    	    	shareButton.setTextColor(Color.BLACK);
    	    	shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12*painter.scale);
    	    	shareButton.setGravity(Gravity.CENTER);
    	    	// The background drawable is share_ plus the lowercased name, such as share_line.
    	    	// The listener gets the slot i, not the button's place in the row.
    	    	shareButton.setBackgroundResource(context.getResources().getIdentifier("share_"+shareNames[i].toLowerCase(),"drawable",context.getPackageName()));
    	    	shareButton.setOnClickListener(new ShareButtonListener(this,i));
    	    	LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)(70*painter.scale),(int)(24*painter.scale));
    	    	lp.setMargins((int)(5*painter.scale),0,(int)(5*painter.scale),0);
    	    	shareLayer.addView(shareButton,lp);
    	    }
    	    game.rootLayout.addView(shareLayer);
    	        	
    	            	    
    	   layoutAdOverlay();
    	    updateAdAlpha(currentPage);
	     }
       /**
        * The list is always rebuilt. The overlay is only laid out again once buildAdOverlay has
        * created it.
        */
       void refreshRanking(){
        buildRankList();
        
        if (topAdView==null|| backLayer==null||adButtonViews[0]==null||adButtonViews[1]==null)
        	return;
        
        layoutAdOverlay();
		updateAdAlpha(currentPage);
    	
    	
    }
       
       
       
       /**
        * Each bringToFront puts its view on top, so the later calls end highest. Banner slot 0
        * goes at y = 113 + marginY - viewportY - 44 (landscape) or -12. That is 101 in portrait
        * with zero margin and viewport.
        */
       private void layoutAdOverlay(){
       	 topAdView.bringToFront();

	        backLayer.bringToFront();
	        shareLayer.bringToFront();

     	    adButtonViews[0].bringToFront();
     	    adButtonViews[1].bringToFront();
     	    

      	    
        	adManager.setBannerScale(0, 113+painter.marginY-viewportY-(game.isLandscape?44:12));
        	if (((AdSlot)adManager.adSlots.get(0)).linearContainer!=null)
        	((AdSlot)adManager.adSlots.get(0)).linearContainer.bringToFront();
      
      }
       
       
       /**
        * key is the page. Icons start at alpha 170. The PR label shows only on the left button at
        * page 0 and the right button on the last page. Without a wall ad those buttons are hidden
        * entirely. For example, with 3 pages and key 0, the left button disappears. The right icon
        * also hides when the next page's score is 0.
        */
       private void updateAdAlpha(int key){

    	    ((ImageView)adButtonViews[0].getChildAt(0)). setAlpha(170);
    	    ((ImageView)adButtonViews[1].getChildAt(0)). setAlpha(170);

     	    if (key==0)((ImageView)adButtonViews[0].getChildAt(1)). setAlpha(170);
     	    else ((ImageView)adButtonViews[0].getChildAt(1)). setAlpha(0);
     	    if (key>=config.pageCount-1)((ImageView)adButtonViews[1].getChildAt(1)). setAlpha(170);
     	    else ((ImageView)adButtonViews[1].getChildAt(1)). setAlpha(0);
     	    if (!adManager.hasWallAd()){
     	    if (key==0){
     	     	    ((ImageView)adButtonViews[0].getChildAt(0)). setAlpha(0);
     	     	   ((ImageView)adButtonViews[0].getChildAt(1)). setAlpha(0);
     	    }
     	    if (key>=config.pageCount-1){
 	     	    ((ImageView)adButtonViews[1].getChildAt(0)). setAlpha(0);
 	     	   ((ImageView)adButtonViews[1].getChildAt(1)). setAlpha(0);
     	    }
     	    }
     	    if (scores.length>key+1&&scores[key+1]==0)((ImageView)adButtonViews[1].getChildAt(0)). setAlpha(0);
     	    
       }
       
       
     /**
      * Counts how many insert positions fit in the growing list: a position counts while it is at
      * most 1 + entries + rows counted so far. With 50 entries, 11, 32 and 53 fit (53 ≤ 53), but
      * 104 does not, giving 54 cells.
      */
     void buildRankList(){
    	int page=currentPage;
    	Activity activity=game.activity;    	
    	extraRowCount = 0;
    	
    	for (int k=0;k<rankDisplayOrder.length;k++)
    	 if (rankDisplayOrder[k]<=1+newAppManager.rankEntryCounts[page]+extraRowCount)extraRowCount++;

    	 
    	for (int k=0;k<extraRowCount;k++){
    	// Inserted rows use banner slots 1 upward. A banner that addBanner accepts gets its
    	// containers created.
    	rankIndexes[k]=k+1;
    	if (adManager.addBanner(rankIndexes[k],0)){
    		((AdSlot)adManager.adSlots.get(rankIndexes[k])).createContainers();
    	}
    	}
    	// Cell 0 is the header. Inserted positions are filled first, then the remaining cells take
    	// the fetched entries in order, with rank entryIndex+1.
    	rankCells[page]=new ChildInfo[1+newAppManager.rankEntryCounts[page]+extraRowCount];
    	
    	rankCells[page][0]=new ChildInfo(0);
    	for (int k=0;k<extraRowCount;k++){
    		rankCells[page][rankDisplayOrder[k]]=new ChildInfo(rankIndexes[k]);

    	}
    	int entryIndex=0;
    	for (int k=1;k<rankCells[page].length;k++){
    		if (rankCells[page][k]==null){
    		rankCells[page][k]=new ChildInfo(newAppManager.rankEntries[page][entryIndex],entryIndex+1);
    		entryIndex++;
    		}
    	}
    	
 

     	// Each page's layer is created and attached once. Its top padding matches listTop in
     	// drawRankScene.
     	if (rankLayers[page]==null){
	     		rankLayers[page]=new FrameLayout(activity);
	     		if (game.isLandscape)
	     	     		rankLayers[page].setPadding((int)(painter.marginX*painter.scale),(int)((112+painter.marginY-viewportY)*painter.scale),
	     	     				(int)(painter.marginX*painter.scale),(int)((painter.marginY-viewportY)*painter.scale));
	     		else
		    		rankLayers[page].setPadding((int)(painter.marginX*painter.scale),(int)((144+painter.marginY-viewportY)*painter.scale),
		    				(int)(painter.marginX*painter.scale),(int)((painter.marginY-viewportY)*painter.scale));
		     		game.rootLayout.addView(rankLayers[page]);	
    	}
	        	
		// A fresh list starts unscrolled, so the GL background starts aligned with it.
		rankScrollOffset=0;

		ListView listPanel=new ListView(activity);

		listPanel.setOnScrollListener(new RankScrollListener(this,listPanel, page));
       	LinearLayout headerRow=new LinearLayout(activity);
       	
       	   	RelativeLayout titleBox=new RelativeLayout(activity);

    		TextView title=new TextView(activity);
    		title.setText(config.pageNames[page]+" RANKING");

    		title.setTextColor(Color.rgb(255, 255, 0));
    		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*painter.scale);
    		title.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
    		title.setPadding(0,(int)((20+(game.isPortrait?5:0))*painter.scale),0,0);

			RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		titleBox.addView(title,lp);
				RelativeLayout.LayoutParams titleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(50*painter.scale));


 headerRow.addView(titleBox,titleParams);

       	int[][] textSizes={
       			{18,22,13,25},
       			{15,20,13,22},
       			{12,16,10,18}};

		// With no dividers, no scrollbar and a transparent cache hint, the GL-drawn background
		// shows between and behind the rows while scrolling.
		listPanel.setDividerHeight(0);
		listPanel.setVerticalScrollBarEnabled(false);
		listPanel.setScrollingCacheEnabled(false);
		listPanel.setCacheColorHint(Color.TRANSPARENT);
		
		rankAdapter=new RankListAdapter(this,page,headerRow,activity,textSizes);

		listPanel.setAdapter(rankAdapter);
		 rankLayers[page].addView(listPanel);

	}

		public void onGameStop(){
		    
		}
		public void onResume(){
			
		}
		public void onPause(){

		}
		public void onDestroy(){

		}
		/**
		 * Runs at the end of GameController.onStart.
		 */
		public void onGameStart(){

		}
		/**
		 * Runs when a closed rank card has flown back to its slot (RankCard.update).
		 */
		public void onCardReturned(){

		}
		/**
		 * Only slot index of the matching set is deleted. The set itself stays registered.
		 */
		public void  deleteGlBitmapSet(GlTexture[] textures, int index){
			loadCachedBitmaps(-1, textures, index);
			
		}
		   public void setPageIndex(int index)
		    {
		      pageIndex = index;
		      
		    }

			/**
			 * This only registers the array, its slot count and its resource name prefix. Nothing
			 * is loaded until loadCachedBitmaps runs with mode above 0.
			 */
			public void addBitmapSet(GlTexture[] textures, int count, String prefix){
			 bitmapSets.add(new BatchEntry(this,textures,count,prefix));
			}
		   
			/**
			 * Registers the set and then creates every slot.
			 */
			public void createBitmapSet(GlTexture[] textures, int count, String prefix){
			 addBitmapSet(textures,count,prefix);
			 loadCachedBitmaps(1,textures,-1);
			
			}

			/**
			 * Joins the values by string concatenation. A null element adds "null", and no
			 * arguments give "".
			 */
			public String joinStrings(Object... objects){
				String s="";
				for (int i=0;i<objects.length;i++){
					s=s+objects[i];
				}
				return s;
			}
			
	    /**
	     * Deletes every slot of the set registered for textures and removes that set.
	     */
	    public void  releaseBitmaps(GlTexture[] textures){
	    	
	    	 loadCachedBitmaps(-1,textures,-1);
	    
	    }
	    // mode: 0 reloads, below 0 deletes, above 0 creates missing textures
	    public void loadCachedBitmaps(int mode,GlTexture[] textures,int index){
	    	
	     // A null textures matches every set, and a negative index matches every slot. Sets are
	     // matched by array identity, not by contents.
	     int count=bitmapSets.size();
	    
	     Context context=game.activity.getApplicationContext();
    	  for (int m=0;m<count;m++){
    		 BatchEntry set=(BatchEntry)bitmapSets.get(m);

    	  if (textures!=null&&!(set.textures==textures))continue;

    	  for (int k=0;k<set.count;k++){
    		  if (index>=0&&!(k==index))continue;
    		  if (mode==0&&set.textures[k]!=null){
    			  set.textures[k].reload(context.getResources());

    		  }
    		  else if (mode<0&&set.textures[k]!=null){
    			  set.textures[k].deleteTexture();

    			  set.textures[k]=null;
    		  }
    		  else if (mode>0&&set.textures[k]==null){
    			  // Resource names pad k to three digits: for example prefix 003 and prefix 012. A
    			  // name with no drawable leaves the slot null.
    			  int resId=context.getResources().getIdentifier(set.prefix+(k<10 ? "00" : "0")+k, "drawable", context.getPackageName());

    			  if (resId!=0)set.textures[k]=new GlTexture(painter,context.getResources(),resId);
    			  else set.textures[k]=null;
    		  }
    		  // With a positive index the slot loop stops once that slot is done. Index 0 instead
    		  // goes on, skipping the rest through the check above.
    		  if (index>0)break;
    	  }
    	  // Deleting a whole given set also unregisters it. The method returns right after
    	  // removing, so the list shifting under the loop index does no harm, and only the first
    	  // matching set is handled.
    	  if (mode<0&&textures!=null&&index<0){
    		  bitmapSets.remove(m);  			  
     	      return;
      		  }  
    	  }
	    }
	 	
		public int lengthOf(final int[] o){
			return o.length;
		}

		/**
		 * A tap asks for the player's name only while touch is enabled and the point lies in the
		 * header info box for the current orientation.
		 */
		public void onTouch(int action,int x,int y){


			if (touchEnabled && ((game.isLandscape&&hitTester.containsPoint(x,y,50,0,480,70))||(game.isPortrait&&hitTester.containsPoint(x,y,0,2-viewportY+54,320,100)))){
				askPlayerName();
			}
		}

		public void onAttached(){

		}
		
		public int countFloats(final float[] o){
			return o.length;
		}


		public int countIntRows(int[][] o){
			return o.length;
		}

		public int countFloatRows(final float[][] o)
		{
		  return o.length;
		} 

		public void onTextEvent(String pressedKey,int n){


		}
	    public void onUpdate(){
	    }
		
	    /**
	     * References are copied from the controller and the per-page arrays are sized to
	     * config.pageCount. This must happen before any drawing or page change. The counters are
	     * read from the game_count preferences, defaulting to 0.
	     */
	    public void attachGame(GameController game){
	    	this.game=game;
	    	config=game.config;
	    	newAppManager=this.game.newAppManager;
	    	hitTester=this.game.hitTester;
	    	adManager=this.game.adController;
	    	painter=this.game.screen;
	    	rankCard=this.game.rankCard;
	    	musicPlayer=this.game.soundManager;
	    	rankPositions=new int[config.pageCount];
	    	scores=new int[config.pageCount];
	    	rankCounts=new int[config.pageCount];
	        rankLayers=new FrameLayout[config.pageCount];
	        rankCells=new ChildInfo[config.pageCount][];
	    	onAttached();
	    	rankViewCount=newAppManager.getPrefInt("game_count","rankViewCount", 0);
	    	prButtonPushCount=newAppManager.getPrefInt("game_count","prButtonPushCount", 0);
	    	appButtonPushCount=newAppManager.getPrefInt("game_count","appButtonPushCount", 0);
	    	for (int i=0;i<4;i++)iconPushCounts[i]=newAppManager.getPrefInt("game_count","iconPushCount"+i, 0);
	    	rankCardAlertStat=newAppManager.getPrefInt("game_count","rankCardDiscAlertStat",0);

	    }
		public void onBackPressed(){

		}
		public void onPageShown(){

		}
			
		public void onPageHidden(){

		}
		/**
		 * Removes everything buildRankList and buildAdOverlay added, and sets banner 0 back to
		 * config.bannerValue. The null checks make a second call do nothing beyond the resets.
		 */
		void clearAdViews(){
	
			adManager.setBannerValue(0, config.bannerValue);
	        for (int i=0;i<rankLayers.length;i++){
	        	
	        	if (rankLayers[i]!=null){
	        		rankLayers[i].removeAllViews();

	        	if (rankLayers[i].getParent()!=null)
	        	((FrameLayout)rankLayers[i].getParent()).removeView(rankLayers[i]);
	        	rankLayers[i]=null;
	        	rankAdapter=null;

	        	}
	        		   	        	
	        	if (rankCells[i]!=null){
	        	rankCells[i]=null;
	        	}
	        }
	        
	        if (topAdView!=null){
	            game.rootLayout.removeView(topAdView);
	            topAdView=null;
	        }


	        for (int i=0;i<2;i++){
	            
	    	if (adButtonViews[i]==null)continue;

	// The pulse animations are stopped before the views are detached.
	adButtonViews[i].getChildAt(0).clearAnimation();
		adButtonViews[i].getChildAt(1).clearAnimation();
		adButtonViews[i].removeAllViews();
	    	game.rootLayout.removeView(adButtonViews[i]);
	     adButtonViews[i]=null;
	        }
	        if (backLayer!=null){
	        	backLayer.removeAllViews();
	        	game.rootLayout.removeView(backLayer);
	     
	            backLayer=null;
	        }
	        if (shareLayer!=null){
	        	game.rootLayout.removeView(shareLayer);
	        	shareLayer=null;
	        }
	        // Inserted banners are deleted while extraRowCount still says how many rankIndexes
	        // entries are in use. Zeroing it first would leave them in place.
	        for (int k=0;k<extraRowCount;k++)adManager.deleteBanner(rankIndexes[k]);
	        extraRowCount=0;
	        rankScrollOffset=0;
	                pageStep=0;

	    	
		}
		
		public void onTap(final int fingerId, final int pixelX, final int pixelY){

		}
		
		public void onDrag(int fingerId,int pixelX,int pixelY){}
}
