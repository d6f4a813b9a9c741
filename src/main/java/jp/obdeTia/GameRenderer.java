/*
 * GL renderer that paces frames and draws the current game state. onSurfaceCreated reloads
 * textures and computes frameIntervalNanos from config.frameRate. onSurfaceChanged stores the GL11
 * handle and frame size and sets the viewport. onDrawFrame waits out the frame interval, lets the
 * ad manager show offers, then draws one of four things: the splash, the rank scene, the game
 * frame with black borders, or a white fill when the game is inactive. attachGame must run before
 * these callbacks, because they read the fields it copies from the GameController.
 */
package jp.obdeTia;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GameRenderer implements GLSurfaceView.Renderer {

	private GameController game;	// ゲーム
	private FontRenderer		graphics;	// 描画処理
	private GameScreen	screen;		// 画面処理
	private AdManager adManager;	// 広告
	private RankCard rankCard;
	
	/** フレーム終了の時間 */
	public long 
	lastFrameNanos = 0, 
	nowNanos,
	/** 1フレームの経過時間[ns] */
	elapsedNanos,
	/** フレーム経過待ち時間[ns] */
	waitNanos,
	/** 1フレームに必要なナノ秒 */
	frameIntervalNanos
	;
	

	public void attachGame(GameController game) {
		this.game = game;
		graphics = this.game.screen;
		screen = this.game.scene;
		adManager = this.game.adController;
		rankCard = this.game.rankCard;
	}

	/**
	 * フラグによって適切な描画を行う。
	 * 前のフレーム終了からframeIntervalNanosの経過した時間で処理を実行すれば、
	 * 指定FPS通りの処理を行える。
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		// Sleeps in short steps until at least frameIntervalNanos have passed since
		// lastFrameNanos. While frameIntervalNanos is still 0, waitNanos is negative and the loop
		// exits after one pass.
		do {
			try {
				TimeUnit.NANOSECONDS.sleep(0x32L);
			} catch (InterruptedException e) { }
			
			nowNanos = System.nanoTime();
			elapsedNanos = nowNanos - lastFrameNanos;
			waitNanos = frameIntervalNanos - elapsedNanos;
			
		} while ((waitNanos) > 0 );
		
		// Taken after the wait, so the next frame's interval is measured from this point and not
		// from the end of drawing.
		lastFrameNanos = System.nanoTime();
		
		// 広告処理
		if(adManager != null) {
			adManager.showOffer();
		}
		
		// フラグで処理を切り替え
		if(screen.splashActive){
			screen.drawSplash();
		}else{
			if(game.isActive){
				
				screen.processTouchEvents();

				// While touch is enabled, only the rank scene is drawn; the game frame and the
				// border fill are skipped.
				if(screen.touchEnabled) {
					screen.drawRankScene();
					return;
				}

				rankCard.update();
				screen.onGameFrame();
				// テクスチャ描画
				rankCard.draw();
				screen.drawFingerHint();

				// 画面外を黒で塗る
				graphics.setColor(0,0,0,255);
				graphics.drawRect(-100-GameController.viewportX,-100-GameController.viewportY,GameController.viewportWidth+200,100);	//上
				graphics.drawRect(GameController.screenWidth+GameController.viewportX,-100-GameController.viewportY,100,GameController.viewportHeight+200);	//右
				graphics.drawRect(-100-GameController.viewportX,GameController.screenHeight+GameController.viewportY   ,GameController.viewportWidth+200,100);	//下
				graphics.drawRect(-100-GameController.viewportX,-100-GameController.viewportY,100,GameController.viewportHeight+200);	//左
			}else {
				graphics.setColor(255,255,255,255);
				graphics.drawRect(-100-GameController.viewportX,-100-GameController.viewportY,GameController.viewportWidth+200,GameController.viewportHeight+200);			
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		DebugLog.log(" onSurfaceChanged ", Integer.valueOf(width), Integer.valueOf(height));
		GameController.gl11 = (GL11) gl;
		GameController.frameWidth = width;
		GameController.frameHeight = height;
		// 描画範囲を指定
		GameController.gl11.glViewport(0, 0, width, height);
		// glの細かい設定値をまとめて設定
		game.screen.initGraphics();
		if(game.soundManager != null && game.isActive) {
			game.soundManager.resume();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		DebugLog.log(" onSurfaceCreated ");
			
		// BGMフラグ
		if(game.soundManager != null) {
			if (!game.soundManager.bgmOn && !game.soundManager.seOn) {
				game.newAppManager.showToast("<< BGM & SE OFF >>");
			} else  if(!game.soundManager.bgmOn){
				game.newAppManager.showToast("<< BGM OFF >>");
			} else  if(!game.soundManager.seOn) {
				game.newAppManager.showToast("<< SE OFF >>");
			}
		}
			
		// テクスチャ作成
		Context c = game.activity;
		if(screen.splashTexture != null)
			screen.splashTexture.reload(c.getResources());
		if(screen.titleTexture != null)
			screen.titleTexture.reload(c.getResources());
		if(screen.fingerTexture != null)
			screen.fingerTexture.reload(c.getResources());
		if(screen.cardButtonTexture != null)
			screen.cardButtonTexture.reload(c.getResources());
		
		// ゲームテクスチャ再読込
		screen.loadCachedBitmaps(0, null, -1);
		
		if(game.screen.digitTexture != null){
			game.screen.rebuildDigitTexture();
		}

		// タッチカードを再作成
		for(int i=0; i < game.config.cardSlots; i++) {
			if(game.rankCard.cardTextures == null) {
				break;
			}
			if(game.rankCard.cardTextures[i] != null) {
				game.rankCard.resetCards();
				break;
			}				
		}
		
		// 1フレームに必要なナノ秒数
		frameIntervalNanos = (long)Math.floor((double)TimeUnit.SECONDS.toNanos(1) / game.config.frameRate);
	}
}
